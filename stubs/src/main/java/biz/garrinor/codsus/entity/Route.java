// Stands in for the maker's codsus library: the exit route of an smsc, with its country and operator.
package biz.garrinor.codsus.entity;

public class Route {

	private final long id;
	private final String smsc;
	private final long countryId;
	private final long operatorId;

	public Route(long id, String smsc, long countryId, long operatorId) {
		this.id = id;
		this.smsc = smsc;
		this.countryId = countryId;
		this.operatorId = operatorId;
	}

	public long getId() {
		return id;
	}

	public String getSmsc() {
		return smsc;
	}

	public long getCountryId() {
		return countryId;
	}

	public long getOperatorId() {
		return operatorId;
	}
}

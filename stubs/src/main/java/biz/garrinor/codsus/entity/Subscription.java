// Stands in for the maker's codsus library: a subscription, in a country and with an operator, perhaps under a parent.
package biz.garrinor.codsus.entity;

public class Subscription {

	private final long id;
	private final long countryId;
	private final long operatorId;
	private final Long parentSubscriptionId;

	public Subscription(long id, long countryId, long operatorId, Long parentSubscriptionId) {
		this.id = id;
		this.countryId = countryId;
		this.operatorId = operatorId;
		this.parentSubscriptionId = parentSubscriptionId;
	}

	public long getId() {
		return id;
	}

	public long getCountryId() {
		return countryId;
	}

	public long getOperatorId() {
		return operatorId;
	}

	public Long getParentSubscriptionId() {
		return parentSubscriptionId;
	}
}

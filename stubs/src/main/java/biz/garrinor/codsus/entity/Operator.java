// Stands in for the maker's codsus library: a operator, known by its id.
package biz.garrinor.codsus.entity;

public class Operator {

	private final long id;

	public Operator(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}

// Stands in for the maker's codsus library: a country, known by its id.
package biz.garrinor.codsus.entity;

public class Country {

	private final long id;

	public Country(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}

// Stands in for the maker's codsus library: a shortcode, known by its id.
package biz.garrinor.codsus.entity;

public class Shortcode {

	private final long id;

	public Shortcode(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}

// Stands in for the maker's codsus library: a shortcode of any kind.
package biz.garrinor.codsus.entity;

public class GenericShortcode extends Shortcode {

	public GenericShortcode(long id) {
		super(id);
	}
}

// Stands in for the maker's codsus library: reads shortcodes from the database; not found gives null.
package biz.garrinor.codsus.model;

import biz.garrinor.codsus.entity.GenericShortcode;
import biz.garrinor.codsus.entity.Shortcode;
import biz.garrinor.common.model.Database;

public class GenericShortcodeProvider {

	private static final String SQL = "SELECT id FROM shortcode WHERE id = ?";

	public Shortcode getById(long id) {
		return Database.findOne(SQL, row -> new GenericShortcode(row.getLong(1)), id);
	}
}

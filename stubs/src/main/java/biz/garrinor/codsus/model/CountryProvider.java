// Stands in for the maker's codsus library: reads countrys from the database; not found gives null.
package biz.garrinor.codsus.model;

import biz.garrinor.codsus.entity.Country;
import biz.garrinor.common.model.Database;

public class CountryProvider {

	private static final String SQL = "SELECT id FROM country WHERE id = ?";

	public Country getById(long id) {
		return Database.findOne(SQL, row -> new Country(row.getLong(1)), id);
	}
}

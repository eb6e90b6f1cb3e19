// Stands in for the maker's codsus library: reads operators from the database; not found gives null.
package biz.garrinor.codsus.model;

import biz.garrinor.codsus.entity.Operator;
import biz.garrinor.common.model.Database;

public class OperatorProvider {

	private static final String SQL = "SELECT id FROM operator WHERE id = ?";

	public Operator getById(long id) {
		return Database.findOne(SQL, row -> new Operator(row.getLong(1)), id);
	}
}

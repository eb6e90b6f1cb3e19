// Stands in for the maker's codsus library: reads routes from the database; not found gives null.
package biz.garrinor.codsus.model;

import biz.garrinor.codsus.entity.Route;
import biz.garrinor.common.model.Database;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RouteProvider {

	private static final String SQL = "SELECT id, smsc, country_id, operator_id FROM route WHERE ";

	public Route getById(long id) {
		return Database.findOne(SQL + "id = ?", RouteProvider::read, id);
	}

	public Route getBySmsc(String smsc) {
		return Database.findOne(SQL + "smsc = ?", RouteProvider::read, smsc);
	}

	private static Route read(ResultSet row) throws SQLException {
		return new Route(row.getLong(1), row.getString(2), row.getLong(3), row.getLong(4));
	}
}

// Stands in for the maker's data access: runs a query on the database at "garrinor.jdbc.url".
package biz.garrinor.common.model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class Database {

	public static final String URL_PROPERTY = "garrinor.jdbc.url";

	public interface RowReader<T> {
		T read(ResultSet row) throws SQLException;
	}

	private Database() {
	}

	/**
	 * The first row that the query finds, or null.
	 */
	public static <T> T findOne(String sql, RowReader<T> reader, Object... values) {
		List<T> rows = query(sql, reader, values);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * The values are bound as the statement's parameters, in order.
	 */
	public static <T> List<T> query(String sql, RowReader<T> reader, Object... values) {
		String url = System.getProperty(URL_PROPERTY);
		if (url == null) {
			throw new IllegalStateException("system property " + URL_PROPERTY + " is not set");
		}
		try (Connection connection = DriverManager.getConnection(url);
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			List<T> rows = new ArrayList<>();
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					rows.add(reader.read(result));
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException("can't query " + url, e);
		}
	}
}

/*
 * Gives the tests one shared in-memory H2 database. reset sets the system property the library
 * reads its JDBC URL from and deletes every row of the listed tables, property adds configuration
 * rows, and execute runs any statement with bound values.
 */
package biz.garrinor.businessbase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The in-memory H2 database that the library reads its configuration and codsus rows from.
 */
public final class TestDatabase {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory data alive between the short connections that execute
	 * opens, and INIT runs the schema script when a connection opens.
	 */
	private static final String URL =
			"jdbc:h2:mem:businessbase;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:garrinor-schema.sql'";

	private static final String[] TABLES =
			{ "configuration_property", "route", "country", "operator", "shortcode", "subscription", "subscriber" };

	private TestDatabase() {
	}

	/**
	 * Points the library at the database and empties it.
	 */
	public static void reset() {
		System.setProperty("garrinor.jdbc.url", URL);
		for (String table : TABLES) {
			execute("DELETE FROM " + table);
		}
	}

	public static void property(String path, String name, String value) {
		execute("INSERT INTO configuration_property (path, name, property_value) VALUES (?, ?, ?)", path, name, value);
	}

	public static void execute(String sql, Object... values) {
		try (Connection connection = DriverManager.getConnection(URL);
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.execute();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}

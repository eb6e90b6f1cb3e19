// Stands in for the maker's configuration store: the properties of a path, read from the database.
package biz.garrinor.common.model;

import java.util.Properties;

public class CachedPropertyProvider {

	private static final String SQL = "SELECT name, property_value FROM configuration_property WHERE path = ?";

	/**
	 * A "%" marks where the specific part of the path starts: "/a/%b/c" gives the properties of
	 * "/a/" and over them those of "/a/b/c/".
	 */
	public Properties findMany(String path) {
		Properties properties = new Properties();
		String specific = path;
		int mark = path.indexOf('%');
		if (mark > -1) {
			load(properties, path.substring(0, mark));
			specific = path.substring(0, mark) + path.substring(mark + 1);
		}
		load(properties, specific);
		return properties;
	}

	public String findProperty(String path, String name, String defaultValue) {
		return findMany(path).getProperty(name, defaultValue);
	}

	private void load(Properties properties, String path) {
		String normalized = path;
		while (normalized.endsWith("/")) {
			normalized = normalized.substring(0, normalized.length() - 1);
		}
		Database.query(SQL, row -> properties.setProperty(row.getString(1), row.getString(2)), normalized + "/");
	}
}

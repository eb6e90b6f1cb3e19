// Stands in for the maker's configuration library: picks the entries under a key prefix.
package biz.garrinor.configuration.utils;

import java.util.Properties;

public final class ConfigurationUtils {

	private ConfigurationUtils() {
	}

	/**
	 * The entries whose key starts with prefix + ".", under the rest of the key.
	 */
	public static Properties discoverAndRemovePrefix(Properties properties, String prefix) {
		String start = prefix + ".";
		Properties found = new Properties();
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(start)) {
				found.setProperty(key.substring(start.length()), properties.getProperty(key));
			}
		}
		return found;
	}
}

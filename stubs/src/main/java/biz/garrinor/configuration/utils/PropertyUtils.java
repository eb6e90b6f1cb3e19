// Stands in for the maker's configuration library: converts configuration values.
package biz.garrinor.configuration.utils;

public final class PropertyUtils {

	private PropertyUtils() {
	}

	public static boolean toBoolean(String value) {
		return Boolean.parseBoolean(value.trim());
	}

	public static long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return Long.parseLong(value.toString().trim());
	}
}

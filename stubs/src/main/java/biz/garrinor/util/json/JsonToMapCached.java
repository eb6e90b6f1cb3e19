// Stands in for the maker's utilities: parses a JSON object into a map, cached per category and text.
package biz.garrinor.util.json;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JsonToMapCached {

	private static final Map<String, Map<String, Object>> CACHE = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	public Map<String, Object> convertJson(String category, String json) {
		return CACHE.computeIfAbsent(category + "\n" + json, key -> {
			try {
				return (Map<String, Object>) new JSONParser().parse(json);
			} catch (ParseException e) {
				throw new IllegalArgumentException("can't parse JSON of " + category, e);
			}
		});
	}
}

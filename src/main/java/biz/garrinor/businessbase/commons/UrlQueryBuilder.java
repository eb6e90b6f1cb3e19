/*
 * Builds a query string of name=value pairs joined by "&", encoding string values through
 * UrlUtils.
 */
package biz.garrinor.businessbase.commons;

@Deprecated
public class UrlQueryBuilder {

	private String query;

	public void copy(UrlQueryBuilder src) {
		this.query = src.query;
	}

	public String get() {
		return query;
	}

	private void add(String text) {

		// The first pair starts from an empty string, so there is no leading "&".
		if (query != null) {
			query = query + "&";
		} else {
			query = "";
		}
		query = query + text;
	}

	public UrlQueryBuilder add(String name, Number value) {
		// longValue drops any fraction, so 2.9 is written as 2.
		add(name + "=" + value.longValue());
		return this;
	}

	public UrlQueryBuilder add(String name, String value) {
		add(name + "=" + UrlUtils.encode(value));
		return this;
	}

}

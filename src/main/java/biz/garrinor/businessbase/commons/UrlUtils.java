/*
 * Percent-encodes text in ISO-8859-1, writing spaces as %20 rather than "+".
 */
package biz.garrinor.businessbase.commons;

import biz.garrinor.businessbase.core.CoreBusinessBaseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@Deprecated
public final class UrlUtils {

	private static final String SPACE_URLCODED = "%20";

	private static final String HTMLSPACE_URLCODED = "+";

	private UrlUtils() {

	}

	public static String encode(String text) {
		try {

			String coded = URLEncoder.encode(text, "ISO-8859-1");
			// Example: "a b" encodes to "a+b" and then becomes "a%20b". A literal "+" in the input
			// was already encoded as %2B, so it is unaffected.
			coded = coded.replace(HTMLSPACE_URLCODED, SPACE_URLCODED);
			return coded;
		} catch (UnsupportedEncodingException e) {
			throw new CoreBusinessBaseException("can't encode " + text, e);
		}
	}

}

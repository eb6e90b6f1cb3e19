package biz.garrinor.businessbase.core;

/**
 * Key names used in a message map; the discovery strategies read Destination and Smsc.
 */
public final class MessageProperties {
	public static final String DESTINATION_KEY = "Destination";
	public static final String ORIGIN_KEY = "Origin";
	public static final String KEYWORD_KEY = "Keyword";
	public static final String MESSAGE_KEY = "Message";
	public static final String SMSC_KEY = "Smsc";

	private MessageProperties() {
	};

	/**
	 * A new array is built on each call, so callers may change it freely.
	 */
	public static final String[] getAllProperties() {
		return new String[] { DESTINATION_KEY, ORIGIN_KEY, KEYWORD_KEY, MESSAGE_KEY, SMSC_KEY };
	}
}

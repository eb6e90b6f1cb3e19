package biz.garrinor.businessbase.msgdiscovery;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SimpleStrategy implements MessageDiscoveryStrategy {
	private static final String MULTISMSSIZE_KEY = "MultiSmsText";
	private static final String MESSAGETEXT_KEY = "SendMessage";

	private void loadIfNotEmpty(List<String> strings, String string) {
		if (!StringUtils.isEmpty(string)) {
			strings.add(string);
		}
	}

	/**
	 * Without MultiSmsText only SendMessage is read; with "3", SendMessage1 to SendMessage3 are
	 * read.
	 */
	private void loadMessages(Map<String, Object> message, List<String> messages, Integer size) {
		if (size == null) {
			String smsText = (String) message.get(MESSAGETEXT_KEY);
			loadIfNotEmpty(messages, smsText);
		} else {
			// Numbering starts at 1; missing or empty entries are skipped, and a size of zero or
			// less reads nothing.
			for (int i = 1; i <= size; i++) {
				String mSmsText = (String) message.get(MESSAGETEXT_KEY + i);
				loadIfNotEmpty(messages, mSmsText);
			}
		}
	}

	private Integer getMultimessageSize(Map<String, Object> message) {
		String multi = (String) message.get(MULTISMSSIZE_KEY);
		if (!StringUtils.isEmpty(multi)) {
			// A non-numeric value throws NumberFormatException.
			return Integer.parseInt(multi);
		} else {
			return null;
		}
	}

	@Override
	public Collection<String> discover(Map<String, Object> message, String parameter) {
		Integer size = getMultimessageSize(message);
		final List<String> messages = new LinkedList<String>();
		loadMessages(message, messages, size);
		// The parameter is fallback text, used only when the message holds none.
		if (messages.isEmpty()) {
			loadIfNotEmpty(messages, parameter);
		}
		return messages;
	}
}

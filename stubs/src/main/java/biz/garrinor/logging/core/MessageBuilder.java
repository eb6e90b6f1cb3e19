// Stands in for the maker's logging library: joins texts and throwables into one log message.
package biz.garrinor.logging.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MessageBuilder {

	private final StringBuilder message = new StringBuilder();

	public MessageBuilder addMessage(String text) {
		return append(text);
	}

	public MessageBuilder addThrowable(Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		return append(trace.toString());
	}

	private MessageBuilder append(String text) {
		if (message.length() > 0) {
			message.append(" | ");
		}
		message.append(text);
		return this;
	}

	public String getMessage() {
		return message.toString();
	}
}

// Stands in for the maker's mail library: reads the unread mail of a mailbox.
package biz.garrinor.mail.core;

import com.google.api.services.gmail.model.Message;

import java.util.List;

public interface MailReader {

	/**
	 * The unread messages whose subject holds the text, each marked read once fetched.
	 */
	List<Message> getUnread(String subject);
}

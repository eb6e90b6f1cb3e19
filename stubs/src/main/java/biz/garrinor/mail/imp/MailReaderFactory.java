// Stands in for the maker's mail library: reads the unread mail of user "gmail.user" (default "me")
// through the Gmail client.
package biz.garrinor.mail.imp;

import biz.garrinor.mail.core.MailReader;

import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.ListMessagesResponse;
import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.model.ModifyMessageRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public final class MailReaderFactory {

	private static final String USER_KEY = "gmail.user";

	private static final String UNREAD_LABEL = "UNREAD";

	private MailReaderFactory() {
	}

	public static MailReader makeReader(Properties properties, Gmail gmail) {
		String user = properties.getProperty(USER_KEY, "me");
		return subject -> getUnread(gmail.users().messages(), user, subject);
	}

	private static List<Message> getUnread(Gmail.Users.Messages messages, String user, String subject) {
		List<Message> unread = new ArrayList<>();
		ModifyMessageRequest markRead = new ModifyMessageRequest()
				.setRemoveLabelIds(Collections.singletonList(UNREAD_LABEL));
		try {
			String pageToken = null;
			do {
				ListMessagesResponse page = messages.list(user)
						.setQ("is:unread subject:\"" + subject.replace("\"", "") + "\"")
						.setPageToken(pageToken).execute();
				if (page.getMessages() != null) {
					for (Message listed : page.getMessages()) {
						unread.add(messages.get(user, listed.getId()).execute());
						messages.modify(user, listed.getId(), markRead).execute();
					}
				}
				pageToken = page.getNextPageToken();
			} while (pageToken != null);
		} catch (IOException e) {
			throw new IllegalStateException("can't read the unread mail of " + user, e);
		}
		return unread;
	}
}

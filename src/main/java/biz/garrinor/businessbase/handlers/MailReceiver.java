package biz.garrinor.businessbase.handlers;

import biz.garrinor.business.imp.drools.AbstractWorkItemHandler;
import biz.garrinor.common.model.CachedPropertyProvider;
import biz.garrinor.mail.core.MailReader;
import biz.garrinor.mail.imp.MailReaderFactory;
import biz.garrinor.mail.imp.gmail.GMailServiceFactory;

import com.google.api.services.gmail.Gmail;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.Validate;
import org.drools.core.util.StringUtils;

public class MailReceiver extends AbstractWorkItemHandler {

	private static final String BASEPROF_MAIL = "mailprofiles";

	private static final CachedPropertyProvider PROPERTY_PROVIDER = new CachedPropertyProvider();

	@Override
	public Map<String, Object> execute(Map<String, Object> params) {
		// With profile "x" the path becomes "/mailprofiles/%x/"; without a profile it stays
		// "/mailprofiles/%".
		String profilePath = "/" + BASEPROF_MAIL + "/%";
		String profile = (String) params.get("Profile");
		if (!StringUtils.isEmpty(profile)) {
			profilePath = profilePath + profile + "/";
		}
		final Properties gmailProperties = PROPERTY_PROVIDER.findMany(profilePath);
		final GMailServiceFactory gmailFactory = new GMailServiceFactory(gmailProperties);
		final Gmail gmail = gmailFactory.make();
		MailReader mailReader = MailReaderFactory.makeReader(gmailProperties, gmail);
		String subject = (String) params.get("UnreadSubject");
		// A null or empty subject throws IllegalArgumentException before any mail is read.
		Validate.notEmpty(subject, "UnreadSubject can't be empty");
		mailReader.getUnread(subject);
		// The result of getUnread is not stored; params are returned as received.
		return params;
	}
}

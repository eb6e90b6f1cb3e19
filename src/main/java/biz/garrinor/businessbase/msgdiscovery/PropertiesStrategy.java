package biz.garrinor.businessbase.msgdiscovery;

import static biz.garrinor.businessbase.core.MessageProperties.DESTINATION_KEY;
import static biz.garrinor.businessbase.core.MessageProperties.SMSC_KEY;

import biz.garrinor.common.model.CachedPropertyProvider;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class PropertiesStrategy implements MessageDiscoveryStrategy {

	private String basePath;

	/**
	 * Normalises to a leading and trailing slash, so "msgs" becomes "/msgs/".
	 */
	public PropertiesStrategy(String basePath) {
		Validate.notEmpty(basePath, "base path can't be empty");
		String pathTemp = basePath;
		if (!pathTemp.startsWith("/")) {
			pathTemp = "/" + pathTemp;
		}
		if (!pathTemp.endsWith("/")) {
			pathTemp = pathTemp + "/";
		}
		this.basePath = pathTemp;
	}

	@Override
	public Collection<String> discover(Map<String, Object> message, String smsCode) {
		String destination = (String) message.get(DESTINATION_KEY);
		String smsc = (String) message.get(SMSC_KEY);
		// The parameter is the property name to look up and must not be empty.
		Validate.notEmpty(smsCode, "sms code param can't be empty");
		String path = basePath;
		// Base "/msgs/", smsc "ABC" and destination "555" give "/msgs/abc/%555/".
		if (!StringUtils.isEmpty(smsc)) {
			path = path + smsc.toLowerCase() + "/";
		}
		// A destination without an smsc is ignored.
		if (!StringUtils.isEmpty(smsc) && !StringUtils.isEmpty(destination)) {
			path = path + "%" + destination + "/";
		}
		final CachedPropertyProvider provider = new CachedPropertyProvider();
		String text = provider.findProperty(path, smsCode, null);
		final List<String> messages = new LinkedList<String>();
		// A missing or empty property yields an empty list.
		if (!StringUtils.isEmpty(text)) {
			messages.add(text);
		}
		return messages;
	}

}

/*
 * Sends each text message as an HTTP GET to a single configured endpoint, rather than a host plus
 * resource, with credentials looked up under a path built from the SMSC and origin. The endpoint,
 * username and password are read and validated once per send call, before any request, and a
 * missing one throws IllegalArgumentException. The query for each message carries the credentials,
 * addresses, text and lowercased SMSC name.
 */
package biz.garrinor.businessbase.smssender;

import biz.garrinor.businessbase.commons.UrlAccess;
import biz.garrinor.businessbase.commons.UrlQueryBuilder;
import biz.garrinor.common.model.CachedPropertyProvider;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.Validate;

public final class SmscSMSSender extends AbstractSmsSender {
	private static final String ENDPOINT_KEY = "gateway.endpoint";
	private static final String USERNAME_KEY = "gateway.username";
	private static final String PASS_KEY = "gateway.password";
	private static final String BASE_PATH = "/msgsender/smsc/";
	
	
	@Override
	public void send(Map<String, Object> messageInfo, Collection<String> textMessages) {
		String dest = (String) messageInfo.get("Destination");
		String origin = (String) messageInfo.get("Origin");
		String smsc = (String) messageInfo.get("Smsc");
		// A missing Smsc entry throws NullPointerException here, before any configuration lookup.
		smsc = smsc.toLowerCase();
		CachedPropertyProvider cachedPropertyProvider = getPropertyProvider();
		// For Smsc "ABC" and Origin "1234" this gives /msgsender/smsc/%abc/1234.
		String path = BASE_PATH + "%" + smsc + "/" + origin;
		String endpoint = cachedPropertyProvider.findProperty(path, ENDPOINT_KEY, null);
		String username = cachedPropertyProvider.findProperty(path, USERNAME_KEY, null);
		String password = cachedPropertyProvider.findProperty(path, PASS_KEY, null);
		Validate.notEmpty(endpoint, "host can't be empty");
		Validate.notEmpty(username, "username can't be empty");
		Validate.notEmpty(password, "password can't be empty");
		
		for (String shortMessage : textMessages) {
			String query = new UrlQueryBuilder().add("username", username)
					.add("password", password).add("from", origin)
					.add("to", dest).add("text", shortMessage).add("smsc", smsc)
					.add("coding", "0").add("mclass", "1")
					.get();

			UrlAccess urlAccess = new UrlAccess(endpoint, query);
			urlAccess.doGet();
		}		
	}

}

/*
 * Sends each text message as an HTTP GET to a gateway whose host, resource and credentials are
 * read from a configuration path built from the SMSC and origin. All lookups and checks happen
 * once per send call, before any request, so a missing host, username or password throws
 * IllegalArgumentException and nothing is sent. Each message becomes its own request carrying the
 * credentials, addresses, text and SMSC.
 */
package biz.garrinor.businessbase.smssender;

import biz.garrinor.businessbase.commons.UrlAccess;
import biz.garrinor.businessbase.commons.UrlQueryBuilder;
import biz.garrinor.common.model.CachedPropertyProvider;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.Validate;

public final class SacaMovistarSMSSender extends AbstractSmsSender {
	private static final String HOST_KEY = "gateway.host";
	private static final String RESOURCE_KEY = "gateway.defaultresource";
	private static final String USERNAME_KEY = "gateway.username";
	private static final String PASS_KEY = "gateway.password";
	private static final String BASE_PATH = "/msgsender/tigo-movistar/";
	
	
	@Override
	public void send(Map<String, Object> messageInfo, Collection<String> textMessages) {
		String dest = (String) messageInfo.get("Destination");
		String origin = (String) messageInfo.get("Origin");
		String smsc = (String) messageInfo.get("Smsc");
		smsc = smsc.toLowerCase();
		CachedPropertyProvider cachedPropertyProvider = getPropertyProvider();
		// With Smsc "ABC" and Origin "1234" the path is /msgsender/tigo-movistar/%abc/1234, the
		// same base path that TigoMovistarSMSSender uses.
		String path = BASE_PATH + "%" + smsc + "/" + origin;
		String host = cachedPropertyProvider.findProperty(path, HOST_KEY, null);
		String resource = cachedPropertyProvider.findProperty(path, RESOURCE_KEY, null);
		String username = cachedPropertyProvider.findProperty(path, USERNAME_KEY, null);
		String password = cachedPropertyProvider.findProperty(path, PASS_KEY, null);
		Validate.notEmpty(host, "host can't be empty");
		Validate.notEmpty(username, "username can't be empty");
		Validate.notEmpty(password, "password can't be empty");
		
		for (String shortMessage : textMessages) {
			String query = new UrlQueryBuilder().add("username", username)
					.add("password", password).add("from", origin)
					.add("to", dest).add("text", shortMessage).add("smsc", smsc)
					.add("coding", "0").add("mclass", "1")
					.get();

			UrlAccess urlAccess = new UrlAccess(host, resource, query);
			urlAccess.doGet();
		}		
	}

}

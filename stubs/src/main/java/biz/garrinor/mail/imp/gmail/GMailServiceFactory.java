// Stands in for the maker's mail library: the real Gmail client at "gmail.rootUrl", signed in with the
// bearer token "gmail.accessToken" (a stand-in for the sign-in service, which is not rebuilt).
package biz.garrinor.mail.imp.gmail;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.gmail.Gmail;

import java.util.Properties;

public class GMailServiceFactory {

	private static final String ROOT_URL_KEY = "gmail.rootUrl";
	private static final String ACCESS_TOKEN_KEY = "gmail.accessToken";

	private final Properties properties;

	public GMailServiceFactory(Properties properties) {
		this.properties = properties;
	}

	public Gmail make() {
		String token = properties.getProperty(ACCESS_TOKEN_KEY);
		HttpRequestInitializer signIn = request -> {
			if (token != null) {
				request.getHeaders().setAuthorization("Bearer " + token);
			}
		};
		return new Gmail.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), signIn)
				.setRootUrl(properties.getProperty(ROOT_URL_KEY, Gmail.DEFAULT_ROOT_URL))
				.setApplicationName("businessbase").build();
	}
}

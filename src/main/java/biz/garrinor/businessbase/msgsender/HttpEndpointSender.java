/*
 * Delivers each text message as an HTTP GET to an endpoint described by properties found through
 * the inherited path logic. send loads the property set and rejects any method other than GET.
 * executeGet builds a base query from fixed endpoint.urlparam entries and from
 * endpoint.urlparamvar entries whose values name keys in the message map. For each non-blank
 * trimmed message it copies that base query, adds the text, calls the endpoint and logs the URL
 * and query, sleeping for the configured delay between consecutive sends.
 */
package biz.garrinor.businessbase.msgsender;

import biz.garrinor.businessbase.commons.UrlAccess;
import biz.garrinor.businessbase.commons.UrlQueryBuilder;
import biz.garrinor.businessbase.core.CoreBusinessBaseException;
import biz.garrinor.configuration.utils.ConfigurationUtils;
import biz.garrinor.configuration.utils.PropertyUtils;
import biz.garrinor.logging.core.LogLevel;
import biz.garrinor.logging.core.LogWriter;
import biz.garrinor.logging.imp.LogWriterFactory;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.Validate;
import org.drools.core.util.StringUtils;

public class HttpEndpointSender extends AbstractMsgSender {

	private static final String PROPERTIES_PATH = "/httpendpoint-mtsender/";
	private static final String URL_KEY = "endpoint.url";
	private static final String URLPARAM_KEY = "endpoint.urlparam";
	private static final String URLPARAMVAR_KEY = "endpoint.urlparamvar";
	private static final String URLPARAMMESSAGE_KEY = "endpoint.urlparammessage";
	private static final String METHOD_KEY = "endpoint.method";
	private static final String DELAYBTWMSGS_KEY = "delayBetweenMessages";
	private static final String METHOD_GET = "GET";
	
	private static final LogWriter LOG = LogWriterFactory.makeLogWriter();

	private void addParams(UrlQueryBuilder urlQueryBuilder, Properties params) {
		for (Object objKey : params.keySet()) {
			String key = (String)objKey;
			String value = params.getProperty(key);
			urlQueryBuilder.add(key, value);
		}
	}
	
	private void addVariables(UrlQueryBuilder urlQueryBuilder, Map<String, Object> messageInformation, Properties vars) {
		for (Object objKey : vars.keySet()) {
			String key = (String)objKey;
			String variable = vars.getProperty(key);
			// The property value is a key into the message map, not the value sent; the query gets
			// whatever the map holds under that key.
			String value = (String)messageInformation.get(variable);
			urlQueryBuilder.add(key, value);
		}
	}
	
	private UrlQueryBuilder createQueryBuilder(Properties properties, Map<String, Object> messageInformation) {
		Properties params = ConfigurationUtils.discoverAndRemovePrefix(properties, URLPARAM_KEY);
		Properties vars = ConfigurationUtils.discoverAndRemovePrefix(properties, URLPARAMVAR_KEY);
		UrlQueryBuilder urlQueryBuilder = new UrlQueryBuilder();
		addParams(urlQueryBuilder, params);
		addVariables(urlQueryBuilder, messageInformation, vars);
		return urlQueryBuilder;
	}
	
	private void delay(long delay) {
		try {
			Thread.sleep(delay);
			LOG.writeLog(LogLevel.INFO, HttpEndpointSender.class, "delay of " + delay);
		} catch (InterruptedException e) {
			// The interrupt flag is restored before the unchecked exception is thrown, so callers
			// further up can still see the interruption.
			Thread.currentThread().interrupt();
			throw new CoreBusinessBaseException("can't sleep", e);
		}
	}
	
	private void delay(Properties properties) {
		String delayStr = properties.getProperty(DELAYBTWMSGS_KEY);
		if (!StringUtils.isEmpty(delayStr)) {
			long delay = PropertyUtils.toLong(delayStr);
			// Zero or negative delays skip sleeping, and a missing delayBetweenMessages means no
			// pause at all.
			if (delay <= 0) {
				return;
			}
			delay(delay);
		}
	}
	
	private void executeGet(Map<String, Object> messageInformation, Collection<String> textMessages, Properties properties) {
		String urlEndpoint = properties.getProperty(URL_KEY);
		Validate.notEmpty(urlEndpoint, URL_KEY + " can't be empty");
		UrlQueryBuilder urlQueryBuilder = createQueryBuilder(properties, messageInformation);
		// The text goes under the parameter named by endpoint.urlparammessage, or under text if
		// that is unset.
		String paramMessage = properties.getProperty(URLPARAMMESSAGE_KEY, "text");
		boolean first = true;
		for (String shortMessage : textMessages) {
			shortMessage = shortMessage.trim();
			if (!StringUtils.isEmpty(shortMessage)) {
				// Delays happen only between real sends: blank entries are skipped without
				// clearing first, so no sleep comes before the first request.
				if (!first) {
					delay(properties);
				}
				// Each message gets a fresh copy of the base query, so earlier texts are not
				// carried into later requests.
				UrlQueryBuilder clone = new UrlQueryBuilder();
				clone.copy(urlQueryBuilder);
				clone.add(paramMessage, shortMessage);
				String query = clone.get();
				UrlAccess urlAccess = new UrlAccess(urlEndpoint, query);
				urlAccess.doGet();
				LOG.writeLog(LogLevel.INFO, HttpEndpointSender.class, "URL|" + urlEndpoint + "|PARAMS|" + query );
				first = false;
			}
		}
	}
	
	@Override
	public void send(Map<String, Object> messageInformation, Collection<String> textMessages) {
		String path = generatePropertiesPath(messageInformation, PROPERTIES_PATH);
		Properties properties = PROPERTY_PROVIDER.findMany(path);
		// The method defaults to GET and is compared ignoring case.
		String method = properties.getProperty(METHOD_KEY, METHOD_GET);
		if (METHOD_GET.equalsIgnoreCase(method)) {
			executeGet(messageInformation, textMessages, properties);
		} else {
			throw new CoreBusinessBaseException("method " + method + " is not supported");
		}
	}
	
}

/*
 * Sends each text message as its own HTTP GET to a gateway whose host and resource are looked up
 * under a configuration path built from the SMSC and origin. send reads the routing fields from
 * messageInfo, resolves the gateway settings, fills in the transaction, operator and country
 * identifiers with fallbacks, and then builds one query string per message. The host is checked
 * once, before the loop, so an empty message collection still fails on a missing host but sends
 * nothing.
 */
package biz.garrinor.businessbase.smssender;

import biz.garrinor.businessbase.commons.UrlAccess;
import biz.garrinor.businessbase.commons.UrlQueryBuilder;
import biz.garrinor.businessbase.processtoken.DefaultSubscriptionProcessToken;
import biz.garrinor.codsus.entity.Subscription;
import biz.garrinor.common.model.CachedPropertyProvider;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public final class ClaroSMSSender extends AbstractSmsSender {
	private static final String HOST_KEY = "gateway.host";
	private static final String RESOURCE_KEY = "gateway.defaultresource";
	private static final String BASE_PATH = "/msgsender/claro/";
	
	
	@Override
	public void send(Map<String, Object> messageInfo, Collection<String> textMessages) {
		DefaultSubscriptionProcessToken processtoken = new DefaultSubscriptionProcessToken(messageInfo);
		String dest = (String) messageInfo.get("Destination");
		String origin = (String) messageInfo.get("Origin");
		String smsc = (String) messageInfo.get("Smsc");
		// Throws NullPointerException if messageInfo has no Smsc entry; lowercasing maps the same
		// SMSC, given in any case, to one lookup path.
		smsc = smsc.toLowerCase();
		CachedPropertyProvider cachedPropertyProvider = getPropertyProvider();
		// For Smsc "ABC" and Origin "1234" this gives /msgsender/claro/%abc/1234.
		String path = BASE_PATH + "%" + smsc + "/" + origin;
		String host = cachedPropertyProvider.findProperty(path, HOST_KEY, null);
		String resource = cachedPropertyProvider.findProperty(path, RESOURCE_KEY, null);
		Validate.notEmpty(host, "host can't be empty");
		
		String transactionId = (String) messageInfo.get("transactionId");
		// A missing or empty transaction id is sent as -1.
		if(StringUtils.isEmpty(transactionId)){
			transactionId = "-1";
		}
		
		
		String idTelco = (String) messageInfo.get("idTelco");
		String idPais = (String) messageInfo.get("idPais");
		
		// Fall back to the subscription's operator and country when not given
		if(StringUtils.isEmpty(idTelco) || StringUtils.isEmpty(idPais)){
			// If only one of the two ids is missing, both are replaced with values from the
			// subscription.
			Subscription subscription =processtoken.getSubscription();
			long operatorId = subscription.getOperatorId();
			long countryId = subscription.getCountryId();
			idTelco = String.valueOf(operatorId);
			idPais = String.valueOf(countryId);
		}
		
		Validate.notEmpty(idTelco, "id telco can't be empty");
		Validate.notEmpty(idPais, "id pais can't be empty");
		
		
		for (String shortMessage : textMessages) {
			String query = new UrlQueryBuilder().add("Origin", origin).add("Destination", dest)
					.add("Message", shortMessage).add("MessageHeadr", "0")
					.add("transactionId", transactionId)
					.add("idPais", idPais)
					.add("idTelco", idTelco)
					.get();

			UrlAccess urlAccess = new UrlAccess(host, resource, query);
			urlAccess.doGet();
		}		
	}

}

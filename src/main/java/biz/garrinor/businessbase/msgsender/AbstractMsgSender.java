/*
 * Base for senders that read their settings from property sets found by path, sharing one static
 * cached property provider across all subclasses.
 */
package biz.garrinor.businessbase.msgsender;

import biz.garrinor.common.model.CachedPropertyProvider;

import java.util.Map;

import org.apache.commons.lang.Validate;
import org.drools.core.util.StringUtils;

public abstract class AbstractMsgSender implements MsgSender {

	protected static final CachedPropertyProvider PROPERTY_PROVIDER = new CachedPropertyProvider();
	public static final String PROPERTIESPATH_KEY = "propertiesPath";

	protected String generatePropertiesPath(Map<String, Object> messageInformation, String propertiesBasePath) {
		String path = (String) messageInformation.get(PROPERTIESPATH_KEY);
		// An explicit propertiesPath in the map wins. Otherwise the path is built from operator,
		// Route, country and gateway, and Validate throws if any of the three required names is
		// empty. Route is not lowercased. Example: base /x/, operator OpA, no Route, country CO
		// and gateway G1 give /x/opa/Free/%co/g1/.
		if (StringUtils.isEmpty(path)) {
			String operator = (String) messageInformation.get("operatorName");
			Validate.notEmpty(operator, "operator name can't be empty");
			String country = (String) messageInformation.get("countryCode");
			Validate.notEmpty(country, "country code can't be empty");
			String gateway = (String) messageInformation.get("gatewayName");
			Validate.notEmpty(gateway, "gateway name can't be empty");
			path = propertiesBasePath + operator.toLowerCase() + "/";
			String route = (String) messageInformation.get("Route");
			if (StringUtils.isEmpty(route)) {
				route = "Free";
			}
			path = path + route + "/";
			String code = country.toLowerCase() + "/" + gateway.toLowerCase() + "/";
			path = path + "%" + code;
		}
		return path;
	}

}

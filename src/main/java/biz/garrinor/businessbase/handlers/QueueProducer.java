package biz.garrinor.businessbase.handlers;

import biz.garrinor.business.imp.drools.AbstractWorkItemHandler;
import biz.garrinor.common.model.CachedPropertyProvider;
import biz.garrinor.queue.core.Message;
import biz.garrinor.queue.core.MessageProducer;
import biz.garrinor.queue.core.ProduceOneTransaction;
import biz.garrinor.queue.imp.MessageBrokerAccessFactory;

import java.util.Map;
import java.util.Properties;

import org.drools.core.util.StringUtils;
import org.json.simple.JSONObject;

public class QueueProducer extends AbstractWorkItemHandler {
	private static final String BASEPATH = "/queueproducerprofiles/";

	private static final CachedPropertyProvider PROPERTY_PROVIDER = new CachedPropertyProvider();

	private static final MessageBrokerAccessFactory BROKER_FACTORY = new MessageBrokerAccessFactory();

	/**
	 * A profile "sms" gives "/queueproducerprofiles/%sms/"; a null or empty profile gives
	 * "/queueproducerprofiles/%".
	 */
	private Properties getProperties(String profile) {
		String profilePath = BASEPATH + "%";
		if (!StringUtils.isEmpty(profile)) {
			profilePath = profilePath + profile + "/";
		}
		return PROPERTY_PROVIDER.findMany(profilePath);
	}

	@Override
	public Map<String, Object> execute(Map<String, Object> params) {
		// The "newObject" entry must be a map; its entries become the JSON body, and any other
		// type throws ClassCastException.
		@SuppressWarnings("unchecked")
		Map<String, Object> messageInformation = (Map<String, Object>) params.get("newObject");
		String profile = (String) params.get("Profile");
		Properties properties = getProperties(profile);
		JSONObject jsonObject = new JSONObject(messageInformation);
		String json = jsonObject.toJSONString();
		Message message = new Message(null, json);
		// A producer is built on every call from the profile's properties.
		MessageProducer messageProducer = BROKER_FACTORY.makeProducer(properties);
		ProduceOneTransaction transaction = new ProduceOneTransaction(message);
		// One message per transaction; params are returned unchanged.
		messageProducer.executeTransaction(transaction);
		return params;
	}
}

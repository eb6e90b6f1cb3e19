/*
 * Publishes the message set to a queue as one JSON object with messages and info fields. The
 * broker settings are loaded from a path under /queuemsgsender chosen by profile. The JSON is sent
 * as a Message with a null first argument through a producer built from those properties, in a
 * single produce transaction.
 */
package biz.garrinor.businessbase.msgsender;

import biz.garrinor.common.model.CachedPropertyProvider;
import biz.garrinor.queue.core.Message;
import biz.garrinor.queue.core.MessageProducer;
import biz.garrinor.queue.core.ProduceOneTransaction;
import biz.garrinor.queue.imp.MessageBrokerAccessFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.drools.core.util.StringUtils;
import org.json.simple.JSONObject;

public class QueueSender implements MsgSender {

	private String profile;

	private static final String PROPERTIES_PATH = "/queuemsgsender";
	
	private static final CachedPropertyProvider PROPERTIES_PROVIDER = new CachedPropertyProvider();

	private static final MessageBrokerAccessFactory BROKER_FACTORY = new MessageBrokerAccessFactory();
	
	public QueueSender(String profile) {
		this.profile = completeAsPath(profile);
	}

	/**
	 * Normalises the value to a path with leading and trailing slashes, and a null or empty
	 * profile gives an empty string. Example: sms becomes /sms/.
	 */
	private String completeAsPath(String profile) {
		if (StringUtils.isEmpty(profile)) {
			return "";
		}
		String profileT = profile;
		if (!profileT.startsWith("/")) {
			profileT = "/" + profileT;
		}
		if (!profileT.endsWith("/")) {
			profileT = profileT + "/";
		}
		return profileT;
	}
	
	private Properties getProperties() {
		// With profile /sms/ this gives /queuemsgsender/sms/; with no profile it becomes
		// /queuemsgsender/ after normalising.
		String path = PROPERTIES_PATH + profile;
		path = completeAsPath(path);
		return PROPERTIES_PROVIDER.findMany(path);
	}
	
	@Override
	public void send(Map<String, Object> messageInformation, Collection<String> textMessages) {
		Properties properties = getProperties();
		Map<String, Object> outgoing = new HashMap<>();
		outgoing.put("messages", textMessages);
		outgoing.put("info", messageInformation);
		JSONObject jsonObject = new JSONObject(outgoing);
		String json = jsonObject.toJSONString();
		Message message = new Message(null, json);
		MessageProducer messageProducer = BROKER_FACTORY.makeProducer(properties);
		ProduceOneTransaction transaction = new ProduceOneTransaction(message);
		messageProducer.executeTransaction(transaction);
	}

}

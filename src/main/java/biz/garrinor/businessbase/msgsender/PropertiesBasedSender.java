/*
 * Picks the real sender from properties. It loads the property set at the generated path and reads
 * senderName, which defaults to the HTTP endpoint sender. It then stores the path under
 * propertiesPath so the delegate reuses the same property set, and forwards the send.
 */
package biz.garrinor.businessbase.msgsender;

import biz.garrinor.businessbase.core.CoreBusinessBaseException;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;

class PropertiesBasedSender extends AbstractMsgSender {

	private static final String PROPERTIES_PATH = "/propsbased-mtsender/";
	
	private volatile MsgSenderFactory factory;
	
	private synchronized void loadFactory() {
		if (factory == null) {
			factory = new MsgSenderFactory();
		}
	}
	
	private MsgSenderFactory getFactory() {
		if (factory == null) {
			loadFactory();
		}
		return factory;
	}
	
	@Override
	public void send(Map<String, Object> messageInformation, Collection<String> textMessages) {
		String path = generatePropertiesPath(messageInformation, PROPERTIES_PATH);
		Properties properties = PROPERTY_PROVIDER.findMany(path);
		MsgSenderFactory factory = getFactory();
		String senderName = properties.getProperty("senderName", MsgSenderFactory.HTTPENDPOINT_SENDER);
		MsgSender sender = factory.make(senderName, null);
		// Delegating to another PropertiesBasedSender would recurse on the same path, so it is
		// refused.
		if (getClass() == sender.getClass()) {
			throw new CoreBusinessBaseException("cyclical calling can happen");
		}
		messageInformation.put(PROPERTIESPATH_KEY, path);
		sender.send(messageInformation, textMessages);
	}

}

/*
 * Maps sender names to MsgSender instances for the bean factory base, passing it the msgSenders
 * key. The SMS, properties-based and HTTP-endpoint senders are process-wide singletons created
 * lazily with double-checked locking on volatile static fields. QueueSender names go through a
 * shared partial factory that takes a parameter. Unknown names yield null from both hooks.
 */
package biz.garrinor.businessbase.msgsender;

import biz.garrinor.businessutils.factory.AbstractBeanFactory;
import biz.garrinor.businessutils.factory.PartialFactory;

public class MsgSenderFactory extends AbstractBeanFactory<MsgSender> {

	public static final String SMS_SENDER = "SMSSender";
	public static final String HTTPENDPOINT_SENDER = "HttpEndpointSender";
	public static final String PROPERTIES_SENDER = "PropertiesBasedSender";
	public static final String QUEUE_SENDER = "QueueSender";

	private static final String MSGSENDERS_KEY = "msgSenders";
	
	private static volatile MsgSender smsSender;
	private static volatile MsgSender propertiesSender;
	private static volatile MsgSender httpEndpointSender;
	private static volatile PartialFactory queueSenderPartialFactory;
	
	public MsgSenderFactory() {
		super(MSGSENDERS_KEY);
	}

	/**
	 * These static synchronized loaders lock on the class, and the null re-check inside stops two
	 * threads that both saw null from creating two instances.
	 */
	private static synchronized void loadQueueSenderPartialFactory() {
		if (queueSenderPartialFactory == null) {
			queueSenderPartialFactory = new QueueSenderPartialFactory();
		}
	}
	
	private static synchronized void loadHttpEndpointSender() {
		if (httpEndpointSender == null) {
			httpEndpointSender = new HttpEndpointSender();
		}
	}
	
	private static synchronized void loadSMSSender() {
		if (smsSender == null) {
			smsSender = new SMSSender();
		}
	}
	
	private static synchronized void loadPropertiesSender() {
		if (propertiesSender == null) {
			propertiesSender = new PropertiesBasedSender();
		}
	}
	
	private PartialFactory getQueueSenderPartialFactory() {
		// This is the unlocked fast path; the volatile field makes the instance built in the
		// locked loader visible to other threads.
		if (queueSenderPartialFactory == null) {
			loadQueueSenderPartialFactory();
		}
		return queueSenderPartialFactory;
	}
	
	
	private MsgSender getHttpEndpointSender() {
		if (httpEndpointSender == null) {
			loadHttpEndpointSender();
		}
		return httpEndpointSender;
	}
	
	private MsgSender getPropertiesSender() {
		if (propertiesSender == null) {
			loadPropertiesSender();
		}
		return propertiesSender;
	}
	
	private MsgSender getSMSSender() {
		if (smsSender == null) {
			loadSMSSender();
		}
		return smsSender;
	}
	
	/**
	 * Only QueueSender is served through a partial factory, which keeps one instance per profile
	 * parameter.
	 */
	protected PartialFactory makeStaticPartialFactory(String name, String parameter) {
		if (QUEUE_SENDER.equals(name)) {
			return getQueueSenderPartialFactory();
		}
		return null;
	}
	
	@Override
	protected MsgSender makeStatic(String name) {
		MsgSender sender = null;
		if (SMS_SENDER.equals(name)) {
			sender = getSMSSender();
		} else if (PROPERTIES_SENDER.equals(name)) {
			sender = getPropertiesSender();
		} else if (HTTPENDPOINT_SENDER.equals(name)) {
			sender = getHttpEndpointSender();
		}
		return sender;
	}

}

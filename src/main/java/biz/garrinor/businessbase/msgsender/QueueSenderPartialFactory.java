/*
 * Caches one QueueSender per profile parameter, creating each one on first request.
 */
package biz.garrinor.businessbase.msgsender;

import biz.garrinor.businessutils.factory.PartialFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QueueSenderPartialFactory implements PartialFactory {

	private Map<String, MsgSender> msgSenders = new ConcurrentHashMap<>();
	
	private synchronized MsgSender loadMsgSender(String profile) {
		MsgSender sender = msgSenders.get(profile);
		if (sender == null) {
			sender = new QueueSender(profile);
			msgSenders.put(profile, sender);
		}
		return sender;
	}
	
	private MsgSender getMsgSender(String profile) {
		// The lookup is lock-free first, and the synchronized loader re-checks so concurrent first
		// requests for a profile share one instance. ConcurrentHashMap rejects null keys.
		MsgSender sender = msgSenders.get(profile);
		if (sender == null) {
			sender = loadMsgSender(profile);
		}
		return sender;
	}
	
	public Object make(String parameter) {
		return getMsgSender(parameter);
	}

}

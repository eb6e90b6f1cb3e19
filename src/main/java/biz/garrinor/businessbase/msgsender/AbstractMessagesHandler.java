/*
 * Turns a work item's parameters into outgoing text messages. execute takes the message map stored
 * under newObject, asks a discovery strategy chosen by name for the texts, and hands them to a
 * sender built by name. Before sending, the message map is by default copied with Origin and
 * Destination swapped so the reply goes back to its source. Subclasses can override discovery,
 * sender creation or the response map, but execute is final and returns the params map it
 * received.
 */
package biz.garrinor.businessbase.msgsender;

import biz.garrinor.business.imp.drools.AbstractWorkItemHandler;
import biz.garrinor.businessbase.core.CoreBusinessBaseException;
import biz.garrinor.businessbase.msgdiscovery.MessageDiscoveryStrategy;
import biz.garrinor.businessbase.msgdiscovery.MessageStrategy;
import biz.garrinor.businessbase.msgdiscovery.MsgDiscoveryStrategyFactory;
import biz.garrinor.configuration.utils.PropertyUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.drools.core.util.StringUtils;

public abstract class AbstractMessagesHandler extends AbstractWorkItemHandler {
	
	public final Map<String, Object> execute(Map<String, Object> params) {
		Map<String, Object> messageInformation = (Map<String, Object>) params.get("newObject");
		Collection<String> textMessages = discoverMessages(messageInformation, params);
		// discoverMessages already throws on an empty result, so this guard only matters when a
		// subclass overrides discovery to return an empty collection.
		if (!textMessages.isEmpty()) {
			sendTextMessages(messageInformation, textMessages, params);
		}
		return params;
	}

	protected void sendTextMessages(Map<String, Object> messageInformation, Collection<String> textMessages, 
			Map<String, Object> params) {
		String senderName= (String) params.get("SenderName");
		String senderParameter = (String) params.get("SenderParameter");
		MsgSender msgSender = makeSender(senderName,senderParameter);
		Map<String, Object> responseInformation = makeResponseInformation(messageInformation, params);
		msgSender.send(responseInformation, textMessages);
	}
	
	protected Map<String, Object> makeResponseInformation(Map<String, Object> info, Map<String, Object> params) {
		String reverseSourceAndDestination = (String) params.get("ReverseSourceAndDestination");
		// Reversal is the default: a missing or empty ReverseSourceAndDestination still swaps, and
		// only a value PropertyUtils reads as false returns the original map unchanged.
		boolean reverse = true;
		if (!StringUtils.isEmpty(reverseSourceAndDestination)) {
			reverse = PropertyUtils.toBoolean(reverseSourceAndDestination);
		}
		if (!reverse) {
			return info;
		}
		// Works on a copy so the caller's message map keeps its own Origin and Destination.
		Map<String, Object> newMap = new HashMap<>();
		for (Map.Entry<String, Object> entry : info.entrySet()) {
			newMap.put(entry.getKey(), entry.getValue());
		}
		String destination = (String)newMap.get("Destination");
		String origin = (String)newMap.get("Origin");
		newMap.put("Destination", origin);
		newMap.put("Origin", destination);
		String msisdn = (String)newMap.get("Msisdn");
		// Example: Origin A, Destination B and Msisdn C give Origin B and Destination C; with no
		// Msisdn, Destination becomes A.
		if (!StringUtils.isEmpty(msisdn)) {
			newMap.put("Destination", msisdn);
		}
		return newMap;
	}

	protected MsgSender makeSender(String senderName, String parameter) {
		MsgSenderFactory factory = new MsgSenderFactory();
		return factory.make(senderName, parameter);
	}
	
	protected Collection<String> discoverMessages(Map<String, Object> messageInformation, Map<String, Object> params) {
		String parameter = (String) params.get("Parameter");
		String strategyName = (String) params.get("MsgDiscoveryStrategy");
		// A missing or empty strategy name falls back to the SIMPLE strategy.
		if (StringUtils.isEmpty(strategyName)) {
			strategyName = MessageStrategy.SIMPLE.name();
		}
		MsgDiscoveryStrategyFactory factory = new MsgDiscoveryStrategyFactory();
		MessageDiscoveryStrategy strategy = factory.make(strategyName, "automessages");
		Collection<String> textMessages = strategy.discover(messageInformation, parameter);
		if (textMessages.isEmpty()) {
			throw new CoreBusinessBaseException("Can't find SMS's using strategy " + strategy.getClass().getName());
		}
		return textMessages;
	}
	
}

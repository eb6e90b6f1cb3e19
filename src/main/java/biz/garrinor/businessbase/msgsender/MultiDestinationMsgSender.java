/*
 * Wraps another sender so that one message set goes to each semicolon-separated entry in
 * Destination.
 */
package biz.garrinor.businessbase.msgsender;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.drools.core.util.StringUtils;

public class MultiDestinationMsgSender implements MsgSender {

	public MsgSender msgSender;
	
	private static final String DESTINATION_KEY = "Destination";
	
	public MultiDestinationMsgSender(MsgSender msgSender) {
		Validate.notNull(msgSender, "msgSender can't be null");
		this.msgSender = msgSender;
	}
	
	@Override
	public void send(Map<String, Object> messageInformation, Collection<String> textMessages) {
		String destination = (String)messageInformation.get(DESTINATION_KEY);
		// A missing Destination throws NullPointerException here, and empty segments such as the
		// middle one in a;;b are skipped.
		String[] destinations = destination.split(";");
		try {
			for (String dest : destinations) {
				if (!StringUtils.isEmpty(dest)) {
					// The caller's map is changed for each call, and the finally block puts the
					// original list back even if a send fails.
					messageInformation.put(DESTINATION_KEY, dest);
					msgSender.send(messageInformation, textMessages);
				}
			}
		} finally {
			messageInformation.put(DESTINATION_KEY, destination);
		}
	}

}

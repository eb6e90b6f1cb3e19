/*
 * Contract for delivering a collection of texts described by a message-information map.
 */
package biz.garrinor.businessbase.msgsender;

import java.util.Collection;
import java.util.Map;

public interface MsgSender {

	void send(Map<String, Object> messageInformation, Collection<String> textMessages);
	
}

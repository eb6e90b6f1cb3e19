package biz.garrinor.businessbase.msgdiscovery;

import java.util.Collection;
import java.util.Map;

public interface MessageDiscoveryStrategy {
	/**
	 * Returns texts to send; an empty result means none were found.
	 */
	public Collection<String> discover(Map<String, Object> message, String smsCode);
}

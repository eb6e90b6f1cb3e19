/*
 * Lazily creates one cached property provider per sender instance and hands it to subclasses.
 */
package biz.garrinor.businessbase.smssender;

import biz.garrinor.businessbase.msgsender.MsgSender;
import biz.garrinor.common.model.CachedPropertyProvider;

public abstract class AbstractSmsSender implements MsgSender {
	private volatile CachedPropertyProvider propertyProvider;
	
	private synchronized void loadPropertyProvider() {
		if (propertyProvider == null) {
			propertyProvider = new CachedPropertyProvider();
		}
	}
	
	protected CachedPropertyProvider getPropertyProvider() {
		// Lock-free check first; the synchronized recheck in loadPropertyProvider keeps concurrent
		// first calls from building two providers.
		if (propertyProvider == null) {
			loadPropertyProvider();
		}
		return propertyProvider;
	}
}

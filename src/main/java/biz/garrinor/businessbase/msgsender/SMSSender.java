/*
 * Routes a message set to one of three operator-specific senders by inspecting the Smsc entry of
 * the message map. Each delegate is created lazily, once per SMSSender instance, with
 * double-checked locking on volatile fields.
 */
package biz.garrinor.businessbase.msgsender;

import biz.garrinor.businessbase.core.CoreBusinessBaseException;
import biz.garrinor.businessbase.smssender.ClaroSMSSender;
import biz.garrinor.businessbase.smssender.SacaMovistarSMSSender;
import biz.garrinor.businessbase.smssender.TigoMovistarSMSSender;

import java.util.Collection;
import java.util.Map;

public class SMSSender implements MsgSender {

	private volatile ClaroSMSSender claroSender;
	private volatile TigoMovistarSMSSender tigomovSender;
	private volatile SacaMovistarSMSSender sacaSender;
	private static final String SMSC_PROPERTY = "Smsc";
	
	private synchronized void loadSacaSender() {
		if (sacaSender== null) {
			sacaSender = new SacaMovistarSMSSender();
		}
	}
	
	private synchronized void loadTigomovSender() {
		if (tigomovSender== null) {
			tigomovSender = new TigoMovistarSMSSender();
		}
	}
	
	private synchronized void loadClaroSender() {
		if (claroSender== null) {
			claroSender = new ClaroSMSSender();
		}
	}
	
	private MsgSender getSacaSender() {
		if (sacaSender == null) {
			loadSacaSender();
		}
		return sacaSender;
	}

	private MsgSender getTigomovSender() {
		if (tigomovSender == null) {
			loadTigomovSender();
		}
		return tigomovSender;
	}
	
	private MsgSender getClaroSender() {
		if (claroSender == null) {
			loadClaroSender();
		}
		return claroSender;
	}
	
	@Override
	public void send(Map<String, Object> messageInfo, Collection<String> textMessages) {
		String smsc = (String)messageInfo.get(SMSC_PROPERTY);
		// Smsc is required, since a missing value throws NullPointerException, and matching is by
		// lowercase substring.
		smsc = smsc.toLowerCase();
		// The first test's substring contains the one checked in the next branch, so it must come
		// first; swapping them would send those values to the wrong delegate.
		if (smsc.contains("movistar-saca")) {
			getSacaSender().send(messageInfo, textMessages);
		} else if (smsc.contains("tigo") || smsc.contains("movistar")) {
			getTigomovSender().send(messageInfo, textMessages);
		} else if (smsc.contains("claro")) {
			getClaroSender().send(messageInfo, textMessages);
		} else {
			// Any Smsc that matches none of the substrings fails here instead of being silently
			// dropped.
			throw new CoreBusinessBaseException("Can't find exit route");
		}
	}

}

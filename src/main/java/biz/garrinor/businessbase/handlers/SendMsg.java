package biz.garrinor.businessbase.handlers;

import biz.garrinor.businessbase.msgsender.AbstractMessagesHandler;
import biz.garrinor.businessbase.msgsender.MsgSender;

import org.apache.commons.lang.StringUtils;

public class SendMsg extends AbstractMessagesHandler {

	@Override
	protected MsgSender makeSender(String senderName, String parameter) {
		String senderNameT = senderName;
		if (StringUtils.isEmpty(senderNameT)) {
			senderNameT = "SMSSender";
		}
		return super.makeSender(senderNameT, parameter);
	}
}

package biz.garrinor.businessbase.msgsender.utilities;

import biz.garrinor.businessbase.msgsender.MsgSender;
import biz.garrinor.businessbase.msgsender.MsgSenderFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class QueueSenderHelper {

    //Path where queue properties are located.
    private static final String PROPERTIES_PATH = "/queuemsghelper";

    /**
     * It sends the textMessage to the correct queue. 
     * @param textMessage the message to send
     * @param propertiesPathPostfix the properties name without earliest back slash
     */
    public static void sendMessageToQueue(String textMessage, String propertiesPathPostfix) {
        // The single text goes through the batch path with an empty information map.
        Map<String, Object> messageInformation = new HashMap<>();
        Collection<String> textMessages = new ArrayList<>();

        textMessages.add(textMessage);
        sendMessagesToQueue(messageInformation, textMessages, propertiesPathPostfix);
    }

    /**
     * Given a messafinformation and textMessages it sends the information to the queue.
     * @param messageInformation the message information
     * @param textMessages the text messages to send
     * @param propertiesPathPostfix the properties name without earliest back slash
     */
    public static void sendMessagesToQueue(Map<String, Object> messageInformation, Collection<String> textMessages,
            String propertiesPathPostfix) {
        // A new factory and sender are made on every call, so nothing is reused between sends.
        MsgSenderFactory factory = new MsgSenderFactory();
        // Example: postfix "billing" gives profile "/queuemsghelper/billing/". A postfix that
        // starts with a slash produces a double slash.
        String profile = PROPERTIES_PATH + "/" + propertiesPathPostfix + "/";
        MsgSender msgSender = factory.make("QueueSender", profile);
        msgSender.send(messageInformation, textMessages);
    }
    
}

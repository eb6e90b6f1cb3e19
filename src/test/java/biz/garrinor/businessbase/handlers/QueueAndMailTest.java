/*
 * Checks the queue handlers and the mail receiver against an embedded ActiveMQ broker and a local
 * Gmail-like server. The broker lives for the whole class. Each test empties the database and
 * writes the profile properties the handler reads. It then runs the handler and reads one message
 * off the queue with its own consumer, parsing it as JSON.
 */
package biz.garrinor.businessbase.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import biz.garrinor.businessbase.TestDatabase;
import biz.garrinor.businessbase.msgsender.utilities.QueueSenderHelper;

import jakarta.jms.Connection;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.GmailStandIn;

class QueueAndMailTest {

	/**
	 * create=false makes the vm transport join the broker started in startBroker instead of making
	 * a new one, so that broker must be running first.
	 */
	private static final String BROKER_URL = "vm://businessbase?create=false";

	private static BrokerService broker;

	@BeforeAll
	static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("businessbase");
		// With no persistence and no JMX, the broker stays in memory and starts quickly.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		broker.waitUntilStarted();
	}

	@AfterAll
	static void stopBroker() throws Exception {
		broker.stop();
	}

	@BeforeEach
	void setUp() {
		TestDatabase.reset();
	}

	private static void queueProfile(String path, String queue) {
		TestDatabase.property(path, "broker.url", BROKER_URL);
		TestDatabase.property(path, "queue.name", queue);
	}

	private static JSONObject receive(String queue) throws Exception {
		try (Connection connection = new ActiveMQConnectionFactory(BROKER_URL).createConnection()) {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// Waits up to 5 s, and a missing message fails the test instead of blocking.
			TextMessage message = (TextMessage) session.createConsumer(session.createQueue(queue)).receive(5000);
			assertNotNull(message, "no message on " + queue);
			return (JSONObject) new JSONParser().parse(message.getText());
		}
	}

	@Test
	void queueSenderPutsTheTextsAndTheInfoOnTheProfilesQueue() throws Exception {
		// The profile path is built from SenderParameter.
		queueProfile("/queuemsgsender/sms-out/", "sms.out");
		Map<String, Object> params = new HashMap<>(Map.of("SenderName", "QueueSender", "SenderParameter", "sms-out",
				"newObject", Map.of("Origin", "555", "Destination", "1234", "SendMessage", "hello")));

		new SendMsg().execute(params);

		JSONObject json = receive("sms.out");
		assertEquals(List.of("hello"), json.get("messages"));
		// Destination in info is 555, the step's Origin, so the two come out swapped.
		assertEquals("555", ((Map<?, ?>) json.get("info")).get("Destination"));
	}

	@Test
	void queueProducerPutsTheNewObjectOnTheProfilesQueue() throws Exception {
		TestDatabase.property("/queueproducerprofiles/", "broker.url", BROKER_URL);
		TestDatabase.property("/queueproducerprofiles/", "queue.name", "general");
		// The orders profile sets only its queue name. broker.url comes from the parent path
		// /queueproducerprofiles/, and the general queue is not used.
		TestDatabase.property("/queueproducerprofiles/orders/", "queue.name", "orders");
		Map<String, Object> params = new HashMap<>(Map.of("Profile", "orders",
				"newObject", Map.of("orderId", 42L, "status", "confirmed")));

		// execute hands back the very same params map. The value 42L still matches after parsing,
		// because JSON simple reads integers as Long.
		assertSame(params, new QueueProducer().execute(params));
		assertEquals(Map.of("orderId", 42L, "status", "confirmed"), receive("orders"));
	}

	@Test
	void queueSenderHelperReachesTheHelpersProfile() throws Exception {
		queueProfile("/queuemsgsender/queuemsghelper/billing/", "billing");

		QueueSenderHelper.sendMessageToQueue("charged", "billing");

		// The helper's profile sits under queuemsghelper/ followed by the queue, and with no step
		// data the info map is empty.
		assertEquals(Map.of("messages", List.of("charged"), "info", Map.of()), receive("billing"));
	}

	@Test
	void mailReceiverMarksTheUnreadMailWithTheSubjectRead() throws Exception {
		// The mailbox is loaded from example/mailbox.json, and the server's port is written into
		// the profile's root URL.
		GmailStandIn gmail = GmailStandIn.start(0, Paths.get("example/mailbox.json"));
		try {
			TestDatabase.property("/mailprofiles/orders/", "gmail.rootUrl", "http://127.0.0.1:" + gmail.getPort() + "/");
			TestDatabase.property("/mailprofiles/orders/", "gmail.accessToken", "token");
			Map<String, Object> params = new HashMap<>(Map.of("Profile", "orders", "UnreadSubject", "ORDER"));

			new MailReceiver().execute(params);

			assertEquals(List.of("INBOX"), gmail.getLabelIds("m1"));
			assertEquals(List.of("INBOX"), gmail.getLabelIds("m2"));
			// After the run, m1 and m2 hold only INBOX while m3 still holds UNREAD.
			assertEquals(List.of("INBOX", "UNREAD"), gmail.getLabelIds("m3"));
			params.put("UnreadSubject", "");
			assertThrows(IllegalArgumentException.class, () -> new MailReceiver().execute(params));
		} finally {
			// Stopping in finally frees the server's port even when an assertion fails.
			gmail.stop();
		}
	}
}

/*
 * Drives SendMsg through each sender against a local SMS gateway server that records the path and
 * query of every request. Before each test, the database and the recorded requests are cleared.
 * Gateway settings are then written for the claro, tigo-movistar and smsc profiles, all pointing
 * at that server. step builds step parameters with a default newObject. Each test checks the
 * recorded requests, or checks that none were made when the step fails.
 */
package biz.garrinor.businessbase.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.garrinor.businessbase.TestDatabase;
import biz.garrinor.businessbase.core.CoreBusinessBaseException;
import biz.garrinor.businessbase.msgsender.MsgSender;
import biz.garrinor.businessbase.msgsender.MultiDestinationMsgSender;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.SmsGatewayStandIn;
import standin.SmsGatewayStandIn.Request;

class SendMsgTest {

	/**
	 * The segments opa, gt and gw match, in lowercase, the operatorName, countryCode and
	 * gatewayName that step puts into every newObject.
	 */
	private static final String ENDPOINT_PATH = "/httpendpoint-mtsender/opa/Free/gt/gw/";
	private static final String PROPSBASED_PATH = "/propsbased-mtsender/opa/Free/gt/gw/";

	private static SmsGatewayStandIn gateway;
	private static String base;

	@BeforeAll
	static void start() throws IOException {
		gateway = SmsGatewayStandIn.start(0);
		base = "http://127.0.0.1:" + gateway.getPort();
	}

	@AfterAll
	static void stop() {
		gateway.stop();
	}

	@BeforeEach
	void setUp() {
		TestDatabase.reset();
		gateway.clear();
		TestDatabase.property("/msgsender/claro/", "gateway.host", base);
		TestDatabase.property("/msgsender/claro/", "gateway.defaultresource", "claro");
		// Both profiles get the same host, the kannel resource and the same credentials, and
		// gateway.endpoint points at /smsc.
		for (String path : new String[] { "/msgsender/tigo-movistar/", "/msgsender/smsc/" }) {
			TestDatabase.property(path, "gateway.host", base);
			TestDatabase.property(path, "gateway.endpoint", base + "/smsc");
			TestDatabase.property(path, "gateway.defaultresource", "kannel");
			TestDatabase.property(path, "gateway.username", "user");
			TestDatabase.property(path, "gateway.password", "pass");
		}
		// For destination 1234 under movistar-saca the resource becomes saca, which is why that
		// send goes to /saca.
		TestDatabase.property("/msgsender/tigo-movistar/movistar-saca/1234/", "gateway.defaultresource", "saca");
	}

	/**
	 * item holds names and values in turn, and they override the defaults; an odd count throws.
	 * params is copied, so an immutable Map.of can be passed.
	 */
	private static Map<String, Object> step(Map<String, Object> params, Object... item) {
		Map<String, Object> newObject = new HashMap<>(Map.of("Origin", "555", "Destination", "1234",
				"operatorName", "OpA", "countryCode", "GT", "gatewayName", "Gw"));
		for (int i = 0; i < item.length; i += 2) {
			newObject.put((String) item[i], item[i + 1]);
		}
		Map<String, Object> stepParams = new HashMap<>(params);
		stepParams.put("newObject", newObject);
		return stepParams;
	}

	private static Map<String, String> onlyQuery() {
		assertEquals(1, gateway.getRequests().size());
		return gateway.getRequests().get(0).query();
	}

	@Test
	void claroSendsOneGetPerTextWithIdsOfTheSubscription() {
		// Subscription 10, in country 502 with operator 7, is where idPais and idTelco come from.
		TestDatabase.execute("INSERT INTO subscription VALUES (10, 502, 7, NULL)");

		new SendMsg().execute(step(Map.of(), "Smsc", "Claro-GT", "subscriptionId", 10L, "MultiSmsText", "2",
				"SendMessage1", "first", "SendMessage2", "second", "transactionId", "t1"));

		List<Request> requests = gateway.getRequests();
		assertEquals(2, requests.size());
		assertEquals("/claro", requests.get(0).path());
		// Origin and Destination come out swapped: the step's 555 is sent as Destination.
		assertEquals(Map.of("Origin", "1234", "Destination", "555", "Message", "first", "MessageHeadr", "0",
				"transactionId", "t1", "idPais", "502", "idTelco", "7"), requests.get(0).query());
		// MultiSmsText 2 makes one request each for SendMessage1 and SendMessage2, in that order.
		assertEquals("second", requests.get(1).query().get("Message"));
	}

	@Test
	void tigoMovistarAndSacaSendCredentialsAndText() {
		new SendMsg().execute(step(Map.of(), "Smsc", "Tigo-GT", "SendMessage", "hola y adiós"));
		new SendMsg().execute(step(Map.of(), "Smsc", "Movistar-Saca", "SendMessage", "saca"));

		List<Request> requests = gateway.getRequests();
		assertEquals("/kannel", requests.get(0).path());
		// The accented text reaches the server intact, and smsc is the Smsc value in lowercase.
		assertEquals(Map.of("username", "user", "password", "pass", "from", "1234", "to", "555", "text",
				"hola y adiós", "smsc", "tigo-gt", "coding", "0", "mclass", "1"), requests.get(0).query());
		assertEquals("/saca", requests.get(1).path());
		assertEquals("movistar-saca", requests.get(1).query().get("smsc"));
	}

	@Test
	void httpEndpointSendsFixedAndVariableParamsWithTheText() {
		TestDatabase.property(ENDPOINT_PATH, "endpoint.url", base + "/mt");
		TestDatabase.property(ENDPOINT_PATH, "endpoint.urlparam.service", "news");
		TestDatabase.property(ENDPOINT_PATH, "endpoint.urlparamvar.msisdn", "Destination");
		TestDatabase.property(ENDPOINT_PATH, "endpoint.urlparammessage", "sms");

		// The Parameter is trimmed before it is sent.
		new SendMsg().execute(step(Map.of("SenderName", "HttpEndpointSender", "Parameter", " hello "),
				"Msisdn", "50212345678"));

		assertEquals("/mt", gateway.getRequests().get(0).path());
		// service is fixed, msisdn takes the step's Msisdn, and urlparammessage renames the text
		// parameter to sms.
		assertEquals(Map.of("service", "news", "msisdn", "50212345678", "sms", "hello"), onlyQuery());
	}

	@Test
	void httpEndpointRefusesAnotherMethodBeforeAnyRequest() {
		TestDatabase.property(ENDPOINT_PATH, "endpoint.url", base + "/mt");
		TestDatabase.property(ENDPOINT_PATH, "endpoint.method", "POST");

		// The method is checked before the URL is called, so the gateway records nothing.
		assertThrows(CoreBusinessBaseException.class, () -> new SendMsg()
				.execute(step(Map.of("SenderName", "HttpEndpointSender", "Parameter", "hello"))));
		assertTrue(gateway.getRequests().isEmpty());
	}

	@Test
	void propertiesBasedSenderDelegatesWithItsPathAndRefusesItself() {
		// The properties-based sender reads senderName under its own path and hands that path to
		// HttpEndpointSender, which finds endpoint.url there.
		TestDatabase.property(PROPSBASED_PATH, "senderName", "HttpEndpointSender");
		TestDatabase.property(PROPSBASED_PATH, "endpoint.url", base + "/props");
		Map<String, Object> params = Map.of("SenderName", "PropertiesBasedSender", "Parameter", "hello");

		new SendMsg().execute(step(params));
		assertEquals("/props", gateway.getRequests().get(0).path());
		// With no urlparammessage set, the text goes out as the text parameter.
		assertEquals(Map.of("text", "hello"), onlyQuery());

		// Once the sender names itself, the delegation becomes a loop, and it is refused with this
		// message.
		TestDatabase.execute("UPDATE configuration_property SET property_value = 'PropertiesBasedSender' "
				+ "WHERE name = 'senderName'");
		CoreBusinessBaseException error = assertThrows(CoreBusinessBaseException.class,
				() -> new SendMsg().execute(step(params)));
		assertEquals("cyclical calling can happen", error.getMessage());
	}

	@Test
	void configuredSenderAndStrategyAreUsedByName() {
		// Beans configured under /msgSenders/ and /msgDiscoveryStrategies/ win over built-in ones
		// of the same name; here SIMPLE is mapped to the properties strategy.
		TestDatabase.property("/msgSenders/", "SmscSMSSender", "biz.garrinor.businessbase.smssender.SmscSMSSender");
		TestDatabase.property("/msgDiscoveryStrategies/", "SIMPLE",
				"biz.garrinor.businessbase.msgdiscovery.PropertyStrategyPartialFactory");
		TestDatabase.property("/automessages/smsc-gt/", "greeting", "configured hello");

		new SendMsg().execute(step(Map.of("SenderName", "SmscSMSSender", "Parameter", "greeting"),
				"Smsc", "SMSC-GT", "SendMessage", "not this one"));

		assertEquals("/smsc", gateway.getRequests().get(0).path());
		// The text is the greeting property under /automessages/smsc-gt/, not SendMessage, because
		// SIMPLE now reads properties.
		assertEquals("configured hello", onlyQuery().get("text"));
		assertEquals("smsc-gt", onlyQuery().get("smsc"));
	}

	@Test
	void multiDestinationSendsToEachAndRestoresTheDestination() {
		// Wraps whatever sender SendMsg would build in MultiDestinationMsgSender.
		SendMsg handler = new SendMsg() {
			@Override
			protected MsgSender makeSender(String senderName, String parameter) {
				return new MultiDestinationMsgSender(super.makeSender(senderName, parameter));
			}
		};
		// ReverseSourceAndDestination false keeps Destination as the to value. a;;b holds two
		// destinations with an empty one between them.
		Map<String, Object> params = step(Map.of("ReverseSourceAndDestination", "false", "Parameter", "hi"),
				"Smsc", "tigo", "Origin", "1234", "Destination", "a;;b");

		handler.execute(params);

		assertEquals(2, gateway.getRequests().size());
		assertEquals("a", gateway.getRequests().get(0).query().get("to"));
		assertEquals("b", gateway.getRequests().get(1).query().get("to"));
		// After sending, the newObject holds the original Destination again.
		assertEquals("a;;b", ((Map<?, ?>) params.get("newObject")).get("Destination"));
	}

	@Test
	void anUnknownSmscOrAStepWithoutTextThrowsBeforeAnyRequest() {
		CoreBusinessBaseException noRoute = assertThrows(CoreBusinessBaseException.class,
				() -> new SendMsg().execute(step(Map.of(), "Smsc", "other", "SendMessage", "x")));
		assertEquals("Can't find exit route", noRoute.getMessage());

		// claro with no SendMessage has no text to send.
		assertThrows(CoreBusinessBaseException.class, () -> new SendMsg().execute(step(Map.of(), "Smsc", "claro")));
		assertTrue(gateway.getRequests().isEmpty());
	}
}

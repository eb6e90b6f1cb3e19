/*
 * Checks the two discovery strategies the factory makes by name. SIMPLE takes texts from the
 * message map and PROPERTIES takes them from configuration under the given base. Any other name,
 * with case counted, throws.
 */
package biz.garrinor.businessbase.msgdiscovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import biz.garrinor.businessbase.TestDatabase;
import biz.garrinor.businessbase.core.CoreBusinessBaseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MsgDiscoveryStrategyFactoryTest {

	private final MsgDiscoveryStrategyFactory factory = new MsgDiscoveryStrategyFactory();

	@BeforeEach
	void setUp() {
		TestDatabase.reset();
	}

	@Test
	void simpleReadsTheNumberedTextsAndFallsBackToTheParameter() {
		MessageDiscoveryStrategy simple = factory.make("SIMPLE", "automessages");
		Map<String, Object> message = new HashMap<>(Map.of("MultiSmsText", "3", "SendMessage", "ignored",
				"SendMessage1", "one", "SendMessage2", "", "SendMessage3", "three"));

		// MultiSmsText 3 reads SendMessage1 to SendMessage3, skips the empty second one and
		// ignores SendMessage itself. With no texts at all, the parameter becomes the one text.
		assertEquals(List.of("one", "three"), List.copyOf(simple.discover(message, "fallback")));
		assertEquals(List.of("fallback"), List.copyOf(simple.discover(new HashMap<>(), "fallback")));
	}

	@Test
	void propertiesReadsTheNamedPropertyOfSmscAndDestination() {
		TestDatabase.property("/automessages/claro/", "welcome", "generic welcome");
		TestDatabase.property("/automessages/claro/1234/", "welcome", "welcome to 1234");
		TestDatabase.property("/automessages/claro/", "bye", "generic bye");
		MessageDiscoveryStrategy properties = factory.make("PROPERTIES", "automessages");
		Map<String, Object> message = Map.of("Smsc", "CLARO", "Destination", "1234");

		// Smsc is lowercased. A property under the destination's path wins over the smsc's own,
		// which still serves bye, and a missing name gives no texts.
		assertEquals(List.of("welcome to 1234"), List.copyOf(properties.discover(message, "welcome")));
		assertEquals(List.of("generic bye"), List.copyOf(properties.discover(message, "bye")));
		assertEquals(List.of(), List.copyOf(properties.discover(message, "missing")));
	}

	@Test
	void anUnknownStrategyThrows() {
		// Names match exactly, so lowercase simple is unknown.
		assertThrows(CoreBusinessBaseException.class, () -> factory.make("simple", "automessages"));
	}
}

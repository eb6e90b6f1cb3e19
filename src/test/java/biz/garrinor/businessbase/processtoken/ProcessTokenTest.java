/*
 * Checks how DefaultSubscriptionProcessToken resolves route, country, operator and subscriptions
 * from the ids in its map, and how loads override that. Also checks how alternative configuration
 * keys fall back, and that billing tokens share one record through the map. Each test starts from
 * the rows written in setUp.
 */
package biz.garrinor.businessbase.processtoken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.garrinor.billing.entity.Billing;
import biz.garrinor.businessbase.TestDatabase;
import biz.garrinor.codsus.entity.Route;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProcessTokenTest {

	@BeforeEach
	void setUp() {
		TestDatabase.reset();
		TestDatabase.execute("INSERT INTO country (id) VALUES (502), (503)");
		TestDatabase.execute("INSERT INTO operator (id) VALUES (7), (8)");
		TestDatabase.execute("INSERT INTO route VALUES (1, 'claro-gt', 502, 7)");
		// Subscription 10 has parent 9, which has no parent, and subscriber 20 holds subscription
		// 10.
		TestDatabase.execute("INSERT INTO subscription VALUES (9, 503, 8, NULL), (10, 503, 8, 9)");
		TestDatabase.execute("INSERT INTO subscriber VALUES (20, 10)");
		TestDatabase.execute("INSERT INTO shortcode (id) VALUES (30)");
	}

	@Test
	void theRouteOfTheSmscGivesCountryAndOperatorBeforeTheSubscription() {
		Map<String, Object> map = new HashMap<>(Map.of("Smsc", "claro-gt", "subscriptionId", "10"));
		SubscriptionProcessToken token = new DefaultSubscriptionProcessToken(map);

		// Route 1 wins over subscription 10, whose country is 503 and operator 8, and the id given
		// as the string "10" is still read.
		assertEquals(1, token.getRoute().getId());
		assertEquals(502, token.getCountry().getId());
		// A fresh token also takes the operator from the route.
		assertEquals(7, new DefaultSubscriptionProcessToken(map).getOperator().getId());
	}

	@Test
	void withoutARouteTheSubscriberLeadsToSubscriptionCountryOperatorAndParent() {
		SubscriptionProcessToken token = new DefaultSubscriptionProcessToken(
				new HashMap<>(Map.of("Smsc", "unknown", "subscriberId", 20L)));

		assertNull(token.getRoute());
		assertEquals(10, token.getSubscription().getId());
		assertEquals(503, token.getCountry().getId());
		assertEquals(8, token.getOperator().getId());
		assertEquals(9, token.getParentSubscription().getId());
		// Subscription 9 has a null parent, and an Integer id works the same as a Long.
		assertNull(new DefaultSubscriptionProcessToken(new HashMap<>(Map.of("subscriptionId", 9)))
				.getParentSubscription());
	}

	@Test
	void loadsReplaceWhatTheGettersWouldResolve() {
		SubscriptionProcessToken token = new DefaultSubscriptionProcessToken(new HashMap<>(Map.of("Smsc", "claro-gt")));
		Route route = new Route(2, "other", 503, 8);
		token.loadRoute(route);

		assertSame(route, token.getRoute());
		// An unknown id loads nothing and clears the route, so the getter no longer falls back to
		// the smsc's route.
		assertNull(token.loadRoute(99));
		assertNull(token.getRoute());
		assertNull(token.getShortcode());
		assertEquals(30, token.loadShortcode(30).getId());
		assertEquals(20, token.loadSubscriber(20).getId());
		assertEquals(9, token.loadSubscription(9).getId());
		assertEquals(30, token.getShortcode().getId());
	}

	@Test
	void alternativeConfigurationFallsBackToThePartBeforeThePercent() {
		SubscriptionProcessToken token = new DefaultSubscriptionProcessToken(new HashMap<>());
		Map<String, Object> general = Map.of("k", "general");
		Map<String, Object> specific = Map.of("k", "specific");
		token.setAltConfiguration(Map.of("a", general, "cd", specific));

		// c%d finds the key cd, while a%b, with no ab key, finds a, the part before the percent.
		// x%y finds neither and gets an empty map.
		assertEquals(general, token.getAltConfiguration("a%b"));
		assertEquals(specific, token.getAltConfiguration("c%d"));
		assertTrue(token.getAltConfiguration("x%y").isEmpty());
	}

	@Test
	void billingWrappersOverOneMapShareTheRecordAndParseItsJson() {
		Map<String, Object> map = new HashMap<>();
		// With nothing stored, the data is an empty map.
		assertTrue(new DefaultBillingProcessToken(map).getLastBillingData().isEmpty());
		Billing billing = new Billing();
		billing.setJsonData("{\"amount\":5,\"currency\":\"GTQ\"}");
		new DefaultBillingProcessToken(map).setLastBillingRecord(billing);
		BillingProcessToken other = new DefaultBillingProcessToken(map);

		// The record lives in the shared map, so a third wrapper sees the one stored through the
		// second, and the JSON number 5 comes back as a Long.
		assertSame(billing, other.getLastBillingRecord());
		assertEquals("GTQ", other.getLastBillingData().get("currency"));
		assertEquals(5L, other.getLastBillingData().get("amount"));
	}
}

/*
 * Checks the commons helpers one at a time: URL query building, word replacement from a
 * configuration string, the provider that shares replacers, and the cache singleton.
 */
package biz.garrinor.businessbase.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class CommonsTest {

	@Test
	void queryBuilderJoinsPairsAndEncodesSpaceAndPlus() {
		String query = new UrlQueryBuilder().add("text", "a b+c").add("count", 2.7).add("name", "ñ").get();

		// The count 2.7 comes out as 2, cut rather than rounded, and ñ comes out as a single
		// escaped byte.
		assertEquals("text=a%20b%2Bc&count=2&name=%F1", query);
	}

	@Test
	void wordReplacerIgnoresMalformedItemsAndMatchesWithoutCase() {
		// Items split on ';'. In yes:si,,OK the word before ':' replaces each ','-separated word
		// after it, and the empty one is skipped. a:b:c, no:, :x and alone add nothing, so b, x
		// and alone come back as given, just as any word does with an empty configuration.
		WordReplacer replacer = new WordReplacer("yes:si,,OK;alone;a:b:c;no:;:x;yes2:y");

		assertEquals("yes", replacer.findReplacement("ok"));
		assertEquals("yes", replacer.findReplacement("SI"));
		assertEquals("yes2", replacer.findReplacement("Y"));
		assertEquals("b", replacer.findReplacement("b"));
		assertEquals("x", replacer.findReplacement("x"));
		assertEquals("alone", replacer.findReplacement("alone"));
		assertEquals("any", new WordReplacer("").findReplacement("any"));
	}

	@Test
	void wordReplacerProviderKeepsOneReplacerPerConfiguration() {
		WordReplacerProvider provider = new WordReplacerProvider();
		WordReplacer first = provider.getById("yes:si");

		// A second provider hands back the same replacer, so the cache outlives any one provider.
		assertSame(first, new WordReplacerProvider().getById("yes:si"));
		assertNotSame(first, provider.getById("no:nada"));
	}

	@Test
	void businessCacheSetsGetsAndRemoves() {
		BusinessCache cache = BusinessCache.getInstance();
		cache.set("key", "value");

		assertEquals("value", cache.get("key"));
		cache.remove("key");
		assertNull(cache.get("key"));
	}
}

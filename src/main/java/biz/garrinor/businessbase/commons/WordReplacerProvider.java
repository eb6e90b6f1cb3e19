/*
 * Hands out a WordReplacer per spec string, shared through BusinessCache under a key built from
 * the class name and the spec. Calls within ten minutes reuse the parsed instance; later calls
 * parse the spec again.
 */
package biz.garrinor.businessbase.commons;

public class WordReplacerProvider {
	
	private static final String REPLACEMENTS = "REPLACEMENTS";
	
	/**
	 * The recheck inside this synchronized method means concurrent misses on one provider build
	 * once. The lock is per provider object, not shared across providers.
	 */
	private synchronized WordReplacer loadReplacements(String cacheId, String replacements) {
		
		BusinessCache cache = BusinessCache.getInstance();
		
		WordReplacer wordReplacer = (WordReplacer) cache.get(cacheId);
		
		if (wordReplacer == null) {
			wordReplacer = new WordReplacer(replacements);
			cache.set(cacheId, wordReplacer);
		}
		
		return wordReplacer;
		
	}
	
	public WordReplacer getById(String replacements) {
		
		BusinessCache cache = BusinessCache.getInstance();
		
		// Example: spec "a:b" gives the key
		// "biz.garrinor.businessbase.commons.WordReplacerProvider_REPLACEMENTS_a:b".
		String cacheId = getClass().getName() + "_" + REPLACEMENTS + "_" + replacements;
		
		WordReplacer wordReplacer = (WordReplacer) cache.get(cacheId);
		
		if (wordReplacer == null) {
			wordReplacer = loadReplacements(cacheId, replacements);
		}
		
		return wordReplacer;
		
	}

}

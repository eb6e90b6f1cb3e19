package biz.garrinor.businessbase.commons;

public class WordReplacerProvider {
	
	private static final String REPLACEMENTS = "REPLACEMENTS";
	
	/**
	 * The recheck under this provider's lock stops callers sharing one provider from building the
	 * same replacer twice.
	 */
	private synchronized WordReplacer loadReplacements(String cacheId, String replacements) {
		
		BusinessCache cache = BusinessCache.getInstance();
		
		WordReplacer temp = (WordReplacer) cache.get(cacheId);
		
		if (temp == null) {
			temp = new WordReplacer(replacements);
			cache.set(cacheId, temp);
		}
		
		return temp;
		
	}
	
	public WordReplacer getById(String replacements) {
		
		BusinessCache cache = BusinessCache.getInstance();
		
		// The key includes the whole configuration string, so each distinct configuration has its
		// own replacer, rebuilt once the cache entry expires.
		String cacheId = getClass().getName() + "_" + REPLACEMENTS + "_" + replacements;
		
		WordReplacer temp = (WordReplacer) cache.get(cacheId);
		
		if (temp == null) {
			temp = loadReplacements(cacheId, replacements);
		}
		
		return temp;
		
	}

}

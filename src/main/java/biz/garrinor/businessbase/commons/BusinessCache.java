/*
 * Keeps values under string keys in one shared, lazily created instance, stamping each entry with
 * the time it was stored. Reads of entries ten minutes old or older return null, the same as a
 * missing key. The backing concurrent map is also created lazily, on the first set, get or remove.
 * Expired entries stay in the map until they are overwritten or removed.
 */
package biz.garrinor.businessbase.commons;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * class that represent a "simple cache" by name and configuration value to get info in a consistent
 * and "easy way". It is supposed to be used INTERNALLY by the library by now
 * 
 */

public class BusinessCache {

    private Map<String, CacheRecord> cache;

    private static BusinessCache instance;

    /**
     * 1000 * 60 * 10 = 600000 ms, which is ten minutes.
     */
    private static final long MAXTIME_MS = 1000 * 60 * 10;

    private BusinessCache() {
	}

	private final class CacheRecord {

    	private Object value;

    	private Date time;

		public CacheRecord(Object value) {
			this.value = value;
			this.time = new Date();
		}

		public Date getTime() {
			return time;
		}

		public Object getValue() {
			return value;
		}

    }

    private static synchronized void loadInstance() {

        // Rechecked under the class lock so that two threads that both saw null in getInstance
        // still create a single instance.
        if (instance == null) {
            instance = new BusinessCache();
        }

    }

	public static BusinessCache getInstance() {
		if (instance == null ) {
            loadInstance();
        }
		return instance;
	}

    public void remove(String key) {
    	getCache().remove(key);
    }

    public void set(String key, Object value) {
    	getCache().put(key, new CacheRecord(value));
    }

    public Object get(String key) {
    	CacheRecord record = getCache().get(key);

    	// A stored null value also reads back as null, so callers can't tell it from an absent
    	// key.
    	if (record == null) {
    		return null;
    	}

    	// Example: stored at t and read at t + 600000 gives elapsed equal to MAXTIME_MS, so the
    	// boundary already counts as expired.
    	long elapsed = (new Date()).getTime()-record.getTime().getTime();
    	if (elapsed>=MAXTIME_MS) {
    		return null;
    	}

    	return record.getValue();
    }

    private synchronized void loadCache() {

    	// Same recheck under the instance lock, so concurrent first callers share one map.
    	if (cache == null ) {
			cache = new ConcurrentHashMap<String, BusinessCache.CacheRecord>();
		}

    }

	private Map<String, CacheRecord> getCache() {
		if (cache == null ) {
			loadCache();
		}
		return cache;
	}
}

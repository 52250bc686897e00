/*
 * Keeps process-wide named caches: getIns returns the same instance for each name, creating it on
 * first use. Each instance pairs a value map with an expiry-time map, and both are guarded by the
 * instance lock.
 */
package util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Named in-memory caches whose entries expire a given number of seconds after they are put.
 */
public class TimerCache {
    static final Map<String, TimerCache> caches = new HashMap<String, TimerCache>();

    final Map<String, Object> values = new HashMap<String, Object>();
    final Map<String, Long> expiry = new HashMap<String, Long>();

    public static synchronized TimerCache getIns(String name) {
        TimerCache cache = caches.get(name);
        if (cache == null) {
            cache = new TimerCache();
            caches.put(name, cache);
        }
        return cache;
    }

    public synchronized Object get(String key) {
        Long until = expiry.get(key);
        // Expired or unknown keys are purged on read, so an entry stays in memory until the first
        // get after its deadline.
        if (until == null || until < System.currentTimeMillis()) {
            values.remove(key);
            expiry.remove(key);
            return null;
        }
        return values.get(key);
    }

    public synchronized void put(String key, Object value, int seconds) {
        values.put(key, value);
        expiry.put(key, System.currentTimeMillis() + seconds * 1000L);
    }
}

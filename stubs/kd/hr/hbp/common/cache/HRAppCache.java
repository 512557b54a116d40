/* Stand-in for a sibling HR module (kd.hr.hbp): in-memory application caches by app. */
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HRAppCache implements IHRAppCache {
    private static final Map<String, HRAppCache> CACHES = new ConcurrentHashMap<>();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static IHRAppCache get(String appId) {
        return CACHES.computeIfAbsent(appId, k -> new HRAppCache());
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}

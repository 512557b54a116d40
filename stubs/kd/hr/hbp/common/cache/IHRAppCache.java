/* Stand-in for a sibling HR module (kd.hr.hbp): an application cache. */
package kd.hr.hbp.common.cache;

public interface IHRAppCache {
    void put(String key, Object value);
}

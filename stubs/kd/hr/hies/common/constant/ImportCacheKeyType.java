/* Stand-in for a sibling HR module (kd.hr.hies): the kinds of task cache keys. */
package kd.hr.hies.common.constant;

public enum ImportCacheKeyType {
    EXPORT
}

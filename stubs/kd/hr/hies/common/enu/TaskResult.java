/* Stand-in for a sibling HR module (kd.hr.hies): task results. */
package kd.hr.hies.common.enu;

public enum TaskResult {
    SUCCESS, FAIL
}

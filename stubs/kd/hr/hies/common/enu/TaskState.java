/* Stand-in for a sibling HR module (kd.hr.hies): task states. */
package kd.hr.hies.common.enu;

public enum TaskState {
    FINISHED, TERMINATED
}

/* Stand-in for a sibling HR module (kd.hr.hies): thread settings, read from system properties (the data file's settings). */
package kd.hr.hies.common.constant;

import java.util.LinkedHashMap;
import java.util.Map;

public class MCConfigConstant {
    public static int getTaskDispatcherMaxThread() {
        return Integer.getInteger("taskDispatcherMaxThread", 4);
    }

    public static int getWorkerMaxThread() {
        return Integer.getInteger("workerMaxThread", 4);
    }

    public static boolean debugOffLineTask() {
        return Boolean.getBoolean("debugOffLineTask");
    }

    public static Map<String, Object> getAllConfigInfo() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("taskDispatcherMaxThread", getTaskDispatcherMaxThread());
        m.put("workerMaxThread", getWorkerMaxThread());
        m.put("debugOffLineTask", debugOffLineTask());
        return m;
    }
}

/* Stand-in for a sibling HR module (kd.hr.hies): writes task results to the task record. */
package kd.hr.hies.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hies.common.dto.TaskInfo;

public class TaskInfoHelper {
    /** Elapsed time in whole seconds, e.g. "1h2m5s". */
    public static String costTimeIgnoreMs(Long end, Long start) {
        long s = (end - start) / 1000;
        return (s >= 3600 ? s / 3600 + "h" : "") + (s >= 60 ? s % 3600 / 60 + "m" : "") + s % 60 + "s";
    }

    public static void doUpdate(TaskInfo info) {
        DynamicObject task = TaskService.task(info.getId());
        task.set("status", info.getStatus() == null ? null : info.getStatus().name());
        task.set("result", info.getResult() == null ? null : info.getResult().name());
        task.set("progress", info.getProgress());
        task.set("totalamount", info.getTotalamount());
        task.set("sucamount", info.getSucamount());
        task.set("failamount", info.getFailamount());
        task.set("etime", info.getEtime());
        task.set("inttime", info.getInttime());
        task.set("totalcost", info.getTotalcost());
        task.set("downloadfileurl", info.getDownloadfileurl());
        task.set("performancelog", info.getPerformancelog());
        task.set("systemerrlog", info.getSystemerrlog());
        task.set("pluginrunlog", info.getPluginrunlog());
    }
}

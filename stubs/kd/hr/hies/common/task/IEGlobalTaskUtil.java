/* Stand-in for a sibling HR module (kd.hr.hies): reports task progress to the task record and the app cache. */
package kd.hr.hies.common.task;

import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.util.MethodUtil;

public class IEGlobalTaskUtil {
    public static void feedbackProgress(String taskId, int progress, ImportCacheKeyType type) {
        HRAppCache.get("hies").put(MethodUtil.getTaskCachePath(taskId, type, "progress"), progress);
        kd.host.Store.query("hies_taskinfo", new kd.bos.orm.query.QFilter[]{new kd.bos.orm.query.QFilter("id", "=", Long.valueOf(taskId))}, null)
                .forEach(t -> t.set("progress", progress));
    }
}

/* Stand-in for a sibling HR module (kd.hr.hies): task records in the store's "hies_taskinfo" entity. */
package kd.hr.hies.business;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.host.Store;

public class TaskService {
    static DynamicObject task(Long id) {
        return Store.query("hies_taskinfo", new QFilter[]{new QFilter("id", "=", id)}, null).stream().findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no task " + id));
    }

    public static long saveTaskParams(Map<String, Object> params) {
        DynamicObject task = Store.add("hies_taskinfo");
        task.set("creator", RequestContext.get().getCurrUserId());
        task.set("status", "WAITING");
        task.set("progress", 0);
        task.set("retrynum", 0);
        task.set("reqparam", JSON.toJSONString(params));
        return (Long) task.getPkValue();
    }

    public static void updateTaskAFOOTStatus(Long id) {
        task(id).set("status", "AFOOT");
    }

    public static DynamicObject getSomeAttrsById(Long id) {
        return task(id).copy();
    }

    public static void updateTaskExceptionFinished(Long id, int retrynum, String msg) {
        DynamicObject task = task(id);
        task.set("status", "FINISHED");
        task.set("result", "FAIL");
        task.set("retrynum", retrynum);
        task.set("errmsg", msg);
    }

    public static void updateTaskRetryInfo(Long id, int retrynum) {
        task(id).set("retrynum", retrynum);
    }

    public static void updateTaskScheduleStatus(Long id, String status) {
        task(id).set("schedulestatus", status);
    }
}

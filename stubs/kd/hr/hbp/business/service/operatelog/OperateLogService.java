/* Stand-in for a sibling HR module (kd.hr.hbp): records operation log entries in the store. */
package kd.hr.hbp.business.service.operatelog;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.host.Store;

public class OperateLogService {
    public static void commonWriteLog(String opName, String opDesc, String formId, String appId) {
        DynamicObject log = Store.add("hbp_operatelog");
        log.set("creator", RequestContext.get() == null ? null : RequestContext.get().getUserId());
        log.set("opname", opName);
        log.set("opdesc", opDesc);
        log.set("formid", formId);
        log.set("appid", appId);
    }
}

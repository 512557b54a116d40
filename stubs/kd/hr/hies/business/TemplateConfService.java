/* Stand-in for a sibling HR module (kd.hr.hies): export templates held in the store. */
package kd.hr.hies.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TemplateConfService {
    public static DynamicObject load(Long tplId) {
        return BusinessDataServiceHelper.loadSingle("hies_tpl", new QFilter[]{new QFilter("id", "=", tplId)});
    }
}

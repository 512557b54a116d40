/* Stand-in for a sibling HR module (kd.hr.hies): field permission rules of a form, from the data file's "fieldRules". */
package kd.hr.hies.common.util;

import kd.bos.permission.api.FieldControlRules;
import kd.host.Store;

public class SensitiveFiledUtil {
    public static FieldControlRules getFieldControlRulesByForm(String appId, String formId) {
        FieldControlRules rules = new FieldControlRules();
        rules.getCanNotReadFields().addAll(Store.fieldRules(formId));
        return rules;
    }
}

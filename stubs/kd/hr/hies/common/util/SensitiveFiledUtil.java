/* Stand-in for a sibling HR module (kd.hr.hies): field permission rules of a form (none are restricted here). */
package kd.hr.hies.common.util;

import kd.bos.permission.api.FieldControlRules;

public class SensitiveFiledUtil {
    public static FieldControlRules getFieldControlRulesByForm(String appId, String formId) {
        return new FieldControlRules();
    }
}

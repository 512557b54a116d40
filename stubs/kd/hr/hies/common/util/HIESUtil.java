/* Stand-in for a sibling HR module (kd.hr.hies): legal sheet names. */
package kd.hr.hies.common.util;

import kd.hr.hies.common.constant.HIESConstant;

public class HIESUtil {
    /** Drops characters Excel forbids and keeps at most 31 characters. */
    public static String getLegalSheetName(String name, String tmpltype) {
        String legal = HIESConstant.SpecCharPattern.matcher(name).replaceAll("");
        return legal.length() > 31 ? legal.substring(0, 31) : legal;
    }
}

/* Stand-in for a sibling HR module (kd.hr.hies): characters not allowed in file and sheet names. */
package kd.hr.hies.common.constant;

import java.util.regex.Pattern;

public interface HIESConstant {
    Pattern SpecCharPattern = Pattern.compile("[\\\\/:*?\"<>|\\[\\]]");
}

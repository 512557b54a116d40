/* Stand-in for the host platform (kd.bos): string helpers. */
package kd.bos.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Splits at any of the separators; trims the parts when asked. */
    public static String[] split(String s, boolean trim, char[] seps) {
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (new String(seps).indexOf(c) >= 0) {
                parts.add(trim ? cur.toString().trim() : cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        parts.add(trim ? cur.toString().trim() : cur.toString());
        return parts.toArray(new String[0]);
    }
}

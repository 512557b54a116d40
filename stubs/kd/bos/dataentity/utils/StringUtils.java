/* Stand-in for the host platform (kd.bos): string helpers. */
package kd.bos.dataentity.utils;

import java.util.Arrays;
import java.util.stream.Collectors;

public class StringUtils {
    public static boolean isBlank(Object o) {
        return o == null || o.toString().trim().isEmpty();
    }

    public static String join(Object[] items, String sep) {
        return Arrays.stream(items).map(String::valueOf).collect(Collectors.joining(sep));
    }
}

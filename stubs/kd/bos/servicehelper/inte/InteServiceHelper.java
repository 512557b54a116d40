/* Stand-in for the host platform (kd.bos): the user's display format. */
package kd.bos.servicehelper.inte;

import kd.bos.entity.format.FormatObject;

public class InteServiceHelper {
    public static FormatObject getUserFormat(long userId) {
        return new FormatObject();
    }
}

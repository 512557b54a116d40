/*
 * Resource ids of the export texts.
 */
package kd.hr.expt.common.enu;

public enum HiesExportRes {
    EntityPwdEdit_1,
    EntityPwdEdit_2;

    public String resId() {
        return name();
    }
}

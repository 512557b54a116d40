/* Stand-in for a sibling HR module (kd.hr.hies): operation types of import/export tasks. */
package kd.hr.hies.common.enu;

public enum OprType {
    EXPORT("export");

    private final String value;

    OprType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

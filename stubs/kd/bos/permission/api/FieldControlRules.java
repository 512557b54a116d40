/* Stand-in for the host platform (kd.bos): the field permission rules of a form. */
package kd.bos.permission.api;

import java.util.HashSet;
import java.util.Set;

public class FieldControlRules {
    private final Set<String> canNotReadFields = new HashSet<>();

    public Set<String> getCanNotReadFields() {
        return canNotReadFields;
    }
}

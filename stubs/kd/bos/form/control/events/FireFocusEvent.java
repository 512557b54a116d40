/* Stand-in for the host platform (kd.bos): the focus event of an input. */
package kd.bos.form.control.events;

import java.util.EventObject;

public class FireFocusEvent extends EventObject {
    public FireFocusEvent(Object source) {
        super(source);
    }
}

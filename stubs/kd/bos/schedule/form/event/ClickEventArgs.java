/* Stand-in for the host platform (kd.bos): the click on a schedule task entry. */
package kd.bos.schedule.form.event;

import java.util.EventObject;

public class ClickEventArgs extends EventObject {
    public ClickEventArgs(Object source) {
        super(source);
    }
}

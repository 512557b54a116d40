/* Stand-in for the host platform (kd.bos): a form event. */
package kd.bos.form.events;

import java.util.EventObject;

public class LoadCustomControlMetasArgs extends EventObject {
    public LoadCustomControlMetasArgs(Object source) {
        super(source);
    }
}

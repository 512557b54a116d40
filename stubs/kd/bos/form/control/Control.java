/* Stand-in for the host platform (kd.bos): a form control with a key and click listeners; click() is the user's click. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.function.Consumer;

public class Control {
    private final String key;
    private final List<Consumer<EventObject>> clickListeners = new ArrayList<>();

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(Consumer<EventObject> listener) {
        clickListeners.add(listener);
    }

    public void click() {
        clickListeners.forEach(l -> l.accept(new EventObject(this)));
    }
}

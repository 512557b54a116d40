/* Stand-in for the host platform (kd.bos): a text field. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.InputFocusListener;

public class TextEdit extends Control {
    private final List<InputFocusListener> focusListeners = new ArrayList<>();

    public TextEdit(String key) {
        super(key);
    }

    /**
     * This stub only stores listeners and never calls them, unlike the platform on focus.
     */
    public void addInputFocusListener(InputFocusListener l) {
        focusListeners.add(l);
    }
}

/* Stand-in for the host platform (kd.bos): listens to input focus. */
package kd.bos.form.control.events;

public interface InputFocusListener {
    void inputFocus(FireFocusEvent e);
}

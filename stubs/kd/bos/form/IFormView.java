/* Stand-in for the host platform (kd.bos): a form view. */
package kd.bos.form;

import kd.bos.form.control.Control;

public interface IFormView {
    String getPageId();

    FormShowParameter getFormShowParameter();

    Control getControl(String key);

    <T> T getService(Class<T> type);

    Object getValue(String key);

    void setValue(String key, Object value);

    void setVisible(Boolean visible, String... keys);

    void showTipNotification(String tip);

    void showForm(FormShowParameter parameter);

    void sendFormAction(IFormView view);

    void close();
}

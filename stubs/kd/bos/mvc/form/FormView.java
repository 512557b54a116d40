/* Stand-in for the host platform (kd.bos): a form view that keeps its controls, values, visibility, tips and shown forms for the host to read. */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.FormViewPluginProxy;

public class FormView implements IFormView, IFormController {
    private final String pageId;
    private final FormShowParameter formShowParameter;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<IFormView> formActions = new ArrayList<>();
    private final FormViewPluginProxy pluginProxy;
    private boolean closed;

    public FormView(String pageId, FormShowParameter formShowParameter, FormViewPluginProxy pluginProxy) {
        this.pageId = pageId;
        this.formShowParameter = formShowParameter;
        this.pluginProxy = pluginProxy;
    }

    public void addControl(Control control) { controls.put(control.getKey(), control); }
    public String getPageId() { return pageId; }
    public FormShowParameter getFormShowParameter() { return formShowParameter; }
    public Control getControl(String key) { return controls.get(key); }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == FormViewPluginProxy.class) {
            return (T) pluginProxy;
        }
        return type.isInstance(this) ? (T) this : null;
    }

    public void registerListener() { }
    public Object getValue(String key) { return values.get(key); }
    public void setValue(String key, Object value) { values.put(key, value); }

    public void setVisible(Boolean v, String... keys) {
        for (String k : keys) {
            visible.put(k, v);
        }
    }

    public boolean isVisible(String key) { return visible.getOrDefault(key, true); }
    /**
     * The platform shows the tip to the user; this stub only keeps it for getTips.
     */
    public void showTipNotification(String tip) { tips.add(tip); }
    public List<String> getTips() { return tips; }
    /**
     * The platform opens this form; this stub only records its parameter for getShownForms.
     */
    public void showForm(FormShowParameter p) { shownForms.add(p); }
    public List<FormShowParameter> getShownForms() { return shownForms; }
    public void sendFormAction(IFormView view) { formActions.add(view); }
    public List<IFormView> getFormActions() { return formActions; }
    /**
     * The platform closes the page; this stub only sets the flag isClosed reads.
     */
    public void close() { closed = true; }
    public boolean isClosed() { return closed; }
}

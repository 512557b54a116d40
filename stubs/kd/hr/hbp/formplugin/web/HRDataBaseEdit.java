/* Stand-in for a sibling HR module (kd.hr.hbp): the base of HR edit form plugins; the host sets the view and fires the events. */
package kd.hr.hbp.formplugin.web;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;

public class HRDataBaseEdit {
    private IFormView view;

    public void setView(IFormView view) { this.view = view; }
    public IFormView getView() { return view; }
    public Control getControl(String key) { return view.getControl(key); }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            getControl(key).addClickListener(this::click);
        }
    }

    public Object getModelVal(String key) { return view.getValue(key); }
    public void setModelVal(String key, Object value) { view.setValue(key, value); }
    public void propertyChanged(PropertyChangedArgs e) { }
    public void registerListener(EventObject e) { }
    public void beforeBindData(EventObject e) { }
    public void afterBindData(EventObject e) { }
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) { }
    public void beforeDoOperation(BeforeDoOperationEventArgs e) { }
    public void afterDoOperation(AfterDoOperationEventArgs e) { }
    public void click(EventObject e) { }
}

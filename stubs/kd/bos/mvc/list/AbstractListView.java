/* Stand-in for the host platform (kd.bos): a list view over one entity. */
package kd.bos.mvc.list;

import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.mvc.form.FormView;

public abstract class AbstractListView extends FormView {
    private final String entityTypeId;

    protected AbstractListView(String pageId, FormShowParameter p, FormViewPluginProxy proxy, String entityTypeId) {
        super(pageId, p, proxy);
        this.entityTypeId = entityTypeId;
    }

    public String getEntityTypeId() {
        return entityTypeId;
    }
}

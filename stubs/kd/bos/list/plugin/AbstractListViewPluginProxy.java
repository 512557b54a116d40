/* Stand-in for the host platform (kd.bos): fires list events on the list plugins of a view. */
package kd.bos.list.plugin;

import kd.bos.entity.plugin.args.SensitiveArgs;
import kd.bos.form.events.BeforeQueryOfExportEvent;
import kd.bos.form.plugin.FormViewPluginProxy;

public class AbstractListViewPluginProxy extends FormViewPluginProxy {
    public void fireBeforeDesensitive(SensitiveArgs args) {
        getPlugIns().stream().filter(p -> p instanceof AbstractListPlugin).forEach(p -> ((AbstractListPlugin) p).beforeDesensitive(args));
    }

    public void fireBeforeQueryOfExport(BeforeQueryOfExportEvent e) {
        getPlugIns().stream().filter(p -> p instanceof AbstractListPlugin).forEach(p -> ((AbstractListPlugin) p).beforeQueryOfExport(e));
    }
}

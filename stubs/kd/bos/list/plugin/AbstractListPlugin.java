/* Stand-in for the host platform (kd.bos): the base of list plugins, with the hooks the list plugin proxy fires. */
package kd.bos.list.plugin;

import kd.bos.entity.plugin.args.SensitiveArgs;
import kd.bos.form.events.BeforeQueryOfExportEvent;

public class AbstractListPlugin {
    public void beforeDesensitive(SensitiveArgs args) {
    }

    public void beforeQueryOfExport(BeforeQueryOfExportEvent e) {
    }
}

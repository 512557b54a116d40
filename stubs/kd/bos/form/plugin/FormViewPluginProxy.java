/* Stand-in for the host platform (kd.bos): the plugins of a form view. */
package kd.bos.form.plugin;

import java.util.ArrayList;
import java.util.List;

public class FormViewPluginProxy {
    private final List<Object> plugIns = new ArrayList<>();

    public List<Object> getPlugIns() {
        return plugIns;
    }
}

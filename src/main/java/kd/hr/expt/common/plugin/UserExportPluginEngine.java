/*
 * Calls a named hook of HRExportPlugin on each user plugin in order, with the given arguments. An
 * exception thrown by a plugin reaches the caller unwrapped.
 */
package kd.hr.expt.common.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import kd.hr.expt.core.init.ExportStart;

public class UserExportPluginEngine {

    public static void fireUserPluginEvent(ExportStart exportStart, String eventName, Object args) {
        fireUserPluginEvent(exportStart.getExportContext().getUserPluginInstances(), eventName, args);
    }

    public static void fireUserPluginEvent(List<HRExportPlugin> plugins, String eventName, Object args) {
        if (plugins == null) {
            return;
        }
        try {
            Method hook = HRExportPlugin.class.getMethod(eventName, args.getClass());
            for (HRExportPlugin plugin : plugins) {
                hook.invoke(plugin, args);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown export plugin event " + eventName, e);
        }
    }
}

/*
 * Builds the export plugins of a run. A page's export plugins are the plugins of its list view that
 * implement HRExportPlugin; without a view they are created again from their saved class names. The
 * plugins of a run are the page's plugins, then those named (comma separated) in the request and
 * in the template, then the default plugins of its entities, each class once. A class that cannot
 * be created is logged and left out. The request's extension parameter, a JSON object, is copied
 * into the custom parameters that the plugins read from the export context.
 */
package kd.hr.expt.common.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.plugin.AbstractListViewPluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.hr.expt.business.DefaultExportPluginService;
import kd.hr.expt.common.plugin.HRExportPlugin;

public class UserExportPluginUtil {
    private static final Log log = LogFactory.getLog(UserExportPluginUtil.class);

    public static List<HRExportPlugin> getListPlugin(IFormView view) {
        List<HRExportPlugin> plugins = new ArrayList<>();
        FormViewPluginProxy proxy = view.getService(FormViewPluginProxy.class);
        if (proxy instanceof AbstractListViewPluginProxy) {
            for (Object plugin : proxy.getPlugIns()) {
                if (plugin instanceof HRExportPlugin) {
                    plugins.add((HRExportPlugin) plugin);
                }
            }
        }
        return plugins;
    }

    public static List<HRExportPlugin> getListPlugin(List<String> classNames) {
        List<HRExportPlugin> plugins = new ArrayList<>();
        if (classNames != null) {
            classNames.forEach(name -> addPlugin(name, plugins));
        }
        return plugins;
    }

    public static List<HRExportPlugin> getHRExportPlugin(String exportPlugins, String templatePlugins, List<HRExportPlugin> listPlugins,
                                                         String extParam, Map<String, Object> customParams, List<String> entitys) {
        List<HRExportPlugin> plugins = new ArrayList<>();
        if (listPlugins != null) {
            plugins.addAll(listPlugins);
        }
        Set<String> classNames = new LinkedHashSet<>();
        for (String names : new String[]{exportPlugins, templatePlugins}) {
            if (StringUtils.isNotEmpty(names)) {
                for (String name : names.split(",")) {
                    classNames.add(name.trim());
                }
            }
        }
        if (entitys != null) {
            List<String> defaultPlugins = DefaultExportPluginService.getDefaultPlugins(entitys);
            if (defaultPlugins != null) {
                classNames.addAll(defaultPlugins);
            }
        }
        classNames.forEach(name -> addPlugin(name, plugins));
        if (StringUtils.isNotEmpty(extParam) && customParams != null) {
            JSON.parseObject(extParam).forEach((key, value) -> {
                if (value != null) {
                    customParams.put(key, value);
                }
            });
        }
        return plugins;
    }

    private static void addPlugin(String className, List<HRExportPlugin> plugins) {
        if (StringUtils.isEmpty(className) || plugins.stream().anyMatch(p -> p.getClass().getName().equals(className))) {
            return;
        }
        try {
            plugins.add((HRExportPlugin) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            log.error("export plugin " + className + " could not be created.", e);
        }
    }
}

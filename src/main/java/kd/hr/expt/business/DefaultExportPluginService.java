/*
 * Picks the default export plugin class names for a list of entities, based on whether any entity
 * passes ImportServiceHelper.hasHis.
 */
package kd.hr.expt.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.hr.impt.business.ImportServiceHelper;

import org.apache.commons.collections4.CollectionUtils;

public class DefaultExportPluginService {

    private static String[] hismodelPlugins = {"kd.hr.hies.formplugin.HisModelComHRExptPlugin"};

    /**
     * An empty or null list gives an empty list. The first entity that hasHis gives a new list
     * holding the one his-model plugin name. If no entity passes, the result is null.
     */
    public static List<String> getDefaultPlugins(List<String> entitys) {
        if (CollectionUtils.isEmpty(entitys)) {
            return new ArrayList<>(0);
        }
        for (String en : entitys) {
            if (ImportServiceHelper.hasHis(en)) {
                return Arrays.stream(hismodelPlugins).collect(Collectors.toList());
            }
        }
        return null;
    }

}

/* Stand-in for a sibling HR module (kd.hr.hies): the default export plugin of entities with a history model; it keeps the interface's defaults. */
package kd.hr.hies.formplugin;

import kd.hr.expt.common.plugin.HRExportPlugin;

public class HisModelComHRExptPlugin implements HRExportPlugin {
}

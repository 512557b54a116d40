/* Stand-in for a sibling HR module (kd.hr.hbp): the base of HR list plugins. */
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class HRDataBaseList extends AbstractListPlugin {
}

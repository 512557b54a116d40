/* Stand-in for a sibling HR module (kd.hr.impt): whether an entity keeps a history model (it has an "iscurrentversion" field). */
package kd.hr.impt.business;

import kd.host.Store;

public class ImportServiceHelper {
    public static boolean hasHis(String entityId) {
        return Store.type(entityId).getProperty("iscurrentversion") != null;
    }
}

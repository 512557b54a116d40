/* Stand-in for the host platform (kd.bos): writes changed records back to the in-memory store. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.host.Store;

public class SaveServiceHelper {
    public static void update(DynamicObject[] objects) {
        for (DynamicObject o : objects) {
            String entity = o.getDynamicObjectType().getName();
            Store.rows(entity).removeIf(r -> r.getPkValue().equals(o.getPkValue()));
            Store.rows(entity).add(o);
        }
    }
}

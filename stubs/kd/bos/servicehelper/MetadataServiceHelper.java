/* Stand-in for the host platform (kd.bos): entity metadata from the in-memory store. */
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import kd.host.Store;

public class MetadataServiceHelper {
    public static MainEntityType getDataEntityType(String entityId) {
        return Store.type(entityId);
    }
}

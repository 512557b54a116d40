/* Stand-in for the host platform (kd.bos): loads copies of stored records. */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.host.Store;

public class BusinessDataServiceHelper {
    public static DynamicObject loadSingle(String entityId, QFilter[] filters) {
        List<DynamicObject> rows = Store.query(entityId, filters, null);
        return rows.isEmpty() ? null : rows.get(0).copy();
    }

    /** Records of the given primary keys, in the order of the keys. */
    public static DynamicObject[] load(Object[] pks, MainEntityType type) {
        List<DynamicObject> rows = Store.query(type.getName(), new QFilter[]{new QFilter("id", "in", Arrays.asList(pks))}, null);
        return Arrays.stream(pks).flatMap(pk -> rows.stream().filter(r -> QFilter.compare(r.getPkValue(), pk) == 0).limit(1))
                .map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }
}

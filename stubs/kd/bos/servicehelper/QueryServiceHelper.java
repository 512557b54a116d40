/* Stand-in for the host platform (kd.bos): primary key queries on the in-memory store. */
package kd.bos.servicehelper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.host.Store;

public class QueryServiceHelper {
    public static List<Object> queryPrimaryKeys(String algoKey, MainEntityType type, QFilter[] filters, String orderBy, int top) {
        return Store.query(type.getName(), filters, orderBy).stream().map(DynamicObject::getPkValue)
                .limit(top < 0 ? Long.MAX_VALUE : top).collect(Collectors.toList());
    }
}

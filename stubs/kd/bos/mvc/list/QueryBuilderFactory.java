/* Stand-in for the host platform (kd.bos): builds list queries for a data provider. */
package kd.bos.mvc.list;

import kd.bos.entity.list.IListDataProvider;
import kd.bos.entity.list.QueryBuilder;

public class QueryBuilderFactory {
    public static QueryBuilder createQueryBuilder(IListDataProvider provider, int start, int pageSize, boolean custom) {
        return new QueryBuilder(provider.getEntityType());
    }
}

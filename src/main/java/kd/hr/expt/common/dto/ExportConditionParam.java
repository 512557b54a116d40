/*
 * Filters and order for querying the primary keys of an export.
 */
package kd.hr.expt.common.dto;

import kd.bos.orm.query.QFilter;

public class ExportConditionParam {
    private QFilter[] qFilters;

    private String orderby;

    public QFilter[] getqFilters() {
        return qFilters;
    }

    public void setqFilters(QFilter[] qFilters) {
        this.qFilters = qFilters;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }
}

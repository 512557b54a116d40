/* Stand-in for the host platform (kd.bos): the event before the keys of a list export are queried. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.orm.query.QFilter;

public class BeforeQueryOfExportEvent extends EventObject {
    private String orderBys;
    private QFilter[] filters;

    public BeforeQueryOfExportEvent(Object source, String selectFields, String orderBys, QFilter[] filters) {
        super(source);
        this.orderBys = orderBys;
        this.filters = filters;
    }

    public String getOrderBys() { return orderBys; }
    public void setOrderBys(String orderBys) { this.orderBys = orderBys; }
    public QFilter[] getFilters() { return filters; }
    public void setFilters(QFilter[] filters) { this.filters = filters; }
}

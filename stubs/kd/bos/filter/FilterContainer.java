/* Stand-in for the host platform (kd.bos): the filter panel of a list; refresh() hands its conditions to the list. */
package kd.bos.filter;

import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;

public class FilterContainer extends Control {
    private final BillList billList;
    private final List<QFilter> filters;

    public FilterContainer(BillList billList, List<QFilter> filters) {
        super("filtercontainerap");
        this.billList = billList;
        this.filters = filters;
    }

    public void refresh() {
        billList.setFilters(filters);
    }
}

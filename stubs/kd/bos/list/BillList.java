/* Stand-in for the host platform (kd.bos): the list control of a list page: its filter, columns, selection and data model over the store. */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.orm.query.QFilter;
import kd.host.Store;

public class BillList extends AbstractGrid implements Cloneable {
    private final MainEntityType entityType;
    private final ListGridView gridView;
    private final ListSelectedRowCollection selectedRows;
    private final ListUserOption listUserOption;
    private List<QFilter> filters;
    private final String orderBy;
    private Model model = new Model();

    public BillList(MainEntityType entityType, ListGridView gridView, List<QFilter> filters, String orderBy,
                    ListSelectedRowCollection selectedRows, ListUserOption listUserOption) {
        super("billlistap");
        this.entityType = entityType;
        this.gridView = gridView;
        this.filters = filters;
        this.orderBy = orderBy;
        this.selectedRows = selectedRows;
        this.listUserOption = listUserOption;
    }

    public void setFilters(List<QFilter> filters) {
        this.filters = filters;
    }

    public FilterParameter generalFilterParameter() {
        return new FilterParameter(new ArrayList<>(filters), orderBy);
    }

    public List<String> getListFields() {
        return gridView.getItems().stream().map(Control::getKey).collect(Collectors.toList());
    }

    public IListModel getListModel() {
        return model;
    }

    public QueryResult queryBatchData(int start, int size) {
        DynamicObjectCollection rows = new DynamicObjectCollection(entityType);
        Store.query(entityType.getName(), filters.toArray(new QFilter[0]), orderBy).stream().skip(start).limit(size).map(DynamicObject::copy).forEach(rows::add);
        return new QueryResult(rows);
    }

    public int queryBillDataCount() {
        return Store.query(entityType.getName(), filters.toArray(new QFilter[0]), null).size();
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ListUserOption getListUserOption() {
        return listUserOption;
    }

    public List<Control> getItems() {
        List<Control> items = new ArrayList<>();
        items.add(gridView);
        return items;
    }

    @Override
    public BillList clone() {
        try {
            BillList c = (BillList) super.clone();
            c.filters = new ArrayList<>(filters);
            c.model = c.new Model();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private class Model implements IListModel, IListDataProvider {
        public IListDataProvider getProvider() { return this; }
        public void setFilterParameter(FilterParameter p) { filters = p.getQFilters(); }
        /**
         * Both setters ignore their argument in this stub, so queries always return every property
         * of the type, whereas the platform's list model uses them to choose the fields it
         * queries.
         */
        public void setNeedKeyFields(boolean needKeyFields) { }
        public void setListFields(List<String> listFields) { }
        public int getRealCount() { return queryBillDataCount(); }
        public int getBillDataCount() { return queryBillDataCount(); }
        public boolean isCustomListDataProvider() { return false; }
        public ListUserOption getListUserOption() { return listUserOption; }
        public MainEntityType getEntityType() { return entityType; }
    }
}

/* Stand-in for the host platform (kd.bos): a list page built from its JSON (formId, caption, columns, filter, orderBy, selected, plugins, userOption). */
package kd.bos.mvc.list;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.filter.FilterContainer;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListColumnType;
import kd.bos.list.ListGridView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListViewPluginProxy;
import kd.bos.orm.query.QFilter;
import kd.host.Store;

public class ListView extends AbstractListView implements IListView {
    private final JSONObject page;
    private final BillList billList;

    public ListView(String pageId, JSONObject page) {
        super(pageId, new ListShowParameter(), new AbstractListViewPluginProxy(), page.getString("formId"));
        this.page = page;
        ListShowParameter p = (ListShowParameter) getFormShowParameter();
        p.setBillFormId(page.getString("formId"));
        p.setCaption(page.getString("caption"));
        ListUserOption option = page.containsKey("userOption") ? page.getObject("userOption", ListUserOption.class) : null;
        p.setListUserOption(option);
        ListGridView grid = new ListGridView();
        for (Object c : page.getJSONArray("columns")) {
            JSONArray col = (JSONArray) c;
            grid.getItems().add(new ListColumn(col.getString(0), col.getString(1),
                    col.size() > 2 ? ListColumnType.valueOf(col.getString(2)) : ListColumnType.Text));
        }
        List<QFilter> filters = new ArrayList<>();
        JSONArray filter = page.getJSONArray("filter");
        for (int i = 0; filter != null && i < filter.size(); i++) {
            JSONArray f = filter.getJSONArray(i);
            Object v = f.get(2);
            filters.add(new QFilter(f.getString(0), f.getString(1), v instanceof JSONArray ? new ArrayList<>((JSONArray) v) : v));
        }
        ListSelectedRowCollection selected = new ListSelectedRowCollection();
        JSONArray sel = page.getJSONArray("selected");
        for (int i = 0; sel != null && i < sel.size(); i++) {
            selected.add(new ListSelectedRow(sel.getLong(i)));
        }
        billList = new BillList(Store.type(page.getString("formId")), grid, new ArrayList<>(filters), page.getString("orderBy"), selected, option);
        addControl(billList);
        addControl(new FilterContainer(billList, filters));
        JSONArray plugins = page.getJSONArray("plugins");
        for (int i = 0; plugins != null && i < plugins.size(); i++) {
            try {
                getService(kd.bos.form.plugin.FormViewPluginProxy.class).getPlugIns()
                        .add(Class.forName(plugins.getString(i)).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot load list plugin " + plugins.getString(i), e);
            }
        }
    }

    public IListModel getListModel() {
        return billList.getListModel();
    }

    /** The page JSON this view was built from, as saved for a recovery. */
    public String getPageJson() {
        JSONObject copy = new JSONObject(page);
        copy.put("pageId", getPageId());
        return copy.toJSONString();
    }
}

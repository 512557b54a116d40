/*
 * Collects the primary keys of the records to export from a list form, using the bill list, parent
 * view and main form id cached from the ExportStart context at construction. getAllPkIds chooses
 * by export type: for filter exports it rebuilds the list query from the filter panel, lets user
 * export plugins change filters and order in a beforeQueryPrimaryKeys event, then queries every
 * matching key; for selection exports in template mode it takes the selected rows.
 * getAllPkIdsByFilter queries with filters the caller supplies, and the deprecated getAllPkIds2
 * applies the list plugins' before-query-of-export event and the grid's select-all rules.
 */
package kd.hr.expt.business;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.data.ParameterHelper;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.entity.param.BillParam;
import kd.bos.filter.FilterContainer;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.events.BeforeQueryOfExportEvent;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListViewPluginProxy;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.QueryBuilderFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.expt.common.dto.ExportConditionParam;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.common.plugin.BeforeQueryPrimaryKeysEventArgs;
import kd.hr.expt.common.plugin.UserExportPluginEngine;
import kd.hr.expt.core.init.ExportStart;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class ExportListHelper {

    private final BillList billList;

    private final IFormView parentView;

    private final String mainFormId;

    private ExportStart exportStart;

    private ExportContext exportContext;

    public ExportListHelper(ExportStart exportStart) {
        this.exportStart = exportStart;
        this.exportContext = exportStart.getExportContext();
        this.billList = exportContext.getBillList();
        this.parentView = exportContext.getFormView();
        this.mainFormId = exportContext.getMainFormId();
    }

    /**
     * Builds the list query from the refreshed filter panel, lets list plugins adjust it with only
     * "id" selected, then queries all keys. Unless every row counts as selected, it keeps only the
     * selected keys; with no selection, it returns an empty list unless the list user option
     * defaults to exporting everything. Repeated keys keep their first position.
     */
    @Deprecated
    public List<Object> getAllPkIds2() {
        FilterContainer filterContainer = (FilterContainer) this.parentView.getControl("filtercontainerap");
        if (filterContainer != null) {
            filterContainer.refresh();
        }
        IListModel listModel = ((IListView) this.parentView).getListModel();
        listModel.setNeedKeyFields(true);
        listModel.setListFields(billList.getListFields());
        IListDataProvider provider = listModel.getProvider();
        FilterParameter filterParameter = this.billList.generalFilterParameter();
        QueryBuilder qb = QueryBuilderFactory.createQueryBuilder(provider, 0, 1, provider.isCustomListDataProvider());
        qb.setFilters(filterParameter.getQFilters().toArray(new QFilter[0]));
        if (StringUtils.isNotBlank(filterParameter.getOrderBy())) {
            qb.setOrderBys(filterParameter.getOrderBy());
        }
        Set<String> selectFields = Sets.newHashSet("id");
        BeforeQueryOfExportEvent beforeQueryEventArgs = this.fireBeforeQueryEvent(selectFields, qb.getOrderBys(), qb.getFilters());
        String orderBy = beforeQueryEventArgs.getOrderBys();
        // An order-by that is only a comma after trimming is replaced by a single space before
        // querying.
        if (orderBy != null && orderBy.trim().equals(",")) {
            orderBy = " ";
        }
        List<Object> listPkIds = QueryServiceHelper.queryPrimaryKeys("export", qb.getEntityType(), beforeQueryEventArgs.getFilters(), orderBy, -1);
        boolean isExportAll = this.checkIsExportAll();
        if (!isExportAll) {
            Object[] selectIds = this.billList.getSelectedRows().getPrimaryKeyValues();
            if (ArrayUtils.isNotEmpty(selectIds)) {
                Set<Object> selectIdSet = new HashSet<>(Arrays.asList(selectIds));
                // Walking backwards lets it.remove() drop unselected keys without disturbing the
                // positions still to visit, and the query order is kept.
                ListIterator<Object> it = listPkIds.listIterator(listPkIds.size());
                while (it.hasPrevious()) {
                    if (!selectIdSet.contains(it.previous())) {
                        it.remove();
                    }
                }
            } else {
                isExportAll = this.isDefaultExportListAll();
                if (!isExportAll) {
                    return new ArrayList(0);
                }
            }
        }
        return listPkIds.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Export type "Filter" yields every key matching the current list filters, "Select" with mode
     * "Tpl" yields the selected rows' keys, and any other pair yields an empty list. Both
     * comparisons ignore case.
     */
    public List<Object> getAllPkIds() {
        List<Object> allPkids = new LinkedList<>();

        if ("Filter".equalsIgnoreCase(exportContext.getExportType())) {
            FilterContainer filterContainer = (FilterContainer) this.parentView.getControl("filtercontainerap");
            if (filterContainer != null) {
                filterContainer.refresh();
            }
            IListModel listModel = ((IListView) this.parentView).getListModel();
            listModel.setNeedKeyFields(true);
            listModel.setListFields(billList.getListFields());
            IListDataProvider provider = listModel.getProvider();
            FilterParameter filterParameter = this.billList.generalFilterParameter();
            // The page arguments 0 and 1 do not limit the result: the builder only supplies
            // filters, order and entity type, and the key query passes its own limit of -1.
            QueryBuilder qb = QueryBuilderFactory.createQueryBuilder(provider, 0, 1, provider.isCustomListDataProvider());
            qb.setFilters(filterParameter.getQFilters().toArray(new QFilter[0]));
            if (StringUtils.isNotBlank(filterParameter.getOrderBy())) {
                qb.setOrderBys(filterParameter.getOrderBy());
            }

            BeforeQueryPrimaryKeysEventArgs args = new BeforeQueryPrimaryKeysEventArgs(exportContext);
            args.setOrderby(qb.getOrderBys());
            args.setqFilters(qb.getFilters());

            // Plugins may replace the filters and order held in args, and the query reads them
            // back from args, so their changes take effect.
            UserExportPluginEngine.fireUserPluginEvent(exportStart, "beforeQueryPrimaryKeys", args);

            allPkids = QueryServiceHelper.queryPrimaryKeys("export", qb.getEntityType(), args.getqFilters(), args.getOrderby(), -1);

        } else if ("Select".equalsIgnoreCase(exportContext.getExportType()) && "Tpl".equalsIgnoreCase(exportContext.getExportModle())) {
            //如果是模板导出,取选中行的主键值
            Object[] selectIds = billList.getSelectedRows().getPrimaryKeyValues();
            // Arrays.asList gives a fixed-size view of the selection; the distinct step below
            // copies it into a new list.
            allPkids = Arrays.asList(selectIds);
        }

        return allPkids.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Uses the main form's entity with the filters and order from param, without refreshing the
     * list or firing plugin events; duplicates are not removed.
     */
    public List<Object> getAllPkIdsByFilter(ExportConditionParam param) {

        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(exportContext.getMainFormId());
        return QueryServiceHelper.queryPrimaryKeys("export",
                dataEntityType,
                param.getqFilters(),
                param.getOrderby(), -1);
    }

    /**
     * Returns false when the view was not opened as a list. A missing user option is treated as a
     * new default ListUserOption, whose flag then decides.
     */
    public boolean isDefaultExportListAll() {
        FormShowParameter showParameter = this.parentView.getFormShowParameter();
        if (!(showParameter instanceof ListShowParameter)) {
            return false;
        }
        ListUserOption listOption = ((ListShowParameter) showParameter).getListUserOption();
        if (listOption == null) {
            listOption = new ListUserOption();
        }
        return listOption.isDefaultExportListAll();
    }

    /**
     * Export-all needs the grid's select-all flag and a selection covering every row up to the
     * capped limit. Example: with a limit of 100000 and 250000 rows, 100000 selected rows are
     * enough; with 80 rows, all 80 must be selected.
     */
    private boolean checkIsExportAll() {
        AbstractGrid.GridState state = this.billList.getEntryState();
        boolean isExportAll = state.isSelectAllRows();
        if (!isExportAll) {
            return false;
        }
        int selectRowSize = this.billList.getSelectedRows().size();
        int sysParamListMaxLimit = this.getSysParamListMaxLimit();
        int billDataCount = this.billList.queryBillDataCount();
        if (billDataCount < sysParamListMaxLimit) {
            return selectRowSize >= billDataCount;
        } else {
            return selectRowSize >= sysParamListMaxLimit;
        }
    }

    /**
     * Fires the list plugins' before-query-of-export event only when the parent view is a
     * ListView. Otherwise the event comes back untouched, so callers read the original order and
     * filters.
     */
    private BeforeQueryOfExportEvent fireBeforeQueryEvent(Set<String> selectFields, String orderby, QFilter[] filters) {
        String selectFieldsStr = kd.bos.dataentity.utils.StringUtils.join(selectFields.toArray(), ",");
        BeforeQueryOfExportEvent e = new BeforeQueryOfExportEvent(this.parentView, selectFieldsStr, orderby, filters);
        AbstractListViewPluginProxy pluginProxy = this.parentView instanceof ListView ? (AbstractListViewPluginProxy) this.parentView.getService(FormViewPluginProxy.class) : null;
        if (pluginProxy == null) {
            return e;
        }
        pluginProxy.fireBeforeQueryOfExport(e);
        return e;
    }

    /**
     * Takes the bill parameter's max return data, capped at 100000, and uses the cap when either
     * parameter is missing. Example: 200000 gives 100000, and 5000 gives 5000.
     */
    private int getSysParamListMaxLimit() {
        BillParam billParam = ParameterHelper.getBillParam(this.mainFormId);
        if (billParam != null && billParam.getOverallParam() != null) {
            int maxReturnData = billParam.getOverallParam().getMaxReturnData();
            if (maxReturnData > 100000) {
                maxReturnData = 100000;
            }
            return maxReturnData;
        } else {
            return 100000;
        }
    }

}

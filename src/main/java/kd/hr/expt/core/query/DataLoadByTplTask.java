/*
 * Loads one batch of primary keys and puts it on the data queue. By list, the rows come from a
 * copy of the list with its columns, filtered to the batch, and go on the queue as one
 * ListExportBillData. By template, the main entity's records are loaded and each goes on the queue
 * as a MEMSExportBillData tagged with the main entity id, in the MESS layout with its child records.
 * Plugins see the records first through afterQueryData, and the query time feeds the dispatcher's
 * DataFlowSuggester.
 */
package kd.hr.expt.core.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.common.dto.ListExportBillData;
import kd.hr.expt.common.dto.MEMSExportBillData;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.UserExportPluginEngine;
import kd.hr.expt.common.util.ExportUtil;
import kd.hr.hies.common.util.MethodUtil;

/**
 * Each instance handles one batch that QueryDispatcher cut. Whatever happens, call() must hand
 * back the loader slot it holds: the child-thread counter, the child-thread semaphore and, in
 * serial model, the serial permit.
 */
public class DataLoadByTplTask implements Callable<Object> {
    private static final Log log = LogFactory.getLog(DataLoadByTplTask.class);

    /**
     * The batch's primary keys, copied by QueryDispatcher from its key list. loadChildren also
     * uses them as the relation filter.
     */
    private final List<Object> subPkids;

    private final QueryDispatcher dispatcher;

    public DataLoadByTplTask(List<Object> subPkids, QueryDispatcher dispatcher) {
        this.subPkids = subPkids;
        this.dispatcher = dispatcher;
    }

    public List<Object> getSubPkids() {
        return subPkids;
    }

    public QueryDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * This counter is shared by all loaders. QueryDispatcher sleeps while it is at or above the
     * suggester's thread count.
     */
    public AtomicInteger getChildThreadMonitor() {
        return dispatcher.getChildThreadMonitor();
    }

    @Override
    public Object call() throws Exception {
        // Raised before the try and lowered in the finally, so the counter holds the loaders that
        // are running right now.
        getChildThreadMonitor().getAndIncrement();
        long start = System.currentTimeMillis();
        ExportContext exportContext = dispatcher.getExportStart().getExportContext();
        MethodUtil.syncRequestTraceId(exportContext.getRc());
        try {
            long queryStart = System.currentTimeMillis();
            // The check ignores case. Any mode other than ByList takes the template path.
            if ("ByList".equalsIgnoreCase(exportContext.getExportModle())) {
                // Several loaders run at once and each sets its own id filter, so each one filters
                // a clone of the list. The stored clone is used when there is one.
                BillList billList = ExportUtil.cloneBillList(exportContext.getBillListClone() != null
                        ? exportContext.getBillListClone() : exportContext.getBillList());
                billList.setFilters(Collections.singletonList(new QFilter("id", "in", subPkids)));
                // Reading from row 0 up to the batch size is enough, because the filter leaves
                // only this batch's keys. The copy is a mutable list, and the plugins get that
                // list.
                List<DynamicObject> datas = new ArrayList<>(billList.queryBatchData(0, subPkids.size()).getCollection());
                afterQueryData(exportContext, datas, queryStart);
                ListExportBillData billData = new ListExportBillData();
                billData.setDatas(datas);
                // The whole batch goes on the queue as one item.
                dispatcher.putToOutQueue(billData, 100);
            } else {
                String mainEntityId = exportContext.getTpl().getString("entity.id");
                MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(mainEntityId);
                // Arrays.asList gives a fixed-size list. Plugins may replace elements in it but
                // cannot add or remove any.
                List<DynamicObject> datas = Arrays.asList(BusinessDataServiceHelper.load(subPkids.toArray(), dataEntityType));
                afterQueryData(exportContext, datas, queryStart);
                // Keyed by primary key in load order. loadChildren finds a main record here by its
                // child's relation value. A duplicate key keeps only the last record.
                Map<Object, MEMSExportBillData> billDatas = new LinkedHashMap<>();
                for (DynamicObject data : datas) {
                    MEMSExportBillData billData = new MEMSExportBillData();
                    billData.setData(data);
                    billData.setEntityId(mainEntityId);
                    billDatas.put(data.getPkValue(), billData);
                }
                // This layout check is case-sensitive, unlike the mode check.
                if ("MESS".equals(exportContext.getTpl().getString("entitytype"))) {
                    loadChildren(exportContext, billDatas);
                }
                for (MEMSExportBillData billData : billDatas.values()) {
                    dispatcher.putToOutQueue(billData, 100);
                }
            }
        } catch (Throwable e) {
            // On failure the batch is not queued. The error goes into the export log, and the main
            // thread is interrupted.
            log.error(e);
            dispatcher.getExportStart().writeErrorLog(e);
            dispatcher.interruptMainThread();
        } finally {
            // Everything is released in the finally, so a failed batch still frees its slot.
            // Without it, a serial-model dispatcher would block for good on its next submit. The
            // time is recorded as a repeated task, and the monitor averages it.
            dispatcher.getExportStart().getMonitor().addExpenseStatistics(DataLoadByTplTask.class, System.currentTimeMillis() - start, false);
            if (exportContext.isSerialModel()) {
                dispatcher.getSerialModelSemaphore().release();
            }
            getChildThreadMonitor().getAndDecrement();
            dispatcher.getChildThreadSemaphore().release();
        }
        return null;
    }

    /**
     * MESS writes each main record with its child records below it, so the children of the batch
     * are loaded here, in the order of their keys, and handed on with their main record.
     */
    private void loadChildren(ExportContext exportContext, Map<Object, MEMSExportBillData> billDatas) {
        // Makes one key query and one load for each relation of the template.
        for (DynamicObject relation : exportContext.getTpl().getDynamicObjectCollection("entityrelation")) {
            long queryStart = System.currentTimeMillis();
            String childEntityId = relation.getString("rentity.id");
            String relField = relation.getString("relfield");
            MainEntityType childType = MetadataServiceHelper.getDataEntityType(childEntityId);
            // Finds the child records whose relation field holds one of this batch's main keys.
            List<Object> childPkids = QueryServiceHelper.queryPrimaryKeys("export", childType,
                    new QFilter[]{new QFilter(relField, "in", subPkids)}, null, -1);
            List<DynamicObject> children = Arrays.asList(BusinessDataServiceHelper.load(childPkids.toArray(), childType));
            afterQueryData(exportContext, children, queryStart);
            for (DynamicObject child : children) {
                // A child whose relation value matches no main key of the batch is skipped.
                MEMSExportBillData main = billDatas.get(child.get(relField));
                if (main != null) {
                    // Children are grouped by child entity id and keep the order in which they
                    // were loaded.
                    main.getChildren().computeIfAbsent(childEntityId, k -> new ArrayList<>()).add(child);
                }
            }
        }
    }

    /**
     * The suggester is fed the time from queryStart until the plugins return, so plugin time
     * counts as query time.
     */
    private void afterQueryData(ExportContext exportContext, List<DynamicObject> datas, long queryStart) {
        UserExportPluginEngine.fireUserPluginEvent(dispatcher.getExportStart(), "afterQueryData",
                new AfterQueryDataEventArgs(exportContext, datas));
        dispatcher.getSuggester().addExpenseTimes(System.currentTimeMillis() - queryStart);
    }
}

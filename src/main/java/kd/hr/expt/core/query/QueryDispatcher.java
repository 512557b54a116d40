/*
 * The query stage of an export. It takes the primary keys to export (all keys of the filter, or the
 * selected rows of a by-list selection), cuts them into batches of the size that DataFlowSuggester
 * advises and lets DataLoadByTplTask load each batch onto the data queue, with no more loaders at
 * a time than the suggester's thread advice. In template mode the rows of each child entity whose
 * relation field points at a batch are loaded by DataLoadByChildEntityTask, except in the MESS
 * layout, where DataLoadByTplTask loads them with their main records.
 */
package kd.hr.expt.core.query;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.expt.common.constants.ExportConstant;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.core.ExportWorker;
import kd.hr.expt.core.init.ExportStart;
import kd.hr.hies.common.constant.MCConfigConstant;
import kd.hr.hies.common.util.MethodUtil;

public class QueryDispatcher extends ExportWorker {
    private static final Log log = LogFactory.getLog(QueryDispatcher.class);

    private final DataFlowSuggester suggester;

    /**
     * One permit: in serial model each loader is submitted only after the one before released it.
     */
    private final Semaphore serialModelSemaphore = new Semaphore(1);

    public QueryDispatcher(ExportStart exportStart) {
        super(QueryDispatcher.class.getSimpleName(), exportStart, null, exportStart.getDataQueue(), true, MCConfigConstant.getWorkerMaxThread());
        this.suggester = new DataFlowSuggester(exportStart, MCConfigConstant.getWorkerMaxThread());
    }

    public DataFlowSuggester getSuggester() {
        return suggester;
    }

    public Semaphore getSerialModelSemaphore() {
        return serialModelSemaphore;
    }

    @Override
    public Object call() throws Exception {
        long start = System.currentTimeMillis();
        MethodUtil.syncRequestTraceId(exportStart.getExportContext().getRc());
        log.info("QueryDispatcher_started.");
        try {
            List<Object> pkIds = getPkIds();
            suggester.initDataFlowSuggest(pkIds.size());
            int from = 0;
            while (from < pkIds.size() && !exportStart.isStoped()) {
                suggester.runDataFlowSuggest();
                int to = Math.min(pkIds.size(), from + suggester.getSuggestBatchSize());
                List<Object> subPkids = new ArrayList<>(pkIds.subList(from, to));
                from = to;
                while (getChildThreadMonitor().get() >= suggester.getSuggestThreads() && !exportStart.isStoped()) {
                    Thread.sleep(10);
                }
                submit(new DataLoadByTplTask(subPkids, this));
                if ("Tpl".equalsIgnoreCase(exportStart.getExportContext().getExportModle())
                        && !"MESS".equals(exportStart.getExportContext().getTpl().getString("entitytype"))) {
                    submitChildEntityTasks(subPkids);
                }
            }
        } catch (Throwable e) {
            log.error(e);
            exportStart.writeErrorLog(e);
            super.interruptMainThread();
        }
        end();
        exportStart.getMonitor().addExpenseStatistics(getName(), System.currentTimeMillis() - start, true);
        return null;
    }

    private void submit(DataLoadByTplTask task) throws InterruptedException {
        if (exportStart.getExportContext().isSerialModel()) {
            serialModelSemaphore.acquire();
        }
        super.submitWithTimeOut(task);
    }

    private void submitChildEntityTasks(List<Object> mainPkids) throws InterruptedException {
        for (DynamicObject relation : exportStart.getExportContext().getTpl().getDynamicObjectCollection("entityrelation")) {
            String childEntityId = relation.getString("rentity.id");
            QFilter[] filters = {new QFilter(relation.getString("relfield"), "in", mainPkids)};
            List<Object> childPkids = QueryServiceHelper.queryPrimaryKeys("export",
                    MetadataServiceHelper.getDataEntityType(childEntityId), filters, null, -1);
            if (!childPkids.isEmpty()) {
                submit(new DataLoadByChildEntityTask(childEntityId, childPkids, this));
            }
        }
    }

    /**
     * A by-list selection takes the selected rows, each key once; every other export takes the keys
     * that ExportListHelper collected.
     */
    private List<Object> getPkIds() {
        ExportContext exportContext = exportStart.getExportContext();
        if ("Select".equalsIgnoreCase(exportContext.getExportType()) && "ByList".equalsIgnoreCase(exportContext.getExportModle())) {
            Set<Object> selected = new LinkedHashSet<>();
            for (ListSelectedRow row : (ListSelectedRowCollection) exportContext.getByListParam().get(ExportConstant.SELECTED_ROWS)) {
                selected.add(row.getPrimaryKeyValue());
            }
            return new ArrayList<>(selected);
        }
        return exportContext.getAllPkIds() == null ? new ArrayList<>(0) : exportContext.getAllPkIds();
    }
}

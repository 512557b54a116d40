/*
 * Loads one batch of child-entity records by primary key and pushes each, tagged with its entity
 * id, into the dispatcher's out queue. The query time is reported to the dispatcher's
 * DataFlowSuggester so that later batch sizes can adapt. A failure stops the main export thread.
 * The finally block returns the counters and permits the task holds, whether it succeeded or not.
 */
package kd.hr.expt.core.query;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.datamanager.CachedLoadReferenceObjectManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.common.dto.MEMSExportBillData;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.UserExportPluginEngine;
import kd.hr.hies.common.util.MethodUtil;

/**
 * 基于子实体加载数据的工人，按主键批量加载子实体数据并放入出队列
 *
 */
public class DataLoadByChildEntityTask extends DataLoadByTplTask{
    private static Log log = LogFactory.getLog(DataLoadByChildEntityTask.class);
    
    private AtomicInteger childThreadMonitor;

    private String childEntityId;

    public DataLoadByChildEntityTask(String childEntityId, List<Object> subPkids, QueryDispatcher dispatcher) {
        super(subPkids, dispatcher);
        this.childThreadMonitor = dispatcher.getChildThreadMonitor();
        this.childEntityId = childEntityId;
    }

    @Override
    public Object call() throws Exception {
        // Paired with the decrement of this field in the finally block, so the counter reflects
        // loaders still running.
        childThreadMonitor.getAndIncrement();
        long start = System.currentTimeMillis();
        log.info(DataLoadByChildEntityTask.class.getSimpleName() + "_started.");
        // 禁用引用基础资料缓存
        CachedLoadReferenceObjectManager.disableRefBasedataCache(true);
        ExportContext exportContext = getDispatcher().getExportStart().getExportContext();
        // Carries the trace id of the request that started the export onto this thread.
        MethodUtil.syncRequestTraceId(exportContext.getRc());
        try {
            /*提取实体*/
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(childEntityId);
            long queryStart = System.currentTimeMillis();
            DynamicObject[] datas = BusinessDataServiceHelper.load(getSubPkids().toArray(), dataEntityType);
            //事件回调
            AfterQueryDataEventArgs args = new AfterQueryDataEventArgs(exportContext, Arrays.asList(datas));
            // Plugins can act on the loaded records before they are queued; their time falls
            // inside queryExpense and so counts toward the suggester's average.
            UserExportPluginEngine.fireUserPluginEvent(getDispatcher().getExportStart(),"afterQueryData", args);
            long queryExpense = System.currentTimeMillis() - queryStart;
            // 添加查询耗时
            getDispatcher().getSuggester().addExpenseTimes(queryExpense);

            /*将加载的数据逐条装入出队列*/
            for (DynamicObject data : datas) {
                MEMSExportBillData billData = new MEMSExportBillData();
                billData.setData(data);
                billData.setEntityId(childEntityId);

                // 入队的重试次数
                int retryCount = 100;
                // Each record gets up to 100 enqueue attempts in putToOutQueue.
                getDispatcher().putToOutQueue(billData, retryCount);
            }
        } catch (Throwable e) {
            // Any error, including one thrown by a plugin, is logged, written to the export's
            // error log and stops the main thread; call still returns null.
            log.error(e);
            getDispatcher().getExportStart().writeErrorLog(e);
            // 终结主线程
            getDispatcher().interruptMainThread();
        } finally {
            getDispatcher().getExportStart().getMonitor().addExpenseStatistics(DataLoadByChildEntityTask.class, System.currentTimeMillis() - start, false);
            // 释放serialModelSemaphore
            if(super.getDispatcher().getExportStart().getExportContext().isSerialModel()) {
                super.getDispatcher().getSerialModelSemaphore().release();
            }
            childThreadMonitor.getAndDecrement();
            getDispatcher().getChildThreadSemaphore().release();
        }
        return null;
    }
}

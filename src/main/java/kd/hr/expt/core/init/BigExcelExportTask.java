/*
 * Runs one export job on a worker thread. call() restores the submitter's RequestContext from the
 * parameter map, fills an ExportContext (template, list view, bill list, counts, plugins, primary
 * keys) and hands it to ExportStart.start(). The helpers run in a fixed order because later ones
 * read what earlier ones stored on the context: the form view yields the main form id and the bill
 * list, the bill list yields the counts and the clone, and plugins are set before the key list is
 * built. The finally block then tries to write the result map and TaskInfo record, report 100%
 * progress, decrement the shared thread counter and release the dispatcher's semaphore permit.
 */
package kd.hr.expt.core.init;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.list.QueryResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.IFormView;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.IFormController;
import kd.bos.mvc.list.AbstractListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.NetAddressUtils;
import kd.bos.util.StringUtils;
import kd.hr.expt.business.ExportListHelper;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.common.dto.ExportLog;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.expt.common.util.ExportUtil;
import kd.hr.expt.common.util.UserExportPluginUtil;
import kd.hr.expt.core.monitor.Monitor;
import kd.hr.hbp.business.service.operatelog.OperateLogService;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hies.business.TaskInfoHelper;
import kd.hr.hies.business.TaskService;
import kd.hr.hies.business.TemplateConfService;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.dto.TaskInfo;
import kd.hr.hies.common.enu.TaskResult;
import kd.hr.hies.common.enu.TaskState;
import kd.hr.hies.common.task.IEGlobalTaskUtil;
import kd.hr.hies.common.util.MethodUtil;

/**
 * 导出子线程.
 */
public class BigExcelExportTask implements Callable<Object> {

    private static final Log logger = LogFactory.getLog(BigExcelExportTask.class);

    /**
     * Counter shared with the dispatcher's other tasks: incremented at the start of call() and
     * decremented near the end of its finally block.
     */
    private AtomicInteger childThreadMonitor;
    private ExportTaskDispatcher dispatcher;
    private Map<String, Object> params;
    /**
     * Set to true only when initFormView rebuilds the view from recovery data; the finally block
     * then releases that view, while views taken from the session are left alone.
     */
    private boolean isNewView = false;

    /**
     * Only stores the shared references; no work happens until call() runs on the worker thread.
     */
    public BigExcelExportTask(Map<String, Object> params,
                              ExportTaskDispatcher dispatcher, AtomicInteger childThreadMonitor) {
        this.childThreadMonitor = childThreadMonitor;
        this.dispatcher = dispatcher;
        this.params = params;
    }

    /**
     * Returns null on success and on an interrupt; any other failure is rethrown as a KDException
     * with code "001" after the finally block has run.
     */
    @Override
    public Object call() throws Exception {
        childThreadMonitor.getAndIncrement();
        long start = System.currentTimeMillis();
        ExportContext exportContext = new ExportContext();
        // Set first because initFormView uses this flag to decide whether a view missing from the
        // session may be rebuilt.
        exportContext.setRecoveryTask((Boolean) params.get("isRecoveryTask"));
        ExportStart exportStart = new ExportStart(exportContext);
        try {
            Long taskPkId = (Long) params.get("taskPkId");
            // 线程异常监控器
            Monitor monitor = new Monitor(exportStart);
            // The monitor is registered in ExportStart's workers map, keyed by the monitor's own
            // name.
            exportStart.getWorkers().put(monitor.getName(), monitor);

            // 记录一下用户提交入参.
            recordTraceLog(exportStart, params, start);

            // Context 传递
            Object sourceRc = params.get("requestContext");
            // The context arrives either as a live RequestContext or as its JSON text (any other
            // value is parsed from toString()); it is installed on this thread before the task,
            // template and metadata calls below.
            if (sourceRc instanceof RequestContext) {
                RequestContext.set((RequestContext) sourceRc);
            } else {
                // 从 JSON 还原上下文
                RequestContext.set(JSONObject.parseObject(sourceRc.toString(), RequestContext.class));
            }
            // 同步 traceId
            MethodUtil.syncRequestTraceId(RequestContext.get());
            // traceId 收集到导出 trace 日志
            ConcurrentHashMap<String, Object> other = exportStart.getMonitor().getExportTrace().getOther();
            other.put("traceId", RequestContext.get().getTraceId());

            logger.info("BigExcelExportTask_started!trace_id=" + RequestContext.get().getTraceId()
                    + ",params=" + JSONObject.toJSONString(params));

            exportContext.setRc(RequestContext.get());

            TaskService.updateTaskAFOOTStatus(taskPkId);
            initGlobalSysParam(exportContext);
            exportContext.setExportLog(new ExportLog());

            // The task and template steps above do not read the context's extension options; from
            // here on initUserPlugin reads "extParam" from this map, and the finally block reads
            // "userStartTime" and writes "userEndTime".
            exportContext.setExtOption(initExtOption(params));
            exportContext.setTaskPkId(taskPkId);

            // An empty or missing id leaves no template on the context, so initUserPlugin later
            // uses only the main form id as its entity list; a non-numeric id makes Long.parseLong
            // throw, which ends in the Throwable catch below.
            String tplpkid = (String) params.get("tplpkid");
            if (StringUtils.isNotEmpty(tplpkid)) {
                exportContext.setTplPkid(Long.parseLong(tplpkid));
                exportContext.setTpl(TemplateConfService.load(exportContext.getTplPkid()));
            }

            exportContext.setAppId((String) params.get("ServiceAppId"));
            String formId = (String) params.get("formId");
            exportContext.setMainFormId(formId);
            exportContext.setFileName((String) params.get("exportFileName"));
            exportContext.setExportModle((String) params.get("exportModle"));
            exportContext.setExportType((String) params.get("exportType"));
            exportContext.setPwdport((String) params.get("pwdport"));
            String pageId = (String) params.get("pageId");
            exportContext.setPageId(pageId);

            // The main form id taken from the parameters above is replaced here by the view's
            // entity type, or by the recovery info's "mainFormId" when no view exists.
            exportContext.setFormView(initFormView(exportContext, (Map<String, Object>) params.get("recoveryInfo")));
            exportContext.setMainFormId(getMainFormId(exportContext.getFormView(), (Map<String, Object>) params.get("recoveryInfo")));
            exportContext.setBillList(initBillList(exportContext.getFormView()));
            // Must follow initBillList, because it queries the bill list for field layout and
            // counts; the clone on the next line also copies that bill list.
            exportContext.setByListParam(initByListParam(exportContext));
            exportContext.setBillListClone(initBillListClone(exportContext.getBillList(), exportStart));
            exportContext.setMainEntityType(MetadataServiceHelper.getDataEntityType(exportContext.getMainFormId()));

            // 先初始化用户的插件
            initUserPlugin(exportStart, (String) params.get("exportPlugin"), (Map<String, Object>) params.get("recoveryInfo"));

            exportContext.setAllPkIds(initAllPkid(exportStart));

            // 导出动作
            exportStart.start();

            // 缓存记录导出完成
            IHRAppCache cache = HRAppCache.get("hies");
            cache.put(MethodUtil.getTaskCachePath(String.valueOf(exportContext.getTaskPkId()),
                    ImportCacheKeyType.EXPORT, "status"), "finished");

        } catch (InterruptedException ex) {
            // An interrupt is treated as a normal stop when the context shows a system or user
            // termination: end() is called and the status becomes "stop". Otherwise the interrupt
            // is only logged, nothing is rethrown and no status is cached.
            boolean sysTerminator = exportContext.isSysTerminator();
            boolean userHasTerminator = exportContext.isUserHasTerminator();
            exportStart.getMonitor().getExportTrace().getOther().put("sysTerminator", sysTerminator);
            exportStart.getMonitor().getExportTrace().getOther().put("userHasTerminator", userHasTerminator);

            if (sysTerminator || (userHasTerminator && exportStart != null)) {
                exportStart.end();
                // 缓存记录导出已停止
                IHRAppCache cache = HRAppCache.get("hies");
                cache.put(MethodUtil.getTaskCachePath(String.valueOf(exportContext.getTaskPkId()),
                        ImportCacheKeyType.EXPORT, "status"), "stop");
                logger.info("BigExcelExportTask_user_normally_InterruptedException.");
            } else {
                logger.error("BigExcelExportTask_InterruptedException.", ex);
            }
        } catch (Throwable throwable) {
            // Any other failure ends the export, records the error and sets sysTerminator, so
            // saveTaskInfo in the finally block stores the task as TERMINATED before the wrapped
            // exception leaves call().
            logger.error(throwable);
            if (exportStart != null) {
                exportStart.end();
            }
            exportStart.writeErrorLog(throwable);
            exportStart.getExportContext().setSysTerminator(true);
            throw new KDException(new ErrorCode("001", "BigExcelExportTask_start failed."), "", throwable);
        } finally {
            try {
                // Must come before collectAppCacheData and saveTaskInfo, which both compute the
                // user-visible duration from "userStartTime" to this value.
                exportContext.getExtOption().put("userEndTime", System.currentTimeMillis()); // 用户导出结束时间.
                collectAppCacheData(exportStart, start);

                // Progress is reported as 100 on every path that reaches here, including failures
                // and stops, so the progress display is closed off however the export ended.
                IEGlobalTaskUtil.feedbackProgress(String.valueOf(exportContext.getTaskPkId()), 100, ImportCacheKeyType.EXPORT);

                exportStart.getMonitor().addExpenseStatistics(BigExcelExportTask.class,
                        System.currentTimeMillis() - start, true);
                // Only views rebuilt by this task are released; the release result is kept in the
                // trace.
                if (isNewView && exportContext.getFormView() != null) {
                    boolean ret = MethodUtil.releaseView(exportContext.getFormView());
                    ConcurrentHashMap<String, Object> other = exportStart.getMonitor().getExportTrace().getOther();
                    other.put("releaseView", ret);
                }
                // saveTaskInfo catches its own errors and always returns an object, possibly only
                // partly filled, so the three log lines below have something to read.
                TaskInfo info = saveTaskInfo(exportStart, start);

                logger.info(String.format("Systemerrlog-> %s", info.getSystemerrlog()));
                logger.info(String.format("Performancelog-> %s", info.getPerformancelog()));
                logger.info(String.format("Pluginrunlog-> %s", info.getPluginrunlog()));

                // Undo the increment made at the start of call() and return a permit to the
                // dispatcher's child-thread semaphore.
                childThreadMonitor.getAndDecrement();
                dispatcher.getChildThreadSemaphore().release();

                OperateLogService.commonWriteLog(ResManager.loadKDString("开始引出", "HRImportStartPlugin_0",
                                "hrmp-hies-import"), ResManager.loadKDString("引出完成", "HRImportStartPlugin_0",
                                "hrmp-hies-export"), exportContext.getMainFormId(),
                        exportContext.getAppId());

            } catch (Throwable throwable) {
                // Cleanup failures are logged and not rethrown, so they cannot replace the
                // KDException thrown from the catch block above.
                logger.error("BigExcelExportTask_finally_error.", throwable);
            }
        }
        return null;
    }

    /**
     * Looks the view up in the current session by page id; returns null when it is absent and the
     * task is not a recovery task.
     */
    private IFormView initFormView(ExportContext exportContext, Map<String, Object> recoveryInfo) {
        IFormView view = SessionManager.getCurrent().getView(exportContext.getPageId());
        if (view == null && exportContext.isRecoveryTask()) {
            // The page JSON and a JSON map of string keys and values are enough for
            // MethodUtil.recoveryView to rebuild the list view.
            Object pageJson = recoveryInfo.get("pageJson");
            Object cacheMap = recoveryInfo.get("cacheMap");
            view = MethodUtil.recoveryView((String) pageJson, JSONObject.parseObject((String) cacheMap,
                    new TypeReference<Map<String, String>>() {
                    }));
            isNewView = true;
        }
        if (view != null) {
            // 初始化 formview 服务
            IFormController srv = view.getService(IFormController.class);
            // The controller's listeners are registered before the view is handed back for export
            // use.
            srv.registerListener();
            return view;
        }
        return null;
    }

    private String getMainFormId(IFormView view, Map<String, Object> recoveryInfo) {
        if (view != null) {
            // A view found here is cast to AbstractListView, so only list pages are expected; its
            // entity type id becomes the main form id.
            return ((AbstractListView) view).getEntityTypeId();
        }
        return (String) recoveryInfo.get("mainFormId");
    }

    /**
     * Gathers plugin sources and passes them, with the ext param, custom params and entity list,
     * to UserExportPluginUtil.getHRExportPlugin: the plugins named in the request, the template's
     * "plugin" field, and the list plugins read from the view or, without a view, from the class
     * names saved in recovery info.
     */
    private void initUserPlugin(ExportStart exportStart, String exportPlugins, Map<String, Object> recoveryInfo) {
        ExportContext exportContext = exportStart.getExportContext();
        String templatePlugins = null;
        if (exportContext.getTpl() != null) {
            templatePlugins = exportContext.getTpl().getString("plugin");
        }
        List<HRExportPlugin> listPlugins = null;
        if (exportContext.getFormView() != null) {
            listPlugins = UserExportPluginUtil.getListPlugin(exportContext.getFormView());
        } else {
            listPlugins = UserExportPluginUtil.getListPlugin((List<String>) recoveryInfo.get("listPlugins"));
        }
        List<String> tplAllEntitys = new LinkedList<>();
        // Without a template the entity list holds just the main form id; with one, the list from
        // MethodUtil.getTplAllEntitys replaces it.
        if (exportContext.getTpl() == null) {
            tplAllEntitys.add(exportContext.getMainFormId());
        } else {
            tplAllEntitys = MethodUtil.getTplAllEntitys(exportContext.getTpl());
        }

        List<HRExportPlugin> hrExportPlugin = UserExportPluginUtil.getHRExportPlugin(exportPlugins, templatePlugins,
                listPlugins, (String) exportContext.getExtOption().get("extParam"),
                exportContext.getCustomParams(), tplAllEntitys);

        exportContext.setUserPluginInstances(hrExportPlugin);
    }

    /**
     * Returns a map holding "selectedRows" in Select mode and "realCount" otherwise, and sets the
     * total bill count used later for progress and the success check.
     */
    private Map<String, Object> initByListParam(ExportContext exportContext) {
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(2);
        BillList billList = exportContext.getBillList();
        // A one-row query (offset 0, size 1) serves only to inspect the row type for "fseq" and
        // "seq" properties.
        QueryResult queryResult = billList.queryBatchData(0, 1);
        exportContext.setExistFSeq(queryResult.getCollection().getDynamicObjectType().getProperty("fseq") != null);
        exportContext.setExistSeq(queryResult.getCollection().getDynamicObjectType().getProperty("seq") != null);

        if ("Select".equalsIgnoreCase(exportContext.getExportType())) {
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            map.put("selectedRows", selectedRows);

            /*
             * selectedRows 里面含有重复数据,这里必须要去重;
             */
            Map<Object, Object> temp = Maps.newHashMapWithExpectedSize(selectedRows.size());
            // Selected rows can repeat a bill, so keys are counted through a map: rows with keys
            // 5, 5 and 9 give a total of 2.
            for (ListSelectedRow row : selectedRows) {
                temp.put(row.getPrimaryKeyValue(), null);
            }
            exportContext.setTotalBillCount(temp.size());
        } else {
            // Outside Select mode the map gets the model's real count, while the total bill count
            // comes from getBillDataCount, a separate figure.
            int realCount = billList.getListModel().getRealCount();
            map.put("realCount", realCount);
            exportContext.setTotalBillCount(billList.getListModel().getBillDataCount());
        }
        return map;
    }

    /**
     * 将导出结果写入应用缓存.
     */
    private void collectAppCacheData(ExportStart exportStart, long start) {
        // Puts elapsed milliseconds since call() began, the finished and total counts, file
        // location, temp file URL, both termination flags and the user end time into one map,
        // stored under the task's "result" cache path; readers find the file path under the key
        // "filePatch".
        ExportContext exportContext = exportStart.getExportContext();
        int finishedBillCount = exportContext.getFinishedBillCount().get();
        int totalBillCount = exportContext.getTotalBillCount();
        long spense = System.currentTimeMillis() - start;
        Long startTime = (Long) exportContext.getExtOption().get("userStartTime");
        Long endTime = (Long) exportContext.getExtOption().get("userEndTime");
        Map<String, Object> customData = Maps.newHashMapWithExpectedSize(2);
        customData.put("spendTotalTime", String.valueOf(spense));
        customData.put("finishedBillCount", String.valueOf(finishedBillCount));
        customData.put("totalBillCount", String.valueOf(totalBillCount));
        customData.put("filePatch", exportContext.getFilePath());
        customData.put("tempfileUrl", exportContext.getTempfileUrl());
        boolean userHasTerminator = exportContext.isUserHasTerminator();
        customData.put("userHasTerminator", userHasTerminator);
        boolean isSysTerminator = exportContext.isSysTerminator();
        customData.put("sysTerminator", isSysTerminator);
        customData.put("userEndTime", String.valueOf(endTime));
        customData.put("totalCostStr", TaskInfoHelper.costTimeIgnoreMs(endTime, startTime));
        IHRAppCache cache = HRAppCache.get("hies");
        cache.put(MethodUtil.getTaskCachePath(String.valueOf(exportContext.getTaskPkId()),
                ImportCacheKeyType.EXPORT, "result"), customData);
    }

    /**
     * Builds a fresh map per task: the user start time and ext param come from the request, the
     * rest are fixed defaults read later through ExportContext.getExtOption().
     */
    private Map<String, Object> initExtOption(Map<String, Object> map) {
        Map<String, Object> option = new HashMap<>();
        option.put("userStartTime", map.get("userStartTime"));
        option.put("extParam", map.get("extParam"));
        option.put("queryStandexpense", 3000);
        option.put("isFilterToSelectByList", true);
        option.put("allowUseTempTableBySelect", false);
        option.put("splitExcelMaxRowCount", 1048576);
        return option;
    }

    private BillList initBillList(IFormView view) {
        if (view == null) {
            return null;
        }
        // The list control is fetched by the key "billlistap"; if its model has no provider yet,
        // the model is configured from the bill list's own filter and fields and asked to include
        // key fields.
        BillList billList = (BillList) view.getControl("billlistap");
        IListModel listModel = billList.getListModel();
        if (listModel.getProvider() == null) {
            listModel.setFilterParameter(billList.generalFilterParameter());
            listModel.setNeedKeyFields(true);
            listModel.setListFields(billList.getListFields());
        }
        return billList;
    }

    private BillList initBillListClone(BillList billList, ExportStart exportStart) {
        // A clone is made only in ByList mode; if cloning fails the error is logged and recorded
        // and null is returned, so the export goes on without it.
        if (!"ByList".equalsIgnoreCase(exportStart.getExportContext().getExportModle())) {
            return null;
        }
        try {
            long start = System.currentTimeMillis();
            BillList billListClone = ExportUtil.cloneBillList(billList);
            exportStart.getMonitor().addExpenseStatistics("initBillListClone",
                    System.currentTimeMillis() - start, true);
            return billListClone;
        } catch (Throwable throwable) {
            logger.error(throwable);
            exportStart.writeErrorLog(throwable);
            return null;
        }
    }

    private List<Object> initAllPkid(ExportStart exportStart) {
        ExportContext exportContext = exportStart.getExportContext();
        long start = System.currentTimeMillis();
        ExportListHelper exportListHelper = new ExportListHelper(exportStart);
        // Primary keys are collected only when a view exists; the helper is built on exportStart,
        // so it works from the context filled so far. Without a view the method returns null.
        if (exportContext.getFormView() != null) {
            List<Object> allPkIds = exportListHelper.getAllPkIds();
            exportStart.getMonitor().addExpenseStatistics("initAllPkid",
                    System.currentTimeMillis() - start, true);
            return allPkIds;
        }
        return null;
    }

    /**
     * Builds and persists the TaskInfo record; any exception is logged and swallowed.
     */
    private TaskInfo saveTaskInfo(ExportStart exportStart, long start) {
        TaskInfo info = new TaskInfo();
        try {
            ExportContext exportContext = exportStart.getExportContext();
            info.setId(exportContext.getTaskPkId());
            info.setTotalamount(exportContext.getTotalBillCount());
            info.setSucamount(exportContext.getFinishedBillCount().get());
            // With 10 total bills and 7 finished, sucamount is 7 and failamount is 3.
            info.setFailamount(exportContext.getTotalBillCount() - exportContext.getFinishedBillCount().get());

            Long starttime = (Long) exportContext.getExtOption().get("userStartTime");
            Long endtime = (Long) exportContext.getExtOption().get("userEndTime");

            info.setEtime(new Date(endtime));
            // Duration in milliseconds, narrowed to int; for example 2500 when the user end time
            // is 2500 ms after the start time.
            info.setTotalcost((int) (endtime - starttime));
            info.setProgress(100);
            info.setDownloadfileurl(exportContext.getFilePath());

            boolean sysTerminator = exportContext.isSysTerminator();
            boolean userHasTerminator = exportContext.isUserHasTerminator();
            // Either termination flag gives TERMINATED with no result; otherwise FINISHED, with
            // SUCCESS only when finished equals total (7 of 10 gives FAIL).
            if (sysTerminator || userHasTerminator) {
                info.setStatus(TaskState.TERMINATED);
            } else {
                info.setStatus(TaskState.FINISHED);
                if (exportContext.getTotalBillCount() == exportContext.getFinishedBillCount().get()) {
                    info.setResult(TaskResult.SUCCESS);
                } else {
                    info.setResult(TaskResult.FAIL);
                }
            }

            // The interruption time is set only for user stops, with the time this record is
            // built.
            if (userHasTerminator) {
                info.setInttime(new Date());
            }

            long spense = System.currentTimeMillis() - start;
            exportStart.getMonitor().addExpenseStatistics("total", spense, true);

            int finishedBillCount = exportStart.getExportContext().getFinishedBillCount().get();
            int totalBillCount = exportStart.getExportContext().getTotalBillCount();
            HashMap<String, Object> billCount = exportStart.getMonitor().getExportTrace().getBillCount();
            billCount.put("totalBillCount", totalBillCount);
            billCount.put("finishedBillCount", finishedBillCount);

            // Averages are computed after the "total" expense and bill counts are added, so the
            // performance log read next includes them.
            exportStart.getMonitor().computeAverageExpense();

            info.setPerformancelog(exportStart.getMonitor().getPerformancelog());
            info.setSystemerrlog(SerializationUtils.toJsonString(exportContext.getExportLog().getErrorLogs()));

            StringBuilder str = new StringBuilder();
            // Plugin class names are joined with a trailing comma, e.g. "a.PluginA,b.PluginB,"; an
            // empty plugin list gives an empty string.
            exportContext.getUserPluginInstances().forEach(pl -> {
                str.append(pl.getClass().getName());
                str.append(",");
            });
            info.setPluginrunlog(str.toString());

            TaskInfoHelper.doUpdate(info);
        } catch (Throwable e) {
            logger.error("saveTaskInfo_exception.", e);
        }
        return info;
    }

    private void initGlobalSysParam(ExportContext context) {
        QFilter[] qFilters = null;
        // Loads the single "hies_diaesysparam" record with no filter and copies its
        // "isexptautofillpentry" flag into the context's fill-parent setting.
        DynamicObject sysparam = BusinessDataServiceHelper.loadSingle("hies_diaesysparam", qFilters);
        context.setSysParam(sysparam);

        boolean isexptautofillpentry = sysparam.getBoolean("isexptautofillpentry");
        context.setFillParent(isexptautofillpentry);
    }

    private void recordTraceLog(ExportStart exportStart, Map map, long startTime) {
        // Writes task start time, source and executing IP, recovery flag, task id and memory
        // config to the trace's "other" map; a missing "sourceIp" is stored as an empty string.
        // call() passes the params field as map, so both sources read the same values.
        ConcurrentHashMap<String, Object> other = exportStart.getMonitor().getExportTrace().getOther();
        other.put("taskExecuteTime", HRDateTimeUtils.format(new Date(startTime)));
        other.put("sourceIp", map.getOrDefault("sourceIp", ""));
        other.put("excuteIp", NetAddressUtils.getLocalIpAddress());
        other.put("isRecoveryTask", params.get("isRecoveryTask"));
        other.put("taskPkId", map.get("taskPkId"));
        other.put("memoryConfig", MethodUtil.getMemoryConfig());
    }

}

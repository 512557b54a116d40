/*
 * Accepts large export jobs and runs them as BigExcelExportTask instances on a shared thread pool,
 * or records them for later resumption when no worker slot frees up in time. A single lazily
 * created dispatcher owns the pool, a semaphore whose permits match the pool's maximum thread
 * count, and a counter handed to every task it creates. receivedNewTask persists a new job before
 * submitting it. recoveryTask rebuilds a saved job from its stored request and extension JSON.
 * Both submit through submitWithTimeOut, which gives up after five seconds without a permit.
 */
package kd.hr.expt.core.init;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.AbstractListView;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.bos.util.StringUtils;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.expt.common.util.ExportUtil;
import kd.hr.expt.common.util.UserExportPluginUtil;
import kd.hr.hies.business.TaskService;
import kd.hr.hies.common.constant.MCConfigConstant;
import kd.hr.hies.common.dto.Result;
import kd.hr.hies.common.util.MethodUtil;

/**
 * 大数据量的引出任务的调度者，负责响应新提交的后台引出任务，和断点续作前端页面的任务。
 */
public class ExportTaskDispatcher {

    private static Log log = LogFactory.getLog(ExportTaskDispatcher.class);
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * dispatcher to other threads.
     */
    private static volatile ExportTaskDispatcher instance;
    /**
     * 调度者可同时存在的线程，只包含执行{@link BigExcelExportTask}的线程
     */
    protected AtomicInteger childThreadMonitor;

    protected Semaphore childThreadSemaphore;

    /**
     * Static, yet assigned in the private constructor, so it is created once along with the
     * singleton; its name carries the trace id of whichever request first called getInstance.
     */
    private static ThreadPool pool;

    private ExportTaskDispatcher() {
        pool = ThreadPools.newCachedThreadPool(ExportTaskDispatcher.class.getSimpleName() + RequestContext.get().getTraceId(), 0, MCConfigConstant.getTaskDispatcherMaxThread());
        childThreadMonitor = new AtomicInteger(0);
        // Permits equal the pool's maximum thread count, so each successful submitWithTimeOut
        // takes one slot.
        childThreadSemaphore = new Semaphore(MCConfigConstant.getTaskDispatcherMaxThread());
        log.info("MCConfigConstant:" + JSONObject.toJSONString(MCConfigConstant.getAllConfigInfo()));
    }

    public static ExportTaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (ExportTaskDispatcher.class) {
                if (instance == null) {
                    instance = new ExportTaskDispatcher();
                }
            }
        }
        return instance;
    }

    public Semaphore getChildThreadSemaphore() {
        return childThreadSemaphore;
    }
    /**
     * 仅发出任务，不提供子任务状态跟踪。
     * @return 任务提交状态
     */
    public Result receivedNewTask(Map<String, Object> params) {
        Result result = new Result();

        // 保存任务参数
        long taskPKId = TaskService.saveTaskParams(params);
        result.setSuccess(true);
        // The id is returned as data even when submission fails below.
        result.setData(taskPKId);
        params.put("taskPkId", taskPKId);
        // 执行后台任务
        params.put("isRecoveryTask", false);
        BigExcelExportTask task = new BigExcelExportTask(params, this, childThreadMonitor);
        boolean ret = false;
        // While the debug offline flag is on, the task is never submitted and always takes the
        // waiting path.
        if(MCConfigConstant.debugOffLineTask()) {
            ret = false;
        } else {
            ret = submitWithTimeOut(task);
        }
        if(!ret){
            // waiting
            Map<String, Object> extParams = getExtParams((String)params.get("pageId"));
            Map< String, Object> recoveryViewParams = MethodUtil.getRecoveryViewParams((String)params.get("pageId"));
            extParams.putAll(recoveryViewParams);
            ExportUtil.updateRejectExportTask(taskPKId, "waiting", JSONObject.toJSONString(extParams));

            result.setSuccess(false);
            // Code 900 with success false tells the caller the job was queued rather than started.
            result.setCode("900");
            result.setMsg(ResManager.loadKDString("引出任务后台正在运行，完成后，可在监控中心查看进度。",
                "ExportTaskDispatcher_0", "hrmp-hies-export"));
        }

        return result;
    }

    /**
     * 恢复一个定时任务
     */
    public Result recoveryTask(Long taskPkid) {
        Result result = new Result();
        result.setSuccess(true);
        result.setData(taskPkid);
        DynamicObject dynamicObject = TaskService.getSomeAttrsById(taskPkid);
        String reqparam = dynamicObject.getString("reqparam");
        String extparam = dynamicObject.getString("extparam");
        int retrynum = dynamicObject.getInt("retrynum");
        // Without extension data the page cannot be rebuilt, so the task is closed as an exception
        // with its retry count raised by one.
        if (StringUtils.isEmpty(extparam)) {
            result.setSuccess(false);
            retrynum = retrynum + 1;
            TaskService.updateTaskExceptionFinished(taskPkid, retrynum, "recoveryTask failed,extparam is empty.");
            return result;
        }
        Map<String, Object> extparamMap = (Map<String, Object>)JSONObject.parseObject(extparam, Map.class);
        Map<String, Object> reqparamMap = JSONObject.parseObject(reqparam, new TypeReference<Map<String , Object>>(){});
        // 需要使用原始的taskPkid对task进行状态更新
        reqparamMap.put("taskPkId", taskPkid);

        // Only these four keys are copied from the stored extension JSON; any others are dropped.
        Map<String, Object> recoveryMap = Maps.newHashMapWithExpectedSize(extparamMap.size());
        recoveryMap.put("mainFormId", extparamMap.get("mainFormId"));
        recoveryMap.put("listPlugins", extparamMap.get("listPlugins"));
        recoveryMap.put("pageJson", extparamMap.get("pageJson"));
        recoveryMap.put("cacheMap", extparamMap.get("cacheMap"));
        reqparamMap.put("recoveryInfo" , recoveryMap);
        reqparamMap.put("isRecoveryTask", true);

        // 执行后台任务
        BigExcelExportTask task = new BigExcelExportTask(reqparamMap, this, childThreadMonitor);
        // This path does not check the debug offline flag. A failed attempt raises the stored
        // retry count by one; a successful one marks the schedule status started.
        boolean ret = submitWithTimeOut(task);
        if(!ret){
            result.setSuccess(false);
            result.setCode("900");
            result.setMsg(ResManager.loadKDString("引出任务后台正在运行，完成后，可在监控中心查看进度。",
                "ExportTaskDispatcher_0", "hrmp-hies-export"));

            retrynum = retrynum + 1;
            TaskService.updateTaskRetryInfo(taskPkid, retrynum);
        } else {
            TaskService.updateTaskScheduleStatus(taskPkid, "started");
        }
        return result;
    }

    protected boolean submitWithTimeOut(final Callable<Object> task) {
        boolean acquired = false;
        try {
            // A timeout becomes a KDException so it shares the catch below with failures of
            // submit; either way the error is logged and false is returned. After a successful
            // submit the permit stays taken here; the semaphore is reachable through
            // getChildThreadSemaphore, and each task receives this dispatcher. A failed submit
            // gives its permit back.
            if(!childThreadSemaphore.tryAcquire(5L, TimeUnit.SECONDS)) {
                throw new KDException(new ErrorCode("900", "waiteHasFreePoolThread_timeout."));
            }
            acquired = true;
            pool.submit(task);
            return true;
        } catch (Throwable e) {
            if (acquired) {
                childThreadSemaphore.release();
            }
            log.error(e);
        }
        return false;
    }

    private Map<String, Object> getExtParams(String pageId) {
        Map<String, Object> extparamMap = Maps.newHashMapWithExpectedSize(16);
        IFormView iFormView = MethodUtil.initFormView(pageId);
        // Requires the page's view to be an AbstractListView, otherwise the cast throws.
        String mainFormId = ((AbstractListView)iFormView).getEntityTypeId();
        extparamMap.put("mainFormId", mainFormId);
        List<HRExportPlugin> listPlugins = UserExportPluginUtil.getListPlugin(iFormView);
        // Only the plugin class names are stored, not the plugin objects.
        List<String> listPluginStr = new ArrayList (listPlugins.size());
        listPlugins.forEach((item) -> listPluginStr.add(item.getClass().getName()));
        extparamMap.put("listPlugins", listPluginStr);
        return extparamMap;
    }
}

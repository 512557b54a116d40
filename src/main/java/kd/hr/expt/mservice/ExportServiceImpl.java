/*
 * Exposes export operations as a service. Submitting and recovering a task both go to the
 * ExportTaskDispatcher singleton. A third operation rebuilds the form view of a page, runs its
 * export plugins' confirm-message hook and returns the adjusted texts. Submission and the confirm
 * run log failures and report them as an unsuccessful Result with code "999" and the exception
 * message; recovery lets exceptions propagate.
 */
package kd.hr.expt.mservice;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.plugin.AbstractListViewPluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.expt.common.plugin.BeforeShowConfirmMessageEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.expt.common.plugin.UserExportPluginEngine;
import kd.hr.expt.common.util.UserExportPluginUtil;
import kd.hr.expt.core.init.ExportTaskDispatcher;
import kd.hr.expt.mservice.api.IExportService;
import kd.hr.hies.common.dto.Result;
import kd.hr.hies.common.util.MethodUtil;

/**
 * 导出任务服务类
 */
public class ExportServiceImpl implements IExportService {

    private static Log log = LogFactory.getLog(ExportServiceImpl.class);

    /**
     * 提交导出任务
     */
    @Override
    public Result submitNewTask(Map<String, Object> params) {
        // Created before the call so the catch block has an object to fill when the dispatcher
        // throws; catching Throwable also traps Errors.
        Result result = new Result();
        try {
            result = ExportTaskDispatcher.getInstance().receivedNewTask(params);
        } catch (Throwable e) {
            log.error(e);
            result.setSuccess(false);
            result.setMsg(e.getMessage());
            result.setCode("999");
        }
        return result;
    }

    /**
     * 恢复任务
     */
    @Override
    public Result recoveryTask(Long taskPkid) {
        // Not wrapped in try/catch, so any dispatcher exception reaches the caller.
        return ExportTaskDispatcher.getInstance().recoveryTask(taskPkid);
    }

    /**
     * 执行导出插件的确认框事件，返回确认框文案
     */
    @Override
    public Result runConfirmPlugin(Map<String, Object> mapParam) {
        Result result = new Result();
        result.setSuccess(true);
        try {
            IFormView iFormView = MethodUtil.initFormView((String) mapParam.get("pageId"));
            // The cast assumes the page's plugin proxy is a list-view proxy; any other page throws
            // ClassCastException, which the catch below turns into a failed Result.
            AbstractListViewPluginProxy listViewPluginProxy = (AbstractListViewPluginProxy) iFormView.getService(FormViewPluginProxy.class);
            // Only the page's plugins that implement HRExportPlugin are kept.
            List<HRExportPlugin> listPlugins = listViewPluginProxy.getPlugIns().stream()
                    .filter(plugin -> plugin instanceof HRExportPlugin)
                    .map(plugin -> (HRExportPlugin) plugin)
                    .collect(Collectors.toList());
            // The configured "exportPlugin" value is combined with the page's export plugins; the
            // remaining arguments are passed as null.
            List<HRExportPlugin> hrExportPlugins = UserExportPluginUtil.getHRExportPlugin((String) mapParam.get("exportPlugin"), null,
                    listPlugins, null, null, null);
            // "content" becomes the tips and "displayName" the entity description; the plugins
            // change args in place, and the final values are read back below, so a demo plugin
            // above turns content X into demoX and display name Y into Ydemo.
            BeforeShowConfirmMessageEventArgs args = new BeforeShowConfirmMessageEventArgs(null, (String) mapParam.get("content"), (String) mapParam.get("displayName"));
            UserExportPluginEngine.fireUserPluginEvent(hrExportPlugins, "beforeShowConfirmMessage", args);
            Map<String, String> data = Maps.newHashMapWithExpectedSize(2);
            data.put("content", args.getTips());
            data.put("displayName", args.getEntityNameDesc());
            result.setData(data);
        } catch (Exception e) {
            log.error(e);
            result.setSuccess(false);
            result.setCode("999");
            result.setMsg(e.getMessage());
        }
        return result;
    }
}

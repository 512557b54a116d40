/*
 * Helpers of the export: a copy of a list control for loading the export's rows, keeping a task
 * that could not start with its schedule status and extension parameter, and opening the export
 * progress form for a template export.
 */
package kd.hr.expt.common.util;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.hr.expt.common.dto.TplInfo;
import kd.hr.hies.business.TaskService;

public class ExportUtil {

    public static BillList cloneBillList(BillList billList) {
        return billList.clone();
    }

    public static void updateRejectExportTask(long taskPkId, String scheduleStatus, String extparam) {
        DynamicObject task = TaskService.getSomeAttrsById(taskPkId);
        task.set("extparam", extparam);
        SaveServiceHelper.update(new DynamicObject[]{task});
        TaskService.updateTaskScheduleStatus(taskPkId, scheduleStatus);
    }

    public static void showProgressForm(TplInfo tplInfo, IFormView view) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hies_exportprogress");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("tplInfo", JSON.toJSON(tplInfo));
        view.showForm(showParameter);
    }
}

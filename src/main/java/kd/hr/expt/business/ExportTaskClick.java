/*
 * Handles a click on a schedule task by opening, in a new main tab, the task info list filtered to
 * records created by the current user, marked with the export operation type and a fixed
 * checkRightAppId value.
 */
package kd.hr.expt.business;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.hr.hies.common.enu.OprType;

public class ExportTaskClick extends AbstractTaskClick {

    @Override
    public void click(ClickEventArgs e) {
        super.click(e);
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setBillFormId("hies_taskinfo");
        ListFilterParameter list = new ListFilterParameter();
        list.setFilter(new QFilter("creator", "=", RequestContext.get().getCurrUserId()));
        showParameter.setListFilterParameter(list);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setCustomParam("oprtype", OprType.EXPORT.getValue());
        showParameter.setCustomParam("checkRightAppId","15NPDX/GJFOO");
        // With no parent page the list opens from the main view. Otherwise it opens through the
        // parent page, and the main view is then asked to send that page's form action.
        IFormView parentView = getParentView();
        if (parentView == null) {
            getMainView().showForm(showParameter);
            return;
        }
        parentView.showForm(showParameter);
        // 发送FormAction到主界面
        getMainView().sendFormAction(parentView);
    }

    /**
     * Returns null when there is no job form info or its parent page id is blank. Otherwise it
     * looks the page up in the current session without loading its plugins.
     */
    public IFormView getParentView() {
        if (getJobFormInfo() == null) {
            return null;
        }
        if (StringUtils.isBlank(getJobFormInfo().getParentPageId())) {
            return null;
        }
        return SessionManager.getCurrent().getViewNoPlugin(getJobFormInfo().getParentPageId());
    }
}

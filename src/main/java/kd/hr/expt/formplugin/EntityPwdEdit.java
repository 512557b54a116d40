/*
 * Form plugin for a dialog where the user enters a password for an export template. Two fields
 * hold the same value, with only one visible at a time. propertyChanged copies each field into the
 * other, and the show and hide icons swap which field and icon are shown. On OK the password is
 * checked and set on the TplInfo passed in as the form's "tplInfo" custom parameter. The export
 * progress form is then opened and the dialog closed.
 */
package kd.hr.expt.formplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.FireFocusEvent;
import kd.bos.form.control.events.InputFocusListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.field.TextEdit;
import kd.hr.expt.common.dto.TplInfo;
import kd.hr.expt.common.enu.HiesExportRes;
import kd.hr.expt.common.util.ExportUtil;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hies.business.CheckPwdHelper;

/**
 *  EntityPwdEdit 密码处理（隐藏密码）
 */
public class EntityPwdEdit extends HRDataBaseEdit implements InputFocusListener {

    /**
     * 底部按钮-确定
     */
    private static final String BTN_OK = "btnok";

    /**
     * 输入框
     */
    private final static String ENTITY_PWD = "entitypwd";
    /**
     * Alternate field shown when the show icon is clicked; kept equal to the first field.
     */
    private final static String ENTITY_PWD2 = "entitypwd2";

    /**
     * 显示密码 icon
     */
    private final static String SHOW_VIEW_PWD_ICON = "showviewpwdicon";

    /**
     * 隐藏密码 icon
     */
    private final static String CLOSE_VIEW_PWD_ICON = "closeviewpwdicon";

    /**
     * Focus listeners are registered on both fields, but focus events trigger no action.
     */
    public void inputFocus(FireFocusEvent fireFocusEvent) {

    }

    /**
     * 监听输入框输入操作
     * @param e - 属性修改参数
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        // Copying in both directions keeps the two fields equal, whichever one is visible.
        if(ENTITY_PWD.equals(propertyName)) {
            setModelVal(ENTITY_PWD2,getModelVal(ENTITY_PWD));
        }else if(ENTITY_PWD2.equals(propertyName)) {
            setModelVal(ENTITY_PWD,getModelVal(ENTITY_PWD2));
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);

        // 注册按钮监听
        this.addClickListeners(BTN_OK, SHOW_VIEW_PWD_ICON, CLOSE_VIEW_PWD_ICON);

        // 编辑框注册监听
        TextEdit entityPwd = (TextEdit) this.getControl(ENTITY_PWD);
        entityPwd.addInputFocusListener(this);
        TextEdit entityPwd2 = (TextEdit) this.getControl(ENTITY_PWD2);
        entityPwd2.addInputFocusListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView view = this.getView();
        // The dialog opens with the first field and the show icon visible.
        view.setVisible(false, CLOSE_VIEW_PWD_ICON, ENTITY_PWD2);
    }



    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        super.beforeDoOperation(e);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
    }

    /**
     * 校验密码
     * @param entityPwd - 待校验密码
     */
    private boolean verifyPassword(String entityPwd) {
        IFormView view = this.getView();
        // Blank input, including whitespace only, gets the empty message. Input longer than six
        // characters is rejected here, and the other rules come from CheckPwdHelper. Each failed
        // case shows its tip and falls through to return false.
        if (StringUtils.isBlank(entityPwd)) {
            // 密码不能为空。
            view.showTipNotification(ResManager.loadKDString("密码不能为空。",
                    HiesExportRes.EntityPwdEdit_1.resId(),
                    "hrmp-hies-export"));
        } else if (entityPwd.length() > 6 ||
                !CheckPwdHelper.checkPwdLegal(entityPwd) ||
                CheckPwdHelper.isContainChinese(entityPwd)||
                !CheckPwdHelper.check6BitPwdRule(entityPwd)){
            // 不符合密码规则（密码必须为6位且包含大小写字母、数字、特殊字符）。
            view.showTipNotification(ResManager.loadKDString("不符合密码规则（密码必须为6位且包含大小写字母、数字、特殊字符）。",
                    HiesExportRes.EntityPwdEdit_2.resId(),
                    "hrmp-hies-export"));
        }else {
            return true;
        }
        return false;
    }

    /**
     * 点击事件监听
     * @param evt - 鼠标事件参数
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);

        // The control key decides the action; keys other than the three registered ones do
        // nothing.
        String key = ((Control) evt.getSource()).getKey();
        IFormView view = this.getView();
        // The first field is read even when the second one is visible, which works because
        // propertyChanged keeps them equal.
        String entityPwd = (String) this.getModelVal(ENTITY_PWD);

        switch (key){
            case BTN_OK:
                // An invalid password leaves the dialog open after the tip, and the export is not
                // started.
                if(!verifyPassword(entityPwd)){
                    return;
                }
                // 设置加密密码
                TplInfo tplInfo = JSONObject
                        .toJavaObject((JSON) view.getFormShowParameter().getCustomParam("tplInfo"), TplInfo.class);
                // The TplInfo is rebuilt from the JSON custom parameter with fastjson before the
                // password is set, then passed on to the progress form.
                tplInfo.setEntityPwd(entityPwd);
                ExportUtil.showProgressForm(tplInfo, view);
                view.close();
                break;
            case SHOW_VIEW_PWD_ICON:
                // Showing swaps in the second field and the hide icon.
                view.setVisible(false, SHOW_VIEW_PWD_ICON, ENTITY_PWD);
                view.setVisible(true, CLOSE_VIEW_PWD_ICON, ENTITY_PWD2);
                break;
            case CLOSE_VIEW_PWD_ICON:
                view.setVisible(false, CLOSE_VIEW_PWD_ICON, ENTITY_PWD2);
                view.setVisible(true, SHOW_VIEW_PWD_ICON, ENTITY_PWD);
                break;
        }


    }
}

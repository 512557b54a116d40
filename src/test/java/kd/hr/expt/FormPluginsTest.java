/*
 * Drives the export password dialog, the export task entry and DefaultExportPluginService through
 * the example host. A password that passes the rules closes the dialog and opens a modal progress
 * form carrying the password and template id, and that form's export then opens only with the
 * password. A blank or rule-breaking password leaves a tip and keeps the dialog open with no form
 * shown. The task-click cases check which hies_taskinfo list opens and in which view, and the last
 * case checks the default plugin lists for sets of entities.
 */
package kd.hr.expt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.host.Store;
import kd.host.example.ExampleHost;
import kd.hr.expt.business.DefaultExportPluginService;
import kd.hr.expt.business.ExportTaskClick;

import org.apache.poi.EncryptedDocumentException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The password dialog, the task entry click and the default plugins. */
class FormPluginsTest {

    @BeforeEach
    void setUp() throws Exception {
        ExportTestSupport.load();
    }

    @Test
    void validPasswordOpensTheProgressFormWhoseExportOpensOnlyWithThePassword() throws Exception {
        // The arguments are the password, the page and the template id.
        FormView dialog = ExampleHost.passwordDialog("Ab1@cd", "course_plain", "7001");

        assertEquals(Collections.emptyList(), dialog.getTips());
        assertTrue(dialog.isClosed());
        FormShowParameter progress = dialog.getShownForms().get(0);
        assertEquals("hies_exportprogress", progress.getFormId());
        assertEquals(ShowType.Modal, progress.getOpenStyle().getShowType());
        JSONObject tplInfo = (JSONObject) progress.getCustomParam("tplInfo");
        assertEquals("Ab1@cd", tplInfo.getString("entityPwd"));
        assertEquals("7001", tplInfo.getString("tplpkid"));

        String path = ExampleHost.exportFromProgressForm(progress).getString("downloadfileurl");
        // The file opens with the password, and the same read without it throws, which shows the
        // workbook was written encrypted.
        assertEquals(Arrays.asList("C005", "Biology", "2"), ExportTestSupport.read(path, "Ab1@cd").get("Course").get(1));
        assertThrows(EncryptedDocumentException.class, () -> ExportTestSupport.read(path));
    }

    @Test
    void passwordThatBreaksARuleShowsATipAndKeepsTheDialogOpen() {
        // A single space gets the empty-password tip rather than the rule tip.
        assertEquals(Collections.singletonList("密码不能为空。"), ExampleHost.passwordDialog(" ", "course_plain", null).getTips());
        // Each password differs from the accepted "Ab1@cd" in one way: one more character, no
        // capital letter, or a non-ASCII character.
        for (String pwd : Arrays.asList("Ab1@cde", "abc1@d", "Ab1@中d")) {
            FormView dialog = ExampleHost.passwordDialog(pwd, "course_plain", null);
            assertEquals(1, dialog.getTips().size(), pwd);
            assertTrue(dialog.getTips().get(0).startsWith("不符合密码规则"), pwd);
            assertFalse(dialog.isClosed(), pwd);
            assertEquals(Collections.emptyList(), dialog.getShownForms(), pwd);
        }
    }

    @Test
    void showAndHideIconsSwapTheVisiblePasswordField() {
        // A blank password only opens the dialog here; no confirmation is made.
        FormView dialog = ExampleHost.passwordDialog(" ", "course_plain", null);
        assertFalse(dialog.isVisible("entitypwd2"));
        // The show icon makes entitypwd2 visible and hides entitypwd, and the close icon swaps
        // them back.
        dialog.getControl("showviewpwdicon").click();
        assertTrue(dialog.isVisible("entitypwd2"));
        assertFalse(dialog.isVisible("entitypwd"));
        dialog.getControl("closeviewpwdicon").click();
        assertTrue(dialog.isVisible("entitypwd"));
    }

    @Test
    void taskClickOpensTheCurrentUsersExportTasks() {
        // Two tasks with different creators; the list's filter must let only the one with creator
        // 1001 through.
        DynamicObject mine = Store.add("hies_taskinfo");
        mine.set("creator", "1001");
        Store.add("hies_taskinfo").set("creator", "2002");
        FormView main = new FormView("main", new FormShowParameter(), new FormViewPluginProxy());
        ExportTaskClick click = new ExportTaskClick();
        click.setMainView(main);

        click.click(new ClickEventArgs(main));

        ListShowParameter list = (ListShowParameter) main.getShownForms().get(0);
        assertEquals("hies_taskinfo", list.getBillFormId());
        assertEquals(ShowType.MainNewTabPage, list.getOpenStyle().getShowType());
        assertEquals("export", list.getCustomParam("oprtype"));
        // The filter is checked by running it against the store, not by comparing its text.
        assertEquals(Collections.singletonList(mine),
                Store.query("hies_taskinfo", new QFilter[]{list.getListFilterParameter().getFilter()}, null));
    }

    @Test
    void taskClickFromAListShowsTheTasksInThatListsPage() {
        FormView main = new FormView("main", new FormShowParameter(), new FormViewPluginProxy());
        ExportTaskClick click = new ExportTaskClick();
        click.setMainView(main);
        // Given a job form for course_list, the list opens in that page's view and the main view
        // shows nothing itself.
        click.setJobFormInfo(new JobFormInfo("course_list"));

        click.click(new ClickEventArgs(main));

        FormView parent = (FormView) SessionManager.getCurrent().getView("course_list");
        assertEquals("hies_taskinfo", ((ListShowParameter) parent.getShownForms().get(0)).getBillFormId());
        assertEquals(Collections.emptyList(), main.getShownForms());
        assertSame(parent, main.getFormActions().get(0));
    }

    @Test
    void defaultPluginsDependOnAHistoryModelEntity() {
        // An empty entity list gives an empty result, while jnc_course alone gives null, not an
        // empty list, so callers must handle both.
        assertEquals(Collections.emptyList(), DefaultExportPluginService.getDefaultPlugins(Collections.emptyList()));
        assertEquals(Collections.singletonList("kd.hr.hies.formplugin.HisModelComHRExptPlugin"),
                DefaultExportPluginService.getDefaultPlugins(Arrays.asList("jnc_course", "jnc_teacher")));
        assertNull(DefaultExportPluginService.getDefaultPlugins(Collections.singletonList("jnc_course")));
    }
}

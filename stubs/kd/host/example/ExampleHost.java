/*
 * Stand-in for the host platform: an example host that does the platform's part and no more. It
 * fills the store from a data file, opens the file's list pages in the session, runs one job of the
 * export engine and prints what came back.
 *
 * Usage: <datafile> <job> [args]
 *   export <pageId> <ByList|Tpl> <Filter|Select> [tplId|-] [exportPlugin]
 *   recover <pageId> <ByList|Tpl> <Filter|Select> [tplId]   (saves a waiting task, then recovers it)
 *   confirm <pageId> <content> <displayName> [exportPlugin]
 *   pwd <password> <pageId> [tplId]   (then exports as the progress form does, with the password)
 *   taskclick [parentPageId]
 *   defaults <entityId>...
 */
package kd.host.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.TextEdit;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.host.Store;
import kd.hr.expt.business.DefaultExportPluginService;
import kd.hr.expt.business.ExportTaskClick;
import kd.hr.expt.common.dto.TplInfo;
import kd.hr.expt.formplugin.EntityPwdEdit;
import kd.hr.expt.mservice.ExportServiceImpl;
import kd.hr.hies.common.dto.Result;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public final class ExampleHost {
    private static final String[] TASK_FIELDS = {"id", "status", "result", "schedulestatus", "progress", "retrynum",
            "totalamount", "sucamount", "failamount", "downloadfileurl", "errmsg", "pluginrunlog", "systemerrlog"};

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: <datafile> export|recover|confirm|pwd|taskclick|defaults [args]");
            System.exit(2);
        }
        Store.load(args[0]);
        openPages();
        String[] a = Arrays.copyOfRange(args, 2, args.length);
        switch (args[1]) {
            case "export":
                Result result = new ExportServiceImpl().submitNewTask(exportParams(a));
                System.out.println("Result: " + result);
                printTask(waitForTask((Long) result.getData()), null);
                break;
            case "recover":
                System.out.println("Result: " + recover(a));
                break;
            case "confirm":
                Map<String, Object> confirm = new HashMap<>();
                confirm.put("pageId", a[0]);
                confirm.put("content", a[1]);
                confirm.put("displayName", a[2]);
                confirm.put("exportPlugin", a.length > 3 ? a[3] : null);
                System.out.println("Result: " + new ExportServiceImpl().runConfirmPlugin(confirm));
                break;
            case "pwd":
                FormView dialog = passwordDialog(a[0], a[1], a.length > 2 ? a[2] : null);
                System.out.println("tips: " + dialog.getTips());
                System.out.println("closed: " + dialog.isClosed());
                for (FormShowParameter p : dialog.getShownForms()) {
                    System.out.println("shown form: " + p.getFormId() + " " + p.getCustomParams());
                    printTask(exportFromProgressForm(p), ((JSONObject) p.getCustomParam("tplInfo")).getString("entityPwd"));
                }
                break;
            case "taskclick":
                FormView main = new FormView("main", new FormShowParameter(), new FormViewPluginProxy());
                ExportTaskClick click = new ExportTaskClick();
                click.setMainView(main);
                click.setJobFormInfo(new JobFormInfo(a.length > 0 ? a[0] : null));
                click.click(new ClickEventArgs(main));
                FormView parent = a.length > 0 ? (FormView) SessionManager.getCurrent().getView(a[0]) : null;
                for (FormShowParameter p : (parent != null ? parent : main).getShownForms()) {
                    ListShowParameter list = (ListShowParameter) p;
                    System.out.println("shown list: " + list.getBillFormId() + " in " + (parent != null ? a[0] : "main view")
                            + ", " + list.getOpenStyle().getShowType() + ", filter " + list.getListFilterParameter().getFilter()
                            + ", params " + list.getCustomParams());
                }
                break;
            case "defaults":
                System.out.println("default plugins: " + DefaultExportPluginService.getDefaultPlugins(Arrays.asList(a)));
                break;
            default:
                System.err.println("unknown job " + args[1]);
                System.exit(2);
        }
        System.exit(0);
    }

    /** Opens every list page of the data file in the session, the way the platform shows a list. */
    public static void openPages() {
        Store.pages().forEach((pageId, page) -> SessionManager.getCurrent().put(new ListView(pageId, page)));
    }

    /** The request that the platform's export button sends: pageId, mode, type, [tplId or "-"], [exportPlugin]. */
    public static Map<String, Object> exportParams(String... a) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", a[0]);
        params.put("formId", Store.page(a[0]).getString("formId"));
        params.put("exportModle", a[1]);
        params.put("exportType", a[2]);
        params.put("tplpkid", a.length > 3 && !a[3].isEmpty() && !"-".equals(a[3]) ? a[3] : null);
        params.put("exportPlugin", a.length > 4 ? a[4] : null);
        params.put("exportFileName", Store.page(a[0]).getString("caption"));
        params.put("ServiceAppId", "hies");
        params.put("requestContext", RequestContext.get());
        params.put("userStartTime", System.currentTimeMillis());
        params.put("sourceIp", "localhost");
        return params;
    }

    /** Saves a task on the waiting path (no worker taken), closes its page, then recovers it. */
    public static Result recover(String... a) throws InterruptedException {
        System.setProperty("debugOffLineTask", "true");
        Result waiting = new ExportServiceImpl().submitNewTask(exportParams(a));
        System.setProperty("debugOffLineTask", "false");
        System.out.println("Submitted: " + waiting);
        Long id = (Long) waiting.getData();
        printTask(task(id), null);
        SessionManager.getCurrent().remove(a[0]);
        Result result = new ExportServiceImpl().recoveryTask(id);
        printTask(waitForTask(id), null);
        return result;
    }

    /** Shows the password dialog for an export of the page and presses OK with the password. */
    public static FormView passwordDialog(String password, String pageId, String tplId) {
        TplInfo tplInfo = new TplInfo();
        tplInfo.setPageId(pageId);
        tplInfo.setFormId(Store.page(pageId).getString("formId"));
        tplInfo.setTplpkid(tplId);
        tplInfo.setExportModle(tplId == null ? "ByList" : "Tpl");
        tplInfo.setExportType("Filter");
        tplInfo.setExportFileName(Store.page(pageId).getString("caption"));
        FormShowParameter p = new FormShowParameter();
        p.setFormId("hies_entitypwd");
        p.setCustomParam("tplInfo", JSON.toJSON(tplInfo));
        FormView view = new FormView("pwd-" + pageId, p, new FormViewPluginProxy());
        for (String key : new String[]{"btnok", "showviewpwdicon", "closeviewpwdicon"}) {
            view.addControl(new Control(key));
        }
        view.addControl(new TextEdit("entitypwd"));
        view.addControl(new TextEdit("entitypwd2"));
        EntityPwdEdit plugin = new EntityPwdEdit();
        plugin.setView(view);
        plugin.registerListener(new EventObject(view));
        plugin.afterBindData(new EventObject(view));
        view.setValue("entitypwd", password);
        view.getControl("btnok").click();
        return view;
    }

    /** Plays the export progress form (a sibling module's form): exports its TplInfo, the password as pwdport. */
    public static DynamicObject exportFromProgressForm(FormShowParameter progressForm) throws InterruptedException {
        TplInfo info = ((JSONObject) progressForm.getCustomParam("tplInfo")).toJavaObject(TplInfo.class);
        Map<String, Object> params = exportParams(info.getPageId(), info.getExportModle(), info.getExportType(),
                info.getTplpkid() == null ? "-" : info.getTplpkid());
        params.put("pwdport", info.getEntityPwd());
        Result result = new ExportServiceImpl().submitNewTask(params);
        System.out.println("Result: " + result);
        return waitForTask((Long) result.getData());
    }

    public static DynamicObject task(Long id) {
        return Store.rows("hies_taskinfo").stream().filter(t -> id.equals(t.getPkValue())).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no task " + id));
    }

    /** Waits until the task record is FINISHED or TERMINATED (at most five minutes). */
    public static DynamicObject waitForTask(Long id) throws InterruptedException {
        long until = System.currentTimeMillis() + 300000;
        while (!Arrays.asList("FINISHED", "TERMINATED").contains(task(id).getString("status"))
                && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        return task(id);
    }

    private static void printTask(DynamicObject task, String password) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (String f : TASK_FIELDS) {
            record.put(f, task.get(f));
        }
        System.out.println("Task: " + JSON.toJSONString(record));
        String path = task.getString("downloadfileurl");
        if (path != null && new File(path).isFile()) {
            try {
                printFile(path, password);
            } catch (Exception e) {
                System.out.println("cannot read " + path + ": " + e);
            }
        }
    }

    private static void printFile(String path, String password) throws Exception {
        System.out.println("File: " + path);
        if (path.endsWith(".zip")) {
            try (ZipFile zip = new ZipFile(path)) {
                zip.stream().forEach(e -> System.out.println("  entry: " + e.getName()));
            }
            return;
        }
        DataFormatter formatter = new DataFormatter();
        try (Workbook wb = WorkbookFactory.create(new File(path), password, true)) {
            for (Sheet sheet : wb) {
                System.out.println("  sheet " + sheet.getSheetName());
                for (Row row : sheet) {
                    StringBuilder line = new StringBuilder("   ");
                    for (int c = 0; c < row.getLastCellNum(); c++) {
                        line.append(" | ").append(formatter.formatCellValue(row.getCell(c)));
                    }
                    System.out.println(line);
                }
            }
        }
    }
}

/*
 * Runs whole exports through ExportServiceImpl against the sample store, waits for each task and
 * reads back the workbook it wrote. The cases cover by-list and template exports, filter and
 * select types, the demo and test plugins, splitting rows over several zipped files, a task saved
 * as waiting when no worker is free and later recovered, a recovery that fails, and the
 * confirm-message plugins. Each test checks the task record's status and result and the cell
 * texts, which ExportTestSupport reads with empty strings for missing cells.
 */
package kd.hr.expt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.host.Store;
import kd.host.example.ExampleHost;
import kd.hr.expt.common.plugin.BeforeQueryPrimaryKeysEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.expt.core.init.ExportTaskDispatcher;
import kd.hr.expt.mservice.ExportServiceImpl;
import kd.hr.hies.common.dto.Result;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExportServiceImplTest {

    @BeforeEach
    void setUp() throws Exception {
        // The sample data file is reloaded and its pages reopened before each test.
        ExportTestSupport.load();
    }

    /**
     * Takes one column from every row, header included. A row shorter than col + 1 cells throws.
     */
    private static List<String> column(List<List<String>> rows, int col) {
        List<String> values = new ArrayList<>();
        rows.forEach(r -> values.add(r.get(col)));
        return values;
    }

    @Test
    void byListFilterExportsTheListFilterRowsThroughTheDemoPluginHooks() throws Exception {
        // The arguments are the page, the export mode and the export type.
        DynamicObject task = ExportTestSupport.export("course_list", "ByList", "Filter");

        assertEquals("FINISHED", task.getString("status"));
        assertEquals("SUCCESS", task.getString("result"));
        assertEquals(4, task.getInt("totalamount"));
        List<List<String>> rows = ExportTestSupport.read(task.getString("downloadfileurl")).get("Courses");
        // beforeCreateHeaderColumn added two columns, afterQueryData and beforeWriteData changed values
        assertEquals(Arrays.asList("序号", "Number", "Name", "Level", "Credit", "Start", "控制字段", "自定义字段"), rows.get(0));
        // Column 1 is checked because column 0 holds the row sequence, as the "1" opening the
        // first data row shows.
        assertEquals(Arrays.asList("Number", "C001_777_999", "C002_777_999", "C003_777_999", "C005_777_999"), column(rows, 1));
        // the user may not read Level (the sample's fieldRules); a DateTime column shows the date
        assertEquals(Arrays.asList("1", "C001_777_999", "Algebra_888", "", "2.50", "2026-03-02 9:5:0"), rows.get(1).subList(0, 6));
    }

    @Test
    void byListSelectExportsEachSelectedRowOnce() throws Exception {
        DynamicObject task = ExportTestSupport.export("course_list", "ByList", "Select");

        // Only two of the four rows the filter export wrote are selected, and each appears once.
        assertEquals(2, task.getInt("totalamount"));
        List<List<String>> rows = ExportTestSupport.read(task.getString("downloadfileurl")).get("Courses");
        assertEquals(Arrays.asList("Number", "C001_777_999", "C003_777_999"), column(rows, 1));
    }

    @Test
    void singleEntityTemplateExportsTheFilteredRowsInListOrder() throws Exception {
        // The fourth argument is the template id. The rows follow the list's order, C005, C002,
        // C001, the same order the by-list export of course_plain gives in the recovery test.
        DynamicObject task = ExportTestSupport.export("course_plain", "Tpl", "Filter", "7001");

        assertEquals("SUCCESS", task.getString("result"));
        List<List<String>> rows = ExportTestSupport.read(task.getString("downloadfileurl")).get("Course");
        assertEquals(Arrays.asList(Arrays.asList("Number", "Name", "Credit"), Arrays.asList("C005", "Biology", "2"),
                Arrays.asList("C002", "Geometry", "3"), Arrays.asList("C001", "Algebra", "2.5")), rows);
    }

    @Test
    void multiEntityTemplateWritesSelectedRowsAndTheirChildRowsWithTemplatePlugin() throws Exception {
        // Template 7002 gives each entity its own sheet, Course and Lesson.
        DynamicObject task = ExportTestSupport.export("course_plain", "Tpl", "Select", "7002");

        assertEquals("SUCCESS", task.getString("result"));
        Map<String, List<List<String>>> sheets = ExportTestSupport.read(task.getString("downloadfileurl"));
        assertEquals(Arrays.asList("Number", "Name", "controlFlag", "自定义字段"), sheets.get("Course").get(0));
        assertEquals(Arrays.asList("C002_777", "Geometry", "777"), sheets.get("Course").get(1).subList(0, 3));
        // The header plus the one selected course. The Lesson sheet likewise holds only that
        // course's one lesson.
        assertEquals(2, sheets.get("Course").size());
        assertEquals(Arrays.asList("L13_777", "2", "777", "3"), sheets.get("Lesson").get(1).subList(0, 4));
        assertEquals(2, sheets.get("Lesson").size());
    }

    @Test
    void messTemplatePutsEachCourseAndItsLessonsInOneGroupOfRows() throws Exception {
        // Template 7003 puts a course's lessons beside it. C005 has no lesson, so its row ends
        // after three cells. C001's second lesson goes on the next row with the course cells left
        // empty.
        DynamicObject task = ExportTestSupport.export("course_plain", "Tpl", "Filter", "7003");

        assertEquals("SUCCESS", task.getString("result"));
        // Level stays empty: the user may not read it (the sample's fieldRules)
        assertEquals(Arrays.asList(Arrays.asList("Number", "Name", "Level", "Lesson", "Title"),
                Arrays.asList("C005", "Biology", ""), Arrays.asList("C002", "Geometry", "", "L13", "Triangles"),
                Arrays.asList("C001", "Algebra", "", "L11", "Equations"), Arrays.asList("", "", "", "L12", "Matrices")),
                ExportTestSupport.read(task.getString("downloadfileurl")).get("Course"));

        // With the auto-fill system parameter set, the same export repeats C001 and Algebra on the
        // second lesson row instead of leaving them empty.
        Store.rows("hies_diaesysparam").get(0).set("isexptautofillpentry", true);
        task = ExportTestSupport.export("course_plain", "Tpl", "Filter", "7003");
        assertEquals(Arrays.asList("C001", "Algebra", "", "L12", "Matrices"),
                ExportTestSupport.read(task.getString("downloadfileurl")).get("Course").get(4));
    }

    /** Narrows the primary key query to one course. */
    public static class QueryHookPlugin implements HRExportPlugin {
        @Override
        public void beforeQueryPrimaryKeys(BeforeQueryPrimaryKeysEventArgs args) {
            // The filters are copied into an ArrayList first, because the list from Arrays.asList
            // is fixed-size and add would throw.
            List<QFilter> filters = new ArrayList<>(Arrays.asList(args.getqFilters()));
            filters.add(new QFilter("number", "=", "C002"));
            args.setqFilters(filters.toArray(new QFilter[0]));
        }
    }

    @Test
    void queryHookChangesThePrimaryKeysThatAreExported() throws Exception {
        // The fifth argument is the export plugin's class name, given as "-" needs no template.
        // With 7001 only C002 is left.
        DynamicObject task = ExportTestSupport.export("course_plain", "Tpl", "Filter", "7001", QueryHookPlugin.class.getName());

        assertEquals(Arrays.asList("Number", "C002"), column(ExportTestSupport.read(task.getString("downloadfileurl")).get("Course"), 0));
    }

    /**
     * Lowers the rows per file, so that the 603 rows (a batch of 100, then batches of one) go to
     * several files while the convert stage goes on.
     */
    public static class SplitPlugin implements HRExportPlugin {
        @Override
        public void beforeQueryPrimaryKeys(BeforeQueryPrimaryKeysEventArgs args) {
            // Because this is set while the primary keys are being queried, the new limit of 40
            // rows is already in force when the rows are written.
            args.getExportContext().getExtOption().put("splitExcelMaxRowCount", 40);
        }
    }

    @Test
    void rowsPastTheMaximumGoToFurtherFilesThatAreZipped() throws Exception {
        // Together with the three courses already in the sample, these make the 603 rows counted
        // at the end.
        for (int i = 0; i < 600; i++) {
            DynamicObject row = Store.add("jnc_course");
            row.set("number", String.format("X%03d", i));
            row.set("textfield", "basic");
        }
        // A dotted name: each file's number must go before the ".xlsx", or names clash.
        Store.page("course_plain").put("caption", "Courses 2026.12.25");
        DynamicObject task = ExportTestSupport.export("course_plain", "ByList", "Filter", "-", SplitPlugin.class.getName());

        assertEquals("SUCCESS", task.getString("result"));
        String path = task.getString("downloadfileurl");
        assertTrue(path.endsWith(".zip"), path);
        int rows = 0;
        try (ZipFile zip = new ZipFile(path)) {
            // More than two files is a loose lower bound. The row total below proves that nothing
            // was lost or repeated.
            assertTrue(zip.size() > 2, String.valueOf(zip.size()));
            for (ZipEntry entry : Collections.list(zip.entries())) {
                assertTrue(entry.getName().startsWith("Courses 2026.12.25(") && entry.getName().endsWith(").xlsx"), entry.getName());
                try (XSSFWorkbook wb = new XSSFWorkbook(zip.getInputStream(entry))) {
                    // getLastRowNum is zero-based, so on a sheet with a header row it equals the
                    // number of data rows.
                    rows += wb.getSheetAt(0).getLastRowNum();
                }
            }
        }
        assertEquals(603, rows);
    }

    @Test
    void noFreeWorkerSavesTheTaskAsWaitingAndRecoveryRunsItFromTheSavedPage() throws Exception {
        // All free permits are drained so the submit finds no worker. The finally block gives back
        // exactly the number taken, even if submit throws.
        Semaphore slots = ExportTaskDispatcher.getInstance().getChildThreadSemaphore();
        int taken = slots.drainPermits();
        Result result;
        try {
            result = new ExportServiceImpl().submitNewTask(ExampleHost.exportParams("course_plain", "ByList", "Filter"));
        } finally {
            slots.release(taken);
        }
        assertFalse(result.isSuccess());
        // Code 900 returns the saved task's id as data. The task stays WAITING, and its extparam
        // keeps the page's main form id.
        assertEquals("900", result.getCode());
        Long id = (Long) result.getData();
        DynamicObject task = ExampleHost.task(id);
        assertEquals("WAITING", task.getString("status"));
        assertEquals("jnc_course", JSON.parseObject(task.getString("extparam")).getString("mainFormId"));

        // Closing the page means recovery can only rebuild the export from what was saved on the
        // task.
        SessionManager.getCurrent().remove("course_plain");
        assertTrue(new ExportServiceImpl().recoveryTask(id).isSuccess());
        task = ExampleHost.waitForTask(id);
        assertEquals("started", task.getString("schedulestatus"));
        assertEquals("SUCCESS", task.getString("result"));
        List<List<String>> rows = ExportTestSupport.read(task.getString("downloadfileurl")).get("Courses");
        assertEquals(Arrays.asList("Number", "C005", "C002", "C001"), column(rows, 1));
    }

    @Test
    void recoveryWithoutExtensionDataClosesTheTaskAsFailed() {
        // The reqparam is empty JSON and there is no extension data. Recovery closes the task as
        // FINISHED and FAIL, counts one more retry (2 to 3) and leaves no file; String.valueOf
        // turns a missing url into "null".
        DynamicObject task = Store.add("hies_taskinfo");
        task.set("reqparam", "{}");
        task.set("retrynum", 2);

        Result result = new ExportServiceImpl().recoveryTask((Long) task.getPkValue());

        assertFalse(result.isSuccess());
        assertEquals("FINISHED", task.getString("status"));
        assertEquals("FAIL", task.getString("result"));
        assertEquals(3, task.getInt("retrynum"));
        assertFalse(new File(String.valueOf(task.get("downloadfileurl"))).exists());
    }

    @Test
    void confirmPluginsAdjustContentAndDisplayName() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", "course_list");
        params.put("content", "Export?");
        params.put("displayName", "Courses");
        Result result = new ExportServiceImpl().runConfirmPlugin(params);
        assertTrue(result.isSuccess());
        // course_list's confirm plugins put "demo" before the content and after the display name.
        // course_plain leaves the content as given.
        assertEquals("demoExport?", ((Map<?, ?>) result.getData()).get("content"));
        assertEquals("Coursesdemo", ((Map<?, ?>) result.getData()).get("displayName"));

        params.put("pageId", "course_plain");
        assertEquals("Export?", ((Map<?, ?>) new ExportServiceImpl().runConfirmPlugin(params).getData()).get("content"));
    }
}

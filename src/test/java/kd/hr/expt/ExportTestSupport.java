package kd.hr.expt;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.host.Store;
import kd.host.example.ExampleHost;
import kd.hr.expt.mservice.ExportServiceImpl;
import kd.hr.hies.common.dto.Result;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/** Loads the sample data file the way the example host does and reads back what an export wrote. */
final class ExportTestSupport {
    private ExportTestSupport() {
    }

    static void load() throws Exception {
        Store.load("stubs/data/sample.json");
        ExampleHost.openPages();
    }

    /** Submits an export (pageId, mode, type, [tplId], [exportPlugin]) and waits for its task to end. */
    static DynamicObject export(String... args) throws Exception {
        Result result = new ExportServiceImpl().submitNewTask(ExampleHost.exportParams(args));
        return ExampleHost.waitForTask((Long) result.getData());
    }

    static Map<String, List<List<String>>> read(String path) throws Exception {
        return read(path, null);
    }

    /** Sheet name to its rows of formatted cell texts, a missing cell as "". */
    static Map<String, List<List<String>>> read(String path, String password) throws Exception {
        Map<String, List<List<String>>> sheets = new LinkedHashMap<>();
        DataFormatter formatter = new DataFormatter();
        try (Workbook wb = WorkbookFactory.create(new File(path), password, true)) {
            for (Sheet sheet : wb) {
                List<List<String>> rows = new ArrayList<>();
                for (Row row : sheet) {
                    List<String> cells = new ArrayList<>();
                    for (int c = 0; c < row.getLastCellNum(); c++) {
                        cells.add(formatter.formatCellValue(row.getCell(c)));
                    }
                    rows.add(cells);
                }
                sheets.put(sheet.getSheetName(), rows);
            }
        }
        return sheets;
    }
}

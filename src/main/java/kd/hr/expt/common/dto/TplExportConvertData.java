/*
 * Converted rows of a template export for one sheet. Each row maps a column number to a cell map
 * holding "col" and "val".
 */
package kd.hr.expt.common.dto;

import java.util.List;
import java.util.Map;

public class TplExportConvertData extends BaseExportBillData {
    private List<Map<Integer, Map<String, Object>>> dataRows;

    private String sheetName;

    private int billDataCount;

    public TplExportConvertData(List<Map<Integer, Map<String, Object>>> dataRows, String sheetName, int billDataCount) {
        this.dataRows = dataRows;
        this.sheetName = sheetName;
        this.billDataCount = billDataCount;
    }

    public List<Map<Integer, Map<String, Object>>> getDataRows() {
        return dataRows;
    }

    public String getSheetName() {
        return sheetName;
    }

    public int getBillDataCount() {
        return billDataCount;
    }
}

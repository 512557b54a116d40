/*
 * Converted rows of a by-list export, one value per header caption, and the number of bills they
 * hold.
 */
package kd.hr.expt.common.dto;

import java.util.List;

public class ListExportConvertData extends BaseExportBillData {
    private List<List<Object>> dataRows;

    private int billDataCount;

    public ListExportConvertData(List<List<Object>> dataRows, int billDataCount) {
        this.dataRows = dataRows;
        this.billDataCount = billDataCount;
    }

    public List<List<Object>> getDataRows() {
        return dataRows;
    }

    public int getBillDataCount() {
        return billDataCount;
    }
}

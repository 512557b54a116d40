/*
 * Arguments of the hook before converted rows are written: list rows or template rows, which
 * plugins may change in place.
 */
package kd.hr.expt.common.plugin;

import java.util.List;
import java.util.Map;

import kd.hr.expt.common.dto.ExportContext;

public class BeforeWriteDataEventArgs {
    private ExportContext exportContext;
    private List<List<Object>> listDataRows;
    private List<Map<Integer, Map<String, Object>>> tplDataRows;

    public BeforeWriteDataEventArgs(ExportContext exportContext, List<List<Object>> listDataRows,
                                    List<Map<Integer, Map<String, Object>>> tplDataRows) {
        this.exportContext = exportContext;
        this.listDataRows = listDataRows;
        this.tplDataRows = tplDataRows;
    }

    public ExportContext getExportContext() {
        return exportContext;
    }

    public List<List<Object>> getListDataRows() {
        return listDataRows;
    }

    public List<Map<Integer, Map<String, Object>>> getTplDataRows() {
        return tplDataRows;
    }
}

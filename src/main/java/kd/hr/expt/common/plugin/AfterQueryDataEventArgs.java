/*
 * Arguments of the hook after records are loaded; plugins may change the records in place.
 */
package kd.hr.expt.common.plugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.expt.common.dto.ExportContext;

public class AfterQueryDataEventArgs {
    private ExportContext exportContext;
    private List<DynamicObject> dataList;

    public AfterQueryDataEventArgs(ExportContext exportContext, List<DynamicObject> dataList) {
        this.exportContext = exportContext;
        this.dataList = dataList;
    }

    public ExportContext getExportContext() {
        return exportContext;
    }

    public List<DynamicObject> getDataList() {
        return dataList;
    }
}

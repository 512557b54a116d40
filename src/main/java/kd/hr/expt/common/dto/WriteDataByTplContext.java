/*
 * Write state shared by the template layouts: the header formats and, at the same positions, the
 * data formats that say where each entity's fields are written.
 */
package kd.hr.expt.common.dto;

import java.util.List;

import kd.hr.hies.business.export.ExportDataWriterFormat;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;

public class WriteDataByTplContext extends WriteDataContext {
    private List<ExportHeaderWriterFormat> headerWriterFormats;

    private List<ExportDataWriterFormat> dataWriterFormats;

    public void setHeaderWriterFormats(List<ExportHeaderWriterFormat> headerWriterFormats) {
        this.headerWriterFormats = headerWriterFormats;
    }

    public List<ExportDataWriterFormat> getDataWriterFormats() {
        return dataWriterFormats;
    }

    public void setDataWriterFormats(List<ExportDataWriterFormat> dataWriterFormats) {
        this.dataWriterFormats = dataWriterFormats;
    }
}

/*
 * Arguments of the hook before the primary keys are queried: the filters and order, which plugins
 * may replace.
 */
package kd.hr.expt.common.plugin;

import kd.bos.orm.query.QFilter;
import kd.hr.expt.common.dto.ExportContext;

public class BeforeQueryPrimaryKeysEventArgs {
    private ExportContext exportContext;
    private QFilter[] qFilters;
    private String orderby;

    public BeforeQueryPrimaryKeysEventArgs(ExportContext exportContext) {
        this.exportContext = exportContext;
    }

    public ExportContext getExportContext() {
        return exportContext;
    }

    public QFilter[] getqFilters() {
        return qFilters;
    }

    public void setqFilters(QFilter[] qFilters) {
        this.qFilters = qFilters;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }
}

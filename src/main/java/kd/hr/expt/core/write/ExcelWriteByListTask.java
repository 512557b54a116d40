/*
 * Writes one converted by-list batch into its context's sheet. Plugins see the rows first through
 * beforeWriteData. The context's permit, taken by WriteDataDispatcher before submitting, is given
 * back when the rows are written, so one batch at a time writes into a workbook.
 */
package kd.hr.expt.core.write;

import java.util.List;
import java.util.concurrent.Callable;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.expt.business.template.ExportByListDataWriter;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.common.dto.WriteDataByListContext;
import kd.hr.expt.common.plugin.BeforeWriteDataEventArgs;
import kd.hr.expt.common.plugin.UserExportPluginEngine;

/**
 * Both permits are handed back in the finally block, even when the plugin event or the write
 * throws, so a failed batch leaves neither the next batch on this workbook nor the dispatcher's
 * pool of child threads waiting on it.
 */
public class ExcelWriteByListTask implements Callable<Object> {
    private static final Log log = LogFactory.getLog(ExcelWriteByListTask.class);

    private final List<List<Object>> dataRows;

    /**
     * The number of bills behind these rows, kept apart from dataRows.size(). It is added to the
     * export's progress only after the rows have been written.
     */
    private final int billDataCount;

    private final WriteDataByListContext context;

    private final WriteDataDispatcher dispatcher;

    public ExcelWriteByListTask(List<List<Object>> dataRows, int billDataCount, WriteDataByListContext context, WriteDataDispatcher dispatcher) {
        this.dataRows = dataRows;
        this.billDataCount = billDataCount;
        this.context = context;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object call() throws Exception {
        long start = System.currentTimeMillis();
        ExportContext exportContext = dispatcher.getExportStart().getExportContext();
        try {
            UserExportPluginEngine.fireUserPluginEvent(dispatcher.getExportStart(), "beforeWriteData",
                    new BeforeWriteDataEventArgs(exportContext, dataRows, null));
            // The plugin event runs before the writer is built, so every plugin has finished with
            // the rows before anything reaches the sheet.
            new ExportByListDataWriter(dataRows, context).write();
            // Counting comes last, so a batch that fails does not raise the finished count.
            exportContext.addFinishedBillCount(billDataCount);
        } catch (Throwable e) {
            // Failures are logged and recorded on the export, and the main thread is interrupted
            // so the export stops instead of waiting on this batch. Nothing is rethrown, so the
            // task's Future holds no exception.
            log.error(e);
            dispatcher.getExportStart().writeErrorLog(e);
            dispatcher.interruptMainThread();
        } finally {
            dispatcher.getExportStart().getMonitor().addExpenseStatistics(ExcelWriteByListTask.class, System.currentTimeMillis() - start, false);
            // The context permit is released before the child-thread permit; the next batch or the
            // generate task for this workbook can then take it.
            context.getSemaphore().release();
            dispatcher.getChildThreadSemaphore().release();
        }
        return null;
    }
}

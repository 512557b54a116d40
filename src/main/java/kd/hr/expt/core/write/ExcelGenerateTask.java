/*
 * Saves a finished write context as an .xlsx file in the write stage's temporary directory. It
 * first waits for the context's permit, so the last batch written into the workbook has ended, then
 * writes the workbook, disposes its temporary files and records the local path.
 */
package kd.hr.expt.core.write;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.expt.common.dto.WriteDataContext;

public class ExcelGenerateTask implements Callable<Object> {
    private static final Log log = LogFactory.getLog(ExcelGenerateTask.class);

    private final WriteDataContext context;

    private final WriteDataDispatcher dispatcher;

    public ExcelGenerateTask(WriteDataContext context, WriteDataDispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object call() throws Exception {
        long start = System.currentTimeMillis();
        boolean acquired = false;
        try {
            acquired = context.getSemaphore().tryAcquire(20, TimeUnit.MINUTES);
            if (!acquired) {
                throw new KDException(new ErrorCode("905", "ExcelGenerateTask_timeout."));
            }
            File file = new File(dispatcher.getTempDir(), context.getFileName());
            try (OutputStream out = new FileOutputStream(file)) {
                context.getWb().write(out);
            }
            context.getWb().dispose();
            context.setFileLocalPath(file.getPath());
            context.setHasgenFinished(true);
        } catch (Throwable e) {
            log.error(e);
            dispatcher.getExportStart().writeErrorLog(e);
            dispatcher.interruptMainThread();
        } finally {
            dispatcher.getExportStart().getMonitor().addExpenseStatistics(ExcelGenerateTask.class, System.currentTimeMillis() - start, false);
            if (acquired) {
                context.getSemaphore().release();
            }
            dispatcher.getChildThreadSemaphore().release();
        }
        return null;
    }
}

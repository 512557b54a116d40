/*
 * Saves a finished write context as an .xlsx file in the write stage's temporary directory. It
 * first waits for the context's permit, so the last batch written into the workbook has ended, then
 * writes the workbook, encrypted with the export's file password when there is one, disposes its
 * temporary files and records the local path.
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
import kd.bos.util.StringUtils;
import kd.hr.expt.common.dto.WriteDataContext;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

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
            String pwd = dispatcher.getExportStart().getExportContext().getPwdport();
            try (OutputStream out = new FileOutputStream(file)) {
                if (StringUtils.isEmpty(pwd)) {
                    context.getWb().write(out);
                } else {
                    writeEncrypted(out, pwd);
                }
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

    /**
     * Writes the workbook encrypted with the password (agile encryption), so that it opens only
     * with that password.
     */
    private void writeEncrypted(OutputStream out, String pwd) throws Exception {
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword(pwd);
            try (OutputStream data = encryptor.getDataStream(fs)) {
                context.getWb().write(data);
            }
            fs.writeFilesystem(out);
        }
    }
}

/*
 * One run of an export. It holds the export context, the workers of the run keyed by name (the
 * Monitor and the query, convert and write stages), the queue from the query stage to the convert
 * stage and the one from the convert stage to the write stage, and the stop flag. start() sets the
 * stages going and waits on syncLock until the write stage has stored the file path; a stop, from
 * a failing stage or the user, makes it leave with an InterruptedException.
 */
package kd.hr.expt.core.init;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.expt.common.dto.BaseExportBillData;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.common.dto.ExportLog;
import kd.hr.expt.core.convert.ConvertDataDispatcher;
import kd.hr.expt.core.monitor.Monitor;
import kd.hr.expt.core.query.QueryDispatcher;
import kd.hr.expt.core.write.WriteDataDispatcher;

public class ExportStart {

    private final ExportContext exportContext;

    private final ConcurrentHashMap<String, Callable<Object>> workers = new ConcurrentHashMap<>(8);

    private final BlockingQueue<BaseExportBillData> dataQueue = new LinkedBlockingQueue<>(10000);

    private final BlockingQueue<BaseExportBillData> convertQueue = new LinkedBlockingQueue<>(100);

    private volatile boolean stoped = false;

    /**
     * The write stage notifies on this lock once the file path is set; end() notifies it too.
     */
    public final Object syncLock = new Object();

    private ThreadPool pool;

    public ExportStart(ExportContext exportContext) {
        this.exportContext = exportContext;
    }

    public ExportContext getExportContext() {
        return exportContext;
    }

    public ConcurrentHashMap<String, Callable<Object>> getWorkers() {
        return workers;
    }

    public Monitor getMonitor() {
        return (Monitor) workers.get(Monitor.class.getSimpleName());
    }

    public BlockingQueue<BaseExportBillData> getDataQueue() {
        return dataQueue;
    }

    public BlockingQueue<BaseExportBillData> getConvertQueue() {
        return convertQueue;
    }

    public boolean isStoped() {
        return stoped;
    }

    public void start() throws InterruptedException {
        QueryDispatcher queryDispatcher = new QueryDispatcher(this);
        ConvertDataDispatcher convertDataDispatcher = new ConvertDataDispatcher(this);
        WriteDataDispatcher writeDataDispatcher = new WriteDataDispatcher(this);
        workers.put(queryDispatcher.getName(), queryDispatcher);
        workers.put(convertDataDispatcher.getName(), convertDataDispatcher);
        workers.put(writeDataDispatcher.getName(), writeDataDispatcher);
        // Taken here and released by the convert stage once its first write context exists, so the
        // write stage waits for it.
        writeDataDispatcher.getContextSemaphore().acquire();
        pool = ThreadPools.newCachedThreadPool(ExportStart.class.getSimpleName(), 0, workers.size());
        workers.values().forEach(pool::submit);
        synchronized (syncLock) {
            while (exportContext.getFilePath() == null && !stoped) {
                syncLock.wait(1000);
            }
        }
        if (exportContext.getFilePath() == null) {
            throw new InterruptedException("export stopped.");
        }
        pool.close();
    }

    /**
     * Stops every stage of this run and wakes the thread waiting in start().
     */
    public void end() {
        stoped = true;
        synchronized (syncLock) {
            syncLock.notifyAll();
        }
        if (pool != null) {
            pool.close();
        }
    }

    public void writeErrorLog(Throwable e) {
        if (exportContext.getExportLog() == null) {
            exportContext.setExportLog(new ExportLog());
        }
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        exportContext.getExportLog().getErrorLogs().add(trace.toString());
    }
}

/*
 * Base of the export pipeline stages. A worker takes batches from its in queue, hands them to child
 * tasks on its own pool and, when the upstream stage has fully ended and the in queue is empty, sets
 * isEnd so that its loop stops. end() waits for the child tasks, closes the pool and marks the
 * worker finished, which in turn lets the next stage end.
 */
package kd.hr.expt.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.expt.common.dto.BaseExportBillData;
import kd.hr.expt.core.init.ExportStart;

public abstract class ExportWorker implements Callable<Object> {

    private final String name;

    protected ExportStart exportStart;

    private final BlockingQueue<BaseExportBillData> inQueue;

    private final BlockingQueue<BaseExportBillData> outQueue;

    /**
     * Set when the upstream stage has finished and the in queue is drained; the worker loop stops.
     */
    protected volatile boolean isEnd = false;

    /**
     * Set by end() once every child task has returned.
     */
    private volatile boolean finished = false;

    private final boolean waitChildren;

    private final int maxThread;

    private final AtomicInteger childThreadMonitor = new AtomicInteger(0);

    private final Semaphore childThreadSemaphore;

    private final ThreadPool pool;

    protected ExportWorker(String name, ExportStart exportStart, BlockingQueue<BaseExportBillData> inQueue,
                           BlockingQueue<BaseExportBillData> outQueue, boolean waitChildren, int maxThread) {
        this.name = name;
        this.exportStart = exportStart;
        this.inQueue = inQueue;
        this.outQueue = outQueue;
        this.waitChildren = waitChildren;
        this.maxThread = maxThread;
        this.childThreadSemaphore = new Semaphore(maxThread);
        this.pool = ThreadPools.newCachedThreadPool(name, 0, maxThread);
    }

    public String getName() {
        return name;
    }

    public ExportStart getExportStart() {
        return exportStart;
    }

    public AtomicInteger getChildThreadMonitor() {
        return childThreadMonitor;
    }

    public Semaphore getChildThreadSemaphore() {
        return childThreadSemaphore;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Takes up to size items, waiting at most 100 ms for the first. The upstream state is read
     * before polling, so an item put just before the upstream ended is never lost.
     */
    protected List<BaseExportBillData> getBatchData(int size) throws InterruptedException {
        boolean upstreamEnded = isUpstreamEnded();
        List<BaseExportBillData> batch = new ArrayList<>(Math.min(size, 1000));
        BaseExportBillData first = inQueue.poll(100, TimeUnit.MILLISECONDS);
        if (first != null) {
            batch.add(first);
            inQueue.drainTo(batch, size - 1);
        } else if (upstreamEnded) {
            isEnd = true;
        }
        return batch;
    }

    private boolean isUpstreamEnded() {
        for (Callable<Object> worker : exportStart.getWorkers().values()) {
            if (worker instanceof ExportWorker && inQueue != null && ((ExportWorker) worker).outQueue == inQueue) {
                return ((ExportWorker) worker).isFinished();
            }
        }
        return true;
    }

    /**
     * Each task takes one child permit here and returns it itself when it ends.
     */
    protected void submitWithTimeOut(Callable<Object> task) throws InterruptedException {
        if (!childThreadSemaphore.tryAcquire(20, TimeUnit.MINUTES)) {
            throw new KDException(new ErrorCode("906", name + "_waiteChildThread_timeout."));
        }
        pool.submit(task);
    }

    public void putToOutQueue(BaseExportBillData data, int retryCount) throws InterruptedException {
        for (int i = 0; i < retryCount; i++) {
            if (outQueue.offer(data, 1, TimeUnit.SECONDS)) {
                return;
            }
            if (exportStart.isStoped()) {
                return;
            }
        }
        throw new KDException(new ErrorCode("907", name + "_putToOutQueue_timeout."));
    }

    /**
     * Returns once every child permit is free again, that is when no child task is running.
     */
    protected void waiteChildFinished() throws InterruptedException {
        if (!waitChildren) {
            return;
        }
        if (!childThreadSemaphore.tryAcquire(maxThread, 20, TimeUnit.MINUTES)) {
            throw new KDException(new ErrorCode("908", name + "_waiteChildFinished_timeout."));
        }
        childThreadSemaphore.release(maxThread);
    }

    public void end() throws InterruptedException {
        isEnd = true;
        try {
            waiteChildFinished();
        } finally {
            pool.close();
            finished = true;
        }
    }

    /**
     * Marks the export as stopped by the system and wakes the main thread waiting in
     * ExportStart.start(), which then leaves with an InterruptedException.
     */
    public void interruptMainThread() {
        exportStart.getExportContext().setSysTerminator(true);
        exportStart.end();
    }
}

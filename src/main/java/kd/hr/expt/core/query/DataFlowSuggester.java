/*
 * Tunes the batch size and thread count for export data queries from recent query durations.
 * Loader threads report each duration through addExpenseTimes, which keeps the last ten in a
 * lock-guarded list. initDataFlowSuggest seeds the suggestions from the total row count. Each
 * runDataFlowSuggest averages the kept durations, then shrinks the suggestions when the average
 * exceeds the queryStandexpense option and grows them otherwise. The getters lift any suggestion
 * below its floor before returning it.
 */
package kd.hr.expt.core.query;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import kd.hr.expt.core.init.ExportStart;

public class DataFlowSuggester {
    private int minBatchsize = 10000;
    private int maxBatchSize = 20000;
    private int workerMaxThread;
    private ExportStart exportStart;
    /**
     * 最近n次耗时情况
     */
    private List<Long> lastExpenseTimes = new ArrayList<>(10);
    /**
     * 平均耗时
     */
    private long avgExpenseTimes;
    /**
     * 建议的批大小
     */
    private int suggestBatchSize = 1;
    /**
     * 建议的数据流线程数
     */
    private int suggestThreads = 1;
    private ReentrantLock lock = new ReentrantLock();

    public DataFlowSuggester (ExportStart exportStart, int workerMaxThread) {
        this.exportStart = exportStart;
        this.workerMaxThread = workerMaxThread;
        Object allowUseTempTable = exportStart.getExportContext().getExtOption().get("allowUseTempTableBySelect");
        Object filterToSelectByList = exportStart.getExportContext().getExtOption().get("isFilterToSelectByList");
        // An unset system property counts as 1000; a set one must hold an integer, or parseInt
        // throws. Example: a threshold of 1000 gives maxBatchSize 999 and minBatchsize 333; a
        // threshold of zero or less falls back to 1000.
        if (("Select".equalsIgnoreCase(exportStart.getExportContext().getExportType())
            || Boolean.TRUE == filterToSelectByList) && Boolean.TRUE != allowUseTempTable) {
            // Select模式 或者 筛选查询模式下,条件过滤的批数据量不能超过in查询阈值
            int threshold = Integer.parseInt(System.getProperty("orm.opt.in.threshold", "1000"));
            if(threshold <= 0) {
                threshold = 1000;
            }
            // 定一个较为保守的安全区: [minBatchsize, maxBatchSize]
            maxBatchSize = threshold - 1;
            minBatchsize = maxBatchSize / 3;
        }
    }

    /**
     * 记录一次查询耗时，超过标准耗时时累计超时次数
     */
    public void addExpenseTimes(Long expenseTimes) {
        // 统计超耗时情况
        Integer userQueryStandexpense = (Integer)exportStart.getExportContext().getExtOption().get("queryStandexpense");
        // Expects queryStandexpense to hold an Integer; the timeout counter is bumped even when
        // the sample below is dropped.
        if(expenseTimes.intValue() > userQueryStandexpense.intValue()) {
            exportStart.getMonitor().addOtherTotalCount("query_timeOut_count", 1);
        }

        // tryLock does not wait, so a duration arriving while computeAvgExpenseTime holds the lock
        // is not recorded. Once ten samples are held, the oldest is removed first.
        if(lock.tryLock()) {
            try {
                if(lastExpenseTimes.size() >= 10) {
                    lastExpenseTimes.remove(0);
                }
                lastExpenseTimes.add(expenseTimes);
            } finally {
                lock.unlock();
            }
        }
    }

    public int getSuggestBatchSize() {
        // The floor is applied on read and written back. For example, initDataFlowSuggest with 500
        // rows sets 100, which this returns as 10000 by default or 333 under a 1000 IN threshold.
        if(suggestBatchSize < minBatchsize) {
            suggestBatchSize = minBatchsize;
        }
        return suggestBatchSize;
    }

    public int getSuggestThreads() {
        if(suggestThreads < 1) {
            suggestThreads = 1;
        }
        return suggestThreads;
    }

    /**
     * 核心算法：根据最近的平均耗时调整建议的批大小和线程数
     */
    public void runDataFlowSuggest() {
        if(lastExpenseTimes.size() == 0) {
            return;
        }
        // 计算平均耗时
        computeAvgExpenseTime();
        // 动态调整策略：指数下降
        Integer userQueryStandexpense = (Integer)exportStart.getExportContext().getExtOption().get("queryStandexpense");
        if(avgExpenseTimes > userQueryStandexpense) {
            if(suggestBatchSize >= 2) {
                // The cast truncates: 10000 becomes 6600, while 3 threads become 1 (1.98) and 2
                // become 1.
                suggestBatchSize = (int)(suggestBatchSize * 0.66);
            }
            if(suggestThreads >= 2) {
                suggestThreads = (int)(suggestThreads * 0.66);
            }
        } else {
            // 正常耗时则批大小翻倍、线程数加一，上探超耗时
            suggestBatchSize = suggestBatchSize * 2;
            if(suggestBatchSize > maxBatchSize) {
                suggestBatchSize = maxBatchSize;
            }
            suggestThreads++;
            if(suggestThreads > workerMaxThread) {
                suggestThreads = workerMaxThread;
            }
        }
    }

    public void initDataFlowSuggest(int totalRowCount) {
        if(totalRowCount <= 1000) {
            suggestThreads = 1;
            suggestBatchSize = 100;
        } else if(totalRowCount > 1000 && totalRowCount <= 10000) {
            suggestThreads = 2;
            suggestBatchSize = 1000;
        } else if(totalRowCount > 10000 && totalRowCount <= 100000) {
            suggestThreads = 3;
            suggestBatchSize = 10000;
        } else {
            suggestThreads = workerMaxThread;
            suggestBatchSize = maxBatchSize;
        }
    }

    private void computeAvgExpenseTime() {
        long total = 0;
        lock.lock();
        try {
            for(Long item : lastExpenseTimes) {
                total = total + item;
            }
            // Integer division, e.g. samples 300, 300 and 350 average to 316. The list must not be
            // empty, which runDataFlowSuggest checks before calling.
            avgExpenseTimes = total / lastExpenseTimes.size();
        } finally {
            lock.unlock();
        }
    }
}

/*
 * Watches one export run and collects its trace: the time each stage and task took, counters, bill
 * counts and other facts. Stage times (single) are kept as they are; task times (not single) are
 * summed with a count, and computeAverageExpense derives their averages. While the export runs,
 * call() checks every second whether the user asked to stop and then wakes the main thread.
 */
package kd.hr.expt.core.monitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.core.init.ExportStart;

public class Monitor implements Callable<Object> {

    private final ExportStart exportStart;

    private final ExportTrace exportTrace = new ExportTrace();

    /**
     * Summed time and count per repeated task, e.g. {"DataLoadByTplTask": [total, count]}.
     */
    private final ConcurrentHashMap<String, AtomicLong[]> taskExpense = new ConcurrentHashMap<>();

    public Monitor(ExportStart exportStart) {
        this.exportStart = exportStart;
    }

    public String getName() {
        return Monitor.class.getSimpleName();
    }

    public ExportTrace getExportTrace() {
        return exportTrace;
    }

    @Override
    public Object call() throws Exception {
        ExportContext exportContext = exportStart.getExportContext();
        while (!exportStart.isStoped() && exportContext.getFilePath() == null) {
            if (exportContext.isUserHasTerminator()) {
                exportStart.end();
                break;
            }
            Thread.sleep(1000);
        }
        return null;
    }

    public void addExpenseStatistics(Class<?> clazz, long expense, boolean single) {
        addExpenseStatistics(clazz.getSimpleName(), expense, single);
    }

    public void addExpenseStatistics(String name, long expense, boolean single) {
        if (single) {
            exportTrace.getExpense().put(name, expense);
            return;
        }
        AtomicLong[] sum = taskExpense.computeIfAbsent(name, k -> new AtomicLong[]{new AtomicLong(), new AtomicLong()});
        sum[0].addAndGet(expense);
        sum[1].incrementAndGet();
    }

    public void addOtherTotalCount(String name, int count) {
        exportTrace.getOther().merge(name, count, (a, b) -> (Integer) a + (Integer) b);
    }

    public void computeAverageExpense() {
        taskExpense.forEach((name, sum) -> {
            Map<String, Long> avg = new HashMap<>(4);
            avg.put("total", sum[0].get());
            avg.put("count", sum[1].get());
            avg.put("average", sum[0].get() / sum[1].get());
            exportTrace.getAverageExpense().put(name, avg);
        });
    }

    public String getPerformancelog() {
        return SerializationUtils.toJsonString(exportTrace);
    }

    public static class ExportTrace {
        private final ConcurrentHashMap<String, Object> other = new ConcurrentHashMap<>();
        private final HashMap<String, Object> billCount = new HashMap<>();
        private final ConcurrentHashMap<String, Long> expense = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<String, Map<String, Long>> averageExpense = new ConcurrentHashMap<>();

        public ConcurrentHashMap<String, Object> getOther() {
            return other;
        }

        public HashMap<String, Object> getBillCount() {
            return billCount;
        }

        public ConcurrentHashMap<String, Long> getExpense() {
            return expense;
        }

        public ConcurrentHashMap<String, Map<String, Long>> getAverageExpense() {
            return averageExpense;
        }
    }
}

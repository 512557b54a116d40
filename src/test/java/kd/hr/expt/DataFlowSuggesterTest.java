/*
 * Checks how DataFlowSuggester advises a batch size and a thread count for querying an export's
 * rows, first from the total row count and then again after query times have been added. Each case
 * builds its own ExportStart with a Monitor registered among its workers. The extension options
 * fix the query settings and the filter-to-select flag, so only the export type and the counts
 * change between cases.
 */
package kd.hr.expt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.core.init.ExportStart;
import kd.hr.expt.core.monitor.Monitor;
import kd.hr.expt.core.query.DataFlowSuggester;

import org.junit.jupiter.api.Test;

class DataFlowSuggesterTest {

    /**
     * Builds a fresh suggester for one export type. Recorded query times do not carry from one
     * case to the next.
     */
    private static DataFlowSuggester suggester(String exportType, boolean filterToSelect) {
        ExportContext context = new ExportContext();
        context.setExportType(exportType);
        Map<String, Object> option = new HashMap<>();
        option.put("queryStandexpense", 3000);
        option.put("isFilterToSelectByList", filterToSelect);
        option.put("allowUseTempTableBySelect", false);
        context.setExtOption(option);
        ExportStart start = new ExportStart(context);
        Monitor monitor = new Monitor(start);
        start.getWorkers().put(monitor.getName(), monitor);
        return new DataFlowSuggester(start, 4);
    }

    @Test
    void selectionBatchesStayUnderTheInQueryThreshold() {
        // Unset, the in-query threshold is 1000.
        System.clearProperty("orm.opt.in.threshold");
        DataFlowSuggester s = suggester("Select", false);
        s.initDataFlowSuggest(500);
        // For 500 selected rows the batch starts at 333. Each run after a fast query adds 333
        // (333, 666, 999), so a batch never reaches the 1000-key threshold.
        assertEquals(333, s.getSuggestBatchSize());
        assertEquals(1, s.getSuggestThreads());

        s.addExpenseTimes(100L);
        s.runDataFlowSuggest();
        assertEquals(666, s.getSuggestBatchSize());
        assertEquals(2, s.getSuggestThreads());
        s.runDataFlowSuggest();
        assertEquals(999, s.getSuggestBatchSize());
    }

    @Test
    void slowQueriesShrinkAndFastQueriesGrowTheAdvice() {
        DataFlowSuggester s = suggester("Filter", false);
        s.initDataFlowSuggest(50000);
        assertEquals(10000, s.getSuggestBatchSize());
        assertEquals(3, s.getSuggestThreads());

        // A slow 5000 leaves the 10000 batch alone but cuts the threads from 3 to 1. A fast 10 on
        // a 200000-row export keeps the 20000 batch and raises the threads to 4.
        s.addExpenseTimes(5000L);
        s.runDataFlowSuggest();
        assertEquals(10000, s.getSuggestBatchSize());
        assertEquals(1, s.getSuggestThreads());

        DataFlowSuggester fast = suggester("Filter", false);
        fast.initDataFlowSuggest(200000);
        assertEquals(20000, fast.getSuggestBatchSize());
        fast.addExpenseTimes(10L);
        fast.runDataFlowSuggest();
        assertEquals(20000, fast.getSuggestBatchSize());
        assertEquals(4, fast.getSuggestThreads());
    }
}

/*
 * Writes one converted template batch into its context: the sheet of the batch's entity for MEMS,
 * the one sheet for SE and MESS, each row below the last row written and each cell in the column
 * the cell names. Plugins see the rows first through beforeWriteData. The context's permit is given
 * back at the end, as in ExcelWriteByListTask.
 */
package kd.hr.expt.core.write;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.expt.business.template.ExportByListDataWriter;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.common.dto.TplExportConvertData;
import kd.hr.expt.common.dto.WriteDataByMEMSContext;
import kd.hr.expt.common.dto.WriteDataByMESSContext;
import kd.hr.expt.common.dto.WriteDataBySEContext;
import kd.hr.expt.common.dto.WriteDataContext;
import kd.hr.expt.common.plugin.BeforeWriteDataEventArgs;
import kd.hr.expt.common.plugin.UserExportPluginEngine;
import kd.hr.hbp.common.util.HRDateTimeUtils;

import org.apache.poi.xssf.streaming.SXSSFSheet;

/**
 * There is one task per converted batch. The row position lives in the shared context, so batches
 * for one workbook must run one after another; the context permit enforces this.
 */
public class ExcelWriteByTplTask implements Callable<Object> {
    private static final Log log = LogFactory.getLog(ExcelWriteByTplTask.class);

    /**
     * Holds the converted rows, the sheet they belong to and the number of bills they cover.
     */
    private final TplExportConvertData data;

    private final WriteDataContext context;

    private final WriteDataDispatcher dispatcher;

    public ExcelWriteByTplTask(TplExportConvertData data, WriteDataContext context, WriteDataDispatcher dispatcher) {
        this.data = data;
        this.context = context;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object call() throws Exception {
        long start = System.currentTimeMillis();
        ExportContext exportContext = dispatcher.getExportStart().getExportContext();
        try {
            UserExportPluginEngine.fireUserPluginEvent(dispatcher.getExportStart(), "beforeWriteData",
                    new BeforeWriteDataEventArgs(exportContext, null, data.getDataRows()));
            SXSSFSheet sheet;
            int rowIndex;
            // The context's class picks the sheet and where to read and store the row index. Any
            // context that is neither MEMS nor MESS is cast to SE; if it is not one, the cast
            // throws, and the catch below turns that into a failed export.
            if (context instanceof WriteDataByMEMSContext) {
                WriteDataByMEMSContext memsContext = (WriteDataByMEMSContext) context;
                sheet = memsContext.getSheetMap().get(data.getSheetName());
                // The map must hold an entry for every sheet name a batch can carry, because
                // unboxing a missing entry throws.
                rowIndex = memsContext.getSheetCurrentWriteRowIndexMap().get(data.getSheetName());
                // The index returned by writeRows goes back into the map, so the next batch for
                // the same sheet continues directly below this one.
                memsContext.getSheetCurrentWriteRowIndexMap().put(data.getSheetName(), writeRows(sheet, rowIndex));
            } else if (context instanceof WriteDataByMESSContext) {
                WriteDataByMESSContext messContext = (WriteDataByMESSContext) context;
                messContext.setCurrentWriteRowIndex(writeRows(messContext.getSheet(), messContext.getCurrentWriteRowIndex()));
            } else {
                WriteDataBySEContext seContext = (WriteDataBySEContext) context;
                seContext.setCurrentWriteRowIndex(writeRows(seContext.getSheet(), seContext.getCurrentWriteRowIndex()));
            }
            exportContext.addFinishedBillCount(data.getBillDataCount());
        } catch (Throwable e) {
            log.error(e);
            dispatcher.getExportStart().writeErrorLog(e);
            dispatcher.interruptMainThread();
        } finally {
            dispatcher.getExportStart().getMonitor().addExpenseStatistics(ExcelWriteByTplTask.class, System.currentTimeMillis() - start, false);
            context.getSemaphore().release();
            dispatcher.getChildThreadSemaphore().release();
        }
        return null;
    }

    /**
     * Returns the index of the last row written; rowIndex is the last row already in the sheet.
     */
    private int writeRows(SXSSFSheet sheet, int rowIndex) {
        // Example: rowIndex 3 and two rows writes sheet rows 4 and 5 and returns 5. An empty batch
        // returns rowIndex unchanged.
        for (Map<Integer, Map<String, Object>> row : data.getDataRows()) {
            rowIndex++;
            // Each cell names its own column under "col", so the order in which the row map yields
            // its cells does not matter.
            for (Map<String, Object> cell : row.values()) {
                Object val = cell.get("val");
                // Every value is written as text. Null becomes an empty cell text, a BigDecimal
                // keeps its plain digits (1E+3 becomes "1000"), and a Date is formatted by
                // HRDateTimeUtils.
                String text = val == null ? "" : val instanceof BigDecimal ? ((BigDecimal) val).toPlainString()
                        : val instanceof Date ? HRDateTimeUtils.format((Date) val) : val.toString();
                // The cell's "col" entry must be an Integer, or the cast throws and fails the
                // export.
                ExportByListDataWriter.getRow(sheet, rowIndex).createCell((Integer) cell.get("col"))
                        .setCellValue(text);
            }
        }
        return rowIndex;
    }
}

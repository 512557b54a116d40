/*
 * Turns template records into rows of cells and puts them on the convert queue, one
 * TplExportConvertData per target sheet in the order the records came. Each cell is a map holding
 * its column under "col", its field under "field" and its value under "val", keyed by the column;
 * the columns are the ones the header writer gave each field of the record's entity. Only main
 * entity records count as bills.
 */
package kd.hr.expt.core.convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.expt.common.dto.BaseExportBillData;
import kd.hr.expt.common.dto.MEMSExportBillData;
import kd.hr.expt.common.dto.TplExportConvertData;
import kd.hr.expt.common.dto.WriteDataByMEMSContext;
import kd.hr.expt.common.dto.WriteDataByTplContext;
import kd.hr.expt.common.dto.WriteDataContext;
import kd.hr.hies.business.export.ExportDataWriterFormat;

public class ConvertDataByTplTask implements Callable<Object> {
    private static final Log log = LogFactory.getLog(ConvertDataByTplTask.class);

    private final List<BaseExportBillData> datas;

    private final WriteDataContext context;

    private final ConvertDataDispatcher dispatcher;

    public ConvertDataByTplTask(List<BaseExportBillData> datas, WriteDataContext context, ConvertDataDispatcher dispatcher) {
        this.datas = datas;
        this.context = context;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object call() throws Exception {
        long start = System.currentTimeMillis();
        try {
            WriteDataByTplContext tplContext = (WriteDataByTplContext) context;
            Set<String> canNotRead = dispatcher.getCommonInfo().getFieldControlRules().getCanNotReadFields();
            String mainEntityId = dispatcher.getExportStart().getExportContext().getTpl().getString("entity.id");
            Map<String, List<Map<Integer, Map<String, Object>>>> sheetRows = new LinkedHashMap<>();
            Map<String, Integer> sheetBillCount = new HashMap<>();
            for (BaseExportBillData item : datas) {
                MEMSExportBillData billData = (MEMSExportBillData) item;
                ExportDataWriterFormat format = getFormat(tplContext, billData.getEntityId());
                if (format == null) {
                    continue;
                }
                String sheetName = context instanceof WriteDataByMEMSContext
                        ? ((WriteDataByMEMSContext) context).getEntitySheetMap().get(billData.getEntityId()) : "";
                sheetRows.computeIfAbsent(sheetName, k -> new ArrayList<>()).add(toRow(format, billData.getData(), canNotRead));
                sheetBillCount.merge(sheetName, mainEntityId.equals(billData.getEntityId()) ? 1 : 0, Integer::sum);
            }
            for (Map.Entry<String, List<Map<Integer, Map<String, Object>>>> entry : sheetRows.entrySet()) {
                dispatcher.putToOutQueue(new TplExportConvertData(entry.getValue(), entry.getKey(),
                        sheetBillCount.get(entry.getKey())), 100);
            }
        } catch (Throwable e) {
            log.error(e);
            dispatcher.getExportStart().writeErrorLog(e);
            dispatcher.interruptMainThread();
        } finally {
            dispatcher.getExportStart().getMonitor().addExpenseStatistics(ConvertDataByTplTask.class, System.currentTimeMillis() - start, false);
            if (dispatcher.getExportStart().getExportContext().isSerialModel()) {
                dispatcher.getSerialModelSemaphore().release();
            }
            dispatcher.getChildThreadSemaphore().release();
        }
        return null;
    }

    private ExportDataWriterFormat getFormat(WriteDataByTplContext tplContext, String entityId) {
        for (ExportDataWriterFormat format : tplContext.getDataWriterFormats()) {
            if (format.getEnityName().equals(entityId)) {
                return format;
            }
        }
        return null;
    }

    private Map<Integer, Map<String, Object>> toRow(ExportDataWriterFormat format, DynamicObject data, Set<String> canNotRead) {
        Map<Integer, Map<String, Object>> row = new LinkedHashMap<>();
        format.getFieldColumns().forEach((field, col) -> {
            Map<String, Object> cell = new HashMap<>(4);
            cell.put("col", col);
            cell.put("field", field);
            boolean readable = data.getDynamicObjectType().getProperty(field) != null && !canNotRead.contains(field);
            cell.put("val", readable ? data.get(field) : null);
            row.put(col, cell);
        });
        return row;
    }
}

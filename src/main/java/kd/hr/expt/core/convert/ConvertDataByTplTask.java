/*
 * Turns template records into rows of cells and puts them on the convert queue, one
 * TplExportConvertData per target sheet in the order the records came. Each cell is a map holding
 * its column under "col", its field under "field" and its value under "val", keyed by the column;
 * the columns are the ones the header writer gave each field of the record's entity. Only main
 * entity records count as bills. In the MESS layout a main record and its child records share a
 * group of rows.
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
import kd.hr.expt.common.dto.WriteDataByMESSContext;
import kd.hr.expt.common.dto.WriteDataByTplContext;
import kd.hr.expt.common.dto.WriteDataContext;
import kd.hr.hies.business.export.ExportDataWriterFormat;

public class ConvertDataByTplTask implements Callable<Object> {
    private static final Log log = LogFactory.getLog(ConvertDataByTplTask.class);

    private final List<BaseExportBillData> datas;

    private final ConvertDataDispatcher dispatcher;

    /**
     * The context of the dispatcher's choice is not kept: it may be null while a file is replaced.
     */
    public ConvertDataByTplTask(List<BaseExportBillData> datas, WriteDataContext context, ConvertDataDispatcher dispatcher) {
        this.datas = datas;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object call() throws Exception {
        long start = System.currentTimeMillis();
        try {
            // The formats and sheets are the same in every context, so the first one is read.
            WriteDataByTplContext tplContext = (WriteDataByTplContext) dispatcher.getContextList().get(0);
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
                String sheetName = tplContext instanceof WriteDataByMEMSContext
                        ? ((WriteDataByMEMSContext) tplContext).getEntitySheetMap().get(billData.getEntityId()) : "";
                List<Map<Integer, Map<String, Object>>> rows = sheetRows.computeIfAbsent(sheetName, k -> new ArrayList<>());
                if (tplContext instanceof WriteDataByMESSContext) {
                    addGroupRows(tplContext, format, billData, canNotRead, rows);
                } else {
                    rows.add(toRow(format, billData.getData(), canNotRead));
                }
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

    /**
     * One group of rows per main record: the i-th record of each child entity goes on the group's
     * i-th row, and the main record's cells on its first row, or on every row when the export
     * setting fills parent cells. A main record without children takes one row.
     */
    private void addGroupRows(WriteDataByTplContext tplContext, ExportDataWriterFormat mainFormat, MEMSExportBillData billData,
                              Set<String> canNotRead, List<Map<Integer, Map<String, Object>>> rows) {
        int size = 1;
        for (List<DynamicObject> children : billData.getChildren().values()) {
            size = Math.max(size, children.size());
        }
        boolean fillParent = dispatcher.getExportStart().getExportContext().isFillParent();
        for (int i = 0; i < size; i++) {
            Map<Integer, Map<String, Object>> row = i == 0 || fillParent
                    ? toRow(mainFormat, billData.getData(), canNotRead) : new LinkedHashMap<>();
            for (Map.Entry<String, List<DynamicObject>> children : billData.getChildren().entrySet()) {
                ExportDataWriterFormat format = getFormat(tplContext, children.getKey());
                if (format != null && i < children.getValue().size()) {
                    row.putAll(toRow(format, children.getValue().get(i), canNotRead));
                }
            }
            rows.add(row);
        }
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

/*
 * Turns the rows of one by-list batch into cell values, one value per leaf caption of the list
 * header in header order, and puts them on the convert queue. The sequence column gets a
 * placeholder that the data writer numbers; decimal columns get BigDecimal values, dates their epoch
 * milliseconds, and fields the user may not read stay empty.
 */
package kd.hr.expt.core.convert;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.list.ListColumnType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.expt.common.dto.ListExportBillData;
import kd.hr.expt.common.dto.ListExportConvertData;
import kd.hr.expt.common.dto.WriteDataByListContext;

public class ConvertDataByListTask implements Callable<Object> {
    private static final Log log = LogFactory.getLog(ConvertDataByListTask.class);

    private final ListExportBillData data;

    private final ConvertDataDispatcher dispatcher;

    /**
     * The context of the dispatcher's choice is not kept: it may be null while a file is replaced,
     * and the captions are the same in every context.
     */
    public ConvertDataByListTask(ListExportBillData data, WriteDataByListContext context, ConvertDataDispatcher dispatcher) {
        this.data = data;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object call() throws Exception {
        long start = System.currentTimeMillis();
        try {
            Set<String> canNotRead = dispatcher.getCommonInfo().getFieldControlRules().getCanNotReadFields();
            List<List<Object>> rows = new ArrayList<>(data.getDatas().size());
            for (DynamicObject bill : data.getDatas()) {
                List<Object> row = new ArrayList<>();
                addValues(dispatcher.getCommonInfo().getFieldCaptions(), bill, canNotRead, row);
                rows.add(row);
            }
            dispatcher.putToOutQueue(new ListExportConvertData(rows, data.getDatas().size()), 100);
        } catch (Throwable e) {
            log.error(e);
            dispatcher.getExportStart().writeErrorLog(e);
            dispatcher.interruptMainThread();
        } finally {
            dispatcher.getExportStart().getMonitor().addExpenseStatistics(ConvertDataByListTask.class, System.currentTimeMillis() - start, false);
            if (dispatcher.getExportStart().getExportContext().isSerialModel()) {
                dispatcher.getSerialModelSemaphore().release();
            }
            dispatcher.getChildThreadSemaphore().release();
        }
        return null;
    }

    private void addValues(List<KeyValue> captions, DynamicObject bill, Set<String> canNotRead, List<Object> row) {
        for (KeyValue caption : captions) {
            if (caption.value instanceof KeyValue) {
                addValues((List<KeyValue>) ((KeyValue) caption.value).value, bill, canNotRead, row);
                continue;
            }
            Object value = null;
            if (bill.getDynamicObjectType().getProperty(caption.key) != null && !canNotRead.contains(caption.key)) {
                value = bill.get(caption.key);
            }
            if (value instanceof Number && caption.extend != null
                    && Integer.valueOf(ListColumnType.Decimal.getValue()).equals(caption.extend[0])) {
                value = new BigDecimal(value.toString());
            }
            // The data writer formats a DateTime column from epoch milliseconds.
            if (value instanceof Date && caption.extend != null
                    && Integer.valueOf(ListColumnType.DateTime.getValue()).equals(caption.extend[0])) {
                value = ((Date) value).getTime();
            }
            row.add(value);
        }
    }
}

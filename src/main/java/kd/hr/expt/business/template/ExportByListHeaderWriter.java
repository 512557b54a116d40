/*
 * Writes the header of a by-list export. The captions come from the list's grid columns, with the
 * sequence column first when it is shown and column groups nesting their columns; plugins may change
 * them through beforeCreateHeaderColumn. A context that already has captions, a later file of a
 * split export, reuses them. Column captions go on the context's current row (1 when the list has
 * column groups, whose captions go on row 0 above their columns), and the captions are kept on the
 * context for the data writer.
 */
package kd.hr.expt.business.template;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.form.control.Control;
import kd.bos.list.ListColumn;
import kd.bos.list.ListColumnGroup;
import kd.bos.list.ListColumnType;
import kd.bos.list.ListGridView;
import kd.hr.expt.common.constants.ExportConstant;
import kd.hr.expt.common.dto.WriteDataByListContext;
import kd.hr.expt.common.plugin.BeforeCreateHeaderColumnEventArgs;
import kd.hr.expt.common.plugin.UserExportPluginEngine;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;

public class ExportByListHeaderWriter {

    private final WriteDataByListContext context;

    private int column = 0;

    public ExportByListHeaderWriter(WriteDataByListContext context) {
        this.context = context;
    }

    public void createExcelHeader() {
        if (context.getFieldCaptions() == null) {
            List<KeyValue> captions = new ArrayList<>();
            if (context.isShowSeq()) {
                captions.add(new KeyValue(ExportConstant.SEQ,
                        ResManager.loadKDString("序号", "ExportByListHeaderWriter_0", "hrmp-hies-export"),
                        new Object[]{ListColumnType.EntryEntitySeq.getValue(), 0, "default"}, 0));
            }
            for (Control control : context.getExportStart().getExportContext().getBillList().getItems()) {
                if (control instanceof ListGridView) {
                    addCaptions(((ListGridView) control).getItems(), captions);
                }
            }
            BeforeCreateHeaderColumnEventArgs args = new BeforeCreateHeaderColumnEventArgs(context.getExportStart().getExportContext());
            args.setFieldCaptions(captions);
            UserExportPluginEngine.fireUserPluginEvent(context.getExportStart(), "beforeCreateHeaderColumn", args);
            context.setFieldCaptions(args.getFieldCaptions());
        }
        writeCaptions(context.getFieldCaptions(), context.getCurrentWriteRowIndex());
    }

    private void addCaptions(List<Control> items, List<KeyValue> captions) {
        for (Control item : items) {
            if (item instanceof ListColumnGroup) {
                List<KeyValue> subCaptions = new ArrayList<>();
                addCaptions(((ListColumnGroup) item).getItems(), subCaptions);
                captions.add(new KeyValue(item.getKey(), new KeyValue(item.getKey(), subCaptions, null, 0), null, captions.size()));
            } else if (item instanceof ListColumn) {
                ListColumn col = (ListColumn) item;
                captions.add(new KeyValue(col.getKey(), col.getCaption(),
                        new Object[]{col.getColumnType().getValue(), 0, "default"}, captions.size()));
            }
        }
    }

    private void writeCaptions(List<KeyValue> captions, int row) {
        SXSSFSheet sheet = context.getSheet();
        for (KeyValue caption : captions) {
            if (caption.value instanceof KeyValue) {
                int first = column;
                writeCaptions((List<KeyValue>) ((KeyValue) caption.value).value, row);
                ExportByListDataWriter.createCell(context.getWb(), ExportByListDataWriter.getRow(sheet, row - 1), first,
                        context.getStyles().getHeaderStyle()).setCellValue(caption.key);
                if (column - first > 1) {
                    sheet.addMergedRegion(new CellRangeAddress(row - 1, row - 1, first, column - 1));
                }
            } else {
                ExportByListDataWriter.createCell(context.getWb(), ExportByListDataWriter.getRow(sheet, row), column++,
                        context.getStyles().getHeaderStyle()).setCellValue(String.valueOf(caption.value));
            }
        }
    }
}

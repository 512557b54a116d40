/* Stand-in for a sibling HR module (kd.hr.hies): writes the header of an import template: a notice row on the main sheet, an optional merged title row, then caption, key, input type, property type and input hint rows. */
package kd.hr.hies.business.impt;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hies.business.export.ExportDataWriterFormat;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;
import kd.hr.hies.business.export.ExportSheetStyle;
import kd.hr.hies.business.export.GenExportTplHeaderWriter;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class GenImportTplHeaderWriter extends GenExportTplHeaderWriter {
    private static final String[] ROWS = {"DisplayName", "Key", "InputType", "PropType", "InputDesc"};

    public static int writeHeader(SXSSFWorkbook wb, SXSSFSheet sheet, SXSSFSheet dropdownSheet, ExportSheetStyle styles,
                                  ExportHeaderWriterFormat format, int offset, DynamicObject tpl,
                                  ExportDataWriterFormat dataFormat, boolean existMergeCol) {
        int r = 0;
        if (format.isMainEntity() || !"MEMS".equals(tpl.getString("entitytype"))) {
            if (offset == 0) {
                cell(sheet, 0, 0, styles).setCellValue(tpl.getString("name"));
            }
            r++;
        }
        if (existMergeCol) {
            cell(sheet, r, offset, styles).setCellValue(format.getDisplayName());
            if (format.getFields().size() > 1) {
                sheet.addMergedRegion(new CellRangeAddress(r, r, offset, offset + format.getFields().size() - 1));
            }
            r++;
        }
        for (String field : format.getFields()) {
            Map<String, Object> p = format.getProperties().get(field);
            for (int i = 0; i < ROWS.length; i++) {
                Object v = i == 0 ? format.getCaption(field) : i == 1 ? field : p == null ? null : p.get(ROWS[i]);
                cell(sheet, r + i, offset, styles).setCellValue(v == null ? "" : v.toString());
            }
            dataFormat.getFieldColumns().put(field, offset++);
        }
        return offset;
    }

    /** One sheet per base data lookup, holding its captions. */
    public static void toWriteHeaderForBaseDataF7(SXSSFWorkbook wb, String entityDisplayName, List<ExportHeaderWriterFormat> f7Formats, ExportSheetStyle styles) {
        for (ExportHeaderWriterFormat f7 : f7Formats) {
            SXSSFSheet sheet = wb.createSheet((entityDisplayName == null ? "" : entityDisplayName) + f7.getDisplayName());
            int c = 0;
            for (String field : f7.getFields()) {
                cell(sheet, 0, c++, styles).setCellValue(f7.getCaption(field));
            }
        }
    }
}

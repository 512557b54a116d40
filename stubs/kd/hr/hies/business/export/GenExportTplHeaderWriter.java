/* Stand-in for a sibling HR module (kd.hr.hies): writes the header of an export template: an optional merged title row, then one caption row. */
package kd.hr.hies.business.export;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class GenExportTplHeaderWriter {
    /** Returns the column after the last one written. */
    public static int writeHeader(SXSSFWorkbook wb, SXSSFSheet sheet, ExportSheetStyle styles, ExportHeaderWriterFormat format,
                                  int offset, DynamicObject tpl, ExportDataWriterFormat dataFormat, boolean existMergeCol) {
        int r = 0;
        if (existMergeCol) {
            cell(sheet, r++, offset, styles).setCellValue(format.getDisplayName());
            if (format.getFields().size() > 1) {
                sheet.addMergedRegion(new CellRangeAddress(0, 0, offset, offset + format.getFields().size() - 1));
            }
        }
        for (String field : format.getFields()) {
            cell(sheet, r, offset, styles).setCellValue(format.getCaption(field));
            dataFormat.getFieldColumns().put(field, offset++);
        }
        return offset;
    }

    protected static SXSSFCell cell(SXSSFSheet sheet, int r, int c, ExportSheetStyle styles) {
        SXSSFRow row = sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r);
        SXSSFCell cell = row.createCell(c);
        cell.setCellStyle(styles.getHeaderStyle());
        return cell;
    }
}

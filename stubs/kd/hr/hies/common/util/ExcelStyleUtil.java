/* Stand-in for a sibling HR module (kd.hr.hies): builds the styles of an export workbook. */
package kd.hr.hies.common.util;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hies.business.export.ExportSheetStyle;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class ExcelStyleUtil {
    public static ExportSheetStyle getByListExportSheetStyle(SXSSFWorkbook wb) {
        return new ExportSheetStyle(wb, Collections.emptyList());
    }

    /** The template's "mergeentities" (comma separated entity ids) get a merged title row. */
    public static ExportSheetStyle getExportSheetStyle(DynamicObject tpl, SXSSFWorkbook wb) {
        String merge = tpl.getString("mergeentities");
        return new ExportSheetStyle(wb, merge == null || merge.isEmpty() ? Collections.emptyList() : Arrays.asList(merge.split("\\s*,\\s*")));
    }
}

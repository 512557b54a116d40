/* Stand-in for a sibling HR module (kd.hr.hies): the cell styles of an export workbook and the entities whose headers carry a merged title row. */
package kd.hr.hies.business.export;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class ExportSheetStyle {
    private final SXSSFWorkbook wb;
    private final Set<String> mergeEntities;
    private final CellStyle headerStyle;
    private final CellStyle contentTextStyle;
    private final CellStyle contentDatetimeStyle;
    private final CellStyle contentDateStyle;
    private final Map<String, CellStyle> decimalStyles = new HashMap<>();
    private final Map<String, DecimalFormat> decimalFormats = new HashMap<>();

    public ExportSheetStyle(SXSSFWorkbook wb, Collection<String> mergeEntities) {
        this.wb = wb;
        this.mergeEntities = new HashSet<>(mergeEntities);
        headerStyle = wb.createCellStyle();
        Font bold = wb.createFont();
        bold.setBold(true);
        headerStyle.setFont(bold);
        contentTextStyle = dataStyle("@");
        contentDatetimeStyle = dataStyle("yyyy-mm-dd h:mm:ss");
        contentDateStyle = dataStyle("yyyy-mm-dd");
    }

    private CellStyle dataStyle(String format) {
        CellStyle style = wb.createCellStyle();
        style.setDataFormat(wb.createDataFormat().getFormat(format));
        return style;
    }

    public boolean isExistMergeCol(String entityId) { return mergeEntities.contains(entityId); }
    public CellStyle getHeaderStyle() { return headerStyle; }
    public CellStyle getContentTextStyle() { return contentTextStyle; }
    public CellStyle getContentDatetimeStyle() { return contentDatetimeStyle; }
    public CellStyle getContentDateStyle() { return contentDateStyle; }
    public Map<String, DecimalFormat> getDecimalFormats() { return decimalFormats; }

    /** A style for the precision and grouping in the map (two decimals without one); its format is registered in getDecimalFormats. */
    public synchronized CellStyle getContentDecimalStyle(SXSSFWorkbook book, Map<String, Object> dataMap) {
        Object precision = dataMap == null ? null : dataMap.get("precision");
        int digits = precision == null ? 2 : Integer.parseInt(precision.toString());
        boolean grouping = dataMap != null && Boolean.TRUE.equals(dataMap.get("groupingUsed"));
        String format = (grouping ? "#,##0" : "0") + (digits > 0 ? "." + "0".repeat(digits) : "");
        decimalFormats.computeIfAbsent(format, DecimalFormat::new);
        return decimalStyles.computeIfAbsent(format, this::dataStyle);
    }
}

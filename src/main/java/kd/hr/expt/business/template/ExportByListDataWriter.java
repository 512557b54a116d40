/*
 * Writes list rows into a streaming POI sheet, one sheet row per data row, continuing from the row
 * index held in the shared WriteDataByListContext. Captions form a tree. writeLine walks nested
 * caption groups recursively while one offset advances through the flat data row, so each leaf
 * caption takes the next value and the next cell. The column type in each caption's extend array
 * picks the cell style and how the value is turned into cell content.
 */
package kd.hr.expt.business.template;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.entity.datamodel.NumberPrecision;
import kd.bos.list.ListColumnType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.expt.common.dto.WriteDataByListContext;
import kd.hr.hies.business.export.ExportSheetStyle;

import org.apache.commons.collections4.MapUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class ExportByListDataWriter {
    private static final Log log = LogFactory.getLog(ExportByListDataWriter.class);


    private WriteDataByListContext context;

    /**
     * Serves as both the index into the data row and the cell column. It is reset for each row and
     * advanced once per written cell, including inside recursive writeLine calls.
     */
    private int totalOffset = 0;

    private List<List<Object>> dataRows;

    public ExportByListDataWriter(List<List<Object>> dataRows, WriteDataByListContext context) {
        this.context = context;
        this.dataRows = dataRows;
    }

    /**
     * With sequence display on, each row's first value is overwritten from the context's shared
     * counter, so numbering continues across writers sharing the context. Example: a stored index
     * of 5 and two rows write sheet rows 6 and 7, leaving 7 stored.
     */
    public void write() {
        for (List<Object> row : this.dataRows) {
            if (context.isShowSeq()) {
                row.set(0, context.getSeq().incrementAndGet());
            }
            this.totalOffset = 0;
            int rowCount = this.context.getCurrentWriteRowIndex();
            writeLine(this.context.getFieldCaptions(), row, ++rowCount);
            this.context.setCurrentWriteRowIndex(rowCount);
        }
    }

    public void writeLine(List<KeyValue> captions, List<Object> row, int r) {
        for (int i = 0; i < captions.size(); i++) {
            // Captions past the end of the data row produce no cell.
            if(row.size()<=totalOffset){
                continue;
            }
            KeyValue colInfo = captions.get(i);
            Object value = row.get(this.totalOffset);
            // extend[0] holds the ListColumnType value. Dynamic text lists and merge columns write
            // a single cell even when the caption nests a KeyValue; other nested captions recurse
            // with the same row and offset.
            boolean isDynamicTextList = colInfo.extend != null && (Integer) colInfo.extend[0] == ListColumnType.DynamicTextList.getValue();
            if (colInfo.value instanceof KeyValue && !isDynamicTextList) {
                if (colInfo.extend != null && (Integer) colInfo.extend[0] == ListColumnType.MergeColumn.getValue()) {
                    creatValueCell(value, colInfo.extend, r);
                } else {
                    List<KeyValue> subCaptions = (List<KeyValue>) ((KeyValue) colInfo.value).value;
                    writeLine(subCaptions, row, r);
                }
            } else {
                creatValueCell(value, colInfo.extend, r);
            }
        }
    }

    private void creatValueCell(Object value, Object[] extend, int r) {
        SXSSFWorkbook wb = context.getWb();
        ExportSheetStyle styles = context.getStyles();
        SXSSFSheet sheet = context.getSheet();
        if (StringUtils.isBlank(value)) {
            createCell(wb, getRow(sheet, r), this.totalOffset++, styles.getContentTextStyle()).setCellValue("");
        } else if (extend != null && extend.length >= 3) {
            if (extend[0].equals(2)) {
                // The value is formatted with the DecimalFormat registered under the chosen
                // style's format string and written as text, not as a numeric cell. A null
                // NumberPrecision result or a missing map "result" counts as zero.
                if (value instanceof NumberPrecision || value instanceof Map) {
                    Map<String, Object> dataMap = new HashMap<>();
                    BigDecimal decimal;
                    if (value instanceof NumberPrecision) {
                        NumberPrecision numberPrecisionVal = (NumberPrecision) value;
                        decimal = numberPrecisionVal.getResult();
                        if (decimal == null) {
                            decimal = new BigDecimal(0);
                        }
                        dataMap.put("sign", numberPrecisionVal.getSign());
                        dataMap.put("precision", numberPrecisionVal.getPrecision());
                        dataMap.put("showSign", numberPrecisionVal.isShowSign());
                        dataMap.put("groupingUsed", numberPrecisionVal.isGroupingUsed());
                        dataMap.put("stripTrailingZeros", numberPrecisionVal.isStripTrailingZeros());
                    } else {
                        dataMap = (Map<String, Object>) value;
                        decimal = new BigDecimal(MapUtils.getString(dataMap, "result", "0"));
                    }
                    CellStyle contentDecimalStyle = styles.getContentDecimalStyle(wb, dataMap);
                    DecimalFormat df = (DecimalFormat) styles.getDecimalFormats().get(contentDecimalStyle.getDataFormatString());
                    String val = df.format(decimal);
                    createCell(wb, getRow(sheet, r), this.totalOffset++, contentDecimalStyle).setCellValue(val);
                } else if (value instanceof BigDecimal) {
                    // A plain BigDecimal is written as a numeric double, with the style chosen for
                    // a null map.
                    createCell(wb, getRow(sheet, r), this.totalOffset++, styles.getContentDecimalStyle(wb,null)).setCellValue(((BigDecimal)value).doubleValue());
                } else {
                    createCell(wb, getRow(sheet, r), this.totalOffset++, styles.getContentTextStyle()).setCellValue(value.toString());
                }

            } else if (extend[0].equals(3)) {
                try {
                    String val;
                    // A Long is read as epoch milliseconds and formatted with unpadded time parts.
                    // For example, 9:02:05 shows as 9:2:5. Any failure falls back to the value's
                    // text with the date style.
                    if (value instanceof Long) {
                        Date datetime = new Date((Long) value);
                        val = new SimpleDateFormat("yyyy-MM-dd H:m:s").format(datetime);
                    } else {
                        val = value.toString();
                    }
                    createCell(wb, getRow(sheet, r), this.totalOffset++, styles.getContentDatetimeStyle()).setCellValue(val);
                } catch (Exception e) {
                    createCell(wb, getRow(sheet, r), this.totalOffset++, styles.getContentDateStyle()).setCellValue(value.toString());
                }
            } else {
                // Other column types, and extend arrays shorter than three, write text.
                // toPlainString keeps BigDecimal values out of exponent notation.
                createCell(wb, getRow(sheet, r), this.totalOffset++, styles.getContentTextStyle()).setCellValue(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : (value == null ? "" : value.toString()));
            }
        } else {
            createCell(wb, getRow(sheet, r), this.totalOffset++, styles.getContentTextStyle()).setCellValue(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : (value == null ? "" : value.toString()));
        }
    }

    /**
     * Reuses row r when it already exists, since every cell of a data row, including nested
     * captions, lands on the same sheet row.
     */
    public static SXSSFRow getRow(SXSSFSheet sheet, int r) {
        SXSSFRow row = sheet.getRow(r);
        if (row == null) {
            row = sheet.createRow(r);
        }

        return row;
    }

    /**
     * Creates the cell and applies the style; callers set the value.
     */
    protected static SXSSFCell createCell(SXSSFWorkbook wb, SXSSFRow row, int column, CellStyle style) {
        SXSSFCell cell = row.createCell(column);
        cell.setCellStyle(style);
        return cell;
    }

}

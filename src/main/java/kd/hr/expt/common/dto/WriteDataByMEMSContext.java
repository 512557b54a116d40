/*
 * Holds per-sheet state for the MEMS layout, where each template entity has its own sheet: sheets
 * by name, the sheet name for each template entity, and each sheet's column count and next row to
 * write.
 */
package kd.hr.expt.common.dto;

import java.util.Map;

import org.apache.poi.xssf.streaming.SXSSFSheet;

/**
 * 多条目多子页签的SXSSFSheet
 */
public class WriteDataByMEMSContext extends WriteDataByTplContext{

    private Map<String, SXSSFSheet> sheetMap;

    private Map<String,String> entitySheetMap;//不同模板实体对应的sheetName

    /**
     * Filled by the header writer, keyed by the sheet's actual name, with the final column offset
     * from that sheet's header as the value.
     */
    private Map<String, Integer> sheetColumCountMap;

    private Map<String,Integer> sheetCurrentWriteRowIndexMap;

    public Map<String,String> getEntitySheetMap() {
        return entitySheetMap;
    }

    public void setEntitySheetMap(Map<String,String> entitySheetMap) {
        this.entitySheetMap = entitySheetMap;
    }

    public Map<String, SXSSFSheet> getSheetMap() {
        return sheetMap;
    }

    public void setSheetMap(Map<String, SXSSFSheet> sheetMap) {
        this.sheetMap = sheetMap;
    }

    public Map<String, Integer> getSheetColumCountMap() {
        return sheetColumCountMap;
    }

    public void setSheetColumCountMap(Map<String, Integer> sheetColumCountMap) {
        this.sheetColumCountMap = sheetColumCountMap;
    }

    public Map<String, Integer> getSheetCurrentWriteRowIndexMap() {
        return sheetCurrentWriteRowIndexMap;
    }

    public void setSheetCurrentWriteRowIndexMap(Map<String, Integer> sheetCurrentWriteRowIndexMap) {
        this.sheetCurrentWriteRowIndexMap = sheetCurrentWriteRowIndexMap;
    }
}

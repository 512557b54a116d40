/*
 * Key names for export parameter and extension-option maps, plus a nested group for extension
 * parameters.
 */
package kd.hr.expt.common.constants;

public interface ExportConstant {

    String EXPORT_TASKID = "export_taskid";

    /**
     * 导出参数：selectedRows
     */
    String SELECTED_ROWS = "selectedRows";

    String REAL_COUNT = "realCount";

    String QUERY_STANDEXPENSE = "queryStandexpense";
    String IS_FILTER_TO_SELECT_BYLIST = "isFilterToSelectByList";
    String ALLOW_USE_TEMP_TABLE_BYSELECT = "allowUseTempTableBySelect";
    String SPLIT_EXCEL_MAX_ROW_COUNT = "splitExcelMaxRowCount";
    String SEQ = "seq";
    String FSEQ = "fseq";

    String MAINFORMID = "mainFormId";

    String LISTPLUGINS = "listPlugins";

    /**
     *扩展参数，恢复任务参数
     */
    String RECOVERY_INFO = "recoveryInfo";

    /**
     *扩展参数，导出文件名称
     */
    String FILENAME = "fileName";

    /**
     * TMPLTYPE holds the same key name the header writer puts into its builder parameters.
     */
    interface BosExtParam{
        /**
         * 导入模板的类型(EXPORT/IMPT)
         */
        String TMPLTYPE = "tmpltype";
    }
}

/*
 * Writes the header rows of a template-driven export workbook and prepares one data-writer format
 * per header format for the later data-writing step. It builds the header formats from the
 * template and the system parameter record, lets user plugins adjust them through the
 * beforeCreateHeaderColumn event, and stores both format lists on the shared context. For SE and
 * MESS entity types, every format writes into one sheet at a running column offset. For MEMS, each
 * format writes into its own sheet. IMPT templates use the import header writer and get a hidden
 * dropdown sheet for each data sheet.
 */
package kd.hr.expt.business.template;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.common.dto.WriteDataByMEMSContext;
import kd.hr.expt.common.dto.WriteDataByMESSContext;
import kd.hr.expt.common.dto.WriteDataBySEContext;
import kd.hr.expt.common.dto.WriteDataByTplContext;
import kd.hr.expt.common.plugin.BeforeCreateHeaderColumnEventArgs;
import kd.hr.expt.common.plugin.UserExportPluginEngine;
import kd.hr.hies.business.export.ExportDataWriterFormat;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;
import kd.hr.hies.business.export.GenExportTplHeaderWriter;
import kd.hr.hies.business.impt.GenImportTplHeaderWriter;
import kd.hr.hies.common.enu.OprType;
import kd.hr.hies.common.util.HIESUtil;
import kd.hr.impt.business.template.ExcelTemplateGenerate;
import kd.hr.impt.business.template.ExportWriterBuilder;

import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class ExportByTplHeaderWriter {
    private WriteDataByTplContext context;
    public ExportByTplHeaderWriter(WriteDataByTplContext context){
        this.context=context;
    }

    /**
     * Expects the workbook to already hold the target sheets and only looks them up. SE and MESS
     * use the legalized entity name; MEMS uses each format's legalized display name. For any other
     * entity type, it stores the header formats and an empty data-format list and writes nothing.
     */
    public void createExcelHeader(){
        ExportContext exportContext = context.getExportStart().getExportContext();
        // 模板
        DynamicObject tpl = exportContext.getTpl();
        String tmpltype = tpl.getString("tmpltype");
        SXSSFWorkbook wb = context.getWb();
        // 获取系统参数
        QFilter[] qFilters = null;
        DynamicObject sysparam = BusinessDataServiceHelper.loadSingle("hies_diaesysparam", qFilters);

        // 生成导出表头
        ExportWriterBuilder builder = new ExportWriterBuilder();
        Map<String, Object> mapParam = Maps.newHashMapWithExpectedSize(3);
        mapParam.put("appId", exportContext.getAppId());
        mapParam.put("userPlugins", exportContext.getUserPluginInstances());
        // 导出
        mapParam.put("tmpltype", OprType.EXPORT.getValue());
        mapParam.put("source", OprType.EXPORT.getValue());
        List<ExportHeaderWriterFormat> headerWriterFormats = builder.build(tpl, sysparam, mapParam);
        BeforeCreateHeaderColumnEventArgs args = new BeforeCreateHeaderColumnEventArgs(exportContext);
        args.setHeaderWriterFormats(headerWriterFormats);
        // Fired before the formats are stored on the context and before any column is written, so
        // changes a plugin makes to the list shape the whole sheet layout.
        UserExportPluginEngine.fireUserPluginEvent(context.getExportStart(), "beforeCreateHeaderColumn", args);
        context.setHeaderWriterFormats(headerWriterFormats);
        //制作模板表头
        String entitytype = tpl.getString("entitytype");
        // Exactly one data format is appended per header format, in the same order, so position i
        // in both lists refers to the same entity.
        List<ExportDataWriterFormat> dataWriterFormats = new ArrayList<>(headerWriterFormats.size());
        context.setDataWriterFormats(dataWriterFormats);
        boolean existMergeCol = false;
        if("SE".equals(entitytype) || "MESS".equals(entitytype)){
            // Running column position shared by every format in the one sheet. Each writeHeader
            // call receives the current value, its return value feeds the next call, and the last
            // value becomes the context's column count.
            int headerOffset =0;
            String name = tpl.getString("entity.name");
            name = HIESUtil.getLegalSheetName(name, tmpltype);
            SXSSFSheet sheet = wb.getSheet(name);
            SXSSFSheet dropdownSheet = null;
            // The dropdown sheet exists only for IMPT templates; otherwise it stays null and the
            // export writer, which takes no dropdown sheet, is used.
            if("IMPT".equalsIgnoreCase(tmpltype)){
                dropdownSheet = wb.createSheet(name + "DDM");
            }
            if("MESS".equals(entitytype) && "IMPT".equalsIgnoreCase(tmpltype)){
                // 如果有字段描述列那么固定生成在第一个列
                ExcelTemplateGenerate.dealHasFieldimportdesc(headerWriterFormats);
            }
            // Checked once over all formats before any writing and stopped at the first entity
            // with a merge column, so every format in the sheet gets the same merge flag.
            for (ExportHeaderWriterFormat format : headerWriterFormats) {
                if(context.getStyles().isExistMergeCol(format.getEnityName())){//判断是否存在需要合并的列
                    existMergeCol = true;
                    break;
                }
            }
            for (ExportHeaderWriterFormat format : headerWriterFormats) {
                ExportDataWriterFormat dataWriterFormat = new ExportDataWriterFormat();
                dataWriterFormat.setEnityName(format.getEnityName());
                dataWriterFormat.setMainEntity(format.isMainEntity());
                dataWriterFormat.setEntryentity(format.isEntryentity());
                if("IMPT".equalsIgnoreCase(tmpltype)){
                    headerOffset = GenImportTplHeaderWriter.writeHeader(wb, sheet, dropdownSheet, context.getStyles(), format, headerOffset, tpl, dataWriterFormat, existMergeCol);
                }else {
                    headerOffset = GenExportTplHeaderWriter.writeHeader(wb, sheet, context.getStyles(), format, headerOffset, tpl, dataWriterFormat, existMergeCol);
                }
                dataWriterFormats.add(dataWriterFormat);
                // Only MESS passes the format's display name to the F7 header writer; SE passes
                // null.
                String entityDisplayName = "MESS".equals(entitytype) ? format.getDisplayName() : null;//多条信息的表单参数
                GenImportTplHeaderWriter.toWriteHeaderForBaseDataF7(wb,entityDisplayName, format.getF7BdWriteFormats(), context.getStyles());
                // Only the format's direct children in getNext are visited here.
                for (ExportHeaderWriterFormat subEntryWriteFormat : format.getNext()) {
                    GenImportTplHeaderWriter.toWriteHeaderForBaseDataF7(wb,entityDisplayName, subEntryWriteFormat.getF7BdWriteFormats(), context.getStyles());
                }
            }
            // Only SE and MESS contexts receive the column count.
            if(context instanceof WriteDataBySEContext){
                WriteDataBySEContext sect = (WriteDataBySEContext) context;
                sect.setColumCount(headerOffset);
            }else if(context instanceof WriteDataByMESSContext){
                WriteDataByMESSContext sect = (WriteDataByMESSContext) context;
                sect.setColumCount(headerOffset);
            }
            //隐藏新建的下拉数据Sheet页
            
            if ("IMPT".equalsIgnoreCase(tmpltype)) {
                // Hidden only after every header is written; the same IMPT check that created the
                // sheet keeps it non-null here.
                wb.setSheetHidden(wb.getSheetIndex(dropdownSheet),true);
            }
            return;
        }
        if("MEMS".equals(entitytype)){
            // When the template's entity type is MEMS the context must be a
            // WriteDataByMEMSContext, or this cast throws ClassCastException.
            WriteDataByMEMSContext sect = (WriteDataByMEMSContext) context;
            Map<String, Integer> sheetColumCountMap = Maps.newHashMapWithExpectedSize(sect.getSheetMap().size());//sheetmap的长度作为map初始长度
            for (ExportHeaderWriterFormat format : headerWriterFormats) {
                // Reset for each format because each one starts at the first column of its own
                // sheet.
                int headerOffset =0;
                String displayName = format.getDisplayName();
                displayName = HIESUtil.getLegalSheetName(displayName, tmpltype);
                // Unlike the single-sheet branch the flag is reset for each format, because each
                // sheet's header follows only its own entity's merge columns.
                existMergeCol = false;
                if(context.getStyles().isExistMergeCol(format.getEnityName())){//判断是否存在需要合并的列
                    existMergeCol = true;
                }
                SXSSFSheet sheet = wb.getSheet(displayName);
                SXSSFSheet dropdownSheet = null;
                if("IMPT".equalsIgnoreCase(tmpltype)){
                    dropdownSheet = wb.createSheet(displayName + "DDM");
                }
                ExportDataWriterFormat dataWriterFormat = new ExportDataWriterFormat();
                dataWriterFormat.setEnityName(format.getEnityName());
                dataWriterFormat.setMainEntity(format.isMainEntity());
                dataWriterFormat.setEntryentity(format.isEntryentity());

                if("IMPT".equalsIgnoreCase(tmpltype)){
                 headerOffset = GenImportTplHeaderWriter.writeHeader(wb, sheet, dropdownSheet, context.getStyles(), format, headerOffset, tpl, dataWriterFormat, existMergeCol);
                } else {
                 headerOffset = GenExportTplHeaderWriter.writeHeader(wb, sheet, context.getStyles(), format, headerOffset, tpl, dataWriterFormat, existMergeCol);
                }
                dataWriterFormats.add(dataWriterFormat);
                if ("IMPT".equalsIgnoreCase(tmpltype)) {
                    wb.setSheetHidden(wb.getSheetIndex(dropdownSheet), true);
                }
                // Keyed by the sheet's actual name, with the offset returned by that sheet's
                // header writer as its column count; the lookup above must have found the sheet or
                // this call fails.
                sheetColumCountMap.put(sheet.getSheetName(), headerOffset);
            }

            // F7 headers are written in a second pass after every data sheet has its header, using
            // the raw display name rather than the legalized sheet name.
            for (ExportHeaderWriterFormat format : headerWriterFormats) {
                GenImportTplHeaderWriter.toWriteHeaderForBaseDataF7(wb,format.getDisplayName(), format.getF7BdWriteFormats(), context.getStyles());
                for (ExportHeaderWriterFormat subEntryWriteFormat : format.getNext()) {
                    GenImportTplHeaderWriter.toWriteHeaderForBaseDataF7(wb,format.getDisplayName(), subEntryWriteFormat.getF7BdWriteFormats(), context.getStyles());
                }
            }
            sect.setSheetColumCountMap(sheetColumCountMap);
        }
    }
}

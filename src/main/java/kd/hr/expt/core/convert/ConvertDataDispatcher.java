/*
 * Turns bill data from the export pipeline into conversion tasks and prepares the Excel workbooks
 * those tasks write into. On start, call builds one WriteDataCommonInfo holding list options, the
 * user's format, desensitising arguments and field control rules. It then creates the first write
 * context, a streaming workbook whose header is already written, and signals the write dispatcher
 * that a context exists. After that it loops until the export stops or this worker ends. Each pass
 * hands one list record (ByList mode) or a batch of up to 1000 records (template mode) to a
 * conversion task, together with the newest unfinished context. In serial model a one-permit
 * semaphore holds back each submission until the permit is free.
 */
package kd.hr.expt.core.convert;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.entity.plugin.args.SensitiveArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.ListColumnGroup;
import kd.bos.list.ListGridView;
import kd.bos.list.plugin.AbstractListViewPluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.hr.expt.business.template.ExportByListHeaderWriter;
import kd.hr.expt.business.template.ExportByTplHeaderWriter;
import kd.hr.expt.common.dto.BaseExportBillData;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.common.dto.ListExportBillData;
import kd.hr.expt.common.dto.WriteDataByListContext;
import kd.hr.expt.common.dto.WriteDataByMEMSContext;
import kd.hr.expt.common.dto.WriteDataByMESSContext;
import kd.hr.expt.common.dto.WriteDataBySEContext;
import kd.hr.expt.common.dto.WriteDataByTplContext;
import kd.hr.expt.common.dto.WriteDataCommonInfo;
import kd.hr.expt.common.dto.WriteDataContext;
import kd.hr.expt.core.ExportWorker;
import kd.hr.expt.core.init.ExportStart;
import kd.hr.expt.core.write.WriteDataDispatcher;
import kd.hr.hies.business.export.ExportSheetStyle;
import kd.hr.hies.common.constant.HIESConstant;
import kd.hr.hies.common.constant.MCConfigConstant;
import kd.hr.hies.common.util.ExcelStyleUtil;
import kd.hr.hies.common.util.HIESUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.hies.common.util.SensitiveFiledUtil;

import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class ConvertDataDispatcher extends ExportWorker {
    private static final Log log = LogFactory.getLog(ConvertDataDispatcher.class);

    /**
     * One permit only: in serial model call acquires it before each submission, so a later
     * submission waits until the permit is released; this class only acquires it and exposes it
     * through getSerialModelSemaphore.
     */
    private Semaphore serialModelSemaphore = new Semaphore(1);

    /**
     * Settings shared by every write context; initCommonInfo builds it before any context is
     * created, and createTpl later adds the list field captions to it.
     */
    private WriteDataCommonInfo commonInfo;
    /**
     * Write contexts in creation order; call hands tasks the last one whose data is not yet
     * finished, and initContextList adds the first.
     */
    private List<WriteDataContext> contextList = new ArrayList<>(2);

    public ConvertDataDispatcher(ExportStart exportStart){
        // Passes the worker name, the export's data and convert queues, and the configured maximum
        // thread count to the base worker.
        super(ConvertDataDispatcher.class.getSimpleName(),exportStart,exportStart.getDataQueue(),exportStart.getConvertQueue(),true, MCConfigConstant.getWorkerMaxThread());
    }

    public Semaphore getSerialModelSemaphore() {
        return serialModelSemaphore;
    }

    public WriteDataCommonInfo getCommonInfo() {
        return commonInfo;
    }

    public List<WriteDataContext> getContextList() {
        return contextList;
    }

    @Override
    public Object call() throws Exception {
        long start = System.currentTimeMillis();
        // Syncs the trace id from the export's request context onto this worker thread before
        // anything is logged.
        MethodUtil.syncRequestTraceId(exportStart.getExportContext().getRc());
        log.info("ConvertDataDispatcher_started.");
        ExportContext exportContext = exportStart.getExportContext();
        try {
            // A failure here is logged, written to the export error log and the main thread is
            // interrupted; the loop below is still entered afterwards.
            initCommonInfo();
        } catch (Throwable e) {
            log.error(e);
            exportStart.writeErrorLog(e);
            super.interruptMainThread();
        }
        // Runs until the export is stopped or the base worker's end flag is set; an empty batch or
        // a caught error just goes round again and rechecks both flags.
        while (!exportStart.isStoped() && !isEnd) {
            try {
                WriteDataContext currentContext = null;
                // No break, so the last unfinished context wins: with [A finished, B open, C open]
                // C is chosen, and if all are finished the task receives null.
                for (WriteDataContext ctx : contextList) {
                    if(!ctx.isHasDataFinished()){
                        currentContext = ctx;
                    }
                }
                //按列表导出
                if("ByList".equalsIgnoreCase(exportContext.getExportModle())){
                    WriteDataByListContext listCurrentContext = (WriteDataByListContext)currentContext;
                    List<BaseExportBillData> tempBilldatas = getBatchData(1);
                    if (tempBilldatas.size() == 0) {
                        continue;
                    }
                    ListExportBillData data = (ListExportBillData)tempBilldatas.get(0);
                    // In serial model this blocks while the single permit is held, so at most one
                    // task is pending on it at a time.
                    if(exportStart.getExportContext().isSerialModel()){
                        serialModelSemaphore.acquire();
                    }
                    super.submitWithTimeOut(new ConvertDataByListTask(data,listCurrentContext,this));
                }else{
                    // Template mode converts up to 1000 records per task.
                    List<BaseExportBillData> tempBilldatas = getBatchData(1000);
                    if (tempBilldatas.size() == 0) {
                        continue;
                    }
                    if(exportStart.getExportContext().isSerialModel()){
                        serialModelSemaphore.acquire();
                    }
                    super.submitWithTimeOut(new ConvertDataByTplTask(tempBilldatas,currentContext,this));
                }

            } catch (Throwable e) {
                // Errors are logged, reported to the export and the main thread is interrupted;
                // the loop itself is not left here.
                log.error(e);
                exportStart.writeErrorLog(e);
                super.interruptMainThread();
            }
        }
        // Finishes the worker, then records the elapsed milliseconds under this worker's name in
        // the export monitor.
        end();
        exportStart.getMonitor().addExpenseStatistics(getName(), System.currentTimeMillis()-start,true);
        return null;
    }

    /**
     * initContextList must run last, because createContext copies the format, zero option,
     * sequence flags, desensitising arguments and field control rules out of commonInfo.
     */
    private void initCommonInfo() throws InterruptedException {
        ExportContext exportContext = exportStart.getExportContext();
        commonInfo = new WriteDataCommonInfo();
        commonInfo.setBillList(exportContext.getBillList());
        commonInfo.setView(exportContext.getFormView());
        ListUserOption listUserOption = exportContext.getBillList().getListUserOption();
        if(listUserOption == null){
            listUserOption = new ListUserOption();
        }
        // Zeros are stripped when the user option does not show them; a missing option is first
        // replaced by a default ListUserOption.
        boolean stripTrailingZeros = !listUserOption.isShowZero();
        commonInfo.setStripTrailingZeros(stripTrailingZeros);

        // Loads the current user's format; the user id string must parse as a long, or
        // NumberFormatException ends initialisation.
        FormatObject format = InteServiceHelper.getUserFormat(Long.parseLong(RequestContext.get().getUserId()));
        commonInfo.setFormat(format);
        ListUserOption providerListUserOption = exportContext.getBillList()
            .getListModel().getProvider().getListUserOption();
        if(providerListUserOption == null){
            providerListUserOption = new ListUserOption();
        }
        commonInfo.setProviderListUserOption(providerListUserOption);
        // The sequence column is shown unless the provider's list option hides it.
        commonInfo.setShowSeq(!commonInfo.getProviderListUserOption().isHideSeq());

        commonInfo.setExistFSeq(exportContext.isExistFSeq());
        commonInfo.setExistSeq(exportContext.isExistSeq());
        initSensitiveArgs();
        initFieldControlRules();
        initContextList();
    }

    private void initSensitiveArgs(){
        // List plugins may adjust the desensitising arguments before any data is converted;
        // without a list plugin proxy the arguments stay as constructed.
        SensitiveArgs sensitiveArgs = new SensitiveArgs(this);
        AbstractListViewPluginProxy proxy = getListPluginProxy();
        if(proxy != null){
            proxy.fireBeforeDesensitive(sensitiveArgs);
        }
        commonInfo.setSensitiveArgs(sensitiveArgs);
    }

    private void initFieldControlRules(){
        ExportContext exportContext = exportStart.getExportContext();
        // Field control rules are looked up by the export's app id and main form id.
        commonInfo.setFieldControlRules(
                SensitiveFiledUtil.getFieldControlRulesByForm(
                        exportContext.getAppId(),exportContext.getMainFormId()));
    }

    //获取列表插件代理
    private AbstractListViewPluginProxy getListPluginProxy(){
        // Only a ListView yields a list plugin proxy; any other view returns null and no plugin
        // event is fired.
        IFormView view = exportStart.getExportContext().getFormView();
        if(view instanceof ListView){
            return (AbstractListViewPluginProxy)view.getService(FormViewPluginProxy.class);
        }
        return null;
    }

    private void initContextList() throws InterruptedException {
        // The first context gets no sequence suffix, so its file name is the export file name plus
        // .xlsx.
        WriteDataContext ctx = createContext(null);
        if("ByList".equalsIgnoreCase(exportStart.getExportContext().getExportModle())){
            WriteDataByListContext context = (WriteDataByListContext)ctx;
            context.setProviderListUserOption(commonInfo.getProviderListUserOption());
            context.setShowSeq(commonInfo.isShowSeq());
            context.setExistFSeq(commonInfo.isExistFSeq());
            context.setExistSeq(commonInfo.isExistSeq());
            if(hasColumnGroup()){
                context.setCurrentWriteRowIndex(1);
            }
        }
        // The write dispatcher's context semaphore is released only after the context is in
        // contextList, signalling that a context is ready.
        contextList.add(ctx);
        WriteDataDispatcher writeDataDispatcher = (WriteDataDispatcher)exportStart.getWorkers().get(WriteDataDispatcher.class.getSimpleName());
        writeDataDispatcher.getContextSemaphore().release();
    }

    /**
     * Builds one output workbook with its sheets, start rows and header; seq null gives name.xlsx,
     * seq 2 gives name(2).xlsx. InterruptedException propagates from createTpl.
     */
    public WriteDataContext createContext(Integer seq) throws InterruptedException {
        ExportContext exportContext = exportStart.getExportContext();
        // Streaming workbook keeping 5000 rows in memory; older rows are flushed to temporary
        // files, which are gzip-compressed.
        SXSSFWorkbook wb = new SXSSFWorkbook(5000);
        wb.setCompressTempFiles(true);
        String seqStr=seq==null?"":"("+seq+")";
        if("ByList".equalsIgnoreCase(exportContext.getExportModle())){
            WriteDataByListContext context = new WriteDataByListContext();
            context.setWb(wb);
            String caption=exportContext.getFormView().getFormShowParameter().getCaption();
            // Characters matching the special-character pattern are removed from the form caption,
            // which then names the sheet.
            caption = HIESConstant.SpecCharPattern.matcher(caption).replaceAll("");
            context.setFileName(exportContext.getFileName().concat(seqStr).concat(".xlsx"));
            context.setSheet(context.getWb().createSheet(caption));

            // For the first context commonInfo has no captions yet; createTpl stores the ones the
            // header writer produces, so later contexts receive them.
            context.setFieldCaptions(commonInfo.getFieldCaptions());
            ExportSheetStyle exportSheetStyle=ExcelStyleUtil.getByListExportSheetStyle(wb);
            context.setStyles(exportSheetStyle);
            context.setSensitiveArgs(commonInfo.getSensitiveArgs());
            context.setFieldControlRules(getCommonInfo().getFieldControlRules());
            context.setExportStart(getExportStart());
            context.setStripTrailingZeros(commonInfo.isStripTrailingZeros());
            context.setFormat(commonInfo.getFormat());

            //如果有列组数据，需要从第1行开始导出。第一行导出列组，第二行导出列头字段
            if(hasColumnGroup()) {
                context.setCurrentWriteRowIndex(1);
            }

            context.setProviderListUserOption(commonInfo.getProviderListUserOption());
            context.setShowSeq(commonInfo.isShowSeq());
            context.setExistFSeq(commonInfo.isExistFSeq());
            context.setExistSeq(commonInfo.isExistSeq());
            createTpl(context);
            return context;
        }

        // Template mode: sheets and start rows depend on the template's entity type (SE, MEMS or
        // MESS) and template type.
        String tmpltype = exportContext.getTpl().getString("tmpltype");
        WriteDataByTplContext context = new WriteDataByTplContext();
        String mainEnityName = exportContext.getTpl().getString("entity.name");
        mainEnityName = HIESUtil.getLegalSheetName(mainEnityName,tmpltype);
        String mainEnityId = exportContext.getTpl().getString("entity.id");
        String entitytype = exportContext.getTpl().getString("entitytype");
        ExportSheetStyle styles = ExcelStyleUtil.getExportSheetStyle(exportContext.getTpl(),wb);
        // A merge column on the main entity adds one header row, so each start row below is one
        // higher when it exists.
        boolean needMerge = styles.isExistMergeCol(mainEnityId);
        switch (entitytype){
            case "SE":{
                context = new WriteDataBySEContext();
                WriteDataBySEContext ctse = (WriteDataBySEContext)context;
                context.setWb(wb);
                ctse.setSheet(wb.createSheet(mainEnityName));
                //导入模板的数据起始行更靠后
                if("IMPT".equalsIgnoreCase(tmpltype)){
                    // IMPT starts at row 6 with a merge column and 5 without; other template types
                    // start at 1 or 0.
                    ctse.setCurrentWriteRowIndex(needMerge?6:5);
                } else {
                    ctse.setCurrentWriteRowIndex(needMerge?1:0);
                }
                break;
            }
            case "MEMS": {
                context = new WriteDataByMEMSContext();
                context.setWb(wb);

                DynamicObjectCollection entityrelation = exportContext.getTpl().getDynamicObjectCollection("entityrelation");

                // One sheet per entity, the main entity plus each one in entityrelation, so the
                // maps are sized for the children plus one.
                Map<String, SXSSFSheet> sheetMap = Maps.newHashMapWithExpectedSize(entityrelation.size() + 1);
                Map<String, Integer> sheetRowIndexMap = Maps.newHashMapWithExpectedSize(entityrelation.size() + 1);
                // Records which sheet name belongs to each entity id.
                Map<String, String> entitySheetMap = Maps.newHashMapWithExpectedSize(entityrelation.size() + 1);

                sheetMap.put(mainEnityName, context.getWb().createSheet(mainEnityName));
                if("IMPT".equalsIgnoreCase(tmpltype)){
                    sheetRowIndexMap.put(mainEnityName, needMerge?6:5);
                } else {
                    sheetRowIndexMap.put(mainEnityName, needMerge?1:0);
                }
                entitySheetMap.put(mainEnityId, mainEnityName);
                for (DynamicObject child : entityrelation) {
                    String childName = child.getString("rentity.name");//分录名称
                    String childId = child.getString("rentity.id");//分录id
                    childName = HIESUtil.getLegalSheetName(childName,tmpltype);
                    // POI's createSheet rejects a name already used in the workbook, so child
                    // names must stay distinct after getLegalSheetName.
                    sheetMap.put(childName, context.getWb().createSheet(childName));
                    // needMerge is recomputed per child, so each child's start row depends only on
                    // its own merge columns.
                    needMerge = styles.isExistMergeCol(childId);
                    if("IMPT".equalsIgnoreCase(tmpltype)){
                        // Child sheets of an IMPT template start one row earlier than the main
                        // sheet: 5 or 4 instead of 6 or 5.
                        sheetRowIndexMap.put(childName, needMerge?5:4);
                    } else {
                        sheetRowIndexMap.put(childName, needMerge?1:0);
                    }

                    entitySheetMap.put(childId, childName);
                }

                WriteDataByMEMSContext ctmems = (WriteDataByMEMSContext)context;
                ctmems.setEntitySheetMap(entitySheetMap);
                ctmems.setSheetMap(sheetMap);
                ctmems.setSheetCurrentWriteRowIndexMap(sheetRowIndexMap);
                break;
            }
            case "MESS":{
                // Single sheet named after the main entity, with the same start rows as SE.
                context = new WriteDataByMESSContext();
                context.setWb(wb);
                WriteDataByMESSContext ctmess = (WriteDataByMESSContext)context;
                ctmess.setSheet(wb.createSheet(mainEnityName));
                if("IMPT".equalsIgnoreCase(tmpltype)){
                    ctmess.setCurrentWriteRowIndex(needMerge?6:5);
                } else {
                    ctmess.setCurrentWriteRowIndex(needMerge?1:0);
                }
                break;
            }
        }
        // Settings common to all template types are applied after the switch.
        context.setStyles(styles);
        context.setSensitiveArgs(commonInfo.getSensitiveArgs());
        context.setFieldControlRules(getCommonInfo().getFieldControlRules());
        context.setExportStart(getExportStart());
        context.setFileName(exportContext.getFileName().concat(seqStr).concat(".xlsx"));
        createTpl(context);
        return context;

    }

    /**
     * Tpl mode uses the template header writer; ByList uses the list header writer and copies its
     * field captions into commonInfo. Any other mode writes no header here.
     */
    private void createTpl(WriteDataContext context) throws InterruptedException {
        if("Tpl".equalsIgnoreCase(exportStart.getExportContext().getExportModle())){
            WriteDataByTplContext ccontext = (WriteDataByTplContext)context;
            ExportByTplHeaderWriter writer = new ExportByTplHeaderWriter(ccontext);
            writer.createExcelHeader();
        }else if("ByList".equalsIgnoreCase(exportStart.getExportContext().getExportModle())){
            WriteDataByListContext ccontext = (WriteDataByListContext)context;
            ExportByListHeaderWriter headerWriter = new ExportByListHeaderWriter(ccontext);
            headerWriter.createExcelHeader();
            commonInfo.setFieldCaptions(ccontext.getFieldCaptions());
        }
    }
    //是否含有列组
    private boolean hasColumnGroup(){
        // Lambdas cannot assign a local variable, so this holder collects the result.
        final AtomicBoolean has = new AtomicBoolean(false);
        List<Control> containers = exportStart.getExportContext().getBillList().getItems();
        containers.forEach(control->{
            // Only the control keyed gridview is examined; a ListColumnGroup among its items means
            // grouped column headers.
            if(control.getKey().equals("gridview")){
                ListGridView gridView = (ListGridView)control ;
                gridView.getItems().forEach(item->{
                    if(item instanceof ListColumnGroup){
                        has.set(true);
                    }
                });
            }
        });
        log.info("hasColumnGroup_ret="+has.get());
        return has.get();
    }
}

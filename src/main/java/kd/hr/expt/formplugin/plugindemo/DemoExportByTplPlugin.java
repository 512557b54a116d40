/*
 * Shows an export plugin for template-based export that hooks the same points as the list variant,
 * each time calling the interface default first. The confirm dialog gets the same "demo" marker.
 * Every header format gains a control field and a decimal custom field, and each format's
 * following formats shift two columns right. Queried numbers get "_777" appended, and before
 * writing every cell in column 2 is set to "777".
 */
package kd.hr.expt.formplugin.plugindemo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.CollectionUtils;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.BeforeCreateHeaderColumnEventArgs;
import kd.hr.expt.common.plugin.BeforeShowConfirmMessageEventArgs;
import kd.hr.expt.common.plugin.BeforeWriteDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;

public class DemoExportByTplPlugin extends HRDataBaseList implements HRExportPlugin {
    //实体编码
    public static final String ENTITY_NAME = "jnc_course";
    //实体数据字段
    public static final String ENTITY_FIELD = "textfield";
    //自定义字段
    public static final String CUS_FIELD = "cusfield";
    //控制字段
    public static final String CONTROL_FLAG = "controlFlag";

    @Override
    public void beforeShowConfirmMessage(BeforeShowConfirmMessageEventArgs args) {
        HRExportPlugin.super.beforeShowConfirmMessage(args);

        args.setTips("demo" + args.getTips());
        args.setEntityNameDesc(args.getEntityNameDesc() + "demo");
    }

    @Override
    public void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs args) {
        HRExportPlugin.super.beforeCreateHeaderColumn(args);
        List<ExportHeaderWriterFormat> headerWriterFormats = args.getHeaderWriterFormats();
        headerWriterFormats.forEach(x -> {

            //添加控制字段
            x.getFields().add(CONTROL_FLAG);

            Map<String, Object> property = new HashMap<>(10);

            //添加自定义字段
            x.getFields().add(CUS_FIELD);
            // These properties describe the custom column: its localized caption, a decimal input
            // type, no property type and a localized input hint.
            property.put("DisplayName", ResManager.loadKDString("自定义字段", "DemoImportPlugin_1", "hrmp-hies-import"));
            property.put("InputType", "decimal");
            property.put("PropType", null);
            property.put("InputDesc", ResManager.loadKDString("数字", "MetadataServiceImpl_8", "hrmp-hies-import"));
            x.getProperties().put(CUS_FIELD, property);
            // The following formats move right by 2 because this format just gained two fields; a
            // next block starting at column 10 moves to 12. Formats whose next list is empty are
            // left as they are.
            if (CollectionUtils.isNotEmpty(x.getNext())) {
                x.getNext().forEach(n -> n.setStartColNumber(n.getStartColNumber() + 2));
            }
        });
    }

    @Override
    public void afterQueryData(AfterQueryDataEventArgs args) {
        HRExportPlugin.super.afterQueryData(args);
        List<DynamicObject> dataList = args.getDataList();
        for (DynamicObject dynamicObject : dataList) {
            // The "_777" suffix is applied to the record data before it is written.
            String string = dynamicObject.getString("number");
            dynamicObject.set("number", string + "_777");
        }

    }

    @Override
    public void beforeWriteData(BeforeWriteDataEventArgs args) {
        HRExportPlugin.super.beforeWriteData(args);

        List<Map<Integer, Map<String, Object>>> tplDataRows = args.getTplDataRows();
        // Each row maps a key to a cell map that carries at least the column number under "col"
        // and the cell value under "val".
        for (Map<Integer, Map<String, Object>> row : tplDataRows) {
            Iterator<Map.Entry<Integer, Map<String, Object>>> iterator = row.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Map<String, Object>> next = iterator.next();
                Map<String, Object> map = next.getValue();
                // The cast assumes "col" holds an Integer; a cell map without "col" makes seq null
                // and the equals call throws NullPointerException.
                Integer seq = (Integer) map.get("col");
                if (seq.equals(2)) {
                    // Every cell whose column is 2 is overwritten with the string "777", whatever
                    // it held before.
                    map.put("val", "777");
                }
            }
        }
    }


}

/*
 * Shows an export plugin on a list page that changes the export at several hook points. It
 * prefixes "demo" to the confirm-dialog tip and appends it to the entity description, and adds two
 * header columns after the existing captions. After the query it suffixes each record's number and
 * the property at index 1, and before writing it suffixes the third value of every row. All hooks
 * except the header one first call the interface's default, then change the argument objects in
 * place.
 */
package kd.hr.expt.formplugin.plugindemo;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.list.ListColumnType;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.BeforeCreateHeaderColumnEventArgs;
import kd.hr.expt.common.plugin.BeforeQueryPrimaryKeysEventArgs;
import kd.hr.expt.common.plugin.BeforeShowConfirmMessageEventArgs;
import kd.hr.expt.common.plugin.BeforeWriteDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class DemoExportByListPlugin extends HRDataBaseList implements HRExportPlugin {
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

        List<KeyValue> fieldCaptions = args.getFieldCaptions();
        // seq starts at the current caption count and each constructor call receives the
        // incremented value, so with 5 existing captions the control column gets 6 and the custom
        // column 7, placing both after the existing columns.
        Integer seq = fieldCaptions.size();
        KeyValue flagKeyValue = new KeyValue(CONTROL_FLAG,
                ResManager.loadKDString("控制字段", "HREntryImportStartPlugin_0", "hrmp-hies-import"),
                new Object[]{ListColumnType.EntryEntitySeq.getValue(),
                        0,
                        "default"},
                seq = seq + 1);
        KeyValue cusKeyValue = new KeyValue(CUS_FIELD,
                ResManager.loadKDString("自定义字段", "HREntryImportStartPlugin_1", "hrmp-hies-import"),
                new Object[]{ListColumnType.EntryEntitySeq.getValue(),
                        0,
                        "default"},
                seq = seq + 1);

        //添加控制字段
        fieldCaptions.add(flagKeyValue);
        //添加自定义字段
        fieldCaptions.add(cusKeyValue);
    }

    @Override
    public void beforeQueryPrimaryKeys(BeforeQueryPrimaryKeysEventArgs beforeQueryPrimaryKeysEventArgs) {
        HRExportPlugin.super.beforeQueryPrimaryKeys(beforeQueryPrimaryKeysEventArgs);
    }

    @Override
    public void afterQueryData(AfterQueryDataEventArgs args) {
        HRExportPlugin.super.afterQueryData(args);
        List<DynamicObject> dataList = args.getDataList();
        // Each record's "number" gets "_777" appended, and the property at index 1 gets "_999"
        // appended by string concatenation, so that property is stored as a String whatever its
        // original type.
        for (DynamicObject dynamicObject : dataList) {
            String string = dynamicObject.getString("number");
            dynamicObject.set("number",string + "_777");
            dynamicObject.set(1,dynamicObject.get(1) + "_999");
        }

    }

    @Override
    public void beforeWriteData(BeforeWriteDataEventArgs args) {
        HRExportPlugin.super.beforeWriteData(args);
        List<List<Object>> listDataRows = args.getListDataRows();
        for (List<Object> listDataRow : listDataRows) {
            System.out.println(listDataRow);
            // Index 2 is the third value of the row; it is turned into a String with "_888"
            // appended, and a row with fewer than three values throws IndexOutOfBoundsException.
            listDataRow.set(2,listDataRow.get(2) + "_888");
        }
    }

}

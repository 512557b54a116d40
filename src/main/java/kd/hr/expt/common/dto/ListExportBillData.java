/*
 * One batch of records loaded for a by-list export.
 */
package kd.hr.expt.common.dto;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class ListExportBillData extends BaseExportBillData {
    private List<DynamicObject> datas;

    public List<DynamicObject> getDatas() {
        return datas;
    }

    public void setDatas(List<DynamicObject> datas) {
        this.datas = datas;
    }
}

/*
 * One record loaded for a template export, tagged with the id of the entity it belongs to.
 */
package kd.hr.expt.common.dto;

import kd.bos.dataentity.entity.DynamicObject;

public class MEMSExportBillData extends BaseExportBillData {
    private DynamicObject data;

    private String entityId;

    public DynamicObject getData() {
        return data;
    }

    public void setData(DynamicObject data) {
        this.data = data;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}

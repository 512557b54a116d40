/*
 * One record loaded for a template export, tagged with the id of the entity it belongs to. In the
 * MESS layout a main record also carries its child records, by child entity id.
 */
package kd.hr.expt.common.dto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class MEMSExportBillData extends BaseExportBillData {
    private DynamicObject data;

    private String entityId;

    private final Map<String, List<DynamicObject>> children = new LinkedHashMap<>();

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

    public Map<String, List<DynamicObject>> getChildren() {
        return children;
    }
}

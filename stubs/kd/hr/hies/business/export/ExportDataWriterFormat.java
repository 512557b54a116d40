/* Stand-in for a sibling HR module (kd.hr.hies): where the fields of one template entity are written. */
package kd.hr.hies.business.export;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExportDataWriterFormat {
    private String enityName;
    private boolean mainEntity;
    private boolean entryentity;
    private final Map<String, Integer> fieldColumns = new LinkedHashMap<>();

    public String getEnityName() { return enityName; }
    public void setEnityName(String v) { enityName = v; }
    public boolean isMainEntity() { return mainEntity; }
    public void setMainEntity(boolean v) { mainEntity = v; }
    public boolean isEntryentity() { return entryentity; }
    public void setEntryentity(boolean v) { entryentity = v; }
    public Map<String, Integer> getFieldColumns() { return fieldColumns; }
}

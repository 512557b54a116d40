/* Stand-in for a sibling HR module (kd.hr.hies): the header layout of one template entity. */
package kd.hr.hies.business.export;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExportHeaderWriterFormat {
    private String enityName;
    private String displayName;
    private boolean mainEntity;
    private boolean entryentity;
    private int startColNumber;
    private final List<String> fields = new ArrayList<>();
    private final Map<String, Map<String, Object>> properties = new LinkedHashMap<>();
    private final List<ExportHeaderWriterFormat> next = new ArrayList<>();
    private final List<ExportHeaderWriterFormat> f7BdWriteFormats = new ArrayList<>();

    public String getEnityName() { return enityName; }
    public void setEnityName(String v) { enityName = v; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String v) { displayName = v; }
    public boolean isMainEntity() { return mainEntity; }
    public void setMainEntity(boolean v) { mainEntity = v; }
    public boolean isEntryentity() { return entryentity; }
    public void setEntryentity(boolean v) { entryentity = v; }
    public int getStartColNumber() { return startColNumber; }
    public void setStartColNumber(int v) { startColNumber = v; }
    public List<String> getFields() { return fields; }
    public Map<String, Map<String, Object>> getProperties() { return properties; }
    public List<ExportHeaderWriterFormat> getNext() { return next; }
    public List<ExportHeaderWriterFormat> getF7BdWriteFormats() { return f7BdWriteFormats; }

    /** The caption of a field: its "DisplayName" property, else the field key. */
    public String getCaption(String field) {
        Map<String, Object> p = properties.get(field);
        return p != null && p.get("DisplayName") != null ? p.get("DisplayName").toString() : field;
    }
}

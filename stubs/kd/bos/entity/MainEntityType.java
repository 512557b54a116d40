/* Stand-in for the host platform (kd.bos): the metadata of an entity held in the in-memory store. */
package kd.bos.entity;

import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
    private final String displayName;

    public MainEntityType(String name, String displayName, List<String> fields) {
        super(name, fields);
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}

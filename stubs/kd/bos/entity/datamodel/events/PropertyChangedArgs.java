/* Stand-in for the host platform (kd.bos): the event of a changed field value. */
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class PropertyChangedArgs {
    private DynamicProperty property;

    public DynamicProperty getProperty() {
        return property;
    }
}

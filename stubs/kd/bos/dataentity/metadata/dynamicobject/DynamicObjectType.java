/* Stand-in for the host platform (kd.bos): the ordered property list of a dynamic object. */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicObjectType {
    private final String name;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name, List<String> fields) {
        this.name = name;
        for (String f : fields) {
            properties.put(f, new DynamicProperty(f, properties.size()));
        }
    }

    public String getName() {
        return name;
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }

    public int size() {
        return properties.size();
    }
}

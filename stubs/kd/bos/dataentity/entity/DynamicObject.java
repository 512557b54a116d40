/* Stand-in for the host platform (kd.bos): a record of property values; "a.b" reads a nested record. */
package kd.bos.dataentity.entity;

import java.util.Arrays;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Object[] values;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        this.values = new Object[type.size()];
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /**
     * This stub always reads the property named "id" and throws if the type has none, whereas the
     * platform reads whichever property the type marks as its primary key.
     */
    public Object getPkValue() {
        return get("id");
    }

    public Object get(int index) {
        return values[index];
    }

    public void set(int index, Object value) {
        values[index] = value;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object ref = get(name.substring(0, dot));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
        }
        DynamicProperty p = type.getProperty(name);
        if (p == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        return values[p.getOrdinal()];
    }

    public void set(String name, Object value) {
        DynamicProperty p = type.getProperty(name);
        if (p == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        values[p.getOrdinal()] = value;
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v.toString();
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        return v != null && Boolean.parseBoolean(v.toString());
    }

    public int getInt(String name) {
        Object v = get(name);
        return v == null ? 0 : ((Number) v).intValue();
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public DynamicObject copy() {
        DynamicObject c = new DynamicObject(type);
        System.arraycopy(values, 0, c.values, 0, values.length);
        return c;
    }

    @Override
    public String toString() {
        return type.getName() + Arrays.toString(values);
    }
}

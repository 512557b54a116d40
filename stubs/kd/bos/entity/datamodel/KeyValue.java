/* Stand-in for the host platform (kd.bos): a column caption: key, caption or nested captions, extra column data and position. */
package kd.bos.entity.datamodel;

public class KeyValue {
    public String key;
    public Object value;
    public Object[] extend;
    public int seq;

    public KeyValue(String key, Object value, Object[] extend, int seq) {
        this.key = key;
        this.value = value;
        this.extend = extend;
        this.seq = seq;
    }
}

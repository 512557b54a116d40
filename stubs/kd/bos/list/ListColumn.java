/* Stand-in for the host platform (kd.bos): a list column. */
package kd.bos.list;

import kd.bos.form.control.Control;

public class ListColumn extends Control {
    private final String caption;
    private final ListColumnType columnType;

    public ListColumn(String key, String caption, ListColumnType columnType) {
        super(key);
        this.caption = caption;
        this.columnType = columnType;
    }

    public String getCaption() { return caption; }
    public ListColumnType getColumnType() { return columnType; }
}

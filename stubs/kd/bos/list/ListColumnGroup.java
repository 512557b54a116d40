/* Stand-in for the host platform (kd.bos): a group of list columns under one caption. */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class ListColumnGroup extends Control {
    private final List<Control> items = new ArrayList<>();

    public ListColumnGroup(String key) {
        super(key);
    }

    public List<Control> getItems() { return items; }
}

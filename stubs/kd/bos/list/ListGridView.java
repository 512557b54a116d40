/* Stand-in for the host platform (kd.bos): the column container of a list. */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class ListGridView extends Control {
    private final List<Control> items = new ArrayList<>();

    public ListGridView() {
        super("gridview");
    }

    public List<Control> getItems() { return items; }
}

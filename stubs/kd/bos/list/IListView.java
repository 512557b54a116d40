/* Stand-in for the host platform (kd.bos): a list view. */
package kd.bos.list;

import kd.bos.entity.datamodel.IListModel;

public interface IListView {
    IListModel getListModel();
}

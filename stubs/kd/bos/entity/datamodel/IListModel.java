/* Stand-in for the host platform (kd.bos): the data model of a list. */
package kd.bos.entity.datamodel;

import java.util.List;

import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.list.IListDataProvider;

public interface IListModel {
    IListDataProvider getProvider();

    void setFilterParameter(FilterParameter filterParameter);

    void setNeedKeyFields(boolean needKeyFields);

    void setListFields(List<String> listFields);

    int getRealCount();

    int getBillDataCount();
}

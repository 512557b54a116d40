/* Stand-in for the host platform (kd.bos): the data provider of a list. */
package kd.bos.entity.list;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.list.option.ListUserOption;

public interface IListDataProvider {
    boolean isCustomListDataProvider();

    ListUserOption getListUserOption();

    MainEntityType getEntityType();
}

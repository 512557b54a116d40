/* Stand-in for the host platform (kd.bos): the parameters a list is shown with. */
package kd.bos.list;

import kd.bos.entity.list.option.ListUserOption;
import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    private ListFilterParameter listFilterParameter;
    private ListUserOption listUserOption;

    public String getBillFormId() { return billFormId; }
    public void setBillFormId(String billFormId) { this.billFormId = billFormId; }
    public ListFilterParameter getListFilterParameter() { return listFilterParameter; }
    public void setListFilterParameter(ListFilterParameter p) { this.listFilterParameter = p; }
    public ListUserOption getListUserOption() { return listUserOption; }
    public void setListUserOption(ListUserOption o) { this.listUserOption = o; }
}

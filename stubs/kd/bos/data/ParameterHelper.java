/* Stand-in for the host platform (kd.bos): bill parameters, read from the settings of the data file. */
package kd.bos.data;

import kd.bos.entity.param.BillParam;
import kd.host.Store;

public class ParameterHelper {
    public static BillParam getBillParam(String formId) {
        Object max = Store.setting("maxReturnData");
        return max == null ? null : new BillParam(Integer.parseInt(max.toString()));
    }
}

/* Stand-in for a sibling HR module (kd.hr.hies): the result of a service call. */
package kd.hr.hies.common.dto;

public class Result {
    private boolean success;
    private String code;
    private String msg;
    private Object data;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public void setMsg(String msg) { this.msg = msg; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }

    @Override
    public String toString() {
        return "Result{success=" + success + ", code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}

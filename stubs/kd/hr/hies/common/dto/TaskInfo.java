/* Stand-in for a sibling HR module (kd.hr.hies): the outcome of a task, written by TaskInfoHelper.doUpdate. */
package kd.hr.hies.common.dto;

import java.util.Date;

import kd.hr.hies.common.enu.TaskResult;
import kd.hr.hies.common.enu.TaskState;

public class TaskInfo {
    private Long id;
    private int totalamount;
    private int sucamount;
    private int failamount;
    private Date etime;
    private Date inttime;
    private int totalcost;
    private int progress;
    private String downloadfileurl;
    private TaskState status;
    private TaskResult result;
    private String performancelog;
    private String systemerrlog;
    private String pluginrunlog;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getTotalamount() { return totalamount; }
    public void setTotalamount(int v) { totalamount = v; }
    public int getSucamount() { return sucamount; }
    public void setSucamount(int v) { sucamount = v; }
    public int getFailamount() { return failamount; }
    public void setFailamount(int v) { failamount = v; }
    public Date getEtime() { return etime; }
    public void setEtime(Date v) { etime = v; }
    public Date getInttime() { return inttime; }
    public void setInttime(Date v) { inttime = v; }
    public int getTotalcost() { return totalcost; }
    public void setTotalcost(int v) { totalcost = v; }
    public int getProgress() { return progress; }
    public void setProgress(int v) { progress = v; }
    public String getDownloadfileurl() { return downloadfileurl; }
    public void setDownloadfileurl(String v) { downloadfileurl = v; }
    public TaskState getStatus() { return status; }
    public void setStatus(TaskState v) { status = v; }
    public TaskResult getResult() { return result; }
    public void setResult(TaskResult v) { result = v; }
    public String getPerformancelog() { return performancelog; }
    public void setPerformancelog(String v) { performancelog = v; }
    public String getSystemerrlog() { return systemerrlog; }
    public void setSystemerrlog(String v) { systemerrlog = v; }
    public String getPluginrunlog() { return pluginrunlog; }
    public void setPluginrunlog(String v) { pluginrunlog = v; }
}

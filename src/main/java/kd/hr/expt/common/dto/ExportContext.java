/*
 * Carries the state of one export task: request context, template and system parameter records,
 * file settings, user plugin instances, selected primary keys, progress counters, cancellation
 * flags and free-form parameters. Fields carrying both Jackson's JsonIgnore and fastjson's
 * serialize=false are left out by either JSON library. Live objects such as the form view, bill
 * lists, plugins and records therefore come back null after a JSON round trip and must be set
 * again. Progress and cancellation fields are declared for access from several threads.
 */
package kd.hr.expt.common.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.form.IFormView;
import kd.bos.list.BillList;
import kd.hr.expt.common.plugin.HRExportPlugin;

/**
 * 导出业务数据上下文
 *
 */
public class ExportContext {
    @JsonIgnore
    @JSONField(serialize=false)
    private RequestContext rc;

    private boolean isRecoveryTask = false;//是否是恢复任务
    private Long tplPkid;// 模板主键
    /**
     * Template record whose tmpltype, entitytype and entity name the header writer reads to choose
     * the sheet layout and the header writer to use.
     */
    @JsonIgnore
    @JSONField(serialize=false)
    private DynamicObject tpl;// 模板
    @JsonIgnore
    @JSONField(serialize=false)
    private DynamicObject sysParam;// 参数设置
    private String exportModle;// 导出模式
    private String exportType;
    private boolean serialModel = false;//是否是串行
    private boolean isFillParent = false;
    private String fileType;// 文件类型
    private String fileName;
    private String filePath;
    private String tempfileUrl;
    @JsonIgnore
    @JSONField(serialize=false)
    private List<HRExportPlugin> userPluginInstances = new LinkedList<>();
    private ExportLog exportLog;

    @JsonIgnore
    @JSONField(serialize=false)
	private List<Object> allPkIds;// 所有主键Id
    private Map<String, Object> byListParam;
    private boolean existSeq;//是否存在数据行号
    private boolean existFSeq;
    /**
     * Unlike the finished count this is a plain int, and addTotalBillCount updates it with an
     * ordinary addition.
     */
    private int totalBillCount;
    /**
     * AtomicInteger so concurrent addFinishedBillCount calls do not lose increments; volatile so a
     * counter swapped in through setFinishedBillCount is seen by other threads.
     */
    private volatile AtomicInteger finishedBillCount = new AtomicInteger(0);
    /**
     * 任务记录表的主键，查询或者更新任务记录需要
     */
    private Long taskPkId;
    
    private String pwdport; 

    /**
     * 扩展参数
     */
    private Map<String, Object> extOption;

    /**
     * 导出所用的appId
     */
    private String appId;

    @JsonIgnore
    @JSONField(serialize=false)
    private IFormView formView;

    private String pageId;

    private String mainFormId;

    @JsonIgnore
    @JSONField(serialize=false)
    private MainEntityType mainEntityType;

    @JsonIgnore
    @JSONField(serialize=false)
    private BillList billList;

    @JsonIgnore
    @JSONField(serialize=false)
    private BillList billListClone;

    /**
     * 用户是否取消任务，默认false
     */
    private volatile boolean userHasTerminator = false;

    /**
     * 系统是否判定结束任务，默认false
     */
    private volatile boolean sysTerminator = false;

    /**
     * Concurrent map sized for 16 entries. As a ConcurrentHashMap it rejects null keys and values,
     * so putting a null parameter throws NullPointerException.
     */
    @JsonIgnore
    @JSONField(serialize=false)
    private ConcurrentHashMap<String, Object> customParams = new ConcurrentHashMap<>(16);

    public RequestContext getRc() {
        return rc;
    }

    public void setRc(RequestContext rc) {
        this.rc = rc;
    }

    public ConcurrentHashMap<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(ConcurrentHashMap<String, Object> customParams) {
        this.customParams = customParams;
    }

    public boolean isRecoveryTask() {
        return isRecoveryTask;
    }

    public void setRecoveryTask(boolean recoveryTask) {
        isRecoveryTask = recoveryTask;
    }

    public boolean isFillParent() {
        return isFillParent;
    }

    public void setFillParent(boolean fillParent) {
        isFillParent = fillParent;
    }

    public Long getTplPkid() {
		return tplPkid;
	}

	public void setTplPkid(Long tplPkid) {
		this.tplPkid = tplPkid;
	}

	public DynamicObject getTpl() {
		return tpl;
	}

	public void setTpl(DynamicObject tpl) {
		this.tpl = tpl;
	}

	public String getExportModle() {
		return exportModle;
	}

	public void setExportModle(String exportModle) {
		this.exportModle = exportModle;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * The header writer passes this list to ExportWriterBuilder under the userPlugins key.
	 */
	public List<HRExportPlugin> getUserPluginInstances() {
		return userPluginInstances;
	}

	public void setUserPluginInstances(List<HRExportPlugin> userPluginInstances) {
		this.userPluginInstances = userPluginInstances;
	}

	public ExportLog getExportLog() {
		return exportLog;
	}

	public void setExportLog(ExportLog exportLog) {
		this.exportLog = exportLog;
	}

	public List<Object> getAllPkIds() {
		return allPkIds;
	}

	public void setAllPkIds(List<Object> allPkIds) {
		this.allPkIds = allPkIds;
	}

    public Map<String, Object> getByListParam() {
        return byListParam;
    }

    public void setByListParam(Map<String, Object> byListParam) {
        this.byListParam = byListParam;
    }

    /**
     * Replaces the counter object itself; a reference obtained earlier from getFinishedBillCount
     * keeps counting on the old instance.
     */
    public void setFinishedBillCount(AtomicInteger finishedBillCount) {
        this.finishedBillCount = finishedBillCount;
    }

    public int getTotalBillCount() {
        return totalBillCount;
    }

    public void setTotalBillCount(int totalBillCount) {
        this.totalBillCount = totalBillCount;
    }

    public AtomicInteger getFinishedBillCount() {
        return finishedBillCount;
    }

    public boolean isSerialModel() {
        return serialModel;
    }

    public void setSerialModel(boolean serialModel) {
        this.serialModel = serialModel;
    }

    public Long getTaskPkId() {
        return taskPkId;
    }

    public void setTaskPkId(Long taskPkId) {
        this.taskPkId = taskPkId;
    }

    public Map<String, Object> getExtOption() {
        return extOption;
    }

    public void setExtOption(Map<String, Object> extOption) {
        this.extOption = extOption;
    }

    /**
     * Passed by the header writer to ExportWriterBuilder under the appId key.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public IFormView getFormView() {
        return formView;
    }

    public void setFormView(IFormView formView) {
        this.formView = formView;
    }

    public String getMainFormId() {
        return mainFormId;
    }

    public void setMainFormId(String mainFormId) {
        this.mainFormId = mainFormId;
    }

    public MainEntityType getMainEntityType() {
        return mainEntityType;
    }

    public void setMainEntityType(MainEntityType mainEntityType) {
        this.mainEntityType = mainEntityType;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Adds atomically; the previous value returned by getAndAdd is discarded.
     */
    public void addFinishedBillCount(int count) {
        finishedBillCount.getAndAdd(count);
    }

    /**
     * Uses a plain addition, not an atomic update.
     */
    public void addTotalBillCount(int count) {
        totalBillCount += count;
    }

    public BillList getBillList() {
        return billList;
    }

    public void setBillList(BillList billList) {
        this.billList = billList;
    }

    /**
     * Falls back to the original bill list when no clone has been set, so it returns null only
     * when neither is set.
     */
    public BillList getBillListClone() {
        if(this.billListClone==null){
            return this.billList;
        }
        return billListClone;
    }

    public void setBillListClone(BillList billListClone) {
        this.billListClone = billListClone;
    }

    public String getExportType() {
        return exportType;
    }

    public void setExportType(String exportType) {
        this.exportType = exportType;
    }

    public String getPwdport() {
        return pwdport;
    }

    public void setPwdport(String pwdport) {
        this.pwdport = pwdport;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public DynamicObject getSysParam() {
        return sysParam;
    }

    public void setSysParam(DynamicObject sysParam) {
        this.sysParam = sysParam;
    }

    public String getTempfileUrl() {
        return tempfileUrl;
    }

    public void setTempfileUrl(String tempfileUrl) {
        this.tempfileUrl = tempfileUrl;
    }

    public boolean isUserHasTerminator() {
        return userHasTerminator;
    }

    public void setUserHasTerminator(boolean userHasTerminator) {
        this.userHasTerminator = userHasTerminator;
    }

    public boolean isSysTerminator() {
        return sysTerminator;
    }

    public void setSysTerminator(boolean sysTerminator) {
        this.sysTerminator = sysTerminator;
    }

    public boolean isExistSeq() {
        return existSeq;
    }

    public void setExistSeq(boolean existSeq) {
        this.existSeq = existSeq;
    }

    public boolean isExistFSeq() {
        return existFSeq;
    }

    public void setExistFSeq(boolean existFSeq) {
        this.existFSeq = existFSeq;
    }

}

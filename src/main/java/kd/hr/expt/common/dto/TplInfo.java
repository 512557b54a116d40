/*
 * The export request a dialog hands on to the progress form: the page, form, template and mode of
 * the export and the password of the file.
 */
package kd.hr.expt.common.dto;

/**
 * Carries seven string settings of one export request, each with a getter and a setter and each
 * null until set. ExportUtil.showProgressForm turns the object into JSON through fastjson, which
 * reads these getters, and passes the result to the progress form as the custom parameter
 * "tplInfo", so renaming an accessor renames its key there.
 */
public class TplInfo {
    private String pageId;
    private String formId;
    private String tplpkid;
    private String exportModle;
    private String exportType;
    private String exportFileName;
    /**
     * Serialised with the other fields into the same custom parameter, so it travels as plain text
     * in the form's parameters.
     */
    private String entityPwd;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getTplpkid() {
        return tplpkid;
    }

    public void setTplpkid(String tplpkid) {
        this.tplpkid = tplpkid;
    }

    public String getExportModle() {
        return exportModle;
    }

    public void setExportModle(String exportModle) {
        this.exportModle = exportModle;
    }

    public String getExportType() {
        return exportType;
    }

    public void setExportType(String exportType) {
        this.exportType = exportType;
    }

    public String getExportFileName() {
        return exportFileName;
    }

    public void setExportFileName(String exportFileName) {
        this.exportFileName = exportFileName;
    }

    public String getEntityPwd() {
        return entityPwd;
    }

    public void setEntityPwd(String entityPwd) {
        this.entityPwd = entityPwd;
    }
}

/*
 * Arguments of the confirm-message hook: the tip text and the entity description shown.
 */
package kd.hr.expt.common.plugin;

import kd.hr.expt.common.dto.ExportContext;

/**
 * Fixes the export context when it is built and lets a plugin replace the tip text and the entity
 * description through their setters; the caller reads the final values back through the getters.
 * UserExportPluginEngine looks up the hook by the exact class of the arguments, so a subclass
 * would not match beforeShowConfirmMessage.
 */
public class BeforeShowConfirmMessageEventArgs {
    private ExportContext exportContext;
    private String tips;
    private String entityNameDesc;

    public BeforeShowConfirmMessageEventArgs(ExportContext exportContext, String tips, String entityNameDesc) {
        this.exportContext = exportContext;
        this.tips = tips;
        this.entityNameDesc = entityNameDesc;
    }

    public ExportContext getExportContext() {
        return exportContext;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getEntityNameDesc() {
        return entityNameDesc;
    }

    public void setEntityNameDesc(String entityNameDesc) {
        this.entityNameDesc = entityNameDesc;
    }
}

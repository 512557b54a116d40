/* Stand-in for the host platform (kd.bos): a user's list options. */
package kd.bos.entity.list.option;

public class ListUserOption {
    private boolean defaultExportListAll;
    private boolean showZero;
    private boolean hideSeq;

    public boolean isDefaultExportListAll() { return defaultExportListAll; }
    public void setDefaultExportListAll(boolean v) { defaultExportListAll = v; }
    public boolean isShowZero() { return showZero; }
    public void setShowZero(boolean v) { showZero = v; }
    public boolean isHideSeq() { return hideSeq; }
    public void setHideSeq(boolean v) { hideSeq = v; }
}

/* Stand-in for the host platform (kd.bos): the form that started a schedule job. */
package kd.bos.schedule.form;

public class JobFormInfo {
    private final String parentPageId;

    public JobFormInfo(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    public String getParentPageId() {
        return parentPageId;
    }
}

/*
 * Errors collected while an export runs; saved with the task record.
 */
package kd.hr.expt.common.dto;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExportLog {
    private List<String> errorLogs = new CopyOnWriteArrayList<>();

    public List<String> getErrorLogs() {
        return errorLogs;
    }
}

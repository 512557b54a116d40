/*
 * The export operations the platform calls: submit, recover and run the confirm-message plugins.
 */
package kd.hr.expt.mservice.api;

import java.util.Map;

import kd.hr.hies.common.dto.Result;

public interface IExportService {
    Result submitNewTask(Map<String, Object> params);

    Result recoveryTask(Long taskPkid);

    Result runConfirmPlugin(Map<String, Object> mapParam);
}

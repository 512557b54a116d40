/*
 * Base of the items passed between the export stages on the data and convert queues.
 */
package kd.hr.expt.common.dto;

public class BaseExportBillData {
}

/*
 * Shared state for writing an export workbook: the workbook, its styles, field permission rules
 * and sensitive-field arguments, the owning ExportStart, the output file name and local path, a
 * semaphore and two completion flags. The header writer reads the export context and fires plugin
 * events through exportStart, and asks styles which entities have merge columns. The completion
 * flags are volatile, so a value set on one thread is seen by others without locking.
 */
package kd.hr.expt.common.dto;

import java.util.concurrent.Semaphore;

import kd.bos.entity.plugin.args.SensitiveArgs;
import kd.bos.permission.api.FieldControlRules;
import kd.hr.expt.core.init.ExportStart;
import kd.hr.hies.business.export.ExportSheetStyle;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class WriteDataContext {
    /**
     * One permit, so only one holder at a time gets past acquire; the setter can replace it with a
     * semaphore of a different size.
     */
    private Semaphore semaphore = new Semaphore(1);

	private ExportStart exportStart;

	private SensitiveArgs sensitiveArgs;

	private FieldControlRules fieldControlRules;

	/**
	 * Queried by the header writer for each entity name to decide whether headers are written with
	 * merge columns.
	 */
	private ExportSheetStyle styles;

	private SXSSFWorkbook wb;

	private String fileName;

	private String fileLocalPath;
	
	/**
	 * Starts false and is only changed through its setter; volatile makes that change visible to
	 * every thread.
	 */
	private volatile boolean hasDataFinished = false;
	
	private volatile boolean hasgenFinished = false;

	public String getFileLocalPath() {
		return fileLocalPath;
	}

	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

    public Semaphore getSemaphore() {
        return semaphore;
    }

    public void setSemaphore(Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    public FieldControlRules getFieldControlRules() {
		return fieldControlRules;
	}

	public void setFieldControlRules(FieldControlRules fieldControlRules) {
		this.fieldControlRules = fieldControlRules;
	}

	public ExportStart getExportStart() {
		return exportStart;
	}

	public void setExportStart(ExportStart exportStart) {
		this.exportStart = exportStart;
	}

	public SensitiveArgs getSensitiveArgs() {
		return sensitiveArgs;
	}

	public void setSensitiveArgs(SensitiveArgs sensitiveArgs) {
		this.sensitiveArgs = sensitiveArgs;
	}

	public ExportSheetStyle getStyles() {
		return styles;
	}

	public void setStyles(ExportSheetStyle styles) {
		this.styles = styles;
	}

	public SXSSFWorkbook getWb() {
		return wb;
	}

	public void setWb(SXSSFWorkbook wb) {
		this.wb = wb;
	}

	public boolean isHasDataFinished() {
		return hasDataFinished;
	}

	public void setHasDataFinished(boolean hasDataFinished) {
		this.hasDataFinished = hasDataFinished;
	}

	public boolean isHasgenFinished() {
		return hasgenFinished;
	}

	public void setHasgenFinished(boolean hasgenFinished) {
		this.hasgenFinished = hasgenFinished;
	}
}

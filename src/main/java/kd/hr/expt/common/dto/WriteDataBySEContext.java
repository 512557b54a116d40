/*
 * Single-sheet state for the SE layout: the target sheet, the column count the header writer sets
 * from its final column offset, and the row index for the next write.
 */
package kd.hr.expt.common.dto;

import org.apache.poi.xssf.streaming.SXSSFSheet;

public class WriteDataBySEContext extends WriteDataByTplContext{
	private SXSSFSheet sheet;
	private int columCount;
	private int currentWriteRowIndex;

	public int getCurrentWriteRowIndex() {
		return currentWriteRowIndex;
	}

	public void setCurrentWriteRowIndex(int currentWriteRowIndex) {
		this.currentWriteRowIndex = currentWriteRowIndex;
	}

	public int getColumCount() {
		return columCount;
	}

	public void setColumCount(int columCount) {
		this.columCount = columCount;
	}

	public SXSSFSheet getSheet() {
		return sheet;
	}

	public void setSheet(SXSSFSheet sheet) {
		this.sheet = sheet;
	}
	
}

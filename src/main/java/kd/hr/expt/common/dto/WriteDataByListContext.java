/*
 * Write state of one by-list workbook: its sheet, header captions, list options, the row index of
 * the next write and the running sequence number.
 */
package kd.hr.expt.common.dto;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.entity.datamodel.KeyValue;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.list.option.ListUserOption;

import org.apache.poi.xssf.streaming.SXSSFSheet;

/**
 * Holds one workbook's write state and has a single user, ExportByListHeaderWriter, which writes
 * the header from it. When fieldCaptions is null, that writer builds the captions, runs the
 * beforeCreateHeaderColumn hook and stores the result here. It then writes column captions on
 * currentWriteRowIndex and group captions on the row above.
 */
public class WriteDataByListContext extends WriteDataContext {
    private SXSSFSheet sheet;
    /**
     * A non-null list is reused as it is, so captions set before createExcelHeader runs skip both
     * building and the plugin hook.
     */
    private List<KeyValue> fieldCaptions;
    private ListUserOption providerListUserOption;
    private boolean showSeq;
    private boolean existSeq;
    private boolean existFSeq;
    private boolean stripTrailingZeros;
    private FormatObject format;
    /**
     * Column captions go on this row and group captions on this value minus one, so a list with
     * column groups needs it to be at least 1.
     */
    private int currentWriteRowIndex;
    /**
     * getSeq returns this counter itself rather than a value, so every caller shares and advances
     * one count that starts at 0 for each context.
     */
    private AtomicInteger seq = new AtomicInteger(0);

    public SXSSFSheet getSheet() {
        return sheet;
    }

    public void setSheet(SXSSFSheet sheet) {
        this.sheet = sheet;
    }

    public List<KeyValue> getFieldCaptions() {
        return fieldCaptions;
    }

    public void setFieldCaptions(List<KeyValue> fieldCaptions) {
        this.fieldCaptions = fieldCaptions;
    }

    public void setProviderListUserOption(ListUserOption providerListUserOption) {
        this.providerListUserOption = providerListUserOption;
    }

    public boolean isShowSeq() {
        return showSeq;
    }

    public void setShowSeq(boolean showSeq) {
        this.showSeq = showSeq;
    }

    public void setExistSeq(boolean existSeq) {
        this.existSeq = existSeq;
    }

    public void setExistFSeq(boolean existFSeq) {
        this.existFSeq = existFSeq;
    }

    public void setStripTrailingZeros(boolean stripTrailingZeros) {
        this.stripTrailingZeros = stripTrailingZeros;
    }

    public void setFormat(FormatObject format) {
        this.format = format;
    }

    public int getCurrentWriteRowIndex() {
        return currentWriteRowIndex;
    }

    public void setCurrentWriteRowIndex(int currentWriteRowIndex) {
        this.currentWriteRowIndex = currentWriteRowIndex;
    }

    public AtomicInteger getSeq() {
        return seq;
    }
}

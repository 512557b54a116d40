/*
 * Settings shared by every write context of a by-list export: list options, user format,
 * sequence flags, desensitising arguments, field control rules and header captions.
 */
package kd.hr.expt.common.dto;

import java.util.List;

import kd.bos.entity.datamodel.KeyValue;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.entity.plugin.args.SensitiveArgs;
import kd.bos.form.IFormView;
import kd.bos.list.BillList;
import kd.bos.permission.api.FieldControlRules;

/**
 * Seven of its fields have the same names and types as fields of WriteDataByListContext:
 * stripTrailingZeros, format, providerListUserOption, showSeq, existSeq, existFSeq and
 * fieldCaptions. Neither class refers to the other, so moving a value into a context means calling
 * that context's setter for each field. billList and view have setters but no getters here.
 * sensitiveArgs and fieldControlRules have no counterpart on that context.
 */
public class WriteDataCommonInfo {
    private BillList billList;
    private IFormView view;
    /**
     * Like the three sequence flags, this is false until its setter is called. The reference
     * fields start null.
     */
    private boolean stripTrailingZeros;
    private FormatObject format;
    private ListUserOption providerListUserOption;
    private boolean showSeq;
    private boolean existSeq;
    private boolean existFSeq;
    private SensitiveArgs sensitiveArgs;
    private FieldControlRules fieldControlRules;
    /**
     * Holds only a reference, not a copy. Giving one list to every write context lets each file of
     * a split export reuse the same header, because ExportByListHeaderWriter builds captions only
     * when a context's list is null. Changes a plugin makes to that list then show up in every
     * context that holds it.
     */
    private List<KeyValue> fieldCaptions;

    public void setBillList(BillList billList) {
        this.billList = billList;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public boolean isStripTrailingZeros() {
        return stripTrailingZeros;
    }

    public void setStripTrailingZeros(boolean stripTrailingZeros) {
        this.stripTrailingZeros = stripTrailingZeros;
    }

    public FormatObject getFormat() {
        return format;
    }

    public void setFormat(FormatObject format) {
        this.format = format;
    }

    public ListUserOption getProviderListUserOption() {
        return providerListUserOption;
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

    public boolean isExistSeq() {
        return existSeq;
    }

    public void setExistSeq(boolean existSeq) {
        this.existSeq = existSeq;
    }

    public boolean isExistFSeq() {
        return existFSeq;
    }

    public void setExistFSeq(boolean existFSeq) {
        this.existFSeq = existFSeq;
    }

    public SensitiveArgs getSensitiveArgs() {
        return sensitiveArgs;
    }

    public void setSensitiveArgs(SensitiveArgs sensitiveArgs) {
        this.sensitiveArgs = sensitiveArgs;
    }

    public FieldControlRules getFieldControlRules() {
        return fieldControlRules;
    }

    public void setFieldControlRules(FieldControlRules fieldControlRules) {
        this.fieldControlRules = fieldControlRules;
    }

    public List<KeyValue> getFieldCaptions() {
        return fieldCaptions;
    }

    public void setFieldCaptions(List<KeyValue> fieldCaptions) {
        this.fieldCaptions = fieldCaptions;
    }
}

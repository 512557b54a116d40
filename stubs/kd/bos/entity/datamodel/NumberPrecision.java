/* Stand-in for the host platform (kd.bos): a decimal value with its display precision. */
package kd.bos.entity.datamodel;

import java.math.BigDecimal;

public class NumberPrecision {
    private BigDecimal result;
    private int precision;

    public BigDecimal getResult() { return result; }
    public String getSign() { return ""; }
    public int getPrecision() { return precision; }
    public boolean isShowSign() { return false; }
    public boolean isGroupingUsed() { return false; }
    public boolean isStripTrailingZeros() { return false; }
}

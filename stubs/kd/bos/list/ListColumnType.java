/* Stand-in for the host platform (kd.bos): the kinds of list columns. */
package kd.bos.list;

public enum ListColumnType {
    Text(1), Decimal(2), DateTime(3), EntryEntitySeq(4), MergeColumn(5), DynamicTextList(6);

    private final int value;

    ListColumnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

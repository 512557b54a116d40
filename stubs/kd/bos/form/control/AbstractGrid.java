/* Stand-in for the host platform (kd.bos): a grid control and its selection state. */
package kd.bos.form.control;

public class AbstractGrid extends Control {
    protected GridState entryState = new GridState();

    public AbstractGrid(String key) {
        super(key);
    }

    public GridState getEntryState() {
        return entryState;
    }

    public static class GridState {
        private boolean selectAllRows;

        public boolean isSelectAllRows() { return selectAllRows; }
    }
}

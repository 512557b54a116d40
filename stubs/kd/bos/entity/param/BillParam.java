/* Stand-in for the host platform (kd.bos): the list parameters of a bill. */
package kd.bos.entity.param;

public class BillParam {
    private final OverallParam overallParam;

    public BillParam(int maxReturnData) {
        this.overallParam = new OverallParam(maxReturnData);
    }

    public OverallParam getOverallParam() {
        return overallParam;
    }

    public static class OverallParam {
        private final int maxReturnData;

        OverallParam(int maxReturnData) {
            this.maxReturnData = maxReturnData;
        }

        public int getMaxReturnData() {
            return maxReturnData;
        }
    }
}

/*
 * Replacement of the maker's SDK (not served): the grade/rank range (grade id to rank ids) found for a SimpleStdRangeMatchParam.
 */
package kd.sdk.swc.hcdm.common.stdtab;

import java.util.List;
import java.util.Map;

public class SimpleStdRangeMatchResult {
    private String unionId;
    private Map<Long, List<Long>> rangeData;
    private Map<Integer, List<Long>> noMatchProp;

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public Map<Long, List<Long>> getRangeData() {
        return rangeData;
    }

    public void setRangeData(Map<Long, List<Long>> rangeData) {
        this.rangeData = rangeData;
    }

    public Map<Integer, List<Long>> getNoMatchProp() {
        return noMatchProp;
    }

    public void setNoMatchProp(Map<Integer, List<Long>> noMatchProp) {
        this.noMatchProp = noMatchProp;
    }
}

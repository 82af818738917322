/*
 * Replacement of the maker's SDK (not served): a request for the grade/rank range of one standard table with given property values.
 */
package kd.sdk.swc.hcdm.common.stdtab;

import java.util.List;
import java.util.Map;

public class SimpleStdRangeMatchParam {
    private String unionId;
    private Long stdTableId;
    private Map<Long, List<Long>> propInfo;

    public SimpleStdRangeMatchParam() {
    }

    public SimpleStdRangeMatchParam(String unionId, Long stdTableId, Map<Long, List<Long>> propInfo) {
        this.unionId = unionId;
        this.stdTableId = stdTableId;
        this.propInfo = propInfo;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public Long getStdTableId() {
        return stdTableId;
    }

    public void setStdTableId(Long stdTableId) {
        this.stdTableId = stdTableId;
    }

    public Map<Long, List<Long>> getPropInfo() {
        return propInfo;
    }

    public void setPropInfo(Map<Long, List<Long>> propInfo) {
        this.propInfo = propInfo;
    }
}

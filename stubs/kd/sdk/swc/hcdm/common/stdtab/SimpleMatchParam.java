/*
 * Replacement of the maker's SDK (not served): a request to match one standard table with given property values.
 */
package kd.sdk.swc.hcdm.common.stdtab;

import java.util.List;
import java.util.Map;

public class SimpleMatchParam {
    private String uniqueCode;
    private Long stdTableId;
    private Map<Long, List<Long>> propInfo;

    public SimpleMatchParam() {
    }

    public SimpleMatchParam(String uniqueCode, Long stdTableId, Map<Long, List<Long>> propInfo) {
        this.uniqueCode = uniqueCode;
        this.stdTableId = stdTableId;
        this.propInfo = propInfo;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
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

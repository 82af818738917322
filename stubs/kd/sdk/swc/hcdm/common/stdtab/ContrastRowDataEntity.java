/*
 * Replacement of the maker's SDK (not served): one contrast row of a standard table: the property values it applies to and the grade/rank cells it allows.
 */
package kd.sdk.swc.hcdm.common.stdtab;

import java.util.List;
import java.util.Map;

public class ContrastRowDataEntity {
    private Integer rowIndex;
    private Map<Long, List<Long>> stdPropValueMap;
    private List<GradeRankValue> rangeCode;

    public ContrastRowDataEntity(Integer rowIndex, Map<Long, List<Long>> stdPropValueMap, List<GradeRankValue> rangeCode) {
        this.rowIndex = rowIndex;
        this.stdPropValueMap = stdPropValueMap;
        this.rangeCode = rangeCode;
    }

    public Integer getRowIndex() {
        return rowIndex;
    }

    public Map<Long, List<Long>> getStdPropValueMap() {
        return stdPropValueMap;
    }

    public List<GradeRankValue> getRangeCode() {
        return rangeCode;
    }
}

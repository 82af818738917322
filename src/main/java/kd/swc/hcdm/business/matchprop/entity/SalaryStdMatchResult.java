/*
 * The match of one person against one standard table version: the table, the person's values of
 * the table's contrast properties, the grade/rank cells of the matched contrast rows, the matched
 * coefficient, and whether the table uses ranks.
 */
package kd.swc.hcdm.business.matchprop.entity;

import java.util.List;
import java.util.Map;

import kd.sdk.swc.hcdm.common.stdtab.GradeRankKey;

public class SalaryStdMatchResult {

    private Long stdTableVid;

    private Long coefficientVid;

    private List<GradeRankKey> rangeData;

    private Map<Long, Object> personPropValue;

    private Map<Integer, List<Long>> noMatchProp;

    private boolean tableUseRank;

    public Long getStdTableVid() {
        return stdTableVid;
    }

    public void setStdTableVid(Long stdTableVid) {
        this.stdTableVid = stdTableVid;
    }

    public Long getCoefficientVid() {
        return coefficientVid;
    }

    public void setCoefficientVid(Long coefficientVid) {
        this.coefficientVid = coefficientVid;
    }

    public List<GradeRankKey> getRangeData() {
        return rangeData;
    }

    public void setRangeData(List<GradeRankKey> rangeData) {
        this.rangeData = rangeData;
    }

    public Map<Long, Object> getPersonPropValue() {
        return personPropValue;
    }

    public void setPersonPropValue(Map<Long, Object> personPropValue) {
        this.personPropValue = personPropValue;
    }

    public Map<Integer, List<Long>> getNoMatchProp() {
        return noMatchProp;
    }

    public void setNoMatchProp(Map<Integer, List<Long>> noMatchProp) {
        this.noMatchProp = noMatchProp;
    }

    public boolean isTableUseRank() {
        return tableUseRank;
    }

    public void setTableUseRank(boolean tableUseRank) {
        this.tableUseRank = tableUseRank;
    }
}

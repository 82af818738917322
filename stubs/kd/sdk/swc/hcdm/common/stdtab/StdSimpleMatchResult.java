/*
 * Replacement of the maker's SDK (not served): the outcome of a SimpleMatchParam: the table, its grades and ranks, and the properties that failed per row.
 */
package kd.sdk.swc.hcdm.common.stdtab;

import java.util.List;
import java.util.Map;

public class StdSimpleMatchResult {
    private Long stdTableId;
    private List<SalaryGradeEntity> gradeList;
    private List<SalaryRankEntity> rankList;
    private Map<Integer, List<Long>> noMatchProp;

    public Long getStdTableId() {
        return stdTableId;
    }

    public void setStdTableId(Long stdTableId) {
        this.stdTableId = stdTableId;
    }

    public List<SalaryGradeEntity> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<SalaryGradeEntity> gradeList) {
        this.gradeList = gradeList;
    }

    public List<SalaryRankEntity> getRankList() {
        return rankList;
    }

    public void setRankList(List<SalaryRankEntity> rankList) {
        this.rankList = rankList;
    }

    public Map<Integer, List<Long>> getNoMatchProp() {
        return noMatchProp;
    }

    public void setNoMatchProp(Map<Integer, List<Long>> noMatchProp) {
        this.noMatchProp = noMatchProp;
    }
}

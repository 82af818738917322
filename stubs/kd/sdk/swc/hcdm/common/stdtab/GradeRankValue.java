/*
 * Replacement of the maker's SDK (not served): one grade/rank cell of a standard table by index
 * (grade index, rank index; rank index 0 when the table uses no ranks).
 */
package kd.sdk.swc.hcdm.common.stdtab;

import java.util.Objects;

public class GradeRankValue {
    private final int gradeIndex;
    private final int rankIndex;

    public GradeRankValue(int gradeIndex, int rankIndex) {
        this.gradeIndex = gradeIndex;
        this.rankIndex = rankIndex;
    }

    public int getGradeIndex() {
        return gradeIndex;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GradeRankValue && ((GradeRankValue) o).gradeIndex == gradeIndex
                && ((GradeRankValue) o).rankIndex == rankIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(gradeIndex, rankIndex);
    }
}

/*
 * Replacement of the maker's SDK (not served): a rank of a standard table version: identity is stable across versions, id is the rank row of this version.
 */
package kd.sdk.swc.hcdm.common.stdtab;

public class SalaryRankEntity {
    private Long stdVid;
    private Long rankIdentity;
    private Integer rankIndex;
    private String rankName;
    private SalaryRankLabelEnum rankLabel;
    private Integer rankIsUserSet;
    private int stdType;
    private Long id;

    public Long getStdVid() {
        return stdVid;
    }

    public Long getRankIdentity() {
        return rankIdentity;
    }

    public Integer getRankIndex() {
        return rankIndex;
    }

    public String getRankName() {
        return rankName;
    }

    public SalaryRankLabelEnum getRankLabel() {
        return rankLabel;
    }

    public Integer getRankIsUserSet() {
        return rankIsUserSet;
    }

    public int getStdType() {
        return stdType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SalaryRankEntity(Long stdVid, Long rankIdentity, Integer rankIndex, String rankName,
                            SalaryRankLabelEnum rankLabel, Integer rankIsUserSet, int stdType) {
        this.stdVid = stdVid;
        this.rankIdentity = rankIdentity;
        this.rankIndex = rankIndex;
        this.rankName = rankName;
        this.rankLabel = rankLabel;
        this.rankIsUserSet = rankIsUserSet;
        this.stdType = stdType;
    }
}

/*
 * Replacement of the maker's SDK (not served): a standard table version with its grades, ranks, contrast properties and rows.
 */
package kd.sdk.swc.hcdm.common.stdtab;

import java.util.List;

public class SalaryStandardEntryData {
    private SalaryStandardBaseEntity stdBaseEntity;
    private List<SalaryGradeEntity> gradeEntities;
    private List<SalaryRankEntity> rankEntities;
    private List<ContrastPropConfigEntity> propEntities;
    private List<ContrastRowDataEntity> contrastRowEntities;

    public SalaryStandardBaseEntity getStdBaseEntity() {
        return stdBaseEntity;
    }

    public void setStdBaseEntity(SalaryStandardBaseEntity stdBaseEntity) {
        this.stdBaseEntity = stdBaseEntity;
    }

    public List<SalaryGradeEntity> getGradeEntities() {
        return gradeEntities;
    }

    public void setGradeEntities(List<SalaryGradeEntity> gradeEntities) {
        this.gradeEntities = gradeEntities;
    }

    public List<SalaryRankEntity> getRankEntities() {
        return rankEntities;
    }

    public void setRankEntities(List<SalaryRankEntity> rankEntities) {
        this.rankEntities = rankEntities;
    }

    public List<ContrastPropConfigEntity> getPropEntities() {
        return propEntities;
    }

    public void setPropEntities(List<ContrastPropConfigEntity> propEntities) {
        this.propEntities = propEntities;
    }

    public List<ContrastRowDataEntity> getContrastRowEntities() {
        return contrastRowEntities;
    }

    public void setContrastRowEntities(List<ContrastRowDataEntity> contrastRowEntities) {
        this.contrastRowEntities = contrastRowEntities;
    }
}

/*
 * Replacement of the maker's SDK (not served): a grade of a standard table version: identity is stable across versions, id is the grade row of this version.
 */
package kd.sdk.swc.hcdm.common.stdtab;

public class SalaryGradeEntity {
    private Long stdVid;
    private Long gradeIdentity;
    private Integer gradeIndex;
    private String gradeName;
    private Long id;

    public Long getStdVid() {
        return stdVid;
    }

    public Long getGradeIdentity() {
        return gradeIdentity;
    }

    public Integer getGradeIndex() {
        return gradeIndex;
    }

    public String getGradeName() {
        return gradeName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SalaryGradeEntity(Long stdVid, Long gradeIdentity, Integer gradeIndex, String gradeName) {
        this.stdVid = stdVid;
        this.gradeIdentity = gradeIdentity;
        this.gradeIndex = gradeIndex;
        this.gradeName = gradeName;
    }
}

/*
 * Replacement of the maker's SDK (not served): a request to match an employment record (depemp) and item under a stdscm and structure; personPropValue adds property values.
 */
package kd.sdk.swc.hcdm.common.stdtab;

import java.util.List;
import java.util.Map;

public class StdMatchParamWithDepEmp {
    private String unionId;
    private Long depempId;
    private Long stdScmId;
    private Long salayStructureId;
    private Long standardItemId;
    private Map<Long, List<Long>> personPropValue;

    public StdMatchParamWithDepEmp() {
    }

    public StdMatchParamWithDepEmp(String unionId, Long depempId, Long stdScmId, Long salayStructureId, Long standardItemId, Map<Long, List<Long>> personPropValue) {
        this.unionId = unionId;
        this.depempId = depempId;
        this.stdScmId = stdScmId;
        this.salayStructureId = salayStructureId;
        this.standardItemId = standardItemId;
        this.personPropValue = personPropValue;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public Long getDepempId() {
        return depempId;
    }

    public void setDepempId(Long depempId) {
        this.depempId = depempId;
    }

    public Long getStdScmId() {
        return stdScmId;
    }

    public void setStdScmId(Long stdScmId) {
        this.stdScmId = stdScmId;
    }

    public Long getSalayStructureId() {
        return salayStructureId;
    }

    public void setSalayStructureId(Long salayStructureId) {
        this.salayStructureId = salayStructureId;
    }

    public Long getStandardItemId() {
        return standardItemId;
    }

    public void setStandardItemId(Long standardItemId) {
        this.standardItemId = standardItemId;
    }

    public Map<Long, List<Long>> getPersonPropValue() {
        return personPropValue;
    }

    public void setPersonPropValue(Map<Long, List<Long>> personPropValue) {
        this.personPropValue = personPropValue;
    }
}

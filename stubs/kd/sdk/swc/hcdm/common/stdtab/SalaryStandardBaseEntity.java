/*
 * Replacement of the maker's SDK (not served): the head of a standard table version.
 */
package kd.sdk.swc.hcdm.common.stdtab;

public class SalaryStandardBaseEntity {
    private Long id;
    private String name;
    private int type;
    private boolean useSalaryRank;

    public SalaryStandardBaseEntity() {
    }

    public SalaryStandardBaseEntity(Long id, String name, int type, boolean useSalaryRank) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.useSalaryRank = useSalaryRank;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUseSalaryRank() {
        return useSalaryRank;
    }

    public void setUseSalaryRank(boolean useSalaryRank) {
        this.useSalaryRank = useSalaryRank;
    }

    public int getIsUseSalaryRank() {
        return useSalaryRank ? 1 : 0;
    }
}

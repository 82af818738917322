/*
 * Replacement of the maker's SDK (not served): the head of a standard table version.
 */
package kd.sdk.swc.hcdm.common.stdtab;

public class SalaryStandardBaseEntity {
    private Long id;
    private int type;
    private boolean useSalaryRank;

    public SalaryStandardBaseEntity(Long id, int type, boolean useSalaryRank) {
        this.id = id;
        this.type = type;
        this.useSalaryRank = useSalaryRank;
    }

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isUseSalaryRank() {
        return useSalaryRank;
    }

    public int getIsUseSalaryRank() {
        return useSalaryRank ? 1 : 0;
    }
}

/*
 * Replacement of the maker's SDK (not served): a salary item of a standard table and whether it uses ranks (1) or not.
 */
package kd.sdk.swc.hcdm.common.stdtab;

public class SalaryStdItemEntity {
    private Long salaryItemId;
    private int itemIsUseSalaryRank;

    public SalaryStdItemEntity(Long salaryItemId, int itemIsUseSalaryRank) {
        this.salaryItemId = salaryItemId;
        this.itemIsUseSalaryRank = itemIsUseSalaryRank;
    }

    public Long getSalaryItemId() {
        return salaryItemId;
    }

    public int getItemIsUseSalaryRank() {
        return itemIsUseSalaryRank;
    }
}

/*
 * Dimension of a salary coefficient table: coefficients set per administrative division (the
 * workplace) or per administrative organization.
 */
package kd.swc.hcdm.common.enums;

public enum DimensionEnum {
    AdminDivision(1),
    AdminOrg(2);

    private final int code;

    DimensionEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

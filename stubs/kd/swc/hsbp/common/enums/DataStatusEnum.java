/*
 * Replacement of the maker's library (not served): the data status of a history version.
 */
package kd.swc.hsbp.common.enums;

public enum DataStatusEnum {
    WAIT_EFFECT("0", "待生效"), EFFECTING("1", "生效中"), LOSE_EFFECT("2", "已失效");

    private final String code;
    private final String name;

    DataStatusEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static String getStatusByCode(String code) {
        for (DataStatusEnum status : values()) {
            if (status.code.equals(code)) {
                return status.name;
            }
        }
        return null;
    }
}

/*
 * Error codes of a salary adjustment sync detail, each with its message; 1007 is a MessageFormat
 * pattern taking the batch numbers of the older pending syncs.
 */
package kd.swc.hcdm.common.enums;

public enum AdjSalSynStatusEnum {
    HCDM_FAIL_STATUS_0000("0000", "同步失败，请稍后重试。"),
    HCDM_FAIL_STATUS_1000("1000", "薪酬核算中不存在该数据。"),
    HCDM_FAIL_STATUS_1001("1001", "数据已被薪酬核算使用。"),
    HCDM_FAIL_STATUS_1002("1002", "存在更早未同步完成的记录。"),
    HCDM_FAIL_STATUS_1005("1005", "数据已删除。"),
    HCDM_FAIL_STATUS_1006("1006", "数据已锁定。"),
    HCDM_FAIL_STATUS_1007("1007", "该员工存在未同步完成的批次：{0}"),
    HCDM_FAIL_STATUS_4206("4206", "业务项目不存在。"),
    HCDM_FAIL_STATUS_4207("4207", "员工不存在。");

    private final String code;

    private final String name;

    AdjSalSynStatusEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

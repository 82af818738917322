/*
 * Holds the record of one sync of an application bill to a salary adjustment file: the operation
 * code, the bill's type, id and number, the employee, the file and the file operation, plus the
 * outcome. Callers fill the identifiers through the setters, then record the result with log,
 * which sets the success flag, error code and message together.
 */
package kd.swc.hcdm.business.candidatesetsalaryappl.syncfile.log;

import org.apache.commons.lang3.StringUtils;

/**
 * 同步到调薪档案日志信息对象
 *
 */
public class SyncAdjFileLogInfo {

    /** 操作唯一码*/
    private String uniqueCode;

    /** 操作单据类型*/
    private String applyBillType;

    /** 操作单据id*/
    private long applyBillId;

    /** 操作单据编号*/
    private String applBillNum;

    /** 入职人员用/员工用*/
    private long depEmpId;

    /** 调薪档案ID*/
    private long adjFileId;

    /** 档案操作*/
    private String operation;

    /** 是否成功*/
    private boolean isSuccess;

    /** 错误码*/
    private String errorCode;

    /** 错误详情*/
    private String errorMsg;

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getApplyBillType() {
        return applyBillType;
    }

    public void setApplyBillType(String applyBillType) {
        this.applyBillType = applyBillType;
    }

    public long getApplyBillId() {
        return applyBillId;
    }

    public void setApplyBillId(long applyBillId) {
        this.applyBillId = applyBillId;
    }

    public String getApplBillNum() {
        return applBillNum;
    }

    public void setApplBillNum(String applBillNum) {
        this.applBillNum = applBillNum;
    }

    public long getDepEmpId() {
        return depEmpId;
    }

    public void setDepEmpId(long depEmpId) {
        this.depEmpId = depEmpId;
    }

    public long getAdjFileId() {
        return adjFileId;
    }

    public void setAdjFileId(long adjFileId) {
        this.adjFileId = adjFileId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Records the outcome in one call. It sets the success flag and error code as given and keeps
     * at most 255 characters of the message; for example, a 300-character message is stored as its
     * first 255 characters.
     */
    public void log(boolean success,String errorCode,String errorMsg){
        this.isSuccess = success;
        this.errorCode = errorCode;
        // The isEmpty check comes first, so a null or empty message skips length() and is stored
        // unchanged.
        if (!StringUtils.isEmpty(errorMsg) && errorMsg.length() > 255) {
            errorMsg = errorMsg.substring(0, 255);
        }
        this.errorMsg=errorMsg;
    }
}

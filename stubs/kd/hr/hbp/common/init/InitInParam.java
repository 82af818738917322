/*
 * Replacement of the maker's library (not served): the parameters of an init run.
 */
package kd.hr.hbp.common.init;

public class InitInParam {
    private String batchNumber;

    public InitInParam() {
    }

    public InitInParam(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }
}

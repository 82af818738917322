/*
 * Replacement of the maker's library (not served): the parameters of an init run.
 */
package kd.hr.hbp.common.init;

public class InitInParam {
    private final String batchNumber;

    public InitInParam(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getBatchNumber() {
        return batchNumber;
    }
}

/*
 * Replacement of the maker's SDK (not served): whether an approval person belongs to a decision
 * (first salary) or to an adjustment.
 */
package kd.sdk.swc.hcdm.business.extpoint.adjfile;

public enum AdjAttributionType {
    DECATTRTYPE("1"), ADJATTRTYPE("2");

    private final String code;

    AdjAttributionType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

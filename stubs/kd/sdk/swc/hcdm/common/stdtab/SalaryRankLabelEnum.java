/*
 * Replacement of the maker's SDK (not served): the label of a rank, a standard rank or one the
 * user added.
 */
package kd.sdk.swc.hcdm.common.stdtab;

public enum SalaryRankLabelEnum {
    STANDARD, CUSTOM
}

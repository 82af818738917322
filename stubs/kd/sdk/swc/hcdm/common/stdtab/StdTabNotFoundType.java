/*
 * Replacement of the maker's SDK (not served): why no standard table was matched for an item.
 */
package kd.sdk.swc.hcdm.common.stdtab;

public enum StdTabNotFoundType {
    /** the stdscm has no row for the item */
    ITEM_NOTEXIST_INSCM,
    /** the stdscm row of the item names no standard table */
    ITEM_NOTSETSTD_INSCM,
    /** the standard table is not usable */
    STD_UNUSEABLE,
    /** the standard table lacks the item */
    ITEM_NOTEXIST_INSTD
}

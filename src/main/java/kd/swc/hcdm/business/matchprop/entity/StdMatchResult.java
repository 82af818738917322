/*
 * The result of matching one file against the standard tables of its salary structure scheme.
 */
package kd.swc.hcdm.business.matchprop.entity;

public class StdMatchResult {
}

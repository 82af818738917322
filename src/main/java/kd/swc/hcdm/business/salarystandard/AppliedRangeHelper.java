/*
 * The contrast properties of standard tables' applied ranges.
 */
package kd.swc.hcdm.business.salarystandard;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.sdk.swc.hcdm.common.stdtab.ContrastPropConfigEntity;

/**
 * Reads the contrast properties of the tables' applied-range entry.
 */
public class AppliedRangeHelper {

    /**
     * Same shape as queryContrastProps: per table found, a possibly empty list.
     */
    public static Map<Long, List<ContrastPropConfigEntity>> queryApplyRangeContrastProps(Set<Long> stdIds) {
        return ContrastDataHelper.queryPropsOfEntry(stdIds, "appliedrange");
    }
}

/*
 * Replacement of the maker's library (not served): common values of the salary cloud.
 */
package kd.swc.hsbp.common.util;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class SWCBaseUtils {
    public static Date getMaxLoseEffectDate() {
        return DynamicObject.parseDate("2999-12-31");
    }
}

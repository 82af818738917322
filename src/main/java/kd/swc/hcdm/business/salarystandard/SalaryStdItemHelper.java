/*
 * The salary items of standard tables and whether each uses ranks.
 */
package kd.swc.hcdm.business.salarystandard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStdItemEntity;

/**
 * Each standard table's salary item rows are turned into SalaryStdItemEntity objects;
 * groupBySalaryItemId then indexes one table's list by salary item.
 */
public class SalaryStdItemHelper {

    /**
     * Maps each standard table id to its converted item list. An id whose table is not returned by
     * GradeRankHelper.queryStd gets no key, so callers must expect absent ids rather than empty
     * lists.
     */
    public static Map<Long, List<SalaryStdItemEntity>> queryItemEntities(Set<Long> stdIds) {
        Map<Long, List<SalaryStdItemEntity>> result = new HashMap<>(stdIds.size());
        for (DynamicObject std : GradeRankHelper.queryStd(stdIds, "salarystditem")) {
            result.put(std.getLong("id"), EntityConverter.dynamicObjToSalaryStdItemEntity(std.getDynamicObjectCollection("salarystditem")));
        }
        return result;
    }

    /**
     * Keys by salary item id. If two items share one, the later item in list order replaces the
     * earlier. An empty list gives an empty map.
     */
    public static Map<Long, SalaryStdItemEntity> groupBySalaryItemId(List<SalaryStdItemEntity> items) {
        Map<Long, SalaryStdItemEntity> result = new HashMap<>(items.size());
        for (SalaryStdItemEntity item : items) {
            result.put(item.getSalaryItemId(), item);
        }
        return result;
    }
}

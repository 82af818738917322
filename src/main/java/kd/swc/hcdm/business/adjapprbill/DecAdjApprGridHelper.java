/*
 * Reads of the decide/adjust salary approval persons' grid: which persons belong to an
 * attribution type, and whether the standard item of an entry uses salary ranks in its salary
 * standard table.
 */
package kd.swc.hcdm.business.adjapprbill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStdItemEntity;
import kd.swc.hcdm.business.salarystandard.SalaryStdItemHelper;

public class DecAdjApprGridHelper {

    /**
     * The approval persons whose bill has the given attribution type.
     */
    public static List<DynamicObject> getAdjApprPersonList(DynamicObject[] adjApprPersons, String attributionType) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject adjApprPerson : adjApprPersons) {
            if (attributionType.equals(adjApprPerson.getString("adjapprbill.attributiontype"))) {
                result.add(adjApprPerson);
            }
        }
        return result;
    }

    /**
     * Per salary standard table of the entries: standard item id to whether it uses salary ranks.
     */
    public static Map<Long, Map<Long, Boolean>> getItemUseRankFlag(List<DynamicObject> entries) {
        Set<Long> stdIds = new HashSet<>();
        for (DynamicObject entry : entries) {
            stdIds.add(entry.getLong("salarystd.id"));
            stdIds.add(entry.getLong("presalarystd.id"));
        }
        stdIds.remove(0L);
        Map<Long, Map<Long, Boolean>> result = new HashMap<>(stdIds.size());
        SalaryStdItemHelper.queryItemEntities(stdIds).forEach((stdId, items) -> {
            Map<Long, Boolean> itemFlags = new HashMap<>();
            for (SalaryStdItemEntity item : items) {
                itemFlags.put(item.getSalaryItemId(), item.getItemIsUseSalaryRank() == 1);
            }
            result.put(stdId, itemFlags);
        });
        return result;
    }

    /**
     * Whether the entry's standard item uses ranks in its standard table; an item the table does
     * not know keeps its rank.
     */
    public static boolean checkItemUseRank(DynamicObject entry, Map<Long, Map<Long, Boolean>> itemUseRankMap) {
        return checkItemUseRank(entry, itemUseRankMap, "salarystd.id");
    }

    /**
     * The same for the entry's original standard table (presalarystd).
     */
    public static boolean checkItemPreUseRank(DynamicObject entry, Map<Long, Map<Long, Boolean>> itemPreUseRankMap) {
        return checkItemUseRank(entry, itemPreUseRankMap, "presalarystd.id");
    }

    private static boolean checkItemUseRank(DynamicObject entry, Map<Long, Map<Long, Boolean>> itemUseRankMap, String stdField) {
        Map<Long, Boolean> itemFlags = itemUseRankMap.get(entry.getLong(stdField));
        if (itemFlags == null) {
            return true;
        }
        return itemFlags.getOrDefault(entry.getLong("standarditem.id"), Boolean.TRUE);
    }
}

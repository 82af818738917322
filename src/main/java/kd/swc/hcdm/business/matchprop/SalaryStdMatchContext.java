/*
 * Caches salary standard tables, contrast property groups and standard items per instance, keyed
 * by standard table id, and loads them lazily through the match manager and helper queries. Each
 * getter splits the requested ids into cache hits and misses, queries only the misses, and stores
 * the loaded values in both the cache and the returned map. Nothing is ever evicted, so the cache
 * lives as long as this object, and the maps are plain HashMaps with no locking.
 */
package kd.swc.hcdm.business.matchprop;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.sdk.swc.hcdm.common.stdtab.ContrastPropConfigEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStandardEntryData;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStdItemEntity;
import kd.swc.hcdm.business.salarystandard.ContrastDataHelper;
import kd.swc.hcdm.business.salarystandard.EntityConverter;
import kd.swc.hcdm.business.salarystandard.SalaryStdItemHelper;

public class SalaryStdMatchContext {

    private SalaryStdMatchManager matchManager;

    // caches keyed by standard table id
    private Map<Long, SalaryStandardEntryData> stdEntityMap = Maps.newHashMap();
    private Map<Long, List<ContrastPropConfigEntity>> propsGroup = Maps.newHashMap();
    private Map<Long, Map<Long, SalaryStdItemEntity>> stdItemMap = Maps.newHashMap();

    public SalaryStdMatchContext(SalaryStdMatchManager matchManager) {
        this.matchManager = matchManager;
    }

    /**
     * Example: if the cache holds table 1 and {1, 2} is requested, table 1 comes from the cache
     * and only {2} is queried. When the cache is empty, the caller's own set is passed straight
     * into the query. Ids that the query does not return are absent from the result and are
     * queried again on the next call.
     */
    public Map<Long, SalaryStandardEntryData> getStdEntityMapFromThreadCache(Set<Long> stdTabId) {
        Map<Long, SalaryStandardEntryData> resultMap = Maps.newHashMapWithExpectedSize(stdTabId.size());
        Set<Long> notInCacheIdSet = Sets.newHashSetWithExpectedSize(stdTabId.size());
        if (!stdEntityMap.isEmpty()) {
            for (Long id : stdTabId) {
                SalaryStandardEntryData standardEntryData = stdEntityMap.get(id);
                if (standardEntryData != null) {
                    resultMap.put(id, standardEntryData);
                } else {
                    notInCacheIdSet.add(id);
                }
            }
        } else {
            notInCacheIdSet = stdTabId;
        }
        if (notInCacheIdSet.size() > 0) {
            Map<Long, DynamicObject> tabObjMap = matchManager.stdApplicationService.queryStdObj(notInCacheIdSet,
                            "salarystddata_a");
            for (Map.Entry<Long, DynamicObject> entry : tabObjMap.entrySet()) {
                // Builds the standard table entity from the model, including its grade, rank,
                // contrast and summary entries.
                SalaryStandardEntryData tabEntity = EntityConverter
                                .fetchEntityFromModelWithEntryName(entry.getValue(), "salarygrade", "salaryrank",
                                                "contrastps", "contrastsumdata");
                stdEntityMap.put(entry.getKey(), tabEntity);
                resultMap.put(entry.getKey(), tabEntity);
            }
        }
        return resultMap;
    }

    /**
     * Empty property lists count as misses, so a table without contrast properties is queried
     * again on every call.
     */
    public Map<Long, List<ContrastPropConfigEntity>> getPropsGroupFromThreadCache(Set<Long> stdTabId) {
        Map<Long, List<ContrastPropConfigEntity>> resultMap = Maps.newHashMapWithExpectedSize(stdTabId.size());
        Set<Long> notInCacheIdSet = Sets.newHashSetWithExpectedSize(stdTabId.size());
        if (!propsGroup.isEmpty()) {
            for (Long id : stdTabId) {
                List<ContrastPropConfigEntity> props = propsGroup.get(id);
                if (!CollectionUtils.isEmpty(props)) {
                    resultMap.put(id, props);
                } else {
                    notInCacheIdSet.add(id);
                }
            }
        } else {
            notInCacheIdSet = stdTabId;
        }
        if (notInCacheIdSet.size() > 0) {
            Map<Long, List<ContrastPropConfigEntity>> props = ContrastDataHelper.queryContrastProps(notInCacheIdSet);
            // 结果导入结果map
            propsGroup.putAll(props);
            resultMap.putAll(props);
        }
        return resultMap;
    }

    /**
     * As with the property groups, a table whose cached item map is empty is queried again on
     * every call.
     */
    public Map<Long, Map<Long, SalaryStdItemEntity>> getStdItemMapFromThreadCache(Set<Long> stdTabId) {
        Map<Long, Map<Long, SalaryStdItemEntity>> resultMap = Maps.newHashMapWithExpectedSize(stdTabId.size());
        Set<Long> notInCacheIdSet = Sets.newHashSetWithExpectedSize(stdTabId.size());
        if (!stdItemMap.isEmpty()) {
            for (Long id : stdTabId) {
                Map<Long, SalaryStdItemEntity> items = stdItemMap.get(id);
                if (!CollectionUtils.isEmpty(items)) {
                    resultMap.put(id, items);
                } else {
                    notInCacheIdSet.add(id);
                }
            }
        } else {
            notInCacheIdSet = stdTabId;
        }
        if (notInCacheIdSet.size() > 0) {
            Map<Long, List<SalaryStdItemEntity>> itemEntityMap = SalaryStdItemHelper.queryItemEntities(notInCacheIdSet);
            for (Map.Entry<Long, List<SalaryStdItemEntity>> entry : itemEntityMap.entrySet()) {
                // Re-keys each table's item list by salary item id, so callers can look up an item
                // directly.
                Map<Long, SalaryStdItemEntity> stdItemEntityMap = SalaryStdItemHelper
                                .groupBySalaryItemId(entry.getValue());
                // 结果导入结果map
                stdItemMap.put(entry.getKey(), stdItemEntityMap);
                resultMap.put(entry.getKey(), stdItemEntityMap);
            }
        }
        return resultMap;
    }
}

/*
 * The contrast properties of standard tables and the persons' values of them.
 */
package kd.swc.hcdm.business.salarystandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.sdk.swc.hcdm.common.stdtab.ContrastPropConfigEntity;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class ContrastDataHelper {

    /**
     * Per table found, its contrast properties (an empty list for a table without any).
     */
    public static Map<Long, List<ContrastPropConfigEntity>> queryContrastProps(Set<Long> stdIds) {
        return queryPropsOfEntry(stdIds, "contrastps");
    }

    static Map<Long, List<ContrastPropConfigEntity>> queryPropsOfEntry(Set<Long> stdIds, String entryName) {
        Map<Long, List<ContrastPropConfigEntity>> result = new HashMap<>(stdIds.size());
        for (DynamicObject std : GradeRankHelper.queryStd(stdIds, entryName)) {
            result.put(std.getLong("id"), EntityConverter.dynamicObjToContrastProps(std.getDynamicObjectCollection(entryName)));
        }
        return result;
    }

    /**
     * The persons' values of the properties whose base data is versioned (the property names its
     * entity), each id replaced by the id of the version in effect; other values are left out.
     * Every person gets a map, empty when none of its values has a version.
     */
    @SuppressWarnings("unchecked")
    public static Map<Long, Map<Long, Object>> convertToVersion(List<ContrastPropConfigEntity> props,
                                                                Map<Long, Map<Long, Object>> propValues) {
        Map<Long, Map<Long, Object>> result = new HashMap<>(propValues.size());
        propValues.keySet().forEach(person -> result.put(person, new HashMap<>()));
        for (ContrastPropConfigEntity prop : props) {
            DynamicObject propObj = new SWCDataServiceHelper("hcdm_contrastprop").queryOne("id,entity", prop.getId());
            String entity = propObj == null ? null : propObj.getString("entity");
            if (StringUtils.isBlank(entity)) {
                continue;
            }
            Set<Long> ids = new HashSet<>();
            for (Map<Long, Object> values : propValues.values()) {
                Object value = values.get(prop.getId());
                if (value instanceof Long) {
                    ids.add((Long) value);
                } else if (value instanceof List) {
                    ids.addAll((List<Long>) value);
                }
            }
            Map<Long, Long> versions = BaseDataHisHelper.getVersionOfCurrent(entity, ids);
            for (Map.Entry<Long, Map<Long, Object>> person : propValues.entrySet()) {
                Object value = person.getValue().get(prop.getId());
                Object version = null;
                if (value instanceof Long) {
                    version = versions.get(value);
                } else if (value instanceof List) {
                    List<Long> versionIds = new ArrayList<>();
                    ((List<Long>) value).forEach(id -> versionIds.add(versions.getOrDefault(id, id)));
                    version = versionIds;
                }
                if (version != null) {
                    result.get(person.getKey()).put(prop.getId(), version);
                }
            }
        }
        return result;
    }
}

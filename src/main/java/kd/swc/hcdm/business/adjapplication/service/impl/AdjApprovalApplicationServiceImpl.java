/*
 * Reads the persons' contrast property values from the store: a property's key is the field of
 * the file, employment or candidate row that holds its value.
 */
package kd.swc.hcdm.business.adjapplication.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.sdk.swc.hcdm.common.stdtab.ContrastPropConfigEntity;
import kd.swc.hcdm.business.adjapplication.service.AdjApprovalApplicationService;
import kd.swc.hcdm.business.salarystandard.ContrastDataHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Each method builds an id-to-row map, then shares readValues; the file and employment methods
 * query their rows by id, while the candidate method uses the rows it is given as they are.
 */
public class AdjApprovalApplicationServiceImpl implements AdjApprovalApplicationService {

    @Override
    public Map<Long, Map<Long, Object>> getContrastPropValue(List<ContrastPropConfigEntity> props, List<Long> fileIds,
                                                            boolean toVersion) {
        return readValues(props, rowsById("hcdm_adjfileinfo", fileIds), toVersion);
    }

    @Override
    public Map<Long, Map<Long, Object>> getContrastPropValueByDepEmp(List<ContrastPropConfigEntity> props,
                                                                    List<Long> depEmpIds, boolean toVersion) {
        return readValues(props, rowsById("hrpi_depemp", depEmpIds), toVersion);
    }

    @Override
    public Map<Long, Map<Long, Object>> getContrastPropValueOfCandidate(List<ContrastPropConfigEntity> props,
                                                                       Map<Long, DynamicObject> candidates, boolean toVersion) {
        return readValues(props, candidates, toVersion);
    }

    private static Map<Long, DynamicObject> rowsById(String entityName, List<Long> ids) {
        // Ids with no row in the store are simply absent from the returned map and from the
        // values.
        Map<Long, DynamicObject> rows = new HashMap<>(ids.size());
        for (DynamicObject row : new SWCDataServiceHelper(entityName).query(null, new QFilter[]{new QFilter("id", "in", ids)})) {
            rows.put(row.getLong("id"), row);
        }
        return rows;
    }

    private static Map<Long, Map<Long, Object>> readValues(List<ContrastPropConfigEntity> props, Map<Long, DynamicObject> rows,
                                                          boolean toVersion) {
        Map<Long, Map<Long, Object>> result = new HashMap<>(rows.size());
        for (Map.Entry<Long, DynamicObject> row : rows.entrySet()) {
            Map<Long, Object> values = new HashMap<>(props.size());
            for (ContrastPropConfigEntity prop : props) {
                // Only the key's first path segment is checked on the row's type; for example, the
                // key "depemp.adminorg" needs a "depemp" property. A property the type lacks is
                // left out rather than stored as null.
                if (row.getValue().getDataEntityType().getProperty(prop.getPropKey().split("\\.")[0]) != null) {
                    values.put(prop.getId(), toValue(row.getValue().get(prop.getPropKey())));
                }
            }
            // Every row gets a value map, even when none of the properties apply to it.
            result.put(row.getKey(), values);
        }
        if (toVersion) {
            // Version values overwrite the raw ids of the same property. Each person returned must
            // be a key of result, or the get returns null.
            ContrastDataHelper.convertToVersion(props, result)
                    .forEach((person, versions) -> result.get(person).putAll(versions));
        }
        return result;
    }

    /**
     * A reference becomes its id and an entry collection becomes a list of ids. Any Number is cut
     * to long, so 2.5 gives 2; anything else is returned unchanged.
     */
    private static Object toValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof DynamicObjectCollection) {
            List<Long> ids = new ArrayList<>();
            ((DynamicObjectCollection) value).forEach(row -> ids.add(row.getLong("id")));
            return ids;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }
}

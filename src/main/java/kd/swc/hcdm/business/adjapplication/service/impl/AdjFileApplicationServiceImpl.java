/*
 * Reads workplaces and departments from the salary adjustment files (hcdm_adjfileinfo) and the
 * employments (hrpi_depemp) in the store.
 */
package kd.swc.hcdm.business.adjapplication.service.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hcdm.business.adjapplication.service.AdjFileApplicationService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Each method reads one id field per row, from either adjustment files or employments; the file
 * methods follow the file's depemp reference to reach it.
 */
public class AdjFileApplicationServiceImpl implements AdjFileApplicationService {

    @Override
    public Map<Long, Long> getWorkplaceByFile(Set<Long> fileIds) {
        return readIds("hcdm_adjfileinfo", fileIds, "depemp.workplace.id");
    }

    @Override
    public Map<Long, Long> getDepartmentByFile(Set<Long> fileIds) {
        return readIds("hcdm_adjfileinfo", fileIds, "depemp.adminorg.id");
    }

    @Override
    public Map<Long, Long> getWorkplaceByDepEmp(Set<Long> depEmpIds) {
        return readIds("hrpi_depemp", depEmpIds, "workplace.id");
    }

    @Override
    public Map<Long, Long> getDepartmentByDepEmp(Set<Long> depEmpIds) {
        return readIds("hrpi_depemp", depEmpIds, "adminorg.id");
    }

    /**
     * Only id and the requested field are selected. Ids with no row are absent from the result,
     * and an empty id set gives an empty map.
     */
    private static Map<Long, Long> readIds(String entityName, Set<Long> ids, String field) {
        Map<Long, Long> result = new HashMap<>(ids.size());
        for (DynamicObject row : new SWCDataServiceHelper(entityName).query("id," + field,
                new QFilter[]{new QFilter("id", "in", ids)})) {
            // The map is keyed by the row's own id, and the field's path is used as the read key.
            result.put(row.getLong("id"), row.getLong(field));
        }
        return result;
    }
}

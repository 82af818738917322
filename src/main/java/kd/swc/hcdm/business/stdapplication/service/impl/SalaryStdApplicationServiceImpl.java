/*
 * Reads the salary standard tables (hcdm_salarystandard) from the store.
 */
package kd.swc.hcdm.business.stdapplication.service.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hcdm.business.stdapplication.service.SalaryStdApplicationService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class SalaryStdApplicationServiceImpl implements SalaryStdApplicationService {

    /**
     * Returns every standard table whose id is in stdIds, keyed by id; ids with no stored table
     * are simply absent.
     */
    @Override
    public Map<Long, DynamicObject> queryStdObj(Set<Long> stdIds, String pageName) {
        // LinkedHashMap keeps the order in which the store returns the rows, not the order of
        // stdIds.
        Map<Long, DynamicObject> result = new LinkedHashMap<>(stdIds.size());
        // Loads whole hcdm_salarystandard objects, filtered only by id.
        for (DynamicObject std : new SWCDataServiceHelper("hcdm_salarystandard").loadDynamicObjectArray(
                new QFilter[]{new QFilter("id", "in", stdIds)})) {
            result.put(std.getLong("id"), std);
        }
        return result;
    }
}

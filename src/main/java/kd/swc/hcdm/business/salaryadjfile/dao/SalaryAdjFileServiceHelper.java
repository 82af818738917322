/*
 * Reads around the salary adjustment files: their versions and the staff groups in use.
 */
package kd.swc.hcdm.business.salaryadjfile.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class SalaryAdjFileServiceHelper {

    /**
     * Per bo id, the id of its latest version (the version row with the latest bsed).
     */
    public static Map<Long, Long> getLastAdjFileVersionByBoId(String entityName, Set<Long> boIds) {
        DynamicObject[] versions = new SWCDataServiceHelper(entityName).query("id,boid,bsed",
                new QFilter[]{new QFilter("boid", "in", boIds), new QFilter("id", "not in", boIds)}, "bsed asc");
        Map<Long, Long> result = new HashMap<>(boIds.size());
        for (DynamicObject version : versions) {
            result.put(version.getLong("boid"), version.getLong("id"));
        }
        return result;
    }

    /**
     * A filter on the field to the staff groups that are enabled and audited.
     */
    public static QFilter getEmpGroupFilter(String field) {
        DynamicObject[] groups = new SWCDataServiceHelper("hcdm_empgroup").query("id",
                new QFilter[]{new QFilter("enable", "=", "1"), new QFilter("status", "=", "C")});
        List<Long> ids = Arrays.stream(groups).map(group -> group.getLong("id")).collect(Collectors.toList());
        return new QFilter(field, "in", ids);
    }
}

/*
 * Replacement of the maker's library (not served): history-versioned base data. A business object has one current row
 * (iscurrentversion 1) and version rows (iscurrentversion 0) that carry its id in boid; the
 * version in effect is the version row with datastatus 1, or the current row when there is none.
 */
package kd.swc.hsbp.business.historynew;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class BaseDataHisHelper {
    public static QFilter getHisCurrFilter() {
        return new QFilter("iscurrentversion", "=", "1");
    }

    public static void addHisCurrFilter(QFilter filter) {
        filter.and(getHisCurrFilter());
    }

    public static void addHisVerFilter(QFilter filter) {
        filter.and(new QFilter("iscurrentversion", "=", "0"));
    }

    /** Each given id (a business object or any of its versions) to the id of the version in effect. */
    public static Map<Long, Long> getVersionOfCurrent(String entityName, Set<Long> ids) {
        Map<Long, Long> result = new HashMap<>();
        List<DynamicObject> rows = MemoryStore.rows(entityName);
        for (Long id : ids) {
            DynamicObject row = rows.stream().filter(r -> r.getLong("id") == id).findFirst().orElse(null);
            long boId = row == null || row.getLong("boid") == 0L ? id : row.getLong("boid");
            rows.stream().filter(r -> r.getLong("boid") == boId && "0".equals(r.getString("iscurrentversion"))
                            && "1".equals(r.getString("datastatus"))).findFirst()
                    .or(() -> rows.stream().filter(r -> r.getLong("id") == boId && !"0".equals(r.getString("iscurrentversion"))).findFirst())
                    .ifPresent(r -> result.put(id, r.getLong("id")));
        }
        return result;
    }

    /** The ids whose rows are enabled and audited. */
    public static Set<Long> getUsableId(String entityName, Set<Long> ids) {
        return MemoryStore.query(entityName, new QFilter[]{new QFilter("id", "in", ids),
                        new QFilter("enable", "=", "1"), new QFilter("status", "=", "C")}, null)
                .stream().map(row -> row.getLong("id")).collect(Collectors.toSet());
    }
}

/*
 * Replacement of the maker's library (not served): reads and writes the rows of one entity in the in-memory store. Queries return
 * whole rows, whatever the select fields name.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return MemoryStore.query(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(String selectFields, Object id) {
        return loadDynamicObject(new QFilter("id", "=", id));
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return query(selectFields, filters);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        return new DynamicObjectCollection(Arrays.asList(query(selectFields, filters)));
    }

    public DynamicObject loadSingle(Object id) {
        return queryOne(null, id);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        List<DynamicObject> rows = MemoryStore.query(entityName, new QFilter[]{filter}, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(MemoryStore.type(entityName));
    }

    public Object[] save(DynamicObject[] rows) {
        return MemoryStore.save(entityName, rows);
    }

    public void update(DynamicObject[] rows) {
        MemoryStore.save(entityName, rows);
    }
}

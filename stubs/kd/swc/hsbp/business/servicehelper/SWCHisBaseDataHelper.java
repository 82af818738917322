/*
 * Replacement of the maker's library (not served): history base data; the select clause of all fields of an entity.
 */
package kd.swc.hsbp.business.servicehelper;

import kd.bos.orm.MemoryStore;

public class SWCHisBaseDataHelper {
    public static String getSelectProperties(String entityName) {
        return String.join(",", MemoryStore.type(entityName).getProperties().keySet());
    }
}

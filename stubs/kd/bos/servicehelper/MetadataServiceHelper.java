/*
 * Host stand-in (in-memory platform replacement): entity types by name, from the entity schema.
 */
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.MemoryStore;

public class MetadataServiceHelper {
    public static MainEntityType getDataEntityType(String entityName) {
        return MemoryStore.type(entityName);
    }
}

/*
 * Host stand-in (in-memory platform replacement): entity types by name, from the entity schema.
 */
package kd.bos.entity;

import kd.bos.orm.MemoryStore;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityName) {
        return MemoryStore.type(entityName);
    }
}

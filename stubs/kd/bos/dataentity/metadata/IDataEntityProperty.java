/*
 * Host stand-in (in-memory platform replacement): a property of an entity type.
 */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}

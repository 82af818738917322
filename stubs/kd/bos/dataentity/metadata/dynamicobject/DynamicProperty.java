/*
 * Host stand-in (in-memory platform replacement): one field of the entity schema. kind is one of
 * text, long, int, decimal, bool, date, ref, combo or entry; ref names the referenced entity and
 * entryType holds the row type of an entry.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final String kind;
    private final String ref;
    private DynamicObjectType entryType;

    public DynamicProperty(String name, String kind, String ref) {
        this.name = name;
        this.kind = kind;
        this.ref = ref;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getRef() {
        return ref;
    }

    public DynamicObjectType getEntryType() {
        return entryType;
    }

    public void setEntryType(DynamicObjectType entryType) {
        this.entryType = entryType;
    }
}

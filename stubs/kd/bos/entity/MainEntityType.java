/*
 * Host stand-in (in-memory platform replacement): the type of a main entity, read from the entity schema.
 */
package kd.bos.entity;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
    private final LocaleString displayName;

    public MainEntityType(String name, LocaleString displayName) {
        super(name);
        this.displayName = displayName;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public Map<String, IDataEntityProperty> getFields() {
        return getProperties();
    }

    public Object createInstance() {
        return new DynamicObject(this);
    }
}

/*
 * Host stand-in (in-memory platform replacement): a drop-down field whose items (value to name) come from the entity schema.
 */
package kd.bos.entity.property;

import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class ComboProp extends DynamicProperty {
    private final Map<String, String> items;

    public ComboProp(String name, Map<String, String> items) {
        super(name, "combo", null);
        this.items = items;
    }

    /** The name of the item with the given value, or null. */
    public String getItemByName(String value) {
        return items.get(value);
    }
}

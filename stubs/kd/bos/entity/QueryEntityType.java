/*
 * Host stand-in (in-memory platform replacement): the type of a query's rows; its properties are the select fields by alias.
 */
package kd.bos.entity;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.mulentities.QuerySelectField;

public class QueryEntityType extends MainEntityType {
    private final List<QuerySelectField> selectFields;

    public QueryEntityType(String name, List<QuerySelectField> selectFields) {
        super(name, new LocaleString(name));
        this.selectFields = selectFields;
        selectFields.forEach(field -> addProperty(new DynamicProperty(field.getAlias(), "text", null)));
    }

    public List<QuerySelectField> getSelectFields() {
        return selectFields;
    }
}

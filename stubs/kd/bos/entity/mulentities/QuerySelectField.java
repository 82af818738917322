/*
 * Host stand-in (in-memory platform replacement): one selected column of a query, by alias.
 */
package kd.bos.entity.mulentities;

public class QuerySelectField {
    private final String alias;

    public QuerySelectField(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}

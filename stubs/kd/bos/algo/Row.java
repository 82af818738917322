/*
 * Host stand-in (in-memory platform replacement): one row of a DataSet, by column name or position.
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Row {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Row(Map<String, Object> values) {
        values.forEach((k, v) -> this.values.put(k.toLowerCase(), v));
    }

    public Object get(String name) {
        return values.get(name.toLowerCase());
    }

    public Long getLong(String name) {
        Object value = get(name);
        return value == null || "".equals(value) ? 0L : new BigDecimal(value.toString()).longValue();
    }

    public Long getLong(int index) {
        return getLong(new ArrayList<>(values.keySet()).get(index));
    }

    public Integer getInteger(String name) {
        return getLong(name).intValue();
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }
}

/*
 * Host stand-in (in-memory platform replacement): plain SQL over the in-memory store. It reads "select c1, c2 from table where a = ? and
 * b in (?, ?) and c = 'x'". A table is the one the entity schema names for an entity or entry;
 * column fid is the row id (the parent id for an entry row), fentryid the entry row id, and
 * f<name> the field <name>, or the id of reference <name> when written f<name>id.
 */
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class DB {
    private static final Pattern SELECT = Pattern.compile(
            "\\s*select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.*?))?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONDITION = Pattern.compile(
            "(\\w+)\\s*(=|!=|<>|<=|>=|<|>|\\bnot in\\b|\\bin\\b)\\s*(.+)", Pattern.CASE_INSENSITIVE);

    /**
     * The SQL is matched against one fixed pattern and filtered over in-memory rows. algoKey and
     * routeKey are ignored, whereas the platform's DB sends the statement to the database that the
     * route selects.
     */
    public static DataSet queryDataSet(String algoKey, String routeKey, String sql, Object[] params) {
        Matcher select = SELECT.matcher(sql);
        if (!select.matches()) {
            throw new IllegalArgumentException("unsupported sql: " + sql);
        }
        List<String> columns = Arrays.asList(select.group(1).trim().split("\\s*,\\s*"));
        List<Map<String, Object>> records = records(select.group(2));
        List<Object> args = new ArrayList<>(params == null ? List.of() : Arrays.asList(params));
        List<Row> rows = new ArrayList<>();
        String where = select.group(3);
        List<String> conditions = where == null ? List.of() : Arrays.asList(where.split("(?i)\\s+and\\s+"));
        // the placeholders are taken in order, so they are bound once, before the rows are read
        List<Object[]> bound = new ArrayList<>();
        for (String condition : conditions) {
            Matcher m = CONDITION.matcher(condition.trim());
            if (!m.matches()) {
                throw new IllegalArgumentException("unsupported condition: " + condition);
            }
            List<Object> values = new ArrayList<>();
            for (String token : m.group(3).replaceAll("[()]", "").split(",")) {
                token = token.trim();
                values.add("?".equals(token) ? args.remove(0) : token.replace("'", ""));
            }
            bound.add(new Object[]{m.group(1).toLowerCase(), m.group(2).toLowerCase(), values});
        }
        for (Map<String, Object> record : records) {
            boolean pass = true;
            for (Object[] condition : bound) {
                List<Object> values = (List<Object>) condition[2];
                Object value = record.get((String) condition[0]);
                boolean in = values.stream().anyMatch(v -> QFilter.compare(value, v) == 0);
                String op = (String) condition[1];
                pass &= op.equals("in") || op.equals("=") ? in : op.equals("not in") || op.equals("!=") || op.equals("<>") ? !in
                        : compareOp(op, QFilter.compare(value, values.get(0)));
            }
            if (pass) {
                Map<String, Object> values = new LinkedHashMap<>();
                columns.forEach(c -> values.put(c, record.get(c.toLowerCase())));
                rows.add(new Row(values));
            }
        }
        return new DataSet(rows);
    }

    private static boolean compareOp(String op, int c) {
        return op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
    }

    /** The rows of a table as column maps. */
    private static List<Map<String, Object>> records(String table) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (MainEntityType type : new ArrayList<>(MemoryStore.types())) {
            if (table.equalsIgnoreCase(type.getTable())) {
                MemoryStore.rows(type.getName()).forEach(row -> records.add(columns(row, row.getLong("id"), false)));
                return records;
            }
            for (Object property : type.getProperties().values()) {
                DynamicProperty entry = (DynamicProperty) property;
                if (entry.getEntryType() != null && table.equalsIgnoreCase(entry.getEntryType().getTable())) {
                    for (DynamicObject row : MemoryStore.rows(type.getName())) {
                        row.getDynamicObjectCollection(entry.getName())
                                .forEach(e -> records.add(columns(e, row.getLong("id"), true)));
                    }
                    return records;
                }
            }
        }
        throw new IllegalArgumentException("unknown table: " + table);
    }

    private static Map<String, Object> columns(DynamicObject row, long fid, boolean entry) {
        Map<String, Object> columns = new LinkedHashMap<>();
        columns.put("fid", fid);
        if (entry) {
            columns.put("fentryid", row.getLong("id"));
        }
        row.getValues().forEach((name, value) -> {
            if (value instanceof DynamicObject) {
                columns.put("f" + name.toLowerCase() + "id", ((DynamicObject) value).getLong("id"));
            } else if (!"id".equals(name)) {
                columns.put("f" + name.toLowerCase(), value);
            }
        });
        return columns;
    }
}

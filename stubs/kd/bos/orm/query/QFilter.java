/*
 * Host stand-in (in-memory platform replacement): a filter condition evaluated over in-memory rows.
 * Supports =, !=, <>, <, <=, >, >=, in, not in and like, chained with and (which changes this
 * filter, as on the platform). A path through an entry matches when any entry row matches; a
 * property name that is a number literal (as in "1 = 1") stands for itself.
 */
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(filter);
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public static boolean testAll(QFilter[] filters, DynamicObject row) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean test(DynamicObject row) {
        boolean result = testSelf(row);
        for (QFilter nest : nests) {
            result = result && nest.test(row);
        }
        return result;
    }

    private boolean testSelf(DynamicObject row) {
        List<Object> candidates = property.matches("-?\\d+") && row.getDataEntityType().getProperty(property) == null
                ? Collections.singletonList(property) : values(row, property);
        boolean negative = cp.equals("!=") || cp.equals("<>") || cp.equals("not in");
        if (candidates.isEmpty()) {
            candidates = Collections.singletonList(null);
        }
        boolean any = false;
        for (Object candidate : candidates) {
            any = any || testValue(candidate);
        }
        return negative != any;
    }

    /** For the negative operators this answers the positive question (=, in). */
    private boolean testValue(Object candidate) {
        switch (cp) {
            case "=":
            case "!=":
            case "<>":
                return candidate != null && compare(candidate, value) == 0;
            case "in":
            case "not in":
                for (Object item : items(value)) {
                    if (candidate != null && compare(candidate, item) == 0) {
                        return true;
                    }
                }
                return false;
            case "like":
                // The pattern is turned into a regular expression that must match the whole text,
                // with % and _ as wildcards the way SQL LIKE treats them, but any other
                // regular-expression character in the value, such as a dot or a bracket, keeps its
                // regex meaning here, unlike SQL LIKE, where it matches only itself.
                return candidate != null && String.valueOf(candidate)
                        .matches(String.valueOf(value).replace("%", ".*").replace("_", "."));
            default:
                if (candidate == null || value == null) {
                    return false;
                }
                int c = compare(candidate, value);
                return cp.equals("<") ? c < 0 : cp.equals("<=") ? c <= 0 : cp.equals(">") ? c > 0 : c >= 0;
        }
    }

    private static List<Object> items(Object value) {
        List<Object> items = new ArrayList<>();
        if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else {
            items.add(value);
        }
        return items;
    }

    /** The values at a path, one per entry row where the path runs through an entry. */
    public static List<Object> values(DynamicObject row, String path) {
        List<Object> result = new ArrayList<>();
        int dot = path.indexOf('.');
        if (dot < 0 || row.getDataEntityType().getProperty(path) != null) {
            Object value = row.get(path);
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject entry : (DynamicObjectCollection) value) {
                    result.add(entry.get("id"));
                }
            } else {
                result.add(value);
            }
            return result;
        }
        Object head = row.get(path.substring(0, dot));
        String rest = path.substring(dot + 1);
        if (head instanceof DynamicObjectCollection) {
            for (DynamicObject entry : (DynamicObjectCollection) head) {
                result.addAll(values(entry, rest));
            }
        } else if (head instanceof DynamicObject) {
            result.addAll(values((DynamicObject) head, rest));
        }
        return result;
    }

    /** Orders two values; references compare by id, numbers numerically, nulls first. */
    public static int compare(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof BigDecimal && b instanceof String || a instanceof String && b instanceof BigDecimal) {
            try {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b.toString());
            }
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).get("id");
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return BigDecimal.valueOf(((Date) value).getTime());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }
}

/*
 * Host stand-in (in-memory platform replacement): the data store. It reads the entity schema
 * (src/main/resources/entity-schema.json) into entity types, keeps rows per entity in memory,
 * evaluates QFilter over them, assigns ids on save and removes rows on delete. Rows handed out
 * are copies whose references are refreshed from the stored rows.
 */
package kd.bos.orm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.ComboProp;
import kd.bos.orm.query.QFilter;

public final class MemoryStore {
    private static final int REF_DEPTH = 3;
    private static final Map<String, MainEntityType> TYPES = new LinkedHashMap<>();
    private static final Map<String, Map<Long, DynamicObject>> ROWS = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1_000_000L);

    static {
        try (InputStream in = MemoryStore.class.getResourceAsStream("/entity-schema.json")) {
            JSONObject schema = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
            for (String entity : schema.keySet()) {
                JSONObject spec = schema.getJSONObject(entity);
                MainEntityType type = new MainEntityType(entity, new LocaleString(spec.getString("name")));
                readFields(type, spec);
                TYPES.put(entity, type);
            }
        } catch (IOException e) {
            throw new IllegalStateException("entity schema not readable", e);
        }
    }

    private MemoryStore() {
    }

    private static void readFields(DynamicObjectType type, JSONObject spec) {
        type.setTable(spec.getString("table"));
        type.addProperty(new DynamicProperty("id", "long", null));
        JSONObject fields = spec.getJSONObject("fields");
        for (String field : fields.keySet()) {
            Object fieldSpec = fields.get(field);
            if (fieldSpec instanceof JSONObject && ((JSONObject) fieldSpec).containsKey("combo")) {
                Map<String, String> items = new LinkedHashMap<>();
                ((JSONObject) fieldSpec).getJSONObject("combo").forEach((k, v) -> items.put(k, String.valueOf(v)));
                type.addProperty(new ComboProp(field, items));
            } else if (fieldSpec instanceof JSONObject) {
                DynamicProperty entry = new DynamicProperty(field, "entry", null);
                DynamicObjectType entryType = new DynamicObjectType(field);
                readFields(entryType, (JSONObject) fieldSpec);
                entry.setEntryType(entryType);
                type.addProperty(entry);
            } else {
                String kind = String.valueOf(fieldSpec);
                boolean ref = kind.startsWith("ref:");
                type.addProperty(new DynamicProperty(field, ref ? "ref" : kind, ref ? kind.substring(4) : null));
            }
        }
    }

    /** The type of an entity; a name the schema lacks gets a type with only an id. */
    public static MainEntityType type(String entity) {
        return TYPES.computeIfAbsent(entity, name -> {
            MainEntityType type = new MainEntityType(name, new LocaleString(name));
            type.addProperty(new DynamicProperty("id", "long", null));
            return type;
        });
    }

    public static Collection<MainEntityType> types() {
        return TYPES.values();
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    /** Converts a value set on a property to the property's kind. */
    public static Object convert(DynamicProperty property, Object value) {
        switch (property.getKind()) {
            case "ref":
                if (value instanceof Map) {
                    return fromMap(type(property.getRef()), (Map<String, Object>) value);
                }
                if (value instanceof Number || value instanceof String && !((String) value).isEmpty()) {
                    long id = new BigDecimal(value.toString()).longValue();
                    return id == 0L ? null : reference(property.getRef(), id);
                }
                return "".equals(value) ? null : value;
            case "entry":
                if (value instanceof Collection && !(value instanceof DynamicObjectCollection)) {
                    DynamicObjectCollection rows = new DynamicObjectCollection();
                    for (Object row : (Collection<?>) value) {
                        rows.add(row instanceof DynamicObject ? (DynamicObject) row
                                : fromMap(property.getEntryType(), (Map<String, Object>) row));
                    }
                    return rows;
                }
                return value;
            case "date":
                return value instanceof String ? DynamicObject.parseDate((String) value)
                        : value instanceof Number ? new Date(((Number) value).longValue()) : value;
            case "long":
                return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : value;
            case "int":
                return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : value;
            case "decimal":
                return value instanceof Number ? new BigDecimal(value.toString()) : value;
            default:
                return value;
        }
    }

    public static DynamicObject fromMap(DynamicObjectType type, Map<String, Object> map) {
        DynamicObject row = new DynamicObject(type);
        map.forEach(row::set);
        return row;
    }

    /** The stored row of an entity with that id as a copy, or an id-only row when none is stored. */
    public static DynamicObject reference(String entity, long id) {
        DynamicObject stored = ROWS.getOrDefault(entity, Map.of()).get(id);
        if (stored != null) {
            return copy(stored, REF_DEPTH - 1);
        }
        DynamicObject row = new DynamicObject(type(entity));
        row.set("id", id);
        return row;
    }

    private static DynamicObject copy(DynamicObject source, int depth) {
        DynamicObject copy = new DynamicObject(source.getDataEntityType());
        for (Map.Entry<String, Object> entry : source.getValues().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) value;
                DynamicObject stored = ROWS.getOrDefault(ref.getDataEntityType().getName(), Map.of()).get(ref.getLong("id"));
                DynamicObject base = stored != null ? stored : ref;
                if (depth > 0) {
                    value = copy(base, depth - 1);
                } else {
                    DynamicObject idOnly = new DynamicObject(base.getDataEntityType());
                    idOnly.getValues().put("id", base.getLong("id"));
                    value = idOnly;
                }
            } else if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(copy(row, depth));
                }
                value = rows;
            }
            copy.getValues().put(entry.getKey(), value);
        }
        return copy;
    }

    /** Rows of the entity that pass every filter, ordered by "field asc|desc, ...". */
    public static List<DynamicObject> query(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject stored : ROWS.getOrDefault(entity, Map.of()).values()) {
            DynamicObject row = copy(stored, REF_DEPTH);
            if (QFilter.testAll(filters, row)) {
                result.add(row);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<DynamicObject> next = (a, b) -> QFilter.compare(a.get(words[0]), b.get(words[0]));
                if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                    next = next.reversed();
                }
                order = order == null ? next : order.thenComparing(next);
            }
            result.sort(order);
        }
        return result;
    }

    /** Stores the rows, giving a new id to each row and entry row whose id is 0. */
    public static DynamicObject[] save(String entity, DynamicObject[] rows) {
        Map<Long, DynamicObject> table = ROWS.computeIfAbsent(entity, k -> new LinkedHashMap<>());
        for (DynamicObject row : rows) {
            assignIds(row);
            table.put(row.getLong("id"), copy(row, REF_DEPTH));
        }
        return rows;
    }

    private static void assignIds(DynamicObject row) {
        if (row.getLong("id") == 0L) {
            row.set("id", newId());
        }
        for (Object value : row.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(MemoryStore::assignIds);
            }
        }
    }

    public static void delete(String entity, Collection<Long> ids) {
        ROWS.getOrDefault(entity, new LinkedHashMap<>()).keySet().removeAll(ids);
    }

    /** Loads rows given as maps (the example's input) into the store. */
    public static void load(String entity, List<Map<String, Object>> rows) {
        MainEntityType type = type(entity);
        save(entity, rows.stream().map(row -> fromMap(type, row)).toArray(DynamicObject[]::new));
    }

    public static List<DynamicObject> rows(String entity) {
        return query(entity, null, null);
    }

    public static void clear() {
        ROWS.clear();
    }
}

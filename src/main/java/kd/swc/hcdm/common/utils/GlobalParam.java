/*
 * Values shared by the calls of one thread, such as the salary standard match context that
 * caches table data between batches.
 */
package kd.swc.hcdm.common.utils;

import java.util.HashMap;
import java.util.Map;

public class GlobalParam {

    private static final ThreadLocal<Map<String, Object>> PARAMS = ThreadLocal.withInitial(HashMap::new);

    public static Object get(String key) {
        return PARAMS.get().get(key);
    }

    public static void set(String key, Object value) {
        PARAMS.get().put(key, value);
    }
}

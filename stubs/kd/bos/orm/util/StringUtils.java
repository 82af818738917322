/*
 * Host stand-in (in-memory platform replacement): string checks.
 */
package kd.bos.orm.util;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}

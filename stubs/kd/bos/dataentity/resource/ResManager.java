/*
 * Host stand-in (in-memory platform replacement): localized texts; this stand-in has one locale and returns the given default text, with
 * %s placeholders filled from the arguments.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceKey, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}

/*
 * Host stand-in (in-memory platform replacement): localized texts; this stand-in has one locale and returns the given default text, with
 * {0}-style placeholders filled from the arguments.
 */
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {
    public static String loadKDString(String text, String resourceKey, String project, Object... args) {
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}

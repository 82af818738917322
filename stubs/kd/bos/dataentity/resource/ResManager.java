/*
 * Host stand-in (in-memory platform replacement): localized texts; this stand-in has one locale and returns the given default text, with
 * {0}-style or %s placeholders filled from the arguments, numbers as plain digits.
 */
package kd.bos.dataentity.resource;

import java.text.MessageFormat;
import java.util.Arrays;

public class ResManager {
    public static String loadKDString(String text, String resourceKey, String project, Object... args) {
        if (args == null || args.length == 0) {
            return text;
        }
        Object[] plain = Arrays.stream(args).map(String::valueOf).toArray();
        return text.contains("%s") ? String.format(text, plain) : MessageFormat.format(text, plain);
    }
}

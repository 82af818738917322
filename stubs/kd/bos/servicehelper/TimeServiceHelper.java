/*
 * Host stand-in (in-memory platform replacement): the server time.
 */
package kd.bos.servicehelper;

import java.util.Date;

public class TimeServiceHelper {
    public static Date now() {
        return new Date();
    }
}

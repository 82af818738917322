/*
 * Host stand-in (in-memory platform replacement): loggers that write errors to standard error, and info lines too when the system property
 * log.info is set.
 */
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> owner) {
        return new Log() {
            @Override
            public void info(String format, Object... args) {
                if (System.getProperty("log.info") != null) {
                    System.err.println("INFO " + owner.getSimpleName() + " " + format);
                }
            }

            @Override
            public void error(String message, Throwable error) {
                System.err.println("ERROR " + owner.getSimpleName() + " " + message + " " + error);
            }
        };
    }
}

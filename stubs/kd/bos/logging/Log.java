/*
 * Host stand-in (in-memory platform replacement): a logger.
 */
package kd.bos.logging;

public interface Log {
    void info(String format, Object... args);

    void error(String message, Throwable error);
}

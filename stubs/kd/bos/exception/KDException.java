/*
 * Host stand-in (in-memory platform replacement): the platform's runtime exception.
 */
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(String message) {
        super(message);
    }
}

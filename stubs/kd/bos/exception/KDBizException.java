/*
 * Host stand-in (in-memory platform replacement): a business error shown to the user.
 */
package kd.bos.exception;

public class KDBizException extends KDException {
    public KDBizException(String message) {
        super(message);
    }
}

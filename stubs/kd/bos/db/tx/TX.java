/*
 * Host stand-in (in-memory platform replacement): transactions; the in-memory store has none, so handles only record their outcome.
 */
package kd.bos.db.tx;

public class TX {
    public static TXHandle required() {
        return new TXHandle();
    }

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}

/*
 * Host stand-in (in-memory platform replacement): a transaction handle (no-op over the in-memory store).
 */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
    public void commit() {
    }

    public void markRollback() {
    }

    @Override
    public void close() {
    }
}

/*
 * Replacement of the maker's library (not served): a message with a status code (200 success, 400 failure).
 */
package kd.swc.hsbp.common.model;

public class Message {
    private final String msg;
    private final int status;

    public Message(String msg, int status) {
        this.msg = msg;
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return status + " " + msg;
    }
}

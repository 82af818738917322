/*
 * Replacement of the maker's library (not served): the outcome of an init run, one message per data row (mid).
 */
package kd.hr.hbp.common.init;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitOutParam {
    private final Map<Long, String> successMsgs = new LinkedHashMap<>();

    public void addSuccessMsg(Long mid, String msg, String detail) {
        successMsgs.put(mid, detail == null || detail.isEmpty() ? msg : msg + " " + detail);
    }

    public Map<Long, String> getSuccessMsgs() {
        return successMsgs;
    }
}

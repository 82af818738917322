/*
 * The result of a push: the detail ids it covered, the first message met, and the detail rows
 * whose status the push decided (2 synced, 3 failed), which are saved afterwards.
 */
package kd.swc.hcdm.business.salaryadjsync;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsbp.common.model.Message;

/**
 * Gathers what one or more pushes decided. Details are keyed by id in insertion order, so a later
 * detail with the same id replaces the earlier one but keeps its first position.
 */
public class SalaryAdjSyncPushResult {

    /**
     * This is the list the caller passed in, not a copy. merge and addSyncDetailsWith add to it,
     * so it must be modifiable. Each add first checks contains, a linear scan that keeps the ids
     * distinct.
     */
    private final List<Long> ids;

    private final Map<Long, DynamicObject> syncDetails = new LinkedHashMap<>();

    private Message message;

    public SalaryAdjSyncPushResult(List<Long> ids, Message message) {
        this.ids = ids;
        this.message = message;
    }

    /**
     * Appends the other result's new ids in its order, lets its details override ours by id, and
     * keeps our message unless we have none. The first message met is therefore kept.
     */
    public void merge(SalaryAdjSyncPushResult other) {
        for (Long id : other.ids) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        syncDetails.putAll(other.syncDetails);
        if (message == null) {
            message = other.message;
        }
    }

    /**
     * Status is left as loaded. Such details appear in detailsWithStatus only once mergeRpcRes or
     * a caller sets their status to 2 or 3.
     */
    public void addSyncDetails(DynamicObject[] details) {
        for (DynamicObject detail : details) {
            syncDetails.put(detail.getLong("id"), detail);
        }
    }

    /**
     * Adds the details as failed with the message's code, each with its employee's error text.
     */
    public void addSyncDetailsWith(DynamicObject[] details, Message msg, Map<Long, String> empErrorMap) {
        // msg is read for every detail, so it must not be null when details are given. An employee
        // missing from empErrorMap leaves errormessage null.
        for (DynamicObject detail : details) {
            detail.set("status", "3");
            detail.set("errormsg", msg.getMsg());
            detail.set("errormessage", empErrorMap.get(detail.getLong("employee.id")));
            syncDetails.put(detail.getLong("id"), detail);
            if (!ids.contains(detail.getLong("id"))) {
                ids.add(detail.getLong("id"));
            }
        }
    }

    /**
     * Takes the remote answer: per row "id", "success", "errorcode", "errormsg", "bizdatacode".
     */
    @SuppressWarnings("unchecked")
    public void mergeRpcRes(Map<String, Object> rpcRes) {
        // An answer without "data" changes nothing.
        List<Map<String, Object>> rows = (List<Map<String, Object>>) rpcRes.getOrDefault("data", new ArrayList<>());
        for (Map<String, Object> row : rows) {
            // The row id may come back as Integer or Long; reading it through Number finds the
            // same key either way. Rows for details not held here are skipped.
            DynamicObject detail = syncDetails.get(((Number) row.get("id")).longValue());
            if (detail == null) {
                continue;
            }
            // Only a real Boolean.TRUE counts as success. A missing value or the string "true"
            // marks the detail failed, status 3.
            boolean success = Boolean.TRUE.equals(row.get("success"));
            detail.set("status", success ? "2" : "3");
            // On failure the remote error code goes to errormsg and its text to errormessage. On
            // success both are cleared.
            detail.set("errormsg", success ? null : row.get("errorcode"));
            detail.set("errormessage", success ? null : row.get("errormsg"));
            // The detail keeps its earlier business data code when the answer carries none.
            if (row.get("bizdatacode") != null) {
                detail.set("bizdatacode", row.get("bizdatacode"));
            }
        }
    }

    /**
     * The details whose status this push decided.
     */
    public List<DynamicObject> detailsWithStatus() {
        List<DynamicObject> details = new ArrayList<>();
        for (DynamicObject detail : syncDetails.values()) {
            // Details still pending, such as status 1, are left out.
            if ("2".equals(detail.getString("status")) || "3".equals(detail.getString("status"))) {
                details.add(detail);
            }
        }
        return details;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public List<Long> getIds() {
        return ids;
    }

    public Map<Long, DynamicObject> getSyncDetails() {
        return syncDetails;
    }
}

/*
 * Builds the payloads sent to payroll: one row per sync detail, keyed by the detail id, so that
 * the answer can be matched back.
 */
package kd.swc.hcdm.business.salaryadjsync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Turns sync details into the maps handed to payroll. Each row carries the detail's own id, so the
 * rows in the answer can be matched back to the details by SalaryAdjSyncPushResult.mergeRpcRes.
 */
public class AdjSalarySynHelper {

    /**
     * A delete row needs only the detail id and the business data code that payroll returned when
     * the data was first saved.
     */
    public static Map<String, Object> assembleAdjSalaryForDel(DynamicObject syncRecord, DynamicObject[] syncDetails) {
        List<Map<String, Object>> rows = new ArrayList<>(syncDetails.length);
        for (DynamicObject detail : syncDetails) {
            Map<String, Object> row = new HashMap<>(4);
            row.put("id", detail.getLong("id"));
            row.put("bizdatacode", detail.getString("bizdatacode"));
            rows.add(row);
        }
        return payload(syncRecord, rows);
    }

    /**
     * The details must have been loaded with employee.id, bizitem.id, amount and bsed, since each
     * row reads them.
     */
    public static Map<String, Object> assembleAdjSalaryForSave(DynamicObject syncRecord, DynamicObject[] syncDetails) {
        List<Map<String, Object>> rows = new ArrayList<>(syncDetails.length);
        for (DynamicObject detail : syncDetails) {
            Map<String, Object> row = new HashMap<>(8);
            row.put("id", detail.getLong("id"));
            row.put("bizdatacode", detail.getString("bizdatacode"));
            row.put("employee", detail.getLong("employee.id"));
            row.put("bizitem", detail.getLong("bizitem.id"));
            row.put("amount", detail.getBigDecimal("amount"));
            row.put("bsed", detail.getDate("bsed"));
            rows.add(row);
        }
        return payload(syncRecord, rows);
    }

    /**
     * Both kinds of payload share this shape: the record's batch number plus the list of rows
     * under "data".
     */
    private static Map<String, Object> payload(DynamicObject syncRecord, List<Map<String, Object>> rows) {
        Map<String, Object> params = new HashMap<>(4);
        params.put("batchnumber", syncRecord.getString("batchnumber"));
        params.put("data", rows);
        return params;
    }
}

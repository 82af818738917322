/*
 * Stand-in of the remote payroll application (hsas) that receives the salary adjustment push:
 * it applies each row to its business data (hsas_bizdata) in the in-memory store and answers per
 * row. A saved row needs an employee (hrpi_employee) and a business item (hsbs_bizitem) that exist
 * in the store, else it fails with 4207 or 4206; a deleted row needs a stored business data code,
 * else it fails with 1000.
 */
package kd.swc.hsas.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class BizDataReceiver {

    @SuppressWarnings("unchecked")
    public static Map<String, Object> saveBizData(Map<String, Object> params) {
        List<Map<String, Object>> answers = new ArrayList<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) params.get("data")) {
            long employeeId = ((Number) row.get("employee")).longValue();
            long bizItemId = ((Number) row.get("bizitem")).longValue();
            if (!exists("hrpi_employee", employeeId)) {
                answers.add(answer(row, false, "4207", "employee " + employeeId + " not found"));
                continue;
            }
            if (!exists("hsbs_bizitem", bizItemId)) {
                answers.add(answer(row, false, "4206", "business item " + bizItemId + " not found"));
                continue;
            }
            String code = (String) row.get("bizdatacode");
            List<DynamicObject> stored = code == null ? List.of()
                    : MemoryStore.query("hsas_bizdata", new QFilter[]{new QFilter("bizdatacode", "=", code)}, null);
            DynamicObject bizData = stored.isEmpty() ? new DynamicObject(MemoryStore.type("hsas_bizdata")) : stored.get(0);
            if (stored.isEmpty()) {
                code = params.get("batchnumber") + "-" + row.get("id");
            }
            bizData.set("bizdatacode", code);
            bizData.set("employee", employeeId);
            bizData.set("bizitem", bizItemId);
            bizData.set("amount", row.get("amount"));
            bizData.set("bsed", row.get("bsed"));
            MemoryStore.save("hsas_bizdata", new DynamicObject[]{bizData});
            Map<String, Object> answer = answer(row, true, null, null);
            answer.put("bizdatacode", code);
            answers.add(answer);
        }
        return result(answers);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> delBizData(Map<String, Object> params) {
        List<Map<String, Object>> answers = new ArrayList<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) params.get("data")) {
            List<DynamicObject> stored = MemoryStore.query("hsas_bizdata",
                    new QFilter[]{new QFilter("bizdatacode", "=", row.get("bizdatacode"))}, null);
            if (row.get("bizdatacode") == null || stored.isEmpty()) {
                answers.add(answer(row, false, "1000", "business data " + row.get("bizdatacode") + " not found"));
                continue;
            }
            stored.forEach(bizData -> MemoryStore.delete("hsas_bizdata", List.of(bizData.getLong("id"))));
            answers.add(answer(row, true, null, null));
        }
        return result(answers);
    }

    private static boolean exists(String entity, long id) {
        return !MemoryStore.query(entity, new QFilter[]{new QFilter("id", "=", id)}, null).isEmpty();
    }

    private static Map<String, Object> answer(Map<String, Object> row, boolean success, String code, String msg) {
        Map<String, Object> answer = new HashMap<>(8);
        answer.put("id", row.get("id"));
        answer.put("success", success);
        answer.put("errorcode", code);
        answer.put("errormsg", msg);
        return answer;
    }

    private static Map<String, Object> result(List<Map<String, Object>> answers) {
        Map<String, Object> result = new HashMap<>(2);
        result.put("data", answers);
        return result;
    }
}

/*
 * Writes salary adjustment files (hcdm_adjfileinfo) for other modules: saves new or changed
 * files and ends files on a date, answering overall success and one entry per file.
 */
package kd.swc.hcdm.business.salaryadjfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class AdjFileInfoServiceHelper {

    private final SWCDataServiceHelper adjFileHelper = new SWCDataServiceHelper("hcdm_adjfileinfo");

    /**
     * Saves each file map: the file named by "adjfileinfo" is changed, else a new audited, enabled,
     * current file is made. A map without "depemp" fails. Entries are keyed by "depemp".
     */
    public Map<String, Object> saveAdjFile(List<Map<String, Object>> files) {
        List<Map<String, Object>> data = new ArrayList<>(files.size());
        for (Map<String, Object> fileMap : files) {
            Object depemp = fileMap.get("depemp");
            Map<String, Object> entry = entry("depemp", depemp);
            DynamicObject file = fileMap.get("adjfileinfo") == null ? null : adjFileHelper.loadSingle(fileMap.get("adjfileinfo"));
            if (depemp == null || ((Number) depemp).longValue() == 0L) {
                fail(entry, ResManager.loadKDString("任职经历不能为空。", "AdjFileInfoServiceHelper_0",
                        "swc-hcdm-business", new Object[0]));
            } else {
                if (file == null) {
                    file = adjFileHelper.generateEmptyDynamicObject();
                    file.set("status", "C");
                    file.set("enable", "1");
                    file.set("iscurrentversion", "1");
                }
                for (Map.Entry<String, Object> field : fileMap.entrySet()) {
                    if (file.getDataEntityType().getProperty(field.getKey()) != null) {
                        file.set(field.getKey(), field.getValue());
                    }
                }
                adjFileHelper.save(new DynamicObject[]{file});
                entry.put("adjfileinfo", file.getLong("id"));
            }
            data.add(entry);
        }
        return result(data);
    }

    /**
     * Ends each file named by "adjfileinfo" on its "bsled". A file not stored fails. Entries are
     * keyed by "salaryfileid".
     */
    public Map<String, Object> unableAdjFile(String uuid, boolean endOperate, List<Map<String, Object>> files) {
        List<Map<String, Object>> data = new ArrayList<>(files.size());
        for (Map<String, Object> fileMap : files) {
            Object fileId = fileMap.get("adjfileinfo");
            Map<String, Object> entry = entry("salaryfileid", fileId);
            DynamicObject file = adjFileHelper.loadSingle(fileId);
            if (file == null) {
                fail(entry, ResManager.loadKDString("定调薪档案不存在：", "AdjFileInfoServiceHelper_1",
                        "swc-hcdm-business", new Object[0]) + fileId);
            } else {
                file.set("bsled", (Date) fileMap.get("bsled"));
                adjFileHelper.save(new DynamicObject[]{file});
            }
            data.add(entry);
        }
        return result(data);
    }

    private static Map<String, Object> entry(String key, Object value) {
        Map<String, Object> entry = new HashMap<>(4);
        entry.put(key, value);
        entry.put("success", Boolean.TRUE);
        return entry;
    }

    private static void fail(Map<String, Object> entry, String errorMsg) {
        entry.put("success", Boolean.FALSE);
        entry.put("errormsg", errorMsg);
    }

    private static Map<String, Object> result(List<Map<String, Object>> data) {
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", data.stream().allMatch(entry -> Boolean.TRUE.equals(entry.get("success"))));
        result.put("data", data);
        return result;
    }
}

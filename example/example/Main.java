/*
 * The one start of the example: it does the host's part. It reads a JSON input (store: entity
 * name to rows; args: the job's arguments; print: the entities whose rows to show afterwards),
 * loads the rows into the in-memory store, calls the job's entry as the host would, and prints the
 * result and the rows. Usage: Main JOB input.json
 */
package example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import kd.bos.orm.MemoryStore;
import kd.swc.hcdm.business.candidatesetsalaryappl.syncfile.log.SyncAdjFileLogInfo;
import kd.swc.hcdm.business.enums.AdjImportAnnotationType;

public class Main {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: Main JOB input.json");
            System.exit(2);
        }
        JSONObject input = JSON.parseObject(Files.readString(Path.of(args[1])));
        JSONObject store = input.getJSONObject("store");
        if (store != null) {
            for (String entity : store.keySet()) {
                MemoryStore.load(entity, (List<Map<String, Object>>) (List<?>) store.getJSONArray(entity));
            }
        }
        JSONObject jobArgs = input.containsKey("args") ? input.getJSONObject("args") : new JSONObject();
        Object result = run(Integer.parseInt(args[0]), jobArgs);
        System.out.println("result: " + JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect));
        JSONArray print = input.getJSONArray("print");
        if (print != null) {
            for (Object entity : print) {
                System.out.println(entity + ":");
                MemoryStore.rows((String) entity).forEach(row -> System.out.println("  " + row));
            }
        }
    }

    private static Object run(int job, JSONObject args) throws Exception {
        switch (job) {
            case 16:
                SyncAdjFileLogInfo logInfo = new SyncAdjFileLogInfo();
                logInfo.setUniqueCode(args.getString("uniqueCode"));
                logInfo.log(args.getBooleanValue("success"), args.getString("errorCode"), args.getString("errorMsg"));
                return logInfo;
            case 17:
                return AdjImportAnnotationType.getDisplayNameByCode(args.getString("code"));
            default:
                throw new IllegalArgumentException("no job " + job);
        }
    }
}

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
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.context.RequestContext;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.exception.KDBizException;
import kd.bos.service.IBaseDataService;
import kd.bos.orm.MemoryStore;
import kd.swc.hcdm.business.candidatesetsalaryappl.syncfile.log.SyncAdjFileLogInfo;
import kd.swc.hcdm.business.cloudcolla.adjsalfile.AdjSalFileCloudCollaExecutePlugin;
import kd.hr.hbp.common.init.InitInParam;
import kd.sdk.swc.hcdm.common.stdtab.GradeRankKey;
import kd.sdk.swc.hcdm.common.stdtab.SimpleMatchParam;
import kd.sdk.swc.hcdm.common.stdtab.SimpleStdRangeMatchParam;
import kd.sdk.swc.hcdm.common.stdtab.StdMatchParamWithDepEmp;
import kd.sdk.swc.hcdm.common.stdtab.StdSimpleMatchResult;
import kd.hr.hbp.common.init.InitOutParam;
import kd.swc.hcdm.business.enums.AdjImportAnnotationType;
import kd.swc.hcdm.business.imports.builder.AdjFileSXSSFWorkbookBuilder;
import kd.swc.hcdm.business.init.HCDMInitServiceHelper;
import kd.swc.hcdm.business.matchprop.SalaryStdMatchManager;
import kd.swc.hcdm.business.task.DecAdjApprRankUpdateTask;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPushResult;
import kd.swc.hcdm.business.salaryadjsync.impl.SalaryAdjSyncDeletePusher;
import kd.swc.hcdm.business.salaryadjsync.impl.SalaryAdjSyncPushEventServiceImpl;
import kd.swc.hcdm.business.salaryadjsync.impl.SalaryAdjSyncPushSyncDetailServiceImpl;
import kd.swc.hcdm.business.salaryadjsync.impl.SalaryAdjSyncPushSyncRecordServiceImpl;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.vo.CollaRuleExecuteContext;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Every job reads and writes the rows that main loads before calling run, and the print step runs
 * after the job, so the rows it shows include whatever the job changed.
 */
public class Main {

    /**
     * The order is fixed: load the store, build the job's arguments, run the job, print its
     * result, then print the requested entities' rows.
     */
    public static void main(String[] args) throws Exception {
        // POI logs through log4j; without a log4j backend its simple logger is used.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        // Two arguments are required, the job number and the input path; a third, the workbook
        // path, is optional.
        if (args.length < 2) {
            System.err.println("usage: Main JOB input.json");
            System.exit(2);
        }
        JSONObject input = JSON.parseObject(Files.readString(Path.of(args[1])));
        // "store" holds the rows, or names another input file whose rows to load.
        Object storeSpec = input.get("store");
        // When "store" is a string it is read as a path, and that file's own "store" object is
        // used. When it is an object it is used as it stands. Any other type fails the cast.
        JSONObject store = storeSpec instanceof String
                ? JSON.parseObject(Files.readString(Path.of((String) storeSpec))).getJSONObject("store") : (JSONObject) storeSpec;
        // An input without "store" loads nothing, and the job runs against an empty store.
        if (store != null) {
            for (String entity : store.keySet()) {
                // The double cast passes the JSON array of row objects as a list of maps without
                // copying it.
                MemoryStore.load(entity, (List<Map<String, Object>>) (List<?>) store.getJSONArray(entity));
            }
        }
        // When "args" is absent an empty object is used, so the put below always has a target.
        JSONObject jobArgs = input.containsKey("args") ? input.getJSONObject("args") : new JSONObject();
        // Job 13 writes its workbook to the path given after the input.
        jobArgs.put("out", args.length > 2 ? args[2] : "template.xlsx");
        // A job number that is not an integer fails in parseInt; an unknown number fails in run.
        Object result = run(Integer.parseInt(args[0]), jobArgs);
        // DisableCircularReferenceDetect writes repeated objects in full instead of as fastjson
        // "$ref" links. WriteMapNullValue keeps entries whose value is null, such as a null
        // message from describe.
        System.out.println("result: " + JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteMapNullValue));
        JSONArray print = input.getJSONArray("print");
        if (print != null) {
            for (Object entity : print) {
                System.out.println(entity + ":");
                // Each entry of "print" must be a string entity name; its rows are read after the
                // job has run.
                MemoryStore.rows((String) entity).forEach(row -> System.out.println("  " + compact(row)));
            }
        }
    }

    /** A row's set values, references shown by id. */
    private static Map<String, Object> compact(DynamicObject row) {
        // A LinkedHashMap keeps the fields in the order that getValues gives them.
        Map<String, Object> values = new LinkedHashMap<>();
        row.getValues().forEach((name, value) -> {
            // A referenced row is shown by its id only, so whole referenced rows are not printed
            // inside each other.
            if (value instanceof DynamicObject) {
                values.put(name, ((DynamicObject) value).getLong("id"));
            } else if (value instanceof DynamicObjectCollection) {
                // Entry collections are compacted row by row, using the same rules recursively.
                List<Object> rows = new ArrayList<>();
                ((DynamicObjectCollection) value).forEach(entry -> rows.add(compact(entry)));
                values.put(name, rows);
            } else if (value != null) {
                // Dates print as yyyy-MM-dd, so their time of day is not shown.
                values.put(name, value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format(value) : value);
            }
        });
        return values;
    }

    private static List<Long> ids(JSONObject args, String key) {
        // The key must hold a JSON array; each element is converted to Long.
        return args.getJSONArray(key).toJavaList(Long.class);
    }

    /**
     * Turns a push result into a plain map for printing: its ids, its message as text, and one
     * status line per sync detail.
     */
    private static Map<String, Object> describe(SalaryAdjSyncPushResult result) {
        Map<String, Object> described = new LinkedHashMap<>();
        described.put("ids", result.getIds());
        // A null message stays null and is still printed, because main writes null map values.
        described.put("message", result.getMessage() == null ? null : result.getMessage().toString());
        Map<Long, String> details = new LinkedHashMap<>();
        // Each line is the status, followed by a space and the error message when there is one;
        // for example, status "B" with errormsg "no file" gives "B no file", and without errormsg
        // just "B".
        result.getSyncDetails().forEach((id, detail) -> details.put(id, detail.getString("status")
                + (detail.getString("errormsg") == null ? "" : " " + detail.getString("errormsg"))));
        described.put("detailStatus", details);
        return described;
    }

    /**
     * The collaboration engine's part: the incoming file assembled from the task, the task and its
     * change category in the execute context, then afterAssembleData and, for job 6, execute on the
     * same plug-in.
     */
    private static Object collaborate(boolean execute, JSONObject args) {
        // The incoming file is built from args.file as an hcdm_adjfileinfo row. The plug-in
        // receives this same object, so compacting it afterwards shows what assembly set on it.
        DynamicObject file = MemoryStore.fromMap(MemoryStore.type("hcdm_adjfileinfo"), args.getJSONObject("file"));
        Map<String, Object> msgEntity = new HashMap<>();
        // The change category goes into the message entity as a reference row of hpfs_chgcategory
        // with the given id.
        msgEntity.put("chgCategory", MemoryStore.reference("hpfs_chgcategory", args.getLongValue("chgCategory")));
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("flowType", args.getString("flowType"));
        // The execute context starts with an empty, mutable warning list; it is read back at the
        // end of this method.
        commonParams.put("executeInfo", new CollaRuleExecuteContext("hpfs_collataskcenter", args.getLong("taskCenterId"),
                msgEntity, new ArrayList<>()));
        Map<String, Object> fieldRuleResult = new HashMap<>();
        // The list is mutable and holds the single file, filed under the entity name that is also
        // passed as the last argument below.
        fieldRuleResult.put("hcdm_adjfileinfo", new ArrayList<>(List.of(file)));
        Map<String, Object> ruleEngineData = args.getJSONObject("ruleEngineData");
        AdjSalFileCloudCollaExecutePlugin plugin = new AdjSalFileCloudCollaExecutePlugin();
        Map<String, Object> result = new LinkedHashMap<>();
        try {
            // If afterAssembleData throws a KDBizException, neither the assembled file nor execute
            // is reached; only the error and the warnings are returned.
            result.put("assembleMessages", plugin.afterAssembleData(new HashMap<>(), fieldRuleResult, new HashMap<>(),
                    commonParams, ruleEngineData, "hcdm_adjfileinfo"));
            result.put("assembledFile", compact(file));
            // Only job 6 calls execute, on the same plug-in instance and only after assembly has
            // succeeded.
            if (execute) {
                result.put("executeMessages", plugin.execute(new ArrayList<>(), ruleEngineData));
            }
        } catch (KDBizException e) {
            result.put("error", e.getMessage());
        }
        // Warnings are read in every case, including after an error, from the context object that
        // was handed to the plug-in.
        result.put("warnings", ((CollaRuleExecuteContext) commonParams.get("executeInfo")).getWarnMsgs());
        return result;
    }

    /**
     * The import-template download's part: the decide-salary template (form hcdm_decidesalary)
     * gets every reference sheet, the adjustment-file template the org, country, structure, staff
     * group and admin org sheets. The workbook is written to args.out.
     */
    private static Object writeTemplate(JSONObject args) throws Exception {
        // The org and user must be set on the request context before the builder reads any base
        // data.
        RequestContext.get().setOrgId(args.getLongValue("orgId"));
        RequestContext.get().setCurrUserId(args.getLongValue("userId"));
        IBaseDataService baseData = new IBaseDataService.ByCreateOrg();
        // Only the form id hcdm_decidesalary selects the decide-salary explanation and its extra
        // sheets; any other form id, or a null one, gets the adjustment-file explanation.
        boolean decide = "hcdm_decidesalary".equals(args.getString("formId"));
        AdjFileSXSSFWorkbookBuilder builder = AdjFileSXSSFWorkbookBuilder.newInstance()
                .prepareExportData("hcdm", args.getString("formId"), args.getString("templateId"), null, null)
                .prepareExportExplain(args.getString("title"),
                        decide ? AdjFileSXSSFWorkbookBuilder.buildDecideSalaryImportInfoMsg()
                                : AdjFileSXSSFWorkbookBuilder.buildAdjFileInfoImportInfoMsg(),
                        decide ? AdjFileSXSSFWorkbookBuilder.getDecideSalaryImportInfoEntryArray()
                                : AdjFileSXSSFWorkbookBuilder.getAdjFileInfoImportInfoEntryArray(),
                        args.getIntValue("rowEntryNum"));
        // The three decide-only sheets are prepared before the five shared sheets below, and this
        // fixes their order in the workbook.
        if (decide) {
            builder.prepareExportStdScmHis(baseData, AdjFileSXSSFWorkbookBuilder.propertie("薪酬体系历史版本",
                            new String[]{"number", "name", "entryentity", "entryentity.salarystandard.name", "coefficienttab.name",
                                    "datastatus", "bsed", "bsled"},
                            new String[]{"薪酬体系编码", "薪酬体系名称", "薪酬标准表", "薪酬系数表", "数据状态", "生效日期", "失效日期"}))
                    .prepareExportGradeAndRank(baseData, AdjFileSXSSFWorkbookBuilder.propertie("薪等薪档",
                            new String[]{"number", "name", "entryentity", "entryentity.salarystandard"},
                            new String[]{"薪酬体系编码", "薪酬体系名称", "薪酬标准表", "薪等", "薪档"}))
                    .prepareExportSalaryStdItem(baseData, "hsbs_standarditem", AdjFileSXSSFWorkbookBuilder.propertie("hsbs_standarditem"));
        }
        builder.prepareExportBusinessOrg(baseData, "bos_org", AdjFileSXSSFWorkbookBuilder.propertie("bos_org"))
                .prepareExportCountry(baseData, "bd_country", AdjFileSXSSFWorkbookBuilder.propertie("bd_country"))
                .prepareExportStdScm(baseData, "hcdm_stdscm")
                .prepareExportDepemp(baseData, "hcdm_empgroup", AdjFileSXSSFWorkbookBuilder.propertie("hcdm_empgroup"))
                .prepareExportAdminOrg(baseData, "haos_adminorghr", AdjFileSXSSFWorkbookBuilder.propertie("haos_adminorghr"));
        // The workbook is written and then disposed. Dispose runs in finally, so its temporary
        // files are removed even when writing fails.
        SXSSFWorkbook workbook = builder.build();
        try (OutputStream out = Files.newOutputStream(Path.of(args.getString("out")))) {
            workbook.write(out);
        } finally {
            workbook.dispose();
        }
        // Read back with POI: each sheet with its rows' texts.
        Map<String, List<String>> sheets = new LinkedHashMap<>();
        DataFormatter formatter = new DataFormatter();
        // The file just written is read back from disk, so the result shows what a user would
        // open.
        try (XSSFWorkbook written = new XSSFWorkbook(Files.newInputStream(Path.of(args.getString("out"))))) {
            written.forEach(sheet -> {
                List<String> rows = new ArrayList<>();
                sheet.forEach(row -> {
                    List<String> cells = new ArrayList<>();
                    row.forEach(cell -> cells.add(formatter.formatCellValue(cell)));
                    // Cells are joined with " | ", line breaks become spaces, and trailing
                    // separators left by empty cells are removed; for example, cells "a", "b", "",
                    // "" give "a | b".
                    rows.add(String.join(" | ", cells).replace("\n", " ").replaceAll("( \\| )+$", ""));
                });
                // Sheets are keyed by name, in the workbook's order.
                sheets.put(sheet.getSheetName(), rows);
            });
        }
        return sheets;
    }

    /**
     * The init framework's part: the current user is args.userId; each row comes as a query row
     * whose select fields are its columns, keyed by its mid.
     */
    private static Object initRecords(JSONObject args) {
        // The user is set first, before any init row is saved.
        RequestContext.get().setCurrUserId(args.getLongValue("userId"));
        Map<Long, DynamicObject> dataMap = new LinkedHashMap<>();
        for (Object item : args.getJSONArray("rows")) {
            JSONObject row = (JSONObject) item;
            JSONObject values = row.getJSONObject("values");
            List<QuerySelectField> fields = new ArrayList<>();
            // The select fields are exactly the keys of the row's values, so the query row's type
            // has one property per given value and set below accepts each one.
            values.keySet().forEach(alias -> fields.add(new QuerySelectField(alias)));
            DynamicObject data = new DynamicObject(new QueryEntityType("init", fields));
            values.forEach(data::set);
            // Rows are keyed by mid; a later row with the same mid replaces an earlier one.
            dataMap.put(row.getLong("mid"), data);
        }
        Map<Long, Long> depempIds = new HashMap<>();
        // JSON object keys are strings, so each mid is parsed to Long; each id must be a number.
        args.getJSONObject("depempIds").forEach((mid, id) -> depempIds.put(Long.valueOf(mid), ((Number) id).longValue()));
        // The helper reports into this out parameter; only its success messages are returned.
        InitOutParam out = new InitOutParam();
        HCDMInitServiceHelper.saveInitInfo(HCDMInitServiceHelper.convertEntitys(dataMap), depempIds, out,
                new InitInParam(args.getString("batchNumber")));
        return out.getSuccessMsgs();
    }

    /**
     * Maps each job number to one call of the business code; its return value is what main prints.
     */
    private static Object run(int job, JSONObject args) throws Exception {
        switch (job) {
            case 1:
                // Ids come as numbers (event ids) or as strings (event values).
                List<Object> events = new ArrayList<>();
                // Numbers are normalized to Long, and strings are passed on unchanged, so a mixed
                // list is kept as it is.
                args.getJSONArray("events").forEach(e -> events.add(e instanceof Number ? (Object) ((Number) e).longValue() : e));
                return describe(new SalaryAdjSyncPushEventServiceImpl(events, args.getBooleanValue("isTrigger")).pushSyncData());
            case 2:
                return describe(new SalaryAdjSyncPushSyncRecordServiceImpl(ids(args, "records")).pushSyncData());
            case 3:
                return describe(new SalaryAdjSyncPushSyncDetailServiceImpl(args.getLong("record"), null,
                        args.getString("syncType")).pushSyncData());
            case 4:
                DynamicObject syncRecord = new SWCDataServiceHelper("hcdm_adjsalsyn").queryOne(null, args.getLong("record"));
                return describe(new SalaryAdjSyncDeletePusher().push(syncRecord, ids(args, "details")));
            case 5:
            case 6:
                // Jobs 5 and 6 share the same setup; only job 6 goes on to call execute.
                return collaborate(job == 6, args);
            case 7:
                Map<Long, Object> byFile = new LinkedHashMap<>();
                Map<Long, Object> byScm = new LinkedHashMap<>();
                SalaryStdMatchManager fileManager = new SalaryStdMatchManager();
                for (Long fileId : ids(args, "files")) {
                    // Each file is matched twice: once by its own standard table, and once against
                    // the structure version args.stdScmHis.
                    byFile.put(fileId, fileManager.matchStdTable(fileId));
                    byScm.put(fileId, fileManager.matchStdTableByStdScm(fileId, args.getLong("stdScmHis")));
                }
                return Map.of("matchStdTable", byFile, "matchStdTableByStdScm", byScm);
            case 8:
                return new SalaryStdMatchManager().batchMatchStdTableWithAdjFile(
                        args.getObject("fileToItem", new TypeReference<Map<Long, List<Long>>>() { }));
            case 9:
                Map<Long, DynamicObject> candidates = new LinkedHashMap<>();
                // Candidate ids arrive as JSON keys and are parsed to Long; each row becomes an
                // hcdm_candsetsalappl row.
                args.getJSONObject("candidates").forEach((id, row) -> candidates.put(Long.valueOf(id),
                        MemoryStore.fromMap(MemoryStore.type("hcdm_candsetsalappl"), (JSONObject) row)));
                return new SalaryStdMatchManager().batchMatchStdTableForCandidate(
                        args.getObject("candidateToItem", new TypeReference<Map<Long, List<Long>>>() { }),
                        args.getObject("candidateStructure", new TypeReference<Map<Long, Long>>() { }),
                        args.getObject("candidateStdScm", new TypeReference<Map<Long, Long>>() { }), candidates);
            case 10:
                return new SalaryStdMatchManager().batchMatchStdTableWithDepEmp(
                        args.getJSONArray("depEmpParams").toJavaList(StdMatchParamWithDepEmp.class));
            case 11:
                Map<String, StdSimpleMatchResult> simpleResults = new LinkedHashMap<>();
                // simpleResults is passed in empty and returned alongside, so whatever the call
                // puts into it is shown next to the returned ranges.
                Map<Long, List<GradeRankKey>> ranges = new SalaryStdMatchManager().assembleGradeAndRankByConfProp(
                        args.getJSONArray("simpleParams").toJavaList(SimpleMatchParam.class), simpleResults,
                        new HashSet<>(ids(args, "stdIds")));
                return Map.of("gradeRankByTable", ranges, "results", simpleResults);
            case 12:
                return new SalaryStdMatchManager().matchRangeWithStdTableId(
                        args.getJSONArray("rangeParams").toJavaList(SimpleStdRangeMatchParam.class));
            case 13:
                return writeTemplate(args);
            case 14:
                return initRecords(args);
            case 15:
                DecAdjApprRankUpdateTask task = new DecAdjApprRankUpdateTask();
                // The task id must be set before execute runs.
                task.setTaskId(args.getString("taskId"));
                task.execute(RequestContext.get(), new HashMap<>());
                return "task " + args.getString("taskId") + " ran";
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

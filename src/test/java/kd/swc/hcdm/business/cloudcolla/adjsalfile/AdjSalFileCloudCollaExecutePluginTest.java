/*
 * Tests the collaboration plugin for salary adjustment files and its handler factory against a
 * MemoryStore that is rebuilt before each test. Flow type "1" brings a file in: afterAssembleData
 * copies task values onto the incoming file, and execute saves that file and ends the older one.
 * Flow type "2" sends a file out: it ends the current file on the incoming file's start date. Each
 * test builds an incoming file, runs assemble and then, where needed, execute.
 */
package kd.swc.hcdm.business.cloudcolla.adjsalfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.MemoryStore;
import kd.swc.hcdm.business.cloudcolla.adjsalfile.handler.CollaAdjSalFileHandlerFactory;
import kd.swc.hsbp.common.vo.CollaRuleExecuteContext;

class AdjSalFileCloudCollaExecutePluginTest {

    /**
     * Passed both to afterAssembleData and to execute. The four field rules are empty, and the
     * flag for entering a new file is "true".
     */
    private static final Map<String, Object> RULES = Map.of("hcdm_adjfileinfo.org", "", "hcdm_adjfileinfo.country", "",
            "hcdm_adjfileinfo.stdscm", "", "hcdm_adjfileinfo.bsed", "", "hcdm_adjfileinfo_isinputnewfile", "true");

    @BeforeEach
    void loadStore() {
        // Cleared first so that files a test adds, such as those in status "D" or "A", do not leak
        // into the next test.
        MemoryStore.clear();
        // Categories 601 and 602 differ only in chgevent. commonParams uses 601 unless told
        // otherwise, and flowOutBranches shows that 602 makes the flow-out handler assemble
        // nothing.
        MemoryStore.load("hpfs_chgcategory", List.of(Map.of("id", 601, "chgevent", 1030), Map.of("id", 602, "chgevent", 1010)));
        MemoryStore.load("hrpi_person", List.of(Map.of("id", 901, "name", "张三", "number", "P901")));
        MemoryStore.load("hrpi_employee", List.of(Map.of("id", 201, "boid", 201)));
        MemoryStore.load("hrpi_depemp", List.of(Map.of("id", 801, "boid", 801, "isprimary", true),
                Map.of("id", 802, "boid", 802, "isprimary", true)));
        // Task 701 is flow type "2" on employment 801 and task 702 is flow type "1" on employment
        // 802. Both belong to person 901 and employee 201.
        MemoryStore.load("hpfs_collataskcenter", List.of(task(701, "2", 801), task(702, "1", 802)));
        // The only file at the start is 1001: on employment 801, status "C", start 2025-01-01.
        MemoryStore.load("hcdm_adjfileinfo", List.of(file(1001, 801, "C")));
    }

    /**
     * The dutyworkrole 82 and orgteam 62 set here are the values job5 expects to reach the file's
     * position and adminorg.
     */
    private static Map<String, Object> task(long id, String flowType, long depEmp) {
        return Map.of("id", id, "orgmsgrecvcenter", 650, "flowtype", flowType, "enable", "1", "person", 901,
                "depemp", depEmp, "employee", 201, "dutyworkrole", 82, "orgteam", 62);
    }

    /**
     * Map.of takes at most ten key-value pairs, so the eleventh field, bsed, is added to a mutable
     * copy. The file number is "F" plus the id, which gives the F1002 in the rejection message.
     */
    private static Map<String, Object> file(long id, long depEmp, String status) {
        Map<String, Object> file = new HashMap<>(Map.of("id", id, "number", "F" + id, "depemp", depEmp, "employee", 201,
                "org", 51, "country", 86, "stdscm", 71, "type", "0", "status", status, "iscurrentversion", "1"));
        file.put("bsed", "2025-01-01");
        return file;
    }

    /**
     * Gives the plugin the flow type and an execute context for the task. The context carries the
     * change category looked up from the store and collects warnings, which flowOutBranches reads
     * through getWarnMsgs.
     */
    private static Map<String, Object> commonParams(String flowType, long taskId, long chgCategory) {
        Map<String, Object> msgEntity = Map.of("chgCategory", MemoryStore.reference("hpfs_chgcategory", chgCategory));
        return new HashMap<>(Map.of("flowType", flowType,
                "executeInfo", new CollaRuleExecuteContext("hpfs_collataskcenter", taskId, msgEntity, new ArrayList<>())));
    }

    /**
     * An unsaved file with the same org, country, scheme and type as file 1001 but a later start,
     * 2027-01-01. That date is the one the outgoing file must end on.
     */
    private static DynamicObject incoming() {
        return MemoryStore.fromMap(MemoryStore.type("hcdm_adjfileinfo"),
                Map.of("org", 51, "country", 86, "stdscm", 71, "type", "0", "bsed", "2027-01-01"));
    }

    /**
     * Runs afterAssembleData with the file as the only hcdm_adjfileinfo result and category 601,
     * then returns the plugin so that a test can go on to call execute.
     */
    private static AdjSalFileCloudCollaExecutePlugin assemble(String flowType, long taskId, DynamicObject file) {
        AdjSalFileCloudCollaExecutePlugin plugin = new AdjSalFileCloudCollaExecutePlugin();
        Map<String, Object> fieldRuleResult = Map.of("hcdm_adjfileinfo", List.of(file));
        plugin.afterAssembleData(new HashMap<>(), fieldRuleResult, new HashMap<>(), commonParams(flowType, taskId, 601),
                RULES, "hcdm_adjfileinfo");
        return plugin;
    }

    @Test
    void job5FlowInFillsTheIncomingFileFromTheTask() {
        DynamicObject file = incoming();
        // Task 702 supplies employment 802, position 82 from dutyworkrole, and admin org 62 from
        // orgteam.
        assemble("1", 702, file);
        assertEquals(802, file.getLong("depemp.id"));
        assertEquals(82, file.getLong("position.id"));
        assertEquals(62, file.getLong("adminorg.id"));
    }

    @Test
    void job6FlowOutEndsTheOutgoingFileOnTheIncomingStart() {
        // Flow out on task 701 returns no messages and ends file 1001 on the incoming start,
        // 2027-01-01.
        List<String> messages = assemble("2", 701, incoming()).execute(new ArrayList<>(), RULES);
        assertNull(messages);
        assertEquals("2027-01-01", new SimpleDateFormat("yyyy-MM-dd")
                .format(MemoryStore.reference("hcdm_adjfileinfo", 1001).getDate("bsled")));
    }

    @Test
    void job6FlowInSavesTheIncomingFileAndEndsTheOlderOne() {
        // Flow in should leave two files: 1001, now ended, and the saved incoming file with
        // employment 802 and datasource "8".
        assemble("1", 702, incoming()).execute(new ArrayList<>(), RULES);
        List<DynamicObject> files = MemoryStore.rows("hcdm_adjfileinfo");
        assertEquals(2, files.size());
        assertEquals(802, files.get(1).getLong("depemp.id"));
        assertEquals("8", files.get(1).getString("datasource"));
        assertTrue(MemoryStore.reference("hcdm_adjfileinfo", 1001).getDate("bsled") != null);
    }

    @Test
    void flowOutBranches() {
        // Category 602 with flow type "2" must give an empty result rather than null.
        Map<String, Object> otherEvent = commonParams("2", 701, 602);
        assertTrue(CollaAdjSalFileHandlerFactory.create("2")
                .assembleData(incoming(), null, null, null, otherEvent, RULES).isEmpty());
        // With file 1001 in status "D", the handler returns null and adds exactly one warning to
        // the context.
        MemoryStore.load("hcdm_adjfileinfo", List.of(file(1001, 801, "D")));
        Map<String, Object> expired = commonParams("2", 701, 601);
        assertNull(CollaAdjSalFileHandlerFactory.create("2").assembleData(incoming(), null, null, null, expired, RULES));
        assertEquals(1, ((CollaRuleExecuteContext) expired.get("executeInfo")).getWarnMsgs().size());
        // With no file left on employment 801, there is nothing to end, so flow out throws
        // KDBizException.
        MemoryStore.delete("hcdm_adjfileinfo", List.of(1001L));
        assertThrows(KDBizException.class, () -> CollaAdjSalFileHandlerFactory.create("2")
                .assembleData(incoming(), null, null, null, commonParams("2", 701, 601), RULES));
    }

    @Test
    void flowInRejectsAnExistingFileInStatusA() {
        // A file in status "A" on the incoming employment 802 makes assemble throw. The message
        // names the person as name(number) and the file by its number.
        MemoryStore.load("hcdm_adjfileinfo", List.of(file(1002, 802, "A")));
        KDBizException e = assertThrows(KDBizException.class, () -> assemble("1", 702, incoming()));
        assertEquals("张三(P901)的定调薪档案(F1002)不是已审核，无法进行协作。", e.getMessage());
    }
}

/*
 * Runs the rank update task as scheduler task 7, which ties job 5 to schedule 6, over salary
 * standards, bills and approval person rows held in the in-memory store. Each test checks which
 * rank and prerank values in the person entries were cleared and whether the job and schedule were
 * disabled afterwards. Clearing is judged per standard item by that item's itemisusesalaryrank
 * flag.
 */
package kd.swc.hcdm.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;

class DecAdjApprRankUpdateTaskTest {

    @BeforeEach
    void loadStore() {
        MemoryStore.clear();
        MemoryStore.load("sch_job", List.of(Map.of("id", 5, "enable", "1")));
        MemoryStore.load("sch_schedule", List.of(Map.of("id", 6, "enable", "1")));
        MemoryStore.load("sch_task", List.of(Map.of("id", 7, "job", 5, "schedule", 6)));
    }

    /**
     * Task id 7 is the sch_task row that points at job 5 and schedule 6, the rows whose enable
     * flag the tests read.
     */
    private static void run() {
        DecAdjApprRankUpdateTask task = new DecAdjApprRankUpdateTask();
        task.setTaskId("7");
        task.execute(RequestContext.get(), new HashMap<>());
    }

    /**
     * Each entry uses standard 41 for both the current and the previous side, with rank 91 and
     * prerank 92.
     */
    private static Map<String, Object> entry(long item) {
        return Map.of("salarystd", 41, "standarditem", item, "presalarystd", 41, "rank", 91, "prerank", 92);
    }

    private static DynamicObjectCollection entries(long personId) {
        return MemoryStore.reference("hcdm_adjapprperson", personId).getDynamicObjectCollection("entryentity");
    }

    @Test
    void job15ClearsRanksWhereTheItemUsesNoneThenDisablesItself() {
        MemoryStore.load("hcdm_salarystandard", List.of(Map.of("id", 41, "salarystditem", List.of(
                Map.of("standarditem", 301, "itemisusesalaryrank", 1), Map.of("standarditem", 302, "itemisusesalaryrank", 0)))));
        MemoryStore.load("hcdm_adjapprbill", List.of(Map.of("id", 61, "attributiontype", "1"), Map.of("id", 62, "attributiontype", "2")));
        // Person 71 sits on bill 61 (attributiontype 1) and person 72 on bill 62 (attributiontype
        // 2). Each person holds one entry for item 301, whose flag is 1, and one for item 302,
        // whose flag is 0.
        MemoryStore.load("hcdm_adjapprperson", List.of(Map.of("id", 71, "adjapprbill", 61, "entryentity", List.of(entry(301), entry(302))),
                Map.of("id", 72, "adjapprbill", 62, "entryentity", List.of(entry(301), entry(302)))));
        run();
        DynamicObject decKept = entries(71).get(0);
        DynamicObject decCleared = entries(71).get(1);
        DynamicObject adjCleared = entries(72).get(1);
        // For item 302, bill 61 loses only rank while bill 62 loses both rank and prerank. Item
        // 301 keeps its values on either bill.
        assertEquals(91, decKept.getLong("rank.id"));
        assertNull(decCleared.get("rank"));
        assertEquals(92, decCleared.getLong("prerank.id"));
        assertNull(adjCleared.get("rank"));
        assertNull(adjCleared.get("prerank"));
        assertEquals(92, entries(72).get(0).getLong("prerank.id"));
        assertEquals("0", MemoryStore.reference("sch_job", 5).getString("enable"));
        assertEquals("0", MemoryStore.reference("sch_schedule", 6).getString("enable"));
    }

    @Test
    void job15ClearsPrerankByTheItemOfTheOriginalTable() {
        MemoryStore.load("hcdm_salarystandard", List.of(
                Map.of("id", 41, "salarystditem", List.of(Map.of("standarditem", 302, "itemisusesalaryrank", 0))),
                Map.of("id", 44, "salarystditem", List.of(Map.of("standarditem", 302, "itemisusesalaryrank", 1)))));
        MemoryStore.load("hcdm_adjapprbill", List.of(Map.of("id", 62, "attributiontype", "2")));
        // The two entries swap standards 41 and 44, so item 302 uses ranks on one side only. Rank
        // is judged by salarystd and prerank by presalarystd: entry 0 loses rank, entry 1 loses
        // prerank.
        MemoryStore.load("hcdm_adjapprperson", List.of(Map.of("id", 72, "adjapprbill", 62, "entryentity", List.of(
                Map.of("salarystd", 41, "standarditem", 302, "presalarystd", 44, "rank", 91, "prerank", 92),
                Map.of("salarystd", 44, "standarditem", 302, "presalarystd", 41, "rank", 91, "prerank", 92)))));
        run();
        assertNull(entries(72).get(0).get("rank"));
        assertEquals(92, entries(72).get(0).getLong("prerank.id"));
        assertEquals(91, entries(72).get(1).getLong("rank.id"));
        assertNull(entries(72).get(1).get("prerank"));
    }

    @Test
    void withoutApprovalPersonsTheTaskStaysEnabled() {
        // With no approval persons loaded, the run leaves job 5 enabled.
        run();
        assertEquals("1", MemoryStore.reference("sch_job", 5).getString("enable"));
    }
}

/*
 * Before each test, loads the "store" object of example/data/match.json into MemoryStore, one
 * entity per key. The tests then cover each matching entry point of SalaryStdMatchManager: by one
 * file, by a batch of files, for candidates, per employment, ranges by configured property values,
 * and ranges by table id.
 */
package kd.swc.hcdm.business.matchprop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.sdk.swc.hcdm.common.stdtab.GradeRankKey;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStdMatchResultNew;
import kd.sdk.swc.hcdm.common.stdtab.SimpleMatchParam;
import kd.sdk.swc.hcdm.common.stdtab.SimpleStdRangeMatchParam;
import kd.sdk.swc.hcdm.common.stdtab.SimpleStdRangeMatchResult;
import kd.sdk.swc.hcdm.common.stdtab.StdMatchParamWithDepEmp;
import kd.sdk.swc.hcdm.common.stdtab.StdSimpleMatchResult;
import kd.sdk.swc.hcdm.common.stdtab.StdTabNotFoundType;

/** Runs on the example's input: table 41 (current version 42) has a row per admin org, 61 → grade P1, 62 → grade P2. */
class SalaryStdMatchManagerTest {

    /**
     * The manager needs no setup, and JUnit makes a new one for each test.
     */
    private final SalaryStdMatchManager manager = new SalaryStdMatchManager();

    @BeforeEach
    @SuppressWarnings("unchecked")
    void loadStore() throws Exception {
        MemoryStore.clear();
        JSONObject store = JSON.parseObject(Files.readString(Path.of("example/data/match.json"))).getJSONObject("store");
        // The JSON array is cast through List<?> to a list of maps, since each fastjson JSONObject
        // element is a Map<String, Object>.
        store.keySet().forEach(entity -> MemoryStore.load(entity, (List<Map<String, Object>>) (List<?>) store.getJSONArray(entity)));
    }

    @Test
    void job7ReturnsNullForAFileWithAStructureSchemeAndMatchesByAGivenScheme() {
        // File 1001 gives null when matched on its own, but a result when a scheme id, here 0, is
        // passed in.
        assertNull(manager.matchStdTable(1001L));
        assertNotNull(manager.matchStdTable(1002L));
        assertNotNull(manager.matchStdTableByStdScm(1001L, 0L));
    }

    @Test
    void job8FilesInDifferentOrgsGetDifferentRowsOfTheCurrentVersion() {
        // File 9999 is absent from the store but still gets an entry, so one missing file does not
        // stop the batch.
        Map<Long, Map<Long, SalaryStdMatchResultNew>> result = manager.batchMatchStdTableWithAdjFile(
                Map.of(1001L, List.of(301L, 302L, 303L), 1002L, List.of(301L, 304L), 1003L, List.of(301L), 9999L, List.of(301L)));
        // Item 301 on file 1001 matches version 42, grade 4201 with ranks 4211 and 4212, rank 4212
        // (the last of the range) and coefficient version 2101.
        SalaryStdMatchResultNew highest = result.get(1001L).get(301L);
        assertEquals(42L, highest.getStdTableVid());
        assertEquals(Map.of(4201L, List.of(4211L, 4212L)), highest.getRangeData());
        assertEquals(4201L, highest.getGradeId());
        assertEquals(4212L, highest.getRankId());
        assertEquals(2101L, highest.getCoefficientVid());
        // Item 302 gets a grade with an empty rank list, so its rank id is null.
        SalaryStdMatchResultNew withoutRank = result.get(1001L).get(302L);
        assertEquals(Map.of(4201L, List.of()), withoutRank.getRangeData());
        assertNull(withoutRank.getRankId());
        assertEquals(StdTabNotFoundType.ITEM_NOTEXIST_INSTD, result.get(1001L).get(303L).getStdTableNotFoundType());
        // File 1002 gets grade 4202 and coefficient version 0.
        assertEquals(4202L, result.get(1002L).get(301L).getGradeId());
        assertEquals(0L, result.get(1002L).get(301L).getCoefficientVid());
        assertEquals(StdTabNotFoundType.ITEM_NOTEXIST_INSCM, result.get(1002L).get(304L).getStdTableNotFoundType());
        // File 1003 has no property values. Its range is empty and its grade null, yet the table
        // version 42 is still set.
        SalaryStdMatchResultNew withoutValues = result.get(1003L).get(301L);
        assertEquals(42L, withoutValues.getStdTableVid());
        assertEquals(Map.of(), withoutValues.getRangeData());
        assertNull(withoutValues.getGradeId());
        // the coefficient follows the org of the file's employment (801 in org 61)
        assertEquals(2101L, withoutValues.getCoefficientVid());
        // a file that is not found is reported, the batch goes on
        assertEquals(StdTabNotFoundType.ITEM_NOTEXIST_INSCM, result.get(9999L).get(301L).getStdTableNotFoundType());
    }

    @Test
    void job9MatchesACandidateByItsOwnValues() {
        // The candidate has admin org 62 and company 62 in its entry, and it matches grade 4202,
        // the same as the org 62 row.
        DynamicObject candidate = MemoryStore.fromMap(MemoryStore.type("hcdm_candsetsalappl"),
                Map.of("adminorg", 62, "candsetsalperson", List.of(Map.of("company", 62))));
        Map<Long, Map<Long, SalaryStdMatchResultNew>> result = manager.batchMatchStdTableForCandidate(Map.of(5L, List.of(301L)),
                Map.of(5L, 31L), Map.of(5L, 71L), Map.of(5L, candidate));
        assertEquals(4202L, result.get(5L).get(301L).getGradeId());
    }

    @Test
    void job10MatchesEachEmploymentWithTheStrategyOfItsItem() {
        // Employment 801 with item 301 gets rank 4212. Employment 802 with item 302 gets grade
        // 4202 and no rank.
        List<SalaryStdMatchResultNew> result = manager.batchMatchStdTableWithDepEmp(List.of(
                new StdMatchParamWithDepEmp("u801", 801L, 71L, 31L, 301L, null),
                new StdMatchParamWithDepEmp("u802", 802L, 71L, 31L, 302L, null)));
        assertEquals(4212L, result.get(0).getRankId());
        assertEquals(4202L, result.get(1).getGradeId());
        assertNull(result.get(1).getRankId());
    }

    @Test
    void job11AssemblesTheRangeOfTheMatchedRowAndTheFailingPropsOfTheOthers() {
        // Filled by the call, keyed by each parameter's key.
        Map<String, StdSimpleMatchResult> results = new LinkedHashMap<>();
        // Value 61 matches the P1 row and value 99 matches none, so table 41's range holds two
        // keys with P1 first. Each result lists the failing property 2001 under every key that did
        // not match: key 2 only for c61, keys 1 and 2 for c99.
        Map<Long, List<GradeRankKey>> ranges = manager.assembleGradeAndRankByConfProp(List.of(
                new SimpleMatchParam("c61", 41L, Map.of(2001L, List.of(61L))),
                new SimpleMatchParam("c99", 41L, Map.of(2001L, List.of(99L)))), results, Set.of(41L));
        assertEquals(2, ranges.get(41L).size());
        assertEquals("P1", ranges.get(41L).get(0).getGradeEntity().getGradeName());
        assertEquals(Map.of(2, List.of(2001L)), results.get("c61").getNoMatchProp());
        assertEquals(Map.of(1, List.of(2001L), 2, List.of(2001L)), results.get("c99").getNoMatchProp());
    }

    @Test
    void job12GivesGradeAndRankIdsAndNoRanksForATableWithoutThem() {
        // Table 41's row is saved under id 43 with isusesalaryrank false. The same value 62 then
        // gives grade 4102 on both tables, with ranks 4111 and 4112 on 41 and none on 43.
        DynamicObject withoutRanks = MemoryStore.reference("hcdm_salarystandard", 41L);
        withoutRanks.set("id", 43L);
        withoutRanks.set("isusesalaryrank", false);
        MemoryStore.save("hcdm_salarystandard", new DynamicObject[]{withoutRanks});
        Map<String, SimpleStdRangeMatchResult> result = manager.matchRangeWithStdTableId(List.of(
                new SimpleStdRangeMatchParam("r62", 41L, Map.of(2001L, List.of(62L))),
                new SimpleStdRangeMatchParam("r43", 43L, Map.of(2001L, List.of(62L)))));
        assertEquals(Map.of(4102L, List.of(4111L, 4112L)), result.get("r62").getRangeData());
        assertEquals(Map.of(4102L, List.of()), result.get("r43").getRangeData());
    }
}

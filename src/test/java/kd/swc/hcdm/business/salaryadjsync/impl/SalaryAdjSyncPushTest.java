/*
 * Runs each sync pusher against an in-memory store and reads the stored rows back to check the
 * status, error code, amount or count it wrote. Every test starts from the same seed: two events,
 * two sync records, three details and one business data row. The pushers are called by event ids
 * or event values, by record ids, by a record id plus two further arguments, and by a record plus
 * detail ids. Each expected value below can be traced from that seed.
 */
package kd.swc.hcdm.business.salaryadjsync.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPushResult;

class SalaryAdjSyncPushTest {

    @BeforeEach
    void loadStore() {
        MemoryStore.clear();
        // Only employees 201 and 202 exist, and detail 33 names employee 203, so the push tests
        // expect that detail to fail with code 4207.
        MemoryStore.load("hrpi_employee", List.of(Map.of("id", 201), Map.of("id", 202)));
        MemoryStore.load("hsbs_bizitem", List.of(Map.of("id", 301)));
        // Event 11 (value EV1) owns record 21 and event 12 (value EV2) owns record 22, through the
        // salaryadjevent field that record() sets.
        MemoryStore.load("hcdm_salaryadjevent", List.of(Map.of("id", 11, "event", "EV1", "eventstatus", "1"),
                Map.of("id", 12, "event", "EV2", "eventstatus", "1")));
        MemoryStore.load("hcdm_adjsalsyn", List.of(record(21, 11, "1", "1,2", "2026-12-01"), record(22, 12, "1", "1", "2026-12-02")));
        // Amounts come out as 100 times the detail id, so detail 32 carries 3200. Only detail 32
        // has a business data code, and it matches row 501 below.
        MemoryStore.load("hcdm_adjsalsyndetail", List.of(detail(31, 21, "1", 201, null), detail(32, 21, "2", 202, "BD-202"),
                detail(33, 22, "1", 203, null)));
        MemoryStore.load("hsas_bizdata", List.of(Map.of("id", 501, "bizdatacode", "BD-202", "employee", 202, "bizitem", 301)));
    }

    /**
     * The batch number is B plus the record id, so record 21 gets B21, the text the blocking test
     * looks for in an error message.
     */
    private static Map<String, Object> record(long id, long event, String strategy, String synTypes, String created) {
        return Map.of("id", id, "salaryadjevent", event, "syncstrategy", strategy, "batchnumber", "B" + id,
                "syntypes", synTypes, "synstatus", "1", "createtime", created);
    }

    private static Map<String, Object> detail(long id, long record, String synType, long employee, String bizDataCode) {
        // The row is wrapped in a HashMap because callers later put keys or overwrite id and
        // salaryadjrecordboid, and a Map.of result cannot change.
        Map<String, Object> detail = new HashMap<>(Map.of("id", id, "adjsalsyn", record, "syntype", synType,
                "employee", employee, "bizitem", 301, "amount", 100 * id, "status", "1", "batchnumber", "B" + record,
                "salaryadjrecordboid", id));
        // Map.of rejects null values, so the code key is added only when a code is given and is
        // otherwise absent.
        if (bizDataCode != null) {
            detail.put("bizdatacode", bizDataCode);
        }
        return detail;
    }

    private static DynamicObject row(String entity, long id) {
        return MemoryStore.reference(entity, id);
    }

    @Test
    void job1PushesTheEventsRecordsAndTheReceiverRefusesAnUnknownEmployee() {
        // With events 11 and 12 and the flag true, details 31 and 32 succeed and detail 33 fails
        // on its unknown employee. Row 501 takes detail 32's amount, 100 × 32 = 3200.
        new SalaryAdjSyncPushEventServiceImpl(List.of(11L, 12L), true).pushSyncData();
        assertEquals("2", row("hcdm_adjsalsyndetail", 31).getString("status"));
        assertEquals("2", row("hcdm_adjsalsyndetail", 32).getString("status"));
        assertEquals("3", row("hcdm_adjsalsyndetail", 33).getString("status"));
        assertEquals("4207", row("hcdm_adjsalsyndetail", 33).getString("errormsg"));
        assertEquals("0", row("hcdm_adjsalsyn", 21).getString("synstatus"));
        assertEquals("2", row("hcdm_adjsalsyn", 22).getString("synstatus"));
        assertEquals(3200, MemoryStore.reference("hsas_bizdata", 501).getBigDecimal("amount").intValue());
    }

    @Test
    void job1TriggerOnlyPushesStrategyOneAndStringsMatchTheEventValue() {
        // Record 22 is reloaded with strategy 2. The flagged run then returns no ids, while the
        // unflagged run still pushes detail 33; detail 31 of event EV1 keeps status 1.
        MemoryStore.load("hcdm_adjsalsyn", List.of(record(22, 12, "2", "1", "2026-12-02")));
        SalaryAdjSyncPushResult result = new SalaryAdjSyncPushEventServiceImpl(List.of("EV2"), true).pushSyncData();
        assertTrue(result.getIds().isEmpty());
        new SalaryAdjSyncPushEventServiceImpl(List.of("EV2"), false).pushSyncData();
        assertEquals("3", row("hcdm_adjsalsyndetail", 33).getString("status"));
        assertEquals("1", row("hcdm_adjsalsyndetail", 31).getString("status"));
    }

    @Test
    void job2PushesEachListedTypeOfTheRecord() {
        // Record 21 holds details 31 and 32. The result lists 32 before 31, both count as
        // successes, and detail 33 of record 22 is left at status 1.
        SalaryAdjSyncPushResult result = new SalaryAdjSyncPushSyncRecordServiceImpl(List.of(21L)).pushSyncData();
        assertEquals(List.of(32L, 31L), result.getIds());
        assertEquals(2, row("hcdm_adjsalsyn", 21).getInt("successnum"));
        assertEquals("1", row("hcdm_adjsalsyndetail", 33).getString("status"));
    }

    @Test
    void job3BlocksAnEmployeeWithPendingDetailsInAnOlderRecord() {
        // Detail 33 now belongs to employee 201, whose detail 31 in record 21 (batch B21) still
        // has status 1. The run therefore gives detail 33 code 1002 and names that batch.
        MemoryStore.load("hcdm_adjsalsyndetail", List.of(detail(33, 22, "1", 201, null)));
        new SalaryAdjSyncPushSyncDetailServiceImpl(22L, null, null).pushSyncData();
        DynamicObject blocked = row("hcdm_adjsalsyndetail", 33);
        assertEquals("3", blocked.getString("status"));
        assertEquals("1002", blocked.getString("errormsg"));
        assertTrue(blocked.getString("errormessage").contains("B21"));
        assertEquals("1", row("hcdm_adjsalsyndetail", 31).getString("status"));
    }

    @Test
    void job3PushesAgainAFailedDetailWithTheAmountOfItsRecord() {
        // The detail row below has no amount key, so the 5000 checked afterwards can only come
        // from row 401 of hcdm_salaryadjrecord, which it links to.
        MemoryStore.load("hcdm_salaryadjrecord", List.of(Map.of("id", 401, "amount", 5000, "bsed", "2026-12-01")));
        MemoryStore.load("hcdm_adjsalsyndetail", List.of(new HashMap<>(Map.of("id", 31, "adjsalsyn", 21, "syntype", "1",
                "employee", 201, "bizitem", 301, "status", "9", "errormsg", "0000", "salaryadjrecord", 401))));
        new SalaryAdjSyncPushSyncDetailServiceImpl(21L, null, "1").pushSyncData();
        DynamicObject detail = row("hcdm_adjsalsyndetail", 31);
        assertEquals("2", detail.getString("status"));
        assertEquals(5000, detail.getBigDecimal("amount").intValue());
        assertNull(detail.getString("errormsg"));
    }

    @Test
    void job3KeepsTheDetailsOfOneRecordInOneBatch() {
        List<Map<String, Object>> details = new ArrayList<>();
        // Builds 1001 rows for record 22: boIds 1 to 1000 get ids 11 to 1010, and boId 1001 gets
        // id 1.
        for (long boId = 1; boId <= 1001; boId++) {
            Map<String, Object> detail = detail(boId > 1000 ? 1 : 10 + boId, 22, "1", 203, null);
            detail.put("salaryadjrecordboid", boId);
            details.add(detail);
        }
        // A copy of the last row with id 2 gives two rows that share boId 1001, making 1002 rows
        // in all.
        details.add(new HashMap<>(details.get(1000)));
        details.get(1001).put("id", 2);
        MemoryStore.load("hcdm_adjsalsyndetail", details);
        SalaryAdjSyncPushResult result = new SalaryAdjSyncPushSyncDetailServiceImpl(22L, null, null).pushSyncData();
        // one batch of 1002 rows, in id order; a cut before the last row would put id 1 or 2 after 1010
        assertEquals(List.of(1L, 2L, 11L), result.getIds().subList(0, 3));
    }

    @Test
    void job4DeletesTheSyncedBusinessDataAndFailsAnUnknownCode() {
        // Detail 31 has no business data code and fails with code 1000. Detail 32's code BD-202
        // matches row 501, which is deleted, leaving the table empty.
        SalaryAdjSyncPushResult result = new SalaryAdjSyncDeletePusher().push(row("hcdm_adjsalsyn", 21), List.of(31L, 32L));
        assertEquals("3", result.getSyncDetails().get(31L).getString("status"));
        assertEquals("1000", result.getSyncDetails().get(31L).getString("errormsg"));
        assertEquals("2", result.getSyncDetails().get(32L).getString("status"));
        assertTrue(MemoryStore.rows("hsas_bizdata").isEmpty());
    }

    @Test
    void job4ExceptionGivesCode400() {
        // A null record makes the pusher report status 400 and message 0000, and row 501 stays in
        // the store.
        SalaryAdjSyncPushResult result = new SalaryAdjSyncDeletePusher().push(null, List.of(32L));
        assertEquals(400, result.getMessage().getStatus());
        assertEquals("0000", result.getMessage().getMsg());
        assertEquals(1, MemoryStore.rows("hsas_bizdata").size());
    }
}

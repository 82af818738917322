/*
 * convertEntitys turns keyed init query rows into record-and-person pairs. saveInitInfo writes
 * hcdm_decadjrelperson and hcdm_salaryadjrecord rows linked by relpersonid. It resolves the scheme
 * version and file version, stamps the init batch, and reports each saved record's id as a success
 * message under its row key.
 */
package kd.swc.hcdm.business.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.common.init.InitInParam;
import kd.hr.hbp.common.init.InitOutParam;
import kd.swc.hcdm.common.vo.init.RecordAndPersonVO;

class HCDMInitServiceHelperTest {

    /**
     * One select field per key lets any alias, including dotted ones such as
     * hcdm_decadjrelperson.stdscm, be set on the row.
     */
    private static DynamicObject initRow(Map<String, Object> values) {
        List<QuerySelectField> fields = new ArrayList<>();
        values.keySet().forEach(alias -> fields.add(new QuerySelectField(alias)));
        DynamicObject row = new DynamicObject(new QueryEntityType("init", fields));
        values.forEach(row::set);
        return row;
    }

    @Test
    void job14SavesLinkedPersonsAndRecordsWithVersions() {
        MemoryStore.clear();
        // Scheme 71 has version 72 with datastatus "1", and the saved person is expected to point
        // at 72.
        MemoryStore.load("hcdm_stdscm", List.of(Map.of("id", 71, "boid", 71, "iscurrentversion", "1"),
                Map.of("id", 72, "boid", 71, "iscurrentversion", "0", "datastatus", "1")));
        // File 1001 carries sourcevid 1101, which becomes its record's file version. File 1002 has
        // none, but has versions 1201 (start 2025) and 1202 (start 2026), and the record gets
        // 1202.
        MemoryStore.load("hcdm_adjfileinfo", List.of(Map.of("id", 1001, "status", "C", "sourcevid", 1101),
                Map.of("id", 1002, "status", "D"), Map.of("id", 1201, "boid", 1002, "bsed", "2025-01-01"),
                Map.of("id", 1202, "boid", 1002, "bsed", "2026-01-01")));
        Map<Long, DynamicObject> dataMap = new LinkedHashMap<>();
        // unknowncol is not a record field and must be dropped. Row 3 is empty and yields no pair,
        // so two pairs remain.
        dataMap.put(1L, initRow(Map.of("hcdm_decadjrelperson.stdscm", 71, "salaryadjfile", 1001, "amount", 8000, "unknowncol", "x")));
        dataMap.put(2L, initRow(Map.of("hcdm_decadjrelperson.stdscm", 71, "salaryadjfile", 1002)));
        dataMap.put(3L, initRow(Map.of()));

        List<RecordAndPersonVO> vos = HCDMInitServiceHelper.convertEntitys(dataMap);
        assertEquals(2, vos.size());
        assertNull(vos.get(0).getRecord().get("unknowncol"));
        InitOutParam out = new InitOutParam();
        // Only key 1 has an employment, so person 1 gets 801 and person 2 gets none.
        HCDMInitServiceHelper.saveInitInfo(vos, Map.of(1L, 801L), out, new InitInParam("INIT-001"));

        List<DynamicObject> persons = MemoryStore.rows("hcdm_decadjrelperson");
        List<DynamicObject> records = MemoryStore.rows("hcdm_salaryadjrecord");
        assertEquals(persons.get(0).getLong("id"), records.get(0).getLong("relpersonid"));
        assertEquals(801, persons.get(0).getLong("depemp.id"));
        assertNull(persons.get(1).get("depemp"));
        assertEquals(72, persons.get(0).getLong("stdscm.id"));
        assertEquals(1101, records.get(0).getLong("salaryadjfilevid"));
        assertEquals(1202, records.get(1).getLong("salaryadjfilevid"));
        assertEquals("INIT-001", records.get(0).getString("initbatch"));
        // Success messages are keyed by the input row key and hold the saved record id as text.
        assertEquals(String.valueOf(records.get(1).getLong("id")), out.getSuccessMsgs().get(2L));
    }
}

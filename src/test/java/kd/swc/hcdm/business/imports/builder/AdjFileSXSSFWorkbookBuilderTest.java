/*
 * Builds the decide-salary import workbook in one builder chain: template, explanation,
 * grade-and-rank sheet and employee group sheet. It then writes the workbook to bytes and reopens
 * it to check sheet order, the template header, the merged explanation cell and the reference
 * rows. A second test shows that a bad template id fails before any sheet is added.
 */
package kd.swc.hcdm.business.imports.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.orm.MemoryStore;
import kd.bos.service.IBaseDataService;

class AdjFileSXSSFWorkbookBuilderTest {

    /**
     * Base data filter passed to the two reference-sheet steps.
     */
    private final IBaseDataService baseData = new IBaseDataService.ByCreateOrg();

    @BeforeEach
    void loadStore() {
        MemoryStore.clear();
        // Org 51 and user 1 are set on the request. User 1 is a super user in bos_user, and scheme
        // version 71 was created by org 51.
        RequestContext.get().setOrgId(51);
        RequestContext.get().setCurrUserId(1);
        MemoryStore.load("bos_user", List.of(Map.of("id", 1, "issuperuser", true)));
        // Only EG01 has enable "1", and only EG01 is expected in the group sheet. EG02 must be
        // left out.
        MemoryStore.load("hcdm_empgroup", List.of(Map.of("id", 91, "number", "EG01", "name", "总部员工", "status", "C", "enable", "1"),
                Map.of("id", 92, "number", "EG02", "name", "停用人员组", "status", "C", "enable", "0")));
        // Grades are stored P2 before P1, but the expected rows list P1 first. Only the rank
        // labelled STANDARD appears in them; the CUSTOM rank does not.
        MemoryStore.load("hcdm_salarystandard", List.of(Map.of("id", 41, "name", "职能标准表", "isusesalaryrank", true,
                "salarygrade", List.of(Map.of("gradeindex", 2, "gradename", "P2"), Map.of("gradeindex", 1, "gradename", "P1")),
                "salaryrank", List.of(Map.of("rankindex", 1, "rankname", "一档", "ranklabel", "STANDARD"),
                        Map.of("rankindex", 2, "rankname", "自定义档", "ranklabel", "CUSTOM")))));
        // Two versions of scheme 71. Version 71 is current, while version 72 holds the number,
        // name and link to table 41, and the expected rows show version 72's number and name.
        MemoryStore.load("hcdm_stdscm", List.of(Map.of("id", 71, "boid", 71, "createorg", 51, "iscurrentversion", "1"),
                Map.of("id", 72, "boid", 71, "number", "SCM01", "name", "薪酬体系A", "datastatus", "1", "iscurrentversion", "0",
                        "entryentity", List.of(Map.of("salarystandard", 41)))));
    }

    /**
     * Joins each row's cells with "|". Every cell must be a text cell, since getStringCellValue is
     * used.
     */
    private static List<String> rows(Sheet sheet) {
        List<String> rows = new ArrayList<>();
        sheet.forEach(row -> {
            List<String> cells = new ArrayList<>();
            row.forEach(cell -> cells.add(cell.getStringCellValue()));
            rows.add(String.join("|", cells));
        });
        return rows;
    }

    @Test
    void job13WritesTheTemplateExplanationAndReferenceSheets() throws Exception {
        SXSSFWorkbook built = AdjFileSXSSFWorkbookBuilder.newInstance()
                .prepareExportData("hcdm", "hcdm_decidesalary", "1001", null, null)
                .prepareExportExplain("说明", AdjFileSXSSFWorkbookBuilder.buildDecideSalaryImportInfoMsg(),
                        AdjFileSXSSFWorkbookBuilder.getDecideSalaryImportInfoEntryArray(), 20)
                .prepareExportGradeAndRank(baseData, AdjFileSXSSFWorkbookBuilder.propertie("薪等薪档",
                        new String[]{"number", "name"}, new String[]{"编码", "名称", "标准表", "薪等", "薪档"}))
                .prepareExportDepemp(baseData, "hcdm_empgroup", AdjFileSXSSFWorkbookBuilder.propertie("hcdm_empgroup"))
                .build();
        // SXSSF streams rows out, so the bytes are reopened as an XSSFWorkbook to read them back.
        // dispose removes the streaming temp files.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        built.write(out);
        built.dispose();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            assertEquals(List.of("引入模板", "引入说明", "薪等薪档", "薪酬管理人员组"),
                    List.of(workbook.getSheetName(0), workbook.getSheetName(1), workbook.getSheetName(2), workbook.getSheetName(3)));
            assertTrue(rows(workbook.getSheet("引入模板")).get(0).startsWith("salaryadjfile|stdscmhis|iscurrentversion|bsed|entryentity.standarditem|entryentity.salarystandard|"));
            Sheet explain = workbook.getSheet("引入说明");
            // With 20 passed as the row count, the explanation text is merged over rows 1 to 19
            // and columns 0 to 14.
            assertEquals(new CellRangeAddress(1, 19, 0, 14), explain.getMergedRegion(1));
            assertEquals(AdjFileSXSSFWorkbookBuilder.buildDecideSalaryImportInfoMsg(),
                    explain.getRow(1).getCell(0).getStringCellValue());
            assertTrue(explain.getRow(1).getCell(0).getStringCellValue().contains("2）引入数据版本处理举例如下"));
            // A header row, then one row per grade, each with the rank 一档.
            assertEquals(List.of("编码|名称|标准表|薪等|薪档", "SCM01|薪酬体系A|职能标准表|P1|一档", "SCM01|薪酬体系A|职能标准表|P2|一档"),
                    rows(workbook.getSheet("薪等薪档")));
            assertEquals(List.of("薪酬管理人员组编码|薪酬管理人员组名称", "EG01|总部员工"), rows(workbook.getSheet("薪酬管理人员组")));
        }
    }

    @Test
    void aNonNumericTemplateIdFailsBeforeAnySheet() {
        AdjFileSXSSFWorkbookBuilder builder = AdjFileSXSSFWorkbookBuilder.newInstance();
        // Parsing "abc" throws before any sheet exists, so a later build still works and returns a
        // workbook with no sheets.
        assertThrows(NumberFormatException.class, () -> builder.prepareExportData("hcdm", "hcdm_decidesalary", "abc", null, null));
        assertEquals(0, builder.build().getNumberOfSheets());
    }
}

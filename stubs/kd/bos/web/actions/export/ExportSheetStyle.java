/*
 * Host stand-in (in-memory platform replacement): the cell styles of an export sheet's header.
 */
package kd.bos.web.actions.export;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

public class ExportSheetStyle {
    private final CellStyle headerStyle;

    public ExportSheetStyle(Workbook wb) {
        headerStyle = wb.createCellStyle();
        Font font = wb.createFont();
        font.setBold(true);
        headerStyle.setFont(font);
    }

    public CellStyle getHeaderStyle() {
        return headerStyle;
    }
}

/*
 * Base of the streaming workbook builders: holds the workbook that the prepare calls of a
 * subclass fill, the shared cell styles (thin borders, a bold grey header) and the caption row of
 * a sheet, and hands the finished workbook out through build().
 */
package kd.swc.hcdm.business.imports.builder;

import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public abstract class SXSSFWorkbookBuilder {

    /**
     * Columns that setBorder frames on a row, the width of the explanation sheet's merged bands.
     */
    private static final int BORDER_COLUMNS = 15;

    protected SXSSFWorkbook wb;

    private CellStyle borderStyle;

    /**
     * The filled workbook; the caller writes it and disposes of its temporary files.
     */
    public SXSSFWorkbook build() {
        return wb;
    }

    /**
     * Gives the row's cells over the merged band's columns a thin border, creating the missing
     * cells, so that merged regions show their frame.
     */
    protected void setBorder(SXSSFWorkbook workbook, Row row) {
        if (borderStyle == null) {
            borderStyle = workbook.createCellStyle();
            setBorderStyle(borderStyle);
        }
        for (int c = 0; c < BORDER_COLUMNS; c++) {
            Cell cell = row.getCell(c) == null ? row.createCell(c) : row.getCell(c);
            cell.setCellStyle(borderStyle);
        }
    }

    protected void setBorderStyle(CellStyle style) {
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
    }

    /**
     * A new header style: bold text on a grey fill.
     */
    protected CellStyle getAndSetXSSFCellStyleHeader() {
        CellStyle style = wb.createCellStyle();
        Font font = wb.createFont();
        font.setBold(true);
        style.setFont(font);
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        return style;
    }

    /**
     * Writes the captions on row 0 in the header style, one column each.
     */
    protected void createTitle(SXSSFSheet sheet, List<String> titles) {
        Row row = sheet.createRow(0);
        CellStyle style = getAndSetXSSFCellStyleHeader();
        setBorderStyle(style);
        for (int c = 0; c < titles.size(); c++) {
            Cell cell = row.createCell(c);
            cell.setCellStyle(style);
            cell.setCellValue(titles.get(c));
        }
    }
}

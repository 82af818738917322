/*
 * Host stand-in (in-memory platform replacement): writes the header of an import template with POI: row 0 holds each column's field key
 * (entity.field for entry fields), row 1 its caption, entries' columns after the entity's own.
 */
package kd.bos.web.actions.export;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExportWriter {
    public static void writeHeader(Workbook wb, Sheet sheet, ExportSheetStyle styles, List<ExportWriterFormat> formats) {
        Row keys = sheet.createRow(0);
        Row captions = sheet.createRow(1);
        int column = 0;
        for (ExportWriterFormat format : formats) {
            column = writeColumns(keys, captions, styles, format, null, column);
        }
    }

    private static int writeColumns(Row keys, Row captions, ExportSheetStyle styles, ExportWriterFormat format,
                                    String prefix, int column) {
        for (Map.Entry<String, Map<String, Object>> property : format.properties.entrySet()) {
            Cell key = keys.createCell(column);
            key.setCellValue(prefix == null ? property.getKey() : prefix + "." + property.getKey());
            Cell caption = captions.createCell(column++);
            caption.setCellValue(String.valueOf(property.getValue().get("caption")));
            caption.setCellStyle(styles.getHeaderStyle());
        }
        if (format.next != null) {
            for (ExportWriterFormat entry : format.next) {
                column = writeColumns(keys, captions, styles, entry, entry.key, column);
            }
        }
        return column;
    }
}

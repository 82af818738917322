/*
 * Host stand-in (in-memory platform replacement): the column layout of an import template: one entity's fields (key to settings such as
 * caption and DecimalFormat) and the layouts of its entries in next.
 */
package kd.bos.web.actions.export;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExportWriterFormat {
    public String key;
    public LinkedHashMap<String, Map<String, Object>> properties;
    public List<ExportWriterFormat> next;
}

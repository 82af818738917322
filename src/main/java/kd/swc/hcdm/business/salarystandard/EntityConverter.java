/*
 * Converts salary standard table rows (hcdm_salarystandard with its entries) into the standard
 * table entities: the head, grades, ranks, items, contrast properties and contrast rows. A
 * contrast row (contrastsumdata) holds its property values as JSON, property id to value ids, and
 * its grade/rank cells as "gradeIndex:rankIndex" codes separated by commas.
 */
package kd.swc.hcdm.business.salarystandard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.sdk.swc.hcdm.common.stdtab.ContrastPropConfigEntity;
import kd.sdk.swc.hcdm.common.stdtab.ContrastRowDataEntity;
import kd.sdk.swc.hcdm.common.stdtab.GradeRankValue;
import kd.sdk.swc.hcdm.common.stdtab.SalaryGradeEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryRankEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryRankLabelEnum;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStandardBaseEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStandardEntryData;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStdItemEntity;

/**
 * Static conversions only, with no state. Each method reads the fields of the rows it is given and
 * builds new entities from them.
 */
public class EntityConverter {

    /**
     * The head holds only id, type and whether the table uses salary ranks.
     */
    public static SalaryStandardBaseEntity dynamicObjToSalaryStdEntity(DynamicObject std) {
        return new SalaryStandardBaseEntity(std.getLong("id"), std.getInt("type"),
                std.getBoolean("isusesalaryrank"));
    }

    /**
     * Grade rows do not carry their table, so stdId is passed in. The entity id is set from the
     * row id, which is separate from gradeidentity.
     */
    public static List<SalaryGradeEntity> dynamicObjToSalaryGradeEntity(DynamicObjectCollection grades, long stdId) {
        List<SalaryGradeEntity> result = new ArrayList<>(grades.size());
        for (DynamicObject grade : grades) {
            SalaryGradeEntity entity = new SalaryGradeEntity(stdId, grade.getLong("gradeidentity"),
                    grade.getInt("gradeindex"), grade.getString("gradename"));
            entity.setId(grade.getLong("id"));
            result.add(entity);
        }
        return result;
    }

    /**
     * A rank labelled CUSTOM is one the user added; any other label is a standard rank.
     */
    public static List<SalaryRankEntity> dynamicObjToSalaryRankEntity(DynamicObjectCollection ranks, Long stdId, int stdType) {
        // The label must equal the enum name "CUSTOM" exactly. A null or any other string gives
        // STANDARD. stdType is passed into every rank.
        List<SalaryRankEntity> result = new ArrayList<>(ranks.size());
        for (DynamicObject rank : ranks) {
            SalaryRankLabelEnum label = SalaryRankLabelEnum.CUSTOM.name().equals(rank.getString("ranklabel"))
                    ? SalaryRankLabelEnum.CUSTOM : SalaryRankLabelEnum.STANDARD;
            SalaryRankEntity entity = new SalaryRankEntity(stdId, rank.getLong("rankidentity"), rank.getInt("rankindex"),
                    rank.getString("rankname"), label, rank.getInt("rankisuserset"), stdType);
            entity.setId(rank.getLong("id"));
            result.add(entity);
        }
        return result;
    }

    /**
     * Entries with no contrast property are skipped, so the list can be shorter than the entries.
     */
    public static List<ContrastPropConfigEntity> dynamicObjToContrastProps(DynamicObjectCollection entries) {
        List<ContrastPropConfigEntity> result = new ArrayList<>(entries.size());
        for (DynamicObject entry : entries) {
            DynamicObject prop = entry.getDynamicObject("contrastprop");
            if (prop != null) {
                result.add(new ContrastPropConfigEntity(prop.getLong("id"), prop.getString("field")));
            }
        }
        return result;
    }

    /**
     * Each item keeps only the standard item id and its per-item use-rank flag.
     */
    public static List<SalaryStdItemEntity> dynamicObjToSalaryStdItemEntity(DynamicObjectCollection items) {
        List<SalaryStdItemEntity> result = new ArrayList<>(items.size());
        for (DynamicObject item : items) {
            result.add(new SalaryStdItemEntity(item.getLong("standarditem.id"), item.getInt("itemisusesalaryrank")));
        }
        return result;
    }

    /**
     * The table with the entries named: salarygrade, salaryrank, contrastps and appliedrange (both
     * give contrast properties), contrastsumdata (contrast rows); other names are passed over.
     */
    public static SalaryStandardEntryData fetchEntityFromModelWithEntryName(DynamicObject std, String... entryNames) {
        // The table must have been loaded with each named entry.
        SalaryStandardEntryData data = new SalaryStandardEntryData();
        SalaryStandardBaseEntity base = dynamicObjToSalaryStdEntity(std);
        data.setStdBaseEntity(base);
        // Every list starts empty, so an entry that is not asked for yields an empty list, not
        // null.
        data.setGradeEntities(new ArrayList<>());
        data.setRankEntities(new ArrayList<>());
        data.setPropEntities(new ArrayList<>());
        data.setContrastRowEntities(new ArrayList<>());
        for (String entryName : entryNames) {
            DynamicObjectCollection entries = std.getDynamicObjectCollection(entryName);
            switch (entryName) {
                case "salarygrade":
                    // Grades and ranks are replaced when named again. Properties from contrastps
                    // and appliedrange are appended in the order the names are given, so naming
                    // both merges them into one list.
                    data.setGradeEntities(dynamicObjToSalaryGradeEntity(entries, base.getId()));
                    break;
                case "salaryrank":
                    data.setRankEntities(dynamicObjToSalaryRankEntity(entries, base.getId(), base.getType()));
                    break;
                case "contrastps":
                case "appliedrange":
                    data.getPropEntities().addAll(dynamicObjToContrastProps(entries));
                    break;
                case "contrastsumdata":
                    for (DynamicObject row : entries) {
                        // Contrast rows are added in stored order. Each row keeps its rowindex,
                        // parsed property values and parsed cells.
                        data.getContrastRowEntities().add(new ContrastRowDataEntity(row.getInt("rowindex"),
                                parsePropValue(row.getString("propvalue")), parseRangeCode(row.getString("rangecode"))));
                    }
                    break;
                default:
                    break;
            }
        }
        return data;
    }

    /**
     * Example: {"101":[5,6]} gives 101 mapped to [5, 6]. Blank text gives an empty map. Each value
     * must be a JSON array of numbers.
     */
    private static Map<Long, List<Long>> parsePropValue(String propValue) {
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        if (StringUtils.isBlank(propValue)) {
            return result;
        }
        JSONObject json = JSON.parseObject(propValue);
        for (String propId : json.keySet()) {
            result.put(Long.valueOf(propId), json.getJSONArray(propId).toJavaList(Long.class));
        }
        return result;
    }

    /**
     * Example: "1:2, 3" splits to "1:2" and " 3". Trimming gives cells (1,2) and (3,0), since a
     * code without a rank index gets rank 0. Blank text gives no cells. A part that is not a
     * number throws NumberFormatException.
     */
    private static List<GradeRankValue> parseRangeCode(String rangeCode) {
        List<GradeRankValue> result = new ArrayList<>();
        if (StringUtils.isBlank(rangeCode)) {
            return result;
        }
        for (String code : rangeCode.split(",")) {
            String[] indexes = code.trim().split(":");
            result.add(new GradeRankValue(Integer.parseInt(indexes[0]), indexes.length > 1 ? Integer.parseInt(indexes[1]) : 0));
        }
        return result;
    }
}

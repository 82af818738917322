/*
 * Grades and ranks of standard tables: lookups by index and identity, the grade/rank cells of
 * contrast rows turned into grade/rank pairs, and the pairs grouped by grade.
 */
package kd.swc.hcdm.business.salarystandard;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sdk.swc.hcdm.common.stdtab.GradeRankKey;
import kd.sdk.swc.hcdm.common.stdtab.GradeRankValue;
import kd.sdk.swc.hcdm.common.stdtab.SalaryGradeEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryRankEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryRankLabelEnum;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class GradeRankHelper {

    /**
     * The ranks labelled standard, leaving out those the user added.
     */
    public static List<SalaryRankEntity> fetchStandardRank(List<SalaryRankEntity> ranks) {
        return ranks.stream().filter(rank -> rank.getRankLabel() == SalaryRankLabelEnum.STANDARD).collect(Collectors.toList());
    }

    public static Map<Integer, SalaryGradeEntity> gradeMapByIndexAsc(List<SalaryGradeEntity> grades) {
        return grades.stream().collect(Collectors.toMap(SalaryGradeEntity::getGradeIndex, Function.identity(), (o1, o2) -> o2, TreeMap::new));
    }

    public static Map<Integer, SalaryRankEntity> rankMapByIndexAsc(List<SalaryRankEntity> ranks) {
        return ranks.stream().collect(Collectors.toMap(SalaryRankEntity::getRankIndex, Function.identity(), (o1, o2) -> o2, TreeMap::new));
    }

    public static Map<Long, SalaryRankEntity> groupByRankIdentity(List<SalaryRankEntity> ranks) {
        return ranks.stream().collect(Collectors.toMap(SalaryRankEntity::getRankIdentity, Function.identity(), (o1, o2) -> o2));
    }

    /**
     * Every grade with every rank.
     */
    public static List<GradeRankKey> getAllGradeRankKeyList(List<SalaryGradeEntity> grades, List<SalaryRankEntity> ranks) {
        List<GradeRankKey> result = new ArrayList<>(grades.size() * ranks.size());
        for (SalaryGradeEntity grade : grades) {
            for (SalaryRankEntity rank : ranks) {
                result.add(new GradeRankKey(grade, rank));
            }
        }
        return result;
    }

    /**
     * Sorts by grade index, then rank index; an order of 1 is ascending, any other descending.
     */
    public static void sortGradeRankKeyList(List<GradeRankKey> keys, int gradeOrder, int rankOrder) {
        Comparator<GradeRankKey> byGrade = Comparator.comparing(key -> key.getGradeEntity().getGradeIndex());
        Comparator<GradeRankKey> byRank = Comparator.comparing(key -> key.getRankEntity().getRankIndex());
        keys.sort((gradeOrder == 1 ? byGrade : byGrade.reversed()).thenComparing(rankOrder == 1 ? byRank : byRank.reversed()));
    }

    /**
     * The distinct cells, ordered by grade index and rank index.
     */
    public static List<GradeRankValue> unionRangeByCode(List<GradeRankValue> cells) {
        List<GradeRankValue> result = new ArrayList<>(new LinkedHashSet<>(cells));
        result.sort(Comparator.comparingInt(GradeRankValue::getGradeIndex).thenComparingInt(GradeRankValue::getRankIndex));
        return result;
    }

    /**
     * Turns cells into grade/rank pairs. A cell whose grade index the table lacks is dropped; in a
     * table that uses ranks, so is a cell whose rank index is not one of its rankCount standard
     * ranks. In a table without ranks each grade appears once, with no rank.
     */
    public static List<GradeRankKey> getGradeRankKeyFromRangeCode(List<GradeRankValue> cells, int rankCount,
                                                                  Map<Integer, SalaryGradeEntity> gradeMapByIndexAsc,
                                                                  Map<Integer, SalaryRankEntity> rankMapByIndexAsc,
                                                                  Map<Long, SalaryRankEntity> rankMap,
                                                                  List<SalaryGradeEntity> grades, boolean isUseSalaryRank) {
        List<GradeRankKey> result = new ArrayList<>(cells.size());
        Set<Long> gradesWithoutRank = new LinkedHashSet<>();
        for (GradeRankValue cell : cells) {
            SalaryGradeEntity grade = gradeMapByIndexAsc.get(cell.getGradeIndex());
            if (grade == null) {
                continue;
            }
            if (!isUseSalaryRank || rankCount == 0) {
                if (gradesWithoutRank.add(grade.getGradeIdentity())) {
                    result.add(new GradeRankKey(grade, null));
                }
                continue;
            }
            SalaryRankEntity rank = rankMapByIndexAsc.get(cell.getRankIndex());
            if (rank != null && rankMap.containsKey(rank.getRankIdentity())) {
                result.add(new GradeRankKey(grade, rank));
            }
        }
        return result;
    }

    /**
     * Grade identity to the identities of its ranks, in the pairs' order.
     */
    public static Map<Long, List<Long>> groupByRangeKeyToIdentityMap(List<GradeRankKey> keys) {
        return groupBy(keys, SalaryGradeEntity::getGradeIdentity, SalaryRankEntity::getRankIdentity);
    }

    /**
     * Grade id to the ids of its ranks, in the pairs' order.
     */
    public static Map<Long, List<Long>> groupByRangeKeyToIdMap(List<GradeRankKey> keys) {
        return groupBy(keys, SalaryGradeEntity::getId, SalaryRankEntity::getId);
    }

    private static Map<Long, List<Long>> groupBy(List<GradeRankKey> keys, Function<SalaryGradeEntity, Long> gradeKey,
                                                 Function<SalaryRankEntity, Long> rankKey) {
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        if (keys == null) {
            return result;
        }
        for (GradeRankKey key : keys) {
            List<Long> ranks = result.computeIfAbsent(gradeKey.apply(key.getGradeEntity()), k -> new ArrayList<>());
            if (key.getRankEntity() != null) {
                ranks.add(rankKey.apply(key.getRankEntity()));
            }
        }
        return result;
    }

    /**
     * Per table, grade identity to grade.
     */
    public static Map<Long, Map<Long, SalaryGradeEntity>> queryGradeEntityMap(Set<Long> stdIds) {
        Map<Long, Map<Long, SalaryGradeEntity>> result = new HashMap<>(stdIds.size());
        for (DynamicObject std : queryStd(stdIds, "salarygrade")) {
            List<SalaryGradeEntity> grades = EntityConverter.dynamicObjToSalaryGradeEntity(
                    std.getDynamicObjectCollection("salarygrade"), std.getLong("id"));
            result.put(std.getLong("id"), grades.stream().collect(
                    Collectors.toMap(SalaryGradeEntity::getGradeIdentity, Function.identity(), (o1, o2) -> o2)));
        }
        return result;
    }

    /**
     * Per table, rank identity to rank; with onlyStandard the ranks the user added are left out.
     */
    public static Map<Long, Map<Long, SalaryRankEntity>> queryRankEntityMap(Set<Long> stdIds, boolean onlyStandard) {
        Map<Long, Map<Long, SalaryRankEntity>> result = new HashMap<>(stdIds.size());
        for (DynamicObject std : queryStd(stdIds, "type,salaryrank")) {
            List<SalaryRankEntity> ranks = EntityConverter.dynamicObjToSalaryRankEntity(
                    std.getDynamicObjectCollection("salaryrank"), std.getLong("id"), std.getInt("type"));
            result.put(std.getLong("id"), groupByRankIdentity(onlyStandard ? fetchStandardRank(ranks) : ranks));
        }
        return result;
    }

    /**
     * The standard tables found by id, with id and the named fields or entries.
     */
    static DynamicObject[] queryStd(Set<Long> stdIds, String entries) {
        return new SWCDataServiceHelper("hcdm_salarystandard").query("id," + entries,
                new QFilter[]{new QFilter("id", "in", stdIds)});
    }
}

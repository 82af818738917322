/*
 * Matches people against salary standard tables and returns, for each person and salary item, the
 * matched table version, its grade and rank range, a chosen grade and rank, the person's property
 * values and a coefficient. The three batch entry points key people differently (adjustment file,
 * candidate detail row, employment record) but share one pipeline: resolve each person's stdscm
 * and structure, load usable tables and their contrast property configs, fetch property values,
 * run doMatchTable, pick the stdscm entry row per item with matchScmEntry and a coefficient with
 * matchCoefficient, then convertToVersionNew rewrites ids to current versions. Table data is
 * cached in a SalaryStdMatchContext kept in GlobalParam.
 */
package kd.swc.hcdm.business.matchprop;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.sdk.swc.hcdm.common.stdtab.ContrastPropConfigEntity;
import kd.sdk.swc.hcdm.common.stdtab.ContrastRowDataEntity;
import kd.sdk.swc.hcdm.common.stdtab.GradeRankKey;
import kd.sdk.swc.hcdm.common.stdtab.GradeRankValue;
import kd.sdk.swc.hcdm.common.stdtab.SalaryGradeEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryRankEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryRankLabelEnum;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStandardEntryData;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStdItemEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStdMatchResultNew;
import kd.sdk.swc.hcdm.common.stdtab.SimpleMatchParam;
import kd.sdk.swc.hcdm.common.stdtab.SimpleStdRangeMatchParam;
import kd.sdk.swc.hcdm.common.stdtab.SimpleStdRangeMatchResult;
import kd.sdk.swc.hcdm.common.stdtab.StdMatchParamWithDepEmp;
import kd.sdk.swc.hcdm.common.stdtab.StdSimpleMatchResult;
import kd.sdk.swc.hcdm.common.stdtab.StdTabNotFoundType;
import kd.swc.hcdm.business.HCDMDbHelper;
import kd.swc.hcdm.business.adjapplication.service.AdjApprovalApplicationService;
import kd.swc.hcdm.business.adjapplication.service.AdjFileApplicationService;
import kd.swc.hcdm.business.matchprop.entity.SalaryStdMatchResult;
import kd.swc.hcdm.business.matchprop.entity.StdMatchResult;
import kd.swc.hcdm.business.salarystandard.AppliedRangeHelper;
import kd.swc.hcdm.business.salarystandard.ContrastDataHelper;
import kd.swc.hcdm.business.salarystandard.EntityConverter;
import kd.swc.hcdm.business.salarystandard.GradeRankHelper;
import kd.swc.hcdm.business.salarystandard.SalaryStdItemHelper;
import kd.swc.hcdm.business.stdapplication.service.SalaryStdApplicationService;
import kd.swc.hcdm.common.enums.DimensionEnum;
import kd.swc.hcdm.common.utils.GlobalParam;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCObjectUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

public class SalaryStdMatchManager {

    private final Log log = LogFactory.getLog(SalaryStdMatchManager.class);
    /**
     * Read by assembleGradeAndRankByConfProp to load standard table objects with their
     * salarystddata_a entry; it also travels with this manager into the SalaryStdMatchContext
     * built in getMatchContext.
     */
    public SalaryStdApplicationService stdApplicationService =
            DomainFactory.getInstance(SalaryStdApplicationService.class);

    /**
     * 根据标准方案历史id匹配标准表
     *
     * @param fileId    人员变动档案id
     * @param stdScmHis 人员变动档案对应的定调薪结果上面的标准方案历史id
     * @return 匹配结果
     */
    public StdMatchResult matchStdTableByStdScm(Long fileId, Long stdScmHis) {
        // Both ids must be positive to attempt a match; otherwise an empty StdMatchResult is
        // returned. The Long parameters are unboxed here, so callers must pass non-null ids.
        if (stdScmHis > 0 && fileId > 0) {
            return getStdMatchResult(fileId, stdScmHis);
        }
        return new StdMatchResult();
    }

    /**
     * 批量匹配标准表
     *
     * @param fileToItemMap key: 薪资调整id, value: 该人员变动档案要定调薪的薪酬项目(标准定调薪)
     * @return key:人员变动档案id, value为key: 薪资项目id, value: 匹配结果
     */
    public Map<Long, Map<Long, SalaryStdMatchResultNew>> batchMatchStdTableWithAdjFile(Map<Long, List<Long>> fileToItemMap) {
        // Start time for the total cost log written just before returning; each later
        // ...BeginTime times one stage on its own.
        long beginTime = TimeServiceHelper.now().getTime();
        // Returns an immutable empty map, so callers must not add to the result when they passed
        // nothing.
        if (MapUtils.isEmpty(fileToItemMap)) {
            return Collections.emptyMap();
        }
        Map<Long, Map<Long, SalaryStdMatchResultNew>> resultMap =
                Maps.newHashMapWithExpectedSize(fileToItemMap.size());

        // Holds the same SalaryStdMatchResultNew objects that are put into resultMap;
        // convertToVersionNew works on this flat list, and its in-place changes show up in the
        // returned map.
        List<SalaryStdMatchResultNew> resultList = Lists.newArrayListWithExpectedSize(fileToItemMap.size());

        Map<Long, Long> fileToScmMap = Maps.newHashMapWithExpectedSize(fileToItemMap.size());
        // K:fileid V:管理架构方案id
        Map<Long, Long> fileToStructureMap = Maps.newHashMapWithExpectedSize(fileToItemMap.size());
        // K:指定人员id,可以是人员档案 也可以 是候选人明细 V: 人员对应的标准版本id
        Map<Long, List<Long>> fileToStdtableMap = Maps.newHashMapWithExpectedSize(fileToItemMap.size());
        // One query loads the stdscm and salaystructure ids of every requested file; putIfAbsent
        // keeps the first row read per file id. A file the query does not return gets no entry in
        // either map.
        DynamicObject[] adjfileObjArr = new SWCDataServiceHelper("hcdm_adjfileinfo").query("id,stdscm,salaystructure",
                new QFilter[]{new QFilter("id", "in", fileToItemMap.keySet())});
        for (DynamicObject fileObj : adjfileObjArr) {
            fileToScmMap.putIfAbsent(fileObj.getLong("id"), fileObj.getLong("stdscm.id"));
            fileToStructureMap.putIfAbsent(fileObj.getLong("id"), fileObj.getLong("salaystructure.id"));
        }
        // K: stdscm id, V: usable table ids chosen on that stdscm's entry rows. Flattened below
        // only as a membership set for the STD_UNUSEABLE check.
        Map<Long, List<Long>> scmToStdtableMap = queryStdTableOfUseable(fileToScmMap.values());
        // 只是为了判断标准表是否可用，不是为了获取标准表详情
        HashSet<Long> allUseAbleStdIds = Sets.newHashSet();
        scmToStdtableMap.values().forEach(allUseAbleStdIds::addAll);
        long scmEntryBeginTime = TimeServiceHelper.now().getTime();
        // K: file id, V: item id to the stdscm entry row whose structure and item match the file.
        // Everything after this reads salarystandard.id, matchStrategy, isMatchGradeRank and
        // coefficienttabent from these rows.
        Map<Long, Map<Long, DynamicObject>> matchScmEntryMap = matchScmEntry(fileToScmMap, fileToStructureMap, fileToItemMap);
        log.info("batchMatchStdTableWithAdjFile matchScmEntry cost {}", TimeServiceHelper.now().getTime() - scmEntryBeginTime);
        // Each file is matched only against the distinct non-zero tables named on its own matched
        // entry rows, not against every usable table of its stdscm as the candidate and depemp
        // paths do. A file whose map holds no row with a table gets an empty list, and
        // doMatchTable then gives it an empty match list.
        for (Map.Entry<Long, Map<Long, DynamicObject>> entry : matchScmEntryMap.entrySet()) {
            //K:薪资项目 V：定调薪实体行
            HashSet<Long> tableIdSet = Sets.newHashSetWithExpectedSize(entry.getValue().size());
            for (Map.Entry<Long, DynamicObject> objectEntry : entry.getValue().entrySet()) {
                long tabId = objectEntry.getValue().getLong("salarystandard.id");
                if (tabId != 0L) {
                    tableIdSet.add(tabId);
                }
            }
            fileToStdtableMap.put(entry.getKey(), Lists.newArrayList(tableIdSet));
        }

        // Union of the tables named on matched entry rows, usable or not; it decides which
        // property configs, item maps and table data are loaded.
        HashSet<Long> needMatchStdIds = Sets.newHashSet();
        fileToStdtableMap.values().forEach(needMatchStdIds::addAll);

        // Property configs and item maps come from the shared match context rather than fresh
        // queries, so repeated batches seen by the same GlobalParam reuse them.
        SalaryStdMatchContext matchContext = getMatchContext();
        Map<Long, List<ContrastPropConfigEntity>> propsGroup = matchContext.getPropsGroupFromThreadCache(needMatchStdIds);
        // 只是根据属性的fid去重，全量字段的属性值查询
        List<ContrastPropConfigEntity> distinctProp = mergeAndDistinct(propsGroup);
        // K: table id, V: item id to standard item entity; used for the ITEM_NOTEXIST_INSTD check
        // and for the rank flag of the matched item.
        Map<Long, Map<Long, SalaryStdItemEntity>> stdItemMap = matchContext.getStdItemMapFromThreadCache(needMatchStdIds);

        // 查询档案的属性值
        long propValueBeginTime = TimeServiceHelper.now().getTime();
        AdjApprovalApplicationService adjApprovalApplicationService =
                DomainFactory.getInstance(AdjApprovalApplicationService.class);
        // K: file id, V: property id to value. isMatch recognises only a Long or a List of Longs
        // among these values; any other shape never satisfies a contrast row.
        Map<Long, Map<Long, Object>> contrastPropValue = adjApprovalApplicationService
                .getContrastPropValue(distinctProp, new ArrayList<>(fileToItemMap.keySet()), false);
        log.info("batchMatchStdTableWithAdjFile afterGetContrastValue cost {}", TimeServiceHelper.now().getTime() - propValueBeginTime);
        long matchTableBeginTime = TimeServiceHelper.now().getTime();
        // K: file id, V: one SalaryStdMatchResult per table tried for the file, including tables
        // where no contrast row matched.
        Map<Long, List<SalaryStdMatchResult>> matchTableResult =
                doMatchTable(contrastPropValue, fileToStdtableMap, propsGroup);
        log.info("batchMatchStdTableWithAdjFile afterDoMatchTable cost {}", TimeServiceHelper.now().getTime() - matchTableBeginTime);
        long coverPropBeginTime = TimeServiceHelper.now().getTime();
        // 把特殊处理过的字段取回来
        Map<Long, Map<Long, Object>> contrastPropVersionValue = ContrastDataHelper.convertToVersion(distinctProp, contrastPropValue);
        // 匹配到的属性值覆盖原始的属性值--- 版本号替换了id
        coverPropValueWithVersion(matchTableResult, contrastPropVersionValue);
        log.info("batchMatchStdTableWithAdjFile coverPropValueWithVersion cost {}", TimeServiceHelper.now().getTime() - coverPropBeginTime);

        long coefficientBeginTime = TimeServiceHelper.now().getTime();
        // 查询各人员的工作地点和工作组织
        AdjFileApplicationService adjFileApplicationService =
                DomainFactory.getInstance(AdjFileApplicationService.class);
        // Workplace and department per file feed matchCoefficient, which compares them with the
        // admindivision and adminorg of coefficient rows.
        Map<Long, Long> workplaceMap = adjFileApplicationService.getWorkplaceByFile(fileToItemMap.keySet());
        Map<Long, Long> departmentMap = adjFileApplicationService.getDepartmentByFile(fileToItemMap.keySet());
        // 匹配标准表完成后再匹配系数信息
        // K：文件 V：K 薪资项目 V： 薪资系数id
        Map<Long, Map<Long, Long>> matchCoefficientResult = matchCoefficient(matchScmEntryMap, workplaceMap, departmentMap);
        log.info("batchMatchStdTableWithAdjFile matchCoefficient cost {}", TimeServiceHelper.now().getTime() - coefficientBeginTime);
        // Every requested item gets a result object even when nothing matched; the reason is
        // carried in StdTableNotFoundType instead of by leaving the item out.
        for (Map.Entry<Long, List<Long>> entry : fileToItemMap.entrySet()) {
            Long fileId = entry.getKey();
            List<Long> itemIds = entry.getValue();
            // Each input file gets a map in the result, including files that the adjfileinfo query
            // did not return.
            Map<Long, SalaryStdMatchResultNew> itemResultMap = resultMap.computeIfAbsent(fileId, k -> Maps.newHashMap());
            List<SalaryStdMatchResult> tableMatchResults = matchTableResult.get(fileId);
            Map<Long, DynamicObject> itemToScmEntryMap = matchScmEntryMap.get(fileId);
            Map<Long, Long> itemToCoefficient = matchCoefficientResult.get(fileId);

            for (Long itemId : itemIds) {
                SalaryStdMatchResultNew itemResult = new SalaryStdMatchResultNew();

                // 0 means no coefficient matched; convertToVersionNew skips ids that are not
                // positive, so the 0 survives.
                Long coefficientId = itemToCoefficient == null ? Long.valueOf(0L)
                        : itemToCoefficient.getOrDefault(itemId, Long.valueOf(0L));
                itemResult.setCoefficientVid(coefficientId);

                // Checks run in a fixed order and the first failing one sets the reason: no entry
                // row for the item, entry row without a table, table not usable, table lacking the
                // item. Only when all four pass is the doMatchTable result used.
                DynamicObject scmEntryRow = itemToScmEntryMap == null ? null : itemToScmEntryMap.get(itemId);
                if (scmEntryRow == null) {
                    itemResult.setStdTableNotFoundType(StdTabNotFoundType.ITEM_NOTEXIST_INSCM);
                } else if (scmEntryRow.getLong("salarystandard.id") == 0L) {
                    itemResult.setStdTableNotFoundType(StdTabNotFoundType.ITEM_NOTSETSTD_INSCM);
                } else {
                    long stdIdOfScmEntry = scmEntryRow.getLong("salarystandard.id");
                    // allUseAbleStdIds covers every stdscm in the batch, so a table passes if any
                    // of those stdscm records lists it and it survived the usability filter in
                    // queryStdTableOfUseable.
                    if (stdIdOfScmEntry > 0L && !allUseAbleStdIds.contains(stdIdOfScmEntry)) {
                        itemResult.setStdTableNotFoundType(StdTabNotFoundType.STD_UNUSEABLE);
                    } else if (stdItemMap.get(stdIdOfScmEntry) == null || stdItemMap.get(stdIdOfScmEntry).get(itemId) == null) {
                        itemResult.setStdTableNotFoundType(StdTabNotFoundType.ITEM_NOTEXIST_INSTD);
                    } else {
                        // findSalaryStdMatchResult returns the first result for this table id;
                        // when none exists the item result keeps only its coefficient and carries
                        // no not-found reason.
                        SalaryStdMatchResult stdMatchResult = findSalaryStdMatchResult(tableMatchResults, stdIdOfScmEntry);
                        if (stdMatchResult != null) {
                            itemResult.setStdTableVid(stdMatchResult.getStdTableVid());
                            // The GradeRankKey list becomes a map keyed by grade identity with the
                            // rank identities under it; matchGradeRankId reads this map, so it
                            // must be set first.
                            itemResult.setRangeData(GradeRankHelper.groupByRangeKeyToIdentityMap(stdMatchResult.getRangeData()));
                            itemResult.setPersonPropValue(stdMatchResult.getPersonPropValue());
                            itemResult.setNoMatchProp(stdMatchResult.getNoMatchProp());
                            itemResult.setMatchStrategy(scmEntryRow.getString("matchStrategy"));
                            itemResult.setIsMatchGradeRank(scmEntryRow.getString("isMatchGradeRank"));
                            // Sets gradeId and rankId from the range by matchStrategy; it runs
                            // before changeRangeDataByUseRankFlag, so a rankId chosen here is
                            // cleared again when the item does not use ranks.
                            matchGradeRankId(stdMatchResult, scmEntryRow.getString("matchStrategy"), itemResult);
                            // getStdTableVid equals stdIdOfScmEntry at this point, and the item
                            // was found under that table in the checks above, so this lookup finds
                            // the item entity.
                            Map<Long, SalaryStdItemEntity> stdItemEntityMap = stdItemMap.get(stdMatchResult.getStdTableVid());
                            changeRangeDataByUseRankFlag(stdItemEntityMap.get(itemId), itemResult);
                        }
                    }
                }
                // The same object goes into the per-file map and the flat list, so the later
                // version conversion updates both.
                itemResultMap.put(itemId, itemResult);
                resultList.add(itemResult);
            }
        }

        // 把匹配到的标准都转成对应的版本
        long convertBeginTime = TimeServiceHelper.now().getTime();
        // Done once for the whole batch, so the version lookups are a fixed number of batched
        // queries instead of a set per item.
        convertToVersionNew(resultList);
        log.info("batchMatchStdTableWithAdjFile convertToVersionNew cost {}", TimeServiceHelper.now().getTime() - convertBeginTime);
        log.info("batchMatchStdTableWithAdjFile costtime {} , param size = {}",
                TimeServiceHelper.now().getTime() - beginTime, fileToItemMap.size());
        return resultMap;
    }

    /**
     * The context is created on first use and stored in GlobalParam under a fixed key, so every
     * later call that sees the same GlobalParam, from any entry point of this class, reuses it and
     * its cached table data.
     */
    private SalaryStdMatchContext getMatchContext() {
        SalaryStdMatchContext matchContext = (SalaryStdMatchContext) GlobalParam.get("batchMatchStdTableWithAdjFile");
        if (matchContext == null) {
            matchContext = new SalaryStdMatchContext(this);
            GlobalParam.set("batchMatchStdTableWithAdjFile", matchContext);
        }
        return matchContext;
    }

    /**
     * 按方案行上的匹配策略，从匹配到的薪等薪档范围中选出薪资档和薪资等级
     */
    private void matchGradeRankId(SalaryStdMatchResult tableMatchResult, String matchStrategy,
                                  SalaryStdMatchResultNew salaryStdMatchResultNew) {
        // Grade and rank entities with their indexes come from the GradeRankKey list, while the
        // result's rangeData map tells which rank identities belong to each grade identity;
        // rangeData must already have been set from the same keys.
        List<GradeRankKey> gradeRankKeys = tableMatchResult.getRangeData();
        Map<Long, List<Long>> rangeData = salaryStdMatchResultNew.getRangeData();
        // No range means nothing to choose, so gradeId and rankId stay unset.
        if (CollectionUtils.isEmpty(gradeRankKeys)) {
            return;
        }
        List<SalaryGradeEntity> salaryGradeEntities = gradeRankKeys
                .stream()
                .map(GradeRankKey::getGradeEntity)
                .collect(Collectors.toList());
        List<SalaryRankEntity> salaryRankEntities = gradeRankKeys
                .stream()
                .map(GradeRankKey::getRankEntity)
                .collect(Collectors.toList());
        switch (matchStrategy) {
            /**匹配策略=“1”,按薪资档最高，薪资等级最高**/
            case "1":
                // Example: keys (G1 index 1, R1 index 1), (G2 index 2, R1 index 1), (G2 index 2,
                // R2 index 2) give rangeData {G1: [R1], G2: [R1, R2]}; the highest grade is G2,
                // its ranks are R1 and R2, the highest of those is R2, so gradeId G2 and rankId
                // R2, both as identities.
                SalaryGradeEntity maxGrade = salaryGradeEntities
                        .stream()
                        .max(Comparator.comparingInt(SalaryGradeEntity::getGradeIndex)).orElse(null);
                if (!Objects.isNull(maxGrade)) {//不为空才取等级，否则等级也应为空
                    List<Long> ranks = rangeData.get(maxGrade.getGradeIdentity());
                    // The grade identity is set even when its rank list is empty; rankId is set
                    // only when the chosen grade has ranks in rangeData.
                    if (!CollectionUtils.isEmpty(ranks)) {
                        Set<Long> rankSets = Sets.newHashSet(ranks);
                        // Only rank entities whose identity appears under the chosen grade
                        // compete, so a higher rank that belongs only to another grade is ignored.
                        SalaryRankEntity maxRank = salaryRankEntities
                                .stream()
                                .filter(rankEntity -> rankSets.contains(rankEntity.getRankIdentity()))
                                .max(Comparator.comparingInt(SalaryRankEntity::getRankIndex)).orElse(null);
                        salaryStdMatchResultNew.setRankId(maxRank.getRankIdentity());
                    }
                    salaryStdMatchResultNew.setGradeId(maxGrade.getGradeIdentity());
                }
                break;
            /**匹配策略=“2”,按命中的第一个薪资档薪资等级**/
            case "2":
                // Leaves gradeId and rankId unset; the caller still gets the full range.
                break;
            /**匹配策略=“3”,按薪资档最低，薪资等级最低**/
            case "3":
                // Same steps as strategy 1 with min instead of max: lowest grade index, then
                // lowest rank index among that grade's ranks. With the example above this yields
                // G1 and R1.
                SalaryGradeEntity minGrade = salaryGradeEntities
                        .stream()
                        .min(Comparator.comparingInt(SalaryGradeEntity::getGradeIndex)).orElse(null);
                if (!Objects.isNull(minGrade)) {
                    List<Long> ranks = rangeData.get(minGrade.getGradeIdentity());
                    if (!CollectionUtils.isEmpty(ranks)) {
                        Set<Long> rankSets = Sets.newHashSet(ranks);
                        SalaryRankEntity minRank = salaryRankEntities
                                .stream()
                                .filter(rankEntity -> rankSets.contains(rankEntity.getRankIdentity()))
                                .min(Comparator.comparingInt(SalaryRankEntity::getRankIndex)).orElse(null);
                        salaryStdMatchResultNew.setRankId(minRank.getRankIdentity());
                    }
                    salaryStdMatchResultNew.setGradeId(minGrade.getGradeIdentity());
                }
                break;
            // Any other strategy code leaves grade and rank unset.
            default:
                break;
        }
    }

    /**
     * 批量匹配标准表
     *
     * @param candidateToItemMap 以候选人为Key 薪资项目为Value
     * @param candidateToDysMap  key: 候选人明细(候选人薪资调整档案id)的id , value:该人员明细实体对象
     * @return 匹配结果
     */
    public Map<Long, Map<Long, SalaryStdMatchResultNew>> batchMatchStdTableForCandidate(
            Map<Long, List<Long>> candidateToItemMap, Map<Long, Long> candidateToStructureMap, Map<Long, Long> candidateToStdScmMap,
            Map<Long, DynamicObject> candidateToDysMap) {
        // Returns an immutable empty map when nothing is requested. Unlike the adjustment-file
        // path, structure and stdscm per candidate come from the caller, and property configs and
        // item maps are queried directly instead of through the match context.
        if (MapUtils.isEmpty(candidateToItemMap)) {
            return Collections.emptyMap();
        }

        Map<Long, Map<Long, SalaryStdMatchResultNew>> resultMap =
                Maps.newHashMapWithExpectedSize(candidateToItemMap.size());

        List<SalaryStdMatchResultNew> resultList = Lists.newArrayListWithExpectedSize(candidateToItemMap.size());

        // K:标准方案ID V:可用标准表ID集合
        Map<Long, List<Long>> scmToStdtableMap = queryStdTableOfUseable(candidateToStdScmMap.values());
        // Holds every usable table across the candidates' stdscm records; it drives all later
        // queries and the STD_UNUSEABLE check.
        HashSet<Long> stdIds = Sets.newHashSet();
        // K:候选人明细 V:标准表ID集合
        Map<Long, List<Long>> candidateToStdtableMap = Maps.newHashMapWithExpectedSize(candidateToItemMap.size());
        scmToStdtableMap.values().forEach(stdIds::addAll);
        // Each candidate is matched against all usable tables of its stdscm; a stdscm with none,
        // or one not found, gives an empty list.
        candidateToStdScmMap.forEach(
                (key, value) -> candidateToStdtableMap.put(key, scmToStdtableMap.getOrDefault(value, Collections.emptyList())));

        // K:标准表id V:人员快照属性字段集合
        Map<Long, List<ContrastPropConfigEntity>> propsGroup = ContrastDataHelper.queryContrastProps(stdIds);
        // 查询该标准表的适用范围的属性配置
        Map<Long, List<ContrastPropConfigEntity>> appliedRangePropsGroup = AppliedRangeHelper.queryApplyRangeContrastProps(stdIds);
        // 合并属性配置
        mergeContrastProps(propsGroup, appliedRangePropsGroup);

        // 去重后的属性字段
        List<ContrastPropConfigEntity> distinctProp = mergeAndDistinct(propsGroup);
        // K:标准表id V:标准项目列表
        Map<Long, List<SalaryStdItemEntity>> itemEntityMap = SalaryStdItemHelper.queryItemEntities(stdIds);
        // K:标准表id V:标准项目Map V: Map<Long, SalaryStdItemEntity>,K:项目id V:标准表项目实体
        Map<Long, Map<Long, SalaryStdItemEntity>> stdItemMap = Maps.newHashMapWithExpectedSize(stdIds.size());
        // Turns each table's item list into an item-id map; computeIfAbsent runs the grouping once
        // per table key.
        for (Map.Entry<Long, List<SalaryStdItemEntity>> entry : itemEntityMap.entrySet()) {
            stdItemMap.computeIfAbsent(entry.getKey(), k -> SalaryStdItemHelper.groupBySalaryItemId(entry.getValue()));
        }

        // K:candidateId V:Map(K:属性ID V:属性值)
        AdjApprovalApplicationService adjApprovalApplicationService =
                DomainFactory.getInstance(AdjApprovalApplicationService.class);
        // distinctProp was built after mergeContrastProps appended applied-range configs to
        // propsGroup in place, so those values are fetched from the caller's candidate objects
        // too, rows are matched on them, and they appear in each result's personPropValue.
        Map<Long, Map<Long, Object>> contrastPropValue =
                adjApprovalApplicationService.getContrastPropValueOfCandidate(distinctProp,
                        candidateToDysMap, false);
        // 根据接口入参去匹配标准表
        // K:候选人明细ID V:匹配结果
        Map<Long, List<SalaryStdMatchResult>> matchTableResult =
                doMatchTable(contrastPropValue, candidateToStdtableMap, propsGroup);
        // 属性值数据格式化
        Map<Long, Map<Long, Object>> contrastPropVersionValue = ContrastDataHelper.convertToVersion(distinctProp, contrastPropValue);
        // 匹配到的属性值覆盖原始的属性值
        coverPropValueWithVersion(matchTableResult, contrastPropVersionValue);

        // 匹配标准表时用到的方案
        Map<Long, Map<Long, DynamicObject>> matchScmEntryMap =
                matchScmEntry(candidateToStdScmMap, candidateToStructureMap, candidateToItemMap);

        // 计算薪资系数的工作地点，工作组织
        // K:候选人明细ID V:工作地点ID / 公司ID
        Map<Long, Long> workplaceMap = Maps.newHashMapWithExpectedSize(candidateToDysMap.size());
        // Here the second map holds the company id of the candidate row, which matchCoefficient
        // compares with a coefficient's adminorg in the same way it compares department ids on the
        // other paths.
        Map<Long, Long> departmentMap = Maps.newHashMapWithExpectedSize(candidateToDysMap.size());
        // Only the first candsetsalperson row supplies workplace and company; each candidate
        // object needs at least one such row, or get(0) throws.
        for (Map.Entry<Long, DynamicObject> entry : candidateToDysMap.entrySet()) {
            DynamicObject candSetSalaryApplDy = entry.getValue();
            // 候选人人员分录
            DynamicObjectCollection personEntryDys = candSetSalaryApplDy.getDynamicObjectCollection("candsetsalperson");
            // 取第一行的工作地点和公司
            long baselocationId = personEntryDys.get(0).getLong("baselocation.id");
            long companyId = personEntryDys.get(0).getLong("company.id");
            workplaceMap.put(entry.getKey(), baselocationId);
            departmentMap.put(entry.getKey(), companyId);
        }
        // 匹配系数
        // K：明细ID V：Map,K:项目id V: 系数id
        Map<Long, Map<Long, Long>> matchCoefficientResult =
                matchCoefficient(matchScmEntryMap, workplaceMap, departmentMap);
        // 遍历匹配标准表结果
        for (Map.Entry<Long, List<Long>> entry : candidateToItemMap.entrySet()) {
            Long candidateId = entry.getKey();
            // 薪酬项目id集合
            List<Long> itemIds = entry.getValue();
            // K: 标准项目id V: 标准表匹配结果
            Map<Long, SalaryStdMatchResultNew> itemResultMap =
                    resultMap.computeIfAbsent(candidateId, k -> Maps.newHashMap());
            List<SalaryStdMatchResult> tableMatchResults = matchTableResult.get(candidateId);
            Map<Long, DynamicObject> itemToScmEntryMap = matchScmEntryMap.get(candidateId);
            Map<Long, Long> itemToCoefficient = matchCoefficientResult.get(candidateId);
            // 遍历标准项目id集合
            for (Long itemId : itemIds) {
                SalaryStdMatchResultNew itemResult = new SalaryStdMatchResultNew();

                Long coefficientId = itemToCoefficient == null ? Long.valueOf(0L)
                        : itemToCoefficient.getOrDefault(itemId, Long.valueOf(0L));
                itemResult.setCoefficientVid(coefficientId);

                // 根据方案找到标准表和管理架构或者定调薪维度
                DynamicObject scmEntryRow = itemToScmEntryMap == null ? null : itemToScmEntryMap.get(itemId);
                if (scmEntryRow == null) {
                    itemResult.setStdTableNotFoundType(StdTabNotFoundType.ITEM_NOTEXIST_INSCM);
                } else if (scmEntryRow.getLong("salarystandard.id") == 0L) {
                    itemResult.setStdTableNotFoundType(StdTabNotFoundType.ITEM_NOTSETSTD_INSCM);
                } else {
                    // 获取方案上的薪酬标准ID
                    long stdIdOfScmEntry = scmEntryRow.getLong("salarystandard.id");
                    // 方案上的标准已不可用
                    if (stdIdOfScmEntry > 0L && !stdIds.contains(stdIdOfScmEntry)) {
                        itemResult.setStdTableNotFoundType(StdTabNotFoundType.STD_UNUSEABLE);
                    } else {
                        SalaryStdMatchResult stdMatchResult =
                                findSalaryStdMatchResult(tableMatchResults, stdIdOfScmEntry);
                        if (stdMatchResult != null) {
                            itemResult.setStdTableVid(stdMatchResult.getStdTableVid());
                            itemResult.setRangeData(GradeRankHelper.groupByRangeKeyToIdentityMap(stdMatchResult.getRangeData()));
                            itemResult.setPersonPropValue(stdMatchResult.getPersonPropValue());
                            itemResult.setNoMatchProp(stdMatchResult.getNoMatchProp());
                            itemResult.setMatchStrategy(scmEntryRow.getString("matchStrategy"));
                            itemResult.setIsMatchGradeRank(scmEntryRow.getString("isMatchGradeRank"));
                            matchGradeRankId(stdMatchResult, scmEntryRow.getString("matchStrategy"), itemResult);
                            Map<Long, SalaryStdItemEntity> stdItemEntityMap = stdItemMap.get(stdMatchResult.getStdTableVid());
                            // When the table or the item is missing from the item map the entity
                            // is null and changeRangeDataByUseRankFlag leaves the ranges as matched.
                            changeRangeDataByUseRankFlag(stdItemEntityMap == null ? null : stdItemEntityMap.get(itemId), itemResult);
                        }
                    }
                }
                itemResultMap.put(itemId, itemResult);
                resultList.add(itemResult);
            }
        }
        // Rewrites table, grade, rank and coefficient ids of all candidate results to current
        // versions in one pass.
        convertToVersionNew(resultList);
        return resultMap;
    }

    /**
     * 批量匹配标准表
     *
     * @param params 按任职经历传入的匹配参数
     * @return 匹配结果
     */
    public List<SalaryStdMatchResultNew> batchMatchStdTableWithDepEmp(List<StdMatchParamWithDepEmp> params) {
        log.info("batchMatchStdTableWithDepEmp param size  = {} ,param json  = {}", params.size(), JSON.toJSONString(params));
        // Receives one entry per param left after the id checks, in param order; params dropped by
        // the checks get no result at all.
        List<SalaryStdMatchResultNew> resultList = Lists.newArrayListWithExpectedSize(params.size());
        // Each check drops params whose id is missing from the named entity, one query per entity;
        // the checks run one after another, so a later check only sees params that passed the
        // earlier ones.
        params = filterParamAfterCheckIdExist(params, "hrpi_depemp", StdMatchParamWithDepEmp::getDepempId);
        params = filterParamAfterCheckIdExist(params, "hcdm_stdscm", StdMatchParamWithDepEmp::getStdScmId);
        params = filterParamAfterCheckIdExist(params, "hcdm_salaystructure", StdMatchParamWithDepEmp::getSalayStructureId);
        params = filterParamAfterCheckIdExist(params, "hsbs_standarditem", StdMatchParamWithDepEmp::getStandardItemId);
        log.info("batchMatchStdTableWithDepEmp checkedparam size  = {} ,param json  = {}", params.size(), JSON.toJSONString(params));
        // Both sets deduplicate ids across params so each depemp and stdscm is queried once.
        HashSet<Long> depEmpIds = Sets.newHashSet();
        HashSet<Long> stdScmIds = Sets.newHashSet();

        for (StdMatchParamWithDepEmp param : params) {
            depEmpIds.add(param.getDepempId());
            stdScmIds.add(param.getStdScmId());
        }

        // K:人员任职经历,V 标准方案ID
        Map<Long, Long> depempIdToScmIdMap = Maps.newHashMapWithExpectedSize(depEmpIds.size());
        // K:人员任职经历,V 管理架构方案ID
        Map<Long, Long> depempIdToStructureIdMap = Maps.newHashMapWithExpectedSize(depEmpIds.size());
        // K：人员任职经历ID，V：薪酬项目
        Map<Long, List<Long>> depempIdToItemIdMap = Maps.newHashMapWithExpectedSize(depEmpIds.size());
        // putIfAbsent means the first param of a depemp fixes its stdscm and structure for all its
        // items. Example: (D1, S1, item A) then (D1, S2, item B) uses S1 for both items. Items
        // accumulate per depemp in param order.
        for (StdMatchParamWithDepEmp param : params) {
            depempIdToScmIdMap.putIfAbsent(param.getDepempId(), param.getStdScmId());
            depempIdToStructureIdMap.putIfAbsent(param.getDepempId(), param.getSalayStructureId());
            List<Long> itemList = depempIdToItemIdMap.computeIfAbsent(param.getDepempId(),
                    k -> Lists.newArrayList());
            itemList.add(param.getStandardItemId());
        }
        // K: stdscm id, V: usable tables; stdIds below is their union and serves both as the load
        // set and as the usability test.
        Map<Long, List<Long>> scmToStdtableMap = queryStdTableOfUseable(stdScmIds);
        // 只是为了判断标准表是否可用，不是为了获取标准表详情
        HashSet<Long> stdIds = Sets.newHashSet();
        // K: 任职经历ID V:标准表ID集合
        Map<Long, List<Long>> personToStdTableMap = Maps.newHashMapWithExpectedSize(params.size());
        scmToStdtableMap.values().forEach(stdIds::addAll);
        // Each depemp is matched against every usable table of its first param's stdscm, the one
        // its entry rows come from, or an empty list when that stdscm has none.
        params.forEach(depEmp ->
                personToStdTableMap.putIfAbsent(depEmp.getDepempId(),
                        scmToStdtableMap.getOrDefault(depEmp.getStdScmId(), Collections.emptyList())));
        // K:标准表id V:属性字段列表
        Map<Long, List<ContrastPropConfigEntity>> propsGroup = ContrastDataHelper.queryContrastProps(stdIds);
        // 查询该标准表的适用范围的属性配置
        Map<Long, List<ContrastPropConfigEntity>> appliedRangePropsGroup = AppliedRangeHelper.queryApplyRangeContrastProps(stdIds);
        // 合并属性配置
        mergeContrastProps(propsGroup, appliedRangePropsGroup);
        List<ContrastPropConfigEntity> distinctProp = mergeAndDistinct(propsGroup);
        //K:标准表id V: 标准表项目List
        Map<Long, List<SalaryStdItemEntity>> itemEntityMap = SalaryStdItemHelper.queryItemEntities(stdIds);
        // K:标准表id V:标准表项目Map V: Map<Long, SalaryStdItemEntity>,K:项目id V:标准表项目实体
        Map<Long, Map<Long, SalaryStdItemEntity>> stdItemMap = Maps.newHashMapWithExpectedSize(stdIds.size());
        for (Map.Entry<Long, List<SalaryStdItemEntity>> entry : itemEntityMap.entrySet()) {
            stdItemMap.computeIfAbsent(entry.getKey(), k -> SalaryStdItemHelper.groupBySalaryItemId(entry.getValue()));
        }
        AdjApprovalApplicationService adjApprovalApplicationService =
                DomainFactory.getInstance(AdjApprovalApplicationService.class);
        // 查询档案的属性值
        Map<Long, Map<Long, Object>> contrastPropValue = adjApprovalApplicationService
                .getContrastPropValueByDepEmp(distinctProp, new ArrayList<>(depEmpIds), false);
        // 合并传过来的对照属性数据
        mergeContrastPropValueWithParam(contrastPropValue, params);
        // Caller-supplied property values were merged in just before, only for properties the
        // query left absent, so they can satisfy contrast rows the stored data does not.
        Map<Long, List<SalaryStdMatchResult>> matchTableResult =
                doMatchTable(contrastPropValue, personToStdTableMap, propsGroup);
        // 把特殊处理过的字段取回来
        Map<Long, Map<Long, Object>> contrastPropVersionValue = ContrastDataHelper.convertToVersion(distinctProp, contrastPropValue);
        // 匹配到的属性值覆盖原始的属性值--- 版本号替换了id
        coverPropValueWithVersion(matchTableResult, contrastPropVersionValue);

        // Entry rows per depemp and item, using the stdscm and structure kept from the first param
        // of each depemp.
        Map<Long, Map<Long, DynamicObject>> matchScmEntryMap
                = matchScmEntry(depempIdToScmIdMap, depempIdToStructureIdMap, depempIdToItemIdMap);

        // 查询各人员的工作地点和工作组织
        AdjFileApplicationService adjFileApplicationService =
                DomainFactory.getInstance(AdjFileApplicationService.class);
        // Workplace and department are looked up by employment record rather than by file.
        Map<Long, Long> workplaceMap = adjFileApplicationService.getWorkplaceByDepEmp(depEmpIds);
        Map<Long, Long> departmentMap = adjFileApplicationService.getDepartmentByDepEmp(depEmpIds);
        // 匹配标准表完成后再匹配系数信息
        Map<Long, Map<Long, Long>> matchCoefficientResult =
                matchCoefficient(matchScmEntryMap, workplaceMap, departmentMap);
        // One result per param rather than per depemp, so two params for the same depemp and item
        // produce two results with the same match data and their own unionId.
        for (StdMatchParamWithDepEmp param : params) {
            Long depempId = param.getDepempId();
            Long itemId = param.getStandardItemId();
            SalaryStdMatchResultNew itemResult = new SalaryStdMatchResultNew();
            resultList.add(itemResult);
            // unionId is the caller's key for pairing each result with its param, since the
            // returned list is not keyed.
            itemResult.setUnionId(param.getUnionId());
            List<SalaryStdMatchResult> tableMatchResults = matchTableResult.get(depempId);
            Map<Long, DynamicObject> itemToScmEntryMap = matchScmEntryMap.get(depempId);
            Map<Long, Long> itemToCoefficient = matchCoefficientResult.get(depempId);
            Long coefficientId = itemToCoefficient == null ? Long.valueOf(0L)
                    : itemToCoefficient.getOrDefault(itemId, Long.valueOf(0L));
            itemResult.setCoefficientVid(coefficientId);

            DynamicObject scmEntryRow = itemToScmEntryMap == null ? null : itemToScmEntryMap.get(itemId);
            if (scmEntryRow == null) {
                itemResult.setStdTableNotFoundType(StdTabNotFoundType.ITEM_NOTEXIST_INSCM);
            } else if (scmEntryRow.getLong("salarystandard.id") == 0L) {
                itemResult.setStdTableNotFoundType(StdTabNotFoundType.ITEM_NOTSETSTD_INSCM);
            } else {
                long stdIdOfScmEntry = scmEntryRow.getLong("salarystandard.id");
                if (stdIdOfScmEntry > 0L && !stdIds.contains(stdIdOfScmEntry)) {
                    itemResult.setStdTableNotFoundType(StdTabNotFoundType.STD_UNUSEABLE);
                } else if (stdItemMap.get(stdIdOfScmEntry) == null || stdItemMap.get(stdIdOfScmEntry).get(itemId) == null) {
                    itemResult.setStdTableNotFoundType(StdTabNotFoundType.ITEM_NOTEXIST_INSTD);
                } else {
                    SalaryStdMatchResult stdMatchResult = findSalaryStdMatchResult(tableMatchResults, stdIdOfScmEntry);

                    if (stdMatchResult != null) {
                        itemResult.setStdTableVid(stdMatchResult.getStdTableVid());
                        itemResult.setRangeData(GradeRankHelper.groupByRangeKeyToIdentityMap(stdMatchResult.getRangeData()));
                        itemResult.setPersonPropValue(stdMatchResult.getPersonPropValue());
                        itemResult.setNoMatchProp(stdMatchResult.getNoMatchProp());
                        itemResult.setMatchStrategy(scmEntryRow.getString("matchStrategy"));
                        itemResult.setIsMatchGradeRank(scmEntryRow.getString("isMatchGradeRank"));
                        matchGradeRankId(stdMatchResult, scmEntryRow.getString("matchStrategy"), itemResult);
                        Map<Long, SalaryStdItemEntity> stdItemEntityMap = stdItemMap.get(stdMatchResult.getStdTableVid());
                        changeRangeDataByUseRankFlag(stdItemEntityMap.get(itemId), itemResult);
                    }
                }
            }
        }

        // Converts all depemp results to current versions before they are returned.
        convertToVersionNew(resultList);
        log.info("batchMatchStdTableWithDepEmp param size = {} ,result = {}", params.size(), JSON.toJSONString(resultList));
        return resultList;
    }

    /**
     * Chooses gradeId and rankId for results whose rangeData holds grade and rank entry ids, by
     * loading those entries from t_hcdm_salarygrade and t_hcdm_salaryrank and applying the same
     * max/min strategies as matchGradeRankId. It returns the map it was given, changed in place.
     */
    private Map<Long, Map<Long, SalaryStdMatchResultNew>> matchRangeData(Map<Long, Map<Long, SalaryStdMatchResultNew>> salaryStdMatchResultNewMap) {
        Set<Long> gradeIdSets = Sets.newHashSetWithExpectedSize(16);
        Set<Long> rankIdSets = Sets.newHashSetWithExpectedSize(16);
        // Grade and rank entry ids from every result's rangeData are pooled so each table needs
        // one query; results without rangeData add nothing and are skipped again in the choosing
        // loop.
        for (Map.Entry<Long, Map<Long, SalaryStdMatchResultNew>> salaryStdMatchResultNewMapEntry : salaryStdMatchResultNewMap.entrySet()){
            Map<Long, SalaryStdMatchResultNew> salaryStdMatchResultNewMapEntryValue = salaryStdMatchResultNewMapEntry.getValue();
            for (Map.Entry<Long, SalaryStdMatchResultNew> salaryStdMatchResultValueEntry : salaryStdMatchResultNewMapEntryValue.entrySet()){
                SalaryStdMatchResultNew salaryStdMatchResultNew = salaryStdMatchResultValueEntry.getValue();
                Map<Long, List<Long>> rangeData = salaryStdMatchResultNew.getRangeData();
                if (rangeData == null || rangeData.isEmpty()) {
                    continue;
                }
                for (Map.Entry<Long, List<Long>> rangeDataEntry : rangeData.entrySet()) {
                    gradeIdSets.add(rangeDataEntry.getKey());
                    rankIdSets.addAll(rangeDataEntry.getValue());
                }
            }
        }
        /**查询薪资档的数据**/
        String gradeEntSql = "select fid,fentryid,fgradeindex,fgradeidentity,fgradename from t_hcdm_salarygrade where fentryid in " + HCDMDbHelper.getFidHolder(gradeIdSets.size());
        // K: table vid (fid), V: grade entry id to a grade entity built from the row's identity,
        // index and name.
        HashMap<Long, Map<Long, SalaryGradeEntity>> gradeMap = Maps.newHashMapWithExpectedSize(16);
        // A query failure is logged and swallowed, leaving gradeMap with whatever rows were read
        // before it.
        try (DataSet gradeEntDataSet = HCDMDbHelper.queryDataSet(gradeEntSql, gradeIdSets.toArray())) {
            while (gradeEntDataSet.hasNext()) {
                Row next = gradeEntDataSet.next();
                Long stdVid = next.getLong("fid");
                SalaryGradeEntity gradeEntity = new SalaryGradeEntity(stdVid, next.getLong("fgradeidentity"),
                        next.getInteger("fgradeindex"), next.getString("fgradename"));
                // Each row builds a one-entry map that is merged into the table's map if one
                // exists, otherwise stored as that table's map.
                Map<Long, SalaryGradeEntity> salaryGradeEntities = Maps.newHashMapWithExpectedSize(16);
                salaryGradeEntities.putIfAbsent(next.getLong("fentryid"), gradeEntity);

                Map<Long, SalaryGradeEntity> stdVidMap = gradeMap.get(stdVid);
                if (stdVidMap != null) {
                    stdVidMap.putAll(salaryGradeEntities);
                    continue;
                }
                gradeMap.put(stdVid, salaryGradeEntities);
            }
        } catch (Exception exc) {
            log.error("error in gradeEntDataSet ", exc);
        }
        /**查询薪资等级的数据**/
        String rankEntSql = "select fid,fentryid,franknumber,frankindex,frankidentity,frankname,franklabel,frankisuserset from t_hcdm_salaryrank where fentryid in " + HCDMDbHelper.getFidHolder(rankIdSets.size());
        // K: table vid, V: rank entry id to rank entity. The label goes through
        // SalaryRankLabelEnum.valueOf, so a label string with no matching constant throws
        // IllegalArgumentException, which the catch below logs.
        HashMap<Long, Map<Long, SalaryRankEntity>> rankMap = Maps.newHashMapWithExpectedSize(16);
        try (DataSet rankEntDataSet = HCDMDbHelper.queryDataSet(rankEntSql, rankIdSets.toArray())) {
            while (rankEntDataSet.hasNext()) {
                Row next = rankEntDataSet.next();
                Long stdVid = next.getLong("fid");

                SalaryRankEntity rankEntity = new SalaryRankEntity(stdVid, next.getLong("frankidentity"),
                        next.getInteger("frankindex"), next.getString("frankname"),
                        SalaryRankLabelEnum.valueOf(next.getString("franklabel")), next.getInteger("frankisuserset"), 0);
                // The entity's id is its entry id, the same value used as its key in the map.
                rankEntity.setId(next.getLong("FEntryID"));
                Map<Long, SalaryRankEntity> salaryRankEntities = Maps.newHashMapWithExpectedSize(16);
                salaryRankEntities.putIfAbsent(next.getLong("fentryid"), rankEntity);
                Map<Long, SalaryRankEntity> stdVidMap = rankMap.get(stdVid);
                if (stdVidMap != null) {
                    stdVidMap.putAll(salaryRankEntities);
                    continue;
                }
                rankMap.put(stdVid, salaryRankEntities);
            }
        } catch (Exception exc) {
            log.error("error in rankEntDataSet ", exc);
        }
        for (Map.Entry<Long, Map<Long, SalaryStdMatchResultNew>> salaryStdMatchResultNewMapEntry : salaryStdMatchResultNewMap.entrySet()){
            Map<Long, SalaryStdMatchResultNew> salaryStdMatchResultNewMapEntryValue = salaryStdMatchResultNewMapEntry.getValue();
            for (Map.Entry<Long, SalaryStdMatchResultNew> salaryStdMatchResultValueEntry : salaryStdMatchResultNewMapEntryValue.entrySet()){
                SalaryStdMatchResultNew salaryStdMatchResultNew = salaryStdMatchResultValueEntry.getValue();

                // Grade and rank maps are looked up by the result's table vid, so rangeData ids
                // must belong to that table's entries.
                Long stdTableVid = salaryStdMatchResultNew.getStdTableVid();
                Map<Long, SalaryGradeEntity> salaryGradeEntityMap = gradeMap.get(stdTableVid);
                Map<Long, SalaryRankEntity> salaryRankEntityMap = rankMap.get(stdTableVid);
                Map<Long, List<Long>> rangeData = salaryStdMatchResultNew.getRangeData();
                List<SalaryGradeEntity> salaryGradeEntities = Lists.newArrayListWithExpectedSize(10);
                if (rangeData == null || rangeData.isEmpty()) {
                    continue;
                } else {
                    // The grade entities for the rangeData keys are collected so the strategy can
                    // compare their indexes.
                    Set<Long> gradeSetIds = rangeData.keySet();
                    for (Long gradeSetId : gradeSetIds) {
                        salaryGradeEntities.add(salaryGradeEntityMap.get(gradeSetId));
                    }

                    String matchStrategy = salaryStdMatchResultNew.getMatchStrategy();
                    switch (matchStrategy) {
                        /**匹配策略=“1”,按薪资档最高，薪资等级最高**/
                        case "1":
                            SalaryGradeEntity maxSalaryGradeEntity =
                                    salaryGradeEntities.stream().max(Comparator.comparingInt(SalaryGradeEntity::getGradeIndex)).orElse(null);
                            // The chosen entity is mapped back to its entry id by scanning the
                            // table's grade map for an equal value and taking the first key found.
                            List<Long> gradeKeyList = salaryGradeEntityMap.entrySet().stream()
                                    .filter(kvEntry -> Objects.equals(kvEntry.getValue(), maxSalaryGradeEntity))
                                    .map(Map.Entry::getKey).collect(Collectors.toList());
                            long gradeMax = gradeKeyList.get(0);
                            // Example: rangeData {g5: [r1, r2], g6: [r1]} with g5 index 3 and g6
                            // index 1; strategy 1 picks g5, then between r1 (index 1) and r2
                            // (index 2) picks r2. Strategy 3 would pick g6 and r1.
                            List<Long> rankList = rangeData.get(gradeMax);

                            List<SalaryRankEntity> salaryRankEntities = Lists.newArrayListWithExpectedSize(10);
                            for (Long rankId : rankList) {
                                salaryRankEntities.add(salaryRankEntityMap.get(rankId));
                            }

                            SalaryRankEntity maxSalaryRankEntity =
                                    salaryRankEntities.stream().max(Comparator.comparingInt(SalaryRankEntity::getRankIndex)).orElse(null);
                            List<Long> rankKeyList = salaryRankEntityMap.entrySet().stream()
                                    .filter(kvEntry -> Objects.equals(kvEntry.getValue(), maxSalaryRankEntity))
                                    .map(Map.Entry::getKey).collect(Collectors.toList());
                            long rankMax = rankKeyList.get(0);
                            salaryStdMatchResultNew.setGradeId(gradeMax);
                            //多个时只取第一个
                            salaryStdMatchResultNew.setRankId(rankMax);
                            break;
                        /**匹配策略=“2”,按命中的第一个薪资档薪资等级**/
                        case "2":
                            break;
                        /**匹配策略=“3”,按薪资档最低，薪资等级最低**/
                        case "3":
                            // Same steps as strategy 1 with min instead of max, again resolving
                            // grade and rank back to entry ids by value.
                            SalaryGradeEntity minSalaryGradeEntity =
                                    salaryGradeEntities.stream().min(Comparator.comparingInt(SalaryGradeEntity::getGradeIndex)).orElse(null);
                            List<Long> minGradeKeyList = salaryGradeEntityMap.entrySet().stream()
                                    .filter(kvEntry -> Objects.equals(kvEntry.getValue(), minSalaryGradeEntity))
                                    .map(Map.Entry::getKey).collect(Collectors.toList());
                            long gradeMin = minGradeKeyList.get(0);
                            List<Long> minRankList = rangeData.get(gradeMin);

                            List<SalaryRankEntity> minRankEntities = Lists.newArrayListWithExpectedSize(10);
                            for (Long rankId : minRankList) {
                                minRankEntities.add(salaryRankEntityMap.get(rankId));
                            }

                            SalaryRankEntity minSalaryRankEntity =
                                    minRankEntities.stream().min(Comparator.comparingInt(SalaryRankEntity::getRankIndex)).orElse(null);
                            List<Long> minRankKeyList = salaryRankEntityMap.entrySet().stream()
                                    .filter(kvEntry -> Objects.equals(kvEntry.getValue(), minSalaryRankEntity))
                                    .map(Map.Entry::getKey).collect(Collectors.toList());
                            long rankMin = minRankKeyList.get(0);
                            salaryStdMatchResultNew.setGradeId(gradeMin);
                            //多个时只取第一个
                            salaryStdMatchResultNew.setRankId(rankMin);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return salaryStdMatchResultNewMap;
    }

    /**
     * 把传入的对照属性值合并到查询出的属性值中，已有的属性不覆盖
     *
     * @param contrastPropValue
     * @param params
     */
    private void mergeContrastPropValueWithParam(Map<Long, Map<Long, Object>> contrastPropValue,
                                                 List<StdMatchParamWithDepEmp> params) {
        // Depemps without a queried value map are skipped, so caller values reach only depemps the
        // property query returned. computeIfAbsent keeps a queried value, but a key mapped to null
        // counts as absent and takes the caller's list. The caller's lists are a shape isMatch
        // accepts.
        for (StdMatchParamWithDepEmp param : params) {
            Map<Long, Object> personProps = contrastPropValue.get(param.getDepempId());
            if (personProps == null) {
                continue;
            }
            if (param.getPersonPropValue() == null) {
                continue;
            }

            for (Map.Entry<Long, List<Long>> paramEntry : param.getPersonPropValue().entrySet()) {
                personProps.computeIfAbsent(paramEntry.getKey(), k -> paramEntry.getValue());
            }
        }
    }

    /**
     * 根据标准项目配置是否启用薪资档薪等情况来控薪资档薪资等业务信息
     *
     * @param itemEntity
     * @param itemResult
     */
    private void changeRangeDataByUseRankFlag(SalaryStdItemEntity itemEntity, SalaryStdMatchResultNew itemResult) {
        // itemIsUseSalaryRank must equal exactly 1 to keep ranks; otherwise every rank list is
        // emptied in place while grades and gradeId stay. rankId is cleared only when rangeData
        // has at least one grade, because the reset sits inside the loop.
        Map<Long, List<Long>> rangeData = itemResult.getRangeData();
        // A null item entity leaves the result as matched.
        if (itemEntity == null) {
            return;
        }
        boolean isUseRank = itemEntity.getItemIsUseSalaryRank() == 1;
        if (!isUseRank) {
            for (Map.Entry<Long, List<Long>> entry : rangeData.entrySet()) {
                entry.getValue().clear();
                itemResult.setRankId(null);
            }
        }
    }

    private List<StdMatchParamWithDepEmp> filterParamAfterCheckIdExist(List<StdMatchParamWithDepEmp> params,
                                                                       String entityNumber, Function<StdMatchParamWithDepEmp, Long> func) {

        // The ids of all params feed a single in query on the given entity; params keep their
        // order, and those whose id is absent from the database are dropped.
        Set<Long> ids = params.stream().map(func).collect(Collectors.toSet());

        DynamicObject[] result = new SWCDataServiceHelper(entityNumber)
                .query("id", new QFilter[]{new QFilter("id", "in", ids)});
        // 库里存在的id
        Set<Long> idSetOfDb = Arrays.stream(result).map(object -> object.getLong("id")).collect(Collectors.toSet());
        return params.stream().filter(depEmp -> idSetOfDb.contains(func.apply(depEmp))).collect(Collectors.toList());

    }

    /**
     * 匹配到的属性值覆盖原始的属性值--- 版本号替换了id
     *
     * @param matchTableResult  匹配结果 K:人员id  V: 该人员下的匹配结果
     * @param contrastPropValue key: 人员档案id, value为key： 对照属性id，value: 属性值
     */
    private void coverPropValueWithVersion(Map<Long, List<SalaryStdMatchResult>> matchTableResult,
                                           Map<Long, Map<Long, Object>> contrastPropValue) {
        // personPropValue is changed in place; put on an existing key is not a structural change
        // to the map, so replacing values while iterating keySet is allowed. Properties with no
        // version value keep their raw value.
        for (Map.Entry<Long, List<SalaryStdMatchResult>> entry : matchTableResult.entrySet()) {
            Long fileId = entry.getKey();
            List<SalaryStdMatchResult> matchResult = entry.getValue();
            Map<Long, Object> propVersionValue = contrastPropValue.get(fileId);
            for (SalaryStdMatchResult stdMatchResult : matchResult) {
                Map<Long, Object> personPropValue = stdMatchResult.getPersonPropValue();
                // An immutable empty personPropValue from getQueryResultByProps has no keys, so
                // nothing is put into it.
                for (Long prop : personPropValue.keySet()) {
                    Object versionValue = propVersionValue.get(prop);
                    if (versionValue != null) {
                        personPropValue.put(prop, versionValue);
                    }
                }
            }
        }
    }

    /**
     * 根据方案行上的系数表，按工作地点（行政区划）或组织维度匹配系数
     *
     * @param matchScmEntryMap K指定人员id(人员档案,候选人明细) V:薪资项目:薪资项目与方案实体行
     * @param workplaceMap     指定人员id: 工作地点id
     * @param departmentMap    指定人员id: 任职经历的组织id
     */
    private Map<Long, Map<Long, Long>> matchCoefficient(Map<Long, Map<Long, DynamicObject>> matchScmEntryMap,
                                                        Map<Long, Long> workplaceMap, Map<Long, Long> departmentMap) {
        // Every person in matchScmEntryMap gets a map in the result, possibly empty; items without
        // a matched coefficient are absent and the callers default them to 0.
        Map<Long, Map<Long, Long>> resultMap = Maps.newHashMapWithExpectedSize(matchScmEntryMap.size());
        HashSet<Long> coefficientTabIds = Sets.newHashSet();

        // Coefficient table ids are collected from all entry rows, ignoring rows with id 0, so
        // usability and coefficients are loaded once for the batch.
        for (Map<Long, DynamicObject> entry : matchScmEntryMap.values()) {
            for (DynamicObject object : entry.values()) {
                long coefficienttabId = object.getLong("coefficienttabent.id");
                if (coefficienttabId > 0L) {
                    coefficientTabIds.add(coefficienttabId);
                }
            }

        }
        // Only usable coefficient tables are kept, and from them only coefficients that are
        // current history versions, enabled and in status C are loaded.
        Set<Long> coefficientTabIdsOfUsable =
                BaseDataHisHelper.getUsableId("hcdm_coefficienttab", coefficientTabIds);

        DynamicObject[] coefficientObjArr =
                new SWCDataServiceHelper("hcdm_coefficient").query("id,status,enable,admindivision,adminorg,coefficienttab",
                        new QFilter[]{
                                new QFilter("coefficienttab.id", "in", coefficientTabIdsOfUsable),
                                BaseDataHisHelper.getHisCurrFilter(),
                                new QFilter("enable", "=", "1"),
                                new QFilter("status", "=", "C")});
        // K：系数表id  V：系数列表
        Map<Long, List<DynamicObject>> coefficientMap =
                Arrays.stream(coefficientObjArr).collect(Collectors.groupingBy(object -> object.getLong("coefficienttab.id")));
        for (Map.Entry<Long, Map<Long, DynamicObject>> fileEntry : matchScmEntryMap.entrySet()) {
            Long fileId = fileEntry.getKey();
            Map<Long, Long> itemResult = resultMap.computeIfAbsent(fileId,
                    k -> Maps.newHashMapWithExpectedSize(fileEntry.getValue().size()));
            Long admindivisionIdOfFile = workplaceMap.get(fileId);
            Long adminorgIdOfFile = departmentMap.get(fileId);
            // A person with neither workplace nor department can match no coefficient and keeps an
            // empty map.
            if (admindivisionIdOfFile == null && adminorgIdOfFile == null) {
                continue;
            }
            for (Map.Entry<Long, DynamicObject> itemEntry : fileEntry.getValue().entrySet()) {
                // Entry rows whose coefficient table is unusable or has no loaded coefficients are
                // skipped.
                long coefficienttabId = itemEntry.getValue().getLong("coefficienttabent.id");
                List<DynamicObject> coefficientList =
                        coefficientMap.get(coefficienttabId);
                if (CollectionUtils.isEmpty(coefficientList)) {
                    continue;
                }
                DynamicObject coefficientMatch = null;

                // A coefficient matches when its table's dimension is AdminDivision and its
                // admindivision equals the person's workplace, or the dimension is AdminOrg and
                // its adminorg equals the person's department. Example: rows C1 (division, D10)
                // then C2 (org, O5) for a person at D10 in O5 both match, and C2 is kept because
                // it comes later in query order.
                for (DynamicObject coefficient : coefficientList) {
                    String dimensionValue = coefficient.getString("coefficienttab.dimension");
                    Long admindivisionId = coefficient.getLong("admindivision.id");
                    Long adminorgId = coefficient.getLong("adminorg.id");
                    // The person's ids are null-checked first so equals is called on a non-null
                    // Long; dimension codes are compared as strings.
                    boolean belongAdmindivision = admindivisionIdOfFile != null &&
                            StringUtils.equals(String.valueOf(DimensionEnum.AdminDivision.getCode()), dimensionValue) &&
                            admindivisionIdOfFile.equals(admindivisionId);
                    boolean belongAdminorg = adminorgIdOfFile != null &&
                            StringUtils.equals(String.valueOf(DimensionEnum.AdminOrg.getCode()), dimensionValue) &&
                            adminorgIdOfFile.equals(adminorgId);
                    if (!belongAdmindivision && !belongAdminorg) {
                        continue;
                    }
                    // 取最后一个命中的系数
                    coefficientMatch = coefficient;
                }
                if (coefficientMatch != null) {
                    itemResult.put(itemEntry.getKey(), coefficientMatch.getLong("id"));
                }

            }
        }

        return resultMap;
    }

    /**
     * 根据标准方案历史id查询标准方案选择的可用的标准表
     *
     * @param scmIds
     * @return K:标准方案ID V:标准方案选择的标准表
     */
    private Map<Long, List<Long>> queryStdTableOfUseable(Collection<Long> scmIds) {
        // Returns K: stdscm id, V: usable table ids in entry row order. A table used on several
        // entry rows of one stdscm appears once per row. stdscm ids not found get no key, so
        // callers use getOrDefault with an empty list.
        Map<Long, List<Long>> resultMap = Maps.newHashMapWithExpectedSize(scmIds.size());
        DynamicObject[] scmObjArr = new SWCDataServiceHelper("hcdm_stdscm").query("id,salarystandard.id",
                new QFilter[]{new QFilter("id", "in", scmIds)});

        // toMap keeps the last object for a repeated id instead of throwing on the duplicate key.
        Map<Long, DynamicObject> scmMap = Arrays.stream(scmObjArr)
                .collect(Collectors.toMap(object -> object.getLong("id"), Function.identity(), (o1, o2) -> o2));
        // 为了过滤可用标准表
        HashSet<Long> stdIds = Sets.newHashSet();
        // A first pass collects every table id so usability is checked in one getUsableId call for
        // all stdscm records.
        for (DynamicObject scmObj : scmObjArr) {
            DynamicObjectCollection entryRows = scmObj.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryRow : entryRows) {
                long stdId = entryRow.getLong("salarystandard.id");
                if (stdId > 0L) {
                    stdIds.add(stdId);
                }
            }
        }
        Set<Long> usableStdIds = BaseDataHisHelper.getUsableId("hcdm_salarystandard", stdIds);

        for (Map.Entry<Long, DynamicObject> entry : scmMap.entrySet()) {
            List<Long> stdIdsOfScm =
                    resultMap.computeIfAbsent(entry.getKey(), o1 -> Lists.newArrayList());
            DynamicObject scmObj = entry.getValue();
            DynamicObjectCollection entryRows = scmObj.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryRow : entryRows) {
                long stdId = entryRow.getLong("salarystandard.id");
                if (stdId > 0L && usableStdIds.contains(stdId)) {
                    stdIdsOfScm.add(stdId);
                }
            }
        }
        return resultMap;
    }

    /**
     * 匹配标准方案中与人员管理架构、薪资项目对应的方案实体行
     *
     * @param personKeyToScmMap key: 人员标识key, value为所匹配到的方案id
     * @param personKeyToItemMap key:人员标识key, value: 该人员定调薪的薪酬项目(标准定调薪)
     * @return key: 人员标识key,K: 薪资项目id, value: 方案实体行
     */
    private Map<Long, Map<Long, DynamicObject>> matchScmEntry(
            Map<Long, Long> personKeyToScmMap, Map<Long, Long> personKeyToStructureMap, Map<Long, List<Long>> personKeyToItemMap) {
        // Returns K: person key, V: item id to the entry row whose salstructurent and standarditem
        // equal the person's structure and the item. Only people with a positive stdscm id and a
        // non-zero structure get an entry.
        Collection<Long> scmIds = personKeyToScmMap.values();
        Map<Long, Map<Long, DynamicObject>> resultMap = Maps.newHashMapWithExpectedSize(personKeyToItemMap.size());
        // One query loads all stdscm records with the entry fields read later: structure, item,
        // table, coefficient table, match strategy and grade/rank flag.
        DynamicObject[] scmObjArr = new SWCDataServiceHelper("hcdm_stdscm").query(
                "id,salstructurent,standarditem,salarystandard.id,coefficienttabent,matchStrategy,isMatchGradeRank",
                new QFilter[]{new QFilter("id", "in", scmIds.toArray())});

        Map<Long, DynamicObject> scmMap = Arrays.stream(scmObjArr)
                .collect(Collectors.toMap(object -> object.getLong("id"), Function.identity(), (o1, o2) -> o2));

        for (Map.Entry<Long, List<Long>> entry : personKeyToItemMap.entrySet()) {
            Long personKey = entry.getKey();
            List<Long> itemIds = entry.getValue();

            Long scmId = personKeyToScmMap.get(personKey);
            // A person without a stdscm id (e.g. a file the query did not return) or with a
            // non-positive one is skipped, and the callers report ITEM_NOTEXIST_INSCM for it.
            if (scmId != null && scmId > 0L) {
                DynamicObject scmObj = scmMap.get(scmId);
                Long structureId = personKeyToStructureMap.get(personKey);
                // 人员未任职管理架构方案或者没使用方案
                if (structureId == 0) {
                    // Such a person gets no map, which the callers report as ITEM_NOTEXIST_INSCM
                    // for every item.
                    continue;
                }
                // Created before the row scan, so a person whose items match no row still has an
                // empty map.
                Map<Long, DynamicObject> itemEntryMap =
                        resultMap.computeIfAbsent(personKey, o1 -> Maps.newHashMap());
                DynamicObjectCollection entryRows = scmObj.getDynamicObjectCollection("entryentity");

                for (Long itemId : itemIds) {
                    for (DynamicObject entryRow : entryRows) {
                        long salstructurentId = entryRow.getLong("salstructurent.id");
                        long standarditemId = entryRow.getLong("standarditem.id");
                        // Long compared with long unboxes, so these are value comparisons. When
                        // several rows match the same structure and item, the last one overwrites
                        // earlier ones. Example: structure 8 and item 3 pick the row with
                        // salstructurent 8 and standarditem 3; an item with no such row stays
                        // absent.
                        if ((structureId == salstructurentId) && (itemId == standarditemId)) {
                            itemEntryMap.put(itemId, entryRow);
                        }
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * 把匹配到的标准表、系数历史版本转换为当前版本
     *
     * @param resultMap
     */
    @Deprecated
    private void convertToVersion(Map<Long, Map<Long, SalaryStdMatchResult>> resultMap) {
        // Works on a map of SalaryStdMatchResult the way convertToVersionNew works on its list,
        // except that replaceGradeRankEntity swaps whole GradeRankKey entities and throws when one
        // is missing.
        HashSet<Long> stdIds = Sets.newHashSet();
        HashSet<Long> coefficientIds = Sets.newHashSet();
        for (Map<Long, SalaryStdMatchResult> map : resultMap.values()) {
            for (SalaryStdMatchResult stdMatchResult : map.values()) {
                if (stdMatchResult != null && stdMatchResult.getStdTableVid() != null &&
                        stdMatchResult.getStdTableVid() > 0L) {
                    stdIds.add(stdMatchResult.getStdTableVid());
                }
                if (stdMatchResult != null && stdMatchResult.getCoefficientVid() != null &&
                        stdMatchResult.getCoefficientVid() > 0L) {
                    coefficientIds.add(stdMatchResult.getCoefficientVid());
                }
            }
        }
        // Ids with no entry in the version map become 0 below.
        Map<Long, Long> stdVersionIdMap = BaseDataHisHelper.getVersionOfCurrent("hcdm_salarystandard", stdIds);
        Map<Long, Long> coefficientVersionIdMap = BaseDataHisHelper.getVersionOfCurrent("hcdm_coefficient", coefficientIds);
        Map<Long, Map<Long, SalaryGradeEntity>> versionGradeMap = GradeRankHelper.queryGradeEntityMap(Sets.newHashSet(stdVersionIdMap.values()));
        Map<Long, Map<Long, SalaryRankEntity>> versionRankMap = GradeRankHelper.queryRankEntityMap(Sets.newHashSet(stdVersionIdMap.values()), false);
        for (Map<Long, SalaryStdMatchResult> map : resultMap.values()) {
            for (SalaryStdMatchResult stdMatchResult : map.values()) {
                if (stdMatchResult != null && stdMatchResult.getStdTableVid() != null &&
                        stdMatchResult.getStdTableVid() > 0L) {
                    // 历史id不存在就是当前版本
                    Long versionId = stdVersionIdMap.getOrDefault(stdMatchResult.getStdTableVid(), 0L);
                    stdMatchResult.setStdTableVid(versionId);
                    replaceGradeRankEntity(stdMatchResult, versionGradeMap.get(versionId), versionRankMap.get(versionId));
                }
                if (stdMatchResult != null && stdMatchResult.getCoefficientVid() != null &&
                        stdMatchResult.getCoefficientVid() > 0L) {
                    // 历史id不存在就是当前版本
                    Long versionId = coefficientVersionIdMap.getOrDefault(stdMatchResult.getCoefficientVid(), 0L);
                    stdMatchResult.setCoefficientVid(versionId);
                }
            }
        }
    }

    /**
     * Two passes: the first gathers positive table and coefficient ids, the batched lookups map
     * each to its current version and load that version's grade and rank entities, and the second
     * pass rewrites each result. An id with no entry in the version map becomes 0.
     */
    private void convertToVersionNew(List<SalaryStdMatchResultNew> resultList) {
        HashSet<Long> stdIds = Sets.newHashSet();
        HashSet<Long> coefficientIds = Sets.newHashSet();
        for (SalaryStdMatchResultNew stdMatchResult : resultList) {
            if (stdMatchResult != null && stdMatchResult.getStdTableVid() != null &&
                    stdMatchResult.getStdTableVid() > 0L) {
                stdIds.add(stdMatchResult.getStdTableVid());
            }
            if (stdMatchResult != null && stdMatchResult.getCoefficientVid() != null &&
                    stdMatchResult.getCoefficientVid() > 0L) {
                coefficientIds.add(stdMatchResult.getCoefficientVid());
            }
        }
        Map<Long, Long> stdVersionIdMap = BaseDataHisHelper.getVersionOfCurrent("hcdm_salarystandard", stdIds);
        Map<Long, Long> coefficientVersionIdMap = BaseDataHisHelper.getVersionOfCurrent("hcdm_coefficient", coefficientIds);
        // Grade and rank maps are keyed by the current version id, so the lookups below use
        // versionId, not the original id.
        Map<Long, Map<Long, SalaryGradeEntity>> versionGradeMap = GradeRankHelper.queryGradeEntityMap(Sets.newHashSet(stdVersionIdMap.values()));
        Map<Long, Map<Long, SalaryRankEntity>> versionRankMap = GradeRankHelper.queryRankEntityMap(Sets.newHashSet(stdVersionIdMap.values()), false);
        for (SalaryStdMatchResultNew stdMatchResult : resultList) {
            if (stdMatchResult != null && stdMatchResult.getStdTableVid() != null &&
                    stdMatchResult.getStdTableVid() > 0L) {
                // 历史id不存在就是当前版本
                Long versionId = stdVersionIdMap.getOrDefault(stdMatchResult.getStdTableVid(), 0L);
                // The table id is replaced first, and replaceGradeRankEntityNew is then handed the
                // grade and rank maps of the new version.
                stdMatchResult.setStdTableVid(versionId);
                replaceGradeRankEntityNew(stdMatchResult, versionGradeMap.get(versionId), versionRankMap.get(versionId));
            }
            if (stdMatchResult != null && stdMatchResult.getCoefficientVid() != null &&
                    stdMatchResult.getCoefficientVid() > 0L) {
                // 历史id不存在就是当前版本
                Long versionId = coefficientVersionIdMap.getOrDefault(stdMatchResult.getCoefficientVid(), 0L);
                stdMatchResult.setCoefficientVid(versionId);
            }
        }
    }

    /**
     * Replaces each key's grade and rank entity with the current version's entities matched by
     * identity; any missing grade or rank stops the whole conversion with a KDBizException naming
     * the table vid. A null range list is left alone.
     */
    @Deprecated
    private void replaceGradeRankEntity(SalaryStdMatchResult stdMatchResult,
                                        Map<Long, SalaryGradeEntity> gradeEntityMap,
                                        Map<Long, SalaryRankEntity> rankEntityMap) {
        if (stdMatchResult.getRangeData() == null) {
            return;
        }
        for (GradeRankKey rangeData : stdMatchResult.getRangeData()) {
            Long gradeIdentity = rangeData.getGradeEntity().getGradeIdentity();
            Long rankIdentity = rangeData.getRankEntity().getRankIdentity();
            SalaryRankEntity rankEntity = rankEntityMap.get(rankIdentity);
            SalaryGradeEntity gradeEntity = gradeEntityMap.get(gradeIdentity);
            if (rankEntity == null || gradeEntity == null) {
                throw new KDBizException(String.format(Locale.ROOT,
                        "grade rank data has error ,stdvid = %d", stdMatchResult.getStdTableVid()));
            }
            rangeData.setGradeEntity(gradeEntity);
            rangeData.setRankEntity(rankEntity);
        }
    }

    /**
     * Turns identity-keyed rangeData, gradeId and rankId into the ids of the current version's
     * grade and rank entities. Grades not found are dropped with their ranks, ranks not found are
     * dropped, and a grade keeps an empty list when it has no ranks or the version has no rank
     * map.
     */
    private void replaceGradeRankEntityNew(SalaryStdMatchResultNew stdMatchResult,
                                           Map<Long, SalaryGradeEntity> gradeEntityMapOfTabVid,
                                           Map<Long, SalaryRankEntity> rankEntityMapOfTabVid) {
        // Nothing to convert when there is no range or the version has no grades; the identities
        // then stay as they are.
        if (MapUtils.isEmpty(stdMatchResult.getRangeData()) || MapUtils.isEmpty(gradeEntityMapOfTabVid)) {
            return;
        }
        // LinkedHashMap keeps the original grade order. Example: {7: [3, 4]} where grade identity
        // 7 has id 1007 and rank identity 3 has id 2003 but 4 is unknown becomes {1007: [2003]}.
        LinkedHashMap<Long, List<Long>> replacedMap = Maps.newLinkedHashMapWithExpectedSize(stdMatchResult.getRangeData().size());
        for (Map.Entry<Long, List<Long>> entry : stdMatchResult.getRangeData().entrySet()) {
            // key 为薪资档标识，替换为当前版本的薪资档id，找不到的跳过
            Long gradeIdentity = entry.getKey();
            SalaryGradeEntity gradeEntity = gradeEntityMapOfTabVid.get(gradeIdentity);
            if (gradeEntity == null) {
                continue;
            }
            // The grade is added before the rank checks so it survives with an empty list; two
            // identities that map to one grade id share a list.
            List<Long> rankIds = replacedMap.computeIfAbsent(gradeEntity.getId(), o1 -> Lists.newArrayList());
            if(entry.getValue().isEmpty() || MapUtils.isEmpty(rankEntityMapOfTabVid)){
                continue;
            }
            for (Long rankIdentity : entry.getValue()) {
                SalaryRankEntity rankEntity = rankEntityMapOfTabVid.get(rankIdentity);
                if (rankEntity == null) {
                    continue;
                }
                rankIds.add(rankEntity.getId());
            }

        }
        stdMatchResult.setRangeData(replacedMap);
        // gradeId and rankId are replaced only when found in the version's maps; otherwise they
        // keep their identity values.
        SalaryGradeEntity salaryGradeEntity = gradeEntityMapOfTabVid.get(stdMatchResult.getGradeId());
        if (!SWCObjectUtils.isEmpty(salaryGradeEntity)) {
            stdMatchResult.setGradeId(salaryGradeEntity.getId());
        }
        SalaryRankEntity salaryRankEntity = MapUtils.isEmpty(rankEntityMapOfTabVid) ? null
                : rankEntityMapOfTabVid.get(stdMatchResult.getRankId());
        if (!SWCObjectUtils.isEmpty(salaryRankEntity)) {
            stdMatchResult.setRankId(salaryRankEntity.getId());
        }
    }

    private SalaryStdMatchResult findSalaryStdMatchResult(List<SalaryStdMatchResult> tableMatchResults, long stdId) {
        // Linear scan returning the first result for the table; getStdTableVid is unboxed for the
        // comparison with the primitive id.
        for (SalaryStdMatchResult tableMatchResult : tableMatchResults) {
            if (tableMatchResult.getStdTableVid() == stdId) {
                return tableMatchResult;
            }
        }
        return null;
    }

    /**
     * 匹配标准表
     *
     * @param fileId
     * @return
     */
    @Deprecated
    public StdMatchResult matchStdTable(Long fileId) {
        // Reads the current stdscm history id of the file from t_hcdm_decidesalary; 0 or less,
        // which includes the case where the query finds nothing, returns an empty StdMatchResult.
        Long stdScm = queryStdScm(fileId);
        log.info("标准方案历史版本id：{}", stdScm);
        if (stdScm <= 0L) {
            return new StdMatchResult();
        }
        return getStdMatchResult(fileId, stdScm);
    }

    /**
     * Returns null for every input, so matchStdTableByStdScm and matchStdTable return null
     * whenever their id checks pass.
     */
    private StdMatchResult getStdMatchResult(Long fileId, Long stdScm) {
        return null;
    }

    /**
     * @param contrastPropValue      key: 人员档案id, value为key： 对照属性id，value: 属性值
     * @param personKeyToStdtableMap key: 人员档案id, value: 标准表id
     * @param stdPropCfg             人员映射属性列表, 人员属性映射对照 K: 标准表id， V ： 人员快照主表的字段列表
     * @return key: 人员档案id , value: 人员匹配结果列表
     */
    private Map<Long, List<SalaryStdMatchResult>> doMatchTable(Map<Long, Map<Long, Object>> contrastPropValue,
                                                               Map<Long, List<Long>> personKeyToStdtableMap,
                                                               Map<Long, List<ContrastPropConfigEntity>> stdPropCfg) {
        // Returns K: person key, V: one SalaryStdMatchResult per table tried for that person. Only
        // tables that are keys of stdPropCfg are loaded, so a table listed for a person but absent
        // from stdPropCfg or from the loaded data yields no result.
        Map<Long, List<SalaryStdMatchResult>> resultMap = Maps.newHashMapWithExpectedSize(personKeyToStdtableMap.size());
        Set<Long> stdIds = stdPropCfg.keySet();
        long beginTime = TimeServiceHelper.now().getTime();
        // 从线程缓存中取标准表全量数据
        SalaryStdMatchContext matchContext = getMatchContext();
        // Table data comes from the match context, keyed by table id and holding contrast rows,
        // grades, ranks and base settings.
        Map<Long, SalaryStandardEntryData> tabEntityMap = matchContext.getStdEntityMapFromThreadCache(stdIds);
        log.info("batchMatchStdTableWithAdjFile_cost doMatchTable_queryStdObj costtime {}", TimeServiceHelper.now().getTime() - beginTime);
        Map<Long, Map<Long, SalaryRankEntity>> rankMap = Maps.newHashMapWithExpectedSize(tabEntityMap.size());
        Map<Long, Map<Integer, SalaryGradeEntity>> gradeIndexMap = Maps.newHashMapWithExpectedSize(tabEntityMap.size());
        Map<Long, Map<Integer, SalaryRankEntity>> rankIndexMap = Maps.newHashMapWithExpectedSize(tabEntityMap.size());
        Map<Long, List<SalaryGradeEntity>> gradeListMap = Maps.newHashMapWithExpectedSize(tabEntityMap.size());
        long prepareBeginTime = TimeServiceHelper.now().getTime();
        for (Map.Entry<Long, SalaryStandardEntryData> entry : tabEntityMap.entrySet()) {
            SalaryStandardEntryData tabEntity = entry.getValue();
            // Contrast rows are logged only for tables with fewer than 1000 rows, which bounds log
            // size.
            if (tabEntity.getContrastRowEntities().size() < 1000) {
                log.info("标准表{}全量对照数据（包含应用范围） : {}", entry.getKey(), JSON.toJSONString(tabEntity.getContrastRowEntities()));
            }
            // Per table: ranks by identity, grades and standard ranks by ascending index, and the
            // raw grade list, all inputs to getGradeRankKey. The identity map holds all ranks,
            // while the index map holds only those fetchStandardRank returns.
            rankMap.put(entry.getKey(), GradeRankHelper.groupByRankIdentity(tabEntity.getRankEntities()));
            gradeIndexMap.put(entry.getKey(), GradeRankHelper.gradeMapByIndexAsc(tabEntity.getGradeEntities()));
            rankIndexMap
                    .put(entry.getKey(), GradeRankHelper.rankMapByIndexAsc(GradeRankHelper.fetchStandardRank(tabEntity.getRankEntities())));
            gradeListMap.put(entry.getKey(), tabEntity.getGradeEntities());
        }
        log.info("多个人员的全量对照属性值: {}", JSON.toJSONString(contrastPropValue));
        log.info("batchMatchStdTableWithAdjFile_cost doMatchTable_prepareData costtime {}", TimeServiceHelper.now().getTime() - prepareBeginTime);
        for (Map.Entry<Long, List<Long>> personKeyToStdtableEntry : personKeyToStdtableMap.entrySet()) {
            // Created before the table loop, so every person key gets a list even when none of its
            // tables loaded.
            List<SalaryStdMatchResult> matchResultsOfFile = resultMap.computeIfAbsent(personKeyToStdtableEntry.getKey(), k -> Lists.newArrayList());
            List<Long> curStdIds = personKeyToStdtableEntry.getValue();
            Map<Long, Object> contrastPropValueOfFile = contrastPropValue.get(personKeyToStdtableEntry.getKey());
            // 标准表可能有多个
            for (Long stdId : curStdIds) {
                // A person may be tied to several tables; each loaded one yields its own result.
                SalaryStandardEntryData standardEntryData = tabEntityMap.get(stdId);
                if (standardEntryData != null) {
                    long onePersonBeginTime = TimeServiceHelper.now().getTime();
                    List<ContrastRowDataEntity> contrastRowEntities = standardEntryData.getContrastRowEntities();
                    List<Integer> matchedRows = Lists.newArrayListWithExpectedSize(contrastRowEntities.size());
                    SalaryStdMatchResult salaryStdMatchResult = new SalaryStdMatchResult();
                    // noMatchProp starts empty and is not filled on this path.
                    salaryStdMatchResult.setNoMatchProp(Maps.newHashMap());
                    // tableUseRank is what matchRangeWithStdTableId reads to decide whether to
                    // clear ranks.
                    salaryStdMatchResult.setTableUseRank(standardEntryData.getStdBaseEntity().isUseSalaryRank());
                    // 循环对照属性行，如属性行A所有属性都满足则进行下一步，否则匹配下一行
                    for (ContrastRowDataEntity rowDataEntity : contrastRowEntities) {
                        // A row matches only when every one of its properties matches; the loop
                        // breaks at the first mismatch and sum counts the matches before it. A row
                        // with no properties matches everyone, since 0 >= 0. Example: row {P1:
                        // [10, 11], P2: [20]} and person {P1: 11, P2: [20, 21]} give sum 2, and
                        // the row is kept.
                        Integer row = rowDataEntity.getRowIndex();
                        // 这一行所有的对照数据
                        Map<Long, List<Long>> contrastDatas = rowDataEntity.getStdPropValueMap();
                        int sum = 0;
                        // 对照所有对照属性值，检查属性配置情况
                        for (Map.Entry<Long, List<Long>> listEntry : contrastDatas.entrySet()) {
                            // 标准表对照行的属性值
                            List<Long> value = listEntry.getValue();
                            // 人员的属性值
                            Object queryResult = contrastPropValueOfFile.get(listEntry.getKey());
                            if (isMatch(value, queryResult)) {
                                sum++;
                            } else {
                                break;
                            }
                        }
                        if (sum >= contrastDatas.size()) {
                            matchedRows.add(row);
                        }
                    }
                    log.info("batchMatchStdTableWithAdjFile_cost doMatchTable_oneperson_checkContrastrow costtime {}", TimeServiceHelper.now().getTime() - onePersonBeginTime);
                    // 返回的薪等薪档范围
                    List<GradeRankKey> gradeRankKeys = null;
                    // 把人员匹配到的标准属性对应的取出来
                    Map<Long, Object> queryResult = getQueryResultByProps(contrastPropValueOfFile, stdPropCfg.get(stdId));
                    // 记录该标准表的匹配结果
                    salaryStdMatchResult.setStdTableVid(stdId);
                    // personPropValue holds only the properties configured for this table, with
                    // null for those the person lacks.
                    salaryStdMatchResult.setPersonPropValue(queryResult);
                    // Added whether or not any row matched; with no match rangeData stays unset
                    // and the caller still sees the table vid.
                    matchResultsOfFile.add(salaryStdMatchResult);
                    // 根据每个匹配的行，找到薪等薪档并集
                    if (matchedRows.size() > 0) {
                        // The ranges of all matched rows are united; an empty union leaves
                        // rangeData unset.
                        boolean isUseSalaryRank = standardEntryData.getStdBaseEntity().getIsUseSalaryRank() > 0;
                        gradeRankKeys = getGradeRankKey(contrastRowEntities, matchedRows, gradeIndexMap.get(stdId),
                                rankIndexMap.get(stdId), gradeListMap.get(stdId), rankMap.get(stdId), isUseSalaryRank);
                        if (CollectionUtils.isNotEmpty(gradeRankKeys)) {
                            salaryStdMatchResult.setRangeData(gradeRankKeys);
                        }
                    }
                }
            }
        }
        return resultMap;
    }

    // 只返回标准表参与匹配的属性id结果，其他的属性不参与
    private Map<Long, Object> getQueryResultByProps(Map<Long, Object> queryResults, List<ContrastPropConfigEntity> configEntities) {
        // Empty config yields an immutable empty map; otherwise each configured id is copied, with
        // null where the person has no value.
        if (CollectionUtils.isEmpty(configEntities)) {
            return Collections.emptyMap();
        }
        Map<Long, Object> resultMap = Maps.newHashMapWithExpectedSize(configEntities.size());
        for (ContrastPropConfigEntity entity : configEntities) {
            resultMap.put(entity.getId(), queryResults.get(entity.getId()));
        }
        return resultMap;
    }

    /**
     * 汇总匹配行上的薪等薪档范围，合并后转换为薪等薪档对象
     *
     * @param specialRowData    全量对照数据
     * @param matchedRows       匹配到的对照行
     * @param rankMapByIndexAsc 组成薪档集合（有序的）
     * @return
     */
    private List<GradeRankKey> getGradeRankKey(List<ContrastRowDataEntity> specialRowData, List<Integer> matchedRows, Map<Integer,
            SalaryGradeEntity> gradeMapByIndexAsc, Map<Integer, SalaryRankEntity> rankMapByIndexAsc, List<SalaryGradeEntity> gradeEntities, Map<Long, SalaryRankEntity> rankMap,
                                               boolean isUseSalaryRank) {
        // Indexes the table's rows by rowIndex, with a later row winning on a repeated index,
        // collects the range codes of the matched rows, merges them with unionRangeByCode and
        // turns the merged codes into GradeRankKey objects. The rank count passed is the size of
        // the ascending rank index map.
        List<GradeRankValue> rangeData = Lists.newArrayListWithCapacity(10);
        Map<Integer, ContrastRowDataEntity> map =
                specialRowData.stream().collect(Collectors.toMap(ContrastRowDataEntity::getRowIndex, Function.identity(), (o1, o2) -> o2));
        for (Integer matchedRow : matchedRows) {
            ContrastRowDataEntity rowDataEntity = map.get(matchedRow);
            // Rows without range codes add nothing, so a matched row can still contribute no grade
            // or rank.
            if (rowDataEntity != null && !CollectionUtils.isEmpty(rowDataEntity.getRangeCode())) {
                log.info("获取当前{}行的薪等薪档原始数据是{}", matchedRow, JSON.toJSONString(rowDataEntity.getRangeCode()));
                rangeData.addAll(rowDataEntity.getRangeCode());
            }
        }
        // 合并薪等薪档范围
        rangeData = GradeRankHelper.unionRangeByCode(rangeData);
        return GradeRankHelper.getGradeRankKeyFromRangeCode(rangeData, rankMapByIndexAsc.size(), gradeMapByIndexAsc, rankMapByIndexAsc, rankMap,
                gradeEntities, isUseSalaryRank);
    }

    /**
     * 属性对比
     *
     * @param contrastValues
     * @param queryResult
     * @return
     */
    private boolean isMatch(List<Long> contrastValues, Object queryResult) {
        // Only a Long or a List is understood; any other type leaves pkIds empty and never
        // matches. List elements are compared with equals, so they must be Long: an Integer 6 does
        // not equal Long 6.
        if (queryResult == null) {
            return false;
        }
        List<Long> pkIds = Collections.emptyList();
        if (queryResult instanceof Long) {
            // 单值属性
            pkIds = Collections.singletonList((Long)queryResult);
        }
        if (queryResult instanceof List) {
            pkIds = (List<Long>)queryResult;
        }
        // 任一对照值匹配成功即可以
        for (Long val : contrastValues) {
            // Any overlap is enough. Example: contrast values [5, 6] match the person value 6L,
            // but not the list [7].
            if (pkIds.contains(val)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据传入的属性值匹配标准表，组装薪等薪档
     *
     * @param params
     * @return
     */
    public Map<Long, List<GradeRankKey>> assembleGradeAndRankByConfProp(List<SimpleMatchParam> params,
                                                                        Map<String, StdSimpleMatchResult> result, Set<Long> stdIds) {

        // Loads each requested table with stdApplicationService and converts it with the listed
        // entry names; unlike doMatchTable, the identity rank map here is built from standard
        // ranks only.
        Map<Long, DynamicObject> tabObjMap =
                stdApplicationService.queryStdObj(stdIds, "salarystddata_a");
        Map<Long, SalaryStandardEntryData> tabEntityMap = Maps.newHashMapWithExpectedSize(tabObjMap.size());
        Map<Long, Map<Long, SalaryRankEntity>> rankMap = Maps.newHashMapWithExpectedSize(tabEntityMap.size());
        Map<Long, Map<Integer, SalaryGradeEntity>> gradeIndexMap = Maps.newHashMapWithExpectedSize(tabEntityMap.size());
        Map<Long, Map<Integer, SalaryRankEntity>> rankIndexMap = Maps.newHashMapWithExpectedSize(tabEntityMap.size());
        Map<Long, List<SalaryGradeEntity>> gradeListMap = Maps.newHashMapWithExpectedSize(tabEntityMap.size());
        Map<Long, List<SalaryRankEntity>> rankListMap = Maps.newHashMapWithExpectedSize(tabEntityMap.size());
        for (Map.Entry<Long, DynamicObject> entry : tabObjMap.entrySet()) {
            SalaryStandardEntryData tabEntity = EntityConverter
                    .fetchEntityFromModelWithEntryName(entry.getValue(), "salarystditem", "salarygrade", "salaryrank", "appliedrange", "contrastps",
                            "contrastsumdata");
            tabEntityMap.put(entry.getKey(), tabEntity);
            // Standard ranks from fetchStandardRank feed the identity map, the index map and the
            // rank list returned to the caller.
            List<SalaryRankEntity> salaryRankEntities = GradeRankHelper.fetchStandardRank(tabEntity.getRankEntities());
            log.info("标准表{}全量对照数据（包含应用范围） : {}", entry.getKey(), JSON.toJSONString(tabEntity.getContrastRowEntities()));
            rankMap.put(entry.getKey(), GradeRankHelper.groupByRankIdentity(salaryRankEntities));
            gradeIndexMap.put(entry.getKey(), GradeRankHelper.gradeMapByIndexAsc(tabEntity.getGradeEntities()));
            rankIndexMap.put(entry.getKey(), GradeRankHelper.rankMapByIndexAsc(salaryRankEntities));
            gradeListMap.put(entry.getKey(), tabEntity.getGradeEntities());
            rankListMap.put(entry.getKey(), salaryRankEntities);
        }
        // 只需要完成的匹配结果才能返回，其余的不需要
        Map<Long, List<GradeRankKey>> stdGradeRankLimitMap = Maps.newHashMapWithExpectedSize(params.size());
        //根据匹配参数，组装薪等薪档
        for (SimpleMatchParam param : params) {
            // A uniqueCode already present in result is skipped, so results the caller filled in
            // and repeated codes are not recomputed.
            String uniqueCode = param.getUniqueCode();
            StdSimpleMatchResult stdSimpleMatchResult = result.get(uniqueCode);
            if (stdSimpleMatchResult != null) {
                continue;
            }
            stdSimpleMatchResult = new StdSimpleMatchResult();
            Long stdTableId = param.getStdTableId();
            Map<Long, List<Long>> propInfo = param.getPropInfo();
            // Params with no property info, or whose table has no contrast rows, get no entry in
            // result at all.
            if (propInfo == null || propInfo.size() == 0) {
                continue;
            }
            SalaryStandardEntryData tabEntity = tabEntityMap.get(stdTableId);
            List<ContrastRowDataEntity> rowDataEntities = tabEntity.getContrastRowEntities();

            if (rowDataEntities == null || rowDataEntities.size() == 0) {
                continue;
            }
            // Grade and standard rank lists are attached before matching, so every result stored
            // below carries them.
            stdSimpleMatchResult.setGradeList(gradeListMap.get(stdTableId));
            stdSimpleMatchResult.setRankList(rankListMap.get(stdTableId));
            List<Integer> matchedRows = Lists.newArrayListWithExpectedSize(rowDataEntities.size());
            Map<Integer, List<Long>> noMatchProp = Maps.newHashMapWithExpectedSize(rowDataEntities.size());
            // singleMatch fills matchedRows and, per row, the properties that failed.
            singleMatch(stdTableId, propInfo, rowDataEntities, matchedRows, noMatchProp);
            // 根据每个匹配的行，找到薪等薪档并集
            if (matchedRows.size() > 0) {
                boolean isUseSalaryRank = tabEntity.getStdBaseEntity().getIsUseSalaryRank() > 0;
                List<GradeRankKey> gradeRankKeys = getGradeRankKey(rowDataEntities, matchedRows, gradeIndexMap.get(stdTableId),
                        rankIndexMap.get(stdTableId), gradeListMap.get(stdTableId), rankMap.get(stdTableId), isUseSalaryRank);
                // For each table only the first non-empty range is kept, even if later params
                // match other rows of it.
                List<GradeRankKey> keptGradeRankKeys = stdGradeRankLimitMap.get(stdTableId);

                // 同个标准表只保留第一次得到的薪等薪档
                if (CollectionUtils.isNotEmpty(gradeRankKeys) && keptGradeRankKeys == null) {
                    stdGradeRankLimitMap.put(stdTableId, gradeRankKeys);
                }
            }
            // The result is recorded even when no row matched; noMatchProp then lists the failing
            // properties of every row.
            stdSimpleMatchResult.setStdTableId(stdTableId);
            stdSimpleMatchResult.setNoMatchProp(noMatchProp);
            result.put(uniqueCode, stdSimpleMatchResult);
        }
        return stdGradeRankLimitMap;
    }

    /**
     * 合并属性字段列表，并去重，为了进行属性表字段全量查询
     *
     * @param propsGroup
     * @return
     */
    private List<ContrastPropConfigEntity> mergeAndDistinct(Map<Long, List<ContrastPropConfigEntity>> propsGroup) {
        // Keeps the first config seen for each property id across all tables; the returned order
        // follows the HashMap, not the tables.
        Map<Long, ContrastPropConfigEntity> map = Maps.newHashMap();
        for (List<ContrastPropConfigEntity> subList : propsGroup.values()) {
            for (ContrastPropConfigEntity entity : subList) {
                map.putIfAbsent(entity.getId(), entity);
            }
        }
        return Lists.newArrayList(map.values());
    }

    /**
     * 合并应用范围属性
     * 合并条件去重条件
     *
     * @param propsGroup            标准表基本属性
     * @param appliedRangePropsGroup 应用范围属性
     */
    private void mergeContrastProps(Map<Long, List<ContrastPropConfigEntity>> propsGroup,
                                    Map<Long, List<ContrastPropConfigEntity>> appliedRangePropsGroup) {
        // Appends applied-range configs whose id the table's list lacks, changing propsGroup's
        // lists in place, so they must be mutable. Tables present only in appliedRangePropsGroup
        // are not added.
        for (Map.Entry<Long, List<ContrastPropConfigEntity>> props : propsGroup.entrySet()) {
            Long key = props.getKey();
            List<ContrastPropConfigEntity> value = props.getValue();
            List<ContrastPropConfigEntity> contrastPropConfigEntities =
                    appliedRangePropsGroup.get(key);
            if (contrastPropConfigEntities != null) {
                for (ContrastPropConfigEntity rangeProp : contrastPropConfigEntities) {
                    // 判断ID是否存在相同
                    boolean exist = false;
                    for (ContrastPropConfigEntity entity : value) {
                        if (entity.getId().equals(rangeProp.getId())) {
                            exist = true;
                        }
                    }
                    if (!exist) {
                        value.add(rangeProp);
                    }
                }
            }
        }
    }

    /**
     * 根据标准方案查询分配的标准
     *
     * @param stdScm 标准方案历史版本id
     * @return
     */
    private List<Long> queryStdIdByScm(Long stdScm) {
        // Reads the stdscm's positive entry table ids, then keeps those that are enabled and
        // current history versions. A query error is logged and leaves the id list with whatever
        // was read before it.
        String sql = "select fsalarystandardid from  t_hcdm_stdscmentry where fid= ? ";
        List<Long> stdIds = Lists.newArrayListWithCapacity(10);
        try (DataSet dataSet = HCDMDbHelper.queryDataSet(sql, new Object[] {stdScm})) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long stdId = row.getLong(0);
                if (stdId > 0) {
                    stdIds.add(stdId);
                }
            }
        } catch (Exception exc) {
            log.error("error in dataSet ", exc);
        }

        SWCDataServiceHelper helper = new SWCDataServiceHelper("hcdm_salarystandard");
        QFilter[] filters = {new QFilter("id", "in", stdIds), new QFilter("enable", "=", "1"),
                BaseDataHisHelper.getHisCurrFilter()};
        DynamicObject[] objects = helper.query("id", filters);

        List<Long> result = Lists.newArrayListWithCapacity(10);
        for (DynamicObject object : objects) {
            result.add(object.getLong("id"));
        }
        return result;
    }

    /**
     * 根据人员变动档案id查询定调薪结果中的标准方案历史id
     */
    private Long queryStdScm(Long fileId) {
        // Returns the fstdscmhisid of the last current-version row read for the file, or 0 when
        // there is none or the query fails.
        Long scmId = 0L;
        try (DataSet dataSet = HCDMDbHelper.queryDataSet(
                "select fstdscmhisid from t_hcdm_decidesalary where fsalaryadjfileid=? and fiscurrentversion='1' ",
                new Object[] {fileId})) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                scmId = row.getLong(0);
            }
        } catch (Exception exc) {
            log.error("error in dataSet ", exc);
        }

        return scmId;
    }

    /**
     * 单项匹配
     *
     * @param stdTableId        标准表id
     * @param propInfo          人员属性信息
     * @param curStdContrastData 对照属性实体集合数据
     * @param matchedRows       匹配到的对应集合
     * @param noMatchProp       未匹配的属性
     */
    private void singleMatch(Long stdTableId, Map<Long, List<Long>> propInfo,
                             List<ContrastRowDataEntity> curStdContrastData,
                             List<Integer> matchedRows, Map<Integer, List<Long>> noMatchProp) {
        // 循环对照属性行，如属性行A所有属性都满足则进行下一步，否则匹配下一行
        for (ContrastRowDataEntity subEntry : curStdContrastData) {
            // Unlike doMatchTable, every property of a row is checked without breaking, so all
            // failing properties are recorded per row index.
            Integer row = subEntry.getRowIndex();
            // 这一行所有的对照数据
            Map<Long, List<Long>> contrastDatas = subEntry.getStdPropValueMap();
            int sum = 0;
            // 对照所有对照属性值，检查属性配置情况
            List<Long> notMatchPropOfCurrentRow = Lists.newArrayList();
            // The removal acts on the map returned by getStdPropValueMap before counting, so
            // contrastDatas.size() below no longer includes that property.
            if (!propInfo.containsKey(1060L)) {
                // 未传入属性 1060 时，该属性不参与本行匹配
                contrastDatas.remove(1060L);
            }
            for (Map.Entry<Long, List<Long>> listEntry : contrastDatas.entrySet()) {
                // 标准表对照行的属性值
                List<Long> value = listEntry.getValue();
                // 人员的属性值
                List<Long> queryResult = propInfo.get(listEntry.getKey());
                // Example: row {P1: [1], P2: [2]} with propInfo {P1: [1], P2: [3]} gives sum 1 of
                // 2, so the row fails and noMatchProp gets {row: [P2]}.
                if (isMatch(value, queryResult)) {
                    sum++;
                } else {
                    notMatchPropOfCurrentRow.add(listEntry.getKey());
                }
            }
            if (sum >= contrastDatas.size()) {
                log.info("记录匹配的属性个数:{}", sum);
                matchedRows.add(row);
                log.info("标准表{}全部匹配上的当前行是：{}",
                        stdTableId, row);
            } else {
                log.info("标准表{}当前行是：{}没有匹配上,不匹配属性是{}", stdTableId, row, JSON.toJSONString(notMatchPropOfCurrentRow));
            }
            if (notMatchPropOfCurrentRow.size() > 0) {
                noMatchProp.put(row, notMatchPropOfCurrentRow);
            }
        }
    }

    /**
     * 标准表ID与属性id，属性的值只能是数字
     *
     * @param params
     * @return
     */
    public Map<String, SimpleStdRangeMatchResult> matchRangeWithStdTableId(List<SimpleStdRangeMatchParam> params) {
        // 过滤掉不完整的参数
        params = params.stream().filter(
                        param -> StringUtils.isNotBlank(param.getUnionId()) && MapUtils.isNotEmpty(param.getPropInfo()) && param.getStdTableId() != null &&
                                param.getStdTableId() > 0L)
                .collect(Collectors.toList());
        // Params lacking a unionId, property info or positive table id were dropped above without
        // a result; if none are left an immutable empty map is returned.
        if (CollectionUtils.isEmpty(params)) {
            return Collections.emptyMap();
        }
        // unionId 必须唯一
        Set<String> unionIds = params.stream().map(SimpleStdRangeMatchParam::getUnionId).collect(Collectors.toSet());
        // A repeated unionId would make the result map ambiguous, so the whole call fails with
        // KDBizException.
        if (unionIds.size() < params.size()) {
            throw new KDBizException("unionid is duplicated");
        }
        // Only the tables' own contrast props are loaded; applied-range props are not merged as on
        // the depemp and candidate paths.
        Set<Long> stdIds = params.stream().map(SimpleStdRangeMatchParam::getStdTableId).collect(Collectors.toSet());
        // K:标准表id V:人员快照属性字段集合
        Map<Long, List<ContrastPropConfigEntity>> propsGroup = ContrastDataHelper.queryContrastProps(stdIds);
        // 用自增序号作为人员标识
        Long personKey = 0L;
        // Synthetic person keys 0, 1, 2 and so on follow param order; the result loop restarts at
        // 0 and walks the same list, so key n pairs back with param n.
        Map<Long, Map<Long, Object>> contrastPropValue = Maps.newHashMapWithExpectedSize(params.size());
        Map<Long, List<Long>> personKeyToStdTableMap = Maps.newHashMapWithExpectedSize(stdIds.size());
        for (SimpleStdRangeMatchParam param : params) {
            personKeyToStdTableMap.put(personKey, Collections.singletonList(param.getStdTableId()));
            HashMap<Long, Object> propValueObjMap = Maps.newHashMapWithExpectedSize(param.getPropInfo().size());
            for (Map.Entry<Long, List<Long>> propEntry : param.getPropInfo().entrySet()) {
                // The caller's lists are stored as they are, a shape isMatch accepts.
                propValueObjMap.put(propEntry.getKey(), propEntry.getValue());
            }
            contrastPropValue.put(personKey, propValueObjMap);
            personKey++;
        }
        Map<String, SimpleStdRangeMatchResult> resultMap = Maps.newHashMapWithExpectedSize(params.size());
        Map<Long, List<SalaryStdMatchResult>> matchTableResult =
                doMatchTable(contrastPropValue, personKeyToStdTableMap, propsGroup);
        // 拼装返回结果
        personKey = 0L;
        for (SimpleStdRangeMatchParam param : params) {
            // Each key was tied to one table, so the first result is the only one; a table that
            // did not load leaves no result and no entry for that unionId.
            List<SalaryStdMatchResult> salaryStdMatchResults = matchTableResult.get(personKey);
            if (CollectionUtils.isNotEmpty(salaryStdMatchResults)) {
                SalaryStdMatchResult stdMatchResult = salaryStdMatchResults.get(0);
                SimpleStdRangeMatchResult simpleStdRangeMatchResult = new SimpleStdRangeMatchResult();
                simpleStdRangeMatchResult.setUnionId(param.getUnionId());
                // doMatchTable sets an empty noMatchProp, so this carries an empty map.
                simpleStdRangeMatchResult.setNoMatchProp(stdMatchResult.getNoMatchProp());
                // 薪资等级、等级内的薪档都改为id
                Map<Long, List<Long>> rangeData = GradeRankHelper.groupByRangeKeyToIdMap(stdMatchResult.getRangeData());
                // 没启用薪档就清空
                if (!stdMatchResult.isTableUseRank()) {
                    // Rank lists are replaced with immutable empty lists, leaving the grade ids as
                    // keys.
                    for (Map.Entry<Long, List<Long>> entry : rangeData.entrySet()) {
                        entry.setValue(Collections.emptyList());
                    }
                }
                simpleStdRangeMatchResult.setRangeData(rangeData);
                resultMap.put(param.getUnionId(), simpleStdRangeMatchResult);
            }
            personKey++;
        }
        return resultMap;
    }

}

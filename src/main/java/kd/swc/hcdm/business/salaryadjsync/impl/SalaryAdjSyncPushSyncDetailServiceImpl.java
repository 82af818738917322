/*
 * Pushes the detail rows of one sync record, either all of them or one sync type for a given set
 * of detail ids. Without both ids and a type, pushSyncData queries the pending details, groups
 * them by sync type, splits large groups into batches, and pushes each batch through subGroupPush
 * with a new instance that carries that batch's ids and type. That instance's doPushSyncData
 * blocks details whose employee still has pending details in an older sync record, runs
 * back-generation for previously failed details, calls the pusher for the type, saves the detail
 * statuses, and then refreshes the record's status.
 */
package kd.swc.hcdm.business.salaryadjsync.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncFacade;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPushResult;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPusher;
import kd.swc.hcdm.common.enums.AdjSalSynStatusEnum;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.model.Message;

public class SalaryAdjSyncPushSyncDetailServiceImpl extends BaseSalaryAdjSyncPushServiceImpl {

    private static final SWCDataServiceHelper ADJ_SALARY_SYN_DETAIL_HELPER =
            new SWCDataServiceHelper("hcdm_adjsalsyndetail");

    private static final SWCDataServiceHelper ADJ_SAL_SYN_HELPER =
            new SWCDataServiceHelper("hcdm_adjsalsyn");

    /**
     * Groups of up to 1000 details are pushed in one call, and larger groups are cut into batches
     * of at least 1001 rows.
     */
    private static final int BATCH_SIZE = 1000;

    /**
     * Initial capacity of a batch list, 20 above the size at which a cut is first considered.
     */
    private static final int BATCH_WITH_BUFFER = BATCH_SIZE + 20;

    private final DynamicObject syncRecord;

    private final String syncType;

    /**
     * Maps detail id to employee id, as subGroupPush builds it. doPushSyncData removes blocked
     * entries from this map in place.
     */
    private final Map<Long, Long> syncDetailIdToRecEmployeeIds;

    /**
     * Maps detail id to salary adjustment record id for details that already carry an error
     * message. Only subGroupPush sets it, and it drives back-generation before the push.
     */
    private Map<Long, Long> failDetailIdRecIds;

    /**
     * Loads the sync record with the same field list the other services use, then delegates to the
     * other constructor.
     */
    public SalaryAdjSyncPushSyncDetailServiceImpl(Long syncRecordId, Map<Long, Long> syncDetailIdToRecEmployeeIds,
                                                  String syncType) {
        this(ADJ_SAL_SYN_HELPER.queryOne("id,org,country,salaryadjevent,syncschedule.id,syncstrategy,batchnumber,syntypes," +
                        "synstatus,syntime,modifier,adjsalarysynset,totalnum,successnum,failnum,errormsg," +
                        "datasource,srcbill,srcbillid,createtime",
                syncRecordId),syncDetailIdToRecEmployeeIds,syncType);
    }

    public SalaryAdjSyncPushSyncDetailServiceImpl(DynamicObject syncRecord,
                                                  Map<Long, Long> syncDetailIdToRecEmployeeIds, String syncType) {
        this.syncRecord = syncRecord;
        this.syncDetailIdToRecEmployeeIds = syncDetailIdToRecEmployeeIds;
        this.syncType = syncType;
    }

    @Override
    public SalaryAdjSyncPushResult pushSyncData() {
        // With both ids and a type present, as subGroupPush sets them, the instance pushes
        // directly without querying.
        if (!CollectionUtils.isEmpty(syncDetailIdToRecEmployeeIds) && !StringUtils.isEmpty(syncType)) {
            return doPushSyncData();
        }
        List<QFilter> filterList = Lists.newArrayListWithExpectedSize(4);
        filterList.add(new QFilter("adjsalsyn", "=", syncRecord.getLong("id")));
        // Only details with status 1 or 9 are picked up for pushing.
        filterList.add(new QFilter("status", "in", new String[]{"1", "9"}));
        if (!CollectionUtils.isEmpty(syncDetailIdToRecEmployeeIds)) {
            filterList.add(new QFilter("id", "in", syncDetailIdToRecEmployeeIds.keySet()));
        }
        if (!StringUtils.isEmpty(syncType)) {
            filterList.add(new QFilter("syntype", "=", syncType));
        }
        // Ordering by salaryadjrecordboid makes rows that share a bo id arrive next to each other
        // in the batch split below.
        DynamicObject[] pendingDetails = ADJ_SALARY_SYN_DETAIL_HELPER.query(
                "id,syntype,adjsalsyn,salaryadjrecordboid,salaryadjrecord.id,employee.id,status,errormsg,errormessage",
                filterList.toArray(new QFilter[0]), "salaryadjrecordboid asc");
        if (ArrayUtils.isEmpty(pendingDetails)) {
            return new SalaryAdjSyncPushResult(Lists.newArrayList(), null);
        }
        SalaryAdjSyncPushResult result = new SalaryAdjSyncPushResult(Lists.newArrayListWithExpectedSize(pendingDetails.length), null);
        // The reverse comparator makes the TreeMap yield sync types in descending string order,
        // for example 2, then 1, then 0.
        Map<String, List<DynamicObject>> detailsOfType = Arrays.stream(pendingDetails)
                .collect(Collectors.groupingBy(ele -> ele.getString("syntype"),
                        () -> new TreeMap<>(SYN_TYPE_SORTER),
                        Collectors.toList())
                );
        for (Map.Entry<String, List<DynamicObject>> entry : detailsOfType.entrySet()) {
            List<DynamicObject> value = entry.getValue();
            if (value.size() > BATCH_SIZE) {
                List<DynamicObject> split = Lists.newArrayListWithCapacity(BATCH_WITH_BUFFER);
                // latestRecBoId holds the bo id of the preceding row. Once a batch holds more than
                // 1000 rows, it is pushed before the current row only if that row's bo id differs
                // from latestRecBoId, so the batch keeps growing while rows share a bo id. For
                // example, 2500 rows with distinct bo ids give batches of 1001, 1001 and 498.
                long latestRecBoId = 0;
                for (DynamicObject object : value) {
                    long boId = object.getLong("salaryadjrecordboid");
                    if (split.size() > BATCH_SIZE && latestRecBoId != boId) {
                        subGroupPush(result, entry.getKey(), syncRecord, split);
                        split = Lists.newArrayListWithCapacity(BATCH_WITH_BUFFER);
                    }
                    split.add(object);
                    latestRecBoId = boId;
                }
                // Pushes the rows left after the last cut.
                if (!split.isEmpty()) {
                    subGroupPush(result, entry.getKey(), syncRecord, split);
                }
            } else {
                subGroupPush(result, entry.getKey(), syncRecord, value);
            }
        }
        return result;
    }

    /**
     * Builds a per-batch instance keyed by detail id to employee id, so its pushSyncData takes the
     * direct path, and merges that instance's result into the shared one. Details with a non-empty
     * errormsg are also handed over as failed details, paired with their salary adjustment record
     * id. An empty details list gives an empty map, which would send the new instance down the
     * query path instead.
     */
    public static void subGroupPush(SalaryAdjSyncPushResult result, String syncType,
                                    DynamicObject syncRecord, List<DynamicObject> details) {
        Map<Long, Long> detailIdToEmployeeId = Maps.newHashMapWithExpectedSize(details.size());
        Map<Long, Long> failDetailIdRecIdsTemp = Maps.newHashMapWithExpectedSize(details.size());
        for (DynamicObject detail : details) {
            long employeeId = detail.getLong("employee.id");
            long id = detail.getLong("id");
            detailIdToEmployeeId.put(id, employeeId);
            if (!StringUtils.isEmpty(detail.getString("errormsg"))) {
                long salaryAdjRecordId = detail.getLong("salaryadjrecord.id");
                failDetailIdRecIdsTemp.put(id, salaryAdjRecordId);
            }
        }
        SalaryAdjSyncPushSyncDetailServiceImpl syncDetailService = new SalaryAdjSyncPushSyncDetailServiceImpl(syncRecord,
                detailIdToEmployeeId, syncType);
        if (!CollectionUtils.isEmpty(failDetailIdRecIdsTemp)) {
            syncDetailService.setFailDetailIdRecIds(failDetailIdRecIdsTemp);
        }
        result.merge(syncDetailService.pushSyncData());
    }

    /**
     * An unsupported syncType fails every detail id with status 400 and returns before any status
     * is saved.
     */
    public SalaryAdjSyncPushResult doPushSyncData() {
        SalaryAdjSyncPusher pusher = SalaryAdjSyncPusher.bySyncType(syncType);
        if (pusher == null) {
            // 不支持的同步类型
            return new SalaryAdjSyncPushResult(Lists.newArrayList(syncDetailIdToRecEmployeeIds.keySet()),
                    new Message("syncType not supported", 400));
        }
        // Finds details of the same employees in older sync records (those with a smaller id) that
        // are still at status 1 or 9. Employees with such details are blocked from this push.
        QFilter employeeFilter = new QFilter("employee.id", "in", syncDetailIdToRecEmployeeIds.values());
        // 以前不是最新的同步记录，带上当前的记录或者更新的记录， 没有必要
        QFilter syncIdFilter = new QFilter("adjsalsyn", "<", syncRecord.getLong("id"));
        QFilter statusFilter = new QFilter("status", "in", new String[]{"1", "9"});
        DynamicObject[] notReadyOld = ADJ_SALARY_SYN_DETAIL_HELPER.queryOriginalArray(
                "id,employee.id,batchnumber", new QFilter[]{employeeFilter, syncIdFilter, statusFilter});
        SalaryAdjSyncPushResult result = new SalaryAdjSyncPushResult(Lists.newArrayListWithExpectedSize(syncDetailIdToRecEmployeeIds.size()), null);
        if (!ArrayUtils.isEmpty(notReadyOld)) {
            // Collects the batch numbers of each blocked employee's older pending details, for use
            // in the error text.
            Map<Long, Set<String>> employeeBatchNumberMap = Maps.newHashMapWithExpectedSize(16);
            for (DynamicObject detailSynDy : notReadyOld) {
                long employeeId = detailSynDy.getLong("employee.id");
                String batchNumber = detailSynDy.getString("batchnumber");
                Set<String> batchNums = employeeBatchNumberMap.computeIfAbsent(employeeId, key -> new HashSet<>());
                batchNums.add(batchNumber);
            }
            Set<Long> employeeIds = employeeBatchNumberMap.keySet();
            List<Long> failIds = Lists.newArrayListWithCapacity(Math.min(employeeIds.size(),
                    syncDetailIdToRecEmployeeIds.size()));
            // Removes blocked entries from the map given to the constructor in place. Both the
            // back-generation step and the pusher below then see only unblocked detail ids.
            Iterator<Map.Entry<Long, Long>> iterator = syncDetailIdToRecEmployeeIds.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Long> next = iterator.next();
                if (employeeIds.contains(next.getValue())) {
                    failIds.add(next.getKey());
                    iterator.remove();
                }
            }
            // 查询失败的，添加到执行结果
            DynamicObject[] failDetails = ADJ_SALARY_SYN_DETAIL_HELPER.query(
                    "id,bizdatacode,status,errormsg,errormessage,employee.id",
                    new QFilter[]{new QFilter("id", "in", failIds)});
            Map<Long, String> empErrorMap = convertErrorMsg(employeeBatchNumberMap);
            // Blocked details get code 1002 with status 400, plus a per-employee message listing
            // the older batch numbers.
            result.addSyncDetailsWith(failDetails, new Message(
                    AdjSalSynStatusEnum.HCDM_FAIL_STATUS_1002.getCode(), 400),
                    empErrorMap);
        }
        // If every detail was blocked, nothing is pushed, but statuses are still saved and the
        // record status is still refreshed.
        if (!CollectionUtils.isEmpty(syncDetailIdToRecEmployeeIds)) {
            if (!CollectionUtils.isEmpty(failDetailIdRecIds)) {
                // retainAll trims the map passed to setFailDetailIdRecIds so that it holds only
                // failed details that survived the blocking step.
                failDetailIdRecIds.keySet().retainAll(syncDetailIdToRecEmployeeIds.keySet());
                if (!failDetailIdRecIds.isEmpty()) {
                    // Runs back-generation for the remaining failed details, tied to this record's
                    // event and id, before the pusher sends them.
                    SalaryAdjSyncGenBackAtPushServiceImpl backAtPushService = new SalaryAdjSyncGenBackAtPushServiceImpl(
                            syncRecord.getDynamicObject("salaryadjevent"),
                            failDetailIdRecIds);
                    backAtPushService.setAdjSalSynId(syncRecord.getLong("id"));
                    backAtPushService.generateSyncData();
                }
            }
            SalaryAdjSyncPushResult pushResult = pusher.push(syncRecord, Lists.newArrayList(syncDetailIdToRecEmployeeIds.keySet()));
            result.merge(pushResult);
        }
        // Detail statuses are saved first, and the record status is refreshed through the facade
        // afterwards.
        updateSyncDetailStatus(result);
        SalaryAdjSyncFacade.updateSyncRecStatus(ADJ_SAL_SYN_HELPER, syncRecord);
        return result;
    }

    /**
     * Fills the 1007 message, used as a MessageFormat pattern, with each employee's batch numbers
     * joined by a full-width semicolon. Joining stops once the text has passed 500 characters, so
     * it can run one batch number beyond that limit. For example, batch numbers A and B give the
     * pattern filled with A；B, in HashSet order.
     */
    private Map<Long, String>  convertErrorMsg(Map<Long, Set<String>> employeeBatchNumberMap) {
        Map<Long, String> resultMap = Maps.newHashMapWithExpectedSize(employeeBatchNumberMap.size());
        String errorMsg = AdjSalSynStatusEnum.HCDM_FAIL_STATUS_1007.getName();
        for (Map.Entry<Long, Set<String>> entry : employeeBatchNumberMap.entrySet()) {
            Set<String> batchNumberSet = entry.getValue();
            StringJoiner stringJoiner = new StringJoiner("；");
            for (String batchNumber : batchNumberSet) {
                if (stringJoiner.length() > 500) {
                    break;
                }
                stringJoiner.add(batchNumber);
            }
            resultMap.put(entry.getKey(), MessageFormat.format(errorMsg, stringJoiner.toString()));
        }
        return resultMap;
    }

    /**
     * Saves the details that the result reports with a status in two calls: all other details
     * first, then the blocked ones with error code 1002. It returns early when there are none.
     */
    protected void updateSyncDetailStatus(SalaryAdjSyncPushResult result) {
        List<DynamicObject> details = result.detailsWithStatus();
        if (CollectionUtils.isEmpty(details)) {
            return;
        }
        List<DynamicObject> status1002List = Lists.newArrayListWithExpectedSize(10);
        List<DynamicObject> statusOtherList = Lists.newArrayListWithExpectedSize(details.size());
        for (DynamicObject detail : details) {
            if (AdjSalSynStatusEnum.HCDM_FAIL_STATUS_1002.getCode().equals(detail.getString("errormsg"))) {
                status1002List.add(detail);
            } else {
                statusOtherList.add(detail);
            }
        }
        if (!CollectionUtils.isEmpty(statusOtherList)) {
            ADJ_SALARY_SYN_DETAIL_HELPER.save(statusOtherList.toArray(new DynamicObject[0]));
        }
        if (!CollectionUtils.isEmpty(status1002List)) {
            ADJ_SALARY_SYN_DETAIL_HELPER.save(status1002List.toArray(new DynamicObject[0]));
        }
    }

    public void setFailDetailIdRecIds(Map<Long, Long> failDetailIdRecIds) {
        this.failDetailIdRecIds = failDetailIdRecIds;
    }
}

/*
 * Loads every hcdm_adjapprperson record with its entry rows and splits them by attribution type
 * into a decision group and an adjustment group. For each group it builds use-rank flag maps once
 * from all of that group's entries. It then walks the records in batches of 500, clearing rank on
 * entries whose standard item does not use ranks, and also prerank for the adjustment group. Each
 * batch is saved on its own. Once both groups are done, the task disables its own job and
 * schedule.
 */
package kd.swc.hcdm.business.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.sdk.swc.hcdm.business.extpoint.adjfile.AdjAttributionType;
import kd.swc.hcdm.business.adjapprbill.DecAdjApprGridHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 矫正定时任务：标准项目不使用职等-职级时，将调薪审批人员分录中的职等-职级字段置空，执行完成后禁用本任务。
 */
public class DecAdjApprRankUpdateTask extends AbstractTask {

    private static Log logger = LogFactory.getLog(DecAdjApprRankUpdateTask.class);

    /**
     * 每次处理单据数
     */
    private static int BATCH_SIZE = 500;

    /**
     * 要查询的字段
     */
    private String SELECT_FIELD
            = "id, adjapprbill, entryentity, entryentity.salarystd, entryentity.standarditem, entryentity.presalarystd, entryentity.rank, entryentity.prerank";

    /**
     * Used only by batchHandleData to persist the batches; execute queries through a separate
     * local instance of the same entity.
     */
    private SWCDataServiceHelper adjApprPersonService;

    public DecAdjApprRankUpdateTask() {
        this.adjApprPersonService = new SWCDataServiceHelper("hcdm_adjapprperson");
    }

    /**
     * Error handling is per batch, so a failed batch does not stop the run, and the task is still
     * disabled afterwards.
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        // 1. 查询所有的调薪审批人员
        QFilter qFilter = new QFilter("1", "=", 1);
        SWCDataServiceHelper adjApprPersonService = new SWCDataServiceHelper("hcdm_adjapprperson");
        // The filter 1 = 1 matches every record, so the whole entity is loaded into memory in one
        // query.
        DynamicObject[] adjApprPersonArray = adjApprPersonService.query(SELECT_FIELD, new QFilter[] {qFilter});

        // With no records the method returns before disableTask, so the schedule stays active and
        // will fire again.
        if (adjApprPersonArray.length == 0) {
            return;
        }

        // 2. 按归属类型拆分为定薪与调薪两类

        List<DynamicObject> adjApprPersonDecList =
                DecAdjApprGridHelper.getAdjApprPersonList(adjApprPersonArray, AdjAttributionType.DECATTRTYPE.getCode());
        List<DynamicObject> adjApprPersonAdjList =
                DecAdjApprGridHelper.getAdjApprPersonList(adjApprPersonArray, AdjAttributionType.ADJATTRTYPE.getCode());

        // 2.1 处理定薪数据
        if (CollectionUtils.isNotEmpty(adjApprPersonDecList)) {
            // Flattens the entries of all records in the group, so the helper sees every entry at
            // once when building its flag map.
            List<DynamicObject> adjApprPersonEntryList = getAdjApprPersonEntryList(adjApprPersonDecList);

            Map<Long, Map<Long, Boolean>> itemUseRankMap = DecAdjApprGridHelper.getItemUseRankFlag(adjApprPersonEntryList);

            // 处理数据
            ListUtils.partition(adjApprPersonDecList, BATCH_SIZE)
                    .forEach(list -> batchHandleData(list, itemUseRankMap, null));

        }

        // 2.2 处理调薪数据
        if (CollectionUtils.isNotEmpty(adjApprPersonAdjList)) {
            List<DynamicObject> adjApprPersonEntryList = getAdjApprPersonEntryList(adjApprPersonAdjList);

            Map<Long, Map<Long, Boolean>> itemUseRankMap = DecAdjApprGridHelper.getItemUseRankFlag(adjApprPersonEntryList);
            // Passing a non-null map here is what makes batchHandleData also check and clear
            // prerank for adjustment records, by the item's use in the original table (presalarystd).
            Map<Long, Map<Long, Boolean>> itemPreUseRankMap = DecAdjApprGridHelper.getItemUseRankFlag(adjApprPersonEntryList);

            // 处理数据
            ListUtils.partition(adjApprPersonAdjList, BATCH_SIZE)
                    .forEach(list -> batchHandleData(list, itemUseRankMap, itemPreUseRankMap));
        }

        // 禁用定时任务
        disableTask();
    }

    /**
     * 禁用定时任务
     */
    private void disableTask() {
        // Disables both the job and its schedule for the task found by taskId, so this correction
        // does not run again.
        ScheduleManager serviceManager = ServiceFactory.getService(ScheduleManager.class);
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        serviceManager.disableJob(taskInfo.getJobId());
        serviceManager.disableSchedule(taskInfo.getScheduleId());
    }

    /**
     * Only collects the existing entry objects; the records themselves are not changed here.
     */
    private List<DynamicObject> getAdjApprPersonEntryList(List<DynamicObject> adjApprPersonList) {
        List<DynamicObject> adjApprPersonEntryList = new ArrayList<>();
        for (int index = 0; index < adjApprPersonList.size(); index++) {
            DynamicObject adjApprPerson = adjApprPersonList.get(index);
            DynamicObjectCollection adjApprPersonEntry = adjApprPerson.getDynamicObjectCollection("entryentity");
            adjApprPersonEntryList.addAll(adjApprPersonEntry);
        }
        return adjApprPersonEntryList;
    }

    /**
     * 处理数据
     *
     * @param list 调薪审批人员分页
     * @param itemUseRankMap 标准项目对应是否使用职级信息
     * @param itemPreUseRankMap 原标准项目对应是否使用职级信息，为空时不处理原职等-职级
     */
    private void batchHandleData(List<DynamicObject> list, Map<Long, Map<Long, Boolean>> itemUseRankMap,
            Map<Long, Map<Long, Boolean>> itemPreUseRankMap) {
        try {
            for (DynamicObject adjApprPerson : list) {
                DynamicObjectCollection adjApprPersonEntryColl = adjApprPerson.getDynamicObjectCollection("entryentity");
                for (DynamicObject adjApprDetailEnt : adjApprPersonEntryColl) {

                    // 校验是否使用职级信息
                    boolean isUseRank = DecAdjApprGridHelper.checkItemUseRank(adjApprDetailEnt, itemUseRankMap);
                    // 不使用时将职等-职级信息置空
                    if (!isUseRank) {
                        // Setting 0 empties the rank reference on the entry in memory; nothing is
                        // written until the update at the end of the batch.
                        adjApprDetailEnt.set("rank", 0);

                    }

                    // 存在原职级使用信息时，校验是否使用职级信息
                    if (MapUtils.isNotEmpty(itemPreUseRankMap)) {
                        boolean isPreUseRank =
                                DecAdjApprGridHelper.checkItemPreUseRank(adjApprDetailEnt, itemPreUseRankMap);
                        // 不使用时将原职等-职级信息置空
                        if (!isPreUseRank) {
                            adjApprDetailEnt.set("prerank", 0);
                        }
                    }
                }
            }

            // 数据持久化
            adjApprPersonService.update(list.toArray(new DynamicObject[0]));
        } catch (Exception ex) {
            // Any exception in this batch, including from the update, is only logged, and the next
            // batch still runs, so a failed batch remains uncorrected.
            logger.error("DecAdjApprRankUpdateTask error: ", ex);
        }
    }
}

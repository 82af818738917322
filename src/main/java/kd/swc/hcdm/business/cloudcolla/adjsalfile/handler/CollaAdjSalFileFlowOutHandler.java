/*
 * For a salary-adjustment file leaving through a collaboration task, finds the existing file tied
 * to the outbound task and may end it. Only when the task's change event is 1030 or 1070 does it
 * set that file's bsled to the incoming file's bsed and return it under key 0. It returns null
 * when no outbound file exists and an empty map for any other event. The incoming adjSalFile is
 * never put in the result; only its bsed is read.
 */
package kd.swc.hcdm.business.cloudcolla.adjsalfile.handler;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hcdm.business.cloudcolla.adjsalfile.AdjSalFileCollaHelper;

/**
 * 协同流转过程中，调薪档案流出的数据处理器
 *
 */
public class CollaAdjSalFileFlowOutHandler implements ICollaAdjSalFileHandler {

    private static final Log log = LogFactory.getLog(CollaAdjSalFileFlowOutHandler.class);

    private static class Load {
        private static final CollaAdjSalFileFlowOutHandler INSTANCE = new CollaAdjSalFileFlowOutHandler();
    }

    public final static CollaAdjSalFileFlowOutHandler getInstance() {
        return Load.INSTANCE;
    }


    /**
     * @Description: 变动事件为1030或1070时，以当前档案的生效日期更新流出档案的失效日期
     */
    @Override
    public Map<Integer, List<DynamicObject>> assembleData(DynamicObject adjSalFile,
                                                          Map<String, List<DynamicObject>> fieldMapResult,
                                                          Map<String, Object> fieldRuleResult,
                                                          Map<String, List<DynamicObject>> assembleSaveData,
                                                          Map<String, Object> commonParams,
                                                          Map<String, Object> ruleEngineData) {
        log.info("[colla]CollaAdjSalFileFlowOutHandler assembleData start...");
        DynamicObject taskCenterDyn = AdjSalFileCollaHelper.getTaskCenterDyn(commonParams);
        if (taskCenterDyn == null) {
            throw new KDBizException(ResManager.loadKDString("协作任务中心不存在，请联系管理员。", "CollaAdjSalFileFlowOutHandler_0", "swc-hcdm-business", new Object[0]));
        }
        // 流出任务对应的已有调薪档案
        DynamicObject existAdjSalFile = AdjSalFileCollaHelper.getFileByOutTask(taskCenterDyn, commonParams, true);
        if (existAdjSalFile == null) {
            log.info("[colla]CollaAdjSalFileFlowOutHandler assembleData existAdjSalFile is null...");
            // Callers must handle both null (no outbound file) and an empty map (event needs no
            // change) from this method.
            return null;
        }
        // The comparisons below unbox this Long, so a null event id would throw there instead of
        // skipping the update.
        Long chgEventId = AdjSalFileCollaHelper.getChgEvent(commonParams);
        Map<Integer, List<DynamicObject>> result = Maps.newHashMapWithExpectedSize(16);
        //根据协作工单的变动事件判断是否需要更新流出档案的有效期至
        if (chgEventId == 1030L || chgEventId == 1070L) {
            // The outbound file ends on the day the incoming file starts, so the two files do not
            // overlap.
            existAdjSalFile.set("bsled", adjSalFile.get("bsed"));
            result.put(0, Lists.newArrayList(existAdjSalFile));
            log.info("[colla]CollaAdjSalFileFlowOutHandler assembleData chgEventId{}", chgEventId);
        }
        log.info("[colla]CollaAdjSalFileFlowOutHandler assembleData end...");
        return result;

    }
}

/*
 * Builds the save data for a salary-adjustment file that arrives through a collaboration task,
 * grouped by integer key: key 0 holds other files whose end date (bsled) must change, and key 1
 * holds the current file. assembleData reads the task record from commonParams and fills the file
 * from it. It then looks for files with the same depemp id; if none exist, dealSameEmployeeFile
 * searches by employee, org, country, stdscm and type instead. Both paths may call updateFileInfo,
 * which rejects existing files in status A or B and otherwise makes the current file take over the
 * existing record.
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

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 协同调薪档案流入处理器
 */
public class CollaAdjSalFileFlowInHandler implements ICollaAdjSalFileHandler {
    private static final Log log = LogFactory.getLog(CollaAdjSalFileFlowInHandler.class);

    /**
     * Holder idiom: INSTANCE is built once, on the first getInstance call, and class
     * initialization makes that construction thread-safe.
     */
    private static class Load {
        private static final CollaAdjSalFileFlowInHandler INSTANCE = new CollaAdjSalFileFlowInHandler();
    }

    public final static CollaAdjSalFileFlowInHandler getInstance() {
        return Load.INSTANCE;
    }

    @Override
    public Map<Integer, List<DynamicObject>> assembleData(DynamicObject adjSalFile, Map<String, List<DynamicObject>> fieldMapResult, Map<String, Object> fieldRuleResult, Map<String, List<DynamicObject>> assembleSaveData, Map<String, Object> commonParams, Map<String, Object> ruleEngineData) {
        // Every later step reads person and filling data from the task record, so a missing record
        // aborts the whole assembly.
        DynamicObject taskCenterDyn = AdjSalFileCollaHelper.getTaskCenterDyn(commonParams);
        if (taskCenterDyn == null) {
            throw new KDBizException(ResManager.loadKDString("协作任务中心不存在，请联系管理员。", "CollaAdjSalFileFlowInHandler_0", "swc-hcdm-business", new Object[0]));
        }

        // 用协同工单信息填充调薪档案
        AdjSalFileCollaHelper.fillAdjSalFile(adjSalFile, taskCenterDyn);
        // Name and number are read only so updateFileInfo can put them in its rejection message.
        String personName = taskCenterDyn.getString("person.name");
        String personNumber = taskCenterDyn.getString("person.number");

        // 1.已存在同一任职经历的调薪档案，则更新老档案
        DynamicObject[] existAdjSalFiles = AdjSalFileCollaHelper.queryAdjSalFile(adjSalFile.getLong("depemp.id"));
        if (null != existAdjSalFiles && existAdjSalFiles.length != 0 ) {
            // With several matches, filterLoseEffectFile narrows the array and the first remaining
            // element is used; a single match is used as is.
            if(existAdjSalFiles.length>1){
                existAdjSalFiles = AdjSalFileCollaHelper.filterLoseEffectFile(existAdjSalFiles, taskCenterDyn);
            }
            // The current file now carries the existing id, so saving it updates the old record in
            // place; this path returns only key 1.
            updateFileInfo(adjSalFile, existAdjSalFiles[0], personName, personNumber);
            Map<Integer, List<DynamicObject>> result = Maps.newHashMapWithExpectedSize(1);
            result.put(1, Lists.newArrayList(adjSalFile));
            return result;
        }

        // 2.处理同员工同org、同country、同stdscm、同type的调薪档案
        Map<Integer, List<DynamicObject>> result = dealSameEmployeeFile(adjSalFile, ruleEngineData, taskCenterDyn);
        return result;
    }

    /**
     * 处理员工同组织、同属地、同薪酬体系下同一类型的档案
     *
     * @param adjSalFile       定调薪档案
     * @param ruleEngineData   规则引擎数据（含参数：hcdm_adjfileinfo_isinputnewfile）
     * @param taskCenterDyn    协同工单
     * @return map key = 0 需更新失效日期的录入任务档案
     *               key = 1 当前档案
     */
    private Map<Integer, List<DynamicObject>> dealSameEmployeeFile(DynamicObject adjSalFile, Map<String, Object> ruleEngineData, DynamicObject taskCenterDyn) {
        log.info("[colla]CollaAdjSalFileFlowInHandler dealSameEmployeeFile start...");
        Long employeeId = adjSalFile.getLong("employee.id");
        Long orgId = adjSalFile.getLong("org.id");
        Long countryId = adjSalFile.getLong("country.id");
        Long stdscmId = adjSalFile.getLong("stdscm.id");
        String type = AdjSalFileCollaHelper.getFileType(taskCenterDyn);
        // getLong yields 0 for an unset reference, so 0 counts as missing; any zero id or an empty
        // type aborts, and the message shows all five values.
        if (employeeId == 0L || orgId == 0L || countryId == 0L || stdscmId == 0L || StringUtils.isEmpty(type)) {
            throw new KDBizException(ResManager.loadKDString("“企业人({0})、薪酬管理组织({1})、薪酬管理属地({2})、薪酬体系({3})、档案类型({4})”存在为空的值，请联系管理员。", "CollaAdjSalFileFlowInHandler_2", "swc-hcdm-business", new Object[]{employeeId, orgId, countryId, stdscmId, type}));
        }
        Map<Integer, List<DynamicObject>> result = Maps.newHashMapWithExpectedSize(16);
        DynamicObject[] sameEmpFiles = AdjSalFileCollaHelper.queryAdjSalFile(null, employeeId, orgId, countryId, stdscmId, type);
        //1.没有同员工同维度档案，始终更新当前档案
        if (sameEmpFiles == null || sameEmpFiles.length == 0) {
            result.put(1, Lists.newArrayList(adjSalFile));
            return result;
        }
        //2.存在同员工同维度档案，看是否需要走增补入调薪档案
        if(sameEmpFiles.length>1){
            sameEmpFiles = AdjSalFileCollaHelper.filterLoseEffectFile(sameEmpFiles, taskCenterDyn);
        }
        // A missing key counts as false. The value must be a String or the cast fails, and
        // Boolean.parseBoolean gives true only for "true" in any letter case.
        String isInputNewFile = (String) ruleEngineData.getOrDefault("hcdm_adjfileinfo_isinputnewfile", "false");
        if (Boolean.parseBoolean(isInputNewFile)) {
            DynamicObject outFile = AdjSalFileCollaHelper.getFileByInputTask(taskCenterDyn);
            // If the input task has no file, key 0 is left out, but the current file is still
            // returned under key 1.
            if (null != outFile) {
                // 录入任务档案的失效日期取当前档案的生效日期
                outFile.set("bsled", adjSalFile.get("bsed"));
                result.put(0, Lists.newArrayList(outFile));
            }
        } else {
            // With the flag off, the current file is merged into the first same-dimension file
            // instead of ending another one.
            updateFileInfo(adjSalFile, sameEmpFiles[0], taskCenterDyn.getString("person.name"), taskCenterDyn.getString("person.number"));
        }
        // Every path that does not throw returns the current file under key 1.
        result.put(1, Lists.newArrayList(adjSalFile));
        log.info("[colla]CollaAdjSalFileFlowInHandler dealSameEmployeeFile end...");
        return result;
    }


    // 用已有档案的id、组织、属地、薪酬体系覆盖当前档案，已有档案状态为A、B时不允许协作
    private void updateFileInfo(DynamicObject adjSalFile, DynamicObject existAdjSalFile, String personName, String personNumber) {
        // StringUtils.equals handles null, so a file with no status is not blocked; only A and B
        // throw.
        String status = existAdjSalFile.getString("status");
        if (StringUtils.equals(status, "A")
                || StringUtils.equals(status, "B")) {
            throw new KDBizException(ResManager.loadKDString("{0}({1})的定调薪档案({2})不是已审核，无法进行协作。"
                    , "CollaAdjSalFileFlowInHandler_4", "swc-hcdm-business", new Object[]{personName, personNumber,existAdjSalFile.getString("number")}));
        }

        // 已有档案原地更新
        adjSalFile.set("id", existAdjSalFile.getLong("id"));
        adjSalFile.set("org", existAdjSalFile.get("org"));
        adjSalFile.set("country", existAdjSalFile.get("country"));
        adjSalFile.set("stdscm", existAdjSalFile.get("stdscm"));
    }
}

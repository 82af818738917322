package kd.swc.hcdm.business.cloudcolla.adjsalfile.handler;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 协同流转过程中，调薪档案流入/流出的数据处理器
 *
 */
public interface ICollaAdjSalFileHandler {
    /**
     * 组装待保存数据，返回按操作类型分组的档案
     *
     * @param: adjSalFile：业务数据
     * @param: fieldMapResult：字段映射结果
     * @param: fieldRuleResult：字段规则结果
     * @param: assembleSaveData：分类数据
     * @param: commonParams：公共参数
     * @param: ruleEngineData：规则引擎数据
     */
    Map<Integer, List<DynamicObject>> assembleData(DynamicObject adjSalFile,
                                                   Map<String, List<DynamicObject>> fieldMapResult,
                                                   Map<String, Object> fieldRuleResult,
                                                   Map<String, List<DynamicObject>> assembleSaveData,
                                                   Map<String, Object> commonParams, Map<String, Object> ruleEngineData);
}

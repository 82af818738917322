/*
 * Replacement of the maker's library (not served): a plug-in of the collaboration engine. The engine calls afterAssembleData with the
 * assembled data, then execute on the same instance; each returns messages to show, or null.
 */
package kd.swc.hsbp.common.vo;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface AbstractCloudCollaExecutePlugin {
    List<String> afterAssembleData(Map<String, List<DynamicObject>> fieldMapResult, Map<String, Object> fieldRuleResult,
                                   Map<String, List<DynamicObject>> assembleSaveData, Map<String, Object> commonParams,
                                   Map<String, Object> ruleEngineData, String currentTriggerObjectName);

    List<String> execute(List<DynamicObject> executeData, Map<String, Object> ruleEngineData);
}

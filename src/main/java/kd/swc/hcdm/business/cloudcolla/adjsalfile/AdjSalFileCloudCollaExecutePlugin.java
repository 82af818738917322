/*
 * Runs salary adjustment file updates for cloud collaboration in two steps on the same instance.
 * First, afterAssembleData passes the first record of the triggering object to a handler chosen by
 * the flow type. The handler groups the files under key 0 (invalidate) or key 1 (add or change).
 * That grouping and the task center id are kept in instance fields. Then execute calls the
 * adjustment file service for each group and uses parseResult to turn the service response into
 * user-facing error messages. It stops at the first group that yields any message.
 */
package kd.swc.hcdm.business.cloudcolla.adjsalfile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hcdm.business.cloudcolla.adjsalfile.handler.CollaAdjSalFileHandlerFactory;
import kd.swc.hcdm.business.cloudcolla.adjsalfile.handler.ICollaAdjSalFileHandler;
import kd.swc.hcdm.business.salaryadjfile.AdjFileInfoServiceHelper;
import kd.swc.hsbp.common.vo.AbstractCloudCollaExecutePlugin;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 调薪档案云协同执行策略
 */
public class AdjSalFileCloudCollaExecutePlugin implements AbstractCloudCollaExecutePlugin {

    

    private static final Log log = LogFactory.getLog(AdjSalFileCloudCollaExecutePlugin.class);

    /**
     *  结构：key-操作类型（0-失效，1-新增&变更）
     *                  value：对应的调薪档案数据
     */

    private Map<Integer, List<DynamicObject>> saveType;

    /**
     * Stays 0 until afterAssembleData reads it from the common parameters, so an invalidation call
     * made without it would use 0.
     */
    private Long taskCenterId=0L;

    @Override
    public List<String> afterAssembleData(Map<String, List<DynamicObject>> fieldMapResult,
        Map<String, Object> fieldRuleResult, Map<String, List<DynamicObject>> assembleSaveData,
        Map<String, Object> commonParams, Map<String, Object> ruleEngineData, String currentTriggerObjectName) {
        log.info("[colla]AdjSalFileCloudCollaExecutePlugin afterAssembleData start...");
        log.info("[colla]AdjSalFileCloudCollaExecutePlugin afterAssembleData ruleEngineData{}",ruleEngineData);

        // An early return leaves saveType and taskCenterId as they were. It returns null, which
        // means no messages.
        if(CollectionUtils.isEmpty(fieldRuleResult)) {
            log.info("[colla]AdjSalFileCloudCollaExecutePlugin afterAssembleData fieldRuleResult is empty.");
            return null;
        }
        List<DynamicObject> datas = (List<DynamicObject>) fieldRuleResult.getOrDefault(currentTriggerObjectName, new ArrayList<>(0));
        if(CollectionUtils.isEmpty(datas)){
            log.info("[colla]AdjSalFileCloudCollaExecutePlugin afterAssembleData datas is empty.");
            return null;
        }
        // Only the first record is handed to the handler, and any further records in the list are
        // not used here.
        DynamicObject file = datas.get(0);

        String flowType = (String) commonParams.get("flowType");
        ICollaAdjSalFileHandler handler = CollaAdjSalFileHandlerFactory.create(flowType);
        saveType =  handler.assembleData(file, fieldMapResult, fieldRuleResult, assembleSaveData, commonParams, ruleEngineData);

        this.taskCenterId = AdjSalFileCollaHelper.getTaskCenterId(commonParams);

        log.info("[colla]AdjSalFileCloudCollaExecutePlugin afterAssembleData end...");

        return null;
    }

    @Override
    public List<String> execute(List<DynamicObject> executeData, Map<String, Object> ruleEngineData) {
        // A null or empty grouping means nothing to run, and null is returned as "no messages".
        if(CollectionUtils.isEmpty(saveType)){
            log.info("[colla]AdjSalFileCloudCollaExecutePlugin execute saveType is empty.");
            return null;
        }
        List<String> msg = null;
        // Groups run in the iteration order of the map the handler returned, so that map decides
        // whether invalidation or saving runs first.
        for(Map.Entry<Integer, List<DynamicObject>> entry : saveType.entrySet()){
            Integer type = entry.getKey();
            List<DynamicObject> files = entry.getValue();
            if(CollectionUtils.isEmpty(files)){
                continue;
            }
            // 0-失效，1-新增&变更
            switch (type){
                case 0:
                    log.info("[colla]AdjSalFileCloudCollaExecutePlugin execute loseEffectFile...");
                    msg = this.loseEffectFile(files,taskCenterId);
                    break;
                case 1:
                    log.info("[colla]AdjSalFileCloudCollaExecutePlugin execute saveFile...");
                    msg = this.saveFile(files,ruleEngineData,taskCenterId);
                    break;
                default:
                    break;
            }
            // Moves on only while a group produced no messages. The first non-empty list stops the
            // loop and is returned, so later groups are not run.
            if(CollectionUtils.isEmpty(msg)){
                continue;
            }
            break;
        }
        return msg;
    }

    /**
     * Converts the files to parameter maps and calls saveAdjFile. Any exception becomes a result
     * with success false and the exception text as message, so parseResult reports that text.
     */
    private List<String> saveFile(List<DynamicObject> files,Map<String, Object> ruleEngineData,Long taskCenterId){
        List<Map<String, Object>> para = AdjSalFileCollaHelper.transToSaveParaMap(files,ruleEngineData,taskCenterId);

        Map<String, Object> result = null;
        try{
            log.info("[colla]AdjSalFileCloudCollaExecutePlugin saveFile para{}",para);
            AdjFileInfoServiceHelper helper = new AdjFileInfoServiceHelper();
            result = helper.saveAdjFile(para);
        }catch (Exception e){
            log.error("[colla]AdjSalFileCloudCollaExecutePlugin saveFile error : ",e);
            result = Maps.newLinkedHashMapWithExpectedSize(2);
            result.put("success",Boolean.FALSE);
            result.put("message",e.toString());
        }
        log.info("[colla]AdjSalFileCloudCollaExecutePlugin saveFile result{}",result);
        return parseResult(para,result,true);
    }

    /**
     * Calls unableAdjFile with the string "8&" followed by the task center id. For example, id 123
     * gives "8&123". As in saveFile, an exception becomes a failure result carrying its text.
     */
    private List<String> loseEffectFile(List<DynamicObject> files,Long taskCenterId){
        List<Map<String, Object>> para = AdjSalFileCollaHelper.transToLoseEffectParaMap(files);
        Map<String, Object> result = null;
        try{
            log.info("[colla]AdjSalFileCloudCollaExecutePlugin loseEffectFile files{}",files);
            AdjFileInfoServiceHelper helper = new AdjFileInfoServiceHelper();
            result = helper.unableAdjFile("8&"+taskCenterId,true,para);
        }catch (Exception e){
            log.error("[colla]AdjSalFileCloudCollaExecutePlugin loseEffectFile error : ",e);
            result = Maps.newLinkedHashMapWithExpectedSize(2);
            result.put("success",Boolean.FALSE);
            result.put("message",e.toString());
        }
        log.info("[colla]AdjSalFileCloudCollaExecutePlugin loseEffectFile result{}",result);
        return parseResult(para,result,false);
    }
    
    

    /**
     * Returns null when there were no parameters or the service reported overall success.
     * Otherwise it returns a list of messages. Save results are matched by the "depemp" key on
     * both sides. Invalidation parameters use "adjfileinfo" and are matched against "salaryfileid"
     * in the response.
     */
    protected List<String> parseResult(List<Map<String, Object>> dataList, Map<String, Object> result, boolean isSave) {
        if(CollectionUtils.isEmpty(dataList)){
            return null;
        }
        String nullMsg;
        String paraUniqueCode;
        String returnUniqueCode;
        if(isSave){
            nullMsg = ResManager.loadKDString("更新档案接口返回信息为空。",
                "AdjSalFileCloudCollaExecutePlugin_0", "swc-hcdm-business", new Object[0]);
            paraUniqueCode = "depemp";
            returnUniqueCode = paraUniqueCode;
        }else{
            nullMsg = ResManager.loadKDString("失效档案接口返回信息为空。",
                "AdjSalFileCloudCollaExecutePlugin_1", "swc-hcdm-business", new Object[0]);
            paraUniqueCode = "adjfileinfo";
            returnUniqueCode = "salaryfileid";
        }

        // A null or empty response gives a single "returned information is empty" message.
        if(CollectionUtils.isEmpty(result)){
            return Lists.newArrayList(nullMsg);
        }
        boolean success = MapUtils.getBoolean(result, "success");
        if(success){
            return null;
        }

        // A non-empty top-level message is returned alone, and the per-file data is then ignored.
        String errorMsg = MapUtils.getString(result, "message");
        if(!StringUtils.isEmpty(errorMsg)){
            return Lists.newArrayList(errorMsg);
        }

        Map<Object,Map<String, Object>> fileResultMap = new HashMap<>(0);
        List<Map<String,Object>> fileMsgList = result.get("data") == null ?
            new ArrayList<>(0) : (List<Map<String,Object>>) result.get("data");

        if(!CollectionUtils.isEmpty(fileMsgList)){
            // Per-file entries are indexed by their id. Collectors.toMap throws
            // IllegalStateException if two entries share the same id.
            fileResultMap = fileMsgList.stream().collect(Collectors.toMap(obj -> obj.get(returnUniqueCode), obj -> obj));
        }

        List<String> errorMsgList = Lists.newArrayListWithCapacity(dataList.size());
        for(Map<String, Object> data : dataList){
            // The id is read as a Long, so the lookup relies on Long equality with the keys taken
            // from the response.
            Long uniqueCode = MapUtils.getLong(data, paraUniqueCode);
            Map<String, Object> fileMsg = fileResultMap.get(uniqueCode);
            // A file missing from the response counts as an error when saving. When invalidating,
            // it is only logged.
            if(CollectionUtils.isEmpty(fileMsg)){
                if(isSave){
                    errorMsgList.add(nullMsg);
                }else{
                    log.info("[colla]AdjSalFileCloudCollaExecutePlugin loseEffectFile parseResult uniqueCode{} fileMsg is null...",uniqueCode);
                }
                continue;
            }

            Boolean fileIsSuccess = MapUtils.getBoolean(fileMsg, "success");
            // A missing success flag counts as a failure, the same as false.
            if(fileIsSuccess!=null && fileIsSuccess){
                continue;
            }
            String fileErrorMsg = MapUtils.getString(fileMsg, "errormsg");
            // A failed file without its own error text reports the generic empty-response message
            // instead.
            fileErrorMsg = StringUtils.isEmpty(fileErrorMsg)? nullMsg : fileErrorMsg;
            errorMsgList.add(fileErrorMsg);
        }

        // The list can be empty when every file succeeded, and execute treats an empty list the
        // same as no error.
        return errorMsgList;
    }


}

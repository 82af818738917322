/*
 * Static helpers for the collaboration flow around salary adjustment files (hcdm_adjfileinfo):
 * querying current files by filters, reading task-center records from the "executeInfo" context
 * held in a common-params map, filling file references, and turning files into parameter maps for
 * saving or expiring them. For the inflow side, getFileByInputTask finds the one outflow task that
 * shares the input task's message receive center, then hands it to getFileByOutTask.
 * getFileByOutTask looks up files by the task's depemp boid, narrows several hits through
 * filterLoseEffectFile, and rejects or drops files by status. The only shared state is the logger.
 */
package kd.swc.hcdm.business.cloudcolla.adjsalfile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.ComboProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.swc.hcdm.business.cloudcolla.adjsalfile.handler.CollaAdjSalFileFlowOutHandler;
import kd.swc.hsbp.business.servicehelper.SWCHisBaseDataHelper;
import kd.swc.hsbp.common.vo.CollaRuleExecuteContext;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>协作引擎定调薪档案帮助类</p>
 *
 */
public class AdjSalFileCollaHelper {

    /**
     * Log entries are written under CollaAdjSalFileFlowOutHandler's category, not this class's.
     */
    private static final Log log = LogFactory.getLog(CollaAdjSalFileFlowOutHandler.class);

    /**
     * 根据岗位ID查询定调薪档案
     */
    public static DynamicObject[] queryAdjSalFile(Long depEmpId) {
        // The Long is unboxed for the comparison, so a null argument ends in a
        // NullPointerException rather than this KDBizException.
        if (depEmpId == 0) {
            throw new KDBizException(ResManager.loadKDString("组织人id为空，请联系管理员。",
                    "AdjSalFileCollaHelper_0", "swc-hcdm-business", new Object[0]));
        }
        // Only the depemp condition applies here, because every other criterion is null and the
        // overload skips it.
        return queryAdjSalFile(depEmpId, null, null, null, null,
                null);
    }

    /**
     * The result is always restricted to iscurrentversion "1" and status other than "E". Each id
     * that is non-null and non-zero, and a non-empty type, adds one equality condition. Rows come
     * back sorted by bsed descending, so index 0 is the file with the latest start date.
     */
    public static DynamicObject[] queryAdjSalFile(Long depEmpId, Long employeeId, Long orgId, Long countryId,
                                                  Long stdscmId, String type) {
        // 查询当前版本的信息
        QFilter filter = new QFilter("iscurrentversion", "=", "1");
        filter.and("status", "!=", "E");
        if (depEmpId != null && depEmpId != 0) {
            filter.and("depemp", "=", depEmpId);
        }
        if (employeeId != null && employeeId != 0) {
            filter.and("employee", "=", employeeId);
        }
        if (orgId != null && orgId != 0) {
            filter.and("org", "=", orgId);
        }
        if (countryId != null && countryId != 0) {
            filter.and("country", "=", countryId);
        }
        if (stdscmId != null && stdscmId != 0) {
            filter.and("stdscm", "=", stdscmId);
        }
        if (!StringUtils.isEmpty(type)) {
            filter.and("type", "=", type);
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hcdm_adjfileinfo");
        return serviceHelper.query(SWCHisBaseDataHelper.getSelectProperties("hcdm_adjfileinfo"), new QFilter[]{filter}, "bsed desc");
    }

    /**
     * 获取变动大类
     */
    public static Long getChgEvent(Map<String, Object> commonParams) {
        // Any failure in reading the context, category or event is logged and rethrown as a
        // KDBizException that embeds the exception in its message. This includes commonParams
        // lacking executeInfo and a null chgCategory.
        try {
            CollaRuleExecuteContext executeInfo = (CollaRuleExecuteContext) commonParams.get("executeInfo");
            DynamicObject chgCategory = (DynamicObject) executeInfo.getMsgEntity().get("chgCategory");
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hpfs_chgcategory");
            // The category is reloaded by id, so chgevent.id is read from the stored
            // hpfs_chgcategory record.
            chgCategory = serviceHelper.loadSingle(chgCategory.getLong("id"));
            return chgCategory.getLong("chgevent.id");
        } catch (Exception e) {
            log.info("[colla]AdjSalFileCollaHelper getChgEvent error:", e);
            throw new KDBizException(ResManager.loadKDString("获取变动大类异常，请联系管理员: {0}", "AdjSalFileCollaHelper_6", "swc-hcdm-business", new Object[]{e}));
        }
    }

    /**
     * 查询任务中心动态
     */
    public static DynamicObject queryTaskCenterDyn(String taskCenterClass, Long taskCenterId) {
        // taskCenterClass serves as the entity name and the record is loaded by its id.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(taskCenterClass);
        return serviceHelper.loadDynamicObject(new QFilter("id", "=", taskCenterId));
    }

    /**
     * 获取输入动态
     */
    public static DynamicObject getTaskCenterDyn(Map<String, Object> commonParams) {
        // This returns null when the map holds no executeInfo, but commonParams itself must not be
        // null.
        CollaRuleExecuteContext executeInfo = (CollaRuleExecuteContext) commonParams.get("executeInfo");
        if (executeInfo == null) {
            return null;
        }
        String taskCenterClass = executeInfo.getTaskCenterClass();
        Long taskCenterId = executeInfo.getTaskCenterId();
        return queryTaskCenterDyn(taskCenterClass, taskCenterId);
    }


    /**
     * 获取任务中心id
     */
    public static Long getTaskCenterId(Map<String, Object> commonParams) {
        CollaRuleExecuteContext executeInfo = (CollaRuleExecuteContext) commonParams.get("executeInfo");
        if (executeInfo == null) {
            return null;
        }
        return executeInfo.getTaskCenterId();
    }

    /**
     * 根据入任务动态查找流出任务动态
     */
    public static DynamicObject[] queryOutTaskCenterDyn(DynamicObject inputTaskCenterDyn) {
        long orgMsgRecvCenterId = inputTaskCenterDyn.getLong("orgmsgrecvcenter.id");
        // The query runs on the input record's own entity type. It matches tasks with the same
        // orgmsgrecvcenter, flowtype "2" and enable other than "0".
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(inputTaskCenterDyn.getDataEntityType().getName());
        QFilter filter = new QFilter("orgmsgrecvcenter", "=", orgMsgRecvCenterId);
        // 任务流向: 2-流出
        filter.and("flowtype", "=", "2");
        filter.and("enable", "!=", "0");
        return serviceHelper.loadDynamicObjectArray(new QFilter[]{filter});
    }


    /**
     * <p>填写定调薪档案的其他信息(人员，岗位，组织)</p>
     */
    public static void fillAdjSalFile(DynamicObject adjSalFile, DynamicObject taskCenterDyn) {
        // depemp and employee become id-only stubs built from the task's boid values, and a boid
        // of 0 sets the field to null. position and adminorg are copied as-is from dutyworkrole
        // and orgteam.
        adjSalFile.set("depemp", generateEmptyDynamicObject("hrpi_depemp", taskCenterDyn.getLong("depemp.boid")));
        adjSalFile.set("employee", generateEmptyDynamicObject("hrpi_employee", taskCenterDyn.getLong("employee.boid")));
        adjSalFile.set("position", taskCenterDyn.get("dutyworkrole"));
        adjSalFile.set("adminorg", taskCenterDyn.get("orgteam"));
        log.info("[colla]AdjSalFileCollaHelper fillAdjSalFile depemp is{}", taskCenterDyn.getLong("depemp.boid"));
    }


    /**
     * <p>根据id生成一个动态实体</p>
     */
    public static DynamicObject generateEmptyDynamicObject(String entityCode, Long id) {
        // This returns null for a missing or zero id, so callers can clear a reference with it.
        if (id == null || id == 0) {
            return null;
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityCode);
        DynamicObject dynamicObject = serviceHelper.generateEmptyDynamicObject();
        dynamicObject.set("id", id);
        return dynamicObject;
    }

    /**
     * <p>转换保存参数Map列表</p>
     */
    public static List<Map<String, Object>> transToSaveParaMap(List<DynamicObject> files,
                                                               Map<String, Object> ruleEngineData, Long taskCenterId) {

        // Empty or null input yields null, not an empty list.
        if (CollectionUtils.isEmpty(files)) {
            return null;
        }
        List<Map<String, Object>> fileList = Lists.newArrayListWithCapacity(files.size());
        for (DynamicObject file : files) {
            long depempId = file.getLong("depemp.id");
            // Rule-engine fields are copied first. The fixed keys set afterwards overwrite any
            // copied field with the same name, such as depemp or employee. For example, with
            // depemp id 1001 and task 555 the map gets uniquecode "1001", uuid "8&555" and
            // datasource "8".
            Map<String, Object> fileFieldMap = dynamicObjectToMap(file, ruleEngineData);
            fileFieldMap.put("uuid", "8&" + taskCenterId);
            fileFieldMap.put("endOperate", Boolean.TRUE);
            fileFieldMap.put("uniquecode", String.valueOf(depempId));
            fileFieldMap.put("operationcode", "C");
            fileFieldMap.put("datasource", "8");
            fileFieldMap.put("depemp", depempId);
            fileFieldMap.put("employee",file.getLong("employee.id"));
            fileFieldMap.put("position",file.getLong("position.id"));
            fileFieldMap.put("adminorg",file.getLong("adminorg.id"));
            long fileId = file.getLong("id");
            // Files whose id is 0 get no adjfileinfo key.
            if (fileId != 0) {
                fileFieldMap.put("adjfileinfo", fileId);
            }
            fileList.add(fileFieldMap);
        }
        return fileList;
    }


    /**
     * <p>动态实体转Map</p>
     */
    public static Map<String, Object> dynamicObjectToMap(DynamicObject dyn, Map<String, Object> ruleEngineData) {
        if (dyn == null) {
            return null;
        }
        // An empty ruleEngineData yields null. Only its keys matter: they choose which fields are
        // copied, and its values are ignored.
        if (CollectionUtils.isEmpty(ruleEngineData)) {
            return null;
        }
        // 获取字段集合
        DataEntityPropertyCollection properties = dyn.getDataEntityType().getProperties();
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(ruleEngineData.size());
        for (Map.Entry<String, Object> entry : ruleEngineData.entrySet()) {
            String key = entry.getKey();
            // A key without a dot is used whole, and otherwise only the second segment is kept.
            // For example, "hcdm_adjfileinfo.salary" becomes "salary" and "a.b.c" becomes "b".
            String[] split = key.split("\\.");
            String fieldCode;
            if (split == null || split.length == 1) {
                fieldCode = key;
            } else {
                fieldCode = split[1];
            }

            IDataEntityProperty property = properties.get(fieldCode);
            // Keys that name no property of the entity are skipped silently.
            if (property == null) {
                continue;
            }

            Object value = dyn.get(fieldCode);
            // Reference values are reduced to their id and multi-value collections to a list of
            // ids. Other values are stored unchanged.
            if (value instanceof DynamicObject) {
                map.put(fieldCode, ((DynamicObject) value).getLong("id"));
            } else if (value instanceof DynamicObjectCollection) {
                List<Long> ids = ((DynamicObjectCollection) value).stream().map(obj -> obj.getLong("id")).collect(Collectors.toList());
                map.put(fieldCode, ids);
            } else {
                map.put(fieldCode, value);
            }
        }
        return map;
    }


    /**
     * Each expiry entry carries only the file id and its bsled end date.
     */
    public static List<Map<String, Object>> transToLoseEffectParaMap(List<DynamicObject> files) {
        if (CollectionUtils.isEmpty(files)) {
            return null;
        }
        List<Map<String, Object>> fileList = Lists.newArrayListWithCapacity(files.size());
        for (DynamicObject file : files) {
            Map<String, Object> para = Maps.newHashMapWithExpectedSize(16);
            para.put("adjfileinfo", file.getLong("id"));
            para.put("bsled", file.getDate("bsled"));
            fileList.add(para);
        }
        return fileList;
    }

    //============================   流入   ===================================

    /**
     * 获取流出任务中心生成的档案
     * @param taskCenterDyn 流入任务中心
     */
    public static DynamicObject getFileByInputTask(DynamicObject taskCenterDyn) {
        // Exactly one outflow task is expected. None gives null, and more than one aborts the
        // collaboration.
        DynamicObject[] outTaskCenterDyns = queryOutTaskCenterDyn(taskCenterDyn);
        if (outTaskCenterDyns == null || outTaskCenterDyns.length == 0) {
            log.info("[colla]CollaAdjSalFileFlowInHandler getInputOutFile outTaskCenterDyn == null.");
            return null;
        }
        if (outTaskCenterDyns.length > 1) {
            log.info("[colla]CollaAdjSalFileFlowInHandler getInputOutFile outTaskCenterDyn == null.");
            throw new KDBizException(ResManager.loadKDString("同业务事件日志存在多个流出任务，请联系管理员。",
                    "AdjSalFileCollaHelper_1", "swc-hcdm-business", new Object[0]));
        }

        return getFileByOutTask(outTaskCenterDyns[0]);
    }

    //============================   流出   ===================================

    /**
     * 流出任务中心获取档案
     *
     * @param taskCenterDyn 流出任务日志
     */
    public static DynamicObject getFileByOutTask(DynamicObject taskCenterDyn) {
        return getFileByOutTask(taskCenterDyn, null, false);
    }


    /**
     * 流出任务中心获取档案
     *
     * @param taskCenterDyn 流出任务日志
     */
    public static DynamicObject getFileByOutTask(DynamicObject taskCenterDyn, Map<String, Object> commonParams, boolean isNeedWarn) {
        log.info("[colla]AdjSalFileCollaHelper getFileByOutTask start...");
        // 人员岗位id
        Long depEmpId = taskCenterDyn.getLong("depemp.boid");
        String personName = taskCenterDyn.getString("person.name");
        String personNumber = taskCenterDyn.getString("person.number");
        String depEmpNum = taskCenterDyn.getString("depemp.number");
        log.info("[colla]AdjSalFileCollaHelper getFileByOutTask depEmpId{}", depEmpId);

        // 查询定调薪档案
        DynamicObject[] existAdjSalFiles = queryAdjSalFile(depEmpId);

        // 没有档案
        if (existAdjSalFiles == null || existAdjSalFiles.length == 0) {
            // With isNeedWarn false a missing file silently yields null. With it true the absence
            // becomes an exception, not a warning.
            if (isNeedWarn) {
                throw new KDBizException(ResManager.loadKDString("{0}({1})的岗位({2})不存在定调薪档案，无法进行协作。",
                        "AdjSalFileCollaHelper_2", "swc-hcdm-business",
                        new Object[]{personName, personNumber, depEmpNum}));
            }

            return null;
        }

        // filterLoseEffectFile either narrows the array to one file or throws, so index 0 below is
        // the only candidate.
        if (existAdjSalFiles.length > 1) {
            // 多个档案去除失效档案,归一可以归一,不能报错
            existAdjSalFiles = filterLoseEffectFile(existAdjSalFiles,taskCenterDyn);
        }

        // When there is a single hit, it is the file with the latest bsed because of the query's
        // ordering.
        DynamicObject existAdjSalFile = existAdjSalFiles[0];

        // 未审核的档案，需要终止
        String status = existAdjSalFile.getString("status");
        // Status A or B aborts with an exception whatever isNeedWarn is, unlike the "D" case
        // below.
        if (StringUtils.equals(status, "A") || StringUtils.equals(status, "B")) {
            throw new KDBizException(ResManager.loadKDString("{0}({1})的定调薪档案({2})不是已审核，无法进行协作。",
                    "AdjSalFileCollaHelper_4", "swc-hcdm-business",
                    new Object[]{personName, personNumber, existAdjSalFile.getString("number")}));
        }

        // 对档案失效的处理
        // 当状态为已失效时终止并记录预警信息
        if (StringUtils.equals(existAdjSalFile.getString("status"), "D")) {
            // With isNeedWarn true, commonParams must carry executeInfo. The warning is appended
            // to its warning list instead of thrown, and the method still returns null.
            if (isNeedWarn) {
                CollaRuleExecuteContext executeInfo = (CollaRuleExecuteContext) commonParams.get("executeInfo");
                executeInfo.getWarnMsgs().add(ResManager.loadKDString("{0}({1})的岗位({2})所在的档案{3}已失效。",
                        "AdjSalFileCollaHelper_5", "swc-hcdm-business",
                        new Object[]{personName, personNumber, depEmpNum, existAdjSalFile.getString("number")}));

            }
            log.info("[colla]AdjSalFileCollaHelper getFileByOutTask end return null...");
            return null;
        }
        log.info("[colla]AdjSalFileCollaHelper getFileByOutTask end return existAdjSalFile...");
        return existAdjSalFile;
    }

    /**
     *  过滤 已经失效的档案
     */
    public static DynamicObject[] filterLoseEffectFile(DynamicObject[] existAdjSalFiles,DynamicObject taskCenterDyn) {
        // Case by case: statuses [D, D] return the first file, which getFileByOutTask then treats
        // as expired. [D, C] returns the C file. [D, C, C] throws, and the message lists the
        // numbers of all three input files, including the expired one.
        if (existAdjSalFiles == null || existAdjSalFiles.length == 0) {
            return existAdjSalFiles;
        }

        // 过滤掉已经失效的档案
        List<DynamicObject> unexpiredFiles = Arrays.stream(existAdjSalFiles).filter(
                obj -> !StringUtils.equals(obj.getString("status"), "D")).collect(Collectors.toList());

        // 全部失效时取第一份档案
        if (unexpiredFiles == null || unexpiredFiles.size() == 0) {
            // This is the first element of the input, which is the latest-starting file in query
            // order.
            return new DynamicObject[]{existAdjSalFiles[0]};
        }

        // 过滤剩下一份档案
        if (unexpiredFiles.size() == 1) {
            return unexpiredFiles.toArray(new DynamicObject[0]);
        }

        String typeName = getTypeName(taskCenterDyn);
        // The numbers come from the full input array, not from the filtered list.
        List<String> numberList = Arrays.stream(existAdjSalFiles).map(obj -> obj.getString("number")).collect(Collectors.toList());
        String numberMsg = StringUtils.join(numberList, ",");

        throw new KDBizException(ResManager.loadKDString("查询到多份档案类型为{0}的定调薪档案（{1}），请手工调整定调薪档案。",
                "CollaAdjSalFileFlowInHandler_3", "swc-hcdm-business",
                new Object[]{typeName, numberMsg}));

    }




    private static String getTypeName (DynamicObject taskCenterDyn) {
        // A null task gives an empty type name, so the message shows a blank type.
        String type = getFileType(taskCenterDyn);
        if (StringUtils.isEmpty(type)) {
            return "";
        }
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType("hcdm_adjfileinfo");
        // The code is mapped to its display name through the combo items of the type field.
        ComboProp property = (ComboProp) mainEntityType.getProperties().get("type");
        return property.getItemByName(type);
    }
    /**
     * 根据是否主岗位获取档案对应的类型值
     */
    public static String getFileType (DynamicObject taskCenterDyn) {
        if (taskCenterDyn == null) {
            return null;
        }
        // The Boolean is unboxed by the ternary below. A primary post maps to "0" and any other to
        // "1".
        Boolean isPrimary = taskCenterDyn.getBoolean("depemp.isprimary");
        log.info("[colla] AdjSalFileCollaHelper getFileType isPrimary{}",isPrimary);
        return isPrimary ? "0" : "1";
    }


}

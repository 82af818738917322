/*
 * Replacement of the maker's library (not served): what the collaboration engine hands a plug-in: the task record (entity and id), the triggering message entity, and the warnings to show.
 */
package kd.swc.hsbp.common.vo;

import java.util.List;
import java.util.Map;

public class CollaRuleExecuteContext {
    private String taskCenterClass;
    private Long taskCenterId;
    private Map<String, Object> msgEntity;
    private List<String> warnMsgs;

    public CollaRuleExecuteContext() {
    }

    public CollaRuleExecuteContext(String taskCenterClass, Long taskCenterId, Map<String, Object> msgEntity, List<String> warnMsgs) {
        this.taskCenterClass = taskCenterClass;
        this.taskCenterId = taskCenterId;
        this.msgEntity = msgEntity;
        this.warnMsgs = warnMsgs;
    }

    public String getTaskCenterClass() {
        return taskCenterClass;
    }

    public void setTaskCenterClass(String taskCenterClass) {
        this.taskCenterClass = taskCenterClass;
    }

    public Long getTaskCenterId() {
        return taskCenterId;
    }

    public void setTaskCenterId(Long taskCenterId) {
        this.taskCenterId = taskCenterId;
    }

    public Map<String, Object> getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(Map<String, Object> msgEntity) {
        this.msgEntity = msgEntity;
    }

    public List<String> getWarnMsgs() {
        return warnMsgs;
    }

    public void setWarnMsgs(List<String> warnMsgs) {
        this.warnMsgs = warnMsgs;
    }
}

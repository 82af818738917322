/*
 * Replacement of the maker's library (not served): what the collaboration engine hands a plug-in: the task record (entity and id), the triggering message entity, and the warnings to show.
 */
package kd.swc.hsbp.common.vo;

import java.util.List;
import java.util.Map;

public class CollaRuleExecuteContext {
    private final String taskCenterClass;
    private final Long taskCenterId;
    private final Map<String, Object> msgEntity;
    private final List<String> warnMsgs;

    public CollaRuleExecuteContext(String taskCenterClass, Long taskCenterId, Map<String, Object> msgEntity, List<String> warnMsgs) {
        this.taskCenterClass = taskCenterClass;
        this.taskCenterId = taskCenterId;
        this.msgEntity = msgEntity;
        this.warnMsgs = warnMsgs;
    }

    public String getTaskCenterClass() {
        return taskCenterClass;
    }

    public Long getTaskCenterId() {
        return taskCenterId;
    }

    public Map<String, Object> getMsgEntity() {
        return msgEntity;
    }

    public List<String> getWarnMsgs() {
        return warnMsgs;
    }
}

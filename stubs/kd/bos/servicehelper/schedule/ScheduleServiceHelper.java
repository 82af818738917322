/*
 * Host stand-in (in-memory platform replacement): reads a task of the in-memory scheduler (entity sch_task: job, schedule).
 */
package kd.bos.servicehelper.schedule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.schedule.api.TaskInfo;

public class ScheduleServiceHelper {
    public static TaskInfo queryTask(String taskId) {
        DynamicObject task = MemoryStore.reference("sch_task", Long.parseLong(taskId));
        return new TaskInfo(String.valueOf(task.getLong("job.id")), String.valueOf(task.getLong("schedule.id")));
    }
}

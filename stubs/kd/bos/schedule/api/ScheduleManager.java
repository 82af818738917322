/*
 * Host stand-in (in-memory platform replacement): the scheduler's job and schedule switches. The in-memory scheduler keeps jobs in the
 * entity sch_job and schedules in sch_schedule, each with an enable flag.
 */
package kd.bos.schedule.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public interface ScheduleManager {
    void disableJob(String jobId);

    void disableSchedule(String scheduleId);

    /** The in-memory scheduler. */
    class InMemory implements ScheduleManager {
        @Override
        public void disableJob(String jobId) {
            disable("sch_job", jobId);
        }

        @Override
        public void disableSchedule(String scheduleId) {
            disable("sch_schedule", scheduleId);
        }

        private static void disable(String entity, String id) {
            DynamicObject row = MemoryStore.reference(entity, Long.parseLong(id));
            row.set("enable", "0");
            MemoryStore.save(entity, new DynamicObject[]{row});
        }
    }
}

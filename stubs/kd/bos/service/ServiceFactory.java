/*
 * Host stand-in (in-memory platform replacement): platform services by interface; the scheduler is the in-memory one.
 */
package kd.bos.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.schedule.api.ScheduleManager;

public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(ScheduleManager.class, new ScheduleManager.InMemory());
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}

/*
 * A push of salary adjustment sync data: each implementation pushes its own scope (events,
 * records, details) and answers the merged result.
 */
package kd.swc.hcdm.business.salaryadjsync;

public interface SalaryAdjSyncPushService {

    SalaryAdjSyncPushResult pushSyncData();
}

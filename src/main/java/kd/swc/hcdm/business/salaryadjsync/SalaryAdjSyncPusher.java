/*
 * Sends the sync details of one sync type to the payroll side. Sync type 0 deletes what was
 * synced before; types 1 (add) and 2 (update) send the adjusted amounts.
 */
package kd.swc.hcdm.business.salaryadjsync;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcdm.business.salaryadjsync.impl.SalaryAdjSyncDeletePusher;
import kd.swc.hcdm.business.salaryadjsync.impl.SalaryAdjSyncSavePusher;

public interface SalaryAdjSyncPusher {

    SalaryAdjSyncPushResult push(DynamicObject syncRecord, List<Long> syncDetailIds);

    /**
     * The pusher of a sync type, or null for a type that is not supported.
     */
    static SalaryAdjSyncPusher bySyncType(String syncType) {
        if ("0".equals(syncType)) {
            return new SalaryAdjSyncDeletePusher();
        }
        if ("1".equals(syncType) || "2".equals(syncType)) {
            return new SalaryAdjSyncSavePusher();
        }
        return null;
    }
}

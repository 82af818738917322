/*
 * Record-level steps of a sync: after its details are pushed, the record's counts and status
 * follow from the statuses of all its details.
 */
package kd.swc.hcdm.business.salaryadjsync;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class SalaryAdjSyncFacade {

    private static final SWCDataServiceHelper ADJ_SALARY_SYN_DETAIL_HELPER =
            new SWCDataServiceHelper("hcdm_adjsalsyndetail");

    /**
     * Counts the record's details (2 synced, 3 failed) and sets its status: 0 all synced,
     * 1 some still pending, 2 none pending but some failed.
     */
    public static void updateSyncRecStatus(SWCDataServiceHelper adjSalSynHelper, DynamicObject syncRecord) {
        DynamicObject[] details = ADJ_SALARY_SYN_DETAIL_HELPER.query("id,status",
                new QFilter[]{new QFilter("adjsalsyn", "=", syncRecord.getLong("id"))});
        int successNum = 0;
        int failNum = 0;
        for (DynamicObject detail : details) {
            if ("2".equals(detail.getString("status"))) {
                successNum++;
            } else if ("3".equals(detail.getString("status"))) {
                failNum++;
            }
        }
        syncRecord.set("totalnum", details.length);
        syncRecord.set("successnum", successNum);
        syncRecord.set("failnum", failNum);
        String status = successNum + failNum < details.length ? "1" : (failNum > 0 ? "2" : "0");
        syncRecord.set("synstatus", status);
        adjSalSynHelper.save(new DynamicObject[]{syncRecord});
    }
}

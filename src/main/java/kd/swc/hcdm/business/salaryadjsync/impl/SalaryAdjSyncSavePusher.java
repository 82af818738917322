/*
 * Pushes added (sync type 1) or updated (type 2) adjustment amounts to payroll and takes back
 * per detail whether payroll accepted it, with the business data code it was stored under.
 */
package kd.swc.hcdm.business.salaryadjsync.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QFilter;
import kd.swc.hcdm.business.salaryadjsync.AdjSalarySynHelper;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPushResult;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPusher;
import kd.swc.hcdm.common.utils.HCDMServiceUtils;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class SalaryAdjSyncSavePusher implements SalaryAdjSyncPusher {

    @Override
    public SalaryAdjSyncPushResult push(DynamicObject syncRecord, List<Long> syncDetailIds) {
        DynamicObject[] syncDetails = new SWCDataServiceHelper("hcdm_adjsalsyndetail").query(
                "id,bizdatacode,employee.id,bizitem.id,amount,bsed,status,errormsg,errormessage",
                new QFilter[]{new QFilter("id", "in", syncDetailIds)});
        SalaryAdjSyncPushResult result = new SalaryAdjSyncPushResult(syncDetailIds, null);
        if (ArrayUtils.isEmpty(syncDetails)) {
            return result;
        }
        result.addSyncDetails(syncDetails);
        result.mergeRpcRes(HCDMServiceUtils.saveBizData(AdjSalarySynHelper.assembleAdjSalaryForSave(syncRecord, syncDetails)));
        return result;
    }
}

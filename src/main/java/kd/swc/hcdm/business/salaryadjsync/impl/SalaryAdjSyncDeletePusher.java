/*
 * Pushes a delete of synced detail rows to a remote service. It loads the requested detail rows
 * whose error code is outside a fixed set, builds a delete payload from those rows and the sync
 * record, calls the remote delete, and merges the response into a result that spans every
 * requested id. The remote call runs in its own new transaction: it is committed on success, and
 * on any exception it is marked for rollback and the result gets a generic failure message with
 * code 400.
 */
package kd.swc.hcdm.business.salaryadjsync.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.swc.hcdm.business.salaryadjsync.AdjSalarySynHelper;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPushResult;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPusher;
import kd.swc.hcdm.common.enums.AdjSalSynStatusEnum;
import kd.swc.hcdm.common.utils.HCDMServiceUtils;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.model.Message;

public class SalaryAdjSyncDeletePusher implements SalaryAdjSyncPusher {

    private static final Log LOGGER = LogFactory.getLog(SalaryAdjSyncDeletePusher.class);

    @Override
    public SalaryAdjSyncPushResult push(DynamicObject syncRecord, List<Long> syncDetailIds) {
        SWCDataServiceHelper adjSalarySynDetailHelper = new SWCDataServiceHelper("hcdm_adjsalsyndetail");
        // Details that carry any of these six error codes are left out of the query, so they are
        // never sent for deletion.
        QFilter msgCodeFilter = new QFilter("errormsg", "not in", new String[]{
                AdjSalSynStatusEnum.HCDM_FAIL_STATUS_1000.getCode(),
                AdjSalSynStatusEnum.HCDM_FAIL_STATUS_1001.getCode(),
                AdjSalSynStatusEnum.HCDM_FAIL_STATUS_1005.getCode(),
                AdjSalSynStatusEnum.HCDM_FAIL_STATUS_1006.getCode(),
                AdjSalSynStatusEnum.HCDM_FAIL_STATUS_4206.getCode(),
                AdjSalSynStatusEnum.HCDM_FAIL_STATUS_4207.getCode()
        });
        DynamicObject[] syncDetails = adjSalarySynDetailHelper.query("id,bizdatacode,bizitem.id,status,errormsg,errormessage",
                new QFilter[]{new QFilter("id", "in", syncDetailIds), msgCodeFilter});
        // The result spans every requested id, including filtered-out ones, so when no row
        // qualifies the caller still gets a result over the full id list with no details attached.
        SalaryAdjSyncPushResult result = new SalaryAdjSyncPushResult(syncDetailIds, null);
        if (ArrayUtils.isEmpty(syncDetails)) {
            return result;
        }
        // Details are attached before the remote call, so the failure path below still returns
        // them.
        result.addSyncDetails(syncDetails);
        // requiresNew gives the remote call a separate transaction, and the finally block closes
        // it on both the commit and the rollback path.
        TXHandle handle = TX.requiresNew();
        try {
            Map<String, Object> params = AdjSalarySynHelper.assembleAdjSalaryForDel(syncRecord, syncDetails);
            LOGGER.info("Trace by Morgan SalaryAdjSyncDeletePusher request: {}", SerializationUtils.toJsonString(params));
            Map<String, Object> rpcRes = HCDMServiceUtils.delBizData(params);
            result.mergeRpcRes(rpcRes);
            LOGGER.info("Trace by Morgan SalaryAdjSyncDeletePusher response: {}", SerializationUtils.toJsonString(rpcRes));
            handle.commit();
        } catch (Exception e) {
            LOGGER.error("HCDMServiceUtils.delBizData error", e);
            // On failure the response is never merged, so the result keeps the queried details but
            // carries only the 0000 code with status 400.
            handle.markRollback();
            result.setMessage(new Message(AdjSalSynStatusEnum.HCDM_FAIL_STATUS_0000.getCode(),
                    400));
            return result;
        } finally {
            handle.close();
        }
        return result;
    }
}

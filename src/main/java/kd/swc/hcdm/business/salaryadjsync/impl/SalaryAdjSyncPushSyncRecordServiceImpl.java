/*
 * Pushes a list of sync records one at a time, in the given order, and merges the result of each
 * into one combined result. Records can be passed in directly or loaded by id ordered by ascending
 * creation time. Each record is handed to the detail-level service, either whole or once per sync
 * type listed on it.
 */
package kd.swc.hcdm.business.salaryadjsync.impl;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPushResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class SalaryAdjSyncPushSyncRecordServiceImpl extends BaseSalaryAdjSyncPushServiceImpl {

    private final DynamicObject[] syncRecords;

    /**
     * Loads the records by id with the shared field list, so ids that have no record produce no
     * entry.
     */
    public SalaryAdjSyncPushSyncRecordServiceImpl(List<Long> syncRecordIds) {
        this.syncRecords = new SWCDataServiceHelper("hcdm_adjsalsyn")
                .query("id,org,country,salaryadjevent,syncschedule.id,syncstrategy,batchnumber,syntypes," +
                        "synstatus,syntime,modifier,adjsalarysynset,totalnum,successnum,failnum,errormsg," +
                        "datasource,srcbill,srcbillid,createtime",
                        new QFilter[]{new QFilter("id", "in", syncRecordIds)},
                        "createtime asc");
    }

    public SalaryAdjSyncPushSyncRecordServiceImpl(DynamicObject[] syncRecords) {
        this.syncRecords = syncRecords;
    }

    @Override
    public SalaryAdjSyncPushResult pushSyncData() {
        // A null or empty record array returns an empty result.
        if (ArrayUtils.isEmpty(syncRecords)) {
            return new SalaryAdjSyncPushResult(Lists.newArrayList(), null);
        }
        SalaryAdjSyncPushResult result = new SalaryAdjSyncPushResult(Lists.newArrayListWithExpectedSize(1000), null);
        for (DynamicObject syncRecord : syncRecords) {
            String synTypes = syncRecord.getString("syntypes");
            // A record with no sync types pushes all its pending details in one call, and the
            // detail service groups them by type.
            if (StringUtils.isEmpty(synTypes)) {
                SalaryAdjSyncPushResult res =
                        new SalaryAdjSyncPushSyncDetailServiceImpl(syncRecord, null, null).pushSyncData();
                result.merge(res);
            } else {
                // Only types 0, 2 and 1 are pushed, always in that order, whatever their order in
                // syntypes. retainAll drops unknown codes, and duplicate codes never cause a
                // repeated push. Codes are matched exactly, so a space after a comma prevents a
                // match. For example, "1,0" pushes 0 and then 1.
                List<String> synTypeList = Lists.newArrayList("0", "2", "1");
                String[] synTypeArr = synTypes.split(",");
                synTypeList.retainAll(Arrays.asList(synTypeArr));
                for (String synType : synTypeList) {
                    SalaryAdjSyncPushResult res =
                            new SalaryAdjSyncPushSyncDetailServiceImpl(syncRecord, null, synType).pushSyncData();
                    result.merge(res);
                }
            }
        }
        return result;
    }

}

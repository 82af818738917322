/*
 * Back-generates previously failed sync details right before they are pushed again: each detail
 * takes the current amount and start date of its salary adjustment record and is reset to
 * pending, its old error cleared.
 */
package kd.swc.hcdm.business.salaryadjsync.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Back-generation needs the detail ids mapped to record ids and the sync record id. setAdjSalSynId
 * must be called before generateSyncData.
 */
public class SalaryAdjSyncGenBackAtPushServiceImpl {

    /**
     * Key is a failed detail id, value is the salary adjustment record that detail is rebuilt
     * from.
     */
    private final Map<Long, Long> failDetailIdRecIds;

    private long adjSalSynId;

    /**
     * salaryAdjEvent is not kept.
     */
    public SalaryAdjSyncGenBackAtPushServiceImpl(DynamicObject salaryAdjEvent, Map<Long, Long> failDetailIdRecIds) {
        this.failDetailIdRecIds = failDetailIdRecIds;
    }

    public void setAdjSalSynId(long adjSalSynId) {
        this.adjSalSynId = adjSalSynId;
    }

    public void generateSyncData() {
        SWCDataServiceHelper detailHelper = new SWCDataServiceHelper("hcdm_adjsalsyndetail");
        // Only details that are in the map and also belong to this sync record are touched. Ids of
        // other records are ignored.
        DynamicObject[] details = detailHelper.query("id,adjsalsyn,salaryadjrecord,amount,bsed,status,errormsg,errormessage",
                new QFilter[]{new QFilter("id", "in", failDetailIdRecIds.keySet()), new QFilter("adjsalsyn", "=", adjSalSynId)});
        SWCDataServiceHelper recordHelper = new SWCDataServiceHelper("hcdm_salaryadjrecord");
        for (DynamicObject detail : details) {
            // If the record is gone, the detail keeps its old record, amount and date but is still
            // reset below.
            DynamicObject record = recordHelper.queryOne("id,amount,bsed", failDetailIdRecIds.get(detail.getLong("id")));
            if (record != null) {
                detail.set("salaryadjrecord", record);
                detail.set("amount", record.getBigDecimal("amount"));
                detail.set("bsed", record.getDate("bsed"));
            }
            // Status 1 is pending, so the next push takes it up again.
            detail.set("status", "1");
            detail.set("errormsg", null);
            detail.set("errormessage", null);
        }
        // All details are saved in one call after every change is made.
        detailHelper.save(details);
    }
}

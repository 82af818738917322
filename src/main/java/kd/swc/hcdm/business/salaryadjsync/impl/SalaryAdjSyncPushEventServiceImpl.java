/*
 * Finds the sync records of a set of salary adjustment events and hands them, oldest first, to the
 * record-level push service. Events come as Long ids or as string values. The constructor turns
 * any other element type into strings, and pushSyncData chooses the filter field by looking only
 * at the first element's type.
 */
package kd.swc.hcdm.business.salaryadjsync.impl;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPushResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class SalaryAdjSyncPushEventServiceImpl extends BaseSalaryAdjSyncPushServiceImpl {

    /**
     * Holds either the caller's collection as given or a set of strings, depending on the first
     * element's type.
     */
    private final Collection<?> events;

    /**
     * When true, only records whose sync strategy is 1 are pushed.
     */
    private final boolean isTrigger;

    /**
     * If the first element is neither Long nor String, every element goes through String.valueOf
     * into a Set, which also drops duplicates. A collection whose first element is Long or String
     * is kept unchanged, even if later elements have another type.
     */
    public SalaryAdjSyncPushEventServiceImpl(Collection<?> events,boolean isTrigger) {
        this.isTrigger = isTrigger;
        if (!CollectionUtils.isEmpty(events)) {
            Object next = events.iterator().next();
            if (!(next instanceof Long) && !(next instanceof String)) {
                this.events = events.stream().map(String::valueOf).collect(Collectors.toSet());
            } else {
                this.events = events;
            }
        } else {
            this.events = events;
        }
    }

    /**
     * Defaults isTrigger to true, so only strategy-1 records qualify.
     */
    public SalaryAdjSyncPushEventServiceImpl(Collection<?> eventIds) {
        this(eventIds,true);
    }

    @Override
    public SalaryAdjSyncPushResult pushSyncData() {
        // An empty or null event collection returns an empty result without querying.
        if (CollectionUtils.isEmpty(events)) {
            return new SalaryAdjSyncPushResult(Lists.newArrayList(), null);
        }
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hcdm_adjsalsyn");
        QFilter eventFilter;
        // Long elements match the event id; any other type matches the event field value.
        if (events.iterator().next() instanceof Long) {
            eventFilter = new QFilter("salaryadjevent.id", "in", events);
        } else {
            eventFilter = new QFilter("salaryadjevent.event", "in", events);
        }
        // Only events with status 1 and records whose sync status is not 0 are picked up.
        QFilter eventStatusFilter = new QFilter("salaryadjevent.eventstatus", "=", "1");
        QFilter statusFilter = new QFilter("synstatus", "!=", "0");
        if(isTrigger){
            statusFilter.and(new QFilter("syncstrategy", "=", "1"));
        }
        // Ascending creation time makes the record service push older records first.
        DynamicObject[] adjSalarySynArr = serviceHelper.query(
                "id,org,country,salaryadjevent,syncschedule.id,syncstrategy,batchnumber,syntypes," +
                        "synstatus,syntime,modifier,adjsalarysynset,totalnum,successnum,failnum,errormsg," +
                        "datasource,srcbill,srcbillid,createtime",
                new QFilter[]{eventFilter, statusFilter, eventStatusFilter},
                "createtime asc");
        if (ArrayUtils.isEmpty(adjSalarySynArr)) {
            return new SalaryAdjSyncPushResult(Lists.newArrayList(), null);
        }
        // Delegates with the records already loaded, so they are not queried a second time.
        return new SalaryAdjSyncPushSyncRecordServiceImpl(adjSalarySynArr).pushSyncData();
    }

}

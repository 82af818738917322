/*
 * Shared base for the push services, giving subclasses one comparator that orders sync type codes
 * in reverse natural order.
 */
package kd.swc.hcdm.business.salaryadjsync.impl;

import java.util.Comparator;

import kd.swc.hcdm.business.salaryadjsync.SalaryAdjSyncPushService;

public abstract class BaseSalaryAdjSyncPushServiceImpl implements SalaryAdjSyncPushService {
    protected static final Comparator<String> SYN_TYPE_SORTER = Comparator.reverseOrder();
}

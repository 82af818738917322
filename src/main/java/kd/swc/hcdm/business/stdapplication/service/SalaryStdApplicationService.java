/*
 * Application service of the salary standard tables.
 */
package kd.swc.hcdm.business.stdapplication.service;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface SalaryStdApplicationService {

    /**
     * The standard tables found by id, loaded with the entries of the named page.
     */
    Map<Long, DynamicObject> queryStdObj(Set<Long> stdIds, String pageName);
}

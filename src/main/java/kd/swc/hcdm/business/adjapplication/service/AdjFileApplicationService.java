/*
 * Application service of the salary adjustment files: where a person works.
 */
package kd.swc.hcdm.business.adjapplication.service;

import java.util.Map;
import java.util.Set;

public interface AdjFileApplicationService {

    /** File id to the workplace (administrative division) of its employment. */
    Map<Long, Long> getWorkplaceByFile(Set<Long> fileIds);

    /** File id to its administrative organization. */
    Map<Long, Long> getDepartmentByFile(Set<Long> fileIds);

    /** Employment id to its workplace (administrative division). */
    Map<Long, Long> getWorkplaceByDepEmp(Set<Long> depEmpIds);

    /** Employment id to its administrative organization. */
    Map<Long, Long> getDepartmentByDepEmp(Set<Long> depEmpIds);
}

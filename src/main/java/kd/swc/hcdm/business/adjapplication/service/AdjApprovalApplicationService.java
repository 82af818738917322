/*
 * Application service of salary decisions and adjustments: the persons' values of standard table
 * contrast properties. A value is an id (Long) for a reference, a list of ids for a multi-value
 * field, else the field's value; with toVersion the versioned ids are replaced by the version in
 * effect.
 */
package kd.swc.hcdm.business.adjapplication.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.swc.hcdm.common.stdtab.ContrastPropConfigEntity;

public interface AdjApprovalApplicationService {

    /** File id to property id to value, read from the salary adjustment files. */
    Map<Long, Map<Long, Object>> getContrastPropValue(List<ContrastPropConfigEntity> props, List<Long> fileIds, boolean toVersion);

    /** Employment id to property id to value, read from the employments. */
    Map<Long, Map<Long, Object>> getContrastPropValueByDepEmp(List<ContrastPropConfigEntity> props, List<Long> depEmpIds,
                                                             boolean toVersion);

    /** Candidate id to property id to value, read from the given candidate rows. */
    Map<Long, Map<Long, Object>> getContrastPropValueOfCandidate(List<ContrastPropConfigEntity> props,
                                                                Map<Long, DynamicObject> candidates, boolean toVersion);
}

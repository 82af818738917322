/*
 * Host stand-in (in-memory platform replacement): the base-data scope of an org. The in-memory one limits an entity to the rows whose
 * createorg is that org.
 */
package kd.bos.service;

import kd.bos.orm.query.QFilter;

public interface IBaseDataService {
    QFilter getBaseDataFilter(String entityName, long orgId);

    class ByCreateOrg implements IBaseDataService {
        @Override
        public QFilter getBaseDataFilter(String entityName, long orgId) {
            return new QFilter("createorg", "=", orgId);
        }
    }
}

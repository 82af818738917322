/*
 * One init row: a salary adjustment record and its related person, under the row's mid.
 */
package kd.swc.hcdm.common.vo.init;

import kd.bos.dataentity.entity.DynamicObject;

public class RecordAndPersonVO {

    private Long mid;

    private DynamicObject person;

    private DynamicObject record;

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public DynamicObject getPerson() {
        return person;
    }

    public void setPerson(DynamicObject person) {
        this.person = person;
    }

    public DynamicObject getRecord() {
        return record;
    }

    public void setRecord(DynamicObject record) {
        this.record = record;
    }
}

/*
 * Replacement of the maker's SDK (not served): a contrast property of a standard table; propKey is the field of the person data that holds its value.
 */
package kd.sdk.swc.hcdm.common.stdtab;

public class ContrastPropConfigEntity {
    private Long id;
    private String propKey;

    public ContrastPropConfigEntity(Long id, String propKey) {
        this.id = id;
        this.propKey = propKey;
    }

    public Long getId() {
        return id;
    }

    public String getPropKey() {
        return propKey;
    }
}

/*
 * Replacement of the maker's SDK (not served): a contrast property of a standard table; propKey is the field of the person data that holds its value.
 */
package kd.sdk.swc.hcdm.common.stdtab;

public class ContrastPropConfigEntity {
    private Long id;
    private String propKey;
    private String name;

    public ContrastPropConfigEntity() {
    }

    public ContrastPropConfigEntity(Long id, String propKey, String name) {
        this.id = id;
        this.propKey = propKey;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPropKey() {
        return propKey;
    }

    public void setPropKey(String propKey) {
        this.propKey = propKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

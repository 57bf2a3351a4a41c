/*
 * Holds one ORG_GROUP row with a name, two Long values called parent and type, and a nullable
 * flag; OrgGroupDao maps them to five table columns.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "ORG_GROUP".
 */
public class OrgGroup {

    private Long id;
    private String name;
    /**
     * A bare Long column value; this class holds no linked object for it.
     */
    private Long parent;
    private Long type;
    /**
     * Has three states, null, true or false, which OrgGroupDao stores as NULL, 1 and 0.
     */
    private Boolean activeCon;

    public OrgGroup() {
    }

    public OrgGroup(Long id) {
        this.id = id;
    }

    /**
     * OrgGroupDao.readEntity passes the five columns in table order.
     */
    public OrgGroup(Long id, String name, Long parent, Long type, Boolean activeCon) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.type = type;
        this.activeCon = activeCon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParent() {
        return parent;
    }

    public void setParent(Long parent) {
        this.parent = parent;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public Boolean getActiveCon() {
        return activeCon;
    }

    public void setActiveCon(Boolean activeCon) {
        this.activeCon = activeCon;
    }

}

/*
 * Holds the nullable Long key of one ORG_GROUP_TYPE row; OrgGroupTypeDao reads and writes it.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "ORG_GROUP_TYPE".
 */
public class OrgGroupType {

    private Long id;

    public OrgGroupType() {
    }

    public OrgGroupType(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

/*
 * Holds one REPORT_GROUP row as four nullable wrapper fields, which ReportGroupDao binds and reads
 * in the order id, template, orgGroup, currentVersion. A null id means the row has not been
 * inserted yet; the DAO fills it from the SQLite rowid after insert.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_GROUP".
 */
public class ReportGroup {

    private Long id;
    private Long template;
    private Long orgGroup;
    private Integer currentVersion;

    public ReportGroup() {
    }

    public ReportGroup(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the DAO's column order, because readEntity builds entities through
     * this constructor by position.
     */
    public ReportGroup(Long id, Long template, Long orgGroup, Integer currentVersion) {
        this.id = id;
        this.template = template;
        this.orgGroup = orgGroup;
        this.currentVersion = currentVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplate() {
        return template;
    }

    public void setTemplate(Long template) {
        this.template = template;
    }

    public Long getOrgGroup() {
        return orgGroup;
    }

    public void setOrgGroup(Long orgGroup) {
        this.orgGroup = orgGroup;
    }

    public Integer getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(Integer currentVersion) {
        this.currentVersion = currentVersion;
    }

}

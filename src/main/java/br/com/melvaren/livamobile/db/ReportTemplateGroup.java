/*
 * Holds one row of the REPORT_TEMPLATE_GROUP table as a plain mutable object that
 * ReportTemplateGroupDao builds from cursors and reads back when it binds insert or update
 * statements.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_TEMPLATE_GROUP".
 */
public class ReportTemplateGroup {

    /**
     * Row key, which stays null until an insert through the DAO writes the row id assigned by
     * SQLite back through setId.
     */
    private Long id;
    /**
     * Every field uses a wrapper type so that null can stand for a NULL column in both directions:
     * the DAO leaves null fields unbound and reads NULL columns back as null.
     */
    private Long segment;
    private Long industry;
    private Integer currentVersion;
    private Boolean active;
    private Boolean deleted;

    public ReportTemplateGroup() {
    }

    public ReportTemplateGroup(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order, id through deleted, which readEntity relies on when
     * it passes cursor values to this constructor by position.
     */
    public ReportTemplateGroup(Long id, Long segment, Long industry, Integer currentVersion, Boolean active, Boolean deleted) {
        this.id = id;
        this.segment = segment;
        this.industry = industry;
        this.currentVersion = currentVersion;
        this.active = active;
        this.deleted = deleted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSegment() {
        return segment;
    }

    public void setSegment(Long segment) {
        this.segment = segment;
    }

    public Long getIndustry() {
        return industry;
    }

    public void setIndustry(Long industry) {
        this.industry = industry;
    }

    public Integer getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(Integer currentVersion) {
        this.currentVersion = currentVersion;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

}

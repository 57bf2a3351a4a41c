/*
 * Carries one REPORT row as nullable fields that ReportDao maps, in field order, to columns 0 to
 * 14. Every field is a wrapper or reference type, so each can be null, and ReportDao stores a null
 * as SQL NULL rather than a default such as 0 or false. The full constructor is the one
 * ReportDao.readEntity uses.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT".
 */
public class Report {

    /**
     * Null until the row is inserted; ReportDao.updateKeyAfterInsert then sets it to the SQLite
     * row id, and hasKey tests it.
     */
    private Long id;
    /**
     * Stored as a plain INTEGER column; the table declares no foreign key for it.
     */
    private Long reportGroup;
    /**
     * Written with bindLong and read back with getInt, so only values in int range round-trip.
     */
    private Integer version;
    private String unit;
    private String site;
    private String company;
    private String userName;
    private Long timer;
    /**
     * Three-state: ReportDao stores true as 1, false as 0 and null as NULL, and reads any non-zero
     * value as true.
     */
    private Boolean publish;
    /**
     * Stored in a REAL column through bindDouble and getDouble.
     */
    private Double compliance;
    /**
     * Persisted as milliseconds since the epoch from getTime(), so a Date whose getTime() is 1500
     * is stored as 1500 and read back as new Date(1500).
     */
    private java.util.Date creationDate;
    private java.util.Date lastModification;
    private Boolean sync;
    private Boolean newReport;
    private Boolean created;

    public Report() {
    }

    public Report(Long id) {
        this.id = id;
    }

    /**
     * The parameter order is the column order 0 to 14 that ReportDao.readEntity passes in; adding
     * or moving a field means changing both together.
     */
    public Report(Long id, Long reportGroup, Integer version, String unit, String site, String company, String userName, Long timer, Boolean publish, Double compliance, java.util.Date creationDate, java.util.Date lastModification, Boolean sync, Boolean newReport, Boolean created) {
        this.id = id;
        this.reportGroup = reportGroup;
        this.version = version;
        this.unit = unit;
        this.site = site;
        this.company = company;
        this.userName = userName;
        this.timer = timer;
        this.publish = publish;
        this.compliance = compliance;
        this.creationDate = creationDate;
        this.lastModification = lastModification;
        this.sync = sync;
        this.newReport = newReport;
        this.created = created;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getReportGroup() {
        return reportGroup;
    }

    public void setReportGroup(Long reportGroup) {
        this.reportGroup = reportGroup;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getTimer() {
        return timer;
    }

    public void setTimer(Long timer) {
        this.timer = timer;
    }

    public Boolean getPublish() {
        return publish;
    }

    public void setPublish(Boolean publish) {
        this.publish = publish;
    }

    public Double getCompliance() {
        return compliance;
    }

    public void setCompliance(Double compliance) {
        this.compliance = compliance;
    }

    public java.util.Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

    public java.util.Date getLastModification() {
        return lastModification;
    }

    public void setLastModification(java.util.Date lastModification) {
        this.lastModification = lastModification;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }

    public Boolean getNewReport() {
        return newReport;
    }

    public void setNewReport(Boolean newReport) {
        this.newReport = newReport;
    }

    public Boolean getCreated() {
        return created;
    }

    public void setCreated(Boolean created) {
        this.created = created;
    }

}

/*
 * Holds one row of the REPORT_TEMPLATE table as a plain mutable object, with nine fields that
 * mirror the table's columns and a getter and setter for each. Every field is a boxed type, so a
 * SQL NULL can be held as a Java null. ReportTemplateDao fills instances through the nine-argument
 * constructor or the setters and reads them back through the getters. Nothing here checks values,
 * so any field may be null, including id before the row is inserted.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_TEMPLATE".
 */
public class ReportTemplate {

    /**
     * Primary key; it stays null until set, and after an insert ReportTemplateDao writes the
     * assigned rowid back here.
     */
    private Long id;
    private Long templateGroup;
    private String name;
    private String docNo;
    private String description;
    private Integer type;
    private Integer version;
    private Long modifiedBy;
    /**
     * Stored by the DAO as milliseconds since the epoch.
     */
    private java.util.Date creationDate;

    /**
     * Leaves every field null.
     */
    public ReportTemplate() {
    }

    public ReportTemplate(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order ReportTemplateDao reads from its cursor. Reordering
     * the parameters would silently swap values of the same type, such as name, docNo and
     * description.
     */
    public ReportTemplate(Long id, Long templateGroup, String name, String docNo, String description, Integer type, Integer version, Long modifiedBy, java.util.Date creationDate) {
        this.id = id;
        this.templateGroup = templateGroup;
        this.name = name;
        this.docNo = docNo;
        this.description = description;
        this.type = type;
        this.version = version;
        this.modifiedBy = modifiedBy;
        this.creationDate = creationDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplateGroup() {
        return templateGroup;
    }

    public void setTemplateGroup(Long templateGroup) {
        this.templateGroup = templateGroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(Long modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public java.util.Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

}

/*
 * Carries one REPORT_ATT row as seven nullable fields that ReportAttDao maps to columns 0 to 6 in
 * declaration order. A null field becomes SQL NULL.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_ATT".
 */
public class ReportAtt {

    private Long id;
    /**
     * Holds a Long that ReportAttDao writes to the REPORT INTEGER column; the table declares no
     * foreign key constraint for it.
     */
    private Long report;
    private Long templateAtt;
    /**
     * The only text field; it goes to the VAL TEXT column and may be null.
     */
    private String val;
    private Long modifiedBy;
    /**
     * Both dates are persisted as epoch milliseconds, so a Date with getTime() 2000 becomes the
     * INTEGER 2000.
     */
    private java.util.Date creationDate;
    private java.util.Date lastModification;

    public ReportAtt() {
    }

    public ReportAtt(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches columns 0 to 6 as ReportAttDao.readEntity passes them, so the two
     * must change together.
     */
    public ReportAtt(Long id, Long report, Long templateAtt, String val, Long modifiedBy, java.util.Date creationDate, java.util.Date lastModification) {
        this.id = id;
        this.report = report;
        this.templateAtt = templateAtt;
        this.val = val;
        this.modifiedBy = modifiedBy;
        this.creationDate = creationDate;
        this.lastModification = lastModification;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getReport() {
        return report;
    }

    public void setReport(Long report) {
        this.report = report;
    }

    public Long getTemplateAtt() {
        return templateAtt;
    }

    public void setTemplateAtt(Long templateAtt) {
        this.templateAtt = templateAtt;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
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

    public java.util.Date getLastModification() {
        return lastModification;
    }

    public void setLastModification(java.util.Date lastModification) {
        this.lastModification = lastModification;
    }

}

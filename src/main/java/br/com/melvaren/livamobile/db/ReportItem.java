/*
 * Holds one REPORT_ITEM row for ReportItemDao: links to a report, question and choice as Long ids,
 * a free-text comment, a numAffected count, a modifiedBy id and two timestamps. Every field is a
 * nullable wrapper, so null stands for a NULL column, and id stays null until the DAO writes back
 * the rowid after insert.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_ITEM".
 */
public class ReportItem {

    private Long id;
    private Long report;
    private Long question;
    private Long choice;
    private String comment;
    /**
     * Defaults to 0 only for objects made with the no-argument or id constructors. The full
     * constructor overwrites it, so an entity loaded from a row with NULL in NUM_AFFECTED gets
     * null, not 0.
     */
    private Integer numAffected = 0;
    private Long modifiedBy;
    /**
     * Stored by the DAO as epoch milliseconds from getTime() and rebuilt as a new Date on read.
     */
    private java.util.Date creationDate;
    private java.util.Date lastModification;

    public ReportItem() {
    }

    public ReportItem(Long id) {
        this.id = id;
    }

    public ReportItem(Long id, Long report, Long question, Long choice, String comment, Integer numAffected, Long modifiedBy, java.util.Date creationDate, java.util.Date lastModification) {
        this.id = id;
        this.report = report;
        this.question = question;
        this.choice = choice;
        this.comment = comment;
        this.numAffected = numAffected;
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

    public Long getQuestion() {
        return question;
    }

    public void setQuestion(Long question) {
        this.question = question;
    }

    public Long getChoice() {
        return choice;
    }

    public void setChoice(Long choice) {
        this.choice = choice;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getNumAffected() {
        return numAffected;
    }

    public void setNumAffected(Integer numAffected) {
        this.numAffected = numAffected;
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

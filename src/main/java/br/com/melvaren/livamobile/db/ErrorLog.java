/*
 * Holds one ERROR_LOG row: a key, an error text and a creation time, which ErrorLogDao keeps in
 * the table as epoch milliseconds.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "ERROR_LOG".
 */
public class ErrorLog {

    private Long id;
    private String error;
    /**
     * ErrorLogDao stores this as Date.getTime() milliseconds and rebuilds it with new
     * Date(millis); null stays null.
     */
    private java.util.Date creationdate;

    public ErrorLog() {
    }

    public ErrorLog(Long id) {
        this.id = id;
    }

    /**
     * ErrorLogDao.readEntity calls this constructor with the columns in table order.
     */
    public ErrorLog(Long id, String error, java.util.Date creationdate) {
        this.id = id;
        this.error = error;
        this.creationdate = creationdate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public java.util.Date getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(java.util.Date creationdate) {
        this.creationdate = creationdate;
    }

}

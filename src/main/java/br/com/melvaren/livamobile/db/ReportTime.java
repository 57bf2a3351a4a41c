/*
 * Holds one REPORT_TIME row, whose only column is the _id key, for ReportTimeDao to read and
 * write.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_TIME".
 */
public class ReportTime {

    private Long id;

    public ReportTime() {
    }

    public ReportTime(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

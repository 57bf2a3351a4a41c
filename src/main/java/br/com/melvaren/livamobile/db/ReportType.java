/*
 * Holds one REPORT_TYPE row, whose only column is the _id key, for ReportTypeDao to read and
 * write.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_TYPE".
 */
public class ReportType {

    private Long id;

    public ReportType() {
    }

    public ReportType(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

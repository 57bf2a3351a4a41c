/*
 * Holds one REPORT_TEMPLATE_ATT_TYPE row, whose only field is a nullable Long id.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_TEMPLATE_ATT_TYPE".
 */
public class ReportTemplateAttType {

    private Long id;

    public ReportTemplateAttType() {
    }

    public ReportTemplateAttType(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

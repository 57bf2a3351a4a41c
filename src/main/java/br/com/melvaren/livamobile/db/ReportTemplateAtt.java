/*
 * Mutable holder for one REPORT_TEMPLATE_ATT row: a Long id, a Long template and a String label,
 * each nullable and set through the constructors or setters.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_TEMPLATE_ATT".
 */
public class ReportTemplateAtt {

    private Long id;
    private Long template;
    private String label;

    public ReportTemplateAtt() {
    }

    public ReportTemplateAtt(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the cursor columns ReportTemplateAttDao reads: id, template, label.
     */
    public ReportTemplateAtt(Long id, Long template, String label) {
        this.id = id;
        this.template = template;
        this.label = label;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}

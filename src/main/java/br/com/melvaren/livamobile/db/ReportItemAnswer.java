/*
 * Holds one REPORT_ITEM_ANSWER row for ReportItemAnswerDao: an answerGroup id, a choice as text, a
 * conformant flag and an integer weight, all nullable so that null mirrors a NULL column.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_ITEM_ANSWER".
 */
public class ReportItemAnswer {

    private Long id;
    private Long answerGroup;
    private String choice;
    /**
     * Persisted as INTEGER 1 or 0. On read any nonzero value becomes true, and NULL stays null
     * rather than false.
     */
    private Boolean conformant;
    private Integer weight;

    public ReportItemAnswer() {
    }

    public ReportItemAnswer(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is the table's column order, which readEntity relies on by position.
     */
    public ReportItemAnswer(Long id, Long answerGroup, String choice, Boolean conformant, Integer weight) {
        this.id = id;
        this.answerGroup = answerGroup;
        this.choice = choice;
        this.conformant = conformant;
        this.weight = weight;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAnswerGroup() {
        return answerGroup;
    }

    public void setAnswerGroup(Long answerGroup) {
        this.answerGroup = answerGroup;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public Boolean getConformant() {
        return conformant;
    }

    public void setConformant(Boolean conformant) {
        this.conformant = conformant;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

}

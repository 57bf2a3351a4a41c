/*
 * Holds one row of REPORT_TEMPLATE_QUESTION as a mutable object that ReportTemplateQuestionDao
 * builds from cursors and reads when it binds insert or update statements.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_TEMPLATE_QUESTION".
 */
public class ReportTemplateQuestion {

    /**
     * Row key, which stays null until an insert through the DAO stores the row id SQLite assigned.
     */
    private Long id;
    /**
     * template and answerGroup are plain Long values rather than object references, and the DAO
     * stores them as INTEGER columns with no constraint tying them to another table.
     */
    private Long template;
    private String question;
    private String questionindex;
    /**
     * These flags use wrapper types so that null can mean a NULL column; the DAO stores true as 1
     * and false as 0.
     */
    private Boolean section;
    private Boolean numAffected;
    private Long answerGroup;

    public ReportTemplateQuestion() {
    }

    public ReportTemplateQuestion(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order that readEntity passes by position. Because
     * question and questionindex share the String type, swapping them would compile but exchange
     * their data.
     */
    public ReportTemplateQuestion(Long id, Long template, String question, String questionindex, Boolean section, Boolean numAffected, Long answerGroup) {
        this.id = id;
        this.template = template;
        this.question = question;
        this.questionindex = questionindex;
        this.section = section;
        this.numAffected = numAffected;
        this.answerGroup = answerGroup;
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

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionindex() {
        return questionindex;
    }

    public void setQuestionindex(String questionindex) {
        this.questionindex = questionindex;
    }

    public Boolean getSection() {
        return section;
    }

    public void setSection(Boolean section) {
        this.section = section;
    }

    public Boolean getNumAffected() {
        return numAffected;
    }

    public void setNumAffected(Boolean numAffected) {
        this.numAffected = numAffected;
    }

    public Long getAnswerGroup() {
        return answerGroup;
    }

    public void setAnswerGroup(Long answerGroup) {
        this.answerGroup = answerGroup;
    }

}

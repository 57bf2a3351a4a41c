/*
 * Holds one action-plan record as a mutable bean with thirty-four fields, three constructors and a
 * getter and setter for each field, with no logic beyond plain assignment. Every field is a
 * String, a java.util.Date or a boxed number or Boolean, so any field can be null, and the
 * no-argument constructor leaves them all null. The full constructor takes its values by position
 * in field declaration order, so the order of its arguments is part of its contract.
 */
package br.com.melvaren.livamobile.db;

public class ActionPlanItem {

    /**
     * The identifier is a Long, so an item with no id assigned holds null here rather than zero.
     */
    private Long id;
    private String proposal;
    private String inspection;
    private String inspectionNro;
    private String question;
    private String answer;
    /**
     * Dates are held as java.util.Date objects, not as numeric timestamps, and every date field
     * may be null.
     */
    private java.util.Date estimatedClose;
    /**
     * The email and the id of the responsable are separate fields, and setting one never changes
     * the other.
     */
    private String responsableEmail;
    private Long responsableId;
    /**
     * Kept as free text, unlike the Boolean flags below, so no true or false check applies to it,
     * and an empty string and null are different values here.
     */
    private String executed;
    private java.util.Date closedDate;
    private Long itemType;
    private Long reportItem;
    private Long modifiedBy;
    /**
     * Neither the constructors nor the setters stamp these two dates; they hold whatever the
     * caller passes, null included.
     */
    private java.util.Date creationDate;
    private java.util.Date lastModification;
    /**
     * A null here means unset, and auto-unboxing a null from getExecutable in a condition throws
     * NullPointerException; the same holds for sync, newActionPlan, tmp and systemic.
     */
    private Boolean executable;
    private String comment;
    private Boolean sync;
    private Boolean newActionPlan;
    private Boolean tmp;
    private java.util.Date closedDateVerified;
    private String site;
    /**
     * codeMajor and codeMinor are stored independently, and nothing here ties one to the other or
     * checks their range.
     */
    private Long codeMajor;
    private Long codeMinor;
    /**
     * The report fields from here to reportCompany are held on the item itself, apart from
     * creationDate and site above, and nothing keeps the two sets in step.
     */
    private java.util.Date reportCreationDate;
    private String reportUnit;
    private String reportSite;
    private String reportUserName;
    private String reportCompany;
    /**
     * Integer rather than Long, so values beyond the 32-bit range cannot be held here or in risk.
     */
    private Integer reportVersion;
    private String reply;
    /**
     * No range check is made, so any int value, negative ones included, can be stored.
     */
    private Integer risk;
    private Boolean systemic;

    /**
     * Leaves every field null, so the item is filled only through the setters.
     */
    public ActionPlanItem() {
    }

    /**
     * Sets only the id and leaves the other thirty-three fields null.
     */
    public ActionPlanItem(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned one to one in field declaration order; many neighbouring parameters
     * share a type (question and answer are both String, closedDate and itemType sit between other
     * Date and Long values), so swapping two of them still compiles but stores values in the wrong
     * fields.
     */
    public ActionPlanItem(Long id, String proposal, String inspection, String inspectionNro, String question, String answer, java.util.Date estimatedClose, String responsableEmail, Long responsableId, String executed, java.util.Date closedDate, Long itemType, Long reportItem, Long modifiedBy, java.util.Date creationDate, java.util.Date lastModification, Boolean executable, String comment, Boolean sync, Boolean newActionPlan, Boolean tmp, java.util.Date closedDateVerified, String site, Long codeMajor, Long codeMinor, java.util.Date reportCreationDate, String reportUnit, String reportSite, String reportUserName, String reportCompany, Integer reportVersion, String reply, Integer risk, Boolean systemic) {
        this.id = id;
        this.proposal = proposal;
        this.inspection = inspection;
        this.inspectionNro = inspectionNro;
        this.question = question;
        this.answer = answer;
        this.estimatedClose = estimatedClose;
        this.responsableEmail = responsableEmail;
        this.responsableId = responsableId;
        this.executed = executed;
        this.closedDate = closedDate;
        this.itemType = itemType;
        this.reportItem = reportItem;
        this.modifiedBy = modifiedBy;
        this.creationDate = creationDate;
        this.lastModification = lastModification;
        this.executable = executable;
        this.comment = comment;
        this.sync = sync;
        this.newActionPlan = newActionPlan;
        this.tmp = tmp;
        this.closedDateVerified = closedDateVerified;
        this.site = site;
        this.codeMajor = codeMajor;
        this.codeMinor = codeMinor;
        this.reportCreationDate = reportCreationDate;
        this.reportUnit = reportUnit;
        this.reportSite = reportSite;
        this.reportUserName = reportUserName;
        this.reportCompany = reportCompany;
        this.reportVersion = reportVersion;
        this.reply = reply;
        this.risk = risk;
        this.systemic = systemic;
    }

    /**
     * The accessors below read and write the fields directly, with no validation, copying or
     * change tracking, so a setter takes effect at once and any getter may return null.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProposal() {
        return proposal;
    }

    public void setProposal(String proposal) {
        this.proposal = proposal;
    }

    public String getInspection() {
        return inspection;
    }

    public void setInspection(String inspection) {
        this.inspection = inspection;
    }

    public String getInspectionNro() {
        return inspectionNro;
    }

    public void setInspectionNro(String inspectionNro) {
        this.inspectionNro = inspectionNro;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Returns the stored Date instance itself, so calling setTime on the result also changes this
     * item's estimatedClose.
     */
    public java.util.Date getEstimatedClose() {
        return estimatedClose;
    }

    public void setEstimatedClose(java.util.Date estimatedClose) {
        this.estimatedClose = estimatedClose;
    }

    public String getResponsableEmail() {
        return responsableEmail;
    }

    public void setResponsableEmail(String responsableEmail) {
        this.responsableEmail = responsableEmail;
    }

    public Long getResponsableId() {
        return responsableId;
    }

    public void setResponsableId(Long responsableId) {
        this.responsableId = responsableId;
    }

    public String getExecuted() {
        return executed;
    }

    public void setExecuted(String executed) {
        this.executed = executed;
    }

    public java.util.Date getClosedDate() {
        return closedDate;
    }

    public void setClosedDate(java.util.Date closedDate) {
        this.closedDate = closedDate;
    }

    public Long getItemType() {
        return itemType;
    }

    public void setItemType(Long itemType) {
        this.itemType = itemType;
    }

    public Long getReportItem() {
        return reportItem;
    }

    public void setReportItem(Long reportItem) {
        this.reportItem = reportItem;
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

    public Boolean getExecutable() {
        return executable;
    }

    public void setExecutable(Boolean executable) {
        this.executable = executable;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }

    public Boolean getNewActionPlan() {
        return newActionPlan;
    }

    public void setNewActionPlan(Boolean newActionPlan) {
        this.newActionPlan = newActionPlan;
    }

    public Boolean getTmp() {
        return tmp;
    }

    public void setTmp(Boolean tmp) {
        this.tmp = tmp;
    }

    public java.util.Date getClosedDateVerified() {
        return closedDateVerified;
    }

    public void setClosedDateVerified(java.util.Date closedDateVerified) {
        this.closedDateVerified = closedDateVerified;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public Long getCodeMajor() {
        return codeMajor;
    }

    public void setCodeMajor(Long codeMajor) {
        this.codeMajor = codeMajor;
    }

    public Long getCodeMinor() {
        return codeMinor;
    }

    public void setCodeMinor(Long codeMinor) {
        this.codeMinor = codeMinor;
    }

    public java.util.Date getReportCreationDate() {
        return reportCreationDate;
    }

    public void setReportCreationDate(java.util.Date reportCreationDate) {
        this.reportCreationDate = reportCreationDate;
    }

    public String getReportUnit() {
        return reportUnit;
    }

    public void setReportUnit(String reportUnit) {
        this.reportUnit = reportUnit;
    }

    public String getReportSite() {
        return reportSite;
    }

    public void setReportSite(String reportSite) {
        this.reportSite = reportSite;
    }

    public String getReportUserName() {
        return reportUserName;
    }

    public void setReportUserName(String reportUserName) {
        this.reportUserName = reportUserName;
    }

    public String getReportCompany() {
        return reportCompany;
    }

    public void setReportCompany(String reportCompany) {
        this.reportCompany = reportCompany;
    }

    public Integer getReportVersion() {
        return reportVersion;
    }

    public void setReportVersion(Integer reportVersion) {
        this.reportVersion = reportVersion;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public Integer getRisk() {
        return risk;
    }

    public void setRisk(Integer risk) {
        this.risk = risk;
    }

    /**
     * Returns the wrapper as stored, and null, meaning the flag was never set, is not the same as
     * false.
     */
    public Boolean getSystemic() {
        return systemic;
    }

    public void setSystemic(Boolean systemic) {
        this.systemic = systemic;
    }

}

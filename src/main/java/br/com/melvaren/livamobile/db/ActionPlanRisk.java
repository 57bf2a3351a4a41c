/*
 * Holds one ACTION_PLAN_RISK row, a key plus two name texts, which ActionPlanRiskDao reads from
 * cursors and binds into statements.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "ACTION_PLAN_RISK".
 */
public class ActionPlanRisk {

    /**
     * Null until stored; ActionPlanRiskDao sets it from the row id after insert.
     */
    private Long id;
    private String namePt;
    private String nameEn;

    public ActionPlanRisk() {
    }

    public ActionPlanRisk(Long id) {
        this.id = id;
    }

    /**
     * Used by ActionPlanRiskDao.readEntity with the columns in table order.
     */
    public ActionPlanRisk(Long id, String namePt, String nameEn) {
        this.id = id;
        this.namePt = namePt;
        this.nameEn = nameEn;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNamePt() {
        return namePt;
    }

    public void setNamePt(String namePt) {
        this.namePt = namePt;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

}

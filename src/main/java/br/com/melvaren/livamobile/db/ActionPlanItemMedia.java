/*
 * Holds one media record for the ACTION_PLAN_ITEM_MEDIA table as a mutable bean whose fourteen
 * fields ActionPlanItemMediaDao fills and reads. The DAO's readEntity builds it through the full
 * constructor or the setters, and bindValues reads it back through the getters. The field order
 * here matches the column positions 0 to 13 that the DAO uses.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "ACTION_PLAN_ITEM_MEDIA".
 */
public class ActionPlanItemMedia {

    /**
     * If left null, bindValues leaves the _id parameter unbound so SQLite assigns a row id, and
     * updateKeyAfterInsert sets this field to the row id it is given.
     */
    private Long id;
    private String name;
    /**
     * Stored in the plain INTEGER column ACTION_PLAN_ITEM; the table declares no foreign key, so
     * no reference check is made on it.
     */
    private Long actionPlanItem;
    private String mimeType;
    private Long index;
    /**
     * The flags video, active, web and tmp are stored as 1 or 0 and read back as true for any
     * nonzero value, and null stays null in both directions.
     */
    private Boolean video;
    private Boolean active;
    private Long modifiedBy;
    /**
     * Dates go to the table as milliseconds from getTime and come back through new Date, so a
     * round trip keeps the millisecond value.
     */
    private java.util.Date creationDate;
    private java.util.Date lastModification;
    private Boolean web;
    private String source;
    private String overlay;
    private Boolean tmp;

    public ActionPlanItemMedia() {
    }

    public ActionPlanItemMedia(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the DAO column positions, and readEntity(Cursor, int) relies on that
     * order when it passes values by position.
     */
    public ActionPlanItemMedia(Long id, String name, Long actionPlanItem, String mimeType, Long index, Boolean video, Boolean active, Long modifiedBy, java.util.Date creationDate, java.util.Date lastModification, Boolean web, String source, String overlay, Boolean tmp) {
        this.id = id;
        this.name = name;
        this.actionPlanItem = actionPlanItem;
        this.mimeType = mimeType;
        this.index = index;
        this.video = video;
        this.active = active;
        this.modifiedBy = modifiedBy;
        this.creationDate = creationDate;
        this.lastModification = lastModification;
        this.web = web;
        this.source = source;
        this.overlay = overlay;
        this.tmp = tmp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getActionPlanItem() {
        return actionPlanItem;
    }

    public void setActionPlanItem(Long actionPlanItem) {
        this.actionPlanItem = actionPlanItem;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public Boolean getVideo() {
        return video;
    }

    public void setVideo(Boolean video) {
        this.video = video;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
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

    public Boolean getWeb() {
        return web;
    }

    public void setWeb(Boolean web) {
        this.web = web;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOverlay() {
        return overlay;
    }

    public void setOverlay(String overlay) {
        this.overlay = overlay;
    }

    public Boolean getTmp() {
        return tmp;
    }

    public void setTmp(Boolean tmp) {
        this.tmp = tmp;
    }

}

/*
 * Holds one REPORT_ITEM_MEDIA row, linked to a report item through the reportItem id: a name, a
 * MIME type, an index, video, active and web flags, a modifiedBy id and creation and
 * last-modification dates. All fields are nullable wrappers, so null means unset, and unlike
 * numAffected in ReportItem, none has a default value.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "REPORT_ITEM_MEDIA".
 */
public class ReportItemMedia {

    private Long id;
    private String name;
    private Long reportItem;
    private String mimeType;
    private Long index;
    /**
     * The three flags are Boolean wrappers, so each can be true, false or null; code that tests
     * one needs a null check before unboxing.
     */
    private Boolean video;
    private Boolean active;
    private Long modifiedBy;
    private java.util.Date creationDate;
    private java.util.Date lastModification;
    private Boolean web;

    public ReportItemMedia() {
    }

    public ReportItemMedia(Long id) {
        this.id = id;
    }

    /**
     * Takes eleven arguments in field order, with web last after the two dates. Callers passing
     * them by position must keep that order: several share a type (four Longs, three Booleans, two
     * Dates, two Strings), so a swap would still compile.
     */
    public ReportItemMedia(Long id, String name, Long reportItem, String mimeType, Long index, Boolean video, Boolean active, Long modifiedBy, java.util.Date creationDate, java.util.Date lastModification, Boolean web) {
        this.id = id;
        this.name = name;
        this.reportItem = reportItem;
        this.mimeType = mimeType;
        this.index = index;
        this.video = video;
        this.active = active;
        this.modifiedBy = modifiedBy;
        this.creationDate = creationDate;
        this.lastModification = lastModification;
        this.web = web;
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

    public Long getReportItem() {
        return reportItem;
    }

    public void setReportItem(Long reportItem) {
        this.reportItem = reportItem;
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

}

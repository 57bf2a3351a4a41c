/*
 * Holds one INDUSTRY_SEGMENT row, a key and a single name field, for IndustrySegmentDao to read
 * and write.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "INDUSTRY_SEGMENT".
 */
public class IndustrySegment {

    /**
     * Null until stored; IndustrySegmentDao sets it from the inserted row id.
     */
    private Long id;
    private String namePt;

    public IndustrySegment() {
    }

    public IndustrySegment(Long id) {
        this.id = id;
    }

    /**
     * IndustrySegmentDao.readEntity uses this with the two columns in order.
     */
    public IndustrySegment(Long id, String namePt) {
        this.id = id;
        this.namePt = namePt;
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

}

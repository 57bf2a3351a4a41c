/*
 * Holds the nullable Long key of one PERSONAL_TITLE row, which PersonalTitleDao binds and reads.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "PERSONAL_TITLE".
 */
public class PersonalTitle {

    private Long id;

    public PersonalTitle() {
    }

    public PersonalTitle(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

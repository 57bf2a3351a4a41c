/*
 * Holds the nullable Long key of one PROFILE row, which ProfileDao binds and reads.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "PROFILE".
 */
public class Profile {

    private Long id;

    public Profile() {
    }

    public Profile(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

/*
 * Holds one USER_INFO row as a mutable object with a nullable id and six text fields, all passed
 * unchanged to and from UserInfoDao.
 */
package br.com.melvaren.livamobile.db;

/**
 * Entity mapped to table "USER_INFO".
 */
public class UserInfo {

    /**
     * Null until UserInfoDao writes back the row id that SQLite assigned on insert.
     */
    private Long id;
    /**
     * name, firstname and lastname are separate stored fields, and nothing here derives any one of
     * them from the others.
     */
    private String name;
    private String firstname;
    private String lastname;
    private String email;
    private String password;
    private String logo;

    public UserInfo() {
    }

    public UserInfo(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that readEntity passes by position. Because all six
     * text parameters share the String type, swapping two of them would compile but exchange their
     * data.
     */
    public UserInfo(Long id, String name, String firstname, String lastname, String email, String password, String logo) {
        this.id = id;
        this.name = name;
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.password = password;
        this.logo = logo;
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

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}

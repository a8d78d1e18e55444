// Stand-in for QuickBlox's QBUser, not the real library: the plain user model that
// com.quickblox.standin.QuickBloxServer stores and returns.
package com.quickblox.users.model;

import java.io.Serializable;

public class QBUser implements Serializable {

    private Integer id;
    private String login;
    private String password;
    private String email;
    private String fullName;
    private String customData;
    private String facebookId;
    private String phone;

    public QBUser() {
    }

    /**
     * Login and email are set only by this constructor in this stub, which has no setLogin or
     * setEmail, unlike the QuickBlox QBUser, which has setters for both.
     */
    public QBUser(String login, String password, String email) {
        this.login = login;
        this.password = password;
        this.email = email;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /** No phone number is ever set in this stand-in, so this is null. */
    public String getPhone() {
        return phone;
    }
}

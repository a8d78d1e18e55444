/*
 * Holds one user's id, full name, login and email in a serializable form, built from a QBUser or
 * from a users table row.
 */
package com.alroria.taratalk_core.models;

import com.quickblox.users.model.QBUser;

import java.io.Serializable;

/**
 * A friend or a chat occupant, as kept in the app's own database.
 */
public class User implements Serializable {

    private int userId;
    private String fullName;
    private String login;
    private String email;

    public User(int userId, String fullName, String login, String email) {
        this.userId = userId;
        this.fullName = fullName;
        this.login = login;
        this.email = email;
    }

    public static User fromQBUser(QBUser qbUser) {
        // getId is unboxed to int here, so the QBUser must carry an id.
        return new User(qbUser.getId(), qbUser.getFullName(), qbUser.getLogin(), qbUser.getEmail());
    }

    public int getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
    }
}

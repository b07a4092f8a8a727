/*
 * A signed-in account as the back end returns it; SharedPrefStorage.saveUser stores each field
 * under its own key. Name and avatar can change after sign-in, while id, email and token are
 * fixed.
 */
package com.ypylibs.data.model;

public class UserModel {

    private final long id;
    private String name;
    private final String email;
    private String avatar;
    private final String token;

    public UserModel(long id, String name, String email, String avatar, String token) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.avatar = avatar;
        this.token = token;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }
}

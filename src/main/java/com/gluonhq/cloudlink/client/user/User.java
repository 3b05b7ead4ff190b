/*
 * Holds one user's profile as plain mutable fields with no validation. UserUtil.fromJson fills it
 * from JSON and UserUtil.toJson turns it back, which UserClient uses to keep the signed-in user in
 * its "userInfo" storage file. Every field starts null and stays null unless a setter or a JSON
 * key sets it.
 */
package com.gluonhq.cloudlink.client.user;

/**
 * The User object contains data extracted from the provider by the UserClient.
 */
public class User {

    private String key;
    private String name;
    private String nick;
    private String picture;
    private String email;
    private String loginMethodIdentifier;
    private String networkId;
    /**
     * An enum value rather than a string, so the JSON conversion stores it by constant name.
     */
    private LoginMethod.Type loginMethod;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginMethodIdentifier() {
        return loginMethodIdentifier;
    }

    public void setLoginMethodIdentifier(String loginMethodIdentifier) {
        this.loginMethodIdentifier = loginMethodIdentifier;
    }

    public LoginMethod.Type getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(LoginMethod.Type loginMethod) {
        this.loginMethod = loginMethod;
    }

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    /**
     * Prints only key, name and login method; nick, picture, email, login method identifier and
     * network id are left out.
     */
    @Override
    public String toString() {
        return "User{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", loginMethod=" + loginMethod +
                '}';
    }
}

/*
 * String-only holder for the account. Prefrences copies each field to its own key and back, and
 * the stored token alone decides whether anyone counts as signed in.
 */
package com.brimelio.chinese.Model;

/**
 * The signed-in user as the login reply gives it; token goes with every API request.
 */
public class User {

    /**
     * The stored keys differ from these names: name is stored as uname, profile as photo, and
     * mobileNumber as phone. Saving a User whose token is null removes the stored token, after
     * which getUserData returns null.
     */
    String userId, userName, email, name, country, profile, mobileNumber, token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Plain holder for a chat message or a chat-list row. Every field, including the time and the read
 * status, is a String with no parsing or checks, and callers compare the values as text.
 */
package com.brimelio.chinese.Model;

/**
 * One chat message, or one member of the chat list; user_id holds the message's recipient.
 */
public class Chat {

    /**
     * Package-private, so code in this package can also set the fields directly. ChatTest sets
     * status to "true" or "false" as text.
     */
    String id, uname, profile, time, type, message, status, user_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getTime() {
        return time;
    }

    /**
     * Unlike the other setters, this one returns the value it stored, so a call can be used inline
     * as an expression.
     */
    public String setTime(String time) {
        this.time = time;
        return time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}

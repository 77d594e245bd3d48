/*
 * String-only holder for the chat partner, which Prefrences saves and restores field by field
 * under the opp_ keys.
 */
package com.brimelio.chinese.Model;

/**
 * The other party of the open chat.
 */
public class OppUser {

    /**
     * Any field can be null when read back before a partner was ever saved, since Prefrences reads
     * missing keys as null.
     */
    String id, oppName, oppPhone, oppImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOppName() {
        return oppName;
    }

    public void setOppName(String oppName) {
        this.oppName = oppName;
    }

    public String getOppPhone() {
        return oppPhone;
    }

    public void setOppPhone(String oppPhone) {
        this.oppPhone = oppPhone;
    }

    public String getOppImage() {
        return oppImage;
    }

    public void setOppImage(String oppImage) {
        this.oppImage = oppImage;
    }
}

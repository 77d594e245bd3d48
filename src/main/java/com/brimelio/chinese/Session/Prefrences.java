/*
 * Maps User and OppUser to and from one private SharedPreferences file, one key per field. The
 * token key also acts as the signed-in flag: getUserData returns null without it, and saving a
 * null token removes it. Writes use apply, so a read straight after a write already sees the new
 * values in memory, while the disk write happens later.
 */
package com.brimelio.chinese.Session;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimelio.chinese.Model.OppUser;
import com.brimelio.chinese.Model.User;

/**
 * Keeps the signed-in user and the current chat partner in SharedPreferences, one key a field.
 */
public class Prefrences {

    private SharedPreferences sharedPreferences;

    public Prefrences(Context context) {
        // Every instance opens the same named file, so the new instance made in each
        // BaseActivity.onCreate sees what earlier screens saved.
        sharedPreferences = context.getSharedPreferences("chinese", Context.MODE_PRIVATE);
    }

    /**
     * The stored user, or null when no one is signed in.
     */
    public User getUserData() {
        // Only the token's presence is checked. The other fields can still come back null, for
        // example after saving a User that had only a token.
        if (!sharedPreferences.contains("token")) {
            return null;
        }
        User user = new User();
        user.setUserId(sharedPreferences.getString("userid", null));
        user.setUserName(sharedPreferences.getString("username", null));
        user.setEmail(sharedPreferences.getString("email", null));
        user.setName(sharedPreferences.getString("uname", null));
        user.setCountry(sharedPreferences.getString("country", null));
        user.setProfile(sharedPreferences.getString("photo", null));
        user.setMobileNumber(sharedPreferences.getString("phone", null));
        user.setToken(sharedPreferences.getString("token", null));
        return user;
    }

    /**
     * Null clears the stored user: a null value removes its key, the token's too.
     */
    public void setUserData(User user) {
        // A blank User has every field null, and the Editor treats putString with null as remove,
        // so all eight user keys are cleared.
        if (user == null) {
            user = new User();
        }
        // One editor and one apply, so all eight keys change together in memory.
        sharedPreferences.edit()
                .putString("userid", user.getUserId())
                .putString("username", user.getUserName())
                .putString("email", user.getEmail())
                .putString("uname", user.getName())
                .putString("country", user.getCountry())
                .putString("photo", user.getProfile())
                .putString("phone", user.getMobileNumber())
                .putString("token", user.getToken())
                .apply();
    }

    /**
     * Never returns null; with nothing saved, every field is null.
     */
    public OppUser getOppUser() {
        OppUser oppUser = new OppUser();
        oppUser.setId(sharedPreferences.getString("opp_id", null));
        oppUser.setOppName(sharedPreferences.getString("opp_name", null));
        oppUser.setOppPhone(sharedPreferences.getString("opp_phone", null));
        oppUser.setOppImage(sharedPreferences.getString("opp_image", null));
        return oppUser;
    }

    /**
     * oppUser must not be null. A null field removes its key, so getOppUser then returns null for
     * that field.
     */
    public void setOppUser(OppUser oppUser) {
        sharedPreferences.edit()
                .putString("opp_id", oppUser.getId())
                .putString("opp_name", oppUser.getOppName())
                .putString("opp_phone", oppUser.getOppPhone())
                .putString("opp_image", oppUser.getOppImage())
                .apply();
    }
}

/*
 * Builds each API endpoint by adding an "action=" query parameter to one base URL. The base URL
 * can be overridden with the chinese.base_url system property.
 */
package com.brimelio.chinese.Session;

public class Constant {

    /**
     * The default base ends in "?", so adding "action=login" gives a URL of the form base +
     * "action=login". An override must also end in "?" or "&". The other fields are built once,
     * when the class loads, so changing BASE_URL later leaves them as they were.
     */
    public static String BASE_URL = System.getProperty("chinese.base_url", "https://api.example/Chinese/travchat/api.php?");
    public static String LOGIN = BASE_URL + "action=login";
    public static String REGISTRATION = BASE_URL + "action=register";
    public static String FORGOTPASSWORD = BASE_URL + "action=forgotpassword";
    public static String ORDERLIST = BASE_URL + "action=orderlist";
    public static String FAQLIST = BASE_URL + "action=faqlist";
    public static String AGENTLIST = BASE_URL + "action=agentlist";
    public static String CHATLIST = BASE_URL + "action=chatmember";
    public static String SENDMESSAGE = BASE_URL + "action=sendmessage";
    public static String SENDATTACHMENT = BASE_URL + "action=sendattachment";
    public static String MESSAGELIST = BASE_URL + "action=chatmessage";
    public static String STATUSUPDATE = BASE_URL + "action=updateonlinestatus";
    public static String NEWMESSAGE = BASE_URL + "action=newmessage";
    public static String UPLOADPROFILE = BASE_URL + "action=updatephoto";
    public static String UPDATEACCOUNT = BASE_URL + "action=updateaccount";
    /**
     * Log tag for API calls, not an endpoint.
     */
    public static String TAG = "API";
}

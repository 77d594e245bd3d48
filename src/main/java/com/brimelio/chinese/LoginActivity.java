/*
 * Signs the user in with a username and password, stores the returned profile and token, and opens
 * MainActivity in a new task. A sign-in tap runs isValide and then doLogin. doLogin stores a
 * placeholder user with an empty token before posting the credentials, and a successful reply
 * replaces that placeholder with the full User. The other two links open RegistrationActivity and
 * ForgotPswActivity without closing this screen.
 */
package com.brimelio.chinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimelio.chinese.API.GetApiResult;
import com.brimelio.chinese.Model.User;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private EditText edtEmail, edtPsw;
    private TextView txtSign, txtSignUp;
    private TextView txtForgotPsw;
    /**
     * Bound in initComponent but given no listeners in this class.
     */
    private ImageView imgFacebook, imgGmail, imgTwitter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initComponent();
        initData();
        initClickListner();
    }


    @Override
    public void initComponent() {

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPsw = (EditText) findViewById(R.id.edtPsw);
        txtSign = (TextView) findViewById(R.id.txtSign);
        imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
        imgGmail = (ImageView) findViewById(R.id.imgGmail);
        imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        txtSignUp = (TextView) findViewById(R.id.txtSignUp);
        txtForgotPsw = (TextView) findViewById(R.id.txtForgotPsw);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initClickListner() {

        txtSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValide()) {
                    doLogin();
                    // Logged on every valid tap right after the request is started, whatever the
                    // server later answers.
                    Log.e("Custome  LOGIN", "LOGIN");
                }
            }
        });

        txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RegistrationActivity.class);
                startActivity(intent);
            }
        });

        txtForgotPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ForgotPswActivity.class);
                startActivity(intent);
            }
        });

    }

    private void
    doLogin() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The text of edtEmail is sent under the "username" key.
        hashMap.put("username", getEditTextValue(edtEmail));
        hashMap.put("password", getEditTextValue(edtPsw));

        appDialogs.showProgressDialog();

        // Stored before the request, so any earlier user data is replaced, while the call is in
        // flight, by a User whose only set field is an empty token.
        User user = new User();
        user.setToken("");
        prefrences.setUserData(user);
        callAPiActivity.doPost((Activity) mContext, hashMap, Constant.LOGIN, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {
                appDialogs.hideProgressDialog();
                // The response carries the session token, so it is not logged.
                Log.e("Custome Response", "login success");
                User user = new User();
                // Each getString throws JSONException if its key is missing, before setUserData
                // below runs, so the placeholder user from doLogin stays stored.
                user.setUserId(result.getString("userid"));
                user.setUserName(result.getString("username"));
                user.setEmail(result.getString("email"));
                user.setName(result.getString("uname"));
                user.setCountry(result.getString("country"));
                user.setProfile(result.getString("photo"));
                user.setMobileNumber(result.getString("phone"));
                user.setToken(result.getString("token"));
                prefrences.setUserData(user);
                // optString yields an empty string when "msg" is absent, so this line cannot
                // throw.
                appDialogs.setSuccessToast(result.optString("msg"));
                Intent intent = new Intent(mContext, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK makes MainActivity the root of a fresh task,
                // which removes this screen and any screens beneath it from back navigation.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailureResult(String messgae) throws JSONException {
                appDialogs.hideProgressDialog();
                // On failure the placeholder user stays stored and the user remains on this screen
                // to retry.
                appDialogs.setErrorToast(messgae);
            }

            @Override
            public void onNetworkRetry(String messgae) throws JSONException {

            }
        });
    }

    public boolean isValide() {

        // Only the password is checked: "12345" is rejected and "123456" passes, while the
        // username field may be left empty.
        if (edtPsw.getText().toString().length() < 6) {
            edtPsw.setError("Password must be 6 character long");
            return false;
        }
        return true;
    }
}

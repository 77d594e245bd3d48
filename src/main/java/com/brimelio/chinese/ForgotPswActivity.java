/*
 * Lets the user request a password reset by email, or go back to LoginActivity. initComponent
 * binds the views and initClickListner wires the two links. A submit tap runs isValide before
 * doForgot posts the address. The server's reply is shown as a toast, and the screen stays open
 * either way.
 */
package com.brimelio.chinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brimelio.chinese.API.GetApiResult;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPswActivity extends BaseActivity {

    private EditText edtEmail;
    private TextView txtSubmit, txtSignIn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_psw);

        initComponent(); initData(); initClickListner();
    }

    @Override
    public void initComponent() {

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        txtSignIn = (TextView) findViewById(R.id.txtSignIn);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initClickListner() {

        txtSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts LoginActivity on top without finishing this screen.
                Intent intent=new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValide()){
                    doForgot();
                }
            }
        });

    }

    public boolean isValide() {

        String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";


            if (!edtEmail.getText().toString().matches(emailPattern)) {
                // The error text begins with a newline before the message.
                edtEmail.setError("\n" + "请输入有效的电子邮件地址");
                return false;
            }

        return true;
    }

    public void doForgot(){

        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("email", getEditTextValue(edtEmail));

        appDialogs.showProgressDialog();
        callAPiActivity.doPost((Activity) mContext, hashMap, Constant.FORGOTPASSWORD, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {
                appDialogs.hideProgressDialog();

                // getString throws JSONException if "msg" is absent, after the progress dialog has
                // already been hidden.
                appDialogs.setSuccessToast(result.getString("msg"));

            }

            @Override
            public void onFailureResult(String messgae) throws JSONException {
                appDialogs.setErrorToast( messgae);
                appDialogs.hideProgressDialog();
            }

            @Override
            public void onNetworkRetry(String messgae) throws JSONException {

            }
        });
    }

}

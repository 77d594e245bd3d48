/*
 * Collects sign-up details, validates them locally, and posts them to the registration endpoint,
 * returning to LoginActivity on success. onCreate binds the views and wires the listeners, then
 * fills the spinner with two role labels. The selected label is toasted when it changes and is
 * sent as "signup_as". isValide stops at the first failing check, so only one error shows at a
 * time. As in LoginActivity, doSignUp stores a placeholder user with an empty token before the
 * request.
 */
package com.brimelio.chinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brimelio.chinese.API.GetApiResult;
import com.brimelio.chinese.Model.User;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity {

    private EditText edtName, edtUserName, edtPsw, edtReEnterPsw, edtEmail, edtMoblileNum;
    private Spinner SpinnerSignupAs;
    private TextView txtSignUp, txtSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        initComponent(); initData(); initClickListner();initSpinner();
    }


    @Override
    public void initComponent() {
        edtName = (EditText) findViewById(R.id.edtName);
        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtPsw = (EditText) findViewById(R.id.edtPsw);
        edtReEnterPsw = (EditText) findViewById(R.id.edtReEnterPsw);

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        SpinnerSignupAs =(Spinner)findViewById(R.id.SpinnerSignupAs);
        edtMoblileNum = (EditText) findViewById(R.id.edtMobileNum);
        txtSignUp = (TextView) findViewById(R.id.txtSignUp);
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
                Intent intent=new Intent(mContext,LoginActivity.class);
                startActivity(intent);
            }
        });
        txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValide()){
                    doSignUp();
                }

            }
        });
        SpinnerSignupAs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the label through the spinner's current selection rather than the position
                // argument; here both refer to the same item.
                String signup=SpinnerSignupAs.getItemAtPosition(SpinnerSignupAs.getSelectedItemPosition()).toString();
                Toast.makeText(getApplicationContext(), signup, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Runs after initClickListner in onCreate, so the selection listener is already attached when
     * the adapter is set.
     */
    private void initSpinner() {
        List<String> sign_up_as = new ArrayList<>();
        sign_up_as.add("代理人");
        sign_up_as.add("顾客");

        // The app's simple_spinner_item layout serves both the closed view and, since no dropdown
        // resource is set, the dropdown entries.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (this, R.layout.simple_spinner_item, sign_up_as);
        SpinnerSignupAs.setAdapter(arrayAdapter);
    }

    private void doSignUp() {

        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("name",getEditTextValue(edtName));
        hashMap.put("username",getEditTextValue(edtUserName));
        hashMap.put("password",getEditTextValue(edtPsw));
        // Both password fields are sent, and isValide has already required them to be equal.
        hashMap.put("confirm_password",getEditTextValue(edtReEnterPsw));
        hashMap.put("email",getEditTextValue(edtEmail));
        hashMap.put("phone",getEditTextValue(edtMoblileNum));
        // Sends the label text itself, which is one of the two strings added in initSpinner.
        hashMap.put("signup_as",SpinnerSignupAs.getItemAtPosition(SpinnerSignupAs.getSelectedItemPosition()).toString());

        appDialogs.showProgressDialog();

        // Replaces any stored user with one whose only set field is an empty token. It stays
        // stored after success, since nothing here saves the new account.
        User user =new User();
        user.setToken("");
        prefrences.setUserData(user);
        callAPiActivity.doPost((Activity) mContext, hashMap, Constant.REGISTRATION, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {
                appDialogs.hideProgressDialog();
                Log.e("Custome Response", "" + result);
                appDialogs.setSuccessToast(result.optString("msg"));
                // CLEAR_TASK with NEW_TASK starts LoginActivity as the root of a new task, which
                // clears this screen without a finish() call.
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailureResult(String messgae) throws JSONException {
                // On failure the form keeps its input, so the user can correct it and resubmit.
                appDialogs.hideProgressDialog();
                appDialogs.setErrorToast( messgae);
            }

            @Override
            public void onNetworkRetry(String messgae) throws JSONException {

            }
        });
    }

    private boolean isValide() {

        String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        // Checks run in the order name, email, password, confirmation, match, phone. The first
        // failure sets its error and returns.
        if (edtName.getText().toString().length() < 1) {
            edtName.setError("请输入名字");
            return false;
        }

        if (!edtEmail.getText().toString().matches(emailPattern)) {
            edtEmail.setError("请输入有效的电子邮件地址");
            return false;
        }

        if (edtPsw.getText().toString().length() < 6) {
            edtPsw.setError("密码长度必须为6个字符");
            return false;
        }

        if (edtReEnterPsw.getText().toString().length() < 6) {
            edtReEnterPsw.setError("确认密码长度必须为6个字符");
            return false;
        }

        // Lengths are checked before equality: "abcdef" with "abcdeg" passes both length checks
        // and fails here, which is reported as a toast rather than a field error.
        if (!edtPsw.getText().toString().equals(edtReEnterPsw.getText().toString())) {
            appDialogs.setErrorToast("密码不匹配");
            return false;
        }

        // Any string shorter than 12 characters fails, so an 11-digit number such as "12345678901"
        // is rejected. The content is not checked for digits.
        if (edtMoblileNum.getText().toString().length() < 12) {
            edtMoblileNum.setError("手机号码必须为15个字符");
            return false;
        }
        return true;
    }
}

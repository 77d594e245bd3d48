/*
 * Opens a modal dialog filled in from the stored user profile. The user can change name, email,
 * phone and password, and Update posts these to the UPDATEACCOUNT endpoint. When the call
 * succeeds, the stored user's name, email and phone are overwritten with the field values and
 * saved, then the server's "msg" appears as a success toast. When it fails, the failure message
 * appears as an error toast. The dialog closes as soon as the request is sent, before any reply
 * comes back.
 */
package com.brimelio.chinese.Session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brimelio.chinese.API.GetApiResult;
import com.brimelio.chinese.Model.User;
import com.brimelio.chinese.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDailog {

    View v = null;
    private Context mContext;
    public BaseActivity baseActivity;

    public UpdateDailog(Context context) {
        this.mContext = context;
        // The context must be a BaseActivity for this cast, and an Activity for the doPost call
        // below.
        baseActivity = (BaseActivity) context;
    }


    /**
     * Shows the edit dialog; always returns false.
     */
    public boolean showUpdateAccountDialog() {


        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every id looked up below must exist in this layout. If one is missing, findViewById
        // returns null and the setText or setOnClickListener call on it throws.
        dialog.setContentView(R.layout.dialog_connectionfailed);

        TextView txtUserName = (TextView) dialog.findViewById(R.id.txtUserName);
        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        final EditText edtEmail = (EditText) dialog.findViewById(R.id.edtEmail);
        final EditText edtMobileNum = (EditText) dialog.findViewById(R.id.edtMobileNum);
        final EditText edtPassword = (EditText) dialog.findViewById(R.id.edtPassword);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txtUpdate = (TextView) dialog.findViewById(R.id.txtUpdate);

        // Each field calls getUserData() again. A stored user must exist, or these calls throw
        // NullPointerException.
        txtUserName.setText(BaseActivity.prefrences.getUserData().getUserName());
        edtEmail.setText(BaseActivity.prefrences.getUserData().getEmail());
        edtName.setText(BaseActivity.prefrences.getUserData().getName());
        Log.i("TAG", "showUpdateAccountDialog: " + BaseActivity.prefrences.getUserData().getMobileNumber());
        edtMobileNum.setText(BaseActivity.prefrences.getUserData().getMobileNumber());

        // A transparent window background means only the layout's own drawn background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, String> params = new HashMap<>();

                // The account is identified by the stored username, which the dialog never lets
                // the user edit. The edited name goes to the server as "new_uname".
                params.put("username", BaseActivity.prefrences.getUserData().getUserName());
                params.put("new_uname", baseActivity.getEditTextValue(edtName));
                params.put("new_email", baseActivity.getEditTextValue(edtEmail));
                params.put("new_phone", baseActivity.getEditTextValue(edtMobileNum));
                // The password field is never filled in, so it starts empty. Whatever it holds,
                // empty included, is sent as "new_password".
                params.put("new_password", baseActivity.getEditTextValue(edtPassword));

                // Both the success and failure callbacks hide this progress dialog. onNetworkRetry
                // does not hide it.
                baseActivity.appDialogs.showProgressDialog();

                baseActivity.callAPiActivity.doPost((Activity) mContext, params, Constant.UPDATEACCOUNT, new GetApiResult() {
                    @Override
                    public void onSuccesResult(JSONObject result) throws JSONException {
                        baseActivity.appDialogs.hideProgressDialog();
                        Log.e("Custome Response", "" + result);

                        // The callback reads the EditTexts after the dialog has closed. The
                        // captured views still hold their text. The password and username are not
                        // written to the stored user.
                        User user=BaseActivity.prefrences.getUserData();
                        user.setName(edtName.getText().toString());
                        user.setEmail(edtEmail.getText().toString());
                        user.setMobileNumber(edtMobileNum.getText().toString());
                        BaseActivity.prefrences.setUserData(user);
                        // optString returns an empty string when the response has no "msg" key.
                        baseActivity.appDialogs.setSuccessToast(result.optString("msg"));

                    }

                    @Override
                    public void onNetworkRetry(String messgae) throws JSONException {

                    }

                    @Override
                    public void onFailureResult(String messgae) throws JSONException {
                        baseActivity.appDialogs.hideProgressDialog();
                        baseActivity.appDialogs.setErrorToast(messgae);

                    }
                });
                // Runs as soon as doPost returns, so the dialog closes whether or not the call
                // later succeeds.
                dialog.dismiss();


            }
        });

        dialog.show();
        // With cancelling turned off, the Back key and outside taps do nothing. Only Cancel or
        // Update closes the dialog.
        dialog.setCancelable(false);


        return false;
    }


}

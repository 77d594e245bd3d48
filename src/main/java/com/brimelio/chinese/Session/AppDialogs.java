/*
 * Holds one ProgressDialog, built on first use, and two toast styles, all tied to one Context.
 */
package com.brimelio.chinese.Session;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The progress dialog shown while a request runs, and the toasts that report its result.
 */
public class AppDialogs {

    private Context mContext;
    /**
     * Built on the first show and then reused, so repeated shows bring back the same dialog
     * instead of stacking new ones.
     */
    private ProgressDialog progressDialog;

    public AppDialogs(Context context) {
        this.mContext = context;
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("请稍候...");
            // Not cancelable, so the back key cannot close it; only hideProgressDialog does.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden, so it can be called
        // on every reply path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setSuccessToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public void setErrorToast(String message) {
        // Errors stay on screen for the long duration, while successes use the short one.
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }
}

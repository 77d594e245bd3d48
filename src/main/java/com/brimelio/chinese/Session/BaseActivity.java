package com.brimelio.chinese.Session;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimelio.chinese.API.CallAPiActivity;
import com.brimelio.chinese.R;

/**
 * Base of every screen: the stored session, dialogs, the API caller and the screen's own bar.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Static and replaced by every screen's onCreate. CallAPiActivity reads it from here, and
     * every instance opens the same preferences file.
     */
    public static Prefrences prefrences;
    protected Context mContext;
    protected AppDialogs appDialogs;
    protected CallAPiActivity callAPiActivity;
    protected UpdateDailog updateDailog;
    protected ImageView imgBack, imgCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before using any of these fields.
        mContext = this;
        prefrences = new Prefrences(this);
        appDialogs = new AppDialogs(this);
        callAPiActivity = new CallAPiActivity();
        updateDailog = new UpdateDailog(this);
    }

    /**
     * Titles the bar of the current layout; the back arrow finishes the screen. The arrow and the
     * call icon stay hidden until the screen shows them.
     */
    public void initActionBar(String title) {
        ((TextView) findViewById(R.id.txtTitle)).setText(title);
        // Every layout passed through initActionBar needs txtTitle, imgBack and imgCall. A missing
        // one makes these calls throw.
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgCall = (ImageView) findViewById(R.id.imgCall);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public String getEditTextValue(EditText editText) {
        // Surrounding spaces are dropped, e.g. "  Hello agent  " becomes "Hello agent", and a
        // blank box gives "".
        return editText.getText().toString().trim();
    }

    public void hideKeyBoard(Activity activity) {
        // With nothing focused, the keyboard is left as it is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when CALL_PHONE is held; otherwise asks for it and returns false.
     */
    public boolean checkCallSatgePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer comes to onRequestPermissionsResult with request code 2. This call still
        // returns false, so the action must be tried again.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 2);
        return false;
    }

    /**
     * Only checks; it never asks.
     */
    public boolean getPermisiion() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public abstract void initComponent();

    public abstract void initData();

    public abstract void initClickListner();
}

/*
 * Lets the user view and replace their profile photo. The screen first shows the stored profile
 * URL, or a default image when that URL is empty, and Upload checks storage permission before
 * opening an image picker. onActivityResult turns the picked Uri into a file path through a
 * MediaStore query and posts that file with the username to Constant.UPLOADPROFILE. On success it
 * writes the returned photo URL back into the stored user. The cursor field links the two steps:
 * getRealPathFromURI opens it, and onActivityResult closes it after the upload and the local
 * preview.
 */
package com.brimelio.chinese;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimelio.chinese.API.GetApiResult;
import com.brimelio.chinese.Model.User;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoActivity extends BaseActivity {
    private CircleImageView ivUploadPic;
    private TextView txtCancel;
    private TextView txtUpdateAccount, txtUpload;
    /**
     * Request code matched in onActivityResult, so results of other requests are ignored there.
     */
    private int PICK_IMAGE_REQUEST = 1;
    Cursor cursor;
    private ArrayList<String> mImagePath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        initActionBar("上传档案");
        imgBack.setVisibility(View.VISIBLE);
        initComponent();
        initData();
        initClickListner();
    }

    @Override
    public void initComponent() {
        ivUploadPic = (CircleImageView) findViewById(R.id.ivUploadPic);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtUpdateAccount = (TextView) findViewById(R.id.txtUpdateAccount);
        txtUpload = (TextView) findViewById(R.id.txtUpload);
    }

    @Override
    public void initData() {
        String ImgUrl = prefrences.getUserData().getProfile();
        // An empty profile string shows the bundled user drawable; otherwise Picasso loads the
        // stored URL.
        if (prefrences.getUserData().getProfile().isEmpty()) {
            ivUploadPic.setImageResource(R.drawable.user);
        } else {
            Log.i("TAG", "Profile Upload: " + prefrences.getUserData().getProfile());
            Picasso.get()
                    .load(ImgUrl)
                    .into(ivUploadPic);
        }
    }


    @Override
    public void initClickListner() {
        txtUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When getPermisiion returns false, this tap only requests WRITE_EXTERNAL_STORAGE
                // and opens no picker.
                if (getPermisiion()) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    // The chooser wraps an ACTION_PICK for any image type, and its result comes
                    // back tagged with PICK_IMAGE_REQUEST.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
                } else {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MainActivity.class);
                // MainActivity is started without finish(), so this screen stays on the back
                // stack.
                startActivity(intent);
            }
        });

        txtUpdateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDailog.showUpdateAccountDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request or a result with no Uri skips both the upload and
        // the preview.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Resolved inside the try, so a Uri without a readable DATA column, or with no
                // file behind it, uploads nothing and the cursor is still closed below.
                String imgDecodableString = getRealPathFromURI(uri);
                if (imgDecodableString == null) {
                    throw new FileNotFoundException("No file path for " + uri);
                }
                // Only the newest pick is sent; earlier picks are dropped from the list.
                mImagePath.clear();
                mImagePath.add(0, imgDecodableString);
                Log.e("Image Path", "" + imgDecodableString);
                HashMap<String, String> map = new HashMap<>();
                // The username is the only form field; the file goes under the part name "image".
                map.put("username", prefrences.getUserData().getUserName());
                // The dialog is hidden in both the success and the failure callbacks.
                appDialogs.showProgressDialog();
                callAPiActivity.doPostWithFiles((Activity) mContext, map, Constant.UPLOADPROFILE, mImagePath, "image", new GetApiResult() {
                    @Override
                    public void onSuccesResult(JSONObject result) throws JSONException {
                        // optString yields an empty message if "msg" is absent, while getString
                        // throws JSONException if "photo" is absent.
                        appDialogs.setSuccessToast(result.optString("msg"));
                        // Read, change and write back, so the other stored user fields keep their
                        // values and only the profile URL changes.
                        User user = prefrences.getUserData();
                        user.setProfile(result.getString("photo"));
                        prefrences.setUserData(user);
                        appDialogs.hideProgressDialog();
                    }

                    @Override
                    public void onFailureResult(String message) {
                        // Any failure is handled as an expired session: the stored user is
                        // cleared, LoginActivity opens and this screen finishes.
                        prefrences.setUserData(null);
                        appDialogs.hideProgressDialog();
                        Toast.makeText(mContext, "会话已过期 !", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onNetworkRetry(String message) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The preview is decoded straight from the Uri in its own try, so it still shows
                // when the path lookup or the upload setup threw.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                ivUploadPic = findViewById(R.id.ivUploadPic);
                ivUploadPic.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closes the cursor that getRealPathFromURI left open; it is null if the query
            // returned no cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the DATA column of the first row for the Uri, the Uri's own path when the provider
     * gives no cursor, or null when the cursor has no rows.
     */
    private String getRealPathFromURI(Uri contentURI) {

        // Kept in the field rather than a local variable, so onActivityResult can close it after
        // the path is used.
        cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) { // no content provider row, fall back to the URI path
            return contentURI.getPath();
        } else {
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            }
            return null;
        }
    }
}

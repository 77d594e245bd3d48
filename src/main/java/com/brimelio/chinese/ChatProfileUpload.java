/*
 * Lets the user pick a file, previews it, and uploads it to the opposite user in the current chat.
 * initData opens the system picker at once, asking for storage permission first when needed.
 * onActivityResult queues the chosen file's path in mImagePath and shows its image and file name.
 * Tapping send posts the queued paths with the username and the opposite user's id. On success it
 * opens ChatActivity and finishes; a failure clears the stored user data and returns to
 * LoginActivity.
 */
package com.brimelio.chinese;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimelio.chinese.API.GetApiResult;
import com.brimelio.chinese.Adapter.MyMessasgeAdapter;
import com.brimelio.chinese.Model.Chat;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;
import com.brimelio.chinese.Session.FilePath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatProfileUpload extends BaseActivity {


    /**
     * Request code for the picker; the permission request also uses 1, but the two arrive in
     * different callbacks, so they do not clash.
     */
    private int PICK_PDF_REQUEST = 1;
    /**
     * Paths of every picked file, newest first; the whole list is sent on upload and is never
     * cleared here.
     */
    private ArrayList<String> mImagePath = new ArrayList<>();
    private Uri filePath;
    ImageView ivSend;
    ImageView ivImage;
    TextView edtMessage;


    private ArrayList<Chat> mChats;
    MyMessasgeAdapter myMessasgeAdapter;
    private RecyclerView recyclerData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_profile_upload);
        initActionBar("Upload");
        imgBack.setVisibility(View.VISIBLE);
        initComponent();
        initData();
        initClickListner();
    }

    @Override
    public void initComponent() {
        ivSend = (ImageView) findViewById(R.id.imgSend);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        edtMessage = (TextView) findViewById(R.id.edtMessage);
        recyclerData = (RecyclerView) findViewById(R.id.recyclerData);
        recyclerData.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData() {
        // The picker opens as soon as the screen starts. If permission is missing, a permission
        // request is made, and onRequestPermissionsResult opens the picker once it is granted.
        openFolder();
        mChats = new ArrayList<>();
        myMessasgeAdapter = new MyMessasgeAdapter(mContext, mChats);
        recyclerData.setAdapter(myMessasgeAdapter);
    }

    private void openFolder() {
        if (getPermisiion()){
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PICK_PDF_REQUEST);
        }
        else {
            // Only a request is made here; if the user denies it, onRequestPermissionsResult does
            // nothing and no file is picked.
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first result, which belongs to the single storage permission asked for.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFolder();
        }
    }

    @Override
    public void initClickListner() {
        ivSend.setOnClickListener(new View.OnClickListener(){
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                sendAttachment();
            }
        });

    }

    private void sendAttachment() {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", prefrences.getUserData().getUserName());
        map.put("member_userid", prefrences.getOppUser().getId());
        myMessasgeAdapter.notifyItemRangeChanged(mChats.size(), mChats.size());
        recyclerData.smoothScrollToPosition(mChats.size());
        // The progress dialog shown here is hidden in both the success and the failure callback.
        appDialogs.showProgressDialog();
        // The queued paths go out under the form field name "file", along with the username and
        // the opposite user's id; if nothing was picked the list is empty.
        callAPiActivity.doPostWithFiles((Activity) mContext, map, Constant.SENDATTACHMENT, mImagePath, "file", new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {
                appDialogs.hideProgressDialog();
                appDialogs.setSuccessToast(result.optString("msg"));
                // After a successful upload a new ChatActivity is opened, which reloads the
                // conversation, and this screen is closed.
                Intent intent = new Intent(mContext, ChatActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailureResult(String messgae) {
                appDialogs.hideProgressDialog();
                prefrences.setUserData(null);
                Toast.makeText(mContext, "会话已过期!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNetworkRetry(String messgae) {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is used only when it matches the picker's request code, reports RESULT_OK and
        // carries a data Uri; a cancelled pick changes nothing.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            // FilePath.getPath resolves the content Uri to a path; a Uri with no file behind it
            // (null) is not queued, so it is neither uploaded nor split below.
            String path = FilePath.getPath(this, filePath);
            if (path == null) {
                return;
            }
            // Inserting at the front keeps the newest pick first: picking a then b leaves [b, a],
            // and both are uploaded.
            mImagePath.add(0, path);

            Bitmap bitmap = null;
            try {
                // If getBitmap throws IOException, the path stays queued but the preview and file
                // name are not set.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                ivImage.setImageBitmap(bitmap);
                // The shown name is the text after the last slash, so /storage/files/photo.jpg
                // shows as photo.jpg.
                String[] file_name = path.split("/");
                edtMessage.setText(file_name[file_name.length -1]);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}

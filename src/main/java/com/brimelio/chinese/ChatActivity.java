/*
 * Shows one conversation between the logged-in user and the user stored as the opposite party, and
 * lets the user send text, open the attachment screen or place a phone call. initData attaches an
 * adapter over the shared mChats list and loads the history once through getMessages. It also
 * starts a Handler loop that reports online status until onDestroy. Sent messages are appended to
 * mChats and shown before the request goes out. The attachment button finishes this screen, and
 * ChatProfileUpload starts a new ChatActivity after a successful upload; each failure callback
 * clears the stored user data and returns to LoginActivity.
 */
package com.brimelio.chinese;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brimelio.chinese.API.GetApiResult;
import com.brimelio.chinese.Adapter.MyMessasgeAdapter;
import com.brimelio.chinese.Model.Chat;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {

    private ImageView ivAttachment;
    private ImageView imgSend;
    private RecyclerView recyclerData;
    private EditText edtMessage;
    /**
     * Backing list shared by the adapter, the history load and the send button; every displayed
     * message is held here.
     */
    private ArrayList<Chat> mChats;

    MyMessasgeAdapter myMessasgeAdapter;
    /**
     * Drives the repeating online-status report; created in initData and cleared in onDestroy.
     */
    private Handler OnlineStatusHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The title is the opposite user's name, so that user must already be stored in
        // preferences before this screen opens.
        initActionBar(prefrences.getOppUser().getOppName());
        imgCall.setVisibility(View.VISIBLE);
        imgBack.setVisibility(View.VISIBLE);
        initComponent();
        initData();
        initClickListner();
    }

    @Override
    public void initComponent() {
        recyclerData = (RecyclerView) findViewById(R.id.recyclerData);
        recyclerData.setLayoutManager(new LinearLayoutManager(mContext));

        edtMessage = (EditText) findViewById(R.id.edtMessage);

        ivAttachment = (ImageView) findViewById(R.id.ivAttachment);
        imgSend = (ImageView) findViewById(R.id.imgSend);
    }

    @Override
    public void initData() {
        mChats = new ArrayList<>();
        // The adapter is attached over the empty list at once, so the send button has a list and
        // adapter to use before the history request returns.
        myMessasgeAdapter = new MyMessasgeAdapter(mContext, mChats);
        recyclerData.setAdapter(myMessasgeAdapter);
        getMessages();
        // The runnable reposts itself, so StatusOnline runs every 30 seconds (first at 30 s) until
        // onDestroy removes it.
        OnlineStatusHandler = new Handler();

        // Report the online status every 30 seconds
        OnlineStatusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler was created on the main thread, so this report and its reposting run
                // there.
                StatusOnline();
                OnlineStatusHandler.postDelayed(this, 30000L);
            }
        }, 30000L);
    }

    RecyclerView.SmoothScroller smoothScroller;

    private boolean isFirstTime = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, which stops the 30-second
        // status loop so it cannot fire after the screen is gone.
        OnlineStatusHandler.removeCallbacksAndMessages(null);
    }

    private void NewMessage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", prefrences.getUserData().getUserName());
        callAPiActivity.doPost((Activity) mContext, map, Constant.NEWMESSAGE, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {


                JSONArray jsonArray = result.getJSONArray("messages");
                if (jsonArray.length() > 0) {


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject chatObject = jsonArray.getJSONObject(i);
                        Chat chat = new Chat();
                        chat.setUser_id(chatObject.getString("member_userid"));
                        chat.setTime(chatObject.getString("date"));
                        mChats.add(chat);
                    }
                    myMessasgeAdapter = new MyMessasgeAdapter(mContext, mChats);

                    recyclerData.setAdapter(myMessasgeAdapter);
                    myMessasgeAdapter.notifyDataSetChanged();
                    recyclerData.scrollToPosition(mChats.size());
                }
            }

            @Override
            public void onFailureResult(String messgae) throws JSONException {
                prefrences.setUserData(null);
                Toast.makeText(mContext, "会话已过期!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNetworkRetry(String messgae) throws JSONException {

            }
        });


    }

    /**
     * Reports the user as active by posting the stored username; a success is only logged, but a
     * failure ends the session like the other requests and finishes this screen.
     */
    private void StatusOnline() {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", prefrences.getUserData().getUserName());
        callAPiActivity.doPost((Activity) mContext, map, Constant.STATUSUPDATE, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {
                Log.e("StatusUpdate", "" + result);
            }

            @Override
            public void onFailureResult(String messgae) throws JSONException {
                prefrences.setUserData(null);
                Toast.makeText(mContext, "会话已过期!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNetworkRetry(String messgae) throws JSONException {

            }
        });
    }

    /**
     * Loads the stored conversation with the opposite user, identified by the username and that
     * user's id, and appends each message to mChats.
     */
    private void getMessages() {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", prefrences.getUserData().getUserName());
        map.put("member_userid", prefrences.getOppUser().getId());
        callAPiActivity.doPost((Activity) mContext, map, Constant.MESSAGELIST, new GetApiResult() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {

                // A missing "messages" key throws JSONException and leaves the callback before
                // anything is added.
                JSONArray jsonArray = result.getJSONArray("messages");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject chatObject = jsonArray.getJSONObject(i);
                    Chat chat = new Chat();
                    chat.setUname(chatObject.getString("uname"));
                    chat.setUser_id(chatObject.getString("member_userid"));
                    String originalString = chat.setTime(chatObject.getString("date"));
                    Date date = null;
                    try {
                        // The server time is parsed with the pattern yyyy-MM-dd HH:mm:ss and
                        // rewritten as H:mm, with no leading zero on the hour and no seconds; a
                        // time part of 09:05:07 shows as 9:05.
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(originalString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String newString = new SimpleDateFormat("H:mm").format(date);
                    chat.setTime(newString);
                    chat.setType(chatObject.getString("type"));
                    chat.setMessage(chatObject.getString("message"));
                    // The "unread" field is stored as the message status.
                    chat.setStatus(chatObject.getString("unread"));
                    mChats.add(chat);

                }
                // A new adapter over the same list replaces the one from initData, so messages
                // already in mChats stay visible.
                myMessasgeAdapter = new MyMessasgeAdapter(mContext, mChats);
                myMessasgeAdapter.notifyDataSetChanged();
                recyclerData.setAdapter(myMessasgeAdapter);
                new
                        LinearSmoothScroller(mContext) {
                            @Override
                            protected int getVerticalSnapPreference() {
                                return LinearSmoothScroller.SNAP_TO_END;
                            }
                        };
                myMessasgeAdapter.notifyDataSetChanged();
                // Scrolls toward the end of the list so the newest message comes into view.
                recyclerData.smoothScrollToPosition(mChats.size());
            }

            @Override
            public void onFailureResult(String messgae) throws JSONException {
                prefrences.setUserData(null);
                Toast.makeText(mContext, "会话已过期!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNetworkRetry(String messgae) throws JSONException {

            }
        });
    }

    @Override
    public void initClickListner() {
        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long date = System.currentTimeMillis();

                // Local messages use a 12-hour pattern with an AM/PM marker, unlike the H:mm form
                // of loaded history; 14:05 shows as 02:05 followed by the locale's PM marker.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                String dateString = sdf.format(date);

                // The length check is done after trimming, so input made only of spaces is refused.
                if (edtMessage.getText().toString().trim().length() < 1) {
                    edtMessage.setError("请输入留言");
                } else {
                    hideKeyBoard((BaseActivity) mContext);
                    Chat chat = new Chat();
                    chat.setMessage(edtMessage.getText().toString().trim());
                    chat.setTime(dateString);
                    chat.setType("text");
                    // New messages start with status "false", the same field that history fills
                    // from "unread".
                    chat.setStatus("false");
                    // The opposite user's id is stored on the message because sendMessage reads it
                    // back as member_userid.
                    chat.setUser_id(prefrences.getOppUser().getId());
                    // The field is cleared only after its trimmed text has been copied into the
                    // message.
                    edtMessage.setText("");
                    mChats.add(chat);
                    myMessasgeAdapter.notifyDataSetChanged();
                    recyclerData.smoothScrollToPosition(mChats.size());
                    // The message is added and shown before the request is sent; a failed send
                    // ends the session and closes the screen.
                    sendMessage(chat);

                }
            }
        });
        ivAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here also runs onDestroy, which stops the status loop;
                // ChatProfileUpload opens a fresh ChatActivity after a successful upload.
                Intent intent = new Intent(mContext, ChatProfileUpload.class);
                startActivity(intent);
                finish();
            }
        });
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkCallSatgePermission returns false, the tap does nothing here.
                if (checkCallSatgePermission()) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // Dials the opposite user's stored phone number directly with ACTION_CALL;
                        // any exception while starting the call is ignored, so the screen stays as
                        // it is.
                        callIntent.setData(Uri.parse("tel:" + prefrences.getOppUser().getOppPhone()));
                        startActivity(callIntent);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Posts one text message to the opposite user; success needs no handling because the message
     * is already in the list.
     */
    private void sendMessage(Chat chat) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", prefrences.getUserData().getUserName());
        map.put("member_userid", chat.getUser_id());
        map.put("msg", chat.getMessage());

        Log.i("TAG", "sendMessage: New Message ------------- " + chat.getMessage());
        callAPiActivity.doPost((Activity) mContext, map, Constant.SENDMESSAGE, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {


            }

            @Override
            public void onFailureResult(String messgae) {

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

}

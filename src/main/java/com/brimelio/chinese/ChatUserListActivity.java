/*
 * Loads the users the logged-in user has chatted with and shows them in a vertical RecyclerView
 * through MyChatAdapter. initData posts the stored username to the chat-list endpoint. The success
 * callback builds a Chat for each entry of the "chatmembers" array, and a failure clears the
 * stored user data and returns to LoginActivity.
 */
package com.brimelio.chinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brimelio.chinese.API.GetApiResult;
import com.brimelio.chinese.Adapter.MyChatAdapter;
import com.brimelio.chinese.Model.Chat;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserListActivity extends BaseActivity {

    private RecyclerView recycleChat;
    MyChatAdapter myChatAdapter;
    ArrayList<Chat> mChats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_list);
        initActionBar("聊天活动");
        imgBack.setVisibility(View.VISIBLE);
        initComponent();
        initData();
        initClickListner();
    }

    @Override
    public void initComponent() {
        recycleChat = (RecyclerView) findViewById(R.id.recycleChat);
        recycleChat.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData() {
        mChats = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("username", prefrences.getUserData().getUserName());
        callAPiActivity.doPost((Activity) mContext, map, Constant.CHATLIST, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {

                Log.i("TAG", "onSuccesResult: " + result.toString());

                // A missing "chatmembers" key throws JSONException before the toast; an empty
                // array adds nothing and attaches no adapter.
                JSONArray resultArray = result.getJSONArray("chatmembers");

                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject object = resultArray.getJSONObject(i);
                    Chat chat = new Chat();
                    // Each entry must have userid, uname, photo and last_message_date; a missing
                    // one throws JSONException and stops the loop at that entry.
                    chat.setId(object.getString("userid"));
                    chat.setUname(object.getString("uname"));
                    chat.setProfile(object.getString("photo"));
                    chat.setTime(object.getString("last_message_date"));
                    mChats.add(chat);
                    // The adapter is rebuilt on each pass, so after the loop the attached adapter
                    // covers every parsed member.
                    myChatAdapter = new MyChatAdapter(mContext, mChats);
                    recycleChat.setAdapter(myChatAdapter);

                }
                // optString gives an empty string rather than throwing when "msg" is absent.
                appDialogs.setSuccessToast(result.optString("msg"));

            }

            @Override
            public void onFailureResult(String messgae) throws JSONException {
                // Any failure result is handled as an ended session, and this screen is finished
                // so Back does not return to it.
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

    }
}

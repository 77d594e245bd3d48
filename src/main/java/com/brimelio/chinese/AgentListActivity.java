/*
 * Loads the agents for the logged-in user and shows them in a vertical RecyclerView. onCreate sets
 * up the view, then initData posts the stored username to the agent-list endpoint. The success
 * callback turns each entry of the "agentlist" array into an AgentModel. A failure clears the
 * stored user data and sends the user back to LoginActivity.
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
import com.brimelio.chinese.Adapter.AgentListAdapter;
import com.brimelio.chinese.Model.AgentModel;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentListActivity extends BaseActivity {


    private RecyclerView recycleAgentList;
    ArrayList<AgentModel> mAgentModels;
    private AgentListAdapter agentListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_list);
        initActionBar("代理商名单");
        imgBack.setVisibility(View.VISIBLE);
        initComponent();
        initData();
        initClickListner();
    }

    @Override
    public void initComponent() {
        recycleAgentList = (RecyclerView) findViewById(R.id.recycleAgentList);
        recycleAgentList.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData() {
        // The list is created just before the request, so the callback appends to an empty list.
        mAgentModels = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("username", prefrences.getUserData().getUserName());
        callAPiActivity.doPost((Activity) mContext, map, Constant.AGENTLIST, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {

                Log.i("TAG", "onSuccesResult: " + result.toString());

                // getJSONArray throws JSONException when the key is absent or not an array, which
                // leaves the callback before the toast; an empty array adds nothing and attaches
                // no adapter.
                JSONArray resultArray = result.getJSONArray("agentlist");

                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject object = resultArray.getJSONObject(i);
                    AgentModel agentModel = new AgentModel();
                    agentModel.setAgent_id(object.getString("userid"));
                    agentModel.setAgent_name(object.getString("name"));
                    // The boolean "online" field becomes the status text "online" or "offline";
                    // getBoolean also accepts the strings "true" and "false".
                    if (object.getBoolean("online"))
                        agentModel.setAgent_status("online");
                    else
                        agentModel.setAgent_status("offline");
                    agentModel.setAgent_country(object.getString("country"));
                    agentModel.setAgent_phone(object.getString("phone"));
                    mAgentModels.add(agentModel);
                    // The adapter is rebuilt and reattached on each pass, so after the loop the
                    // attached adapter holds every parsed agent.
                    agentListAdapter = new AgentListAdapter(mContext, mAgentModels);
                    recycleAgentList.setAdapter(agentListAdapter);

                }
                // optString gives an empty string instead of throwing when "msg" is missing.
                appDialogs.setSuccessToast(result.optString("msg"));

            }

            @Override
            public void onFailureResult(String messgae) throws JSONException {
                // Any failure result is treated as an ended session: the stored user is cleared,
                // and this screen is finished so Back does not return to it.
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

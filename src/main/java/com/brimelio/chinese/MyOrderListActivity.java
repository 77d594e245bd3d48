/*
 * Lists the signed-in user's orders, showing the booking code, total price and agent name for
 * each. initData posts the stored username and fills mMyOrderModels from the "orderlist" array in
 * the response. Any failure clears the stored user and returns to LoginActivity.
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
import com.brimelio.chinese.Adapter.MyOrderAdapter;
import com.brimelio.chinese.Model.MyOrderModel;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity {
    private RecyclerView recycleOrderList;
    /**
     * Created in initData before the request, and only the success callback adds to it.
     */
    ArrayList<MyOrderModel> mMyOrderModels;
    private MyOrderAdapter myOrderAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        initActionBar("我的订单");
        imgBack.setVisibility(View.VISIBLE);
        initComponent();
        initData();
        initClickListner();
    }

    @Override
    public void initComponent() {
        recycleOrderList = (RecyclerView) findViewById(R.id.recycleOrderList);
        recycleOrderList.setLayoutManager(new LinearLayoutManager(mContext));
    }
    @Override
    public void initData() {
        mMyOrderModels = new ArrayList<>();
        HashMap<String, String> hm = new HashMap<>();
        hm.put("username", prefrences.getUserData().getUserName());
        callAPiActivity.doPost((Activity) mContext, hm, Constant.ORDERLIST, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {
                // Writes the whole response body to the log.
                Log.i("TAG", "onSuccesResult: " + result.toString());
                JSONArray resultArray = result.getJSONArray("orderlist");
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject object = resultArray.getJSONObject(i);
                    MyOrderModel myOrderModel = new MyOrderModel();
                    myOrderModel.setBookingcode(object.getString("bookingcode"));
                    // The "total_price" value is stored as the amount string without being parsed.
                    myOrderModel.setAmount(object.getString("total_price"));
                    myOrderModel.setAgentname(object.getString("agentname"));
                    mMyOrderModels.add(myOrderModel);
                    // A new adapter over the same list is set on every iteration, so after the
                    // loop the view shows all rows. An empty array leaves the view with no
                    // adapter.
                    myOrderAdapter = new MyOrderAdapter(mContext, mMyOrderModels);
                    recycleOrderList.setAdapter(myOrderAdapter);
                }

                // optString gives an empty string when "msg" is absent.
                appDialogs.setSuccessToast(result.optString("msg"));


            }

            @Override
            public void onFailureResult(String messgae) throws JSONException {
                // Treats every failure as an expired session: clears stored user data, shows a
                // toast, opens LoginActivity and finishes this screen.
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

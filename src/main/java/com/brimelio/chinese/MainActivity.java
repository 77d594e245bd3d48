/*
 * Home screen that ties six text entries to six other screens. onCreate sets the order: the layout
 * first, then the bar and the views looked up in it, and last the listeners, which need those
 * views to be found already.
 */
package com.brimelio.chinese;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brimelio.chinese.Session.BaseActivity;

/**
 * Home after sign-in: one entry for each screen of the app.
 */
public class MainActivity extends BaseActivity {

    /**
     * Each field is set in initComponent and must be non-null before initClickListner attaches
     * listeners to it.
     */
    private TextView txtAgentList, txtChatList, txtFaq, txtMyOrder, txtTouristPlace, txtUploadPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initActionBar and initComponent, because both look up their views in
        // this layout.
        setContentView(R.layout.activity_main);
        initActionBar("首页");
        initComponent();
        initData();
        initClickListner();
    }

    @Override
    public void initComponent() {
        txtAgentList = (TextView) findViewById(R.id.txtAgentList);
        txtChatList = (TextView) findViewById(R.id.txtChatList);
        txtFaq = (TextView) findViewById(R.id.txtFaq);
        txtMyOrder = (TextView) findViewById(R.id.txtMyOrder);
        txtTouristPlace = (TextView) findViewById(R.id.txtTouristPlace);
        txtUploadPhoto = (TextView) findViewById(R.id.txtUploadPhoto);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initClickListner() {
        opens(txtAgentList, AgentListActivity.class);
        opens(txtChatList, ChatUserListActivity.class);
        opens(txtFaq, FAQActivity.class);
        opens(txtMyOrder, MyOrderListActivity.class);
        opens(txtTouristPlace, TouristListActivity.class);
        opens(txtUploadPhoto, UploadPhotoActivity.class);
    }

    /**
     * screen is captured by the listener, so each entry starts its own class through an explicit
     * Intent. mContext is this activity, as set in BaseActivity.onCreate.
     */
    private void opens(TextView entry, final Class<?> screen) {
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, screen));
            }
        });
    }
}

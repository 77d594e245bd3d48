package com.brimelio.chinese;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brimelio.chinese.Session.BaseActivity;

/**
 * Shows the order picked in MyOrderListActivity by its booking code; the API has no payment
 * endpoint, so nothing is sent from here.
 */
public class PayMentOrder extends BaseActivity {

    private TextView txtBookingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ment_order);
        initActionBar("付款订单");
        // BaseActivity leaves the back arrow hidden, so this screen shows it itself.
        imgBack.setVisibility(View.VISIBLE);
        initComponent();
        initData();
        initClickListner();
    }

    @Override
    public void initComponent() {
        txtBookingCode = (TextView) findViewById(R.id.txtBookingCode);
    }

    @Override
    public void initData() {
        // Without a "bookingcode" extra the field shows nothing.
        txtBookingCode.setText(getIntent().getStringExtra("bookingcode"));
    }

    /**
     * No listeners; the back arrow's is set by initActionBar.
     */
    @Override
    public void initClickListner() {

    }
}

/*
 * Shows a list of orders in a RecyclerView, with each row giving an order's booking code, amount
 * and agent name from the MyOrderModel at that position. Tapping the booking code starts
 * PayMentOrder and passes that code as the "bookingcode" extra. The adapter keeps a reference to
 * the list it was given and takes its row count from it. The context passed in must be a
 * BaseActivity.
 */
package com.brimelio.chinese.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimelio.chinese.Model.MyOrderModel;
import com.brimelio.chinese.PayMentOrder;
import com.brimelio.chinese.R;
import com.brimelio.chinese.Session.BaseActivity;

import java.util.ArrayList;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyViewHolder> {
    BaseActivity baseActivity;
    Context context;
    ArrayList<MyOrderModel> mMyOrderModels;

    public MyOrderAdapter(Context mContext, ArrayList<MyOrderModel> mMyOrderModels) {
        this.context = mContext;
        this.mMyOrderModels = mMyOrderModels;
        // The cast throws ClassCastException when the adapter is built from any context that is
        // not a BaseActivity.
        baseActivity = (BaseActivity) mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_myorderlist, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Each row reads the list at its bound position, so index i shows the element at list
        // index i.
        holder.txtBookingCode.setText(mMyOrderModels.get(position).getBookingcode());

        holder.txtPrice.setText(mMyOrderModels.get(position).getAmount());
        holder.txtAgentName.setText(mMyOrderModels.get(position).getAgentname());

        // A new listener replaces the old one on every bind, so a recycled row never opens the
        // order it showed before.
        holder.txtBookingCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, PayMentOrder.class);
                // The "bookingcode" key is how PayMentOrder receives the tapped order, so both
                // sides must use the same string.
                mIntent.putExtra("bookingcode", mMyOrderModels.get(position).getBookingcode());
                context.startActivity(mIntent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mMyOrderModels.size();
    }

    /**
     * The three TextViews are found once, when the row is inflated, and each bind reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtBookingCode;
        private TextView txtPrice;
        private TextView txtAgentName;


        public MyViewHolder(View itemView) {
            super(itemView);
            txtBookingCode = itemView.findViewById(R.id.txtBookingCode);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtAgentName = itemView.findViewById(R.id.txtAgentName);


        }
    }
}

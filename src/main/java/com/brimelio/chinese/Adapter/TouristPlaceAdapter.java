/*
 * Builds the rows of a RecyclerView of tourist places from the row_tourist layout. Binding leaves
 * the views as the layout inflates them. The row count is a fixed number, not the size of the list
 * the constructor gets. The context must be a BaseActivity because the constructor casts it.
 */
package com.brimelio.chinese.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimelio.chinese.Model.TouristPlaceModel;
import com.brimelio.chinese.R;
import com.brimelio.chinese.Session.BaseActivity;

import java.util.ArrayList;

public class TouristPlaceAdapter extends RecyclerView.Adapter<TouristPlaceAdapter.MyViewHolder> {
    BaseActivity baseActivity;
    Context context;
    ArrayList<TouristPlaceModel> mTouristPlaceModels;

    public TouristPlaceAdapter(Context mContext, ArrayList<TouristPlaceModel> mTouristPlaceModels) {
        this.context = mContext;
        this.mTouristPlaceModels = mTouristPlaceModels;
        // The cast throws ClassCastException unless the context is a BaseActivity.
        baseActivity = (BaseActivity) mContext;
    }

    @Override
    public TouristPlaceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tourist, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


    }

    @Override
    public int getItemCount() {
        // The RecyclerView always asks for ten rows, even for an empty list or one with any other
        // size.
        return 10;
    }

    /**
     * Caches the seven views of a row_tourist row. Each id must exist in that layout, or its field
     * is null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout LinearUser;
        private ImageView ivProfile;
        private TextView txtPlaceName;
        private TextView txtAdultPerson;
        private TextView txtChildrenPerson;
        private TextView txtBookNow;
        private TextView txtDescription;

        /**
         * The lookups run once for each inflated row, not on each bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            LinearUser = itemView.findViewById(R.id.LinearUser);
            ivProfile = itemView.findViewById(R.id.ivProfile);
            txtPlaceName = itemView.findViewById(R.id.txtPlaceName);
            txtAdultPerson = itemView.findViewById(R.id.txtAdultPerson);
            txtChildrenPerson = itemView.findViewById(R.id.txtChildrenPerson);
            txtBookNow = itemView.findViewById(R.id.txtBookNow);
            txtDescription = itemView.findViewById(R.id.txtDescription);
        }
    }
}

/*
 * Shows tourist places in a vertical RecyclerView. onCreate inflates the layout before
 * initComponent looks up the list. initComponent runs before initData because initData attaches
 * the adapter to that list. initData starts the adapter on a new empty list, and nothing here
 * fills it, so the screen opens with no rows.
 */
package com.brimelio.chinese;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brimelio.chinese.Adapter.TouristPlaceAdapter;
import com.brimelio.chinese.Model.TouristPlaceModel;
import com.brimelio.chinese.Session.BaseActivity;

import java.util.ArrayList;

public class TouristListActivity extends BaseActivity {
     private RecyclerView recycletouristPlace;
     private TouristPlaceAdapter touristPlaceAdapter;
     ArrayList<TouristPlaceModel> mTouristPlaceModels;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_tourist_list);
          initActionBar("旅游景点");
          imgBack.setVisibility(View.VISIBLE);
          initComponent();
          initData();
          initClickListner();
     }

     @Override
     public void initComponent() {
          recycletouristPlace = (RecyclerView) findViewById(R.id.recycletouristPlace);
          // A LinearLayoutManager must be set before rows can be laid out; it stacks them
          // vertically by default.
          recycletouristPlace.setLayoutManager(new LinearLayoutManager(mContext));
     }

     @Override
     public void initData() {
          mTouristPlaceModels = new ArrayList<>();
          touristPlaceAdapter = new TouristPlaceAdapter(mContext, mTouristPlaceModels);
          recycletouristPlace.setAdapter(touristPlaceAdapter);
     }

     @Override
     public void initClickListner() {

     }
}

/*
 * Shows the signed-in user's FAQ entries as a single-column list and filters them as the user
 * types. onCreate runs initComponent, initData and initClickListner in that order. The order
 * matters because getFaq's callback sets an adapter on recyclerData, and the search watcher reads
 * edtSearch; both are bound in initComponent. getFaq posts the stored username and turns each
 * returned item into a QuestionAnswer kept in mQuestionAnswers, and the watcher builds filtered
 * copies of that list. Any failure from the request clears the stored user and sends the user to
 * LoginActivity.
 */
package com.brimelio.chinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brimelio.chinese.API.GetApiResult;
import com.brimelio.chinese.Adapter.FAQAdapter;
import com.brimelio.chinese.Model.QuestionAnswer;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQActivity extends BaseActivity {

    RecyclerView recyclerData;
    FAQAdapter faqAdapter;
    /**
     * Full result list from getFaq. It is created empty in initData and appended to on each
     * successful response; the search only reads it and never changes it.
     */
    ArrayList<QuestionAnswer> mQuestionAnswers;
    private EditText edtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initActionBar("常问问题"); imgBack.setVisibility(View.VISIBLE);

        initComponent(); initData(); initClickListner();
    }

    @Override
    public void initComponent() {

        edtSearch= (EditText) findViewById(R.id.edtSearch);

        recyclerData = (RecyclerView) findViewById(R.id.recyclerData);
        recyclerData.setLayoutManager(getLayotManager());

    }

    /**
     * One span in vertical orientation gives a plain single-column list.
     */
    public GridLayoutManager getLayotManager() {
        return new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
    }

    /**
     * Creates the list before the request starts, so a search typed before the response arrives
     * filters an empty list rather than a null one.
     */
    @Override
    public void initData() { mQuestionAnswers = new ArrayList<QuestionAnswer>(); getFaq(); }

    public void getFaq() {

        HashMap<String, String> mapRequest = new HashMap<String, String>();
        mapRequest.put("username", prefrences.getUserData().getUserName());


        appDialogs.showProgressDialog();
        callAPiActivity.doPost((Activity) mContext, mapRequest, Constant.FAQLIST, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject result) throws JSONException {
                appDialogs.hideProgressDialog();
                // getJSONArray and getString throw JSONException if "faqlist", "title" or "answer"
                // is absent, which leaves later items unadded and the adapter unset.
                JSONArray data = result.getJSONArray("faqlist");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    QuestionAnswer questionAnswer = new QuestionAnswer();
                    questionAnswer.setQuestion(object.getString("title"));
                    questionAnswer.setAnswer(object.getString("answer"));
                    questionAnswer.setIsVisible("0");
                    mQuestionAnswers.add(questionAnswer);
                }

                // The adapter is built once, after the loop, over the shared list, so an empty
                // array still gives an empty list instead of no adapter.
                faqAdapter = new FAQAdapter(mContext, mQuestionAnswers);
                recyclerData.setAdapter(faqAdapter);


            }

            @Override
            public void onFailureResult(String messgae) throws JSONException {
                // Any failure message is treated as an ended session: stored user data is cleared,
                // a toast is shown, and LoginActivity is started while this screen finishes.
                appDialogs.hideProgressDialog();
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

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both branches filter the same way, and with empty text every question contains
                // the empty string, so clearing the box brings back the full list.
                if (edtSearch.getText().length() == 0) {
                    ArrayList<QuestionAnswer> msearchList = new ArrayList<>();
                    msearchList.clear();
                    for (int i = 0; i < mQuestionAnswers.size(); i++) {
                        if (mQuestionAnswers.get(i).getQuestion().toLowerCase().contains(edtSearch.getText().toString().toLowerCase())) {
                            msearchList.add(mQuestionAnswers.get(i));
                        }
                    }

                    // Each keystroke sets a fresh adapter over a new list, so mQuestionAnswers
                    // itself stays complete for the next filter.
                    faqAdapter = new FAQAdapter(mContext, msearchList);
                    recyclerData.setAdapter(faqAdapter);
                    faqAdapter.notifyDataSetChanged();
                } else {
                    ArrayList<QuestionAnswer> msearchList = new ArrayList<>();
                    msearchList.clear();

                    for (int i = 0; i < mQuestionAnswers.size(); i++) {

                        if (mQuestionAnswers.get(i).getQuestion().toLowerCase().contains(edtSearch.getText().toString().toLowerCase())) {
                            msearchList.add(mQuestionAnswers.get(i));

                        }
                    }
                    faqAdapter = new FAQAdapter(mContext, msearchList);
                    recyclerData.setAdapter(faqAdapter);
                    faqAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



    }
}

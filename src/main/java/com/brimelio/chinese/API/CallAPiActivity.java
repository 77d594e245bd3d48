/*
 * Builds a POST from the caller's fields plus the stored token, queues it on one shared OkHttp
 * client, and returns at once. doPost encodes the fields as a url-encoded form. doPostWithFiles
 * builds a multipart body that also carries files. Both go through withToken and then send, which
 * owns the enqueue and the hand-off to GetApiResult. Results arrive later on the given Activity's
 * UI thread, so callbacks may touch views directly.
 */
package com.brimelio.chinese.API;

import android.app.Activity;
import android.util.Log;

import com.brimelio.chinese.Model.User;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts to the API off the UI thread, with the stored user's token, and hands the JSON reply to
 * the callbacks on the UI thread: "status" true to onSuccesResult, false to onFailureResult with
 * its "msg", no reply to onNetworkRetry.
 */
public class CallAPiActivity {

    /**
     * Static, so every instance and every screen share one client and its connection pool and
     * threads; instances hold no other state.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Each entry of params becomes one form field. The token is put into params itself before
     * encoding, so the caller's map keeps a token key afterwards.
     */
    public void doPost(Activity activity, HashMap<String, String> params, String url, GetApiResult getApiResult) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : withToken(params).entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        send(activity, new Request.Builder().url(url).post(body.build()).build(), getApiResult);
    }

    /**
     * Sends the fields as multipart form data, each file under the same field name.
     */
    public void doPostWithFiles(Activity activity, HashMap<String, String> params, String url, ArrayList<String> filePaths, String fileField, GetApiResult getApiResult) {
        // FORM gives a multipart/form-data body, so plain fields and file parts travel in one
        // request.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : withToken(params).entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        // An empty list sends the fields alone. Each file is only read when OkHttp writes the body
        // on its own thread, so a missing file shows up as a failed call, not as an error here.
        for (String filePath : filePaths) {
            File file = new File(filePath);
            // The part's filename is the path's last segment, so /sdcard/a/b.png is sent as b.png.
            // Every file part gets the generic octet-stream type.
            body.addFormDataPart(fileField, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        send(activity, new Request.Builder().url(url).post(body.build()).build(), getApiResult);
    }

    /**
     * Reads the user from the static Prefrences that BaseActivity.onCreate sets, so a BaseActivity
     * must have been created first. Signed out, the token field is still sent, just with no
     * content; signed in, the token is never null because getUserData needs the token key.
     */
    private HashMap<String, String> withToken(HashMap<String, String> params) {
        User user = BaseActivity.prefrences.getUserData();
        params.put("token", user == null ? "" : user.getToken());
        return params;
    }

    /**
     * enqueue runs the call on OkHttp's dispatcher thread, and both callbacks post back with
     * runOnUiThread, so GetApiResult's methods run on the main thread.
     */
    private void send(final Activity activity, Request request, final GetApiResult getApiResult) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getApiResult.onNetworkRetry(e.getMessage());
                        } catch (JSONException ex) {
                            Log.e(Constant.TAG, "onNetworkRetry", ex);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the network thread, not on the UI thread; string()
                // consumes and closes it. Any HTTP status gets here, so an error status with a
                // JSON body is still parsed.
                final String reply = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A reply that is not a JSON object throws here and is only logged, so
                            // neither result callback runs.
                            JSONObject result = new JSONObject(reply);
                            // optBoolean treats a missing key as false and also accepts the text
                            // "true". For example, {"msg":"x"} goes to onFailureResult with x.
                            if (result.optBoolean("status")) {
                                getApiResult.onSuccesResult(result);
                            } else {
                                // optString gives an empty string when msg is absent, so the
                                // failure callback never receives null.
                                getApiResult.onFailureResult(result.optString("msg"));
                            }
                        } catch (JSONException | IOException e) {
                            Log.e(Constant.TAG, "reply not handled", e);
                        }
                    }
                });
            }
        });
    }
}

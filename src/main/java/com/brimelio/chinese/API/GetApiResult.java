/*
 * Callback contract for an API call: a JSON object on success, or a message on failure or retry.
 */
package com.brimelio.chinese.API;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public interface GetApiResult {
    void onSuccesResult(JSONObject result) throws JSONException, IOException;
    void onFailureResult(String message) throws JSONException;
    void onNetworkRetry(String message) throws JSONException;
}

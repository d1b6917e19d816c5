package com.bd.android.shared.cloudcom;

import android.util.Log;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.eventbus.Events;
import com.bd.android.shared.logging.FileLogging;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds an HTTP status and the raw body. Every getter parses the body again, so repeated calls
 * cost a parse each and no parsed state is cached.
 */
public class BdCloudCommResponse {

    private static final String JSON_EXCEPTION_PREFIX = "JSONException: ";
    private int mHttpResultCode;
    private String mJsonResponse;

    public static final int WRONG_CREDENTIALS_CODE = 32004;
    private static final String tag = "cloudcomm";
    private static final String JKEY_CODE = "code";
    private static final String JKEY_REASON = "reason";
    private static final String JKEY_DATA = "data";
    private static final String JKEY_MESSAGE = "message";

    public BdCloudCommResponse(int httpCode, String jsonResult) {
        this(0, httpCode, jsonResult);
    }

    /**
     * Side effect: when the body carries an "error" object with code 32004, an InvalidCredentials
     * event is posted on the default EventBus. The reason is null when there is no "data" object,
     * and empty when "data" has no "reason". The id only labels the log line.
     */
    public BdCloudCommResponse(int id, int httpCode, String jsonResult) {
        mHttpResultCode = httpCode;
        mJsonResponse = jsonResult;
        JSONObject error = getErrorResponse();
        if (error != null) {
            FileLogging.logToFile("server error for (" + id + ") with response code=" + httpCode + " and response: " + jsonResult);
            // optInt yields 0 for a missing or non-numeric code. A string-valued error therefore
            // never triggers the event.
            int errorCode = error.optInt(JKEY_CODE);
            if (errorCode == WRONG_CREDENTIALS_CODE) {
                String reason = null;
                JSONObject data = error.optJSONObject(JKEY_DATA);
                if (data != null) {
                    reason = data.optString(JKEY_REASON);
                }

                EventBus.getDefault().post(new Events.InvalidCredentials(reason));
                BDUtils.logDebugError("EVENTBUS", "BDCloudCommResponse posted an Invalid Credentials event");
            }
        }
    }

    public int getHttpResponseCode() {
        return mHttpResultCode;
    }

    /**
     * Returns null both for a null body and for a body that is not a JSON array. Callers cannot
     * tell these cases apart.
     */
    public JSONArray getJSONArrayResponse() {
        if(mJsonResponse == null) {
            return null;
        }

        try {
            return new JSONArray(mJsonResponse);
        } catch (JSONException e) {
            BDUtils.logDebugError(tag, JSON_EXCEPTION_PREFIX + Log.getStackTraceString(e));
            return null;
        }
    }

    public JSONObject getJsonRpcResponse() {
        if(mJsonResponse == null) {
            return null;
        }

        try {
            return new JSONObject(mJsonResponse);
        } catch (JSONException e) {
            BDUtils.logDebugError(tag, JSON_EXCEPTION_PREFIX +  Log.getStackTraceString(e));
            return null;
        }
    }

    /***
     * Returns the result array from the json response.
     * {
     *   "result": [
     *
     *   ]
     * }
     * @return the result list response or null
     */
    public JSONArray getResultListResponse() {
        if(mJsonResponse == null) {
            return null;
        }

        try {
            JSONObject response = new JSONObject(mJsonResponse);
            return response.optJSONArray("result");
        } catch (JSONException e) {
            BDUtils.logDebugError(tag, JSON_EXCEPTION_PREFIX + Log.getStackTraceString(e));
            return null;
        }
    }


    /***
     * Returns the first "result" json object.
     *
     * @return the result response or null
     */
    public JSONObject getResultResponse() {
        if (mJsonResponse == null) {
            return null;
        }

        try {
            JSONObject response = new JSONObject(mJsonResponse);
            return response.optJSONObject("result");
        } catch (JSONException e) {
            BDUtils.logDebugError(tag, "JSONException for json: " + mJsonResponse + " error: " + e);
            return null;
        }
    }

    /***
     * Returns the first "error" json object.
     *
     * @return the error object or null
     */
    public JSONObject getErrorResponse() {
        if(mJsonResponse == null) {
            return null;
        }
        JSONObject response = null;
        try {
            response = new JSONObject(mJsonResponse);
            if(!response.has("error")) {
                return null;
            } else {
                return response.getJSONObject("error");
            }
        } catch (JSONException e) {
            // Reached when "error" is a plain string, as in {"error":"socket timeout"}. That
            // string is rewrapped as {"error":"socket timeout"} so callers still get an object,
            // but one without "code" or "data". If the body is not JSON at all, response stays
            // null and null is returned.
            if(response != null) {
                try {
                    return new JSONObject().put("error", response.getString("error"));
                } catch(JSONException e2) {
                    BDUtils.logDebugError(tag, JSON_EXCEPTION_PREFIX +  Log.getStackTraceString(e2));
                }
            }
            BDUtils.logDebugError(tag, "JSONException for json: " + mJsonResponse + " error: " + e);
            return null;
        }
    }

    /***
     * Returns the JSON-RPC error code from the response. It is looking for code within the first
     * level of the error JSONObject and also {level}+1, if that exists.
     *
     * @return the error code, or -101 when no data exist
     */
    public int getErrorCodeFromJsonRPC() {
        // A "code" inside "data" overrides the top-level code, and 0 counts as missing. Example:
        // {"error":{"code":5,"data":{"code":0}}} gives -101, not 5.
        JSONObject errorResponse = getErrorResponse();
        if (errorResponse == null) {
            return -101;
        }
        int result =  errorResponse.optInt(JKEY_CODE);
        JSONObject data = errorResponse.optJSONObject(JKEY_DATA);
        if (data == null) {
            return ((result != 0)?result:-101);
        }
        if (data.has(JKEY_CODE)) {
            result = data.optInt(JKEY_CODE);
        }
        return ((result != 0)?result:-101);
    }

    /***
     * Returns the JSON-RPC error message from the response. It is looking for message within the first
     * level of the error JSONObject and also {level}+1, if that exists.
     *
     * error config: {"code", "message", "data":{"message"} }
     *
     * @return the error message or a placeholder text when it is missing
     */
    public String getErrorMessageFromJsonRPC() {
        JSONObject errorResponse = getErrorResponse();
        if (errorResponse == null) {
            return "error_response_null";
        }
        // Unlike the code lookup, any "data" object replaces the top-level message, even one
        // without "message". In that case the result is "msg_response_null".
        String result =  errorResponse.optString(JKEY_MESSAGE);
        JSONObject data = errorResponse.optJSONObject(JKEY_DATA);
        if (data == null) {
            return (!result.isEmpty())?result:"data+msg_response_null";
        }
        result = data.optString(JKEY_MESSAGE);
        return (!result.isEmpty())?result:"msg_response_null";
    }

    public String getPlainTextResponse() {
        return mJsonResponse;
    }
}

package com.bd.android.shared.cloudcom;

import android.content.Context;
import android.util.Log;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.NotInitializedException;
import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.cloudguardian.CircuitBreaker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC client of the cloud. initialize() must run first in each process that sends requests;
 * until then request() gives null.
 */
public class BdCloudComm {

    private static final String TAG = "BdCloudComm";
    private static String sNimbusClientId = null;
    private static boolean sInitialized = false;
    private static int sRequestId = 0;

    /**
     * Settings and circuit breaker are set up on the first call only; every call keeps the
     * latest client id.
     */
    public static synchronized void initialize(Context context, String nimbusClientId) {
        sNimbusClientId = nimbusClientId;
        if (sInitialized) {
            return;
        }
        BdCloudCommSettings.initialize(context.getApplicationContext());
        CircuitBreaker.init();
        sInitialized = true;
    }

    public static String getNimbusClientId() {
        return sNimbusClientId;
    }

    public static void report(Throwable throwable) {
        BDUtils.reportToFirebase(null, throwable);
    }

    public static void reporterLog(String message) {
        BDUtils.logToFirebase(null, message);
    }

    /**
     * Sends {"method", "params" (with "connect_source"), "id", "jsonrpc"} to service on each server
     * in turn. Null when not initialized or the body can't be built.
     */
    public BdCloudCommResponse request(String service, String method, JSONObject params, JSONObject connectSource) {
        BdCloudCommSettings settings = BdCloudCommSettings.getInstance();
        if (settings == null) {
            report(new NotInitializedException("BdCloudComm.initialize was not called"));
            return null;
        }
        JSONObject body = new JSONObject();
        try {
            // "method" goes first: the wrapper keys the circuit breaker on the first one
            body.put("method", method);
            JSONObject p = params == null ? new JSONObject() : new JSONObject(params.toString());
            if (connectSource != null) {
                p.put("connect_source", connectSource);
            }
            body.put("params", p);
            body.put("id", nextId());
            body.put("jsonrpc", "2.0");
        } catch (JSONException e) {
            report(e);
            return null;
        }
        BdCloudCommWrapper wrapper = new BdCloudCommWrapper();
        wrapper.setServers(getServers(settings));
        return wrapper.request(service, body.toString());
    }

    /**
     * POSTs the file's bytes to uri (an upload address the cloud handed out) and returns the
     * reply; -110 when the transfer fails.
     */
    public BdCloudCommResponse requestToNonDefaultUrl(String uri, File file) {
        try {
            Request request = new Request.Builder().url(uri)
                    .post(RequestBody.create(file, MediaType.get("application/octet-stream")))
                    .build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                return new BdCloudCommResponse(response.code(), body == null ? "" : body.string());
            }
        } catch (IOException | IllegalArgumentException e) {
            BDUtils.logDebugError(TAG, Log.getStackTraceString(e));
            return new BdCloudCommResponse(-110, "{\"error\":\"upload failed\"}");
        }
    }

    private static synchronized int nextId() {
        return ++sRequestId;
    }

    /** The dispatched list, else the app's list (SharedUtils.setNimbusURLs), else NIMBUS_TARGET. */
    private static List<String> getServers(BdCloudCommSettings settings) {
        List<String> servers = settings.getDispatchList();
        if (servers == null || servers.isEmpty()) {
            servers = new ArrayList<>(Arrays.asList(SharedUtils.getNimbusURLs()));
        }
        if (servers.isEmpty()) {
            servers.add(settings.getDefaultServer());
        }
        return servers;
    }
}

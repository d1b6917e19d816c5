/*
 * Sends HTTPS POST requests to cloud services, trying each configured server in turn until one
 * answers with a success HTTP code. For each server, `ask` first checks connectivity and then asks
 * the `CircuitBreaker`, keyed by service and by the JSON-RPC "method" taken from the payload. The
 * breaker may replay a stored last response instead of making a call. Otherwise `ask` opens a
 * connection, sets identity headers, writes the payload and reads the body, optionally retrying.
 * Outcomes are reported back to the breaker as success or error events. Every result, including
 * local failures with negative codes, comes back as a `BdCloudCommResponse`, with an "error"
 * member on failure. A separate OkHttp path sends an empty-body POST with caller-given headers.
 */
package com.bd.android.shared.cloudcom;

import android.text.TextUtils;
import android.util.Log;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.cloudguardian.CircuitBreaker;
import com.bd.android.shared.cloudguardian.IsServiceAliveResponse;
import com.bd.android.shared.logging.FileLogging;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

class BdCloudCommWrapper {
    private static final String TAG = "BdCloudCommWrapper";
    /**
     * Static, so ids increase across all wrapper instances; they only tag log lines for one
     * request.
     */
    private static int reqIndex = 0;
    static final int MAX_RETRIES = 3;
    static final int DEFAULT_MAX_RETRIES = 0;
    /**
     * Timeout in milliseconds, applied to both connect and read on every attempt.
     */
    private int timeout = 30000;
    private boolean mUseRetries = false;
    private String mClientID = BdCloudComm.getNimbusClientId();
    /**
     * Both values are read when the wrapper is constructed, so `BdCloudCommSettings` must already
     * be initialized; `getInstance()` would otherwise be null here.
     */
    private String mNimbusUUID = BdCloudCommSettings.getInstance().getNimbusUUID();
    private static final int BUFF_SIZE = 4096;
    private static final int MAX_ERR_BUFF_READ = 1024;
    private static final String DISPATCH = "DISPATCH";

    private CopyOnWriteArrayList<String> mServers;

    /**
     * Replaces the server list in place; `setServers` must have been called before `request`,
     * since the loop there iterates `mServers` directly.
     */
    void setServers(List<String> servers) {
        if (mServers == null) {
            mServers = new CopyOnWriteArrayList<>();
        } else {
            mServers.clear();
        }
        mServers.addAll(servers);
    }

    void setUseRetries(boolean state) {
        mUseRetries = state;
    }

    /**
     * Returns the first server's response with a success code, or else the last server's failing
     * response; the result is null only when the server list is empty, because `ask` always builds
     * a response.
     */
    BdCloudCommResponse request(String service, String payload, String mime) {
        int reqId = reqIndex++;

        BdCloudCommResponse res = null;
        BDUtils.logDebugDebug(DISPATCH, "Request in BdCloudCommWrapper...");

        BDUtils.logDebugDebug(DISPATCH, " Dispatched request, mServers = " + mServers);
        for (String s : mServers) {
            BDUtils.logDebugDebug(DISPATCH, " Making request on " + s + " ...");
            res = ask(reqId, s, service, payload, mime);
            // Local failure codes such as -102 or -103 are not successes, so they also move the
            // loop on to the next server.
            if (SharedUtils.isHttpCodeSuccess(res.getHttpResponseCode())) {
                break;
            }
        }
        if (res == null) {
            BdCloudComm.report(new NullPointerException("Service : " + service + ", request response is null"));
        }
        return res;
    }

    BdCloudCommResponse request(String service, String payload) {
        return request(service, payload, "application/json");
    }

    void setCommTimeout(long timeValue) {
        // The long is narrowed to an int by the cast.
        timeout = (int) timeValue;
    }

    private BdCloudCommResponse ask(int id, String server, String service, String params, String mime) {

        if (!BDUtils.isInternetOn(BdCloudCommSettings.getInstance().getContext())) {
            FileLogging.logToFile("No internet connection in 'ask' method to: "+ server + "/" + service);
            BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, "No internet connection in 'ask' method. Service: "+service+". Payload: "+ params +". Server: "+server);
            // Reported with -102, the same code used for an unresolved host, and nothing is sent
            // to the circuit breaker.
            return new BdCloudCommResponse(-102, "{\"error\":\"No internet connection\"}");
        }

        BdCloudCommResponse response = null;
        // The method name is part of the circuit-breaker key, so different RPC methods on one
        // service are tracked separately.
        String method = getMethodFrom(params);
        if (service != null) {
            IsServiceAliveResponse isAliveResp = CircuitBreaker.getInstance().isServiceAlive(service, method);
            // When the breaker says the service is not alive but holds no complete last response,
            // control falls through and the request is made anyway.
            if (!isAliveResp.isServiceAlive()) {
                Pair<Integer, String> lastResponse = isAliveResp.getLastResponse();
                if (lastResponse != null && lastResponse.getSecond() != null && lastResponse.getFirst() != null) {
                    String msg = "answer for (" + id + "); "  + "--blocked by cloud guardian with last response--" + " :" +  lastResponse.getSecond();
                    FileLogging.logToFile(msg);
                    BdCloudCommLogger.logToFileInPrivateZone(Log.DEBUG, TAG, msg);
                    return new BdCloudCommResponse(lastResponse.getFirst(), lastResponse.getSecond());
                }
            }
        }

        String urlStr = CloudCommUtils.createServiceURL(server, service);
        StringBuilder logBuffer = new StringBuilder();
        logBuffer.append("making ");
        logBuffer.append("POST request");
        logBuffer.append(" (");
        logBuffer.append(id);
        logBuffer.append(")");
        logBuffer.append(" to: ");
        logBuffer.append(urlStr);
        FileLogging.logToFile(logBuffer.toString());
        logBuffer.append(" \n with payload: ");
        // Payloads over 4096 characters are logged as only their first 1000 characters plus "...".
        if (params.length() > 4096) {
            logBuffer.append(params.substring(0, 1000));
            logBuffer.append("...");
        } else {
            logBuffer.append(params);
        }
        BdCloudCommLogger.logToFileInPrivateZone(Log.DEBUG, TAG, logBuffer.toString());

        // With retries the loop runs four times (repeats 3, 2, 1, 0 pass the check before
        // decrementing), otherwise once. The attempt numbers are 1 to 4, e.g. first pass 3 - 2 =
        // 1, last pass 3 - (-1) = 4.
        int repeats = mUseRetries ? MAX_RETRIES : 0;
        // Stays -1 if every attempt fails before any code is set, e.g. when no connection object
        // could be created.
        int errorCode = -1;
        String errorMessage = "";

        while (repeats-- >= 0) {
            int attempt = (mUseRetries? MAX_RETRIES : 0) - repeats;
            BdCloudCommLogger.logToFileInPrivateZone(Log.DEBUG, TAG, "attempt #" + attempt + " for query(" + id + ")");
            HttpsURLConnection conn = getConnection(urlStr);
            // Retries without changing `errorCode`, so the previous attempt's code, or -1, is
            // kept.
            if (conn == null) {
                errorMessage = "UNKNOWN error while getting HTTP url connection";
                continue;
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            if (mClientID != null) {
                conn.setRequestProperty("X-Nimbus-ClientId", mClientID);
            }
            if(mNimbusUUID != null) {
                conn.setRequestProperty("X-Nimbus-UUID", mNimbusUUID);
            }
            conn.setRequestProperty("Content-type", mime);

            String userAgent = CloudCommUtils.buildUserAgentHeader(BdCloudCommSettings.getInstance().getContext());
            if(userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            // debug modes for request
            if(BDUtils.isVerboseLoggingEnabled()) {
                BDUtils.logDebugDebug(TAG,"===========Request Headers============");
                Map<String, List<String>> header = conn.getRequestProperties();
                for (String k: header.keySet()) {
                    List<String> values = header.get(k);
                    BDUtils.logDebugDebug(TAG,k + " : " + TextUtils.join(",", values));
                }
                BDUtils.logDebugDebug(TAG,"======================================");
            }

            // `getOutputStream` performs the connect, so network failures appear here and are
            // mapped to negative codes. The specific exceptions must be caught before
            // `IOException`, which they extend.
            try {
                OutputStream ostream = conn.getOutputStream();
                // `getBytes()` encodes with the platform default charset.
                ostream.write(params.getBytes());
                ostream.close();
            } catch (SSLHandshakeException e) {
                BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, e.toString());
                errorCode = -105;
                errorMessage = "ssl handshake exception";
                continue;
            }
            catch (SocketTimeoutException ste) {
                BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, ste.toString());
                errorCode = -103;
                errorMessage = "socket timeout";
                continue;
            }
            catch (CancellationException ce) {
                BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, ce.toString());
                errorCode = -111;
                errorMessage = "cancellation exception";
                continue;
            }
            catch (UnknownHostException e) {
                BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, e.toString());
                errorCode = -102;
                errorMessage = "unable to resolve host";
                continue;
            }
            catch (ConnectTimeoutException ce) {
                BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, ce.toString());
                errorCode = -104;
                errorMessage = "connection timeout";
                continue;
            }
            catch (IOException e) {
                BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, e.toString());
                errorCode = -110;
                errorMessage = "IO exception when writing to server";
                continue;
            }
            catch (Exception e) {
                BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, e.toString());
                errorCode = -101;
                errorMessage = "unknown exception when writing to server";
                continue;
            }
            try {
                // From here on `errorCode` is the real HTTP status; if reading it fails, the code
                // from the previous attempt is kept.
                errorCode = conn.getResponseCode();
            } catch (IOException e) {
                BDUtils.logDebugError(TAG, Log.getStackTraceString(e));
                errorMessage = "IO exception when getting HTTP response code";
                continue;
            }
            byte[] buffer = new byte[BUFF_SIZE];
            InputStream istream = null;
            // A success status ends all retries: the full body is read, wrapped and returned, even
            // if the JSON inside holds an "error" member.
            if (SharedUtils.isHttpCodeSuccess(errorCode)) {
                try {
                    istream = new BufferedInputStream(conn.getInputStream());
                } catch (IOException e) {
                    BDUtils.logDebugError(TAG, Log.getStackTraceString(e));
                    errorMessage = "IO exception when getting URL input stream";
                    continue;
                }
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try {
                    while (true) {
                        int res = istream.read(buffer, 0, BUFF_SIZE);
                        if (res == -1) {
                            break;
                        }
                        os.write(buffer, 0, res);
                    }
                    istream.close();
                    os.close();
                    conn.disconnect();
                    String answer = new String(os.toByteArray(), "UTF-8");
                    StringBuilder sb = new StringBuilder();
                    sb.append("server answer for (");
                    sb.append(id);
                    sb.append("): ");
                    sb.append(answer);
                    BdCloudCommLogger.logToFileInPrivateZone(Log.DEBUG, TAG, sb.toString());
                    response = new BdCloudCommResponse(errorCode, answer);
                    if (service != null) {
                        // The breaker result depends on the JSON body, not the HTTP code. A 200
                        // response carrying an "error" object counts as an error event, passing
                        // the JSON-RPC code, which is -101 when none is present.
                        if (response.getErrorResponse() == null) {
                            CircuitBreaker.getInstance().addSuccessEvent(service, method, DateTime.now().getMillis());
                        } else {
                            CircuitBreaker.getInstance().addErrorEvent(service, method, DateTime.now().getMillis(), answer, response.getErrorCodeFromJsonRPC(), null);
                        }
                    }
                    return response;
                } catch (IOException e) {
                    errorMessage = "IO exception while reading server response";
                    continue;
                }
            } else {
                // Any non-success HTTP status reads a bounded part of the error body as the
                // message, then falls through to the next attempt.
                try {
                    istream = new BufferedInputStream(conn.getErrorStream());
                    int len = 0;
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    while (true) {
                        int res = istream.read(buffer, 0, BUFF_SIZE);
                        // The size limit is checked before each read, so up to one extra chunk can
                        // be taken. For example, a first read of 4096 bytes makes `len` 4096 ≥
                        // 1024, which stops the loop only after that chunk is kept.
                        if (res == -1 || len >= MAX_ERR_BUFF_READ) {
                            break;
                        }
                        len += res;
                        os.write(buffer, 0, res);
                    }
                    istream.close();
                    os.close();
                    errorMessage = new String(os.toByteArray(), "UTF-8").trim();
                } catch (IOException e) {
                    errorMessage = "error while reading http status line";
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("server error for (");
            sb.append(id);
            sb.append("): ");
            sb.append(errorMessage);
            FileLogging.logToFile(sb.toString());
        }
        // After all attempts, only the last attempt's message and code are reported, wrapped as
        // {"error": message}.
        JSONObject error = new JSONObject();
        try {
            error.put("error", errorMessage);
        } catch (JSONException e) { }

        // Unresolved host (-102) is not counted against the breaker, but a half-open probe slot is freed.
        if (service != null && errorCode != -102) {
            CircuitBreaker.getInstance().addErrorEvent(service, method, DateTime.now().getMillis(), errorMessage, null, errorCode);
        } else if (service != null) {
            CircuitBreaker.getInstance().releaseProbe(service, method);
        }
        // Because "error" holds a string, `BdCloudCommResponse.getErrorResponse` falls back to
        // wrapping it, so callers still get a non-null error object.
        return new BdCloudCommResponse(errorCode, error.toString());
    }

    /**
     * Returns null when the URL is malformed or cannot be opened; no network traffic happens until
     * the stream is requested.
     */
    private HttpsURLConnection getConnection(String urlStr) {
        URL url;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            BDUtils.logDebugError(TAG, Log.getStackTraceString(e));
            return null;
        }
        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) url.openConnection();
        } catch (IOException e) {
            BDUtils.logDebugError(TAG, Log.getStackTraceString(e));
            return null;
        }
        return conn;
    }

    /**
     * Takes the first "method" value from the payload text, e.g. {"method":"get_info","params":{}}
     * gives "get_info". It returns "" for an empty payload or no match; a regex is used, so the
     * payload need not be valid JSON.
     */
    private String getMethodFrom(String payload) {
        if (TextUtils.isEmpty(payload))
            return "";
        Pattern pattern = Pattern.compile("\"method\"\\s*:\\s*\"([a-zA-Z0-9-_]*)\".*");
        Matcher matcher = pattern.matcher(payload);
        // This pattern has exactly one group, so `groupCount() > 0` holds whenever `find`
        // succeeds.
        if (matcher.find() && matcher.groupCount() > 0)
            return matcher.group(1);

        return "";
    }

    /**
     * Skips the connectivity check, the circuit breaker and retries. It builds a new
     * `OkHttpClient` per call and drops headers with null values.
     */
    public BdCloudCommResponse sendPlainHttpPostRequest(String uri, Map<String, String> headers) {


        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(new byte[0]);

        Headers.Builder builder = new Headers.Builder();
        for (String key : headers.keySet()){
            String value = headers.get(key);
            if (value != null) {
                builder.add(key, value);
            }
        }

        Request request = new Request.Builder()
                .url(uri)
                .post(body)
                .headers(builder.build())
                .build();

        Call call =  client.newCall(request);
        BDUtils.logDebugDebug(TAG, "Making post request to " + uri + "with headers " + builder.build());

        // If `execute` or reading the body throws, the response carries -109 and an empty body,
        // which `BdCloudCommResponse` parses as no error object.
        int code = -109;
        String content = "";
        try {
            Response response = call.execute();
            code = response.code();
            content = response.body().string();

        } catch (IOException e) {
            BDUtils.logDebugError(TAG, Log.getStackTraceString(e));
        }
        return new BdCloudCommResponse(code, content);
    }
}

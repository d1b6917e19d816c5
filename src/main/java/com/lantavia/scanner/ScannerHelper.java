/*
 * Decides which of two scanner engines to use and keeps scan-health state in one private
 * preferences file. queryScannerToUseSync sends device and app details to the cloud as a control
 * query. Any scanner the reply forces is stored, and getScannerToUse reads it later, falling back
 * to DEFAULT_SCANNER. The fallback methods send a report to the same cloud service, with an
 * optional description and exception chain. persistScanStarted and persistScanStopped raise and
 * lower a counter under one shared lock, so a nonzero count means scans that started without a
 * matching stop. persistScanStarted also records the core version that fallback reports reuse.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.crash.ICrashReporter;
import com.lantavia.antimalware.falx.BDAVSDK;
import com.lantavia.antimalware.falx.cloudcom.FalxCloudComm;
import com.lantavia.antimalware.falx.cloudcom.NimbusBinaryRequest;
import com.lantavia.antimalware.falx.cloudcom.NimbusBinaryResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import org.joda.time.DateTimeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerHelper {

    /**
     * These are the values stored under KEY_SCANNER_TYPE and compared with the cloud's "f" field;
     * USE_SCANNER_UNDECIDED (-1) means the cloud made no choice.
     */
    public static final int USE_FALX_SCANNER = 1;
    public static final int USE_LEGACY_SCANNER = 0;
    public static final int DEFAULT_SCANNER = USE_FALX_SCANNER;
    public final static int USE_SCANNER_UNDECIDED = -1;
    /**
     * Every key below lives in this one private preferences file.
     */
    public final static String SCANNER_PREF_FILE = "scanner_to_use.xml";
    public final static String KEY_SCANNER_TYPE = "key_scanner";
    public final static String KEY_SCAN_COUNTER = "key_scan_counter";
    public final static String KEY_BDCORE_VERISON = "key_bdcore_version";

    private static final String TAG = ScannerHelper.class.getSimpleName();
    private static final boolean DEBUG = false;
    public static final String SCANNER_LEGACY = "legacy";
    public static final String SCANNER_FALX = "falx";


    /**
     * Source retention makes this a lint-only check on int arguments and return values; it adds
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DEFAULT_SCANNER, USE_FALX_SCANNER, USE_LEGACY_SCANNER, USE_SCANNER_UNDECIDED})
    public @interface ScannerToUse {
    }

    /**
     * Guards the read-modify-write of the scan counter: getInt followed by putInt is not atomic,
     * so two concurrent starts could otherwise both read 3 and both write 4.
     */
    private static final Object scanCounterMutex = new Object();

    /**
     * must be called on a background thread, it will perform network queries
     *
     * @param ctx context
     */
    public static void queryScannerToUseSync(@NonNull final Context ctx, @NonNull ICrashReporter crashReporter) {
        // If any put throws, the error is logged and reported and the method returns before any
        // network call.
        JSONObject query = new JSONObject();
        String deviceID = BDUtils.getDeviceIDmd5(ctx, true);
        try {
            // The device id is optional; when it is null the "d" key is simply absent from the
            // query.
            if (deviceID != null)
                query.put("d", deviceID.toLowerCase(Locale.ENGLISH));

            query.put("a", getCPUABI());
            query.put("v", BDUtils.getRunningAppVersionCode(ctx));
            query.put("p", ctx.getPackageName());
            BDUtils.logDebugInfo(TAG, "queryScannerToUseSync: getFalxVersion=" + BDAVSDK.getVersion());
            query.put("fv", BDAVSDK.getVersion());
            query.put("dm", android.os.Build.MODEL);
        } catch (JSONException e) {
            BDUtils.logDebugError(TAG, Log.getStackTraceString(e));
            BDUtils.reportToFirebase(crashReporter, e);
            return;
        }

        BDUtils.logDebugInfo("Nimbus", "queryScannerToUseSync : " + query.toString());


        // Blocking call with a single control request in a one-element array; this is why the
        // method must run off the main thread.
        final NimbusBinaryResponse casRes = FalxCloudComm.queryCloud(
                ctx,
                new byte[][]{NimbusBinaryRequest.createControlRequest(query.toString().getBytes())},
                FalxCloudComm.getNimbusService().getBytes(),
                FalxCloudComm.getNimbusHost(ctx)
        );

        JSONObject cmd = null;
        // Only status 200 is decoded, and only the first response slot is read, matching the one
        // request sent; any other status leaves cmd null and the stored choice unchanged.
        if (casRes.statusCode == 200) {
            cmd = NimbusBinaryResponse.decodeCRTLResponse(casRes.responses[0]);
        } else {
            BDUtils.reportToFirebase(crashReporter, new RuntimeException("error on cloud query, not taking any decision, error=" + casRes.statusCode));
        }

        if (cmd != null) {
            // A missing "f" yields -1 and nothing is written; {"f":0} stores legacy and {"f":1}
            // stores falx, and only then is the query timestamp refreshed.
            int forceScanner = cmd.optInt("f", USE_SCANNER_UNDECIDED);
            if (forceScanner != USE_SCANNER_UNDECIDED) {
                BDUtils.logDebugInfo("INS", "cloud says to use scanner: " + ((forceScanner == USE_LEGACY_SCANNER) ? SCANNER_LEGACY : SCANNER_FALX));
                SharedPreferences sharedPreferences = ctx.getSharedPreferences(SCANNER_PREF_FILE, Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt(KEY_SCANNER_TYPE, forceScanner).apply();
                //store last query timestamp
                SettingsManager.getInstance(ctx).setLastQueryScannerToUseTimestamp(DateTimeUtils.currentTimeMillis());
            }
            // The decoded command goes to the SDK even when it carried no scanner decision.
            BDAVSDK.handleCtrl(ctx, cmd, crashReporter);
        } else {
            BDUtils.logDebugInfo("INS", "error on cloud query, not taking any decision.");
        }
    }


    /**
     * Fire-and-forget on a new thread per call; no core version is passed, so reportFallbackSync
     * uses the last persisted one.
     */
    public static void reportFallback(@NonNull final Context ctx, @NonNull final Throwable e, @NonNull String desc, @NonNull ICrashReporter crashReporter) {
        new Thread(() -> reportFallbackSync(ctx, null, e, desc, crashReporter)).start();
    }

    /**
     * reports a fallback to the cloud on a background thread
     *
     * @param ctx context
     */
    public static void reportFallbackAsync(@NonNull final Context ctx, @NonNull ICrashReporter crashReporter) {
        // Same as reportFallback but with no exception or description, so the report has no "ex"
        // key and no "m" key.
        new Thread(() -> reportFallbackSync(ctx, null, null, null, crashReporter)).start();
    }

    @Nullable
    private static JSONObject jsonifyException(@Nullable Throwable e) throws JSONException {
        if (e == null)
            return null; // base case

        final JSONObject jsonBody = new JSONObject();
        jsonBody.put("n", e.getClass().getName());
        jsonBody.put("m", e.getMessage());

        StackTraceElement stackTraceElements[] = e.getStackTrace();
        if (stackTraceElements != null) {
            JSONArray stackTrace = new JSONArray();
            for (StackTraceElement element : stackTraceElements)
                stackTrace.put(element.toString());
            jsonBody.put("s", stackTrace);
        }

        final JSONObject cause = jsonifyException(e.getCause());
        if (cause != null)
            jsonBody.put("c", cause);

        return jsonBody;
    }

    @NonNull
    private static JSONArray getCPUABI() {
        final JSONArray abi = new JSONArray();
        for (String s : Build.SUPPORTED_ABIS) {
            abi.put(s);
        }
        return abi;
    }

    /**
     * Reports a scanner fallback to the cloud.
     *
     * @param ctx context
     */
    public static void reportFallbackSync(@NonNull final Context ctx, @Nullable String BDCoreVersion, @Nullable final Throwable e, @Nullable String desc, @NonNull ICrashReporter crashReporter) {
        BDUtils.logDebugDebug("fallback", "reporting fallback");

        JSONObject query = new JSONObject();
        try {

            // The version is resolved as the argument if non-empty, else the one saved by
            // persistScanStarted, else a fixed placeholder, so "v" is never null.
            if (BDCoreVersion == null || BDCoreVersion.isEmpty()) //try an automatic recovery - try load from preferences the last bdcore version used
                BDCoreVersion = ScannerHelper.getLastBDCoreVersionUsed(ctx);
            if (BDCoreVersion == null)
                BDCoreVersion = "unknown bdcore version";

            final JSONObject exception = jsonifyException(e);
            final JSONArray cpuABI = getCPUABI();

            // "av" joins package name and version code with an underscore; putOpt skips "m" when
            // desc is null; "t" is wall-clock milliseconds.
            query.put("av", ctx.getApplicationContext().getPackageName() + "_" + BDUtils.getRunningAppVersionCode(ctx));
            query.putOpt("m", desc);
            query.put("t", System.currentTimeMillis());
            query.put("v", BDCoreVersion); // BDCore version
            String deviceID = BDUtils.getDeviceIDmd5(ctx, true);
            if (deviceID != null)
                query.put("d", deviceID.toLowerCase(Locale.ENGLISH));

            query.put("a", cpuABI);
            BDUtils.logDebugInfo(TAG, "reportFallbackSync: getFalxVersion=" + BDAVSDK.getVersion());
            query.put("fv", BDAVSDK.getVersion());
            query.put("dm", android.os.Build.MODEL);
            query.put("os", Build.VERSION.SDK_INT);
            if (exception != null)
                query.put("ex", exception);

        } catch (JSONException je) {
            BDUtils.logDebugError(TAG, Log.getStackTraceString(je));
            BDUtils.reportToFirebase(crashReporter, je);
            return;
        }

        // Same service and host as the control query, but sent as a fallback request.
        final NimbusBinaryResponse casRes = FalxCloudComm.queryCloud(
                ctx,
                new byte[][]{NimbusBinaryRequest.createFallbackRequest(query.toString().getBytes())},
                FalxCloudComm.getNimbusService().getBytes(),
                FalxCloudComm.getNimbusHost(ctx)
        );
        // The decoded body is discarded; success means status 200 only, and any other status is
        // reported with its error text.
        if (casRes.statusCode == 200) {
            NimbusBinaryResponse.decodeCRTLResponse(casRes.responses[0]);
        } else {
            BDUtils.reportToFirebase(crashReporter, new RuntimeException("reportFallbackSync cloud said ERROR(" + casRes.statusCode + "): " + casRes.error));
            BDUtils.logDebugDebug("fallback", "cloud said ERROR(" + casRes.statusCode + "): " + casRes.error);
        }
    }

    /**
     * @param ctx context
     * @return the scanner to use, call this after {@link #queryScannerToUseSync(Context, ICrashReporter)}
     */
    @ScannerToUse
    public static int getScannerToUse(@NonNull final Context ctx) {
        // Returns DEFAULT_SCANNER (falx) until a value has been stored, either by the cloud query
        // or by saveScannerToUse.
        SharedPreferences settings = ctx.getSharedPreferences(ScannerHelper.SCANNER_PREF_FILE, Context.MODE_PRIVATE);
        return settings.getInt(KEY_SCANNER_TYPE, DEFAULT_SCANNER);
    }

    /**
     * Overwrites any cloud-stored choice; apply() persists asynchronously.
     */
    public static void saveScannerToUse(@NonNull final Context ctx, @ScannerToUse int scanner) {
        final SharedPreferences sharedPreferences = ctx.getSharedPreferences(SCANNER_PREF_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(KEY_SCANNER_TYPE, scanner).apply();
    }

    /**
     * Each start adds one, so start then stop returns to 0, while a start with no stop leaves 1
     * counted as incomplete. The version is written only when non-empty, so the previous one
     * survives a null.
     */
    public static void persistScanStarted(@NonNull Context ctx, @Nullable String BDCoreVersion) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SCANNER_PREF_FILE, Context.MODE_PRIVATE);
        synchronized (scanCounterMutex) {
            int scanCounter = sharedPreferences.getInt(KEY_SCAN_COUNTER, 0);
            scanCounter++;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(KEY_SCAN_COUNTER, scanCounter);
            if (BDCoreVersion != null && !BDCoreVersion.isEmpty()) {
                editor.putString(KEY_BDCORE_VERISON, BDCoreVersion);
            }
            editor.apply();
        }
    }

    public static void persistScanStopped(@NonNull Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SCANNER_PREF_FILE, Context.MODE_PRIVATE);
        synchronized (scanCounterMutex) {
            int scanCounter = sharedPreferences.getInt(KEY_SCAN_COUNTER, 0);
            // The decrement is not clamped, so a stop after resetIncompleteScans takes the counter
            // from 0 to -1.
            scanCounter--;
            sharedPreferences.edit().putInt(KEY_SCAN_COUNTER, scanCounter).apply();
        }
    }

    /**
     * @param ctx context
     * @return the number of incomplete/failed scans since last reset of the counter.
     */
    public static int getIncompleteScans(@NonNull Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SCANNER_PREF_FILE, Context.MODE_PRIVATE);
        synchronized (scanCounterMutex) {
            // Taken under the same lock so the read never lands between another thread's read and
            // write.
            return sharedPreferences.getInt(KEY_SCAN_COUNTER, 0);
        }
    }

    public static void resetIncompleteScans(@NonNull Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SCANNER_PREF_FILE, Context.MODE_PRIVATE);
        synchronized (scanCounterMutex) {
            // Scans started before the reset will still decrement when they stop.
            sharedPreferences.edit().putInt(KEY_SCAN_COUNTER, 0).apply();
        }
    }

    @Nullable
    private static String getLastBDCoreVersionUsed(@NonNull Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SCANNER_PREF_FILE, Context.MODE_PRIVATE);
        synchronized (scanCounterMutex) {
            // Null when no scan has ever recorded a version.
            return sharedPreferences.getString(KEY_BDCORE_VERISON, null);
        }
    }
}

/*
 * Static helpers for an Android shared library. Process-wide settings (service host list, EULA
 * requirement, optional test override, crash reporter) live in static fields, while lasting state
 * (EULA acceptance, device name, saved app version code, application PIN and its sync flag) is
 * handed to SettingsManager. Version tracking works in pairs: saveRunningAppVersion stores the
 * running version code, and getAppVersionStatus later compares against it. For the PIN,
 * setApplicationPIN stores it and clears the sync flag. sendAppPasswordAsync then pushes it to the
 * settings service, setting the flag on a 2xx reply or scheduling a delayed retry otherwise, and
 * performActionsAfterLogout clears both the PIN and any pending retry. The remaining methods wrap
 * package manager, connectivity, toast and debug-file logging calls.
 */
package com.bd.android.shared;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bd.android.shared.crash.ICrashReporter;
import com.bd.android.shared.scheduler.BDTaskScheduler;
import com.bd.android.shared.toast.BDToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class SharedUtils {

    private static final String TAG = "SharedUtils";

    /**
     * Returned by sendAppPassword when SettingsManager has no instance or the JSON payload cannot
     * be built; being negative, isHttpCodeSuccess always rejects it.
     */
    private static final int UNKNOWN_ERROR = -4400;

    /**
     * Service path used for both the immediate PIN upload and its delayed retry, so the two
     * requests target the same endpoint.
     */
    public static final String SETTINGS_SERVICE = "connect/settings";

    /**
     * Stays null until setNimbusURLs is called; while null, getNimbusURLs answers with the
     * one-element default array, and passing null to the setter brings the default back.
     */
    private static String[] sNIMBUS_URLS = null;

    private static final String[] sNIMBUS_URLS_DEFAULT = {"service.example"};

    public static synchronized void setNimbusURLs(String[] urls) {
        sNIMBUS_URLS = urls;
    }

    /**
     * Hands out the stored array itself, so a caller that edits an element changes what later
     * callers see.
     */
    public static String[] getNimbusURLs() {
        if (sNIMBUS_URLS == null) {
            return sNIMBUS_URLS_DEFAULT;
        } else {
            return sNIMBUS_URLS;
        }
    }

    // whether EULA acceptance is required
    private static boolean mUseEula = false;

    public static void setUseEula(boolean useEula) {
        mUseEula = useEula;
    }

    /**
     * When no EULA is required the answer is true whatever is stored; only when mUseEula is set is
     * the flag kept by SettingsManager consulted.
     */
    public static boolean getEulaAccepted() {
        return (!mUseEula || SettingsManager.getEulaAccepted());
    }

    public static synchronized void setEulaAccepted(boolean accepted) {
        SettingsManager.setEulaAccepted(accepted);
    }

    public static synchronized void setDeviceName(String name) {
        SettingsManager.getInstance().setDeviceName(name);
    }

    public static synchronized String getDeviceName() {
        return SettingsManager.getInstance().getDeviceName();
    }

    /**
     * A new formatter is built per call because SimpleDateFormat keeps mutable state and is not
     * thread-safe; the fixed English locale keeps the month/day/year, 24-hour output independent
     * of the device language.
     */
    public static String getTimestamp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss", Locale.ENGLISH);
        return df.format(c.getTime());
    }

    /**
     * The empty check also catches null before it reaches the matcher, so null and "" both give
     * false instead of throwing.
     */
    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * TimeUnit turns the two spans into 86400 and 3600 seconds, passed to the scheduler in that
     * order together with id 0 and the two flags.
     */
    static void setRepeatingAlarm(Context ctx, String action) {
        BDTaskScheduler
                .getInstance(ctx)
                .schedulePeriodicTask(0, action, null,
                        TimeUnit.DAYS.toSeconds(1), TimeUnit.HOURS.toSeconds(1), true, false);
    }

    /**
     * Writes a debug entry to a file on external storage only while verbose logging is on and
     * within one hour (3,600,000 ms) of the first recorded call. For example, with a start time T,
     * a call at T+59 min is written and one at T+61 min is dropped. Synchronized so concurrent
     * callers cannot interleave their entries in the file.
     */
    static synchronized void logToFileInDebug(String strToLog) {
        boolean firstLog = false;
        FileWriter writer = null;

        // A stored start time of 0 marks the very first call. It is recorded even when verbose
        // logging is off, so the one-hour window starts at the first call, not the first write.
        if (SettingsManager.getStartLoggingTimestamp() == 0) {
            firstLog = true;
        }

        if (firstLog) {
            SettingsManager.setStartLoggingTimestamp(DateTimeUtils.currentTimeMillis());
        }

        if (BDUtils.isVerboseLoggingEnabled() && ((DateTimeUtils.currentTimeMillis() - SettingsManager.getStartLoggingTimestamp()) <= 60 * 60 * 1000)) {
            String state = Environment.getExternalStorageState();

            boolean mExternalStorageAvailable = false;
            boolean mExternalStorageWriteable = false;
            // Only a fully mounted volume counts as writable; the read-only case marks storage
            // available but not writable, so the write block below is skipped.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageAvailable = mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            }

            if (mExternalStorageAvailable && mExternalStorageWriteable) {
                try {
                    File fileRoot = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath(), "bdhttp.txt");

                    // Append is false on the first call, so the file is truncated and each
                    // one-hour session starts with an empty file; later calls add to the end.
                    writer = new FileWriter(fileRoot, !firstLog);

                    writer.write(strToLog);
                    writer.write("\n\n");
                    writer.write("*******************************************************");
                    writer.write("\n\n");

                } catch (IOException e1) {
                    BDUtils.logDebugError(TAG, "BDAndroidShared - SharedUtils - LogToFile: "
                            + Log.getStackTraceString(e1));

                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e2) {
                            BDUtils.logDebugError(TAG, "IOException: " + Log.getStackTraceString(e2));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first non-loopback address in the order the interfaces and their addresses are
     * enumerated, so it may be an IPv4 or IPv6 string. Returns null when every address is loopback
     * or enumeration throws.
     */
    static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            BDUtils.logDebugError(null, "BDAndroidShared - SharedUtils - getLocalIpAddress: " + ex);
        }
        return null;
    }

    /**
     * Tries two ways to reach the home screen. First it resolves the default home activity and, if
     * that activity is among all home activities, starts the generic home intent. If there is no
     * default, no match, or that start fails, it tries each home activity explicitly and stops at
     * the first that starts. If none starts, it returns without error.
     */
    public static void goHome(Context context) {
        final PackageManager pkgMgr = context.getPackageManager();
        String launcherPackage = null;
        String launcherClass = null;
        ComponentName ourCurrentHome = null;
        // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final ResolveInfo res = pkgMgr.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (res != null && res.activityInfo != null) {
            launcherPackage = res.activityInfo.packageName;
            launcherClass = res.activityInfo.name;
            ourCurrentHome = new ComponentName(launcherPackage, launcherClass);
        }

        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> ris = pkgMgr
                .queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ourCurrentHome != null) {
            for (final ResolveInfo ri : ris) {
                final ComponentName tmp = new ComponentName(
                        ri.activityInfo.packageName, ri.activityInfo.name);
                // compareTo returns 0 only when both package and class name are equal, i.e. the
                // resolved default is a real home activity.
                if (ourCurrentHome.compareTo(tmp) == 0) {
                    try {
                        context.startActivity(intent);
                        return;
                    } catch (final ActivityNotFoundException e) {
                        BDUtils.logDebugError(TAG, Log.getStackTraceString(e));
                        // Leaves the matching loop and falls through to the explicit per-activity
                        // attempts below.
                        break;
                    }
                }
            }
        }
        // Also the only path taken when no default home could be resolved, since ourCurrentHome is
        // then null.
        for (final ResolveInfo ri : ris) {
            final ComponentName name = new ComponentName(ri.activityInfo.packageName,
                    ri.activityInfo.name);
            final Intent intent1 = new Intent().setComponent(name).setFlags(
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent1);
                return;
            } catch (final ActivityNotFoundException e) {
                BDUtils.logDebugError(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Gives -1 for a null context, otherwise the stored code. SettingsManager is created from ctx
     * if no instance exists yet.
     */
    public static int getPreviousAppVersionCode(Context ctx) {
        if (ctx == null) {
            return -1;
        }

        SettingsManager settingsManager = SettingsManager.getInstance();
        if (settingsManager == null) {
            settingsManager = SettingsManager.initialize(ctx);
        }
        return settingsManager.getAppVersionCode();
    }

    /**
     * Status codes: -2 null context, 1 nothing stored yet (stored -1), 0 same version, 2 upgrade,
     * -1 downgrade. For example, stored 40 and running 41 gives 2, while stored 41 and running 40
     * gives -1. This -1 differs from getPreviousAppVersionCode's -1, which means a null context.
     */
    public static int getAppVersionStatus(Context ctx) {
        if (ctx == null) {
            return -2;
        }

        SettingsManager sm = SettingsManager.getInstance();
        if (sm == null) {
            sm = SettingsManager.initialize(ctx);
        }

        int prevVCode = sm.getAppVersionCode();
        // no version code saved yet
        if (-1 == prevVCode) {
            return 1;
        }

        int curVCode = BDUtils.getRunningAppVersionCode(ctx);
        if (curVCode == prevVCode) {
            return 0;
        } else if (curVCode > prevVCode) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * After this call getAppVersionStatus returns 0 until the running version changes. ctx must be
     * non-null if SettingsManager has not been initialized yet.
     */
    public static synchronized void saveRunningAppVersion(Context ctx) {
        SettingsManager sm = SettingsManager.getInstance();
        if (sm == null) {
            sm = SettingsManager.initialize(ctx);
        }
        sm.setAPPVersionCode(BDUtils.getRunningAppVersionCode(ctx));
    }

    /**
     * Only the type of the active network is checked: no active network gives false, and any type
     * other than TYPE_WIFI gives false.
     */
    public static boolean isInternetOnThroughWIFI(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;

        } else {
            return activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }

    /**
     * When set through mock, isFirstInstall, isApplicationPINSaved and setApplicationPIN delegate
     * to it entirely and skip PackageManager and SettingsManager; setting it back to null restores
     * the normal paths.
     */
    private static ISharedUtils sSharedUtils = null;

    public static synchronized void mock(ISharedUtils utils) {
        sSharedUtils = utils;
    }

    public interface ISharedUtils {

        boolean isFirstInstall(Context context);

        boolean isApplicationPinSaved();

        void setApplicationPIN(String pinCode);
    }

    /**
     * Treats the app as freshly installed when firstInstallTime equals lastUpdateTime, i.e. no
     * update has been applied since install; a failed lookup of the app's own package gives false.
     */
    public static boolean isFirstInstall(Context context) {
        if (sSharedUtils != null) {
            return sSharedUtils.isFirstInstall(context);
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            BDUtils.logDebugError(TAG, e.getMessage());
        }

        boolean isFirstInstall = false;
        if (packageInfo != null) {
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                isFirstInstall = true;
            }
        }

        return isFirstInstall;
    }

    /**
     * Long.MIN_VALUE is returned when the app's own package cannot be looked up, a value that
     * cannot be confused with a real install time.
     */
    public static long getFirstInstallTime(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) { }

        if (packageInfo != null)
            return packageInfo.firstInstallTime;

        return Long.MIN_VALUE;
    }

    /**
     * @param context Application context
     * @return WifiInfo object; null if there is no connection
     */
    public static WifiInfo getConnectedWifiInfo(Context context){

        // The Wi-Fi connection info is only returned while the active network is Wi-Fi; otherwise
        // null, as when WifiManager is unavailable.
        if(!isInternetOnThroughWIFI(context)){
            return  null;
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if(wifiManager == null){
            return null;
        }
        return wifiManager.getConnectionInfo();
    }


    /**
     * Get all installed packages
     *
     * @param context     the context
     * @param keepSysApp  if true, keep system application
     * @param keepUserApp if true, keep user application
     * @return an application info list
     */
    public static List<ApplicationInfo> getInstalledApps(final Context context, final boolean keepSysApp, final boolean keepUserApp) {
        // Only packages that have a launcher activity are considered. A package with several
        // launcher activities is added once for each. If both flags are false, an empty list is
        // returned without querying.
        final PackageManager pm = context.getPackageManager();
        final List<ApplicationInfo> listInstalledPackages = new LinkedList<ApplicationInfo>();
        if (pm == null || (!keepUserApp && !keepSysApp)) {
            return listInstalledPackages;
        }

        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> launchableApps = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo l : launchableApps) {
            try {
                final ApplicationInfo info = pm.getApplicationInfo(l.activityInfo.packageName, 0);
                if (keepUserApp && keepSysApp) {
                    listInstalledPackages.add(info);
                    continue;
                }
                // Here only FLAG_SYSTEM decides, whereas isSystemApp also counts
                // FLAG_UPDATED_SYSTEM_APP.
                final boolean isSystemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (keepSysApp && isSystemApp) {
                    listInstalledPackages.add(info);
                    continue;
                }
                if (keepUserApp && !isSystemApp) {
                    listInstalledPackages.add(info);
                }
            } catch (PackageManager.NameNotFoundException pm_ex) {
                BDUtils.logDebugError(TAG, "getInstalledApps(..) " + pm_ex.getMessage());
            }
        }

        return listInstalledPackages;
    }

    /**
     * A null or empty package name means the calling app's own package. Both system apps and
     * updated system apps count; a null context or unknown package gives false.
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        if (context == null) {
            return false;
        }
        final PackageManager pm = context.getPackageManager();

        if (TextUtils.isEmpty(pkgName)) {
            pkgName = context.getPackageName();
        }

        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
            return ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
        } catch (final PackageManager.NameNotFoundException pm_ex) {
            BDUtils.logDebugError(TAG, Log.getStackTraceString(pm_ex));
            return false;
        }
    }


    /**
     * check if an application is installed and enabled
     *
     * @param context     the context
     * @param packageName the package name
     * @return true if it is installed and enabled
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean isInstalled = true;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            isInstalled = info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Get the app name from a package name
     *
     * @param context        the context
     * @param packageName the package name
     * @return his name, or the package name if not found
     */
    public static String getAppNameFromPackage(final Context context, final String packageName) {
        // A null package name gives null; an unknown package gives the package name itself instead
        // of a label.
        if (packageName == null) return null;
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) { }
        return ai != null ? pm.getApplicationLabel(ai).toString() : packageName;
    }

    /**
     * Set the application PIN
     *
     * @param appPIN the PIN
     */
    public static void setApplicationPIN(String appPIN) {
        if (sSharedUtils != null) {
            sSharedUtils.setApplicationPIN(appPIN);
            return;
        }

        SettingsManager.getInstance().setAppPIN(appPIN);
        SettingsManager.getInstance().setAppPINSync(false);
    }

    /**
     * Reads application PIN to see if it is set
     */
    public static boolean isApplicationPINSaved() {
        if (sSharedUtils != null) {
            return sSharedUtils.isApplicationPinSaved();
        }

        return SettingsManager.getInstance().isAppPINSaved();
    }

    /**
     * Returns the hash exactly as SettingsManager keeps it; passwordMatches compares input through
     * SettingsManager as well.
     */
    public static String getApplicationPINHash() {
        return SettingsManager.getInstance().getAppPINHash();
    }

    public static boolean passwordMatches(String input) {
        return SettingsManager.getInstance().checkForAppPINMatch(input);
    }

    /**
     * If the PIN is already synced it returns 200 without sending anything. Otherwise it sends a
     * set_one request with setting_name and setting_value. On a non-2xx code it schedules a
     * delayed retry under the APPLOCK_PIN_UPDATE action; on success it sets the sync flag. The
     * response code, or UNKNOWN_ERROR on a JSON failure, is returned.
     */
    private static int sendAppPassword(Context context, String appPIN, String pushId,
                                       JSONObject additionalData) {
        SettingsManager sm = SettingsManager.getInstance();
        if (sm == null) {
            return UNKNOWN_ERROR;
        }
        if (sm.getAppPINSync()) {
            return HttpURLConnection.HTTP_OK;
        }
        BDUtils.logDebugDebug(TAG, " begin sendAppPassword ...");

        try {

            JSONObject p = new JSONObject();
            p.put("setting_name", "antitheft.android.apppin");
            p.put("setting_value", appPIN);

            BDUtils.logDebugDebug(TAG, "sendC2DM : " + p.optString("setting_name"));

            int responseCode = CustomCloudActions.sendCloudMessage(SharedUtils.SETTINGS_SERVICE,
                    "set_one",
                    p, additionalData);
            if (!isHttpCodeSuccess(responseCode)) {

                // The retry is keyed by this action string, the same one performActionsAfterLogout
                // clears, so a pending retry can be cancelled.
                CustomCloudActions.postDelayed(context,
                        "com.bd.android.shared.sdk.intent.ACTION_APPLOCK_PIN_UPDATE",
                        SETTINGS_SERVICE,
                        "set_one",
                        pushId, p);
            } else {
                sm.setAppPINSync(true);
            }

            BDUtils.logDebugDebug(TAG, "... end sendAppPassword");

            return responseCode;
        } catch (JSONException e) {
            BDUtils.logDebugError(TAG, "ATSDK - AntitheftManager - setAppPIN: " + e);
        }

        return UNKNOWN_ERROR;
    }

    /**
     * Runs the upload on a new thread and discards its result code; callers learn the outcome only
     * through getPasswordSync.
     */
    public static void sendAppPasswordAsync(Context context, String appPIN, String pushId,
                                            JSONObject additionalData) {

        new Thread(() -> sendAppPassword(context, appPIN, pushId, additionalData))
                .start();
    }

    public static int getPassLen() {
        return SettingsManager.getInstance().getAppPINLen();
    }

    public static boolean getPasswordSync() {
        return SettingsManager.getInstance().getAppPINSync();
    }

    public static void setPasswordSync(boolean sync) {
        SettingsManager.getInstance().setAppPINSync(sync);
    }

    /**
     * Clearing the PIN also marks it unsynced, and removing the delayed action keeps a retry
     * scheduled before logout from resending the previous PIN.
     */
    public static void performActionsAfterLogout(Context context) {
        setApplicationPIN(null);

        CustomCloudActions.clearDelayedAction(context,
                "com.bd.android.shared.sdk.intent.ACTION_APPLOCK_PIN_UPDATE");
    }

    /**
     * Make a Toast with text
     *
     * @param context     the context
     * @param msg         the message
     * @param longTime    should the toast be long?
     * @param customLayout should use a custom layout?
     */
    public static void makeToast(Context context, final String msg, boolean longTime,
                                 boolean customLayout) {

        // Nothing is shown for a null context or message.
        if (context == null || msg == null) return;
        BDToast toast = null;
        if (customLayout) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The custom layout gets a fixed icon and the message text. Its duration is set only
            // when longTime is true; otherwise BDToast's default applies.
            View layout = inflater.inflate(R.layout.toast_custom, null);
            ImageView image = layout.findViewById(R.id.ToastImage);
            image.setImageResource(R.drawable.icon_list);
            TextView text = layout.findViewById(R.id.ToastText);
            text.setText(msg);

            toast = new BDToast(context);
            toast.setView(layout);
            if (longTime) {
                toast.setDuration(Toast.LENGTH_LONG);
            }
        } else {
            toast = BDToast.makeText(
                    context,
                    msg,
                    (longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
        }
        toast.show();
    }

    /**
     * Make a Toast with text, if DEBUG mode is enabled
     *
     * @param context the context
     * @param msg     the message
     */
    public static void makeToastDebug(Context context, final String msg) {
        // Shown only when the VERBOSE_LOGGING constant is set, always with the long duration, the
        // plain layout and a "DEBUG: " prefix.
        if (BDUtils.VERBOSE_LOGGING) {
            if (msg == null) return;
            makeToast(context, "DEBUG: " + msg, true, false);
        }
    }

    /**
     * Show a Toast
     *
     * @param context  the Context
     * @param msg      the Message
     * @param longMsg  should it stay longer?
     */
    public static void showToastOnUIThread(final Context context, final String msg,
                                           final boolean longMsg, final boolean useCustomLayout) {
        // Posting to the main looper lets any thread call this; the toast is built and shown on
        // the UI thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(() -> makeToast(context, msg, longMsg, useCustomLayout));
    }

    /**
     * The default reporter ignores every call, so crash reporting can be used before a real
     * reporter is installed, and getCrashReporter returns non-null unless null is passed to
     * setCrashReporter.
     */
    private static ICrashReporter sCrashReporter = new ICrashReporter() {
        @Override
        public void log(String message) {
        }

        @Override
        public void logcat(int priority, String tag, String msg) {
        }

        @Override
        public void report(Throwable throwable) {
        }
    };

    public static void setCrashReporter(ICrashReporter crashReporter) {
        sCrashReporter = crashReporter;
    }

    public static ICrashReporter getCrashReporter() {
        return sCrashReporter;
    }

    /**
     * Accepts the inclusive range 200 to 299. For example, 204 gives true, 304 gives false, and
     * UNKNOWN_ERROR (-4400) gives false.
     */
    public static boolean isHttpCodeSuccess(int responseCode) {
        return responseCode >= HttpURLConnection.HTTP_OK
                && responseCode <= 299;
    }

}

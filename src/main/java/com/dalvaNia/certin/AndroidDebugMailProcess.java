/*
 * Builds a debug bundle on a background thread and passes it to a mail or share app. onPreExecute
 * shows a progress dialog. doInBackground writes one CSV row per installed application to
 * AppInfo.txt inside a report folder, zips that folder and starts the send intent. onPostExecute
 * closes the dialog. If a Google account exists and a matching mail activity handles the share,
 * the mail goes to a fixed recipient with device details in the body; otherwise a chooser opens.
 * Most static helpers return "unknown" instead of throwing.
 */
package com.dalvaNia.certin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalvaNia.common.WriteLogToFile;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AndroidDebugMailProcess extends AsyncTask<String, Void, String> {
    /**
     * Install and update times not above this epoch-millisecond cutoff are shown as a text label
     * instead of a date.
     */
    public static final long LONG_VALUE_OF_DATE_1_JAN_2005_12_00_AM = 1104537600000L;
    ProgressDialog pd = null;
    Context context;
    public LinearLayout ll_progressbar;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    View dialogView;
    private ProgressBar pbLoading;
    private String sharePath;
    private Handler handler;



    public AndroidDebugMailProcess(Context context) {
        this.context = context;
    }

    /**
     * Returns the parent of the app's external files directory. If that directory is unavailable,
     * it returns the shared external storage root. An exception leaves dirPath at its last value,
     * which is the empty string if it failed before assignment.
     */
    public static String getDirectoryPath(Context context) {
        String dirPath = "";
        try {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                dirPath = externalFilesDir.getParent();
                if (!new File(dirPath).exists()) {
                    new File(dirPath).mkdirs();
                }
            } else {
                dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return "";
            }
        }
        return dirPath;
    }


    /**
     * Needs showDialogBox to have bound ll_progressbar and pbLoading first.
     */
    public void showProgressBar() {
        ll_progressbar.setVisibility(View.VISIBLE);
        Animation pbAnimation = new Animation() {
        };
        pbLoading.startAnimation(pbAnimation);
    }

    /**
     * Called from onPostExecute on the UI thread; it dismisses the dialog only while it is showing
     * and then detaches dialogView.
     */
    public void stopProgresssBar() {
        ll_progressbar.setVisibility(View.GONE);
        pbLoading.clearAnimation();

        if ((dialog != null) && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        removeView(dialogView);
    }

    public void removeView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // only remove the view while it is still attached to a window
        if (view.isAttachedToWindow())
            parent.removeView(view);
    }


    @Override
    protected String doInBackground(String... strings) {
        PackageManager packageManager = context.getPackageManager();

        // Flags 0 returns the basic ApplicationInfo for each installed package the PackageManager
        // reports.
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);

        List<String> csvData = new ArrayList<String>();
        csvData.add("AppName, PackageName, Version, Install Date, APK Size(Kb), App Path, Update Date, App Type");

        // Declared outside the loop so that it holds the app count afterwards for the log line.
        int i = 0;
        for (; installedApps.size() > i; i++) {
            ApplicationInfo packageInfo = installedApps.get(i);
            // Fields follow the header order: label, package, version, install date, size, data
            // directory, update date, then System or User.
            csvData.add(new String(getApplicationName(packageInfo, context) + "," + getPackageName(packageInfo, context) + "," +
                    getVersion(packageInfo, context) + "," + getInstallDate(packageInfo, context) + "," +
                    getApkSize(packageInfo, context) + "," + getAppPath(packageInfo, context) + "," + getLastUpdateDate(packageInfo, context) + "," + isSystemApp(packageInfo)));

        }

        // sort the app rows, keeping the header row first
        Collections.sort(csvData.subList(1, csvData.size()), String.CASE_INSENSITIVE_ORDER);

        // Rows are split back into arrays because CSVWriter.writeAll takes one String[] per line.
        List<String[]> csvData_one = new ArrayList<>();
        for (int j = 0; j < csvData.size(); j++) {
            csvData_one.add(csvData.get(j).split(","));
        }

        WriteLogToFile.write_general_default_log("Total Apps installed on the device : " + i, context);

        // writeDataCSV also zips and starts the send intent, so all of that runs on this worker
        // thread.
        writeDataCSV(csvData_one);
        return "Success";
    }


    @Override
    protected void onPostExecute(String s) {

        // Runs on the UI thread after doInBackground returns, so the dialog closes once the send
        // intent has been started.
        stopProgresssBar();
        super.onPostExecute(s);


    }

    /**
     * Inflates the progress layout and binds the views that showProgressBar and stopProgresssBar
     * use, so it must run before either.
     */
    public void showDialogBox(){
        builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.progress_bar_dialoge_popup, null);
        builder.setView(dialogView);

        ll_progressbar = dialogView.findViewById(R.id.llProgressBar_email);
        pbLoading = dialogView.findViewById(R.id.pbLoading_email);
        showProgressBar();
        dialog = builder.create();
        dialog.show();

    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is visible during the scan.
        showDialogBox();

        super.onPreExecute();
    }

    /**
     * sendMail runs even when the write fails, so the archive then holds whatever escan_mobile
     * already contains. The folder is created first, so the app list lands in the first archive.
     */
    public void writeDataCSV(List<String[]> dataArray) {
        try {
            String dirPath = getDirectoryPath(context);
            String baseDir = dirPath + "/escan_mobile/AppInfo.txt";
            new File(dirPath + "/escan_mobile").mkdirs();
            // FileWriter truncates any earlier AppInfo.txt, so each run replaces the previous
            // list.
            CSVWriter writer = new CSVWriter(new FileWriter(baseDir));
            writer.writeAll(dataArray);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendMail();
    }



    private void sendMail() {
        sharePath = getDirectoryPath(context);
        // Only whether an account name was found matters below; the name itself is not placed in
        // the mail.
        String email = getGmail().trim();

        File shareInfoFile = new File(sharePath + "/escan_mobile");
        if (!shareInfoFile.exists()) {
            shareInfoFile.mkdir();
        }

        // A DebugAd directory is created, but the archive is written to the sibling path with .zip
        // appended, for example <dir>/DebugAd.zip.
        File zipFile = new File(sharePath + "/DebugAd");
        if (!zipFile.exists()) {
            zipFile.mkdir();
        }
        boolean flag;
        try {
            // zipFileAtPath returns false on any exception, which leads to the toast branch below.
            flag = new ZipFile().zipFileAtPath(shareInfoFile.toString(), zipFile.toString() + ".zip");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (flag) {

                String fileName = zipFile.toString() + ".zip";
                if (email.isEmpty()) {
                    shareIntent.setType("*/*");
                    // The archive is shared as a FileProvider content URI under this authority
                    // rather than as a file path.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.dalvaNia.certin.provider", new File(fileName)));
                    context.startActivity(Intent.createChooser(shareIntent, "Share File using"));
                } else {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.dalvaNia.certin.provider", new File(fileName)));
                    List<ResolveInfo> emailAppList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                    ResolveInfo gmailApp = null;
                    // If several activities match, the last one wins.
                    for (ResolveInfo resolveInfo : emailAppList) {
                        if (resolveInfo.activityInfo.packageName.endsWith(".gm") || resolveInfo.activityInfo.name.toLowerCase().contains("gmail")) {
                            gmailApp = resolveInfo;
                        }
                    }
                    if (gmailApp != null) {
                        String android_id;
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceid = null;

                        try {
                            // getDeviceId throws SecurityException without phone-state permission;
                            // deviceid then stays null and is reported as UNKNOWN.
                            deviceid = telephonyManager.getDeviceId();
                        } catch (SecurityException e) {
                            WriteLogToFile.write_general_default_log("Secutiry Exception " + e.getMessage(), context);
                        }


                        String imieStatus = checkIfUnknown(deviceid).toUpperCase();
                        try {
                            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        } catch (Exception e) {
                            android_id = null;
                            e.printStackTrace();
                        }
                        String android = checkIfUnknown(android_id);

                        WifiManager infoMg = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        infoMg.getConnectionInfo();

                        // Targets the matched activity directly, so no chooser is shown.
                        shareIntent.setClassName(gmailApp.activityInfo.packageName, gmailApp.activityInfo.name);
                        String[] mailto = {"debug@vendor.example"};
                        shareIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "eScan Bot Removal Debug" + " (" + getDeviceName() + ")");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\n " + context.getString(R.string.debug_smg) +
                                "\n\nApp Version: " + context.getString(R.string.version_number) +
                                "\nDevice: " + getDeviceName() + "\nAndroid API Level: " + Build.VERSION.SDK_INT + "\n IMEI ID : " + imieStatus + "\n Android ID : " + android);
                        // Passing the app-list fields, IMEI status and Android ID in the mail body
                        // is how the device details reach the recipient.
                        context.startActivity(shareIntent);

                    } else {
                        // No matching mail activity was found, so the user picks any app that
                        // accepts the file.
                        context.startActivity(Intent.createChooser(shareIntent, "Share File using"));
                    }
                }
            } else {
                // Posted to the main looper because this code runs on the AsyncTask worker thread,
                // which has no looper for a Toast.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Debug file cannot be sent as no log files present", Toast.LENGTH_LONG).show());
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    /**
     * Null or empty input becomes "UNKNOWN"; for example, a null device id yields "UNKNOWN".
     */
    private String checkIfUnknown(String str) {
        return (str == null || str.length() == 0) ? "UNKNOWN" : str;
    }

    /**
     * Loops over every account of type com.google and keeps the last name. With no accounts, or on
     * an exception, it returns an empty string.
     */
    public String getGmail() {
        String accountName = new String();
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            for (Account account : accounts) {
                accountName = account.name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return accountName;

    }



    /**
     * Fetches the package again with GET_META_DATA to read its label, and returns "unknown" if the
     * lookup fails, for example when the package has been removed since listing.
     */
    public static String getApplicationName(ApplicationInfo applicationInfo, Context context) {
        try {
            String packageName = applicationInfo.packageName;
            Context appContext = context.getApplicationContext();
            PackageManager packageManager = appContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String applicationName = packageManager.getApplicationLabel(applicationInfo).toString();

            return applicationName;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }

    }

    public static String getPackageName(ApplicationInfo info, Context context) {
        try {
            String packageName = "";
            packageName = info.packageName;

            return packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }

    }

    /**
     * Tests the FLAG_SYSTEM bit: any flags value with that bit set gives "System", and all others
     * give "User".
     */
    public static String isSystemApp(ApplicationInfo info) {

        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? "System" : "User";
    }

    public static String getVersion(ApplicationInfo info, Context context) {
        try {
            PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(info.packageName, 0);

            // Formats as name and code, for example "2.1 (21)". A null versionName prints as "null
            // (21)".
            return mPackageInfo.versionName + " (" + mPackageInfo.versionCode + ")";
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    public static String getInstallDate(ApplicationInfo item, Context context) {
        try {
            PackageInfo mPackageInfo = null;
            String installDate = "";
            long timestamp = 0;
            mPackageInfo = context.getPackageManager().getPackageInfo(item.packageName, 0);
            // firstInstallTime is in epoch milliseconds.
            timestamp = mPackageInfo.firstInstallTime;

            // Formatted with the default locale and time zone as weekday, day, month, year and
            // 24-hour time, with no comma, as rows are split on commas.
            if (timestamp > LONG_VALUE_OF_DATE_1_JAN_2005_12_00_AM) {

                installDate = (new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss").format(new Date(timestamp)));

            } else {

                installDate = "Since OS install";
            }

            return installDate;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    public static String getLastUpdateDate(ApplicationInfo item, Context context) {

        try {
            PackageInfo mPackageInfo = null;

            String lastupdatedateformat = "";
            long lastupadated = 0;
            mPackageInfo = context.getPackageManager().getPackageInfo(item.packageName, 0);
            lastupadated = mPackageInfo.lastUpdateTime;
            // Same cutoff and format as getInstallDate, applied to lastUpdateTime.
            if (lastupadated > LONG_VALUE_OF_DATE_1_JAN_2005_12_00_AM) {
                lastupdatedateformat = (new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss").format(new Date(lastupadated)));
            } else {
                lastupdatedateformat = "No update since OS install";

            }

            return lastupdatedateformat;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    public static long getApkSize(ApplicationInfo item, Context context) {
        try {
            File apk = new File(item.publicSourceDir);
            // Divides bytes by 1000, so a 2,500,000-byte APK reports 2500.
            return (apk.length() / 1000);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the size lookup throws, for example when publicSourceDir is null.
        return 0;
    }

    public static String getAppPath(ApplicationInfo info, Context context) {

        try {
            //To obtain the app's data directory
            String appPath = info.dataDir.toString();
            return appPath;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }

    }



    //Get device name
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker. With maker "Acme" and model "Acme X1" the result is "Acme
        // X1"; with model "X1" it is also "Acme X1". The prefix check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character, so "acme" becomes "Acme" and an already capitalized
     * string is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

}

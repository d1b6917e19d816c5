/*
 * Lists launchable, non-system apps that hold risky capabilities and shows them in a
 * swipe-to-refresh RecyclerView. getInstalledApps builds a risk string for each app from several
 * sources: its granted permissions, active device-admin status, enabled accessibility services,
 * the overlay app-op and its installer package. It then keeps only the apps whose string holds an
 * admin, accessibility, overlay or unknown-source marker. LoadApplications runs that scan off the
 * main thread, and its onPostExecute merges entries that share a display name before handing them
 * to AppAdapter. onCreate, onResume and each swipe all start a scan, and the shared apps field
 * holds the most recently published result.
 */
package com.dalvaNia.privacy;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PrivacyAdvisoryMainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout swiperefresh;
    protected RecyclerView recyclerView;
    /**
     * Latest list of flagged apps, replaced whole by getInstalledApps and read by onPostExecute,
     * onResume and getListCount.
     */
    protected List<AppList> apps;
    protected List<AppList> appList;
    protected List<AppList> lowRiskapps;
    List<AppList> uniqueAppList;
    protected DividerItemDecoration dividerItemDecoration;
    protected AppAdapter appAdaper;
    protected ProgressDialog pd;
    protected LinearLayoutManager recyclerViewlayoutManager;
    public static boolean admincheck = false;
    public static boolean admin = false;
    public static boolean access = false;
    /**
     * Written once for every scanned app that reaches the installer check, so after a scan it
     * reflects only the last such app.
     */
    public static boolean unknownsource = false;
    public static boolean screen = false;
    RelativeLayout layout;
    Intent intent;
    TextView Unknowntext, toptitle;
    protected String cardClick;
    public List<AppList> Lowcount;
    Snackbar snackbar;

    int get_count;
    int get_Low_count;
    ImageView menu_changes;
    private static final String META_APP_STORE_ID = "com.facebook.system";  // meta
    private static final String GALAXY_STORE = "com.sec.android.app.samsungapps";  // samsung
    private static final String PLAY_STORE_APP_ID = "com.android.vending";  // google play
    private static final String MI_STORE = "com.mi.global.shop";  // mi
    private static final String OMC_AGENT = "com.samsung.android.app.omcagent"; // samsung
    private static final String SDM_CONFIG = "com.samsung.android.sdm.config";  // samsung
    private static final String EASY_MOVER_AGENT = "com.sec.android.easyMover";   // migration

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.privacy_advisory_activity_main);

        // Pads the root by the system bar heights so content stays clear of the status and
        // navigation bars once edge-to-edge is enabled; horizontal insets are not applied.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemBars.top, 0, systemBars.bottom);
            return insets;
        });
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        layout = findViewById(R.id.scrolllayout);
        Unknowntext = findViewById(R.id.unknowntext);
        toptitle = findViewById(R.id.tvPickerHead);
        toptitle.setText(R.string.high_risk_apps);
        intent = getIntent();
        cardClick = intent.getStringExtra("cardClick");

        swiperefresh = findViewById(R.id.swiperefresh);
        recyclerView = findViewById(R.id.rycv_appListsnPermissions);
        appList = new ArrayList<AppList>();
        recyclerView.setClickable(true);
        recyclerView.setHasFixedSize(true);
        recyclerViewlayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewlayoutManager);
        dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), recyclerViewlayoutManager.getOrientation());

        recyclerView.addItemDecoration(dividerItemDecoration);
        menu_changes = findViewById(R.id.topmenu);
        menu_changes.setVisibility(View.GONE);


        // This synchronous scan on the main thread makes apps non-null before onResume iterates
        // it; if it finds nothing, finish is already requested here.
        getInstalledApps();
        new LoadApplications().execute();
        // execute has already run onPreExecute synchronously, which turned the spinner off, so
        // this turns it back on alongside the dialog until onPostExecute clears it.
        swiperefresh.setRefreshing(true);

        //when u swipe the app list for refresh
        swiperefresh.setOnRefreshListener(this);
        swiperefresh.setColorSchemeResources(R.color.TextColor1,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

    }

    /**
     * Returns the package names of active device administrators; when getActiveAdmins returns null
     * because none are active, the list is empty. A package with two admin components appears
     * twice, which the contains check in getInstalledApps does not mind.
     */
    public List<String> getAdmins() {

        List<String> mDeviceAdmins = new ArrayList<String>();

        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);

        List<ComponentName> mActiveAdmins = mDPM.getActiveAdmins();

        if (mActiveAdmins != null) {
            for (ComponentName admin : mActiveAdmins) {
                mDeviceAdmins.add(admin.getPackageName());
            }
        }


        return mDeviceAdmins;

    }

    //marks the app when one of its accessibility services is enabled
    public void isAccessibilitycheck(String packagename, StringBuilder permission) {

        // The setting is a colon-separated list of flattened component names such as pkg/.Service,
        // and each entry containing packagename as a substring appends the marker. Two enabled
        // services of one app append it twice, but getCount only tests presence, so the count is
        // unchanged.
        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        String settingValue = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        if (settingValue != null) {
            stringColonSplitter.setString(settingValue);
            while (stringColonSplitter.hasNext()) {
                String accessibilityService = stringColonSplitter.next();
                if (accessibilityService.contains(packagename)) {

                    permission.append("ACCESSIBILITY");
                    permission.append(",\n");
                }
            }
        }
    }

    //if allow to overlay on other app
    public boolean isOverlaygranted(int uid, String packagename, StringBuilder permissions) {
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // MODE_DEFAULT remains when checkOpNoThrow throws SecurityException, so that case is
        // treated like an unset op.
        int mode = AppOpsManager.MODE_DEFAULT;
        try {
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, packagename);
        } catch (SecurityException e) {
        }
        boolean isGranted = false;


        // MODE_ALLOWED counts as granted, MODE_DEFAULT starts as not granted but can still be
        // raised by the checks below, and any other mode such as MODE_IGNORED returns false at
        // once.
        switch (mode) {
            case AppOpsManager.MODE_DEFAULT:
                isGranted = false;
                break;
            case AppOpsManager.MODE_ALLOWED:
                isGranted = true;
                break;
            default:
                return false;
        }
        // checkCallingPermission concerns the process of an IPC being handled, not packagename;
        // outside an incoming IPC it reports denied, and isGranted keeps the app-op result.
        if (PackageManager.PERMISSION_GRANTED == checkCallingPermission(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
            isGranted = true;
        }

        if (PackageManager.PERMISSION_GRANTED == checkCallingPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            isGranted = true;
        }

        return isGranted;
    }


    /**
     * Queries launcher activities sorted by label and, for each package that passes the filter,
     * builds a risk string of entries separated by a comma and newline. Apps whose string names an
     * admin, accessibility, overlay or unknown-source marker are wrapped in AppList with their
     * risk count and installer label. A package with several launcher activities is visited once
     * per activity, so the result can hold duplicates, which onPostExecute and onResume merge by
     * name. The list is published to apps, and the activity finishes when it is empty.
     */
    private List<AppList> getInstalledApps() {
        final PackageManager pm = getPackageManager();
        // Built aside and then published whole, as onResume and onPostExecute read apps on the
        // main thread while a task rebuilds it.
        List<AppList> apps = new ArrayList<AppList>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allApps = getPackageManager().queryIntentActivities(i, 0);

        // Sorting by label gives the list its alphabetical order, which the LinkedHashMap merge
        // later keeps.
        Collections.sort(allApps, new ResolveInfo.DisplayNameComparator(pm));
        // Fetched once per scan rather than once per app.
        List<String> deviceAdmins = getAdmins();
        for (ResolveInfo ri : allApps) {
            try {
                final String applicationname;
                final String packagename;
                PackageInfo pi = pm.getPackageInfo(ri.activityInfo.applicationInfo.packageName,
                        PackageManager.GET_ACTIVITIES);

                final ActivityInfo[] packageActivities = pi.activities;

                // Drops system apps, packages with no activities or no launch intent, and a fixed
                // set of named packages that includes this app's own.
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || packageActivities == null || getPackageManager().getLaunchIntentForPackage(ri.activityInfo.applicationInfo.packageName) == null ||
                        ri.activityInfo.applicationInfo.packageName.equals("com.eScan.main") ||
                        ri.activityInfo.applicationInfo.packageName.equals("com.dalvaNia.certin") ||
                        ri.activityInfo.applicationInfo.packageName.equals("com.eScan.mdm.adp") ||
                        ri.activityInfo.applicationInfo.packageName.equals("com.eScan.mdm") ||
                        ri.activityInfo.applicationInfo.packageName.equals("com.eScan.eScanLockdown") ||
                        ri.activityInfo.applicationInfo.packageName.equals("com.escan.tpn")) {
                    continue;
                }

                applicationname = ri.activityInfo.
                        applicationInfo.loadLabel(getPackageManager()).toString();
                packagename = ri.activityInfo.packageName;

                String installer = pm.getInstallerPackageName(packagename);
                // An app installed outside any store has no installer, or one that is no longer
                // installed. It keeps an empty installer name and is tagged UNKNOWN_SOURCE below.
                // If any other step in the outer try throws, the app is silently dropped.
                if (installer == null) installer = "";
                String installedAppName = "";
                try {
                    // Resolves the installer's label; when no installed package matches, the
                    // caught exception leaves installedAppName empty.
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(installer, PackageManager.GET_META_DATA);
                    installedAppName = pm.getApplicationLabel(applicationInfo).toString();
                } catch (PackageManager.NameNotFoundException e) {}
                Drawable appIcon = ri.loadIcon(pm);

                StringBuilder permission_risk = new StringBuilder();
                //go for listing of permissions list
                try {
                    PackageInfo requestPerm = getPackageManager().getPackageInfo(packagename, PackageManager.GET_PERMISSIONS);
                    if (requestPerm.requestedPermissions != null)
                    for (int j = 0; j < requestPerm.requestedPermissions.length; j++) {
                        // requestedPermissionsFlags runs parallel to requestedPermissions, and
                        // only entries flagged as granted are appended, e.g. a CAMERA request that
                        // was denied at runtime adds nothing.
                        if ((requestPerm.requestedPermissionsFlags[j] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                            permission_risk.append(requestPerm.requestedPermissions[j]);
                            permission_risk.append(",\n");
                        }
                    }
                    //end go for listing of permissions list

                    //for is admin or not
                    int appUID = ri.activityInfo.applicationInfo.uid;
                    if (deviceAdmins.contains(packagename)) {
                        permission_risk.append("ADMINISTRATION");
                        permission_risk.append(",\n");
                    }
                    //end admin condtion


                     //for accesibilty setting
                    isAccessibilitycheck(packagename, permission_risk);

                    //for over the screen setting
                    boolean overlayGranted = isOverlaygranted(appUID, packagename, permission_risk);
                    // The overlay marker is the settings action string itself, which getCount and
                    // the filter below match against.
                    if (overlayGranted) {
                        permission_risk.append(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        permission_risk.append(",\n");

                    }

                    //for unknown source
                    if (installer.startsWith("com.android.vending") || installer.startsWith("com.sec.android.app.samsungapps") || installer.startsWith("com.mi.global.shop") || installer.startsWith("com.facebook.system") ) {
                        // Installers that begin with any of the four prefixes in the condition
                        // above are all tagged PLAY_STORE here.
                        permission_risk.append("PLAY_STORE");
                        unknownsource = false; // Set unknownsource to false if from a known source
                    } else if (installer.startsWith("com.sec.android.app.samsungapps")) {
                        permission_risk.append("GALAXY STORE");
                        unknownsource = false;
                    } else if (installer.startsWith("com.mi.global.shop")) {
                        permission_risk.append("MI STORE");
                        unknownsource = false;
                    } else if (installer.startsWith("com.facebook.system")) {
                        permission_risk.append("META APP STORE");
                        unknownsource = false;
                    } else if (installer.startsWith("com.samsung.android.app.omcagent")) {
                        permission_risk.append("omc_agent");
                        unknownsource = false;
                    } else if (installer.startsWith("com.samsung.android.sdm.config")) {
                        permission_risk.append("sdm_config");
                        unknownsource = false;
                    } else if (installer.startsWith("com.sec.android.easyMover")) {
                        permission_risk.append("easy_mover_agent");
                        unknownsource = false;
                    } else {
                        // An empty installer also lands here, so a sideloaded app gets
                        // UNKNOWN_SOURCE, and that marker alone is enough to list it even with a
                        // count of zero.
                        permission_risk.append("UNKNOWN_SOURCE");
                        unknownsource = true; // Set unknownsource to true for other installers
                    }

                } catch (Exception e) {
                }


                try {
                    getCount(permission_risk);

                    // An app qualifies if its string contains any of the four markers, but the
                    // count covers only admin, accessibility and overlay. E.g. an app with admin
                    // rights and overlay granted, installed from an unknown source, is listed with
                    // count 2.
                    if (permission_risk.toString().contains("ADMINISTRATION") || permission_risk.toString().contains("ACCESSIBILITY") || permission_risk.toString().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION) || permission_risk.toString().contains("UNKNOWN_SOURCE")) {
                        apps.add(new AppList(appIcon, applicationname, packagename, permission_risk.toString(), getCount(permission_risk), installedAppName));

                    }
                } catch (Exception e) {

                }

            } catch (Exception e) {
            }
        }
        this.apps = apps;
        getListCount();
        // With no flagged apps the activity finishes, whether the scan came from onCreate or from
        // a background reload.
        if (getListCount() == 0) {
            finish();
        }
        return apps;
    }

    /**
     * Returns the size of the current apps list and also stores it in get_count; the low_count
     * extra is read into get_Low_count and defaults to 0 when absent.
     */
    public int getListCount() {
        get_Low_count = getIntent().getIntExtra("low_count", 0);
        get_count = apps.size();
        return get_count;
    }

    /**
     * Counts distinct markers, not occurrences: admin, accessibility and overlay each add at most
     * one, so the result ranges from 0 to 3 and installer tags never count.
     */
    public int getCount(StringBuilder permission_risk) {
        int count = 0;
        if (permission_risk.toString().contains("ADMINISTRATION")) {
            count = count + 1;
        }
        if (permission_risk.toString().contains("ACCESSIBILITY")) {
            count = count + 1;
        }
        if (permission_risk.toString().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
            count = count + 1;
        }
        return count;
    }

    /**
     * Sorts uniqueList in place by AppList's own ordering, then keeps the entries whose name
     * begins with an uppercase C; an empty name makes the first-character access throw.
     */
    public List<AppList> getAppList(List<AppList> uniqueList) {

        List<AppList> high_apps_list = new ArrayList<AppList>();

        Collections.sort(uniqueList);

        for (AppList appList : uniqueList) {
            for (int i = 0; i < 26; i++) {

            }
            if (String.valueOf(appList.getName().toCharArray()[0]).equals("C")) {

                high_apps_list.add(appList);

            }
        }

        return high_apps_list;
    }

    //reloads the app list when it is swiped for refresh
    @Override
    public void onRefresh() {
        // Each swipe starts a new task, and its onPreExecute swaps the swipe spinner for a
        // blocking dialog.
        new LoadApplications().execute();
    }

    public class LoadApplications extends AsyncTask<Void, Void, Void> {

        /**
         * Shadows the activity's pd field, so each task owns its own dialog and dismisses only
         * that one.
         */
        protected ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            swiperefresh.setRefreshing(false);
            pd = new ProgressDialog(PrivacyAdvisoryMainActivity.this);
            // Not cancelable, so the back key cannot dismiss it before the scan completes.
            pd.setCancelable(false);
            pd.setMessage(getApplicationContext().getString(R.string.please_wait_));
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getInstalledApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            swiperefresh.setRefreshing(false);

            // Keyed by display name, the LinkedHashMap keeps the first position of each name and
            // the last AppList put for it, e.g. a package with two launcher activities yields one
            // row. Different apps that share a label also merge into one row.
            Map<String, AppList> uniqueMap = new LinkedHashMap<>();
            for (AppList item : apps) {
                uniqueMap.put(item.getName(), item);
            }
            List<AppList> uniqueApplist = new ArrayList<>(uniqueMap.values());
            // A new adapter is built from the merged list on every reload and bound with the
            // application context.
            appAdaper = new AppAdapter(uniqueApplist, getApplicationContext());
            recyclerView.setAdapter(appAdaper);
            appAdaper.notifyDataSetChanged();

            // The dismiss is wrapped so that an exception from it is only printed and does not end
            // the callback.
            if (pd != null)
                if (pd.isShowing())
                    try {
                        pd.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //reload the list, e.g. after an app was installed

        new LoadApplications().execute();
        // Shows the current apps list at once; the task just started replaces this adapter with
        // its own in onPostExecute. apps is non-null here because onCreate scanned synchronously.
        Map<String, AppList> convertListToMap = new LinkedHashMap<>();
        for (AppList item : apps) {
            convertListToMap.put(item.getName(), item);
        }
        List<AppList> myList = new ArrayList(convertListToMap.values());

        appAdaper = new AppAdapter(myList, getApplicationContext());
        recyclerView.setAdapter(appAdaper);
        appAdaper.notifyDataSetChanged();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language stored under the key language in the ADMIN preferences is applied before
        // the base context attaches, so resources resolve in that locale; an absent key passes an
        // empty string to LocaleHelper.
        SharedPreferences prefs = newBase.getSharedPreferences("ADMIN", MODE_PRIVATE);
        String lang = prefs.getString("language", "");
        Context context = LocaleHelper.setLocale(newBase, lang);
        super.attachBaseContext(context);
    }
}

/*
 * Lists the launchable installed apps that this screen treats as low risk and shows them in a
 * RecyclerView with swipe-to-refresh and a sort popup. getInstalledApps builds a text record for
 * each launcher package. The record holds its granted permissions followed by markers for device
 * admin, accessibility, overlay access and installer source. Only apps whose record carries none
 * of the admin, accessibility, overlay or unknown-source markers are kept. The finished list is
 * published whole into lowRiskapps, which the LoadApplications task hands to a fresh AppAdapter on
 * the main thread after its background rebuild. Rebuilds start from onCreate, onResume, a swipe
 * and each sort choice, and the static reverse_order flag set in the popup changes how the next
 * rebuild orders the list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own swipe-refresh listener, so a pull on the list starts a new LoadApplications run.
 */
public class PrivacyAdvisoryLowActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so it is shared by every instance; each app processed overwrites it, leaving the
     * installer result of the last app that reached the installer check.
     */
    public static boolean unknownsource = false;

    /**
     * Installer package prefix for the platform's store; the check uses startsWith, so any
     * installer name beginning with it also qualifies.
     */
    private static final String PLAY_STORE_APP_ID = "com.android.vending";
    /**
     * Static, so the sort choice made in the popup carries over to later instances of this screen;
     * reverse_order true makes each rebuild sort the list through getAppList.
     */
    public static boolean admincheck, names_sorting, reverse_order = false;
    Intent intent;
    PackageManager pm;
    Drawable icon;
    /**
     * Filled from the launching intent's cardClick extra; null when the caller sent none.
     */
    protected String cardClick;

    protected List<AppList> apps;


    protected ProgressDialog pd;
    protected LinearLayoutManager recyclerViewlayoutManager;
    protected DividerItemDecoration dividerItemDecoration;
    protected SwipeRefreshLayout swiperefresh;
    protected RecyclerView recyclerView;
    protected List<AppList> appList;
    TextView toptitle;
    ImageView menu_changes;
    public int Lowcount1;
    public int Lowcount;
    protected AppAdapter appAdaper;
    /**
     * Set first by the direct getInstalledApps call in onCreate, then replaced as a whole at the
     * end of each rebuild rather than filled in place.
     */
    protected ArrayList<AppList> lowRiskapps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(PrivacyAdvisoryLowActivity.this);
        setContentView(R.layout.privacy_advisory_activity_main);
        // Pads the root view by the status and navigation bar heights only, since edge-to-edge
        // drawing would otherwise put content under them; left and right padding stay zero.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemBars.top, 0, systemBars.bottom);
            return insets;
        });
        // Locks the screen to portrait on every release except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        intent = getIntent();
        cardClick = intent.getStringExtra("cardClick");
        toptitle = findViewById(R.id.tvPickerHead);
        swiperefresh = findViewById(R.id.swiperefresh);
        recyclerView = findViewById(R.id.rycv_appListsnPermissions);
        appList = new ArrayList<>();

        recyclerView.setClickable(true);
        recyclerView.setHasFixedSize(true); // improve a bit performance
        recyclerViewlayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewlayoutManager);
        dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                recyclerViewlayoutManager.getOrientation()
        );
        recyclerView.addItemDecoration(dividerItemDecoration);
        menu_changes = findViewById(R.id.topmenu);
        menu_changes.setVisibility(View.VISIBLE);
        toptitle.setText(R.string.low_risk_apps);

        // Builds the list synchronously on the main thread so lowRiskapps is set before onResume
        // creates its adapter; the task started next repeats the scan in the background.
        getInstalledApps();

        // execute() runs onPreExecute at once on this thread, so its setRefreshing(false) comes
        // before the setRefreshing(true) below, and the spinner stays on alongside the progress
        // dialog until onPostExecute.
        new PrivacyAdvisoryLowActivity.LoadApplications().execute();
        // add refresh listener

        swiperefresh.setRefreshing(true);
        swiperefresh.setOnRefreshListener(this);
        swiperefresh.setColorSchemeResources(R.color.TextColor1, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
    }

    /**
     * Returns the package name of each active device admin component; a package with two admin
     * components appears twice, and the list is empty when getActiveAdmins returns null.
     */
    public List<String> getAdmins() {
        List<String> activeAdmins = new ArrayList<>();

        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = mDPM.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                activeAdmins.add(admin.getPackageName());
            }
        }
        return activeAdmins;
    }

    /**
     * Appends one ACCESSIBILITY marker for each enabled accessibility service whose flattened
     * component name contains pname; the setting holds those names separated by colons, and a null
     * setting appends nothing.
     */
    public void isAccessibilitycheck(String pname, StringBuilder builder) {
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        String settingValue = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            colonSplitter.setString(settingValue);
            while (colonSplitter.hasNext()) {
                String componentNameString = colonSplitter.next();
                if (componentNameString.contains(pname)) {
                    builder.append("ACCESSIBILITY");
                    builder.append(",\n");
                }
            }
        }
    }

    /**
     * Reports whether this app itself, not the app being examined, has usage-stats access; any
     * mode other than MODE_ALLOWED, including MODE_DEFAULT when the service is missing, gives
     * false.
     */
    public boolean hasPermission(Context appContext) {
        AppOpsManager appOps = (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
        int mode = AppOpsManager.MODE_DEFAULT;
        if (null != appOps) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), appContext.getPackageName());
        }
        return (mode == AppOpsManager.MODE_ALLOWED);

    }

    /**
     * Reports overlay access for the given uid and package, but only when this app holds
     * usage-stats access; without it the answer is always false. A SecurityException leaves mode
     * at MODE_DEFAULT, which reads as not granted on API 29 and later.
     */
    private boolean isOverlaygranted(int uid, String pname) {

        AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
        boolean granted = hasPermission(getApplicationContext());
        if (granted) {
            int mode = AppOpsManager.MODE_DEFAULT;

            // API 29 and later use unsafeCheckOpNoThrow; earlier releases use checkOpNoThrow with
            // the same op string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {

                    mode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, pname);
                } catch (SecurityException ignore) {
                }
                return mode == AppOpsManager.MODE_ALLOWED;

            } else {
                try {
                    mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, pname);
                } catch (SecurityException ignore) {
                }
                switch (mode) {
                    case AppOpsManager.MODE_ALLOWED:
                        return true;
                    case AppOpsManager.MODE_DEFAULT:
                        // no explicit app-op mode, fall back to the permission check
                        return checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    /**
     * Shows the sort popup below the clicked view, shifted 40 pixels left and 13 pixels down.
     */
    public void onMenuClick_permission_count(View v) {

        final PopupWindow pw = popupDisplay();
        //display the popup window
        pw.showAsDropDown(v, -40, 13);
        pw.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //popup offering the sort options for the app list
    public PopupWindow popupDisplay() {

        // Builds a new popup on every call; each option sets the sort flags, starts a rebuild and
        // then dismisses the popup.
        final PopupWindow popupWindow = new PopupWindow(this);


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_button, null);
        // The popup layout also carries a debug-log button, which this screen hides.
        layout.findViewById(R.id.btSendDebugLog).setVisibility(View.GONE);


        TextView handler = (TextView) layout.findViewById(R.id.permission_sort);
        handler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Picks AppList's own ordering: with reverse_order true the next rebuild
                    // passes the list through getAppList, which sorts it in place.
                    names_sorting = false;
                    reverse_order = true;
                    // The rebuild runs in the background, so the popup is dismissed at once
                    // without waiting for it.
                    new PrivacyAdvisoryLowActivity.LoadApplications().execute();
                    swiperefresh.setRefreshing(true);

                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            try {
                                popupWindow.dismiss();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(PrivacyAdvisoryLowActivity.this, "", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });

        TextView request = layout.findViewById(R.id.alpha_sort);
        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // Clearing reverse_order leaves the list in the order the launcher entries
                    // were sorted, by display label.
                    reverse_order = false;
                    names_sorting = true;
                    new PrivacyAdvisoryLowActivity.LoadApplications().execute();
                    swiperefresh.setRefreshing(true);
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            try {
                                popupWindow.dismiss();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Focusable so that a tap outside the popup or the back key dismisses it.
        popupWindow.setFocusable(true);
        // Setting the width and height of popup window to fit the window
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //Setting the view of popup window to layout
        popupWindow.setContentView(layout);

        return popupWindow;
    }

    // get the list of low risk apps installed in device
    public List<AppList> getInstalledApps() {
        pm = getPackageManager();
        // Built aside and then published whole, as onResume reads lowRiskapps on the main thread
        // while a task rebuilds it.
        ArrayList<AppList> lowRiskapps = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only packages with a launcher activity are considered, so apps with no entry in the app
        // drawer never appear.
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
        // Apps are appended in this label order, so the list stays alphabetical by label unless
        // reverse_order re-sorts it.
        Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(pm));
        // Fetched once per scan rather than once per app.
        List<String> actAdmins = getAdmins();

        // An app with several launcher activities is taken once.
        Set<String> listed = new HashSet<>();
        for (ResolveInfo packages : pkgAppsList) {
            // Set.add returns false for a package already seen, so only its first launcher entry
            // in label order supplies the icon and name.
            if (!listed.add(packages.activityInfo.packageName)) continue;

            String appName;
            PackageManager pm = null;
            try {
                // An app whose info lacks activities or that has no launch intent is skipped
                // below; a NameNotFoundException here skips the app through the outer catch.
                PackageInfo pck = getPackageManager().getPackageInfo(packages.activityInfo.applicationInfo.packageName, PackageManager.GET_ACTIVITIES);
                pm = getPackageManager();
                if (!((pck.activities == null) || (pm.getLaunchIntentForPackage(packages.activityInfo.applicationInfo.packageName) == null))) {
                    // These four package names, this app's own among them, are never listed.
                    if (packages.activityInfo.applicationInfo.packageName.equals("com.eScan.main") || packages.activityInfo.applicationInfo.packageName.equals("com.dalvaNia.certin") || packages.activityInfo.applicationInfo.packageName.equals("com.eScan.mdm.adp") || packages.activityInfo.applicationInfo.packageName.equals("com.eScan.mdm")) {

                    } else {
                        ActivityInfo a = packages.activityInfo;
                        appName = a.applicationInfo.loadLabel(pm).toString();
                        String packageName = a.packageName;
                        String installerPackage = pm.getInstallerPackageName(packageName);
                        // An app without a known installer is kept, with an empty installer label.
                        if (installerPackage == null) installerPackage = "";
                        String installerLabel = "";
                        try {
                            // For an empty installer name the lookup throws NameNotFoundException,
                            // which leaves installerLabel empty; the same happens when the
                            // installer package is not installed.
                            ApplicationInfo unknownInfo = pm.getApplicationInfo(installerPackage, PackageManager.GET_META_DATA);
                            installerLabel = pm.getApplicationLabel(unknownInfo).toString();
                        } catch (PackageManager.NameNotFoundException e) {}
                        Drawable icon = packages.loadIcon(pm);
                        StringBuilder sb = new StringBuilder();

                        try {
                            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                            if (info.requestedPermissions != null && info.requestedPermissionsFlags != null) {
                                // Indexes up to the shorter of the two arrays so a length mismatch
                                // can't run past either.
                                int permissionCount = Math.min(info.requestedPermissions.length, info.requestedPermissionsFlags.length);
                                for (int n = 0; n < permissionCount; n++) {

                                    // Only permissions currently granted are recorded, each
                                    // followed by a comma and newline; with CAMERA granted and
                                    // RECORD_AUDIO declined, only the CAMERA line is written.
                                    if ((info.requestedPermissionsFlags[n] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                                        sb.append(info.requestedPermissions[n]);
                                        sb.append(",\n");
                                    }
                                }
                            }
                            int uid = packages.activityInfo.applicationInfo.uid;

                            if (actAdmins.contains(packageName)) {
                                sb.append("ADMINISTRATION");
                                sb.append(",\n");
                            }

                            // Marker order in the record is: granted permissions, ADMINISTRATION,
                            // ACCESSIBILITY entries, the overlay settings action string, then
                            // PLAY_STORE or UNKNOWN_SOURCE.
                            isAccessibilitycheck(packageName, sb);
                            // The overlay marker is the Settings action constant string, which is
                            // what the classification below searches for.
                            if (isOverlaygranted(uid, packageName)) {
                                sb.append(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                sb.append(",\n");
                            }
                            // The stores the high-risk list doesn't tag UNKNOWN_SOURCE are known here too.
                            if (installerPackage.startsWith(PLAY_STORE_APP_ID) || installerPackage.startsWith("com.sec.android.app.samsungapps")
                                    || installerPackage.startsWith("com.mi.global.shop") || installerPackage.startsWith("com.facebook.system")
                                    || installerPackage.startsWith("com.samsung.android.app.omcagent") || installerPackage.startsWith("com.samsung.android.sdm.config")
                                    || installerPackage.startsWith("com.sec.android.easyMover")) {
                                // The last marker has no trailing comma; it ends the record.
                                sb.append("PLAY_STORE");
                                unknownsource = false;
                            } else {
                                // Any installer matching none of the prefixes counts as unknown
                                // source, including the empty name used for an unknown installer.
                                sb.append("UNKNOWN_SOURCE");
                                unknownsource = true;
                            }
                        } catch (Exception e) {
                        }

                        // the app is classified with whatever was collected, even if collecting failed
                        try {
                            getCount(sb);
                            // Any of the four markers excludes the app, and a record with only
                            // granted permissions and PLAY_STORE is added with its getCount score.
                            // A store-installed app with CAMERA and ACCESS_FINE_LOCATION granted
                            // is added with a count of 2. A failure in getPackageInfo above leaves
                            // sb empty, which holds none of the markers and so is added.
                            if (sb.toString().contains("ADMINISTRATION") || (sb.toString().contains("ACCESSIBILITY")) || (sb.toString().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))|| (sb.toString().contains("UNKNOWN_SOURCE"))) {
                                lowRiskapps.remove(new AppList(icon, appName, packageName, sb.toString(), getCount(sb), installerLabel));
                            } else {
                                lowRiskapps.add(new AppList(icon, appName, packageName, sb.toString(), getCount(sb), installerLabel));
                            }
                            // With reverse_order set, the list built so far is re-sorted in place
                            // by AppList's ordering after each app, so the final order is that
                            // ordering.
                            if (reverse_order) {
                                getAppList(lowRiskapps);
                            }
                        } catch (Exception e) {
                        }

                    }


                }

            } catch (Exception e) {
            }
        }
        // Publishes the finished list with one reference assignment, replacing the previous list
        // rather than changing it.
        this.lowRiskapps = lowRiskapps;
        // Lowcount matches the size of the list just published.
        Lowcount = lowRiskapps.size();
        Intent intent2 = new Intent(this, PrivacyAdvisoryMainActivity.class);
        intent2.putExtra("low_count", Lowcount);
        return lowRiskapps;
    }

    /**
     * Scores a record by sensitive permission groups, one point per group present, so the result
     * runs from 0 to 6. The groups are camera, contacts, storage, phone and call log, location,
     * and microphone, matched by substring on the record text. READ_CONTACTS and WRITE_CONTACTS
     * together score 1, and adding ACCESS_COARSE_LOCATION makes 2.
     */
    public int getCount(StringBuilder sb) {
        int count = 0;

        if (sb.toString().contains("android.permission.CAMERA"))
        {
            count++;
        }

        if (sb.toString().contains("android.permission.READ_CONTACTS") || sb.toString().contains("android.permission.WRITE_CONTACTS")) {
            count++;
        }
        if (sb.toString().contains("android.permission.MANAGE_EXTERNAL_STORAGE") || sb.toString().contains("android.permission.READ_EXTERNAL_STORAGE") || sb.toString().contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            count++;
        }
        if (sb.toString().contains("android.permission.CALL_PHONE") || sb.toString().contains("android.permission.READ_CALL_LOG") || sb.toString().contains("android.permission.WRITE_CALL_LOG")) {
            count++;
        }
        if (sb.toString().contains("android.permission.ACCESS_FINE_LOCATION") || sb.toString().contains("android.permission.ACCESS_COARSE_LOCATION")) {
            count++;
        }
        if (sb.toString().contains("android.permission.RECORD_AUDIO")) {
            count++;
        }
        return count;
    }


    /**
     * Sorts the given list in place by AppList's natural ordering, then returns a new list of the
     * entries whose name begins with an uppercase C. An empty name makes toCharArray()[0] throw
     * ArrayIndexOutOfBoundsException, which getInstalledApps catches after that app's entry was
     * already added.
     */
    public List<AppList> getAppList(List<AppList> applist) {
        {

            List<AppList> list = new ArrayList<>();

            Collections.sort(applist);
            for (AppList s : applist) {
                for (int i = 0; i < 26; i++) {
                }
                if ((String.valueOf(s.getName().toCharArray()[0]).equals("C")))
                {

                    list.add(s);
                }
            }

            return list;
        }
    }


    /**
     * A swipe starts a full rebuild; the spinner is then driven by the task's onPreExecute and
     * onPostExecute.
     */
    @Override
    public void onRefresh() {
        new PrivacyAdvisoryLowActivity.LoadApplications().execute();

    }

    /**
     * Non-static inner task, so it holds the activity and writes its lowRiskapps and appAdaper
     * fields; each run shows a dialog, rebuilds off the main thread and swaps in a new adapter.
     */
    public class LoadApplications extends AsyncTask<Void, Void, Void> {
        /**
         * Hides the activity's pd field, so each task run dismisses only the dialog it created.
         */
        protected ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            swiperefresh.setRefreshing(false);
            pd = new ProgressDialog(PrivacyAdvisoryLowActivity.this);
            // Non-cancelable, so the dialog stays until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setMessage(getApplicationContext().getString(R.string.please_wait_));
            pd.show();

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {


            // Only this call runs off the main thread; the list it publishes is read in
            // onPostExecute.
            getInstalledApps();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            swiperefresh.setRefreshing(false);
            // A new adapter is built from the list just published rather than updating the old
            // one.
            appAdaper = new AppAdapter(lowRiskapps, getApplicationContext());
            recyclerView.setAdapter(appAdaper);
            appAdaper.notifyDataSetChanged();

            // The dialog may no longer be showing, so dismiss is guarded and any failure is only
            // logged.
            if (pd != null) {
                if (pd.isShowing()) {
                    try {
                        pd.dismiss();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the first visit starts two rebuilds; the adapter
        // below is built at once from the current list and is replaced again in onPostExecute.
        new PrivacyAdvisoryLowActivity.LoadApplications().execute();

        appAdaper = new AppAdapter(lowRiskapps, getApplicationContext());
        recyclerView.setAdapter(appAdaper);
        appAdaper.notifyDataSetChanged();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language saved under key language in the ADMIN
        // preferences, so resources load in that language; the value defaults to an empty string
        // when nothing is saved.
        SharedPreferences preferences = newBase.getSharedPreferences("ADMIN",MODE_PRIVATE);
        String selected_language = preferences.getString("language","");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, selected_language));
    }


}

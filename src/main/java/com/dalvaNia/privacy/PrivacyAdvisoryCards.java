/*
 * Scans every app that has a launcher activity and builds a marker string for each one. The string
 * lists the app's granted permissions plus tags for device admin, enabled accessibility services,
 * overlay permission and installer source. Apps are then split into a high-risk list and a
 * low-risk list, and each list's size is shown on one of two cards. LoadApplications runs both
 * scans off the main thread on create and on every resume, behind a non-cancelable progress
 * dialog, and each scan posts its count back to the UI thread. Tapping a card sets the static
 * highriskapp/lowriskapp flags and opens the matching list screen, and the language saved in
 * preferences is applied to the base context before anything is inflated.
 */
package com.dalvaNia.privacy;

import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrivacyAdvisoryCards extends AppCompatActivity {

    CardView highRiskCard,lowRiskCard;
    /**
     * Sizes of the two lists, written only on the UI thread after each scan. highcount stays 0
     * until the first scan posts its result, so a tap on the high-risk card before that shows the
     * no-high-risk toast.
     */
    int highcount, lowcount;
    /**
     * Static flags recording which card was tapped last; each click handler sets one true and the
     * other false before starting its list screen.
     */
    public static boolean highriskapp,lowriskapp = true;
    /**
     * High-risk list, replaced by a fresh list on every getHighRiskApps call rather than cleared.
     */
    protected ArrayList<AppList> apps;
    /**
     * Overwritten for every app that reaches the installer check, so after a scan it holds the
     * result for the last such app in label order.
     */
    public static boolean unknownsource;
    String highRiskCount,LowRiskCount;
    /**
     * Low-risk list, static and rebuilt from scratch on every getLowRiskApps call.
     */
    protected static List<AppList> lowRiskapps;
    /**
     * Installer package prefixes, compared with startsWith against getInstallerPackageName. All
     * seven count as known sources in both scans, and only an installer matching none of them is
     * tagged UNKNOWN_SOURCE.
     */
    private static final String PLAY_STORE_APP_ID = "com.android.vending";
    private static final String GALAXY_STORE ="com.sec.android.app.samsungapps";
    private static final String MI_STORE = "com.mi.global.shop";
    private  static final String META_APP_STORE_ID = "com.facebook.system";
    private  static final String OMC_AGENT = "com.samsung.android.app.omcagent";
    private  static final String SDM_CONFIG = "com.samsung.android.sdm.config";
    private  static final String EASY_MOVER_AGENT = "com.sec.android.easyMover";

    Drawable icon;
    Bitmap appIcon;
    Context context;
    Animation up_to_down,down_to_up,rotate;
    ImageView highRiskImage,lowRiskImage;
    RelativeLayout riskLayout;

    TextView highRisk_count,lowRisk_count,lowRiskTitle,highRiskTitle;
    int icon_position;
    private static PrivacyAdvisoryCards instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before EdgeToEdge lays content behind the system bars; the inset
        // listener below then reserves space for them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_privacy_advisory_cards);
        // Portrait is locked on every API level except 26, where the requested orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final TextView background = findViewById(R.id.tvPrivacy);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) background.getLayoutParams();
            // systemBars.top is in pixels but is converted as a dp value, so a 24 px inset at
            // density 2.0 becomes a 48 px top margin for the title text.
            layoutParams.topMargin =
                    (int)
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, systemBars.top,background.getResources().getDisplayMetrics());
            background.setLayoutParams(layoutParams);
            // Bottom padding equal to the navigation bar inset keeps the cards above it. Returning
            // insets unconsumed lets child views see them too.
            v.setPadding(0, 0, 0, systemBars.bottom);
            return insets;
        });

        highRiskCard =  findViewById(R.id.highriskcard);
        lowRiskCard = findViewById(R.id.lowriskcard);
        highRiskImage = findViewById(R.id.high_img);
        lowRiskImage = findViewById(R.id.low_img);
        highRisk_count = findViewById(R.id.high_count);
        lowRisk_count = findViewById(R.id.low_count);

        down_to_up = AnimationUtils.loadAnimation(this ,R.anim.downtoup_animation);
        // Both cards share one Animation instance, so they slide in together.
        highRiskCard.setAnimation(down_to_up);
        lowRiskCard.setAnimation(down_to_up);

        rotate = AnimationUtils.loadAnimation(this ,R.anim.bounce_animation);
        // The bounce repeats without end on both icons, restarting from the beginning of each
        // cycle.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        highRiskImage.setAnimation(rotate);
        lowRiskImage.setAnimation(rotate);

        // First scan; onResume starts another, so the lists are rebuilt each time the activity
        // returns to the foreground.
        new PrivacyAdvisoryCards.LoadApplications().execute();

        highRiskCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highriskapp = true;
                lowriskapp = false;
                // highcount is the size of the last finished high-risk scan. Zero means there is
                // nothing to list, so a toast is shown instead of the list screen.
                if(highcount == 0)
                {
                    Toast.makeText(PrivacyAdvisoryCards.this,getString(R.string.no_high_risk_apps), Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent privacyAdvisory = new Intent(PrivacyAdvisoryCards.this, PrivacyAdvisoryMainActivity.class);
                    startActivity(privacyAdvisory);
                }
            }
        });

        lowRiskCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lowriskapp = true;
                highriskapp = false;
                // Unlike the high-risk card, this always opens its list, even when lowcount is 0.
                Intent privacyAdvisory = new Intent(PrivacyAdvisoryCards.this, PrivacyAdvisoryLowActivity.class);
                startActivity(privacyAdvisory);
            }
        });
    }

    /**
     * Called from LoadApplications.doInBackground, so it runs off the UI thread; only the count
     * update is posted to the UI thread. An app is kept when it is not a system app and its marker
     * string contains ADMINISTRATION, ACCESSIBILITY, the overlay action or UNKNOWN_SOURCE.
     */
    public List<AppList> getHighRiskApps() {
        PackageManager pm = getPackageManager();

        apps = new ArrayList<AppList>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allApps = getPackageManager().queryIntentActivities(i, 0);

        Collections.sort(allApps, new ResolveInfo.DisplayNameComparator(pm));

        // Active admin package names are fetched once per scan and then tested with contains for
        // each app.
        List<String> admins = getAdmins();

        // allApps is sorted by display label, so the list keeps alphabetical order. Apps with no
        // activities, no launch intent, or one of the listed own package names are skipped, and
        // an app with several launcher activities is taken once.
        Set<String> listed = new HashSet<>();
        for (ResolveInfo ri : allApps) {
            AppList app = null;
            // Set.add returns false for a package already seen, which happens when one app exposes
            // several launcher activities.
            if (!listed.add(ri.activityInfo.packageName)) continue;

            String packageName = null, labelName = null, installerPackageName = null;

            StringBuilder stringBuilder = null;
            try {
                PackageInfo pkgInfo = pm.getPackageInfo(ri.activityInfo.applicationInfo.packageName, PackageManager.GET_ACTIVITIES);
                // GET_ACTIVITIES leaves activities null for a package that declares none. Such a
                // package, and one without a launch intent, is skipped before any marker string is
                // built.
                if (pkgInfo.activities == null) continue;

                if (pm.getLaunchIntentForPackage(ri.activityInfo.applicationInfo.packageName) == null)
                    continue;
                if (ri.activityInfo.applicationInfo.packageName.equals("com.eScan.main")) continue;
                if (ri.activityInfo.applicationInfo.packageName.equals("com.dalvaNia.certin")) continue;
                if (ri.activityInfo.applicationInfo.packageName.equals("com.eScan.mdm.adp")) continue;
                if (ri.activityInfo.applicationInfo.packageName.equals("com.eScan.mdm")) continue;
                if (ri.activityInfo.applicationInfo.packageName.equals("com.eScan.eScanLockdown")) continue;
                if (ri.activityInfo.applicationInfo.packageName.equals("com.escan.tpn")) continue;
                packageName = ri.activityInfo.packageName;
                ApplicationInfo ai = ri.activityInfo.applicationInfo;
                labelName = ai.loadLabel(pm).toString();
                installerPackageName = pm.getInstallerPackageName(packageName);
                // An app installed outside any store has no installer, or one that is no longer
                // installed. Its store label then stays empty and it is tagged UNKNOWN_SOURCE below.
                if (installerPackageName == null) installerPackageName = "";
                String store = "";
                // The store label is the installer's display label. For an empty or uninstalled
                // installer the lookup throws NameNotFoundException, which is caught here so the
                // label stays empty and processing of the app continues.
                try {
                    store = pm.getApplicationLabel(
                        pm.getApplicationInfo(installerPackageName,
                                PackageManager.GET_META_DATA)).toString();
                } catch (PackageManager.NameNotFoundException e) {}

                Drawable icon = ri.loadIcon(pm);

                 stringBuilder = new StringBuilder();

                // requestedPermissions is null for an app that requests no permissions; the loop
                // is then skipped and the app still gets its risk markers.
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_PERMISSIONS);
                    if (packageInfo.requestedPermissions != null)
                    for (int j = 0; j < packageInfo.requestedPermissions.length; j++) {
                        // requestedPermissionsFlags runs parallel to requestedPermissions, and
                        // only permissions currently granted are appended. Each is followed by
                        // ",\n", e.g. "android.permission.CAMERA,\n".
                        if ((packageInfo.requestedPermissionsFlags[j] &
                                PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                            stringBuilder.append(packageInfo.requestedPermissions[j]);
                            stringBuilder.append(",\n");
                        }
                    }

                    int uid = ai.uid;

                    // A package with several admin receivers appears several times in admins, but
                    // this check adds the tag only once.
                    if (admins.contains(packageName)) {
                        stringBuilder.append("ADMINISTRATION");
                        stringBuilder.append(",\n");
                    }

                    // Appends ACCESSIBILITY to the same builder once for each enabled service
                    // whose name contains the package.
                    isAccessibilitycheck(packageName, stringBuilder);
                    boolean permit = isOverlaygranted(uid, packageName);

                    if (permit) {
                        stringBuilder.append(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        stringBuilder.append(",\n");
                    }

                    // Installs from any of the known app stores are all tagged as PLAY_STORE
                    if (installerPackageName.startsWith(PLAY_STORE_APP_ID)
                            || installerPackageName.startsWith(GALAXY_STORE)
                            || installerPackageName.startsWith(MI_STORE)
                            || installerPackageName.startsWith(META_APP_STORE_ID)) {
                        stringBuilder.append("PLAY_STORE");
                        unknownsource = false;
                    } else if (installerPackageName.startsWith(GALAXY_STORE)) {
                        stringBuilder.append("GALAXY STORE");
                        unknownsource = false;
                    }
                    else if (installerPackageName.startsWith(MI_STORE)) {
                        stringBuilder.append("MI STORE");
                        unknownsource = false;
                    }
                    else if (installerPackageName.startsWith(META_APP_STORE_ID)) {
                        stringBuilder.append("META APP STORE");
                        unknownsource = false;
                    }
                    else if (installerPackageName.startsWith(OMC_AGENT)) {
                        stringBuilder.append("omc_agent");
                        unknownsource = false;
                    }
                    else if (installerPackageName.startsWith(SDM_CONFIG)) {
                        stringBuilder.append("sdm_config");
                        unknownsource = false;
                    }
                    else if (installerPackageName.startsWith(EASY_MOVER_AGENT)) {
                        stringBuilder.append("easy_mover_agent");
                        unknownsource = false;
                    }
                    else {
                       stringBuilder.append("UNKNOWN_SOURCE");
                        unknownsource = true;
                    }
                }catch (Exception e){}

                try{
                getCount(stringBuilder);

                // System apps are never listed as high risk. Because getLowRiskApps excludes
                // anything carrying these markers, a system app with one of them appears in
                // neither list.
                if((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                {
                    // UNKNOWN_SOURCE alone is enough to list an app here, and since getCount does
                    // not count it, such an app is listed with a count of 0. If the permission
                    // block above threw before the installer check, the builder has no source tag
                    // and the app is judged on the other markers only.
                    if((stringBuilder.toString().contains("ADMINISTRATION") || stringBuilder.toString().contains("ACCESSIBILITY") ||stringBuilder.toString().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION) ||stringBuilder.toString().contains("UNKNOWN_SOURCE")))
                    {
                        // The last argument is the installer label. The count is the number of
                        // distinct ADMINISTRATION, ACCESSIBILITY and overlay tags found.
                        app = new AppList(icon, labelName, packageName,stringBuilder.toString(),getCount(stringBuilder),store);
                        apps.add(app);
                    }

                }
            }catch (Exception e){}

            } catch (Exception e) {}

    }

        // TextView updates must happen on the UI thread. highcount is also written there, so the
        // click handler reads it on the same thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                highcount =   apps.size();
                highRiskCount = String.valueOf(highcount);
                highRisk_count.setText(String.valueOf(highcount));
            }
        });

        return apps;

    }

    /**
     * Same walk as getHighRiskApps, also on the background thread, but it keeps the complement:
     * every app, system apps included, whose marker string lacks all four risk tags. Each kept app
     * carries the number of sensitive permission groups it holds instead of the risk tag count.
     */
    public List<AppList> getLowRiskApps() {

        PackageManager pm = getPackageManager();
        lowRiskapps = new ArrayList<AppList>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allApps = getPackageManager().queryIntentActivities(i, 0);

        Collections.sort(allApps, new ResolveInfo.DisplayNameComparator(pm));

        List<String> admins = getAdmins();

        Set<String> listed = new HashSet<>();
        for (ResolveInfo ri : allApps) {
            AppList app = null;
            if (!listed.add(ri.activityInfo.packageName)) continue;

            String packageName = null, labelName = null, installerPackageName = null;

            try {
                PackageInfo pkgInfo = pm.getPackageInfo(ri.activityInfo.applicationInfo.packageName, PackageManager.GET_ACTIVITIES);
                if (pkgInfo.activities == null) continue;

                if (pm.getLaunchIntentForPackage(ri.activityInfo.applicationInfo.packageName) == null)
                    continue;
                // Only four own packages are skipped here, against six in getHighRiskApps.
                if (ri.activityInfo.applicationInfo.packageName.equals("com.eScan.main")) continue;
                if (ri.activityInfo.applicationInfo.packageName.equals("com.dalvaNia.certin")) continue;
                if (ri.activityInfo.applicationInfo.packageName.equals("com.eScan.mdm.adp")) continue;
                if (ri.activityInfo.applicationInfo.packageName.equals("com.eScan.mdm")) continue;
                packageName = ri.activityInfo.packageName;
                ApplicationInfo ai = ri.activityInfo.applicationInfo;
                labelName = ai.loadLabel(pm).toString();
                installerPackageName = pm.getInstallerPackageName(packageName);
                // As in getHighRiskApps, an app without a known installer is kept.
                if (installerPackageName == null) installerPackageName = "";
                String store = "";
                try {
                    store = pm.getApplicationLabel(
                        pm.getApplicationInfo(installerPackageName,
                                PackageManager.GET_META_DATA)).toString();
                } catch (PackageManager.NameNotFoundException e) {}

                Drawable icon = ri.loadIcon(pm);

                // A new builder per app keeps one app's markers out of the next.
                StringBuilder stringBuilder = new StringBuilder();

                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_PERMISSIONS);
                    if (packageInfo.requestedPermissions != null)
                    for (int j = 0; j < packageInfo.requestedPermissions.length; j++) {
                        if ((packageInfo.requestedPermissionsFlags[j] &
                                PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                            stringBuilder.append(packageInfo.requestedPermissions[j]);
                            stringBuilder.append(",\n");
                        }
                    }

                    int uid = ai.uid;

                    if (admins.contains(packageName)) {
                        stringBuilder.append("ADMINISTRATION");
                        stringBuilder.append(",\n");
                    }

                    isAccessibilitycheck(packageName, stringBuilder);
                    boolean permit = isOverlaygranted(uid, packageName);

                    if (permit) {
                        stringBuilder.append(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        stringBuilder.append(",\n");
                    }

                     // The stores getHighRiskApps doesn't tag UNKNOWN_SOURCE are known here too.
                     if (installerPackageName.startsWith(PLAY_STORE_APP_ID)
                            || installerPackageName.startsWith(GALAXY_STORE)
                            || installerPackageName.startsWith(MI_STORE)
                            || installerPackageName.startsWith(META_APP_STORE_ID)
                            || installerPackageName.startsWith(OMC_AGENT)
                            || installerPackageName.startsWith(SDM_CONFIG)
                            || installerPackageName.startsWith(EASY_MOVER_AGENT)) {
                        // The PLAY_STORE text itself does not affect the filter below; only the
                        // presence or absence of UNKNOWN_SOURCE matters.
                        stringBuilder.append("PLAY_STORE");
                        unknownsource = false;
                    } else {
                        stringBuilder.append("UNKNOWN_SOURCE");
                        unknownsource = true;
                    }

                }catch (Exception e){}

                try{
                getPermissionGroupCount(stringBuilder);

                // An app is kept only when none of ADMINISTRATION, ACCESSIBILITY, the overlay
                // action or UNKNOWN_SOURCE occurs. For example, a store-installed app with only
                // CAMERA and RECORD_AUDIO granted is listed with a count of 2.
                if(!((stringBuilder.toString().contains("ADMINISTRATION") || stringBuilder.toString().contains("ACCESSIBILITY") ||stringBuilder.toString().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION) ||stringBuilder.toString().contains("UNKNOWN_SOURCE"))))
                 {
                     app = new AppList(icon, labelName, packageName,stringBuilder.toString(),getPermissionGroupCount(stringBuilder),store);
                    lowRiskapps.add(app);
                }
                else{
                   lowRiskapps.remove(new AppList(icon, labelName, packageName,stringBuilder.toString(),getCount(stringBuilder),store));
                }
            }catch (Exception e){}

            } catch (Exception e) {}
        }

        // Same UI-thread hand-off as in getHighRiskApps, here for the low-risk card.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                lowcount =   lowRiskapps.size();
                LowRiskCount = String.valueOf(lowcount);
                lowRisk_count.setText(String.valueOf(lowcount));
            }
        });

        return lowRiskapps;

    }

    /**
     * Returns the package names of active device admin components. getActiveAdmins gives null when
     * no admin is active, and the check below turns that into an empty list.
     */
    public List<String> getAdmins() {
        List<String> admins = new ArrayList<String>();
        DevicePolicyManager mDPM =
                (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = mDPM.getActiveAdmins();
        if (activeAdmins != null) {
            for (ComponentName admin : activeAdmins) {
                admins.add(admin.getPackageName());
            }
        }
        return admins;
    }

    /**
     * ENABLED_ACCESSIBILITY_SERVICES holds enabled service component names separated by ':'. Each
     * entry containing packageName adds one ACCESSIBILITY tag, so an app with two enabled services
     * gets it twice, which getCount still counts once. A null setting adds nothing.
     */
    public void isAccessibilitycheck(String packageName,StringBuilder stringBuilder){
        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        final String stringList = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (stringList != null) {
            stringColonSplitter.setString(stringList);

            while (stringColonSplitter.hasNext()) {
                final String s = stringColonSplitter.next();
                if (s.contains(packageName)) {
                    stringBuilder.append("ACCESSIBILITY");
                    stringBuilder.append(",\n");
                }
            }
        }
    }

    /**
     * Decides whether an app counts as able to draw overlays from its SYSTEM_ALERT_WINDOW app-op
     * mode. MODE_ALLOWED gives true, any mode other than allowed or default gives false at once,
     * and MODE_DEFAULT is left to the permission checks below.
     */
    public boolean isOverlaygranted(int uid,String packageName){
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = AppOpsManager.MODE_DEFAULT;
        boolean isgranted = false;
        try {
            // checkOpNoThrow returns a mode instead of throwing. A SecurityException leaves mode
            // at MODE_DEFAULT, so the result then depends on the permission checks alone.
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, packageName);
        } catch (SecurityException e) {
        }

        switch (mode) {
            case AppOpsManager.MODE_ALLOWED:
                isgranted = true;
                break;
            case AppOpsManager.MODE_DEFAULT:
                break;
            default:
                return false;
        }
        // Allowed or default mode may still be granted through the calling permission
        if (checkCallingPermission(Settings.ACTION_MANAGE_OVERLAY_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            isgranted = true;
        }
        if (checkCallingPermission(android.Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
            isgranted = true;
        }
        return isgranted;
    }

    /**
     * Counts the distinct risk tags present, 0 to 3, by substring tests on the whole marker text.
     * For example, "ADMINISTRATION,\nACCESSIBILITY,\nACCESSIBILITY,\nPLAY_STORE" gives 2.
     * UNKNOWN_SOURCE is not counted.
     */
    public int getCount(StringBuilder builder){
        int count = 0;

        if (builder.toString().contains("ADMINISTRATION"))
        {
            count ++;
        }
        if (builder.toString().contains("ACCESSIBILITY"))
        {
            count++;
        }
       if (builder.toString().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
        {
            count++;
        }

       return count;
    }

    /**
     * Counts the sensitive permission groups held, 0 to 6: camera, contacts, storage, calls,
     * location and microphone. Each group counts once however many of its permissions appear, so
     * CAMERA, READ_CONTACTS and WRITE_CONTACTS give 2.
     */
    public int getPermissionGroupCount(StringBuilder builder){
        int count=0;

        if (builder.toString().contains(android.Manifest.permission.CAMERA))
        {
            count ++;
        }
        if (builder.toString().contains(android.Manifest.permission.READ_CONTACTS) || builder.toString().contains(android.Manifest.permission.WRITE_CONTACTS))
        {
            count++;
        }
        if (builder.toString().contains(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE) || builder.toString().contains(android.Manifest.permission.READ_EXTERNAL_STORAGE) || builder.toString().contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            count++;
        }
        if (builder.toString().contains(android.Manifest.permission.CALL_PHONE) || builder.toString().contains(android.Manifest.permission.READ_CALL_LOG) || builder.toString().contains(android.Manifest.permission.WRITE_CALL_LOG))
        {
            count++;
        }
        if (builder.toString().contains(android.Manifest.permission.ACCESS_FINE_LOCATION) || builder.toString().contains(android.Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            count++;
        }
        if (builder.toString().contains(android.Manifest.permission.RECORD_AUDIO) )
        {
            count++;
        }

        return count;
    }
    @Override
    protected void onResume() {
        // Starts a scan on every resume, including the first one right after onCreate, so
        // returning from a list screen refreshes both counts.
        new PrivacyAdvisoryCards.LoadApplications().execute();
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language stored under "language" in the private "ADMIN"
        // preferences, or an empty string when none is saved. Doing it here, before onCreate,
        // means the layout and every getString call use that context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, newBase.getSharedPreferences("ADMIN", Context.MODE_PRIVATE).getString(
                "language", "")));
    }

    /**
     * Inner task, so it can call the activity's scans and reach its views. doInBackground runs
     * both scans in order, and onPostExecute closes the dialog.
     */
    public class LoadApplications extends AsyncTask<Void, Void, Void>{
        protected ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Posted to the UI thread because views can only be touched there.
            // setCancelable(false) keeps back presses from closing the dialog while the scan runs.
            PrivacyAdvisoryCards.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd = new ProgressDialog(PrivacyAdvisoryCards.this);
                    pd.setCancelable(false);
                    pd.setMessage(getApplicationContext().getString(R.string.please_wait_));
                    pd.show();
                }
            });

            // High-risk scan first, then low-risk. Each posts its own count update, so the two
            // cards can change at different moments.
            getHighRiskApps();
            getLowRiskApps();

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            try {
                PrivacyAdvisoryCards.this.runOnUiThread(() -> {
                    // onPostExecute already runs on the UI thread. The isFinishing check avoids
                    // dismissing a dialog whose activity is being torn down.
                    if (!isFinishing()) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }
}

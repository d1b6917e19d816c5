/*
 * Tests the privacy advisor's risk cards and app lists against a fixed set of apps installed into
 * Robolectric's package manager. installApps builds the scene before each test: two installer
 * packages, store and sideloaded apps, one with an enabled accessibility service, one allowed to
 * draw over apps, one with no installer, one from a second store, and usage access for the
 * advisor. The AsyncTask executor runs tasks inline, so lists are filled once a screen is set up
 * and the main looper idles. Tests then read rows through rowName and names.
 */
package com.dalvaNia.privacy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvaNia.certin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The privacy advisor over apps installed into Robolectric's package manager. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAdvisorTest {
    private static final String CAM = "android.permission.CAMERA";
    private Application app;

    @Before
    public void installApps() {
        app = RuntimeEnvironment.getApplication();
        // With AsyncTasks run on the calling thread, loading finishes inside setup and idle, and
        // there is no background thread to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Installed with a null installer, so install gives them no launcher activity; they serve
        // only as the installers named by other apps.
        install("com.android.vending", "Play Store", null);
        install("com.example.sideload", "Files", null);
        // risky: installed from outside any store, with an enabled accessibility service
        install("com.test.risky", "Risky", "com.example.sideload", CAM);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.test.risky/com.test.risky.Svc");
        install("com.test.alpha", "Alpha", "com.android.vending", CAM);
        install("com.test.beta", "Beta", "com.android.vending", CAM,
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION");
        // from the store, but allowed to draw over other apps; sideloaded, requesting no permission
        install("com.test.bubble", "Bubble Chat", "com.android.vending", "android.permission.SYSTEM_ALERT_WINDOW");
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                uid("com.test.bubble"), "com.test.bubble", AppOpsManager.MODE_ALLOWED);
        install("com.test.bare", "Bare", "com.example.sideload");
        // installed with no installer at all; from another known store; with a second launcher activity
        install("com.test.adb", "Adb Tool", "com.android.vending");
        // Installed with an installer first so it gets a launcher activity, then the installer is
        // cleared to null.
        app.getPackageManager().setInstallerPackageName("com.test.adb", null);
        install("com.test.gamma", "Gamma", "com.sec.android.app.samsungapps");
        // Alpha gets a second launcher activity; the low-list item count later shows this adds no
        // second row.
        addLauncher(new ComponentName("com.test.alpha", "com.test.alpha.Settings"));
        // the user gave the advisor usage access
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static int uid(String pkg) {
        // Gives each package a fixed uid in 10000 to 10999 from its name hash. The abs comes after
        // the remainder, so a hash of -1234567 gives -567, then 567, then uid 10567.
        return 10000 + Math.abs(pkg.hashCode() % 1000);
    }

    private void install(String pkg, CharSequence label, String installer, String... perms) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid(pkg);
        // as on a device, an app that requests no permission has none listed
        info.requestedPermissions = perms.length == 0 ? null : perms;
        // The flags array still has one slot per requested permission, zero slots when none, and
        // every slot is marked granted.
        info.requestedPermissionsFlags = new int[perms.length];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(info);
        // not allowed to draw over other apps, as on a device where the user never granted it
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                info.applicationInfo.uid, pkg, AppOpsManager.MODE_DEFAULT);
        // Packages without an installer stop here, with no launcher activity and no installer
        // name.
        if (installer == null) return;
        addLauncher(new ComponentName(pkg, pkg + ".Main"));
        pm.setInstallerPackageName(pkg, installer);
    }

    private void addLauncher(ComponentName main) {
        PackageManager pm = app.getPackageManager();
        // addActivityIfNotPresent adds no second activity when the component is already known.
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    private PrivacyAdvisoryCards cards() {
        PrivacyAdvisoryCards cards = Robolectric.buildActivity(PrivacyAdvisoryCards.class).setup().get();
        // Runs work the screen posted to the main looper during setup, so the card counts are in
        // place when read.
        shadowOf(getMainLooper()).idle();
        return cards;
    }

    /** Clicks a card and starts the screen it asks for. */
    private <T extends Activity> T open(int card, Class<T> screen) {
        PrivacyAdvisoryCards cards = cards();
        cards.findViewById(card).performClick();
        // The started intent must target the expected class; that same intent then builds the
        // screen, so its extras reach it.
        Intent next = shadowOf(cards).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String rowName(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for positions that are not laid out, so this
        // only works for rows the list has bound.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.app_name)).getText().toString();
    }

    private static Set<String> names(RecyclerView list) {
        Set<String> names = new HashSet<>();
        // A set merges equal names, so tests that care about duplicates also check the item count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(rowName(list, i));
        return names;
    }

    @Test
    public void cardsCountTheirListsAndNoAppIsInBoth() {
        PrivacyAdvisoryCards cards = cards();
        // Four high: Risky (sideloaded, accessibility service), Bubble Chat (draws over apps),
        // Bare (sideloaded, no permissions) and Adb Tool (no installer). Three low: Alpha, Beta
        // and Gamma. The two installer apps are in neither list.
        assertEquals("4", ((TextView) cards.findViewById(R.id.high_count)).getText().toString());
        assertEquals("3", ((TextView) cards.findViewById(R.id.low_count)).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("Risky", "Bubble Chat", "Bare", "Adb Tool")), names(open(R.id.highriskcard,
                PrivacyAdvisoryMainActivity.class).findViewById(R.id.rycv_appListsnPermissions)));
        RecyclerView low = open(R.id.lowriskcard, PrivacyAdvisoryLowActivity.class).findViewById(R.id.rycv_appListsnPermissions);
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta", "Gamma")), names(low));
        // Three items alongside three distinct names shows Alpha's second launcher activity did
        // not add a second row.
        assertEquals(3, low.getAdapter().getItemCount());
    }

    @Test
    public void storeWithAStyledLabelKeepsItsAppsListed() {
        // a label can be styled text, as a string resource with markup gives
        SpannableString label = new SpannableString("Play Store");
        // The bold span covers the first four characters, "Play"; the label's text is still "Play
        // Store".
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        // Replaces the store's plain label and reruns the whole count check, which builds the
        // cards and both list screens again over the changed package data.
        install("com.android.vending", label, null);
        cardsCountTheirListsAndNoAppIsInBoth();
    }

    @Test
    public void highListShowsRiskyAppAndItsSheetUninstallsIt() {
        PrivacyAdvisoryMainActivity high = open(R.id.highriskcard, PrivacyAdvisoryMainActivity.class);
        RecyclerView list = high.findViewById(R.id.rycv_appListsnPermissions);
        int risky = 0;
        while (!"Risky".equals(rowName(list, risky))) risky++;
        list.findViewHolderForAdapterPosition(risky).itemView.performClick();
        // The sheet is the latest dialog; its root view is reached through one of its cards.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.card4).getRootView();
        // For Risky, card2 is shown and card1 is hidden; the button on that sheet asks to
        // uninstall the package.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.card2).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.card1).getVisibility());
        sheet.findViewById(R.id.unknownbtn).performClick();
        // The uninstall is started through the application context, so it is read from the
        // application shadow.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.test.risky", uninstall.getDataString());
    }

    private void sort(PrivacyAdvisoryLowActivity low, int item) {
        // Opens the menu popup, clicks the sort entry in its content view, and idles so the
        // re-sorted rows are bound before they are read.
        low.findViewById(R.id.topmenu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void lowListSortsByPermissionCountAndByName() {
        PrivacyAdvisoryLowActivity low = open(R.id.lowriskcard, PrivacyAdvisoryLowActivity.class);
        RecyclerView list = low.findViewById(R.id.rycv_appListsnPermissions);
        sort(low, R.id.permission_sort);
        // Beta requests three permissions, Alpha one and Gamma none. Only the first two rows are
        // compared, in both orders.
        assertEquals(Arrays.asList("Beta", "Alpha"), Arrays.asList(rowName(list, 0), rowName(list, 1)));
        sort(low, R.id.alpha_sort);
        assertEquals(Arrays.asList("Alpha", "Beta"), Arrays.asList(rowName(list, 0), rowName(list, 1)));
    }

    @Test
    public void groupListOpensAppPermissionsWithTheAppsPermissions() {
        // Registering the camera group and giving CAM that group lets the group screen find every
        // app requesting CAM.
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = "android.permission-group.CAMERA";
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
        PermissionInfo camera = new PermissionInfo();
        camera.name = CAM;
        camera.group = group.name;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        SingleListItem apps = Robolectric.buildActivity(SingleListItem.class,
                new Intent(app, SingleListItem.class).putExtra("permissionGroup", group.name)).setup().get();
        ListView list = apps.getListView();
        // Three apps request CAM: Risky, Alpha and Beta.
        assertEquals(3, list.getCount());
        int beta = 0;
        while (!"com.test.beta".equals(((ApplicationInfo) list.getItemAtPosition(beta)).packageName)) beta++;
        View row = list.getAdapter().getView(beta, null, list);
        assertEquals("Beta", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertTrue(((ImageView) row.findViewById(androidx.media.R.id.icon)).getDrawable() != null);
        // Clicking the row starts the per-app screen. That screen must show Beta's label and its
        // requested permissions in the order install listed them.
        list.performItemClick(row, beta, beta);

        Intent next = shadowOf(apps).getNextStartedActivity();
        app_permissions screen = Robolectric.buildActivity(app_permissions.class, next).setup().get();
        assertEquals("Beta", ((TextView) screen.findViewById(R.id.category_name)).getText().toString());
        assertEquals(Arrays.asList(CAM, "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION"),
                Arrays.asList(screen.getListAdapter().getItem(0), screen.getListAdapter().getItem(1),
                        screen.getListAdapter().getItem(2)));
    }
}

/*
 * Drives the scan feature through Robolectric. It covers starting a full or folder scan from the
 * screens, and the progress screen with its notification. It checks how each way a scan can end
 * (error, user abort, clean, threats) shows up in started screens, history rows, toasts and the
 * service stopping itself. One ScanService per test is registered for binding. Its callback object
 * is read by reflection and fed result lists directly. Started activities are collected into a
 * shared list so tests can claim them by class, whatever order the code started them in.
 */
package com.dalvaNia.antivirus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvaNia.certin.EScanAntivirusMainActivity;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.Database;
import com.lantavia.scanner.ResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    Application app = RuntimeEnvironment.getApplication();
    /** Bound by the scan screens; unbinding it with this action is what VirusReportActivity's unbind does. */
    ServiceController<ScanService> service = startService(new Intent().setAction(VirusActionActivity.VIRUS_ACTION_DONE), false);

    ServiceController<ScanService> startService(Intent intent, boolean start) {
        // The service is created but not started; registering its binder makes any bindService
        // call for ScanService in the app connect to this instance.
        ServiceController<ScanService> c = Robolectric.buildService(ScanService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScanService.class), c.get().onBind(intent));
        // Starting delivers the intent to onStartCommand with start id 1; the field's instance
        // stays unstarted.
        return start ? c.startCommand(0, 1) : c;
    }

    /** The service's own ScanResult, the callback it hands to the scanner, with a scan under way. */
    ScanResult running() throws Exception {
        // Reads the private field so results are fed to the object the service itself calls back
        // on, not a new one.
        Field f = ScanService.class.getDeclaredField("scanResult");
        f.setAccessible(true);
        ScanResult scanResult = (ScanResult) f.get(service.get());
        // Each call marks a new full scan started on that same object; a test calls running()
        // again to begin a second scan.
        scanResult.startWithData(ScanService.FULL_SCAN, null, 0);
        return scanResult;
    }

    static ArrayList<ResultInfo> results(Object... targetCodeThreat) {
        ArrayList<ResultInfo> list = new ArrayList<>();
        // Arguments come in triples of target, result code and threat name, so ("a", 0, null, "b",
        // 1, "T") gives two entries; a length not divisible by three throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < targetCodeThreat.length; i += 3) {
            ResultInfo r = new ResultInfo();
            r.sPackage = (String) targetCodeThreat[i];
            r.result = (Integer) targetCodeThreat[i + 1];
            r.sThreatName = (String) targetCodeThreat[i + 2];
            list.add(r);
        }
        return list;
    }

    /**
     * Activities drained from Robolectric's started queue but not yet claimed by a test.
     */
    final List<Intent> startedIntents = new ArrayList<>();

    /** An activity the app started (in any order). */
    Intent startedIntent(Class<?> type) {
        // Drains every newly started activity into the list first, since getNextStartedActivity
        // removes each intent it returns.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) startedIntents.add(i);
        for (Intent i : startedIntents) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                // Removing the claimed intent lets a later call for the same class find the next
                // one, as the threat test does for its two VirusActionActivity screens.
                startedIntents.remove(i);
                return i;
            }
        }
        throw new AssertionError(type.getName() + " not started");
    }

    <T extends Activity> T started(Class<T> type) {
        return Robolectric.buildActivity(type, startedIntent(type)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The newest history row: the given columns. */
    String[] history(String... columns) {
        // Reads the first row the cursor gives, taken as the newest, and closes the database even
        // when an assertion fails.
        Database db = new Database(app);
        db.open();
        try (Cursor c = db.getAllData()) {
            // Fails when the history is empty.
            assertTrue(c.moveToFirst());
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = c.getString(c.getColumnIndexOrThrow(columns[i]));
            return values;
        } finally {
            db.close();
        }
    }

    int historyCount() {
        Database db = new Database(app);
        db.open();
        try (Cursor c = db.getAllData()) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void fullScanFromMainEndsOnLicenceMessageWithHistoryRow() {
        // Gives the app an external directory, all-files access and notification permission before
        // the scan is requested.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        EScanAntivirusMainActivity main = Robolectric.buildActivity(EScanAntivirusMainActivity.class).setup().get();
        main.scanButtonClick(null);
        // The full-scan option starts ScanService with the scan type as an extra instead of
        // scanning inside the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_full_scan).performClick();
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(ScanService.FULL_SCAN, start.getIntExtra(ScanService.SCAN_TYPE, -1));

        // Runs the requested scan in a fresh service instance.
        startService(start, true);
        // The scan ends on the scanning-error screen carrying the no-internet message.
        MessageActivity message = started(MessageActivity.class);
        assertEquals(app.getString(R.string.scanning_error), text(message, R.id.commonTitleId));
        assertEquals(app.getString(R.string.scan_message_no_internet), text(message, R.id.message));
        ScanTimeActivity progress = started(ScanTimeActivity.class);
        assertEquals(app.getString(R.string.full_scan) + " : " + app.getString(R.string.running), text(progress, R.id.commonTitleId));
        // Idling lets the progress screen react to the finished scan and close itself.
        shadowOf(getMainLooper()).idle();
        assertTrue(progress.isFinishing());
        // The history row has scan type "0" for this full scan and the no-internet message as its
        // error.
        assertEquals(Arrays.asList("0", app.getString(R.string.scan_message_no_internet)),
                Arrays.asList(history(Database.KEY_SCAN_TYPE, Database.KEY_SCAN_ERROR_MESSAGE)));
    }

    @Test
    public void progressScreenShowsTheScanAndCancelStopsIt() throws Exception {
        // With no scan running, cancel on the progress screen only closes it.
        ScanTimeActivity unbound = Robolectric.buildActivity(ScanTimeActivity.class).create().get();
        unbound.findViewById(R.id.btnCancelCommon).performClick();
        assertTrue(unbound.isFinishing());
        ScanResult scanResult = running();
        // A null active network makes the progress notification show the no-internet text.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ScanTimeActivity progress = Robolectric.buildActivity(ScanTimeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // A progress callback naming the app being scanned; after idling, the screen shows it with
        // the analyzing label.
        scanResult.ResponseScanInProgress(2, "com.example.app", 40);
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.scan_message_analyzing), text(progress, R.id.tvCount));
        assertEquals("com.example.app", text(progress, R.id.tvScanPath));
        // Inflates the notification's remote layout to read the text it carries.
        View notification = progress.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.no_internet), ((TextView) notification.findViewById(R.id.tvMessage)).getText().toString());

        progress.findViewById(R.id.btnCancelCommon).performClick();
        assertTrue(progress.isFinishing());
        // Cancel reaches the bound service, which stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void swipingTheNotificationStopsTheScanService() throws Exception {
        running();
        Robolectric.buildActivity(ScanTimeActivity.class).setup();
        // Notification id 4 is the one posted while this scan is running.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(4);
        // Delivers the notification's delete intent, which Android fires when the user swipes it
        // away, to the service as start id 2.
        service.withIntent(shadowOf(notification.deleteIntent).getSavedIntent()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void cleanResultsAfterAFailedScanOpenReport() throws Exception {
        // the failed scan's message is closed with Back, which leaves the service and its ScanResult
        running().ResponseScanFinished(results(null, -318, null));
        // its history row is deleted, and the history's 13 s guard against a repeated row has passed
        Database db = new Database(app);
        db.open();
        // Removes the failed scan's row so the newest row read below belongs to the clean scan.
        db.deleteScanHistoryAlltems();
        db.close();
        // The guard's time is kept in these preferences; clearing them lets a second row be
        // written at once.
        app.getSharedPreferences("prv_time", 0).edit().clear().commit();
        // Two clean targets, a package and a file, both with result 0 and no threat name.
        running().ResponseScanFinished(results("com.example.clean", 0, null, "/sdcard/clean.apk", 0, null));
        ReportActivity report = started(ReportActivity.class);
        assertEquals(app.getString(R.string.full_scan) + " : " + app.getString(R.string.finished), text(report, R.id.commonTitleId));
        // Both targets count as scanned, and no threat is counted.
        assertEquals("2", text(report, R.id.tvFilesScanned));
        assertEquals("0", text(report, R.id.tvTotalThreat));
        // The history records the outcome as completed, with 2 files, 0 threats and error 0.
        assertEquals(Arrays.asList("completed", "2", "0", "0"), Arrays.asList(history(Database.KEY_SCAN_ERROR_MESSAGE,
                Database.KEY_TOTAL_FILES_SCANNED, Database.KEY_TOTAL_THREAT, Database.ERROR)));
    }

    @Test
    public void threatsListedAndDeletingTheFileUpdatesHistory() throws Exception {
        PackageInfo bad = new PackageInfo();
        bad.packageName = "com.example.bad";
        bad.applicationInfo = new ApplicationInfo();
        bad.applicationInfo.packageName = bad.packageName;
        // Installs a package so the threat report can offer to uninstall it.
        shadowOf(app.getPackageManager()).installPackage(bad);
        File file = new File(app.getFilesDir(), "eicar.com");
        // The file only has to exist so its deletion can be observed; the test never reads its
        // bytes.
        try (FileOutputStream out = new FileOutputStream(file)) { out.write("X5O!P%@AP".getBytes()); }

        // Three targets, two of them with a threat name and a non-zero result.
        running().ResponseScanFinished(results(bad.packageName, 1, "Trojan.App", file.getPath(), 2, "EICAR-Test-File",
                "com.example.clean", 0, null));
        // Claimed ahead of the two threat screens, which startedIntent allows because it searches
        // the whole list.
        Intent reportIntent = startedIntent(VirusReportActivity.class);
        // one threat dialog per threat, carrying the counts
        Set<String> threats = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            Intent action = startedIntent(VirusActionActivity.class);
            threats.add(action.getStringExtra(VirusActionActivity.THREAT));
            // No threat has been deleted yet when the dialogs start.
            assertEquals(0, action.getIntExtra(VirusActionActivity.Deleted_threat, -1));
        }
        assertEquals(new HashSet<>(Arrays.asList("Trojan.App", "EICAR-Test-File")), threats);
        ActivityController<VirusReportActivity> controller = Robolectric.buildActivity(VirusReportActivity.class, reportIntent).setup();
        shadowOf(getMainLooper()).idle();
        ListView list = controller.get().findViewById(R.id.resultsList);
        ListAdapter adapter = list.getAdapter();
        // Only the two threats are listed; the clean app is not.
        assertEquals(2, adapter.getCount());
        // Row 0 is the app threat and row 1 the file threat.
        View appRow = adapter.getView(0, null, list), fileRow = adapter.getView(1, null, list);
        assertEquals(app.getString(R.string.uninstall), ((TextView) appRow.findViewById(R.id.uninstallButton)).getText());
        assertEquals(file.getPath(), ((TextView) fileRow.findViewById(R.id.applicationName)).getText());
        // a cancelled uninstall keeps the app listed
        appRow.findViewById(R.id.uninstallButton).performClick();
        // Answers the uninstaller that the button started with RESULT_CANCELED.
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(2, adapter.getCount());

        // For a file row the same button deletes the file directly and drops the row.
        fileRow.findViewById(R.id.uninstallButton).performClick();
        assertFalse(file.exists());
        assertEquals(1, adapter.getCount());
        // The report is closed and the service unbound before the history is read, so the row
        // below holds the final counts.
        controller.pause().stop().destroy();
        service.unbind();
        String[] row = history(Database.KEY_TOTAL_THREAT, Database.KEY_TOTAL_THREAT_DELETED, Database.KEY_THREAT_LIST);
        assertEquals("2", row[0]);
        assertEquals("1", row[1]);
        // Each threat is recorded in braces as name, path and action; the deleted file's entry
        // ends in Delete.
        assertTrue(row[2], row[2].contains("{EICAR-Test-File," + file.getPath() + ",Delete}"));
        assertTrue(row[2], row[2].contains("{Trojan.App,"));
        // The report opened afterwards shows the one deleted threat.
        assertEquals("1", started(ReportActivity.class).<TextView>findViewById(R.id.tvThreatDeleted).getText().toString());
    }

    @Test
    public void threatScreensReopenedWithoutTheirScanCloseCleanly() {
        // Empties the shared static threat list so the screens start with no scan behind them.
        ScanResult.threat_list_db.clear();
        Bundle threat = new Bundle();
        threat.putString(VirusActionActivity.FILE_PATH, "/sdcard/gone.apk");
        threat.putString(VirusActionActivity.PACKAGE_NAME, "com.example.gone");
        // The one threat is carried both as top-level extras and as the report's list; each screen
        // then goes through its whole life cycle, which must not throw.
        Intent intent = new Intent().putExtra(VirusActionActivity.THREAT_COUNT, 1).putExtras(threat)
                .putExtra(VirusReportActivity.RESULT_INFO_LIST, new ArrayList<>(Arrays.asList(threat)));
        Robolectric.buildActivity(VirusReportActivity.class, intent).setup().pause().stop().destroy();
        Robolectric.buildActivity(VirusActionActivity.class, intent).setup().pause().stop().destroy();
    }

    @Test
    public void returningFromTheUninstallerShowsNoSecondProgressDialog() {
        // Uses the app's own package path as the threat's file.
        Intent intent = new Intent().putExtra(VirusActionActivity.FILE_PATH, app.getApplicationInfo().publicSourceDir);
        ActivityController<VirusActionActivity> controller = Robolectric.buildActivity(VirusActionActivity.class, intent).setup();
        ProgressDialog shown = controller.get().progressDialog;
        controller.get().findViewById(R.id.tv_virus_delete).performClick();
        // Deleting starts the system uninstaller.
        assertEquals(Intent.ACTION_DELETE, shadowOf(controller.get()).getNextStartedActivity().getAction());
        // Coming back from the uninstaller: pause, stop, then restart through to resume.
        controller.pause().stop().restart().start().resume();
        // The same dialog instance means resuming did not create a second one.
        assertSame(shown, controller.get().progressDialog);
    }

    @Test
    public void userAbortWritesHistoryAndStopsService() throws Exception {
        // Result code -308 ends the scan as aborted by the user, recorded in history with error 3.
        running().ResponseScanFinished(results(null, -308, null));
        assertEquals(Arrays.asList(app.getString(R.string.user_aborted), "3"),
                Arrays.asList(history(Database.KEY_SCAN_ERROR_MESSAGE, Database.ERROR)));
        // The user also gets a toast saying the scan stopped.
        assertEquals(app.getString(R.string.scan_stopped), ShadowToast.getTextOfLatestToast());
        // The service stops itself after the abort.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void folderScanBrowsesIntoFolderAndScansIt() {
        // Creates a folder under external storage to browse into.
        File dir = new File(Environment.getExternalStorageDirectory(), "Photos");
        assertTrue(dir.mkdirs());
        Folder_Scan_Activity roots = Robolectric.buildActivity(Folder_Scan_Activity.class).setup().get();
        ListView rootList = roots.getListView();
        // Row 1 of the roots list opens the folder browser.
        rootList.getAdapter().getView(1, null, rootList).performClick();
        Intent browse = shadowOf(roots).getNextStartedActivity();
        ScanFolder explorer = Robolectric.buildActivity(ScanFolder.class, browse).setup().get();
        ListView files = explorer.getListView();
        // Finds the new folder's position among the browser's items.
        int i = 0;
        while (!dir.equals(files.getAdapter().getItem(i))) i++;
        files.getAdapter().getView(i, null, files).performClick();
        // Clicking the folder enters it, and it is shown as the current path.
        assertEquals(dir.getAbsolutePath(), text(explorer, R.id.txtFolderFileName_main_path));

        // The add button scans the folder now shown, through ScanService.
        explorer.findViewById(R.id.imgBtnRightADD).performClick();
        Intent scan = shadowOf(explorer).getNextStartedService();
        assertEquals(ScanService.FOLDER_SCAN, scan.getIntExtra(ScanService.SCAN_TYPE, -1));
        startService(scan, true);
        // As with the full scan, this scan ends on a message screen.
        started(MessageActivity.class);
        // The history row has scan type 3 and the scanned folder's path.
        assertEquals(Arrays.asList("3", dir.getAbsolutePath()),
                Arrays.asList(history(Database.KEY_SCAN_TYPE, Database.KEY_FOLDER_SCAN_PATH)));
    }

    @Test
    public void historyListsRowsAndDeletesOneThenAll() {
        Database db = new Database(app);
        db.open();
        for (int i = 0; i < 2; i++) {
            // Cleared before each insert so the time guard does not drop the second row.
            app.getSharedPreferences("prv_time", 0).edit().clear().commit();
            db.insertScanHistoryEntry("00:00:0" + i, i, 0, i, 10, ScanService.MEMORY_SCAN, new ArrayList<>(), i, "completed", "null", 0);
        }
        db.close();
        ActivityController<Scan_History> controller = Robolectric.buildActivity(Scan_History.class).setup();
        shadowOf(getMainLooper()).idle();
        RecyclerView rows = controller.get().findViewById(R.id.scan_history_recycler_view);
        // Both rows are shown, the first with the memory scan type.
        assertEquals(2, rows.getChildCount());
        assertEquals(app.getString(R.string.memory_scan), ((TextView) rows.getChildAt(0).findViewById(R.id.scan_type_name)).getText());

        // Opening a row shows its popup; OK there and then OK on the confirmation dialog deletes
        // that row.
        rows.getChildAt(0).performClick();
        Scan_History_Popup popup = started(Scan_History_Popup.class);
        popup.findViewById(R.id.btnOkCommon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkCommon).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(1, historyCount());

        // The screen is paused and resumed before delete all is pressed.
        controller.pause().resume();
        controller.get().findViewById(R.id.btn_delete_all_scan_history).performClick();
        // Confirming the dialog clears every row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkCommon).performClick();
        assertEquals(0, historyCount());
    }
}

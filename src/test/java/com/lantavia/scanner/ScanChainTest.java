/*
 * Runs on-demand scans end to end under Robolectric. Each test writes small zip files posing as
 * APKs into the app's files folder, starts a scan through a ScannerFalx scan client, and waits on
 * a Recorder for the finished list. Before every test the scan service is created in-process and
 * its binder is registered for bindService, so the client reaches it without a real service
 * lookup. The tests check verdicts, the stop and missing-path codes, the fallback when the
 * engine's database folder can't be made, and the queue that sends flagged files to a local HTTPS
 * server.
 */
package com.lantavia.scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.bd.android.shared.BDHashing;
import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.cloudcom.LocalHttpsServer;
import com.lantavia.antimalware.sdk.LicenseActivatorImpl;
import com.lantavia.scanner.katastif.DBKatastifAdapter;
import com.lantavia.scanner.katastif.UploadData;
import com.lantavia.scanner.server.BDFalxService;
import com.lantavia.scanner.server.ScanRequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cloud.katastif.KatastifServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** On-demand scans: the licence gate, then the chain behind it down to the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanChainTest {
    /**
     * The standard antivirus test string; written as an APK's classes.dex, it is expected to draw
     * the EICAR-Test-File verdict in the folder and upload tests.
     */
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private Application app;

    /** Records what a scan callback gets. */
    static class Recorder implements IResponseScan {
        /**
         * Only checked to be above zero, in the folder test.
         */
        int progressCalls;
        /**
         * Stays null until the finished callback arrives, which is the signal await polls for.
         */
        ArrayList<ResultInfo> results;

        @Override
        public void ResponseScanInProgress(int actionType, String pkg, int progress) {
            progressCalls++;
        }

        @Override
        public void ResponseScanFinished(ArrayList<ResultInfo> list) {
            results = list;
        }

        /**
         * Polls until the finished callback has set results, for at most 500 rounds. Each round
         * idles the paused main looper by 100 ms of clock time so that posted callbacks run, then
         * sleeps 10 ms of real time so the scan's own threads can move on. The bound is 50 s of
         * looper time and 5 s of sleep. It returns itself either way, so a call chains straight
         * into the assertions.
         */
        Recorder await() throws InterruptedException {
            for (int i = 0; i < 500 && results == null; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Done before each test, so every ScannerFalx made in a test binds to a live service.
        bindFalxService(app);
    }

    /** Robolectric hands bindService the scan service's binder. */
    static void bindFalxService(Application app) {
        Intent bind = new Intent(app, BDFalxService.class);
        // setupService creates the service and drives its onCreate, so onBind hands out the binder
        // of a started service.
        BDFalxService service = Robolectric.setupService(BDFalxService.class);
        // A later bindService with this intent is then answered by connecting to this component
        // with this binder, rather than by resolving the service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BDFalxService.class), service.onBind(bind));
    }

    /**
     * Writes a zip with a single classes.dex entry holding content as ASCII, and no manifest, so a
     * reader sees only that entry's bytes; an existing file of that name is overwritten.
     */
    static File apk(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(content.getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    /**
     * Each call builds a fresh ScannerFalx and Recorder. With stop set, StopScan follows the
     * request at once, before await has given the looper any time.
     */
    private Recorder scan(boolean stop, String... targets) throws Exception {
        ScannerFalx scanner = new ScannerFalx(app);
        Recorder recorder = new Recorder();
        scanner.getScanClient().startScanRequest(new ScanRequestParams(6, ScannerFalx.FALX_SCAN_FULL,
                new ArrayList<>(Arrays.asList(targets)), "{}", false), recorder);
        if (stop)
            scanner.StopScan(recorder);
        return recorder.await();
    }

    @Test
    public void appStartsWithItsApplicationClass() {
        // Robolectric builds the application class named in the manifest; Scanner already
        // reporting itself initialized shows that this class's startup set it up before any test
        // code ran.
        assertEquals("com.dalvaNia.common.commonGlobalVariables", app.getClass().getName());
        assertTrue(Scanner.isInitialized());
    }

    @Test
    public void folderScanReportsCleanAndInfectedApks() throws Exception {
        File dir = new File(app.getFilesDir(), "downloads");
        dir.mkdirs();
        File clean = apk(dir, "clean.apk", "dex\n035");
        File infected = apk(dir, "eicar.apk", EICAR);

        Recorder recorder = scan(false, dir.getPath());

        // The folder target is expanded into its files, one result per APK.
        assertEquals(2, recorder.results.size());
        assertTrue(recorder.progressCalls > 0);
        for (ResultInfo result : recorder.results) {
            // The test relies on no result order, so each result is matched by path. Canonical
            // paths are compared because sPath is expected in resolved form.
            if (result.sPath.equals(clean.getCanonicalPath())) {
                assertEquals(0, result.result);
            } else {
                assertEquals(infected.getCanonicalPath(), result.sPath);
                assertEquals(1, result.result);
                assertEquals("EICAR-Test-File", result.sThreatName);
            }
        }
    }

    @Test
    public void stopAndMissingPathEndInTheirCodes() throws Exception {
        File dir = new File(app.getFilesDir(), "apks");
        dir.mkdirs();
        apk(dir, "a.apk", "dex");
        // The stop is requested right after the start, and the first result is expected to carry
        // -308 rather than a verdict on a.apk; a path that does not exist gives -305.
        assertEquals(-308, scan(true, dir.getPath()).results.get(0).result);
        assertEquals(-305, scan(false, "/no/such/file.apk").results.get(0).result);
    }

    @Test
    public void engineInitFailureFallsBackToLegacyScannerAndCallerGetsResults() throws Exception {
        Scanner.initialize(app);
        File db = new File(app.getFilesDir(), "avdb");
        // The assert after delete requires the path to be free, so avdb ends up as an empty plain
        // file.
        db.delete();
        assertTrue(db.createNewFile()); // no folder for the engine's database: its init fails
        // here the scan runs in the test's process; once killed, only the app's process is listed
        ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
        // myPid() + 1 can never equal the test's own pid, so the current process is absent from
        // the list the shadow returns.
        appProcess.pid = android.os.Process.myPid() + 1;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(appProcess));
        File dir = new File(app.getFilesDir(), "fallback");
        dir.mkdirs();
        File apk = apk(dir, "a.apk", "dex");

        Recorder recorder = scan(false, dir.getPath());

        // not the engine's verdict: replayed on the legacy scanner, whose request passes the licence check first
        assertEquals(1, recorder.results.size());
        // On this path the file's path comes back in sPackage, whereas the engine path in the
        // folder test fills sPath.
        assertEquals(apk.getCanonicalPath(), recorder.results.get(0).sPackage);
        assertEquals(LicenseActivatorImpl.INSTANCE.CanStartSDK(), recorder.results.get(0).result);
    }

    @Test
    public void infectedApkFlaggedForUploadReachesTheCloudAndLeavesTheQueue() throws Exception {
        // The TLS context is one the client side trusts. The store is a fresh temp folder, so no
        // file exists for the md5 at the start.
        KatastifServer server = new KatastifServer(LocalHttpsServer.trustedCertificates().sslContext(),
                Files.createTempDirectory("katastif").toFile());
        // Points the upload code at the local server's host:port.
        SharedUtils.setNimbusURLs(new String[]{server.getAddress()});
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the upload task ends before the next step
        // upload conditions: all-files access and battery over half; the network starts metered (mobile)
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // EXTRA_LEVEL 80 over EXTRA_SCALE 100 gives 80 percent, above the half the conditions
        // need. The broadcast is sticky, so a later registration for this action still receives
        // it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so that the second round can switch back to the metered network Robolectric starts
        // with.
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        // A connected, available Wi-Fi network, set as active only at the moments an upload should
        // go out.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Turns uploads on; the finally block turns them off again.
        Scanner.getInstance().setUploadStatus(true);
        DBKatastifAdapter queue = DBKatastifAdapter.getInstance();
        File dir = new File(app.getFilesDir(), "flagged");
        dir.mkdirs();
        File infected = apk(dir, "eicar.apk", EICAR);
        // The server keys stored files by upper-case hex md5, so the hash is upper-cased with a
        // fixed locale to match that name.
        String md5 = BDHashing.file_md5(infected.getPath()).toUpperCase(Locale.ENGLISH);
        try {
            scan(false, dir.getPath());
            shadowOf(getMainLooper()).idle(); // the start of the upload follows the results
            assertEquals(1, queue.countPackages()); // metered: it waits
            shadowOf(connectivity).setActiveNetworkInfo(wifi);
            // On Wi-Fi the queued package is sent now; afterwards the server holds the APK's exact
            // bytes under its md5, and the queue is empty.
            Scanner.getInstance().startUpload();
            assertArrayEquals(Files.readAllBytes(infected.toPath()), Files.readAllBytes(server.stored(md5).toPath()));
            assertEquals(0, queue.countPackages());

            // flagged again: the cloud has it (file_exists), and it leaves the queue as well
            shadowOf(connectivity).setActiveNetworkInfo(mobile);
            // The same file, hence the same md5, is flagged again and queued, because the network
            // is metered again.
            scan(false, dir.getPath());
            shadowOf(getMainLooper()).idle();
            assertEquals(1, queue.countPackages());
            shadowOf(connectivity).setActiveNetworkInfo(wifi);
            Scanner.getInstance().startUpload();
            assertEquals(0, queue.countPackages());
        } finally {
            // Runs even when an assertion fails. It undoes the server, the server list and the
            // upload setting that this test changed.
            server.stop();
            SharedUtils.setNimbusURLs(null);
            Scanner.getInstance().setUploadStatus(false);
        }
    }

    @Test
    public void queuedPackagesKeepTheirBundleId() throws Exception {
        // Reflection with setAccessible lets the test call this (String, int, String) constructor
        // whatever its access.
        Constructor<UploadData> data = UploadData.class.getDeclaredConstructor(String.class, int.class, String.class);
        data.setAccessible(true);
        DBKatastifAdapter queue = DBKatastifAdapter.getInstance();
        queue.addPackages(new ArrayList<>(Arrays.asList(data.newInstance("com.example.test", 0, "bundle-1"))));
        // Reads the queue back and checks that the third constructor argument survived the round
        // trip as the bundle id.
        assertEquals("bundle-1", queue.getAllPackages().get(0).getBundleId());
        // Leaves the queue empty after the check.
        queue.deletePackages();
    }
}

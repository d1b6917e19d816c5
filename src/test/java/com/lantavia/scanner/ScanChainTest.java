package com.lantavia.scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lantavia.antimalware.sdk.LicenseActivatorImpl;
import com.lantavia.scanner.server.BDFalxService;
import com.lantavia.scanner.server.ScanRequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On-demand scans: the licence gate, then the chain behind it down to the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanChainTest {
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private Application app;

    /** Records what a scan callback gets. */
    static class Recorder implements IResponseScan {
        int progressCalls;
        ArrayList<ResultInfo> results;

        @Override
        public void ResponseScanInProgress(int actionType, String pkg, int progress) {
            progressCalls++;
        }

        @Override
        public void ResponseScanFinished(ArrayList<ResultInfo> list) {
            results = list;
        }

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
        bindFalxService(app);
    }

    /** Robolectric hands bindService the scan service's binder. */
    static void bindFalxService(Application app) {
        Intent bind = new Intent(app, BDFalxService.class);
        BDFalxService service = Robolectric.setupService(BDFalxService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BDFalxService.class), service.onBind(bind));
    }

    static File apk(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(content.getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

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
        assertEquals("com.dalvaNia.common.commonGlobalVariables", app.getClass().getName());
        assertTrue(Scanner.isInitialized());
    }

    @Test
    public void scanThroughScannerEndsAtLicenceRefusal() throws Exception {
        Scanner.initialize(app);
        Recorder recorder = new Recorder();
        Scanner.getInstance().ScanPackages(new ArrayList<>(Arrays.asList(app.getFilesDir().getPath())), recorder);
        assertEquals(1, recorder.results.size());
        assertEquals(LicenseActivatorImpl.INSTANCE.CanStartSDK(), recorder.results.get(0).result);
    }

    @Test
    public void folderScanReportsCleanAndInfectedApks() throws Exception {
        File dir = new File(app.getFilesDir(), "downloads");
        dir.mkdirs();
        File clean = apk(dir, "clean.apk", "dex\n035");
        File infected = apk(dir, "eicar.apk", EICAR);

        Recorder recorder = scan(false, dir.getPath());

        assertEquals(2, recorder.results.size());
        assertTrue(recorder.progressCalls > 0);
        for (ResultInfo result : recorder.results) {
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
        assertEquals(-308, scan(true, dir.getPath()).results.get(0).result);
        assertEquals(-305, scan(false, "/no/such/file.apk").results.get(0).result);
    }

    @Test
    public void engineInitFailureFallsBackToLegacyScannerAndCallerGetsResults() throws Exception {
        Scanner.initialize(app);
        File db = new File(app.getFilesDir(), "avdb");
        db.delete();
        assertTrue(db.createNewFile()); // no folder for the engine's database: its init fails
        // here the scan runs in the test's process; once killed, only the app's process is listed
        ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
        appProcess.pid = android.os.Process.myPid() + 1;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(appProcess));
        File dir = new File(app.getFilesDir(), "fallback");
        dir.mkdirs();
        File apk = apk(dir, "a.apk", "dex");

        Recorder recorder = scan(false, dir.getPath());

        // not the engine's verdict: replayed on the legacy scanner, whose request passes the licence check first
        assertEquals(1, recorder.results.size());
        assertEquals(apk.getCanonicalPath(), recorder.results.get(0).sPackage);
        assertEquals(LicenseActivatorImpl.INSTANCE.CanStartSDK(), recorder.results.get(0).result);
    }
}

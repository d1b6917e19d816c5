/*
 * Tests the scanner's background triggers. An install broadcast, a media mount after boot and an
 * APK closed in a watched folder each enqueue a WorkManager worker, which the test waits on by
 * tag. setUp starts the test WorkManager and the Scanner singleton and turns the three scan
 * features on. The later tests build a worker directly and create its inner ScanResponse by
 * reflection. They then start a scan through ScannerFalx with that callback and read the broadcast
 * it sends.
 */
package com.lantavia.scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.FileObserver;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;
import androidx.work.Data;

import com.lantavia.scanner.server.ScanRequestParams;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Background scans: each trigger starts its worker, and each worker ends at its licence module,
 * which the refusing licence stand-in never grants, without a scan. Behind the gates, each
 * worker's scan callback gets a scan started behind the licence check and broadcasts its result.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundScansTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().build());
        // Scanner has to be initialised before getInstance is called below.
        Scanner.initialize(app);
        // the features are on; only the licence modules are missing
        Scanner.getInstance().SetOnInstallScanStatus(true);
        Scanner.getInstance().SetOnMountScanStatus(true);
        Scanner.getInstance().setOnDownloadScanStatus(true);
    }

    /** Waits for the one worker of this class to end and returns its state. */
    private WorkInfo.State finished(Class<?> worker) throws Exception {
        // Up to 300 rounds, each advancing the main looper 100 simulated ms and sleeping 10 real
        // ms for worker threads: about 30 simulated seconds. It returns only when exactly one work
        // item has the tag.
        for (int i = 0; i < 300; i++) {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get();
            if (infos.size() == 1 && infos.get(0).getState().isFinished())
                return infos.get(0).getState();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        throw new AssertionError(worker.getSimpleName() + " did not end");
    }

    private long broadcasts(String action) {
        // Counts every broadcast with this action sent through the application during the test.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void installEventEndsAtTheInstallModule() throws Exception {
        // The replacing extra marks the event as an app update.
        new ScanReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.test"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        // The install worker ends FAILED and sends no result broadcast.
        assertEquals(WorkInfo.State.FAILED, finished(BDScanOnInstallWorker.class));
        assertEquals(0, broadcasts("com.lantavia.scanner.ON_INSTALL_SCAN_RESULT"));
    }

    @Test
    public void mountAfterBootEndsAtTheMountModuleWithoutWaiting() throws Exception {
        new ScanReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot event has to store a timestamp before the mount arrives.
        assertTrue(SettingsManager.getInstance(app).GetLastBootTimestamp() > 0);
        new ScanReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sd")));
        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosByTag(BDScanOnMountWorker.class.getName()).get();
        // The mount work is enqueued with an initial delay; the test driver marks it as met so the
        // work runs now.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(queued.get(0).getId());
        assertEquals(WorkInfo.State.FAILED, finished(BDScanOnMountWorker.class));
        assertEquals(0, broadcasts("com.lantavia.scanner.ON_MOUNT_SCAN_RESULT"));
    }

    @Test
    public void newApkInWatchedFolderEndsAtTheDownloadModule() throws Exception {
        File folder = new File(app.getFilesDir(), "Download");
        folder.mkdirs();
        ScanChainTest.apk(folder, "new.apk", ScanChainTest.EICAR);
        new ApkFilesListener(app, folder).onEvent(FileObserver.CLOSE_WRITE, "new.apk");
        // Unlike the other two triggers, the download worker ends SUCCEEDED, yet it still
        // broadcasts no result.
        assertEquals(WorkInfo.State.SUCCEEDED, finished(BDScanOnDownloadWorker.class));
        assertEquals(0, broadcasts("com.lantavia.scanner.ON_DOWNLOAD_SCAN_RESULT"));
    }

    /** The worker's own scan callback (its inner ScanResponse). */
    private static IResponseScan response(ListenableWorker worker, Object... args) throws Exception {
        // Takes the first declared constructor of the worker's ScanResponse. As an inner class its
        // first parameter is the enclosing worker, so the worker goes before the caller's args.
        Constructor<?> constructor = Class.forName(worker.getClass().getName() + "$ScanResponse").getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        Object[] all = new Object[args.length + 1];
        all[0] = worker;
        System.arraycopy(args, 0, all, 1, args.length);
        return (IResponseScan) constructor.newInstance(all);
    }

    /** Scans behind the licence check, as the worker's scan call would, and returns the result broadcast. */
    private Intent scanBehindGate(int type, String target, IResponseScan callback, String resultAction) throws Exception {
        // The scan service is bound before the scan client sends its request.
        ScanChainTest.bindFalxService(app);
        // Request: the caller's scan type, a full scan, the one target in a mutable list, an empty
        // JSON object and false.
        new ScannerFalx(app).getScanClient().startScanRequest(new ScanRequestParams(type, ScannerFalx.FALX_SCAN_FULL,
                new ArrayList<>(Arrays.asList(target)), "{}", false), callback);
        // Same bound as finished, stopping early once a broadcast with the action appears; if none
        // came, findFirst().get() throws.
        for (int i = 0; i < 300 && broadcasts(resultAction) == 0; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return shadowOf(app).getBroadcastIntents().stream().filter(it -> resultAction.equals(it.getAction())).findFirst().get();
    }

    @Test
    public void installedPackageBehindTheGateEndsInItsResultBroadcast() throws Exception {
        File dir = new File(app.getFilesDir(), "installed");
        dir.mkdirs();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.test";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // sourceDir points at the built APK, so a scan by package name has a file to read.
        info.applicationInfo.sourceDir = ScanChainTest.apk(dir, "base.apk", ScanChainTest.EICAR).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ListenableWorker worker = TestListenableWorkerBuilder.from(app, BDScanOnInstallWorker.class).build();

        // Type 1 with the package name; the true given to the callback comes back as
        // EXTRA_REPLACING on the broadcast.
        Intent sent = scanBehindGate(1, info.packageName, response(worker, true), "com.lantavia.scanner.ON_INSTALL_SCAN_RESULT");

        ArrayList<ResultInfo> results = (ArrayList<ResultInfo>) sent.getSerializableExtra("RESULT_LIST");
        assertEquals("com.example.test", results.get(0).sPackage);
        // result is 1 for this APK and 0 for the download test's plain one.
        assertEquals(1, results.get(0).result);
        assertTrue(sent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
    }

    @Test
    public void mountedFolderBehindTheGateEndsInItsResultBroadcast() throws Exception {
        File mount = new File(app.getFilesDir(), "sd");
        mount.mkdirs();
        ScanChainTest.apk(mount, "x.apk", ScanChainTest.EICAR);
        ListenableWorker worker = TestListenableWorkerBuilder.from(app, BDScanOnMountWorker.class).build();

        // Type 6 with the folder path; the callback is created with no extra arguments.
        Intent sent = scanBehindGate(6, mount.getPath(), response(worker), "com.lantavia.scanner.ON_MOUNT_SCAN_RESULT");

        ArrayList<ResultInfo> results = (ArrayList<ResultInfo>) sent.getSerializableExtra("RESULT_LIST");
        assertEquals("EICAR-Test-File", results.get(0).sThreatName);
        assertTrue(sent.hasExtra("DURATION"));
    }

    @Test
    public void downloadBehindTheGateEndsInItsResultBroadcast() throws Exception {
        File folder = new File(app.getFilesDir(), "Download");
        folder.mkdirs();
        String path = ScanChainTest.apk(folder, "clean.apk", "dex").getPath();
        // The file is added to the download cache and moved to SCAN_IN_PROGRESS before the
        // callback gets the result.
        DownloadCacheKt.handleCacheOperation(app, path, CacheOperation.ADD_ELEMENT, CacheElementState.NEW_EVENT);
        DownloadCacheKt.handleCacheOperation(app, path, CacheOperation.UPDATE_ELEMENT_STATE, CacheElementState.SCAN_IN_PROGRESS);
        ListenableWorker worker = TestListenableWorkerBuilder.from(app, BDScanOnDownloadWorker.class)
                .setInputData(new Data.Builder().putString("filePath", path).build()).build();

        Intent sent = scanBehindGate(7, path, response(worker), "com.lantavia.scanner.ON_DOWNLOAD_SCAN_RESULT");

        // The download result comes as one ResultInfo under RESULT, not as a list.
        ResultInfo result = (ResultInfo) sent.getSerializableExtra("RESULT");
        assertEquals(path, result.sPath);
        assertEquals(0, result.result);
    }

    @Test
    public void downloadWorkerIsReleasedByAnEmptyResult() throws Exception {
        ListenableWorker worker = TestListenableWorkerBuilder.from(app, BDScanOnDownloadWorker.class)
                .setInputData(new Data.Builder().putString("filePath", "/sdcard/Download/a.apk").build()).build();
        // A fresh latch with a count of one is set by reflection, so the test can see whether the
        // callback counts it down.
        Field latch = BDScanOnDownloadWorker.class.getDeclaredField("countDownLatch");
        latch.setAccessible(true);
        latch.set(worker, new CountDownLatch(1));
        // Even an empty result list counts the latch down to zero, so the worker waiting on it
        // does not stay blocked.
        response(worker).ResponseScanFinished(new ArrayList<>());
        assertEquals(0, ((CountDownLatch) latch.get(worker)).getCount());
    }
}

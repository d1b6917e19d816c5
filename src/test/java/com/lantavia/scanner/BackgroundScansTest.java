package com.lantavia.scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.FileObserver;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Background scans: each trigger starts its worker, and each worker ends at its licence module,
 * which the refusing licence stand-in never grants, without a scan.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundScansTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().build());
        Scanner.initialize(app);
        // the features are on; only the licence modules are missing
        Scanner.getInstance().SetOnInstallScanStatus(true);
        Scanner.getInstance().SetOnMountScanStatus(true);
        Scanner.getInstance().setOnDownloadScanStatus(true);
    }

    /** Waits for the one worker of this class to end and returns its state. */
    private WorkInfo.State finished(Class<?> worker) throws Exception {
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
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void installEventEndsAtTheInstallModule() throws Exception {
        new ScanReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.test"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        assertEquals(WorkInfo.State.FAILED, finished(BDScanOnInstallWorker.class));
        assertEquals(0, broadcasts("com.lantavia.scanner.ON_INSTALL_SCAN_RESULT"));
    }

    @Test
    public void mountAfterBootEndsAtTheMountModuleWithoutWaiting() throws Exception {
        new ScanReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(SettingsManager.getInstance(app).GetLastBootTimestamp() > 0);
        new ScanReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sd")));
        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosByTag(BDScanOnMountWorker.class.getName()).get();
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
        assertEquals(WorkInfo.State.SUCCEEDED, finished(BDScanOnDownloadWorker.class));
        assertEquals(0, broadcasts("com.lantavia.scanner.ON_DOWNLOAD_SCAN_RESULT"));
    }
}

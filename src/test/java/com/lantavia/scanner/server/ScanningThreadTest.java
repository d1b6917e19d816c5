/*
 * Drives the legacy scan path against a real compiled manifest. A helper copies this app's binary
 * AndroidManifest.xml out of the resource package that Robolectric's build config points to, and
 * wraps it as an APK. One test parses that manifest directly through ScanSDFile.getApkInfo. The
 * other runs ScanningThread over that APK, a zip whose manifest entry holds only ten bytes, and a
 * target that names nothing, then polls the main looper until the callback holds the three results
 * and checks each code in target order.
 */
package com.lantavia.scanner.server;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lantavia.scanner.ResultInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy engine path: ScanningThread reads each APK's binary manifest through ScanSDFile. */
@RunWith(RobolectricTestRunner.class)
public class ScanningThreadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An .apk holding this app's compiled manifest (from the build's resource package). */
    private File appApk() throws Exception {
        // Robolectric's build supplies test_config.properties, with the path of the compiled
        // resource package under android_resource_apk.
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The new zip holds only the manifest, copied byte for byte, so the APK has no code or
        // other resources; an earlier app.apk is overwritten.
        File apk = new File(app.getFilesDir(), "app.apk");
        try (ZipFile resources = new ZipFile(config.getProperty("android_resource_apk"));
             InputStream manifest = resources.getInputStream(resources.getEntry("AndroidManifest.xml"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            manifest.transferTo(out);
        }
        return apk;
    }

    @Test
    public void detailedManifestKeepsTheApplicationName() throws Exception {
        File apk = appApk();
        try (ZipFile zip = new ZipFile(apk)) {
            // Called with the flags true then false, which the test name calls the detailed form.
            // The test expects the package, version "1.0" and the application class name to come
            // back.
            JSONObject info = ScanSDFile.getApkInfo("app", zip.getInputStream(zip.getEntry("AndroidManifest.xml")),
                    "md5", true, false);
            JSONObject manifest = info.getJSONObject("m");
            assertEquals("com.dalvaNia.certin", manifest.getString("p"));
            assertEquals("1.0", manifest.getString("n"));
            assertEquals("com.dalvaNia.common.commonGlobalVariables", manifest.getJSONObject("a").getString("name"));
        }
    }

    @Test
    public void legacyScanReadsManifestsAndAsksTheCloud() throws Exception {
        File apk = appApk();
        File broken = new File(app.getFilesDir(), "broken.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(broken))) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(new byte[]{3, 0, 8, 0, 8, 0, 0, 0, 1, 2});
        }
        // A one-element array lets the anonymous callback hand the list out, since a captured
        // local can't be reassigned.
        final ArrayList<ResultInfo>[] results = new ArrayList[1];
        BDScanService.GlueCallback callback = new BDScanService.GlueCallback(app, 1, null) {
            @Override
            public void ResponseScanFinished(ArrayList<ResultInfo> list) {
                results[0] = list;
            }
        };
        // Runs on a separate single thread, so the scan proceeds off the test's thread while the
        // loop below idles the main looper.
        new ScanningThread(app, new ScanRequestParams(6, 0,
                new ArrayList<>(Arrays.asList(apk.getPath(), broken.getPath(), "no.such.package")), "{}", false),
                callback).executeOnExecutor(Executors.newSingleThreadExecutor());
        // Up to 300 rounds of 100 ms of looper time plus a 10 ms sleep; the loop ends as soon as
        // the list arrives.
        for (int i = 0; i < 300 && results[0] == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        // One result per target, expected in the order given: the real APK, the ten-byte manifest
        // and the name that matches no file.
        assertEquals(3, results[0].size());
        // the manifest was read, and the cloud stand-in answers that it can't be reached
        assertEquals(-102, results[0].get(0).result);
        assertEquals(-302, results[0].get(1).result);
        assertEquals(-301, results[0].get(2).result);
    }
}

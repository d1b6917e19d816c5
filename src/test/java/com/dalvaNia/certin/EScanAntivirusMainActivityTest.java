/*
 * Drives the app's main screen under Robolectric. Each test builds a fresh main activity with
 * external storage reported as mounted, clicks views on it, and follows any activity it starts
 * through the shared Screens helpers. Those checks cover the Back behaviour, the help, about and
 * language screens, and the debug-log zip. switchLanguage replaces the main field with the
 * restarted screen, so later calls act on the new activity. The debug-log test installs one more
 * package before opening the menu, so the written app list has a row with both install and update
 * times filled.
 */
package com.dalvaNia.certin;

import static android.os.Looper.getMainLooper;
import static com.dalvaNia.Screens.await;
import static com.dalvaNia.Screens.html;
import static com.dalvaNia.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvaNia.additional.About;
import com.dalvaNia.help.MainHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class EScanAntivirusMainActivityTest {

    Application app = RuntimeEnvironment.getApplication();
    EScanAntivirusMainActivity main;

    @Before
    public void start() {
        // Set before the activity is built, so storage already reads as mounted while its create
        // and resume steps run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.buildActivity(EScanAntivirusMainActivity.class).setup().get();
    }

    @Test
    public void backCollapsesTheOpenTabThenLeaves() {
        // Clicking the antivirus tab shows the stub, so the first Back has an open tab to
        // collapse. The second Back, with nothing open, finishes the activity.
        main.findViewById(R.id.AntiVirusL).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.stub).getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.stub).getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpShowsTheRawHelpPage() {
        main.findViewById(R.id.ivHelp).performClick();
        MainHelp help = next(main, MainHelp.class).get();
        assertTrue(html(help, R.id.helpWebView).contains("<h3>Help</h3>"));
    }

    @Test
    public void aboutShowsDebugButtonAfterFiveTaps() {
        main.findViewById(R.id.aboutUs).performClick();
        About about = next(main, About.class).get();
        View debug = about.findViewById(R.id.debug_btn);
        // Visibility is checked before each tap, so the button must stay hidden through the first
        // four taps; the assertion after the loop proves the fifth tap shows it.
        for (int i = 0; i < 5; i++) {
            assertEquals(View.GONE, debug.getVisibility());
            // An ACTION_UP at 0,0 dispatched to the whole activity counts as one tap.
            about.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        }
        assertEquals(View.VISIBLE, debug.getVisibility());
    }

    /**
     * Opens the language picker, clicks the given language and returns the antivirus tab label
     * from the screen that replaces main. The old activity must be finishing, and main is moved
     * onto the restarted activity.
     */
    String switchLanguage(int button) {
        main.findViewById(R.id.ib_languageChange).performClick();
        // Runs pending main-looper work so the picker's buttons exist before one is clicked.
        shadowOf(getMainLooper()).idle();
        main.findViewById(button).performClick();
        assertTrue(main.isFinishing());
        main = next(main, EScanAntivirusMainActivity.class).get();
        return ((TextView) main.findViewById(R.id.AntiVirusL).findViewById(R.id.txtvPrivacyProtectionCustom)).getText().toString();
    }

    @Test
    public void languageSwitchesToHindiAndBack() {
        // The second call starts from the Hindi screen, so this also checks that switching back
        // works, not only the first switch.
        assertEquals("एंटीवायरस", switchLanguage(R.id.btn_Hindi));
        assertEquals("Antivirus", switchLanguage(R.id.btn_English));
    }

    @Test
    public void sendDebugLogSharesZipWithAppList() throws Exception {
        PackageInfo dated = new PackageInfo();
        dated.packageName = "com.example.dated";
        dated.applicationInfo = new ApplicationInfo();
        dated.applicationInfo.packageName = dated.packageName;
        // Nonzero install and update times give the app list a row with both date columns set.
        dated.firstInstallTime = dated.lastUpdateTime = System.currentTimeMillis();
        shadowOf(app.getPackageManager()).installPackage(dated);
        main.findViewById(R.id.ivMenu).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // On this screen the menu hides its alphabetical sort entry.
        assertEquals(View.GONE, menu.findViewById(R.id.alpha_sort).getVisibility());
        menu.findViewById(R.id.btSendDebugLog).performClick();
        // The chooser may not have started by the time the click returns, so it is fetched through
        // await with a supplier rather than read once.
        Intent chooser = await(() -> shadowOf(main).getNextStartedActivity());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip is shared as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("com.dalvaNia.certin.provider", zip.getAuthority());
        String names = "";
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(AndroidDebugMailProcess.getDirectoryPath(app) + "/DebugAd.zip"))) {
            // The update clause runs after the body, so names gets every entry name, including
            // entries other than the app list.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; names += entry.getName() + " ") {
                if (entry.getName().endsWith("escan_mobile/AppInfo.txt")) {
                    ByteArrayOutputStream list = new ByteArrayOutputStream();
                    in.transferTo(list);
                    assertTrue(list.toString().contains(app.getPackageName()));
                    // one column per header name, the dates included
                    for (String row : list.toString().split("\n")) assertEquals(row, 8, row.split("\",\"").length);
                }
            }
        }
        // the app list and the log that the main screen wrote on start
        assertTrue(names, names.contains("escan_mobile/AppInfo.txt") && names.contains("/escan_general.log"));
    }
}

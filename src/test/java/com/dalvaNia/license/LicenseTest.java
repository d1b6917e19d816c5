/*
 * Tests the start-up flow: splash screen, licence screen and permissions screen, each built with
 * Robolectric and followed to the screen it opens. allFilesAccess sets the all-files app op for
 * this app, which steers acceptance either straight to the main screen or through the permission
 * steps. accept builds a licence screen and clicks activate. After a full acceptance, a second
 * licence start shows no EULA view and goes on to the main screen. The EULA-done flag is read back
 * from default shared preferences.
 */
package com.dalvaNia.license;

import static android.os.Looper.getMainLooper;
import static com.dalvaNia.Screens.html;
import static com.dalvaNia.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.dalvaNia.certin.EScanAntivirusMainActivity;
import com.dalvaNia.certin.R;
import com.dalvaNia.help.MainHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

    Application app = RuntimeEnvironment.getApplication();

    void allFilesAccess(boolean allowed) {
        // Adds a simulated external directory, then sets the mode for this app's uid and package.
        // allowed maps to MODE_ALLOWED and refused to MODE_ERRORED.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    License accept() {
        // Activating must finish the licence screen; callers use the returned activity to look up
        // what it started.
        License license = Robolectric.buildActivity(License.class).setup().get();
        license.findViewById(R.id.btn_activate).performClick();
        assertTrue(license.isFinishing());
        return license;
    }

    @Test
    public void splashShowsLogoThenOpensLicenseAfterTwoSeconds() {
        // The time before setup is the reference point for the two-second delay.
        long created = SystemClock.uptimeMillis();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(splash.findViewById(R.id.main));
        assertTrue(shadowOf((View) splash.findViewById(R.id.Certin_logo)).getAnimations().get(0) instanceof ScaleAnimation);
        // the logo's animation already let time pass while the screen was set up
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        next(splash, License.class);
        assertTrue(splash.isFinishing());
        // a splash left with Back opens nothing
        ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void acceptWithPermissionsOpensMainAndNextStartSkipsEula() {
        // Storage access and notification permission are both granted, so accepting skips the
        // permissions screen.
        allFilesAccess(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        next(accept(), EScanAntivirusMainActivity.class);
        // Built again after acceptance, the licence screen finishes at once without inflating the
        // EULA text view.
        License again = Robolectric.buildActivity(License.class).setup().get();
        assertNull(again.findViewById(R.id.tvEula));
        assertTrue(again.isFinishing());
        next(again, EScanAntivirusMainActivity.class);
    }

    @Test
    public void acceptWithoutPermissionsGoesThroughStorageAndNotificationSteps() {
        allFilesAccess(false);
        ActivityController<Permissions> controller = next(accept(), Permissions.class);
        Permissions permissions = controller.get();
        permissions.findViewById(R.id.btnGrantAccess).performClick();
        // The grant button sends the user to the all-files-access settings page. The test then
        // grants access and pauses and resumes the screen to act as a return from settings. After
        // that, "granted" is expected in preferences.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(permissions).getNextStartedActivity().getAction());
        allFilesAccess(true);
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals("granted", PreferenceManager.getDefaultSharedPreferences(app).getString("ExternalPermission", null));

        permissions.findViewById(R.id.btnAllowNotification).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Robolectric does not answer a permission request on its own, so the test grants the
        // permission and delivers the result itself. The granted result moves on to the main
        // screen and marks the EULA done.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        next(permissions, EScanAntivirusMainActivity.class);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(License.IS_EULA_DONE, false));
    }

    @Test
    public void agreementShowsTheRawEula() {
        License license = Robolectric.buildActivity(License.class).setup().get();
        // The agreement button opens the same help screen class the main screen's help icon opens,
        // here loaded with the EULA page.
        license.findViewById(R.id.btnOpenAgreement).performClick();
        MainHelp help = next(license, MainHelp.class).get();
        assertTrue(html(help, R.id.helpWebView).contains("End User License Agreement"));
    }
}

package com.dalvaNia.common;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bd.android.shared.LicenseActivator;
import com.lantavia.scanner.Scanner;
import com.dalvaNia.certin.EScanAntivirusMainActivity;
import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

public class commonGlobalVariables extends Application {

    public static final int EVALUATION_PERIOD_FOR_AKASH=30;
    /**
     * Alarm Request Code. Used to identify Local Broadcast Receiver for
     * initiating Alarm for SunPharma Popup
     */
    public static final int SUNPHARMA_ALARM_REQUEST_CODE = 2121;
    /**
     * Intent Action for Showing SunPharma Popup after fixed time.
     */
    public static final String ACTION_SUNPHARMA_ALARAM = "alarmForSunpharmaPopup";
    /**
     * Is used to identify the flow of receiver of Registration startActivity.
     * boolean
     */
    public static final String ACTION_REGISTRATION_POPUP = "registrationPopUp";
    /**
     *
     * Is used to identify the flow of receiver of Registration notification
     * boolean
     */
    public static final String ACTION_REGISTRATION_NOTIFICATION = "registrationNotification";
    /**
     * Key for storing the next request time to the server
     */
    public static final String NEXT_REQUEST_TO_SERVER = "next_request_to_server";
    /**
     * Storage key telling whether it is time to show the SunPharma popup
     */
    public static final String IS_TIME_TO_SHOW_POPUP_FOR_SUNPHARMA = "sunpharma_popup";
    /**
     * Is used to identify sunpharma promo product or not.
     */
    public static final String PROMO_STRING = "promo=";
    /**
     * Sunpharma product key
     */
    public static final String SUNPHARMA_PRODUCT = "sunpharma";
    /**
     * Sunpharma product key with PROMO String
     */
    public static final String SUNPHARMA_PRODUCT_PROMO = "sunpharma_promo";
    public static final String SUNPHARMA_PRODUCT_PROMO_AZIBACT = "sunpharma_promo_azibact";

    public static final String SUNPHARMA_KEY_RESPONSE = "sunpharma";
    private static final String TAG = "CommonGlobalVariables";

    /**
     * Is used to notification identification in locate module
     */
    public static final int LOCATE_NOTIFICATION = 7;
    // Stores the locate sync ID given by server
    public static final String LOCATE_SYNC_ID = "locate_sync_id";
    public static final String LOCATE_START = "locate_start";
    /**
     * Stores the registration STATUS.
     * String
     */
    public static final String CHECK_REGISTRATION = "check_registration";
    /**
     * Tells whether registration done after installation.
     * boolean
     */
    public static final String REGISTRATION_DONE = "check_license_registration";
    /**
     * Stores the Anti-Theft activation STATUS.
     * String
     */
    public static final String CHECK_ACTIVATION = "check_activation";
    /**
     * Stores the Subscription STATUS.
     * String
     */
    public static final String CHECK_SUBSCRIPTION = "check_subscription";
    /**
     * Stores the paused status.
     */
    public static final String CHECK_PAUSE_CALLED = "check_pause_called";
    /**
     * User Name Used in registration for storing in shared preference
     * String
     */
    public static final String USER_NAME = "user_name";
    /**
     * User Email Used in registration for storing in shared preference
     * String
     */
    public static final String USER_EMAIL = "user_email";
    /**
     * User Country Used in registration for storing in shared preference
     * String
     */
    public static final String USER_COUNTRY = "user_country";
    /**
     * User Mobile Number Used in registration for storing in shared preference
     * String
     */
    public static final String USER_MOBILE_NUMBER = "user_mobile_number";

    /**
     * This will check eScan is promotional product or not.
     */
    public static final String IS_ESCAN_PROMO_PRODUCT = "is_escan_promo_product";
    /**
     * This storage key is used to store the last time of SMS sent.
     * long storage key
     */
    public static final String LAST_SMS_SENT_TIME = "lastSMSSent";
    /**
     * VNM Number Used to send SMS
     */
    public static final String VNM_MOBILE_NUMBER = "'345'";
    /**
     * VNM SMS Text Code Used to send SMS
     */
    public static final String VNM_UPDATE = "vnm_update";
    /**
     * VNM SMS Short Code Used to send SMS
     */
    public static final String VNM_SHORT_CODE = "1234";
    /**
     * Registration ID received on opening connection with Server
     * String
     **/
    public static final String REGISTRATION_ID = "registration_id";
    /**
     * Storage key for checking registration completed or not on server
     * String
     */
    public static final String REGISTERED_ON_SERVER = "registered_on_server";
    /**
     * Server key response for the normal server.
     * String
     */
    public static final String NORMAL_KEY_REPONSE = "escan";

    /**
     * Stores the current product id.
     */
    public static final String CURRENT_PRODUCT_PID = "5IA";
    /**
     * Cherry-App product key.
     */
    public static final String PRODUCT_ID_BOTH = "5IA";
    /**
     * Banana-App product key.
     */
    public static final String PRODUCT_ID_TABLET = "5IB";
    public static final String PRODUCT_ID_UNIVERSAL = "5CE";
    public static final String IS_CHROME_OPENED = "is_chrome_opened";

    /* [ Constants to store/modify module expiry dates ]-------------------------------------*/
    public static final String MODULE_EXPIRY_IN_MILISECOND = "module_expiry_in_milisecond";
    public static final String MODULE_SUBSCRIPTION_DATAILS = "Module_subscription_datails";
    public static final String MODULE_SYNC_TIME = "module_sync_time";
    /**
     * Boot Action key
     */
    public static final String IS_BOOT = "is_boot";
    /**
     * Global Data Separator Character
     * String
     */
    public static String DATA_SEPARATER = "{";
    /**
     * Stores the actual user time, whenever ever a license has been added this stores the original time
     * String
     */
    public static final String KEY_INITIALIZATION_TIME = "itfs";
    /**
     * Stores the remaining time, before that license is going to expire...
     * String
     */
    public static final String KEY_REMAINING_TIME = "krt";
    /**
     * Stores the expiry time, the date on which the license key will be expired...
     * String
     */
    public static final String KEY_EXPIRY_DATE = "csfs";
    /**
     * If the license has expired or not, boolean based on date comparison ...
     * boolean
     */
    public static final String KEY_HAD_EXPIRED = "khe";
    /**
     * Contains the main license of the product.
     * String
     */
    public static final String KEY_MAIN_LICENSE_KEY = "ktlk";
    /**
     * Contains the full license key.
     * String
     */
    public static final String KEY_FULL_LICENSE_KEY = "kflk";
    public static String RECOVERY_PASSWORD = "krecky";
    /**
     * Contains a boolean check for checking if the license has been suspended or
     * not . boolean
     */
    public static final String KEY_SUSPENDED = "kisl";
    /**
     * KEY for storing commtouch license.
     */
    public static final String KEY_COMMTOUCH_LICENSE = "comtouch_license";
    /**
     * Value used when a field is empty or missing.
     */
    public static final String UNKNOWN = "UNKNOWN";

    /**
     * Contains if applock locking needs to be changed to custom screen lock.
     */
    public static final String CUSTOM_SCREENLOCK = "custom_screenlock";
    public static final String UNINSTALL_ADMIN = "uninstall_admin";
    public static String KEY_CALLED_BY_ADDITIONAL = "key_called_by_additional";
    public static final String IS_SUBSCRIPTION_EXPIRED = "is_subscription_expired";
    /**
     * The ON and OFF arrays are index-aligned per module, so entries must be added or reordered in
     * both together.
     */
    public static final String CHERRY_MODULES_ON[] = {"dalvaNia ON", "eScanCSF ON", "eScanB ON", "eScanPC ON", "eScanAT ON", "eScanPA ON", "eScanPS ON"};
    public static final String CHERRY_MODULES_OFF[] = {"dalvaNia OFF", "eScanCSF OFF", "eScanB OFF", "eScanPC OFF", "eScanAT OFF", "eScanPA OFF", "eScanPS OFF"};
    public static final String ERROR_CODE = "Error Code :";
    public static final String[] ARRAY_OF_PACKAGE_NAMES = new String[]{"com.eScan.login.Login", "com.eScan.smsncallFilter.BlockPopUp", "com.eScan.antivirus", "com.eScan.additional.ConfirmSendSMS", "com.eScan.smsncallFilter.FilterLog", "com.eScan.parental.BlockApplicationActivity", "com.eScan.parental.ParentalLoginActivity", "com.eScan.antiTheft.ScreamActivity", "com.eScan.smsncallFilter", "com.eScan.antiTheft.SetDefaultSimPopUp", "com.eScan.additional.DateTimeIncorrect"};
    public static final String IS_SCREAM_ENABLED = "is_scream_enabled";
    public static final int DATAWIND = 1, NORMAL = 0;
    public static final String SETTINGS_PACKAGE_NAME = "com.android.settings";
    /**
     * Notification ids in this class are 1 and 3 to 10, all distinct. A new id must not reuse one,
     * because posting with an existing id replaces that notification.
     */
    public static final int ESCAN_NOTIFICATION = 1;
    public static final String KEY_DEBUG_STATUS = "key_debug_status";
    public static final String SHOW_PROMO_FIELD = "show_promo_field";
    public static final String KEY_BLOCK_SETTINGS = "block_settings";
    public static final String PACKAGE_NAME = "packageName";
    public static final String DATABASE_PATH = "databasePath";
    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks"); //Browser bookmarks content URI.
    public static final String PROMO_CODE = "lonazep_promo_code";
    public static final String PROMO_NOTOFICATION_MESSAGE = "promo_notification_message";
    public static final int EMAIL_SEND_NOTIFICATION = 6;
    public static final int SIM_WATCH_NOTIFICATION = 5;
    private static final int ESCAN_BLOCK_NOTIFICATION = 3;
    private static final int MAX_PROGRESS = 100;
    public static final int SCAN_NOTIFICATION = 4;
    public static final int ANTITHEFT_NOTIFICATION = 8;
    public static final int PARENTAL_NOTIFICATION = 9;
    public static final int RECEIVER_SERVICE_NOTIFICATION = 10;
    public static int SimwatchtryCount = 0;
    public static final String SUBSCRIPTION_STRING = "subscription_string";
    public static final String isFCMKeySend = "is_FCM_KEY_SEND_TO_SERVER";

    private static NotificationManager nManager;
    private static SharedPreferences pref;
    private static Notification notification;

    public static void BlockApplication(Context context) {
        WriteLogToFile.write_general_log("commonGlobalVariables - BlockApp", context);
        context.getPackageManager();
    }

    /**
     * Parses a date shaped like "MM?dd?yyyy", with any single separator at index 2 and 5. The
     * month is made zero-based for Calendar, so "12" becomes 11. Hour, minute, second and
     * millisecond keep the current time because only day, month and year are set. Input shorter
     * than 6 characters, or with non-numeric parts, throws.
     */
    public static long convertDateInMillis(String date) {
        int month, day, year;
        // The subtraction is needed because Calendar.MONTH counts January as 0. Without it every
        // result lands one month late.
        month = Integer.valueOf(date.substring(0, 2).trim()) - 1;
        day = Integer.valueOf(date.substring(3, 5).trim());
        year = Integer.valueOf(date.substring(6).trim());
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        return cal.getTimeInMillis();
    }

    /**
     * Returns the parent of this app's external files directory. When external storage is
     * unavailable, getExternalFilesDir gives null and the result is the empty string. If anything
     * throws, the root of external storage is returned instead.
     */
    public static String getDirectoryPath(Context context) {
        String Dir = "";
        try {

            File filesDir = context.getExternalFilesDir(null);
            if (filesDir != null) {
                Dir = filesDir.getParent();
            } else {
                Dir = "";
            }

            File Apk = new File(Dir);
            if (!Apk.exists()) {
                new File(Dir).mkdirs();
            }

            return Dir;
        } catch (Exception e) {

            try {
                e.printStackTrace();
                Dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return Dir;

        }
    }

    /**
     * Builds the notification on the low-importance service channel and posts it under
     * notificationId. It also returns the notification so startForeground can reuse the same id
     * and notification.
     */
    public static Notification notifyForegroundService(Context context, String msg, int notificationId) {

        Intent notificationIntent = new Intent(context, EScanAntivirusMainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE only exists from API 23, so older releases get FLAG_ONE_SHOT alone.
        // FLAG_ONE_SHOT lets the intent be sent once; a later tap after that does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            pendingIntent =
                    PendingIntent.getActivity(context, 0, notificationIntent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent =
                    PendingIntent.getActivity(context, 0, notificationIntent,
                            PendingIntent.FLAG_ONE_SHOT);
        }

        // The channel must already exist on API 26+ or the notification is not shown. onCreate
        // creates it before any service can call this.
        String channelId = context.getString(R.string.escan_service_notification_channel);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.escan_logo)
                        .setColor(context.getResources().getColor(android.R.color.black))
                        .setContentTitle("Info")
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(context);

        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
        return notification;
    }

    /**
     * Starts the ForegroundService with icon and message as provided
     *
     * @param service
     * @param msg
     * @param notificationId
     */
    public static void startForegroundWithNotification(Service service, String msg,
                                                       int notificationId) {
        // Below API 26 nothing happens and the service is not promoted to the foreground. This
        // mirrors onCreate, which creates the channels only on API 26+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = service.getApplicationContext();
            service.startForeground(notificationId, notifyForegroundService(context, msg,
                    notificationId));
        }
    }


    @Override
    public void onCreate() {
        /*
         * Calling OnCreate of application
         */
        WriteLogToFile.write_general_log("commonGlobalVariables - Create", this);
        // super.onCreate must run before the scanner and license setup, which take this
        // Application as their context.
        super.onCreate();
        LicenseActivator.initLicense(this, "YOUR_LICENSE_APP_ID");
        // Scanner.initialize has to come before Scanner.getInstance; the two status setters depend
        // on the instance it creates.
        Scanner.initialize(this);
        Scanner.getInstance().SetOnInstallScanStatus(false);
        Scanner.getInstance().SetOnMountScanStatus(false);
        WriteLogToFile.write_general_log(this);

        WriteLogToFile.write_general_log(this);
        WriteLogToFile.write_general_log(this);

        /*
         * Set The Preferences. It is the main pref file.
         */
        nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        WriteLogToFile.write_general_log(this);
        pref.getBoolean("is_eula_done", false);

        WriteLogToFile.write_general_log(this);

        // Channels are created at process start so every later notify call finds its channel.
        // Creating a channel whose id already exists does not reset its importance. A changed
        // importance here therefore reaches only fresh installs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Main Notifications
            nManager.createNotificationChannel(
                    new NotificationChannel(
                            getString(R.string.escan_notification_channel),
                            getString(R.string.escan_antivirus),
                            NotificationManager.IMPORTANCE_HIGH
                    )
            );

            // Notification for Foreground Service
            nManager.createNotificationChannel(
                    new NotificationChannel(
                            getString(R.string.escan_service_notification_channel),
                            getString(R.string.escan_service_notification_channel_name),
                            NotificationManager.IMPORTANCE_LOW
                    )
            );

        }

        //Initialization...
        WriteLogToFile.write_general_default_log("commonGlobalVariables", this);
        // Runs again at the end of onCreate, after attachBaseContext, using the same "ADMIN"
        // preference and "language" key.
        applyLanguage(this);
    }


    void startReceiverService() {
    }

    /**
     * check if required value is unknown or not
     *
     * @param var
     * @return
     */
    public static String checkIfUnknown(String var) {
        // Null and zero-length input both become UNKNOWN. A whitespace-only string is returned
        // unchanged.
        String temp = var;
        if (temp == null || temp.length() == 0)
            temp = UNKNOWN;
        return temp;
    }

    public static boolean changeNotificationBg() {
        return true;
    }

    /**
     * Retrieves the name of the external SDCARD or the secondary storage such as
     * Micro SD. It runs the "mount" command with the error stream redirected into
     * its output, reads that output and picks the last path segment of the
     * mounted read-write vold storage.
     *
     * @return SD path
     */
    public static String externalPath(Context context) {

        String path = "";
        try {
            InputStream stream;
            byte[] buffer;
            StringBuilder builder;
            String SP = "";
            try {
                // Error output is merged into standard output, so any error text is also split
                // into lines and matched below. If the command fails, SP stays empty and the
                // method returns "".
                ProcessBuilder process = new ProcessBuilder().command("mount").redirectErrorStream(true);
                Process exec = process.start();
                exec.waitFor();
                stream = exec.getInputStream();
                buffer = new byte[1024];
                builder = new StringBuilder();
                int readBytes = 0;

                while ((readBytes = stream.read(buffer)) != -1)
                    builder.append(new String(buffer, 0, readBytes, StandardCharsets.UTF_8));
                SP = builder.toString();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
                String err_info = "Memory efficiency changes " + e.getMessage();
                WriteLogToFile.write_general_log(err_info, context);
            }

            // Each line of mount output is one mounted filesystem.
            String storageFields[] = SP.split("\n");

            // "".split("/") gives a one-element array holding "", so secondary[0] starts empty and
            // can be appended to.
            String secondary[] = "".split("/");

            for (String fields : storageFields) {

                // Lines containing "asec" are skipped before the vold pattern is tried.
                if (!fields.toLowerCase(Locale.US).contains("asec")) {

                    // Only read-write vold mounts with one of the listed filesystems qualify; the
                    // match ignores case.
                    if (fields.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                        // Tokens that start with "/" and do not mention vold are the mount point.
                        // All matching mount points from all lines are joined into one string.
                        String[] checkPath = fields.split(" ");

                        for (String ppath : checkPath) {
                            if (ppath.startsWith("/") && !ppath.toLowerCase(Locale.US).contains("vold"))
                                secondary[0] += ppath;
                        }
                    }

                }

            }

            // Splitting the joined paths on "/" leaves the final segment last; split also drops
            // trailing empty strings. For example, "/storage/sdcard1" gives ["", "storage",
            // "sdcard1"] and the result is "sdcard1". With several matches, only the last segment
            // of the last one is kept. With no match, the array is [""] and the result is "".
            secondary = secondary[0].split("/");

            for (String ex : secondary) {
                path = secondary[secondary.length - 1];
            }
            path = secondary[secondary.length - 1];

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
        return path;
    }

    /**
     * this method is override for localisation purpose.
     * **/
    @Override
    protected void attachBaseContext(Context base) {
        // This runs before onCreate, while the Application has no context of its own. It therefore
        // reads preferences through base. The wrapped context must be passed to super so resources
        // resolve in the stored language.
        SharedPreferences sharedPreferences =
                base.getSharedPreferences("ADMIN", MODE_PRIVATE);
        // "en" is used until a language has been saved under "ADMIN".
        String language = sharedPreferences.getString("language", "en");
        Context  context = LocaleHelper.setLocale(base, language);
        super.attachBaseContext(context);
    }

    private void applyLanguage(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("ADMIN", MODE_PRIVATE);

        // An empty stored value leaves the current locale untouched. The context returned by
        // setLocale is not kept here.
        String language = sharedPreferences.getString("language", "en");
        if (!language.isEmpty()) {
            LocaleHelper.setLocale(context, language);
        }
    }
}

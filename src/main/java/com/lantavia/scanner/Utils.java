/*
 * Stateless helpers for the scanner: package lookups, storage and network state, battery level,
 * storage permission, discovery of mounted volumes, passing scan results through files and
 * building the foreground-service notification. Several helpers answer false, null or an empty
 * collection instead of throwing when input is null or a lookup fails. Scan results travel through
 * private storage. writeResultsToFile serializes a list under a per-scan file name.
 * readResultsFromFile hands that list back once and then deletes the file. clearResultFiles
 * removes whatever files remain in the folder.
 */
package com.lantavia.scanner;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bd.android.shared.BDHashing;
import com.bd.android.shared.BDUtils;
import com.bd.android.shared.notifications.NotificationsUtils;
import com.lantavia.antimalware.sdk.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    private Utils() {
    }

    /**
     * A NameNotFoundException for a package that is not installed is swallowed, so the answer is
     * simply false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context != null && packageName != null) {
            try {
                return context.getPackageManager().getPackageInfo(packageName, 0) != null;
            } catch (PackageManager.NameNotFoundException ignored) {

            }
        }
        return false;
    }

    public static PackageInfo getPackageInfo(Context context, final String packageName) {
        if (context != null && packageName != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null)
                    return null;

                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

                // A package without applicationInfo is treated as absent, so
                // getApkPathFromPackageName can dereference applicationInfo without another check.
                if (packageInfo == null || packageInfo.applicationInfo == null)
                    return null;
                return packageInfo;
            } catch (PackageManager.NameNotFoundException e) {
                BDUtils.logDebugError(TAG, "getApkPathFromPackageName(..) - " + Log.getStackTraceString(e));
            }
        }

        return null;
    }

    public static String getApkPathFromPackageName(Context context, final String packageName) {
        PackageInfo info = Utils.getPackageInfo(context, packageName);

        // sourceDir is the path of the package's base APK. Null comes back whenever getPackageInfo
        // could not resolve the package.
        if (info != null)
            return info.applicationInfo.sourceDir;

        return null;
    }

    /**
     * Encodes the primary external storage state as a number. Mounted read-write gives 2, mounted
     * read-only gives 1, and every other state gives 3.
     */
    public static int getMediaAccess() {
        boolean writeAccess = false;
        boolean readAccess = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            writeAccess = true;
            readAccess = true;
        } else
            readAccess = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);


        if (writeAccess)
            return 2;
        if (readAccess)
            return 1;

        return 3;
    }

    public static boolean isNetworkNotMetered(Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;

        return !connectivityManager.isActiveNetworkMetered();
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;


        // Walks every known network rather than only the active one. Wi-Fi therefore counts as
        // connected even while another network is the default.
        Network[] networkArray = connectivityManager.getAllNetworks();
        if (networkArray == null)
            return false;

        for (Network network : networkArray) {
            if (network != null) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null &&
                        networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                        networkInfo.isConnected()) {
                    return true;
                }
            }
        }

        BDUtils.logDebugDebug("KATASTIF", "WIFI NOT CONNECTED");
        return false;
    }

    static boolean isBatteryCharged(Context context) {

        // Registering a null receiver for the sticky battery broadcast just returns its last
        // value. Nothing stays registered, so no unregister call follows.
        Intent batteryIntent = ContextCompat.registerReceiver(context, null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
        if (batteryIntent == null)
            return false;

        int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        BDUtils.logDebugDebug("KATASTIF", "BATTERY LEVEl: rawlevel:" + rawlevel + " scale: " + scale);

        // Charged means strictly above half the scale. With scale 100, level 51 passes and level
        // 50 does not. When both extras are missing, -1 * 50 / 100 truncates to 0, and -1 > 0 is
        // false.
        return (rawlevel > (scale * 50 / 100));
    }

    public static boolean hasStoragePermission(Context context) {
        // Before Android 11 both legacy read and write permissions must be granted. From Android
        // 11 on only all-files access counts, so the legacy permissions alone give false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return Environment.isExternalStorageManager();
        }
    }

    /**
     * Starts from the primary external storage path, then adds mount points from /proc/mounts that
     * pass the filters below. The HashSet drops repeated paths.
     */
    public static Collection<String> getAllMountedPaths() {
        HashSet<String> mountPoints = new HashSet<>();
        mountPoints.add(Environment.getExternalStorageDirectory().getPath());

        List<String> fsWhitelist = Arrays.asList("vfat", "exfat", "sdcardfs", "fuse", "ntfs", "fat32", "ext3", "ext4", "esdfs");
        List<String> fsBlackList = Arrays.asList("tmpfs");
        String[] mountPointWhitelist = new String[]{"/mnt", "/Removable", "/storage"};
        String[] filteredWords = new String[]{"/mnt/secure", "/mnt/shell", "/mnt/asec", "/mnt/obb", "/mnt/media_rw/extSdCard", "/mnt/media_rw/sdcard", "/storage/emulated"}; //known folders
        String[] devPatternMustHave = new String[]{"/dev/block/vold", "/dev/fuse", "/mnt/media_rw"};

        // Each line starts with device, mount point and file system type, separated by spaces. The
        // checks run in order, and the first one that fails skips the line.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;

            while ((line = reader.readLine()) != null) {
                StringTokenizer tokens = new StringTokenizer(line, " ");
                String device = tokens.nextToken();
                String mountPoint = tokens.nextToken();
                String fsType = tokens.nextToken();

                if (mountPoints.contains(mountPoint))
                    continue;

                if (fsBlackList.contains(fsType))
                    continue;

                if (startsWithAnyOf(filteredWords, mountPoint))
                    continue;

                if (!startsWithAnyOf(devPatternMustHave, device))
                    continue;

                // A line such as "/dev/block/vold/public:179,1 /mnt/media_rw/ABCD-1234 vfat"
                // passes every check. It is not tmpfs, not under a known folder and comes from a
                // vold device. Its fs type or its mount prefix must then be whitelisted, and the
                // path must exist before it is added.
                if (fsWhitelist.contains(fsType) || startsWithAnyOf(mountPointWhitelist, mountPoint)) {
                    File file = new File(mountPoint);
                    if (file.exists()) {
                        mountPoints.add(file.getPath());
                    }
                }

            }
        } catch (IOException ignored) {

        }

        // If reading /proc/mounts fails partway, the paths gathered so far are still returned, the
        // primary storage path among them.
        return mountPoints;
    }

    /**
     * Returns true when str begins with any entry. The test is a plain string prefix, not a match
     * on whole path components.
     */
    private static boolean startsWithAnyOf(String[] array, String str) {
        for (String item : array) {
            if (str.startsWith(item)) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> getAllInstalledApplications(Context context) {
        ArrayList<String> all_app_list = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            // Only apps without FLAG_SYSTEM are listed, so apps flagged as system are left out of
            // the result.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                all_app_list.add(applicationInfo.packageName);
            }
        }
        return all_app_list;
    }


    /**
     * Overwrites any earlier file for the same scan id. ResultInfo must stay Serializable for
     * ObjectOutputStream to write the list. A write failure is only logged, and only when verbose
     * logging is on.
     */
    static public void writeResultsToFile(@NonNull Context context, int scanID, @NonNull ArrayList<ResultInfo> results) {
        String path = context.getFilesDir().getPath() + File.separator + "scanresults";
        File parentDirectory = new File(path);

        if (!parentDirectory.exists()) {
            parentDirectory.mkdirs();
        }
        // scanID 42 gives the file scan_42 in filesDir/scanresults, the same name
        // readResultsFromFile builds.
        String fileName = String.format("scan_%s", scanID);
        File file = new File(parentDirectory, fileName);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
             ObjectOutputStream oos = new ObjectOutputStream(fileOutputStream)) {
            oos.writeObject(results);

        } catch (IOException e) {
            if (BDUtils.isVerboseLoggingEnabled()) {
                e.printStackTrace();
            }
        }
    }

    static public ArrayList<ResultInfo> readResultsFromFile(@NonNull Context context, int scanID) {
        String path = context.getFilesDir().getPath() + File.separator + "scanresults";
        File parentDir = new File(path);

        if (!parentDir.exists()) {
            return new ArrayList<>();
        }

        String fileName = String.format("scan_%s", scanID);
        File file = new File(parentDir, fileName);
        if (!file.exists()) {
            return new ArrayList<>();
        }

        try (FileInputStream fileInputStream = new FileInputStream(file);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            // The file is deleted only after a successful read, so each result file is consumed
            // once. A second call for the same id returns an empty list.
            ArrayList<ResultInfo> results = (ArrayList<ResultInfo>) objectInputStream.readObject();
            file.delete();
            return results;
        } catch (IOException e) {
            // Unreadable data or a class that cannot be resolved yields an empty list rather than
            // an exception. The file is then left in place for clearResultFiles.
            return new ArrayList<>();
        } catch (ClassNotFoundException e) {
            if (BDUtils.isVerboseLoggingEnabled()) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }
    }

    static public void clearResultFiles(@NonNull Context context) {
        String path = context.getFilesDir().getPath() + File.separator + "scanresults";
        File parentDir = new File(path);

        if (!parentDir.exists()) {
            return;
        }
        // Deletes only the entries directly inside the folder. A null listing leaves the folder
        // untouched.
        if (parentDir.listFiles() != null) {
            File[] results = parentDir.listFiles();
            for (File result : results) {
                result.delete();
            }
        }
    }

    static public NotificationCompat.Builder getPermanentNotificationBuilder(Context context) {
        int notificationColor;
        // The resource flag picks either the notification colour resource id or 0, and
        // getForegroundServicesNotification receives that value unchanged.
        if (context.getResources().getBoolean(R.bool.IS_NOTIF_COLORIZED)) {
            notificationColor = R.color.notification_icon_color;
        } else {
            notificationColor = 0;
        }

        // null when the package has no launcher activity; the notification then opens nothing
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.putExtra("source", "permanent_foreground_notification");
        }
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code is a fixed hash of one constant string, so every call reuses the same
        // PendingIntent slot and FLAG_UPDATE_CURRENT refreshes its extras. FLAG_IMMUTABLE is added
        // from Android 6.0 on.
        PendingIntent notificationPendingIntent = intent == null ? null : PendingIntent.getActivity(context,
                BDHashing.hash_String("permanent_foreground_notification"),
                intent, flags);

       NotificationCompat.Builder builder = NotificationsUtils.getForegroundServicesNotification(context, notificationColor);
       builder.setContentIntent(notificationPendingIntent);
       
       return builder;
    }
}

/*
 * Keeps the scanner's switches, timestamps and durations in one private preferences file and
 * serves them through a process-wide singleton. getInstance builds the object on first use, binds
 * it to the application context and at once moves the mount-scan flag over from an older
 * preferences file. Each setter writes one key with apply(), which queues the disk write in the
 * background while later getters already see the new value. Each getter gives its own default for
 * a key never written. The account source JSON is the exception: it lives only in a field and is
 * lost when the process ends.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

class SettingsManager {

    private static final String PREF_SCAN_SDK_SETTINGS = "SCAN_SDK_SETTINGS";
    private static final String PREF_ON_INSTALL_STATUS = "ON_INSTALL_STATUS";
    private static final String PREF_ON_MOUNT_STATUS = "ON_MOUNT_STATUS";
    private static final String PREF_SCAN_AT_BOOT_STATUS = "SCAN_AT_BOOT_STATUS";
    private static final String PREF_NUMBER_ON_PROGRESS_DISPLAY = "NUMBER_ON_PROGRESS_DISPLAY";
    private static final String PREF_LAST_BOOT_TIMESTAMP = "LAST_BOOT_TIMESTAMP";
    private static final String PREF_ON_DOWNLOAD_STATUS = "ON_DOWNLOAD_STATUS";
    private static final String PREF_MASTERKEY_VULNERABLE = "MASTERKEY_VULNERABLE";
    private static final String PREF_UPLOAD_STATUS = "UPLOAD_STATUS";
    private static final String PREF_LAST_QUERY_SCANNER_TO_USE = "LAST_QUERY_SCANNER_TO_USE";
    private static final String PREF_LAST_SCAN_DURATION = "LAST_SCAN_DURATION";
    private static final String PREF_STORAGE_PERMISSION_GRANTED = "STORAGE_PERMISSION_GRANTED";
    private static final String PREF_STORAGE_SCAN_STATUS = "STORAGE_SCAN_STATUS";
    private static SettingsManager mInstance = null;
    private Context mContext = null;
    private SharedPreferences mPrefs = null;
    private JSONObject accountSource = null;
    /**
     * Name of the older preferences file and its mount key. SaveOldSettings only reads and removes
     * them here; it never writes them.
     */
    private static final String OLD_BD_FILE_SETINGS = "LANTAVIA_SETTINGS";
    private static final String OLD_PREF_ON_MOUNT_STATUS = "SCAN_SD_MOUNT_STATUS";


    /**
     * Synchronized so two threads calling at the same moment cannot both see null and build two
     * instances. On later calls the context argument is ignored.
     */
    static synchronized SettingsManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SettingsManager(context);
        return mInstance;
    }

    private SettingsManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // an Activity or Service alive for the life of the process.
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREF_SCAN_SDK_SETTINGS, Context.MODE_PRIVATE);
        // Must run after mPrefs is assigned, because the migration writes through setters that use
        // it.
        SaveOldSettings();
    }

    private void SaveOldSettings() {
        SharedPreferences prefs = mContext.getSharedPreferences(OLD_BD_FILE_SETINGS, Context.MODE_PRIVATE);
        if (prefs == null) return;

        // The old key is removed at the end, so this block runs at most once. A stored "OFF"
        // becomes false and any other string becomes true. On-install scanning is switched on in
        // either case.
        if (prefs.contains(OLD_PREF_ON_MOUNT_STATUS)){
            String val = prefs.getString(OLD_PREF_ON_MOUNT_STATUS, "");
            if (val.equals("OFF"))
                SetOnMountScanStatus(false);
            else
                SetOnMountScanStatus(true);
            SetOnInstallScanStatus(true);

            prefs.edit().remove(OLD_PREF_ON_MOUNT_STATUS).apply();
        }
    }

    boolean GetOnInstallScanStatus() {
        return mPrefs.getBoolean(PREF_ON_INSTALL_STATUS, false);
    }

    void SetOnInstallScanStatus(boolean onInstall) {
        mPrefs.edit().putBoolean(PREF_ON_INSTALL_STATUS, onInstall).apply();
    }

    boolean GetOnMountScanStatus() {
        return mPrefs.getBoolean(PREF_ON_MOUNT_STATUS, false);
    }

    void SetOnMountScanStatus(boolean onMount) {
        mPrefs.edit().putBoolean(PREF_ON_MOUNT_STATUS, onMount).apply();
    }

    boolean getOnDownloadScanStatus(){
        return mPrefs.getBoolean(PREF_ON_DOWNLOAD_STATUS, false);
    }

    void setOnDownloadStatus(boolean enable){
        mPrefs.edit().putBoolean(PREF_ON_DOWNLOAD_STATUS, enable).apply();
    }

    /**
     * Unlike the other switches this one defaults to true, so storage scanning stays on until
     * something turns it off.
     */
    boolean getScanStorageStatus() {
        return mPrefs.getBoolean(PREF_STORAGE_SCAN_STATUS, true);
    }

    void setScanStorageStatus(boolean enable) {
        mPrefs.edit().putBoolean(PREF_STORAGE_SCAN_STATUS, enable).apply();
    }

    boolean GetScanAtBootStatus() {
        return mPrefs.getBoolean(PREF_SCAN_AT_BOOT_STATUS, false);
    }

    void SetScanAtBootStatus(boolean onBoot) {
        mPrefs.edit().putBoolean(PREF_SCAN_AT_BOOT_STATUS, onBoot).apply();
    }

    /**
     * Nothing in this class writes this key, so until it is stored elsewhere the value is 5.
     */
    int GetNumberOnProgressDisplay() { return mPrefs.getInt(PREF_NUMBER_ON_PROGRESS_DISPLAY, 5); }

    void setLastBootTimestamp(long ts){
        mPrefs.edit().putLong(PREF_LAST_BOOT_TIMESTAMP, ts).apply();
    }

    long GetLastBootTimestamp(){
        // 0 means no boot time has been recorded yet.
        return mPrefs.getLong(PREF_LAST_BOOT_TIMESTAMP, 0);
    }

    void setUploadStatus(boolean enable){
        mPrefs.edit().putBoolean(PREF_UPLOAD_STATUS, enable).apply();
    }

    boolean getUploadStatus(){
        return mPrefs.getBoolean(PREF_UPLOAD_STATUS, false);
    }

    JSONObject getAccountSource(){
        return accountSource;
    }

    void setAccountSource(JSONObject json){
        this.accountSource = json;
    }

    void setLastQueryScannerToUseTimestamp(long timestamp){
        mPrefs.edit().putLong(PREF_LAST_QUERY_SCANNER_TO_USE, timestamp).apply();
    }

    long getLastQueryScannerToUseTimestamp(){
        return mPrefs.getLong(PREF_LAST_QUERY_SCANNER_TO_USE, 0);
    }

    void setLastScanDuration(long duration){
        mPrefs.edit().putLong(PREF_LAST_SCAN_DURATION, duration).apply();
    }

    long getLastScanDuration(){
        // Returns -1 until a duration is stored, so "never measured" stays distinct from a
        // measured zero.
        return mPrefs.getLong(PREF_LAST_SCAN_DURATION, -1);
    }

    void setStoragePermissionGranted(boolean granted){
        mPrefs.edit().putBoolean(PREF_STORAGE_PERMISSION_GRANTED, granted).apply();
    }

    boolean getStoragePermissionGranted() {
        // A stored flag, not a live check. Utils.hasStoragePermission asks the system instead.
        return mPrefs.getBoolean(PREF_STORAGE_PERMISSION_GRANTED, false);
    }
}

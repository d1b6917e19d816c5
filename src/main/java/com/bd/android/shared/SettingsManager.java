/*
 * Keeps app-wide settings in one private SharedPreferences file behind a lazily created singleton.
 * initialize must run once with a Context before getInstance or any static accessor, because those
 * read mInstance directly. Construction moves a few values out of two legacy preference files,
 * drops obsolete keys and records the package's first install time. The rest are typed getters and
 * setters that write with apply, so changes show in memory at once and reach disk asynchronously.
 * The PIN methods store only a hash and the PIN's length.
 */
package com.bd.android.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

class SettingsManager {

    private static final String GLOBAL_SHARED_SETTINGS = "GLOBAL_SHARED_SETTINGS";
    private static final String PREF_DEVICE_ID = "DEVICE_ID_3";
    private static final String PREF_LAB_DEVICE_ID = "PREF_LABS_DEVICE_ID";
    private static final String PREF_DEVICE_ID_OLD_2 = "DEVICE_ID_2";
    private static final String PREF_EULA_ACCEPTED = "EULA_ACCEPTED";
    private static final String PREF_START_LOGGING_TIMESTAMP = "START_LOGGING_TIMESTAMP";
    private static final String PREF_DEVICE_NAME = "device_name_new";
    private static final String PREF_APP_VERSION = "app_version_code";
    private static final String PREF_THIRD_PARTY_LICENSE_STATUS = "THIRD_PARTY_LICENSE_STATUS";
    private static final String PREF_APP_PIN_SYNC = "PREF_PASSWORD_SYNC_1";
    private static final String PREF_APP_PIN_MD5 = "PREF_PASSWORD_MD5";
    private static final String PREF_APP_PIN_SIZE = "PREF_PASSWORD_LEN";
    private static final String OLD_BD_FILE_SETINGS = "LANTAVIA_SETTINGS";
    private static final String OLD_PREF_CLIENT_ID = "CLIENT_ID";
    private static final String OLD_PREF_EULA_ACCEPTED = "EULA_ACCEPTED_2";
    private static final String OLD_PREF_PASSWORD_SYNC = "PREF_PASSWORD_SYNC";

    private SharedPreferences mPrefs = null;
    private Context mContext = null;
    /**
     * Milliseconds since the epoch, as PackageInfo.firstInstallTime gives them; set once in the
     * constructor.
     */
    private long mFirstTimeAppInstall = 0;
    /**
     * Null until initialize runs; every static accessor dereferences it.
     */
    private static SettingsManager mInstance = null;

    private SettingsManager(Context context) {
        this.mContext = context;
        mPrefs = context.getSharedPreferences(GLOBAL_SHARED_SETTINGS, Context.MODE_PRIVATE);

        // Migration runs first so copied values are in mPrefs before anything reads them. Each
        // legacy key is removed after copying, so a later start finds nothing left to move.
        saveOldSettings();

        // These obsolete keys are deleted outright rather than migrated.
        if (mPrefs.contains(OLD_PREF_PASSWORD_SYNC)) {
            mPrefs.edit().remove(OLD_PREF_PASSWORD_SYNC).apply();
        }

        if (mPrefs.contains(OLD_PREF_CLIENT_ID)) {
            mPrefs.edit().remove(OLD_PREF_CLIENT_ID).apply();
        }

        // If the package lookup fails, the current time is recorded instead.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            mFirstTimeAppInstall = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // should not happen since we query our own package
            mFirstTimeAppInstall = System.currentTimeMillis();
        }

    }

    /**
     * Only the first call's Context is kept; later calls ignore their argument and return the
     * existing instance. Synchronized so two threads cannot both construct one.
     */
    static synchronized SettingsManager initialize(Context context) {
        if (mInstance == null) {
            mInstance = new SettingsManager(context);
        }

        return mInstance;
    }

    /**
     * Returns null if initialize has not run yet.
     */
    static synchronized SettingsManager getInstance() {
        return mInstance;
    }

    long getAppFirstTimeInstall() {
        return mFirstTimeAppInstall;
    }

    /**
     * Copies the EULA flag from the legacy settings file, and the PIN hash and length from a
     * second legacy file, into mPrefs. Each source key is deleted. Values are read before removal
     * because apply changes the in-memory map immediately.
     */
    private void saveOldSettings() {
        SharedPreferences oldPrefs = mContext.getSharedPreferences(OLD_BD_FILE_SETINGS, Context.MODE_PRIVATE);
        if (oldPrefs != null) {
            if (oldPrefs.contains(OLD_PREF_EULA_ACCEPTED)) {
                boolean eulaOld = oldPrefs.getBoolean(OLD_PREF_EULA_ACCEPTED, false);
                oldPrefs.edit().remove(OLD_PREF_EULA_ACCEPTED).apply();
                mPrefs.edit().putBoolean(PREF_EULA_ACCEPTED, eulaOld).apply();
            }

        }

        SharedPreferences oldAtSdk = mContext.getSharedPreferences("BDAntitheftSDK_PREFERENCES", Context.MODE_PRIVATE);
        if (oldAtSdk != null) {
            if (oldAtSdk.contains(PREF_APP_PIN_MD5)) {
                String oldPin = oldAtSdk.getString(PREF_APP_PIN_MD5, null);
                oldAtSdk.edit().remove(PREF_APP_PIN_MD5).apply();
                mPrefs.edit().putString(PREF_APP_PIN_MD5, oldPin).apply();
            }
            if (oldAtSdk.contains(PREF_APP_PIN_SIZE)) {
                int oldPinSize = oldAtSdk.getInt(PREF_APP_PIN_SIZE, 0);
                oldAtSdk.edit().remove(PREF_APP_PIN_SIZE).apply();
                mPrefs.edit().putInt(PREF_APP_PIN_SIZE, oldPinSize).apply();
            }
        }
    }

    /**
     * These instance methods go through mInstance rather than this; the two are the same object
     * once the singleton exists.
     */
    void setDeviceID(String strDeviceId) {
        mInstance.mPrefs.edit().putString(PREF_DEVICE_ID, strDeviceId).apply();
    }

    void setLabDeviceID(String strDeviceId) {
        mInstance.mPrefs.edit().putString(PREF_LAB_DEVICE_ID, strDeviceId).apply();
    }

    String getLabDeviceID() {
        return mInstance.mPrefs.getString(PREF_LAB_DEVICE_ID, null);
    }

    /**
     * Reading the ID also purges the older DEVICE_ID_2 entry if it is present. Returns null when
     * no ID was stored.
     */
    String getDeviceID() {

        if (mInstance.mPrefs.contains(PREF_DEVICE_ID_OLD_2)) {
            mInstance.mPrefs.edit().remove(PREF_DEVICE_ID_OLD_2).apply();
        }

        return mInstance.mPrefs.getString(PREF_DEVICE_ID, null);
    }

    boolean getThirdPartyLicenseStatus() {
        return mPrefs.getBoolean(PREF_THIRD_PARTY_LICENSE_STATUS, false);
    }

    void setThirdPartyLicenseStatus(boolean isLicensed) {
        mPrefs.edit().putBoolean(PREF_THIRD_PARTY_LICENSE_STATUS, isLicensed).apply();
    }

    /**
     * The static accessors are synchronized on the class and need initialize to have run. Returns
     * false when the flag was never set.
     */
    static synchronized boolean getEulaAccepted() {
        return mInstance.mPrefs.getBoolean(PREF_EULA_ACCEPTED, false);
    }

    static synchronized void setEulaAccepted(boolean isAccepted) {
        mInstance.mPrefs.edit().putBoolean(PREF_EULA_ACCEPTED, isAccepted).apply();
    }

    static synchronized void setStartLoggingTimestamp(long timestamp) {
        mInstance.mPrefs.edit().putLong(PREF_START_LOGGING_TIMESTAMP, timestamp).apply();
    }

    /**
     * Returns 0 when no timestamp was ever stored.
     */
    static synchronized long getStartLoggingTimestamp() {
        return mInstance.mPrefs.getLong(PREF_START_LOGGING_TIMESTAMP, 0L);
    }

    /**
     * Null removes the entry. Otherwise surrounding whitespace is trimmed before saving, so "
     * Phone " is stored as "Phone".
     */
    void setDeviceName(String deviceName) {
        if (deviceName == null) {
            mPrefs.edit().remove(PREF_DEVICE_NAME).apply();
        } else {
            mPrefs.edit().putString(PREF_DEVICE_NAME, deviceName.trim()).apply();
        }
    }

    /**
     * Falls back to Build.MODEL when nothing or an empty string is stored, then writes the result
     * back. The first call therefore persists the model name, and every call rewrites the stored
     * value.
     */
    String getDeviceName() {
        String deviceName = mPrefs.getString(PREF_DEVICE_NAME, null);

        if ((deviceName == null) || (deviceName.length() == 0)) {
            deviceName = Build.MODEL;
        }

        setDeviceName(deviceName);

        return deviceName;
    }

    void setAPPVersionCode(int version) {
        mPrefs.edit().putInt(PREF_APP_VERSION, version).apply();
    }

    /**
     * -1 signals that no version code was ever saved.
     */
    int getAppVersionCode() {
        return mPrefs.getInt(PREF_APP_VERSION, -1);
    }

    void setAppPINSync(boolean isSynced) {
        mPrefs.edit().putBoolean(PREF_APP_PIN_SYNC, isSynced).apply();
    }

    boolean getAppPINSync() {
        return mPrefs.getBoolean(PREF_APP_PIN_SYNC, false);
    }

    /**
     * Saves the hash and the character count together in one edit, and null clears both. For
     * "1234" the hash of "1234" and the length 4 are stored; the plain PIN is not written.
     */
    void setAppPIN(String pin) {
        if (pin != null) {
            String pinEnc = BDHashing.doMd5(pin);
            mPrefs.edit().putString(PREF_APP_PIN_MD5, pinEnc).
                    putInt(PREF_APP_PIN_SIZE, pin.length()).apply();
        } else { // remove pin
            mPrefs.edit().remove(PREF_APP_PIN_MD5).remove(PREF_APP_PIN_SIZE).apply();
        }
    }

    /**
     * True only when a non-empty hash is stored; the default "" covers the never-set case.
     */
    boolean isAppPINSaved() {
        return getAppPINHash().length() >  0;
    }

    String getAppPINHash() {
        return mPrefs.getString(PREF_APP_PIN_MD5, "");
    }

    /**
     * Compares the hash of the given PIN with the stored one. On a match the stored length is
     * rewritten if it differs. For example, when a hash was migrated without a length, the default
     * -1 is read, so the real length gets saved.
     */
    boolean checkForAppPINMatch(String pin) {
        String pinEnc = BDHashing.doMd5(pin);

        boolean matchRet = getAppPINHash().equals(pinEnc);

        if (matchRet && (mPrefs.getInt(PREF_APP_PIN_SIZE, -1) != pin.length())) { // update size just in case
            mPrefs.edit().putInt(PREF_APP_PIN_SIZE, pin.length()).apply();
        }

        return matchRet;
    }

    /**
     * Returns 0 when no length is stored, even if a hash is.
     */
    int getAppPINLen() {
        return mPrefs.getInt(PREF_APP_PIN_SIZE, 0);
    }
}

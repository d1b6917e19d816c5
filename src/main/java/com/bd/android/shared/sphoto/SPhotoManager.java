/*
 * Process-wide singleton, built by init and cleared by dispose, that manages snap photos taken
 * when someone fails to unlock the device or a locked app. Photos are kept in two newest-first
 * lists, one per Screen, stored through SPhotoSettingsManager; an entry with no app name belongs
 * to ANTITHEFT and any other to APPLOCK. onFailedAttempt counts failures and opens the camera
 * activity on the third. savePhotoMetadata records a captured photo, caps its list and raises the
 * new-photo flags. onPassedLockScreen resets the count and sends local broadcasts about pending
 * intrusions, and uploads go to a background UploadTask thread.
 */
package com.bd.android.shared.sphoto;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.SharedUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTimeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SPhotoManager {
    /**
     * Set only by init and cleared by dispose; getInstance returns null outside that window.
     */
    private static SPhotoManager sInstance;

    private final static String DBG_TAG = SPhotoManager.DBG_TAG_SPHOTO + SPhotoManager.class.getSimpleName();
    public final static boolean FEATURE_SNAP_PHOTO_UNLOCK_PHONE = true;

    public static final int SNAP_PHOTO_RESULT_OK = 1;
    public static final int SNAP_PHOTO_HARDWARE_NOT_AVAILABLE = 2;
    public static final int SNAP_PHOTO_MISSING_CAMERA_PERMISSION = 3;
    public static final String DBG_TAG_SPHOTO = "al-sphoto-";
    public static final String SP_CATEGORY = "snap_photo";
    public static final int IMG_QUALITY_COMPRESSION = 65;
    public static final int IMG_QUALITY_SENSOR = 100;
    public static final int IMG_MAX_WIDTH = 1024;
    public static final int IMG_MAX_HEIGHT = 768;
    public static final String APP_INTRUDED = "APP_INTRUDED";
    public static final String APPLOCK_APP_NAME = "app_name";
    public static final String APPLOCK_PACKAGE_NAME = "package_name";
    public static final String APPLOCK_TIME = "time";
    public static final String APPLOCK_FILE_NAME = "file_name";
    public static final String APPLOCK_FILE = "file";
    public static final String APPLOCK_PHOTO_DETAILS = "photo_details";

    public static final boolean DEFAULT_ENABLED_APPLOCK = false;
    public static final boolean DEFAULT_ENABLED_ANTITHEFT = false;
    private static final String FN_PREFIX = "snaphoto";
    public static final boolean DEFAULT_UPLOAD_CENTRAL = false;
    public static final String FAIL_LABEL = "fail";
    public static final String INTRUDER_TRIED_TO_UNLOCK_APP_ACTION = "com.lantavia.applock.sdk.INTRUDER_APP_UNLOCK";
    public static final String INTRUDER_TRIED_TO_UNLOCK_DEVICE_ACTION = "com.lantavia.applock.sdk.INTRUDER_DEVICE_UNLOCK";
    /**
     * Failed unlocks needed before a photo is taken; the counter is reset each time this number is
     * reached.
     */
    private static final int MAX_FAILED_ATTEMPTS = 3;
    public static final String PHOTO_TAKEN_ACTION = "com.lantavia.applock.sdk.PHOTO_TAKEN";

    private final Context mAppContext;
    private UploadTask mUploadTask;
    private SPhotoSettingsManager mSettings;

    /**
     * Per-screen list caps, held only in memory. setMaxPhotos changes them, and they return to 3
     * when the singleton is rebuilt.
     */
    private int appLockMaxPhotos = 3;
    private int antiTheftMaxPhotos = 3;

    /**
     * Gson type token for the stored photo lists, needed because the generic
     * LinkedList<SPhotoData> type is erased at runtime.
     */
    public final static Type SPHOTO_ITEMS_TYPE = new TypeToken<LinkedList<SPhotoData>>() {
    }.getType();

    public static final AtomicBoolean surfaceActiveLock = new AtomicBoolean(false);
    /**
     * Guards the creation and teardown of sInstance in init and dispose.
     */
    private static final Object mLockInit = new Object();

    public SPhotoSettingsManager getSettings() {
        return mSettings;
    }

    public enum Screen {APPLOCK, ANTITHEFT}

    /**
     * The upload thread and picture directory are set up only when the device reports a camera or
     * a front camera. Settings are initialized in every case, and deleteOldSPhotoItems is then run
     * against the picture directory.
     */
    private SPhotoManager(Context appContext, JSONObject antiTheftJson) {
        mAppContext = appContext.getApplicationContext();
        if (mAppContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) || mAppContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            if (mUploadTask == null) {
                mUploadTask = new UploadTask(mAppContext);
            }
            if (!mUploadTask.isAlive()) {
                mUploadTask.start();
            }
            mUploadTask.initHandler();
            File dir = getDir();
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    BDUtils.logDebugError(DBG_TAG, "Can't create directory to save images.");
                    BDUtils.logToFirebase("SPhotoManager cannot create directory to save images.");
                }
            }
        }

        SPhotoSettingsManager.initialize(mAppContext, antiTheftJson);
        mSettings = SPhotoSettingsManager.getInstance();
        mSettings.deleteOldSPhotoItems(getDir());
    }

    public static SPhotoManager getInstance() {
        return sInstance;
    }

    public static void init(Context context, JSONObject antiTheftJson) {
        synchronized (mLockInit) {
            // A second init keeps the existing instance and upload thread and only re-initializes
            // the settings with the new JSON.
            if (sInstance == null) {
                sInstance = new SPhotoManager(context, antiTheftJson);
            } else {
                SPhotoSettingsManager.initialize(context, antiTheftJson);
            }
        }
    }

    public static void dispose() {
        synchronized (mLockInit) {
            if (sInstance == null) {
                return;
            }
            // The upload task is null when the device reported no camera at construction.
            if (sInstance.mUploadTask != null) {
                sInstance.mUploadTask.dispose();
            }
            sInstance.mSettings.dispose();
            sInstance.mUploadTask = null;
            // Clearing the singleton lets a later init build a fresh instance.
            sInstance = null;
        }
    }

    public boolean isHwEnabled() {
        // Requires both a camera and a front camera, unlike the constructor, which needs only one
        // of them.
        return mAppContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && mAppContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public boolean isEnabled(Screen currentScreen) {
        return isHwEnabled() && mSettings.getSPhotoEnabled(currentScreen);
    }

    /**
     * Returns SNAP_PHOTO_HARDWARE_NOT_AVAILABLE (2) or SNAP_PHOTO_MISSING_CAMERA_PERMISSION (3)
     * without touching the setting; otherwise it stores the setting and returns
     * SNAP_PHOTO_RESULT_OK (1). The checks apply to disabling as well as enabling.
     */
    public int setEnabled(Screen currentScreen, boolean isEnabled) {
        if (!isHwEnabled()) {
            return SNAP_PHOTO_HARDWARE_NOT_AVAILABLE;
        }
        if (!hasCameraPermission()) {
            return SNAP_PHOTO_MISSING_CAMERA_PERMISSION;
        }
        mSettings.setSPhotoEnabled(currentScreen, isEnabled);
        return SNAP_PHOTO_RESULT_OK;
    }

    public boolean containsSPhotoSetting(Screen currentScreen) {
        return mSettings.containsSPhotoSetting(currentScreen);
    }

    /**
     * Skips the hardware and permission checks of the per-screen overload.
     */
    public void setEnabled(boolean isEnabled) {
        mSettings.setSPhotoEnabled(isEnabled);
    }

    /**
     * Merges the two newest-first lists by descending time, keeping at most max entries; on equal
     * times the anti-theft entry goes first. For example, app-lock times 50, 20 and anti-theft
     * times 40, 30 with max 3 give 50, 40, 30.
     */
    private LinkedList<SPhotoData> mergePhotos(int max) {
        LinkedList<SPhotoData> applockPhotos = getSavedPhotos(Screen.APPLOCK);
        LinkedList<SPhotoData> antiTheftPhotos = getSavedPhotos(Screen.ANTITHEFT);
        LinkedList<SPhotoData> finalList = new LinkedList<>();
        int indexApplockList = 0, indexAntitheftList = 0, indexFinalList;
        for (indexFinalList = 0; indexApplockList < applockPhotos.size() && indexAntitheftList < antiTheftPhotos.size() && indexFinalList < max; indexFinalList++) {
            if (applockPhotos.get(indexApplockList).time > antiTheftPhotos.get(indexAntitheftList).time) {
                finalList.add(indexFinalList, applockPhotos.get(indexApplockList));
                indexApplockList++;
            } else {
                finalList.add(indexFinalList, antiTheftPhotos.get(indexAntitheftList));
                indexAntitheftList++;
            }
        }
        // Once one list is exhausted, the rest of the other is appended until the cap is reached.
        // At most one of these two loops adds anything.
        while (indexApplockList < applockPhotos.size() && indexFinalList < max) {
            finalList.add(indexFinalList, applockPhotos.get(indexApplockList));
            indexApplockList++;
            indexFinalList++;
        }

        while (indexAntitheftList < antiTheftPhotos.size() && indexFinalList < max) {
            finalList.add(indexFinalList, antiTheftPhotos.get(indexAntitheftList));
            indexAntitheftList++;
            indexFinalList++;
        }

        return finalList;
    }

    public LinkedList<SPhotoData> getAllSavedPhotos() {
        // Integer.MAX_VALUE means no cap, so every stored photo is returned.
        return mergePhotos(Integer.MAX_VALUE);
    }

    public LinkedList<SPhotoData> getSavedPhotos(Screen currentScreen) {
        return mSettings.getSPhotoItems(currentScreen);
    }

    public SPhotoData createPhotoMetadata(String pkgName) {
        long timestamp = DateTimeUtils.currentTimeMillis();
        // The name comes from the millisecond timestamp as snaphoto-<millis>.jpg. Two calls in the
        // same millisecond produce the same name, which savePhotoMetadata then treats as one
        // photo.
        String fileName = FN_PREFIX + "-" + timestamp + ".jpg";

        String appName = null;
        // A null package leaves appName null, which files the photo under ANTITHEFT. A package
        // that can't be found still yields "(unknown)" and so files it under APPLOCK.
        if (pkgName != null) {
            PackageManager pm = mAppContext.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // no op
            }
            appName = applicationInfo != null ? pm.getApplicationLabel(applicationInfo).toString() : "(unknown)";
        }

        SPhotoData data = new SPhotoData();
        data.fileName = fileName;
        data.time = timestamp;
        data.appName = appName;
        data.showNotification = true;
        data.packageName = pkgName;
        return data;
    }

    public synchronized void savePhotoMetadata(SPhotoData newPhotoData) {
        // The screen is inferred from appName alone, matching how createPhotoMetadata sets it.
        Screen currentScreen = newPhotoData.appName == null ? Screen.ANTITHEFT : Screen.APPLOCK;
        int maximum = currentScreen == Screen.ANTITHEFT ? antiTheftMaxPhotos : appLockMaxPhotos;
        LinkedList<SPhotoData> savedPhotos = getSavedPhotos(currentScreen);

        boolean resourceExistent = false;
        // When the file is gone the loop continues, so every entry with that name is removed; when
        // the file exists, only the first match is updated.
        for (Iterator<SPhotoData> iterator = savedPhotos.iterator(); iterator.hasNext(); ) {
            SPhotoData photoData = iterator.next();
            if (photoData.fileName.equals(newPhotoData.fileName)) {
                resourceExistent = true;
                if (newPhotoData.getFile().exists()) {
                    // overrides the value of "uploaded"
                    photoData.uploaded = newPhotoData.uploaded;
                    break;
                } else {
                    // in case the file has been deleted, delete its metadata, too
                    iterator.remove();
                }
            }
        }

        if (!resourceExistent) {
            // While the list is full, the oldest (last) entry and its file are dropped first, so a
            // list already above a lowered maximum is trimmed to it here.
            while (!savedPhotos.isEmpty() && savedPhotos.size() >= maximum) {
                SPhotoData photoData = savedPhotos.removeLast();
                photoData.getFile().delete();
            }
            // add the most recent one at the top of the list
            savedPhotos.addFirst(newPhotoData);
        }

        // The list is saved in every case, which also persists removals made for missing files.
        mSettings.saveSPhotoItems(currentScreen, savedPhotos);
        if (!resourceExistent) {
            // mark that a new photo event has occurred
            mSettings.setSPhotoNewEvent(true);
            // the event is also for focus
            mSettings.setSPhotoFocusEvent(true);

            // Only app-lock photos are announced with PHOTO_TAKEN_ACTION.
            if (currentScreen == Screen.APPLOCK) {
                sendIntentForTakenPhoto(newPhotoData);
            }
        }
    }

    private void sendIntentForTakenPhoto(SPhotoData data){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(APPLOCK_FILE_NAME, data.fileName);
            // The File is stored through its string form, so receivers get its path as text.
            jsonObject.put(APPLOCK_FILE, data.getFile());
            jsonObject.put(APPLOCK_TIME, data.time);
            jsonObject.put(APPLOCK_APP_NAME, data.appName);
            jsonObject.put(APPLOCK_PACKAGE_NAME, data.packageName);
            Intent intent = new Intent(PHOTO_TAKEN_ACTION);
            intent.putExtra(APPLOCK_PHOTO_DETAILS, jsonObject.toString());
            // A local broadcast reaches only receivers registered in this app's process.
            LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);
        } catch (JSONException e) {
            // ignored, no broadcast is sent
        }
    }

    public File getDir() {
        // Internal app storage, shared with SPhotoData.getFile and compressFile.
        return new File(mAppContext.getFilesDir(), "SnapPhotoPictures");
    }

    public void onPassedLockScreen(Screen currentScreen, String pkgName) {
        // A successful unlock clears the failure count before pending intrusions are reported.
        mSettings.resetUnlockFailedAttemptsSPManager();
        processNotification(currentScreen, pkgName);
    }

    private void processNotification(Screen currentScreen, String pkgName) {
        LinkedList<SPhotoData> savedPhotos = mSettings.getSPhotoItems(currentScreen);
        Intent intent = new Intent();
        // For the device screen, one pending entry without an app name is enough to clear the
        // flags and pick the device action.
        if(currentScreen.equals(Screen.ANTITHEFT)) {
            for (SPhotoData photoData : savedPhotos) {
                if (photoData.showNotification && TextUtils.isEmpty(photoData.appName)) {
                    mSettings.updateShowNotificationSPhotoItems(currentScreen, null);
                    intent.setAction(INTRUDER_TRIED_TO_UNLOCK_DEVICE_ACTION);
                    break;
                }
            }
        } else if(currentScreen.equals(Screen.APPLOCK)){
            // Collects the apps of all pending entries while clearing the flags of the app just
            // unlocked. For example, pending entries for apps A, A and B with A unlocked set the
            // app action but omit APP_INTRUDED, because the set holds two names; if only A were
            // pending, the extra would be added.
            Set<String> appNameSet = new HashSet<>();
            String appName = getAppNameFromPackage(pkgName);
            for (SPhotoData photoData : savedPhotos) {
                if (photoData.showNotification) {
                    appNameSet.add(photoData.appName);
                    if(TextUtils.equals(photoData.appName, appName)){
                        mSettings.updateShowNotificationSPhotoItems(currentScreen, appName);
                        intent.setAction(INTRUDER_TRIED_TO_UNLOCK_APP_ACTION);
                    }
                }
            }
            if(appNameSet.size() == 1){
                intent.putExtra(APP_INTRUDED, appNameSet.iterator().next());
            }
        }
        // Nothing is broadcast when no pending entry matched, even if an extra was added.
        if(!TextUtils.isEmpty(intent.getAction())){
            BDUtils.logToFirebase("SPhotoManager.processNotification");
            LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);
        }
    }

    private String getAppNameFromPackage(String packageName) {
        return SharedUtils.getAppNameFromPackage(mAppContext, packageName);
    }

    public void onFailedAttempt(String pkgName) {
        // The first two failures only raise the count. The third opens CameraXPreview and resets
        // it, so the camera opens again on the sixth.
        mSettings.incrementFailedAttemptsSPManager();
        if (mSettings.getUnlockFailedAttemptsSPManager() >= MAX_FAILED_ATTEMPTS) {
            Intent i = new Intent(mAppContext, CameraXPreview.class);
            // Required because the activity is started from the application context rather than
            // from an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("package_name", pkgName);
            mAppContext.startActivity(i);

            mSettings.resetUnlockFailedAttemptsSPManager();
        }
    }

    public boolean hasPhotoEvent() {
        return mSettings.getSPhotoNewEvent();
    }

    public void clearPhotoEvent() {
        mSettings.setSPhotoNewEvent(false);
    }

    public boolean hasFocusEvent() {
        return mSettings.getSPhotoFocusEvent();
    }

    public void clearFocusEvent() {
        mSettings.setSPhotoFocusEvent(false);
    }

    public boolean hasCameraPermission() {
        // Checked at call time, so a permission revoked later makes setEnabled return 3.
        return ContextCompat.checkSelfPermission(mAppContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void uploadPhoto(SPhotoData data) {
        // Handed to the upload thread created in the constructor.
        mUploadTask.postPhotoUpload(data);
    }

    public boolean isUploadEnabled() {
        return mSettings.getSPhotoUploadEnabled();
    }

    public void setUpload(boolean newUpload) {
        mSettings.setSPhotoUploadEnabled(newUpload);
    }

    /**
     * Any screen other than ANTITHEFT sets the app-lock cap. A new cap takes effect at the next
     * savePhotoMetadata, which then trims the list.
     */
    public void setMaxPhotos(Screen currentScreen, int newMax) {
        if (currentScreen == Screen.ANTITHEFT) {
            antiTheftMaxPhotos = newMax;
        } else {
            appLockMaxPhotos = newMax;
        }
    }

    /**
     * Converts each stored entry, newest first, into a SnapPhotoDetails with its name, file, time,
     * package and app name.
     */
    public List<SnapPhotoDetails> getAllSavedPhotos(Screen currentScreen) {
        List<SPhotoData> spDatas = getSavedPhotos(currentScreen);
        SnapPhotoDetails details;
        List<SnapPhotoDetails> detailsList = new LinkedList<>();
        for(SPhotoData data : spDatas){
            details = new SnapPhotoDetails(data.fileName, data.getFile(), data.getTime(), data.packageName, data.appName);
            detailsList.add(details);
        }
        return detailsList;
    }

    /**
     * Deleting the file first makes savePhotoMetadata find it missing and drop the entry from the
     * saved list. An entry whose file is already gone is left untouched, and the loop stops after
     * the first match.
     */
    public void deleteSavedPhoto(Screen currentScreen, String fileName){
        LinkedList<SPhotoData> savedPhotos = getSavedPhotos(currentScreen);
        for(SPhotoData data : savedPhotos){
            if(data.fileName.equals(fileName)){
                if(data.getFile().exists()) {
                    data.getFile().delete();
                    savePhotoMetadata(data);
                    break;
                }
            }
        }
    }
}

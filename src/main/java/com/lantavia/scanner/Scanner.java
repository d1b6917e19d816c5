package com.lantavia.scanner;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.NotInitializedException;
import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.cloudcom.BdCloudComm;
import com.bd.android.shared.config.IConfigSource;
import com.bd.android.shared.crash.ICrashReporter;
import com.lantavia.antimalware.falx.FalxInitManager;
import com.lantavia.antimalware.falx.cloudcom.FalxCloudComm;
import com.lantavia.antimalware.sdk.LicenseActivatorImpl;
import com.lantavia.antimalware.sdk.R;
import com.lantavia.scanner.katastif.DBKatastifAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTimeUtils;
import org.json.JSONObject;

/**
 * the wrapper class that handles all of the user api calls
 */
public class Scanner {
	/**
	 * Not used within the scanner itself.
	 */
	public static final int MAX_APPS_PER_BATCH = 300;

	public static final boolean REVERT_TO_V2_ON_ERROR = true;
	public static final String SCAN_REMOTE_COMMAND_NAME = "scan";

	// the time in minutes to use scanV2 for file scans if an error took place in scan V3
	private static final int DEFAULT_REVERT_INTERVAL = 1;
	private ICrashReporter mReporter;
	private IConfigSource mConfigSource;

	private  Context mContext;
	private ScannerV2 mScanner;
	private static Scanner sInstance;
	private static boolean forceV2;

	private boolean mTemporaryUseScanV2 = false;
	private long mTimeLastRevertV2 = 0;
	private SettingsManager mSettings;

	private Scanner(Context context, JSONObject accountSource, IConfigSource configSource, ICrashReporter reporter){
		// The application context is stored rather than the caller's, so the singleton does not
		// keep an Activity alive.
		mContext = context.getApplicationContext();
		mConfigSource = configSource;
		mReporter = reporter;
		// mSettings must be set before refreshScanner runs, because queryScannerToUse reads its
		// last-query timestamp.
		mSettings = SettingsManager.getInstance(context);
		mSettings.setAccountSource(accountSource);
		// this call will initialize scanner
		refreshScanner();
		ScanReceiver.registerUploadRetry(context);
		Utils.clearResultFiles(context);

		// the default channel is created only when no notification configuration was provided
		if (NotificationConfig.INSTANCE.getNotif() == null && NotificationConfig.INSTANCE.getId() == null) {
			createNotificationChannel();
		}
	}

	@SuppressWarnings("unused")
	public static Scanner getInstance(){
		// Callers must run initialize() first, since this throws rather than returning null.
		if(sInstance == null)
			throw new NotInitializedException(
					"ScanSDK was called in a receiver while Scanner hasn't been yet initialized. " +
							"This should be fixed in your code. " +
							"Either the call to Scanner.initialize() is missing, or it happens too late. " +
							"It should be called before service is started, generally in your Application onCreate method");

		return sInstance;
	}

	/**
	 * important! Don't do long operations here
	 * @return return true if instance is not null
	 */
	@SuppressWarnings("WeakerAccess")
	public static boolean isInitialized() {
		return sInstance != null;
	}

	/**
	 * Initializes the scanner and sets default properties.
	 * @param context Android context
	 */
	public static void initialize(Context context) {
		// forceV2 is static and is read by refreshScanner. On a second initialize call it still
		// takes effect, because that call only refreshes the existing instance.
		forceV2 = false;
		initialize(context, null, null, null);
	}

	/**
	 * initializes the scanner forcing the legacy scanner
	 * @param context android context
	 */
	static void initializeLegacy(Context context){
		forceV2 = true;
		initialize(context, null, null, null);
	}

	@SuppressWarnings("unused")
	public static synchronized void initialize(Context context, JSONObject accountSource, IConfigSource configSource, ICrashReporter reporter){
		// if an instance is already created only refresh the scanner in use
		if(sInstance != null) {
			sInstance.refreshScanner();

			return;
		}
		// The Katastif adapter is created before the instance, because dispose() later reaches it
		// through DBKatastifAdapter.getInstance().
		DBKatastifAdapter.create(context);
		// Uploads (ScannerV2.UploadTask) go through the cloud client of this process.
		BdCloudComm.initialize(context, BdCloudComm.getNimbusClientId());
		sInstance = new Scanner(context, accountSource, configSource, reporter);
		FalxInitManager.initialize(context, reporter);

		ApkFilesListener.Companion.registerApkFilesListener(context);
	}

	@SuppressWarnings("unused")
	public static void setServerName(String serverName){
		FalxCloudComm.setServerName(serverName);
	}

	/**
	 * Picks the engine. A forced V2 wins outright; otherwise Falx is used unless a fallback
	 * happened within the revert window.
	 */
	private void refreshScanner(){
		if(forceV2){
			BDUtils.logDebugDebug("INS", "V2 scanner forced at initialization");
			BDUtils.logToFirebase(mReporter, "V2 scanner forced at initialization");
			mScanner = new ScannerV2(mContext);
			return;
		}

		int countIncompleteScans = ScannerHelper.getIncompleteScans(mContext);
		if (countIncompleteScans > 0) {
			BDUtils.logDebugDebug("INS", "countIncompleteScans = " + countIncompleteScans + " app got killed during scan ! ");

			// if the user restarted the app during a scan the scanner didn't have time to report the fallback
			BDUtils.logToFirebase(mReporter, "app got killed during scan");
			BDUtils.logToFirebase(mReporter,"countIncompleteScans="+countIncompleteScans);
			BDUtils.logToFirebase(mReporter, BDUtils.getDeviceIDmd5(mContext, true).toLowerCase(Locale.ENGLISH));

			// The counter is reset once it has been reported, so the same killed scans are not
			// reported again on the next refresh.
			ScannerHelper.resetIncompleteScans(mContext);
			ScannerHelper.reportFallbackAsync(mContext, mReporter);
		} else {
			BDUtils.logDebugDebug("INS", "countIncompleteScans = " + countIncompleteScans);
		}

		long timeToUseScanV2;
		if(mConfigSource != null) {
			// The config value is in minutes. With no config source the window is 1 minute (60000
			// ms).
			timeToUseScanV2 = TimeUnit.MINUTES.toMillis(mConfigSource.getLong("delta_time_scan_v2"));
		} else {
			timeToUseScanV2 = TimeUnit.MINUTES.toMillis(DEFAULT_REVERT_INTERVAL);
		}

		// mTimeLastRevertV2 starts at 0 and is set only by fallbackToV2, so a fresh instance is
		// always outside the window. Math.abs keeps a clock moved backwards inside the window.
		// Example: a fallback 30 s ago with a 1-minute window gives legacy.
		mTemporaryUseScanV2 = Math.abs(DateTimeUtils.currentTimeMillis() - mTimeLastRevertV2) <= timeToUseScanV2;

		//query for scanner type in another thread in case it is needed. otherwise update value on file
		queryScannerToUse(mContext.getApplicationContext());

		if (!mTemporaryUseScanV2) {
			BDUtils.logToFirebase(mReporter, "set FALX scanner");

			ScannerHelper.saveScannerToUse(mContext, ScannerHelper.USE_FALX_SCANNER);
		} else {
			BDUtils.logToFirebase(mReporter, "reverting to legacy scanner");
			ScannerHelper.saveScannerToUse(mContext, ScannerHelper.USE_LEGACY_SCANNER);
		}

		// The stored value decides the engine: 0 means legacy, anything else means Falx.
		int scannerToUse = ScannerHelper.getScannerToUse(mContext);
		if (scannerToUse == ScannerHelper.USE_LEGACY_SCANNER) {
			// ScannerFalx extends ScannerV2, so only an instanceof ScannerFalx check can tell the
			// two engines apart.
			if (mScanner == null || mScanner instanceof ScannerFalx) {
				BDUtils.logDebugDebug("INS", "forcing scanner to use: legacy");
				BDUtils.reportToFirebase(mReporter, new RuntimeException("forcing scanner to use:legacy"));

				mScanner = new ScannerV2(mContext);
			} else {
				BDUtils.logDebugDebug("INS", "already legacy scanner");
			}
		} else if (!(mScanner instanceof ScannerFalx)){
			// The switch is reported only when replacing an existing legacy scanner, not on the
			// first creation.
			if(mScanner != null) {
				BDUtils.logDebugDebug("INS", "forcing scanner to use: falx");
				BDUtils.reportToFirebase(mReporter, new RuntimeException("forcing scanner to use: falx"));
			}

			mScanner = new ScannerFalx(mContext);
		} else {
			BDUtils.logDebugDebug("INS", "already using falx based scanner");
		}
	}

	// querying for scanner will be made not more than once a day
	private void queryScannerToUse(final Context context){
		// Returns without querying while less than 24 hours have passed since the stored query
		// timestamp.
		if (DateTimeUtils.currentTimeMillis() - mSettings.getLastQueryScannerToUseTimestamp() < TimeUnit.DAYS.toMillis(1))
			return;

		BDUtils.logDebugDebug("INS", "scheduling scanner use query");
		BDUtils.logToFirebase(mReporter, "scheduling scanner use query");

		// The query runs on a plain background thread, and refreshScanner does not wait for it.
		Thread scannerUseThread = new Thread(() -> {
			BDUtils.logDebugDebug("INS", "querying for scanner type");
			BDUtils.logToFirebase(mReporter, "querying for scanner type");

			ScannerHelper.queryScannerToUseSync(context, mReporter);
		});

		scannerUseThread.start();
	}

	/**
	 * mScanner is not replaced here. The stored choice of 0 and the revert timestamp take effect
	 * on the next refreshScanner.
	 */
	void fallbackToV2(Throwable error, String lastFile){
		mTemporaryUseScanV2 = true;
		mTimeLastRevertV2 = DateTimeUtils.currentTimeMillis();

		// The event is posted before anything is logged or reported. error must be non-null,
		// because its message is read below.
		EventBus.getDefault().post(new BDAVRevertScan(error, lastFile));

		BDUtils.logToFirebase(mReporter, "reverting to legacy engine");
		BDUtils.logToFirebase(mReporter, BDUtils.getDeviceIDmd5(mContext, true).toLowerCase(Locale.ENGLISH));
		BDUtils.logToFirebase(mReporter, "last file:"+lastFile);

		// An error without a message is reported as a generic incomplete-scan exception instead.
		if(error.getMessage() == null)
			BDUtils.reportToFirebase(mReporter, new RuntimeException("reverting to legacy scanner because of an incomplete scan"));
		else
			BDUtils.reportToFirebase(mReporter, error);

		// shows when we fallback to legacy in debug mode
		SharedUtils.makeToastDebug(mContext, "Fallback to legacy scanner-v2");
		ScannerHelper.saveScannerToUse(mContext, ScannerHelper.USE_LEGACY_SCANNER);
	}

	private void createNotificationChannel() {
		// Notification channels exist only from API 26. Older releases need no channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			List<NotificationChannel> notificationChannels = new ArrayList<>();

			//Create the NotificationChannel object
			String notificationCategoryDescription = mContext.getString(com.bd.android.shared.R.string.notif_cat_foreground_services_desc);

			// The description string carries an {app_name_long} placeholder, which is filled in
			// with the app name.
			notificationCategoryDescription = notificationCategoryDescription.replace("{app_name_long}", mContext.getString(com.bd.android.shared.R.string.app_name_long));
			NotificationChannel mChannel = new NotificationChannel(mContext.getString(R.string.FGND_SERVICES_ID),
					mContext.getString(com.bd.android.shared.R.string.notif_cat_foreground_services),
					NotificationManager.IMPORTANCE_LOW);
			mChannel.setDescription(notificationCategoryDescription);

			notificationChannels.add(mChannel);

			//Register all channels that were created with the system.
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

			if(notificationManager != null)
				notificationManager.createNotificationChannels(notificationChannels);
		}
	}

	/*	Interface Methods
	 */

	/**
	 * Scans a list of packages.
	 * @param packageNames list containing packages appIds. @NonNull
	 * @param callback callback that will receive scan result
	 */
	@SuppressWarnings("unused")
	public void ScanPackages(ArrayList<String> packageNames, IResponseScan callback){
		// Every scan call goes to whichever engine refreshScanner last chose, and that choice can
		// change between calls.
		mScanner.ScanPackages(packageNames, callback);
	}

	/**
	 * Scans the external storage.
	 * @param callback callback that will receive scan result
	 */
	@SuppressWarnings("unused")
	public void ScanStorage(IResponseScan callback){
		mScanner.ScanStorage(callback);
	}

	/**
	 * Scans a file on the external storage.
	 * @param filePath path of the file @NonNull
	 * @param callback callback that will receive scan result
	 */
	@SuppressWarnings("unused")
	public void ScanExternalStoragePackage(String filePath, IResponseScan callback){
		mScanner.ScanExternalStoragePackage(filePath, callback);
	}

	/**
	 * Scans the apk file of a downloaded package.
	 * @param path of the file on local storage @NonNull
	 * @param callback callback that will receive scan result
	 */
	@SuppressWarnings("unused")
	public void scanDownloadedPackage(String path, IResponseScan callback){
		mScanner.scanDownloadedPackage(path, callback);
	}

	/**
	 * Scans an installed package.
	 * @param path path to the file on local storage @NonNull
	 * @param callback callback that will receive scan result
	 */
	@SuppressWarnings("unused")
	public void ScanInstalledPackage(String path, IResponseScan callback){
		mScanner.ScanInstalledPackage(path, callback);
	}

	/**
	 * Stops scanning the current queue.
	 * @param callback callback that will be called after stop finishes
	 */
	@SuppressWarnings("unused")
	public void StopScan(IResponseScan callback){
		mScanner.StopScan(callback);
	}

	/**
	 * Scans the entire phone.
	 * @param callback callback that will receive scan result
	 */
	@SuppressWarnings("unused")
	public void ScanAll(IResponseScan callback){
		mScanner.ScanAll(callback);
	}

	/**
	 * Scans only the installed apps (apps that exist on the file system)
	 * @param callback callback that will receive scan result
	 */
	@SuppressWarnings("unused")
	public void ScanAllPackages(IResponseScan callback){
		mScanner.ScanAllPackages(callback);
	}

	/**
	 * disables all scan and upload features and clears the upload database
	 */
	@SuppressWarnings("unused")
	public void dispose(boolean clearInstance){
		// TODO call this when deactivating license
		ScanReceiver.unregisterUploadRetry(mContext);
		// Every feature is switched off in storage. The instance keeps these settings unless
		// clearInstance lets the next initialize build a new one.
		SetOnInstallScanStatus(false);
		SetOnMountScanStatus(false);
		setOnDownloadScanStatus(false);
		SetScanAtBootStatus(false);
		setScanStorageStatus(false);
		setUploadStatus(false);

		clearUploadDB();
		ApkFilesListener.Companion.unregisterApkFilesListener();
		// Without clearing, a later initialize only refreshes this disposed instance.
		if(clearInstance)
			sInstance = null;
	}

	// TODO consider flushing the table, and clearing the notMalware table
	private void clearUploadDB() {
		DBKatastifAdapter.getInstance().deletePackages();
	}

		/**
     * Enable or disable scan on application installation
     * @param enable true to enable the scan, false to disable it
     */
	@SuppressWarnings("unused")
	public void SetOnInstallScanStatus(boolean enable){
		if(mContext == null) {
			return;
		}
		mSettings.SetOnInstallScanStatus(enable);
	}

	/**
	 * Return the scan on application installation status
	 * @return true if the scan on application installation is enabled
	 */
	@SuppressWarnings("unused")
	public boolean GetOnInstallScanStatus(){
		// A feature counts as enabled only when both its license module check and the stored
		// setting allow it.
		return LicenseActivatorImpl.INSTANCE.moduleOK(8) && mSettings.GetOnInstallScanStatus();
	}

	/**
     * Enable or disable scan on device boot
     * @param enable true to enable the scan, false to disable it
     */
	@SuppressWarnings("unused")
	public void SetScanAtBootStatus(boolean enable){
		if(mContext == null) {
			return;
		}
		mSettings.SetScanAtBootStatus(enable);
	}

	/**
	 * Return the scan on device boot status
	 * @return true if the scan on device boot is enabled
	 */
	@SuppressWarnings("unused")
	public boolean GetScanAtBootStatus(){
		return LicenseActivatorImpl.INSTANCE.moduleOK(16) && mSettings.GetScanAtBootStatus();
	}

	/**
     * Enable or disable scan on mount event
     * @param enable true to enable the scan, false to disable it
     */
	@SuppressWarnings("unused")
	public void SetOnMountScanStatus(boolean enable){
		if(mContext == null) {
			return;
		}
		mSettings.SetOnMountScanStatus(enable);
	}

	/**
	 * Return the scan on mount status.
	 * @return true if the scan on mount is enabled
	 */
	@SuppressWarnings("unused")
    public boolean GetOnMountScanStatus(){
        return LicenseActivatorImpl.INSTANCE.moduleOK(4) && mSettings.GetOnMountScanStatus();
    }

	/**
	 * Get the scan on download status
	 * @return true if on download scan is enabled
	 */
	public boolean getOnDownloadScanStatus(){
    	return LicenseActivatorImpl.INSTANCE.moduleOK(16384) && mSettings.getOnDownloadScanStatus();
	}

	/**
	 * Enables or disables the scan on download
	 * @param onDownloadScan set the flag
	 */
	public void setOnDownloadScanStatus(boolean onDownloadScan) {
		// Unlike the other setters, this one has no mContext check.
		mSettings.setOnDownloadStatus(onDownloadScan);
	}

	public boolean getScanStorageStatus(){
		// This uses the same module check as GetScanAtBootStatus, so both features depend on that
		// one module.
		return LicenseActivatorImpl.INSTANCE.moduleOK(16) && mSettings.getScanStorageStatus();
	}

	public void setScanStorageStatus(boolean doScanStorage){
		if(mContext == null) {
			return;
		}
		mSettings.setScanStorageStatus(doScanStorage);
	}

	/**
	 * Enables or disables Katastif Metadata upload completely
	 * @param enable boolean
	 */
	public void setUploadStatus(boolean enable){
		if(mContext == null) {
			return;
		}
		mSettings.setUploadStatus(enable);
	}

	public boolean getUploadStatus(){
		if(mContext == null) {
			return false;
		}
		BDUtils.logDebugDebug("KATASTIF", "SETTING UPLOAD STATUS: " + mSettings.getUploadStatus());
		return mSettings.getUploadStatus();
	}

	public boolean hasStoragePermission(){
		return Utils.hasStoragePermission(mContext);
	}

	public ICrashReporter getCrashReporter(){
		return mReporter;
	}
	
	void startUpload() {
		mScanner.startUpload();
	}

	@SuppressWarnings("unused")
	public int getScannerType(){
		// These return values match the stored scanner choice: 1 for Falx, 0 for legacy.
		if(mScanner instanceof ScannerFalx)
			return ScannerHelper.USE_FALX_SCANNER;
		else
			return ScannerHelper.USE_LEGACY_SCANNER;
	}

	public static Collection<String> getAllMountedPaths() {
		return Utils.getAllMountedPaths();
	}

	public void setStoragePermissionLastState(boolean last) {
		mSettings.setStoragePermissionGranted(last);
	}

	public boolean getStoragePermissionLastState() {
		return mSettings.getStoragePermissionGranted();
	}
}

/*
 * Runs one scan request on a background task and returns a map of scan results keyed by path. It
 * first collects targets into separate maps: installed packages, invalid paths, and loose APK
 * files found directly or by searching directories. It then merges them into one ordered result
 * map and drives the engine through up to three scanAPKs passes: installed base APKs, then their
 * split APKs, then loose APK files. The engine calls back into this object through reportResult,
 * requestInfo and scanProgress, which fill the shared result map, query the cloud and publish
 * progress. A non-200 cloud reply sets an abort state that the later passes and these callbacks
 * check. Paths the cloud marks legacy are handed to the callback's legacy scan, and their results
 * are awaited on a queue fed by onLegacyResponseReceived; engine failures instead hand the pending
 * packages back through revertScanner.
 */
package com.lantavia.scanner.server;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bd.android.shared.BDHashing;
import com.bd.android.shared.BDUtils;
import com.lantavia.antimalware.falx.BDAVException;
import com.lantavia.antimalware.falx.BDAVSDK;
import com.lantavia.antimalware.falx.BDAVSDKCallbackInterface;
import com.lantavia.antimalware.falx.cloudcom.FalxCloudComm;
import com.lantavia.antimalware.falx.cloudcom.NimbusBinaryRequest;
import com.lantavia.antimalware.falx.cloudcom.NimbusBinaryResponse;
import com.lantavia.scanner.CustomizableAsyncTask;
import com.lantavia.scanner.ResultInfo;
import com.lantavia.scanner.Scanner;
import com.lantavia.scanner.ScannerHelper;
import com.lantavia.scanner.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a single scan request using the FALX engine. 
 * Results are then reported to the service via the provided Access object.
 * Errors are also reported to the service via the access object such that 
 * it can revert to using the old scanning engine.
 */
class FalxScanningThread extends CustomizableAsyncTask<String, Object, HashMap<String, ResultInfo>>
		implements BDAVSDKCallbackInterface {

	private static final String TAG = "ScannerFalx";
	private static final int BUFF_SIZE = 4096;

	//progress states
	private static final int STATE_NONE = 0;
	/**
	 * Values held in scanState. scanProgress uses them to pick which group of items the engine
	 * percentage applies to. STATE_ABORT_SCAN makes reportResult, requestInfo and scanProgress
	 * ignore further engine input.
	 */
	private static final int STATE_ANALYZING_APPS = 3;
	private static final int STATE_ANALYZING_PATHS = 4;
	private static final int STATE_ANALYZING_SPLITS = 6;
	private static final int STATE_ABORT_SCAN = 5;
	/**
	 * Key used when an installed package has no APK path, and substituted for null entries in
	 * expandList. Several path-less packages therefore share this one key in mInstalledApps, and
	 * the last one added replaces the earlier ones.
	 */
	private static final String FICTITIOUS_PATH_FOR_FILE_NOT_FOUND = "/b813613a/bc9a/4e9a/a59d/5d0fc0e1e919/99d14751/cf75/4b81/9c18/8f52ae1981a2";

	/**
	 * Minimum gap in milliseconds between listing-phase progress publications in expandList and
	 * getAPKsFromDirs; both share lastProgressTimestamp.
	 */
	private static final long MIN_PROGRESS_INTERVAL = 300;

	private String mDatabasePath = "/tmp";
	private String mTempPath = "/tmp";
	private  Context mContext;

	/**
	 * Ordered map from scan path to result. The engine callbacks look entries up by the "path"
	 * they report, and its key order at listing time defines mIndexes.
	 */
	private LinkedHashMap<String, ResultInfo> mResults = null;
	/**
	 * Snapshot of the result keys taken before scanning. Split paths are added to mResults later
	 * but never to this list, so scanProgress finds no index for them.
	 */
	private List<String> mIndexes = null;
	/**
	 * Highest 1-based item index reported so far. Taking the max keeps the published counter from
	 * going backwards when a path has no index.
	 */
	private int mCurrentScannedItem = 0;

	/**
	 * Split APK path mapped to its own result. Each carries the base app's metadata and bundle id,
	 * and entries are dropped before the split pass unless the base verdict asked for splits.
	 */
	private HashMap<String, ResultInfo> mInstalledAppsSplits = new HashMap<>();
	/**
	 * Split path mapped to its base APK path. The base path is stored before the null
	 * substitution, so a base without a known path never matches an entry in mInstalledApps.
	 */
	private HashMap<String, String> mBasePathForSplit = new HashMap<>();

	private HashMap<String, ResultInfo> mInvalidPaths = new HashMap<>();
	/**
	 * Chooses how doInBackground collects targets; the accepted values are the cases of its
	 * switch.
	 */
	private int mScanType = 3;

	/**
	 * Throttle clock for listing progress; mTimeStampProgress is the separate clock for
	 * onProgressUpdate.
	 */
	private long lastProgressTimestamp = 0;

	private long mTimeStampProgress = 0;

	private HashMap<String, ResultInfo> mInstalledApps;
	private HashMap<String, ResultInfo> mSDCardApps;
	/**
	 * Paths whose verdict came back marked legacy. They are filled by reportResult during any pass
	 * and processed by scanLegacy after the file pass.
	 */
	private ArrayList<String> mPackagesToRevertV2;

	/**
	 * Timing and traffic counters, only logged at the end of doInBackground.
	 */
	private long startScan = 0;
	private long listFiles = 0;
	private long firstNimbusRequest = 0;
	private long totalScanTime = 0;
	private long timeSpentQuerying = 0;
	private int totalBytesSent = 0;
	private int totalBytesReceived = 0;
	private long engineLoadTime = 0;
	private long dbLoadTime = 0;
	int mScanFlags;
	private BDAVSDK mAVSDK;
	private int mRequestId;
	private int scanState;
	private ResultInfo abortedScan;
	private String mLastScannedFile;
	/**
	 * Maximum progress deliveries per second in onProgressUpdate. A value of 5 means at least 200
	 * ms between deliveries, and 0 turns the throttle off.
	 */
	private int mNumberProgressDisplay;
	private String mDeviceId;
	private String telemetryMetadata;

	/**
	 * Sent as "parserLevel" in getScanOpts. Because it is a non-final static, a change affects
	 * every later scan in the process.
	 */
	public static int DEFAULT_PARSER_LEVEL = 4;

	public static final int PARSER_LEVEL_NONE = 0;
	public static final int PARSER_LEVEL_CLASSES = 1;
	public static final int PARSER_LEVEL_METHODS = 2;
	public static final int PARSER_LEVEL_CALLED_METHODS = 4;
	public static final int PARSER_LEVEL_STRINGS = 8;
	/**
	 * Equals PARSER_LEVEL_CALLED_METHODS (4) plus PARSER_LEVEL_STRINGS (8).
	 */
	public static final int PARSER_LEVEL_FULL = 12;

	private BDFalxService.IFalxScanAccess mCallback;
	/**
	 * Created in scanLegacy with one slot per expected reply and filled from
	 * onLegacyResponseReceived.
	 */
	private BlockingQueue<ResultInfo> mLegacyResultsQueue;
	private static final int TIMEOUT_WAITING_FROM_LEGACY_SCAN_SECONDS = 180;
	private static final String MALFORMED_SCAN_RESULT = "malformed scan result";
	/**
	 * Gates all output of log(); with it false nothing is written to the platform log.
	 */
	private boolean isDebug;

	/**
	 * Reads the request fields, creates the engine wrapper and prepares its directories; the
	 * engine itself is only initialised later, in initEngine.
	 */
	FalxScanningThread(Context context, ScanRequestParams params, BDFalxService.IFalxScanAccess callback) {
		mContext = context;
		mScanFlags = params.scanFlags;

		log(LOG_LEVEL.DEBUG, "request scanning on thread=" + Thread.currentThread().getName());
		mCallback = callback;
		mInstalledApps = new HashMap<>();
		mSDCardApps = new HashMap<>();
		// paths the cloud marks as "legacy" are collected here and handed to the legacy scanner
		mPackagesToRevertV2 = new ArrayList<>();

		mAVSDK = new BDAVSDK(mContext, BDFalxService.getReporter());
		mScanType = params.scanType;
		mRequestId = params.requestId;
		scanState = STATE_NONE;
		abortedScan = null;
		mLastScannedFile = null;
		mNumberProgressDisplay = 5;
		// Database directory under the app files dir and temp directory under the cache dir; both
		// are handed to mAVSDK.init. mkdirs results are not checked.
		mDatabasePath = mContext.getFilesDir().getPath() + "/avdb";
		mTempPath = mContext.getCacheDir() + "/avdb";
		new File(mDatabasePath).mkdirs();
		new File(mTempPath).mkdirs();

		// Device id hash used to build bundle ids. When it is empty, a random value is used, so
		// bundle ids from this scan will not match other scans; getScanOpts reads the id again
		// itself rather than using this field.
		mDeviceId = BDUtils.optDeviceIdMd5(mContext, true);
		if (TextUtils.isEmpty(mDeviceId)) {
			// fall back to a random id
			mDeviceId = BDHashing.make_hash("MD5", UUID.randomUUID().toString(), false);
		}
        telemetryMetadata = params.telemetryMetadata;
        isDebug = params.isDebug;
	}

	/**
	 * Asks the engine to stop its current scan. Errors are only logged, so callers continue their
	 * own handling after it returns.
	 */
	private void stopAVSDK() {
		try {
			if (mAVSDK != null) {
				mAVSDK.stopScan();
			}
		} catch (BDAVException e) {
			log(LOG_LEVEL.ERROR, Log.getStackTraceString(e));
		}
	}

	/**
	 * Builds the placeholder result for one installed package, keyed by its APK path. The
	 * no-verdict code set here stays unless reportResult or scanLegacy overwrites it. The code is
	 * -315 when the package is installed and -301 otherwise.
	 */
	private void addInstalledApp(String packageName) {
		ResultInfo ri = new ResultInfo();
		ri.sPackage = packageName;
		boolean isInstalled = Utils.isAppInstalled(mContext, packageName);
		ri.result = isInstalled ? -315 : -301;
		ri.sThreatName = "not scanned or bad result, so, NO VERDICT";
		String pathOnSdcard = Utils.getApkPathFromPackageName(mContext, packageName);

		ApplicationInfo applicationInfo = null;
		String versionCode;
		PackageInfo packageInfo = Utils.getPackageInfo(mContext, packageName);
		if (packageInfo != null) {
			applicationInfo  = packageInfo.applicationInfo;
			// On API level 28 and above the long version code is used; older levels read the int
			// field.
			versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
					? Long.toString(packageInfo.getLongVersionCode())
					: Long.toString(packageInfo.versionCode);
		} else {
			// Without package info, a random string stands in for the version, so the bundle id
			// cannot repeat across scans.
			versionCode = UUID.randomUUID().toString();
		}

		// The same device, version and package always hash to the same bundle id, so an app's base
		// and splits share one id.
		ri.bundleId = BDHashing.make_hash("MD5", mDeviceId + versionCode + packageName, false);

		PackageManager packageManager = mContext.getPackageManager();
		try {
			// These keys reach the engine as per-path metadata through getScanMetaForPaths.
			ri.metaInformation = new JSONObject();
			ri.metaInformation.putOpt("is", BDUtils.getInstallSource(mContext, packageName));
			ri.metaInformation.putOpt("it", ScanServerUtils.getInstallTime(packageManager, packageName));
			ri.metaInformation.putOpt("ut", ScanServerUtils.getUpdateTime(packageManager, packageName));
			ri.metaInformation.putOpt("bid", ri.bundleId);

			int splitCount = 0;
			if (applicationInfo != null && !Objects.isNull(applicationInfo.splitSourceDirs)) {
				for (String splitSourceDir : applicationInfo.splitSourceDirs) {
					if (!TextUtils.isEmpty(splitSourceDir)) {
						splitCount++;

						ResultInfo splitRI = new ResultInfo();
						splitRI.sPackage = packageName;
						splitRI.sPath = splitSourceDir;
						// Each split gets an independent copy parsed from the base metadata at
						// this moment. Splits therefore keep "bid" but never get "bsc", and later
						// edits to the base object do not reach them.
						splitRI.metaInformation = new JSONObject(ri.metaInformation.toString());
						splitRI.bundleId = ri.bundleId;
						mInstalledAppsSplits.put(splitSourceDir, splitRI);
						mBasePathForSplit.put(splitSourceDir, pathOnSdcard);
					}
				}
			}

			// For example, two non-empty split dirs give "bsc" 2 and keep "bid"; with none, the
			// base metadata carries neither key.
			if (splitCount > 0) {
				ri.metaInformation.putOpt("bsc", splitCount);
			} else {
				// no bundle id for apps without splits
				ri.metaInformation.remove("bid");
			}
		} catch (JSONException ignored) {
		}

		if (pathOnSdcard == null) {
			pathOnSdcard = FICTITIOUS_PATH_FOR_FILE_NOT_FOUND;
		}
		ri.sPath = pathOnSdcard;
		mInstalledApps.put(pathOnSdcard, ri);
	}

	/**
	 * Placeholder for a loose APK file. The path doubles as the package field because no package
	 * name is known, and scanLegacy relies on this when matching replies.
	 */
	private void addApkFromPath(String pathToApk) {
		ResultInfo ri = new ResultInfo();
		ri.sPackage = pathToApk;
		ri.sPath = pathToApk;
		ri.result = -315;
		//NO_VERDICT
		ri.sThreatName = "not scanned or bad result, so, NO VERDICT";
		mSDCardApps.put(pathToApk, ri);
	}

	/**
	 * Placeholder for a path that did not exist. It is added to mResults, so it is reported with
	 * code -305.
	 */
	private void addInvalidPath(String path) {
		ResultInfo ri = new ResultInfo();
		ri.sPackage = path;
		ri.sPath = path;
		ri.result = -305;
		//NO_VERDICT
		ri.sThreatName = "not scanned or bad result, so, NO VERDICT";
		mInvalidPaths.put(path, ri);
	}

	/**
	 * Any throw here propagates to doInBackground, which reverts to the legacy scanner for
	 * UnsatisfiedLinkError, BDAVException and any other Throwable.
	 */
	private void initEngine() throws UnsatisfiedLinkError, BDAVException {
		long timeCheckDb = SystemClock.elapsedRealtime();
		dbLoadTime = SystemClock.elapsedRealtime() - timeCheckDb;
		long timeEngineStart = SystemClock.elapsedRealtime();
		com.lantavia.scanner.Module.Factory.initializeModules();
		mAVSDK.init(mDatabasePath, mTempPath);
		engineLoadTime = SystemClock.elapsedRealtime() - timeEngineStart;
	}

	/**
	 * The vals layout is [0] progress type (1 while listing, 2 while scanning), [1] package or
	 * path, [2] percentage (-1 while listing), [3] scanned item count. The item total sent
	 * excludes splits.
	 */
	@Override
	protected void onProgressUpdate(Object... vals) {
		log(LOG_LEVEL.DEBUG, "onProgressUpdate " + vals[1] + ", percent=" + vals[2]);
		if (vals != null && mCallback != null) {
			int scannedItems = (Integer) vals[3];
			int totalToScan = mInstalledApps.size() + mSDCardApps.size();

			if (mNumberProgressDisplay == 0) {
				mCallback.ResponseScanInProgress(scannedItems, totalToScan);
				mCallback.ResponseScanInProgress((int) vals[0], (String) vals[1], (int) vals[2]);
			} else {
				long now = SystemClock.elapsedRealtime();
				// With mNumberProgressDisplay at 5, a delivery needs 200 ms since the last one;
				// updates arriving sooner are dropped, not queued.
				if (now - mTimeStampProgress >= (1000 / mNumberProgressDisplay)) {
					mCallback.ResponseScanInProgress(scannedItems, totalToScan);
					mCallback.ResponseScanInProgress((int) vals[0], (String) vals[1], (int) vals[2]);
					mTimeStampProgress = now;
				}
			}
		}
	}

	/**
	 * Builds an array of metadata strings aligned index by index with scanPaths. A path with no
	 * entry or no metadata gets "{}". Split paths resolve only because doInBackground puts them
	 * into mResults before calling this.
	 */
	private String[] getScanMetaForPaths(String[] scanPaths) {
		String[] scanMetaForPaths = new String[scanPaths.length];
		String nullMeta = new JSONObject().toString();
		for (int nRes = 0; nRes < scanPaths.length; nRes++) {
			ResultInfo resultInfo = mResults.get(scanPaths[nRes]);

			scanMetaForPaths[nRes] = null;
			if (resultInfo != null && resultInfo.metaInformation != null) {
				scanMetaForPaths[nRes] = resultInfo.metaInformation.toString();
			}

			if (scanMetaForPaths[nRes] == null) {
				scanMetaForPaths[nRes] = nullMeta;
			}
		}
		return scanMetaForPaths;
	}

	/**
	 * Ranks two results by severity and returns a negative value when ri1 ranks below ri2. The
	 * tie-breaks apply in this order: null lowest, then forceFinalDetection wins, then any
	 * negative result below any non-negative one, then 0 below any other code. Among two other
	 * codes the smaller one ranks higher, so ri1=3 and ri2=5 give 2. Finally an empty threat name
	 * ranks lowest, and names otherwise compare in reverse order.
	 */
	int compareResults(ResultInfo ri1, ResultInfo ri2) {
		if (ri1 == null) {
			return ri2 == null ? 0 : -1;
		}

		if (ri2 == null) {
			return 1;
		}

		if (ri1.forceFinalDetection != ri2.forceFinalDetection) {
			return ri1.forceFinalDetection ? 1 : -1;
		}

		if (ri1.result < 0) {
			// Two negative results rank equal whatever their codes.
			return ri2.result >= 0 ? -1 : 0;
		}

		if (ri2.result < 0) {
			return 1;
		}

		if (ri1.result != ri2.result) {
			if (ri1.result == 0) {
				return -1;
			}
			if (ri2.result == 0) {
				return 1;
			}

			return ri2.result - ri1.result;
		}

		if (TextUtils.isEmpty(ri1.sThreatName)) {
			return TextUtils.isEmpty(ri2.sThreatName) ? 0 : -1;
		}
		if (TextUtils.isEmpty(ri2.sThreatName)) {
			return 1;
		}
		return ri2.sThreatName.compareTo(ri1.sThreatName);
	}


	/**
	 * Collects the installed packages and APK paths for the requested scan type,
	 * initializes the engine and scans them.
	 * On engine errors the request is handed back to the legacy scanner.
	 */
	@Override
	protected  HashMap<String, ResultInfo> doInBackground(String... args) {
		// Collects targets per mScanType, merges them into mResults, initialises the engine and
		// runs the scan passes. A null return (cancel or revert) makes onPostExecute report
		// nothing.
		startScan = SystemClock.elapsedRealtime();
		totalBytesSent = 0;
		totalBytesReceived = 0;

		mResults = new LinkedHashMap<>();

		log(LOG_LEVEL.DEBUG, "searching for apks to scan");

		switch (mScanType) {
			case 3: // installed applications
				ArrayList<String> packages = getAllInstalledApplications();
				// Null means the package manager call threw; the scan then ends with a single
				// "error" entry carrying -319.
				if (packages == null) {
					mResults.clear();
					abortedScan = new ResultInfo();
					abortedScan.result = -319;
					mResults.put("error", abortedScan);
					return mResults;
				}
				expandList(packages);
				break;

			case 4: // mounted storage
				if (!Utils.hasStoragePermission(mContext)) {
					return createResultWithError(-318);
				}
				// With media access reported as 3, the storage scan ends early with a -310 error
				// entry.
				if (Utils.getMediaAccess() == 3) {
					return createResultWithError(-310);
				}
				expandList(Scanner.getAllMountedPaths());
				break;

			case 6: // given packages or paths
				// Arguments may mix package names and paths; expandList tells them apart by the
				// presence of '/'.
				expandList(Arrays.asList(args));
				break;

			case 5: // installed applications and mounted storage
				packages = getAllInstalledApplications();
				if (packages == null) {
					mResults.clear();
					abortedScan = new ResultInfo();
					abortedScan.result = -319;
					mResults.put("error", abortedScan);
					return mResults;
				}
				expandList(packages);
				expandList(Scanner.getAllMountedPaths());
				break;

			case 1: // single installed application
				addInstalledApp(args[0]);
				break;

			case 2: // single apk file
			// Type 7 collects targets exactly like type 2 and differs only in the list type
			// getScanOpts sends.
			case 7:
				addApkFromPath(args[0]);
				break;

			default:
				break;
		}

		// Insertion order here fixes the result order and mIndexes: installed apps, then invalid
		// paths, then loose APKs.
		mResults.putAll(mInstalledApps);
		mResults.putAll(mInvalidPaths);

		// Removes loose APK entries whose path equals an installed app's APK path, so a file found
		// both ways is scanned once, as an installed app.
		for (String packageName : mInstalledApps.keySet()) {
			mSDCardApps.remove(packageName);
		}

		// Split files found on disk are likewise left to the split pass.
		for (String path : mInstalledAppsSplits.keySet()) {
			mSDCardApps.remove(path);
		}


		mResults.putAll(mSDCardApps);
		mIndexes = new ArrayList<>(mResults.keySet());

		listFiles = SystemClock.elapsedRealtime() - startScan;

		// A cancel before engine start returns null, leaving reporting to onCancelled.
		if (isCancelled()) {
			return null;
		}

		//noinspection CatchMayIgnoreException
		try {
			log(LOG_LEVEL.DEBUG, "trying to init engine");
			initEngine();
		} catch (UnsatisfiedLinkError exception) {
			log(LOG_LEVEL.ERROR, "caught UnsatisfiedLinkError while initializing, reverting to old scanner ");
			log(LOG_LEVEL.ERROR, Log.getStackTraceString(exception));
			revertToScannerV2(exception, mResults);
			return null;
		} catch (BDAVException exception) {
			log(LOG_LEVEL.DEBUG, "caught BDAVException(" + exception.getCode() + ") while initializing, reverting to old scanner ");
			log(LOG_LEVEL.ERROR, Log.getStackTraceString(exception));
			revertToScannerV2(exception, mResults);
			return null;
		} catch (Throwable t) {
			log(LOG_LEVEL.DEBUG, "caught throwable on init. this is bad so revert to legacy ");
			log(LOG_LEVEL.ERROR, Log.getStackTraceString(t));
			revertToScannerV2(t, mResults);
			return null;
		}
		//noinspection CatchMayIgnoreException
		try {
			log(LOG_LEVEL.DEBUG, "starting scan with flags=" + mScanFlags + " parserLevel=" + DEFAULT_PARSER_LEVEL
					+ " for " + mInstalledApps.size() + " apps (" + mInstalledAppsSplits.size() + " splits) and " + mSDCardApps.size() + " apks");
			// persistScanStarted and persistScanStopped bracket each of the two scan phases.
			ScannerHelper.persistScanStarted(mContext, mAVSDK.getBDCoreVersion());
			if (!mInstalledApps.isEmpty()) {
				scanState = STATE_ANALYZING_APPS;
				String[] scanPaths = mInstalledApps.keySet().toArray(new String[0]);
				String[] scanMetaForPaths = getScanMetaForPaths(scanPaths);
				JSONObject installedScanSettings = getScanOpts(ScanType.INSTALLED);
				log(LOG_LEVEL.DEBUG, "installedScanSettings: " + installedScanSettings);
				// The engine reports into this object through reportResult, requestInfo and
				// scanProgress, passed as the callback.
				mAVSDK.scanAPKs(scanPaths, scanMetaForPaths, installedScanSettings.toString(), this);
				log(LOG_LEVEL.DEBUG, "base scans done");
			}

			// Splits are only considered when the base pass was not aborted or cancelled.
			if (scanState != STATE_ABORT_SCAN && !isCancelled() && !mInstalledApps.isEmpty()) {
				scanState = STATE_ANALYZING_SPLITS;

				// Drops splits whose base result is missing or whose base verdict did not set
				// "splits" in reportResult.
				for (Iterator<String> it = mInstalledAppsSplits.keySet().iterator(); it.hasNext(); ) {
					String path = it.next();
					String basePath = mBasePathForSplit.get(path);
					ResultInfo baseAppResult = mInstalledApps.get(basePath);
					if (baseAppResult == null || !baseAppResult.scanSplits) {
						it.remove();
					}
				}

				if (!mInstalledAppsSplits.isEmpty()) {
					log(LOG_LEVEL.DEBUG, "will scan " + mInstalledAppsSplits.size() + " splits");
					// Splits are added to mResults only for this pass, so reportResult,
					// scanProgress and getScanMetaForPaths can find them. The finally block
					// removes them again even if scanAPKs throws, which keeps them out of the
					// final results.
					mResults.putAll(mInstalledAppsSplits);
					try {
						String[] scanPaths = mInstalledAppsSplits.keySet().toArray(new String[0]);
						String[] scanMetaForPaths = getScanMetaForPaths(scanPaths);
						JSONObject installedScanSettings = getScanOpts(ScanType.INSTALLED);
						log(LOG_LEVEL.DEBUG, "installedScanSettings: " + installedScanSettings);
						mAVSDK.scanAPKs(scanPaths, scanMetaForPaths, installedScanSettings.toString(), this);
					} finally {
						mResults.keySet().removeAll(mInstalledAppsSplits.keySet());
					}

					log(LOG_LEVEL.DEBUG, "splits scan done");
					// Each base takes its split's verdict when the split ranks higher; for
					// example, a clean base (0) with a split reporting a non-zero code becomes
					// that code and threat name.
					for (Map.Entry<String, ResultInfo> pair : mInstalledAppsSplits.entrySet()) {
						ResultInfo split = pair.getValue();
						String basePath = mBasePathForSplit.get(pair.getKey());
						ResultInfo base = mInstalledApps.get(basePath);
						if (base != null && base.scanSplits) {
							if (compareResults(base, split) < 0) {
								base.result = split.result;
								base.sThreatName = split.sThreatName;
								base.forceFinalDetection = split.forceFinalDetection;
							}
						}
					}
				}
			}

			ScannerHelper.persistScanStopped(mContext);
			// On abort the results collapse to one "error" entry, which gets package and path from
			// the first installed app when one exists.
			if (scanState == STATE_ABORT_SCAN) {
				mResults.clear();
				if (!mInstalledApps.isEmpty()) {
					ResultInfo first = mInstalledApps.values().iterator().next();
					abortedScan.sPackage = first.sPackage;
					abortedScan.sPath = first.sPath;
				}
				mResults.put("error", abortedScan);
				return mResults;
			} 
			
			if (isCancelled()) {
				return null;
			}
			
			ScannerHelper.persistScanStarted(mContext, mAVSDK.getBDCoreVersion());
			if (!mSDCardApps.isEmpty()) {
				scanState = STATE_ANALYZING_PATHS;
				String[] scanPaths = mSDCardApps.keySet().toArray(new String[0]);
				String[] scanMetaForPaths = getScanMetaForPaths(scanPaths);
				JSONObject sdcardScanSettings = getScanOpts(ScanType.SD_CARD);
				log(LOG_LEVEL.DEBUG, "sdcardScanSettings: " + sdcardScanSettings);
				mAVSDK.scanAPKs(scanPaths, scanMetaForPaths, sdcardScanSettings.toString(), this);
			}

			// Legacy paths collected during any pass are resolved here, before the phase is
			// closed.
			if (!mPackagesToRevertV2.isEmpty()) {
				scanLegacy();
			}

			ScannerHelper.persistScanStopped(mContext);
			if (scanState == STATE_ABORT_SCAN) {
				mResults.clear();
				mResults.put("error", abortedScan);
				return mResults;
			}
		} catch (BDAVException | UnsatisfiedLinkError exception) {
			log(LOG_LEVEL.DEBUG, "caught " + exception.getClass().getSimpleName() + " while scanning, reverting to old scanner");
			log(LOG_LEVEL.ERROR, Log.getStackTraceString(exception));
			revertToScannerV2(exception, mResults);
			ScannerHelper.persistScanStopped(mContext);
			return null;
		}

		totalScanTime = SystemClock.elapsedRealtime() - startScan;
		log(LOG_LEVEL.DEBUG, "totalTime = " + totalScanTime + "ms");
		log(LOG_LEVEL.DEBUG, "listingFiles = " + listFiles + "ms");
		log(LOG_LEVEL.DEBUG, "firstNimbusRequest = " + firstNimbusRequest + "ms");
		log(LOG_LEVEL.DEBUG, "timeSpentQuerying = " + timeSpentQuerying + "ms");
		log(LOG_LEVEL.DEBUG, "totalBytesSent = " + totalBytesSent + ", total received = " + totalBytesReceived);
		log(LOG_LEVEL.DEBUG, "database check time = " + dbLoadTime + "ms");
		log(LOG_LEVEL.DEBUG, "engineLoadTime = " + engineLoadTime + "ms");
		return mResults;
	}

	/**
	 * Replaces all results with a single "error" entry carrying the given code.
	 */
	private HashMap<String, ResultInfo> createResultWithError(int error) {
		mResults.clear();
		abortedScan = new ResultInfo();
		abortedScan.result = error;
		mResults.put("error", abortedScan);
		return mResults;
	}

	/**
	 * Hands the legacy paths to the callback and blocks until one reply per path arrives, a poll
	 * times out or the thread is interrupted. The queue capacity equals the path count, so each
	 * expected reply fits.
	 */
	private void scanLegacy() {
		mLegacyResultsQueue = new ArrayBlockingQueue<>(mPackagesToRevertV2.size());
		mCallback.legacyScan(mPackagesToRevertV2);

		final int size = mPackagesToRevertV2.size();
		log(LOG_LEVEL.DEBUG, "mPackagesToRevertV2 is not empty ! toReceive = " + size);
		int received = 0;

		// A poll that times out after 180 seconds, or an interrupt, ends the wait with the results
		// still missing.
		while (received < size) {
			try {
				ResultInfo ri = mLegacyResultsQueue.poll(TIMEOUT_WAITING_FROM_LEGACY_SCAN_SECONDS, TimeUnit.SECONDS);
				if (Objects.nonNull(ri)) {
					// Replies are matched by sPackage against result keys; this works because the
					// reverted entries are paths, which are also the keys.
					ResultInfo resultInfo = mResults.get(ri.sPackage);
					if (Objects.nonNull(resultInfo)) {
						// A result of 0 is normalised to threat name "clean". Other codes keep the
						// reply's name, or the malformed marker when the name is null.
						if (ri.result == 0) {
							resultInfo.sThreatName = "clean";
							resultInfo.result = 0;
						} else {
							resultInfo.sThreatName = Objects.requireNonNullElse(ri.sThreatName, MALFORMED_SCAN_RESULT);
							resultInfo.result = ri.result;
						}
						log(LOG_LEVEL.DEBUG, "Receive from legacy scan v2: " + resultInfo);
					}
					++received;
				} else {
					break;
				}
			} catch (InterruptedException e) {
				log(LOG_LEVEL.ERROR, "Thread interrupted while taking result info");
				break;
			}
		}

		// A count mismatch is reported to the remote log with both numbers.
		if (received != size) {
			BDUtils.logToFirebase(BDFalxService.getReporter(), "scan legacy finished after timeout: received = " + received + " toReceive = " + size);
		}

		log(LOG_LEVEL.DEBUG, "Processed all legacy responses");
	}

	//TODO: what do we do with the results and the apps that we have already scanned?
	private void revertToScannerV2(Throwable t, final LinkedHashMap<String, ResultInfo> results) {
		// The MD5 of the file last seen in scanProgress goes with the fallback report and the
		// revert call; clearing the file keeps a later revert from blaming it again.
		log(LOG_LEVEL.DEBUG, "reverting to LEGACY scanner on error. saving decision for future scans.");

		String md5 = null;
		if (mLastScannedFile != null) {
			md5 = BDHashing.file_md5(mLastScannedFile);
			log(LOG_LEVEL.DEBUG, "Revert on file: " + mLastScannedFile + " with md5: " + md5);
			mLastScannedFile = null;
		}

        ScannerHelper.reportFallbackSync(mContext, mAVSDK.getBDCoreVersion(), t, md5, BDFalxService.getReporter());

		// The pending list holds package names for installed apps and paths for files and invalid
		// paths.
		ArrayList<String> pendingPackages = new ArrayList<>(results.size());
		for(ResultInfo info : results.values()) {
			pendingPackages.add(info.sPackage);
		}
		mCallback.revertScanner(t, md5, pendingPackages, mScanType);
	}

	/**
	 * Only a non-null map is delivered; the result list is sent before startUpload is called.
	 */
	@Override
	protected void onPostExecute(HashMap<String, ResultInfo> result) {
		if (result != null) {
			if (mCallback != null) {
				BDUtils.logToFirebase(BDFalxService.getReporter(), String.format("Scan finished for requestId = %d", mRequestId));
				mCallback.ResponseScanFinished(new ArrayList<>(result.values()));
				mCallback.startUpload();
			}
		}
	}

	/**
	 * Reports one entry with code -308, without package or path, in place of any partial results.
	 */
	@Override
	protected void onCancelled() {
		log(LOG_LEVEL.DEBUG, "cancelling scan with FALX. callback=" + mCallback);

		if (mCallback != null) {
			ArrayList<ResultInfo> results = new ArrayList<>();
			ResultInfo resultInfo = new ResultInfo();
			resultInfo.result = -308;
			results.add(resultInfo);
			BDUtils.logToFirebase(BDFalxService.getReporter(), String.format("Scan cancelled for requestId = %d", mRequestId));
			mCallback.ResponseScanFinished(results);
			mCallback.startUpload();
		}
	}

	@Override
	public void reportResult(byte[] result) {
		// Parses one engine result given as JSON with "path" plus either "verdict" or "error", and
		// updates the matching entry. Results arriving after an abort or cancel are ignored.
		if (scanState != STATE_ABORT_SCAN && !isCancelled()) {
			String resultString = new String(result);
			log(LOG_LEVEL.DEBUG, "result:" + resultString);

			try {
				JSONObject responseObject = new JSONObject(resultString);
				String path = responseObject.optString("path", null);
				// optString with a null fallback yields null when "path" is absent, which is
				// treated as malformed.
				if (path == null) {
					log(LOG_LEVEL.ERROR, "malformed scan result: " + resultString);
					return;
				}
				ResultInfo resultInfo = mResults.get(path);
				if (resultInfo == null) {
					log(LOG_LEVEL.DEBUG, "reportResult gave me a bogus path");
					return;
				}

				JSONObject verdict = responseObject.optJSONObject("verdict");

				// With no verdict the entry becomes STATUS_NO_VERDICT, and the error message, if
				// present, becomes its threat name; nothing is queued for upload.
				if (verdict == null) {
					resultInfo.result = ScanServerUtils.STATUS_NO_VERDICT;
					JSONObject error = responseObject.optJSONObject("error");
					if (error != null) {
						resultInfo.sThreatName = error.optString("message", MALFORMED_SCAN_RESULT);
					}
					return;
				} else if (verdict.optBoolean("legacy", false)) {
					log(LOG_LEVEL.DEBUG, path + " is for LEGACY SCAN");
					mPackagesToRevertV2.add(path);
					return;
				}

				// A missing "code" falls back to 255 before conversion; "snd" counts as true only
				// when it equals 1.
				resultInfo.result = ScanServerUtils.convertToScanStatus(verdict.optInt("code", 255));
				resultInfo.sThreatName = verdict.optString("message", MALFORMED_SCAN_RESULT);
				if (verdict.has("snd")) {
					log(LOG_LEVEL.DEBUG, "you've got mail to send");
				}
				resultInfo.snd = verdict.optInt("snd", 0) == 1;
				resultInfo.scanSplits = verdict.optBoolean("splits", false);
				resultInfo.forceFinalDetection = verdict.optBoolean("tromf", false);

				// Only entries with a definite verdict reach the upload records.
				mCallback.addUploadRecord(resultInfo);
			} catch (JSONException e) {
				log(LOG_LEVEL.ERROR, "exception in reportResult, resultString=" + resultString);
				log(LOG_LEVEL.ERROR, Log.getStackTraceString(e));
			}
		} else {
			log(LOG_LEVEL.INFO, "aborted scan. ignoring results");
		}
	}

	/**
	 * Forwards the engine's batched requests to the cloud and returns one response per request.
	 * After an abort or cancel it returns an array of empty responses of the same length instead.
	 */
	@Override
	public byte[][] requestInfo(byte[][] callRequests, byte[] options) {
		if (scanState == STATE_ABORT_SCAN) {
			log(LOG_LEVEL.INFO, "aborted scan. ignoring other nimbus requests");
			return new byte[callRequests.length][0];
		}

		if (isCancelled()) {
			stopAVSDK();
			return new byte[callRequests.length][0];
		}

		// The options sent to the cloud are the bytes of FalxCloudComm's service name, not the
		// options argument.
		byte[] optionsBytes = FalxCloudComm.getNimbusService().getBytes();

		// Only the first call sets this, as milliseconds since scan start.
		if (firstNimbusRequest == 0) {
			firstNimbusRequest = SystemClock.elapsedRealtime() - startScan;
		}


		log(LOG_LEVEL.DEBUG, "requestInfo from " + new String(optionsBytes));
		long queryStart = SystemClock.elapsedRealtime();
        NimbusBinaryResponse result = FalxCloudComm.queryCloud(mContext, callRequests, optionsBytes, FalxCloudComm.getNimbusHost(mContext));
		long deltaConnection = SystemClock.elapsedRealtime() - queryStart;
		timeSpentQuerying += deltaConnection;

		log(LOG_LEVEL.DEBUG, "cloud request took " + deltaConnection + "ms for " + callRequests.length + " requests");
		totalBytesSent += result.totalSent;
		totalBytesReceived += result.totalReceived;
		// Any status other than 200 stops the engine and records an abort entry carrying the
		// status code and error text. The packed request is written to badbuff.bin in the cache
		// dir, replacing an earlier dump.
		if (result.statusCode != 200) {
			log(LOG_LEVEL.DEBUG, "aborting scan because of error(" + result.statusCode + "): " + result.error);
			stopAVSDK();
			abortedScan = new ResultInfo();
			abortedScan.result = result.statusCode;
			abortedScan.sThreatName = result.error;
			scanState = STATE_ABORT_SCAN;
			FileOutputStream fos = null; // debugging.
			try {
				byte[] packedBadBuffer = NimbusBinaryRequest.packBinaryRequests(optionsBytes,callRequests);
				String outputPath = mContext.getCacheDir().getPath()+"/badbuff.bin";
				log(LOG_LEVEL.DEBUG,"writing " + packedBadBuffer.length + " bytes of bad buffer to file: "+outputPath);
				fos = new FileOutputStream(outputPath);
				fos.write(packedBadBuffer);
				fos.flush();
			} catch (IOException e) {
				log(LOG_LEVEL.ERROR, Log.getStackTraceString(e));
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						log(LOG_LEVEL.ERROR, "IOException: " + Log.getStackTraceString(e));
					}
				}
			}

			return result.responses;
		}

		return result.responses;
	}

	/**
	 * Maps per-pass engine progress onto overall progress, weighting each group by its item count.
	 * With 4 apps, 2 splits and 4 loose APKs (total 10) at 50 percent, this gives 20 during the
	 * app pass, (400+100)/10=50 during the split pass and (400+200+200)/10=80 during the file
	 * pass.
	 */
	@Override
	public void scanProgress(String scanId, String scanPath, int scanPercentage) {
		if (isCancelled()) {
			stopAVSDK();
		}

		if (scanState == STATE_ABORT_SCAN) {
			log(LOG_LEVEL.INFO, "aborted scan. ignoring other progress callbacks");
			return;
		}

		int appsCount = mInstalledApps.size() + mInstalledAppsSplits.size() + mSDCardApps.size();
		// Used as default min 1 to avoid arithmetic error
		float total = Math.max(appsCount, 1);

		// A path missing from mIndexes, such as a split, gives index 0, and the max below keeps
		// the previous count.
		int currentIndex = mIndexes.indexOf(scanPath) + 1; // Get indexes starting from 1

		float totalItemPercentage = 0;
		if (scanState == STATE_ANALYZING_APPS) {
			totalItemPercentage = (float) scanPercentage * mInstalledApps.size();
		} else {
			totalItemPercentage += mInstalledApps.size() * 100;
			if (scanState == STATE_ANALYZING_SPLITS) {
				totalItemPercentage += (float) scanPercentage * mInstalledAppsSplits.size();
			} else {
				totalItemPercentage += mInstalledAppsSplits.size() * 100;
				totalItemPercentage += (float) scanPercentage * mSDCardApps.size();
			}
		}

		float percentage = totalItemPercentage / total;

		mCurrentScannedItem = Math.max(mCurrentScannedItem, currentIndex);

		// Progress is published only for paths present in mResults.
		ResultInfo resultInfo = mResults.get(scanPath);
		if (resultInfo != null) {
            BDUtils.logToFirebase(BDFalxService.getReporter(), String.format(Locale.ENGLISH,
                    "FalxScanningThread reqId %d, progressType %d, package %s, progress %d", mRequestId,
                    2, resultInfo.sPackage, (int)percentage));
			publishProgress(2, resultInfo.sPackage, (int) percentage, mCurrentScannedItem);
		}

		// Remembered so revertToScannerV2 can hash the file in progress when the engine fails.
		mLastScannedFile = scanPath;
		log(LOG_LEVEL.DEBUG, "scanProgress file=" + scanPath + ", percent=" + scanPercentage + ", total=" + percentage);
	}

	/**
	 * Builds a list of actual files and a list of installed packages.
	 * Paths that don't exist are recorded as invalid, files are kept
	 * only if they have the .apk extension and directories are searched for APKs.
	 * 
	 * @param packagesOrPaths list of file paths and package names
	 */
	private void expandList(Collection<String> packagesOrPaths) {
		// Entries containing '/' are treated as paths and all others as package names. Existing
		// files are kept only with a .apk ending in any letter case, so "/sdcard/a.APK" is
		// accepted and "/sdcard/a.zip" is silently dropped.
		ArrayList<String> apkPathsToScan = new ArrayList<>();
		ArrayList<File> dirsToDescend = new ArrayList<>();

		for (String packageOrPath : packagesOrPaths) {
			// A null entry becomes the fixed missing-file key, which contains '/' and so goes
			// through the path branch.
			if (packageOrPath == null) {
				packageOrPath = FICTITIOUS_PATH_FOR_FILE_NOT_FOUND;
			}

			if (-1 != packageOrPath.indexOf('/')) {
				File file = new File(packageOrPath);
				if (!file.exists()) {
					addInvalidPath(packageOrPath);
				} else if (file.isFile()) {
					if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
						apkPathsToScan.add(packageOrPath);
					}
				} else if (file.isDirectory()) {
					dirsToDescend.add(file);
				}
				continue;
			}

			// Update progress 
			long time = SystemClock.elapsedRealtime();
			if (time - lastProgressTimestamp > MIN_PROGRESS_INTERVAL) {
                BDUtils.logToFirebase(BDFalxService.getReporter(), String.format(Locale.ENGLISH,
                        "FalxScanningThread reqId %d, progressType %d, package %s, progress %d", mRequestId,
                        1, packageOrPath, -1));

				publishProgress(1, packageOrPath, -1, 0);
				lastProgressTimestamp = time;
			}

			addInstalledApp(packageOrPath);
		}

		// Null comes back only when the task was cancelled during the directory search.
		Collection<String> paths = getAPKsFromDirs(dirsToDescend);
		if (paths != null)
			apkPathsToScan.addAll(paths);

		for (String apkPath : apkPathsToScan) {
			addApkFromPath(apkPath);
		}
	}

	/**
	 * Searches the given directories for APK files depth first, using an explicit stack of
	 * canonical paths. Checking both the visited set and the stack keeps a directory reachable
	 * twice, for example through a link, from being searched twice. The result is a set, so each
	 * APK appears once; null is returned on cancel.
	 */
	private Collection<String> getAPKsFromDirs(Collection<File> directories) {
		if (directories == null)
			return null;

		Set<String> resultPaths = new HashSet<>();
		Set<String> scannedPaths = new HashSet<>();
		Stack<String> stack = new Stack<>();
		for (File file : directories) {
			try {
				stack.add(file.getCanonicalPath());
			} catch (IOException e) {
				log(LOG_LEVEL.ERROR, "ScanSDK - Scanner - getAPKsFromDir: " + e);
			}
		}
		while (!stack.empty()) {
			if (isCancelled()) {
				return null;
			}

			String currentPath = stack.pop();
			scannedPaths.add(currentPath);
			File currentDir = new File(currentPath);

			if (!currentDir.exists())
				continue;

			String[] childrenList = currentDir.list(); // returns null if abstract path does not denote a directory or if an I/O error occurs
			
			if (childrenList == null)
				continue;
			
			for (String child : childrenList) {
				try {
					if (isCancelled()) {
						return null;
					}

					File f = new File(currentPath, child);
					String path = f.getCanonicalPath();

					// skip the legacy emulated storage mount
					if (path.equals("/storage/emulated/legacy"))
						continue;

					// skip entries that don't exist
					if (!f.exists())
						continue;

					// Update progress as scan might take a while
					long time = SystemClock.elapsedRealtime();
					if (time - lastProgressTimestamp > MIN_PROGRESS_INTERVAL) {
                        BDUtils.logToFirebase(BDFalxService.getReporter(), String.format(
                                "FalxScanningThread reqId %d, progressType %d, package %s, progress %d", mRequestId,
                                1, path, -1));

						publishProgress(1, path, -1, 0);
						lastProgressTimestamp = time;
					}

					if (f.isDirectory()) {
						if (!scannedPaths.contains(path) && !stack.contains(path))
							stack.push(path);
					} else {
						if (!f.getName().toLowerCase(Locale.ENGLISH).endsWith(".apk"))
							continue;

						resultPaths.add(path); // no duplicates
					}
				}catch (IOException e) {
					// I/O error occurs here, but because is not relevant for the result of the scan this exception is left alone 
					// and the flow continues with the next path
					// No action is needed.
					// We want to continue descending in the structure no matter what.
					log(LOG_LEVEL.ERROR, "ScanSDK - Scanner - getAPKsFromDir: " + e);
				}
			}
		}
		return resultPaths;
	}

	/**
	 * Returns true when the file is missing, its length differs from the entry size, its CRC32
	 * differs from the entry CRC, or reading fails. An entry with unknown size (-1) therefore
	 * returns true.
	 */
	private boolean fzNeedsReplacing(File file, ZipEntry entry) {
		if (!file.exists() || file.length() != entry.getSize())
			return true;

		log(LOG_LEVEL.DEBUG, "entry: " + entry.getName() + " has CRC=" + entry.getCrc());
		byte[] buffer = new byte[BUFF_SIZE];
		CRC32 crc = new CRC32();
		crc.reset();
		int bytesRead;
		FileInputStream fInStream = null;

		try {
			fInStream = new FileInputStream(file);
			while ((bytesRead = fInStream.read(buffer, 0, BUFF_SIZE)) != -1) {
				crc.update(buffer, 0, bytesRead);
			}

			long checkSum = crc.getValue();
			log(LOG_LEVEL.DEBUG, "file: " + file.getName() + " has CRC=" + checkSum);

			return checkSum != entry.getCrc();
		} catch (IOException e) {
			return true;
		} finally {
			if (fInStream != null) {
				try {
					fInStream.close();
				} catch (IOException e) {
					log(LOG_LEVEL.ERROR, "IOException: " + Log.getStackTraceString(e));
				}
			}
		}
	}

	/**
	 * Returns the names of non-system installed packages. Any exception yields null, which
	 * doInBackground turns into a -319 error entry.
	 */
	private ArrayList<String> getAllInstalledApplications() {
		ArrayList<String> packages = new ArrayList<>();
		try {
			PackageManager pm = mContext.getPackageManager();
			List<ApplicationInfo> packageInfos = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo info : packageInfos) {
				if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					// skip system apps
					continue;
				}
				packages.add(info.packageName);
			}
		} catch (Exception e) {
			packages = null;
		}
		return packages;
	}

	/**
	 * Receives a legacy reply for scanLegacy; put blocks while the queue is full.
	 */
	void onLegacyResponseReceived(ResultInfo resultInfo) {
		try {
			if (!isDebug && mLegacyResultsQueue == null) {
                BDUtils.reportToFirebase(BDFalxService.getReporter(), new NullPointerException("mLegacyResultsQueue is null - Attempt to invoke interface method 'void java.util.concurrent.BlockingQueue.put(java.lang.Object)' on a null object reference"));
            } else {
                mLegacyResultsQueue.put(resultInfo);
            }
		} catch (InterruptedException e) {
			log(LOG_LEVEL.ERROR, "Thread interrupted while putting result info");
		}
	}

	private enum ScanType {INSTALLED, SD_CARD}

	private enum LOG_LEVEL {DEBUG, ERROR, INFO}

	/**
	 * Builds the engine options for one pass. The list type "l" is 0 for installed apps and 1 for
	 * files, or 2 for files when mScanType is 7. A JSON error stops filling and returns the keys
	 * added so far, for example without "tm" if the telemetry string does not parse.
	 */
	private JSONObject getScanOpts(ScanType type) {
		JSONObject options = new JSONObject();
		try {
			options.put("scanFlags", mScanFlags);
			options.put("parserLevel", DEFAULT_PARSER_LEVEL);
			options.put("d", BDUtils.optDeviceIdMd5(mContext, true));

			int listType = -1;
			if (type == ScanType.INSTALLED) {
				listType = 0;
			} else if (type == ScanType.SD_CARD) {
				listType = 1;
				if (mScanType == 7)
					listType = 2;
			}
			options.put("l", listType);

			if (telemetryMetadata != null) {
                options.put("tm", new JSONObject(telemetryMetadata));
            }
		} catch (JSONException e) {
			log(LOG_LEVEL.ERROR, Log.getStackTraceString(e));
		}
		return options;
	}

	/**
	 * Writes to the platform log at the given level, and only when the request is flagged debug.
	 */
	private void log(LOG_LEVEL level, String message){
        if (isDebug) {
            if (level == LOG_LEVEL.DEBUG) {
                Log.d(TAG, message);
            } else if (level == LOG_LEVEL.ERROR) {
                Log.e(TAG, message);
            } else if (level == LOG_LEVEL.INFO) {
                Log.i(TAG, message);
            }
        }
	}
}

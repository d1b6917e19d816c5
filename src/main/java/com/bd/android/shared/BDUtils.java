package com.bd.android.shared;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bd.android.shared.crash.ICrashReporter;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class BDUtils
{
	private static String TAG = "BDUtils";

	/**
	 * Fixed at class load. isDebugBuild() returns false, so DEBUG is false and verbose logging
	 * starts off.
	 */
	public static final boolean DEBUG = isDebugBuild();

	/**
	 * Chunk size used by largeLog.
	 */
	private final static int MAX_LENGTH_LOGCAT_MSG = 2000;

	private static final String PHONE = "phone";
	private static final String TABLET = "tablet";
	private static final String PROBLEM_MAC_DEFAULT_ANDROID_6 = "02:00:00:00:00:00";
	private static final String PROBLEM_MAC_DEFAULT_EMULATORS = "00:00:00:00:00:00";
	private static final String PROBLEM_EMPTY_STRING_MD5 = "d41d8cd98f00b204e9800998ecf8427e";
	private static final String PROBLEM_GENERIC_STRING_MD5 = "0f607264fc6318a92b9e13c65db7cd3c";
	private static final String PROBLEM_IMEI_SAMSUNG_CHANGE_ROM = "004999";

	protected static boolean VERBOSE_LOGGING = DEBUG;

	private static Logger mLogger = null;

	public static class Permissions
	{
		private static final String DBG_TAG = "BMS_PERMISSIONS";
		private static final String BCAST_ACTION = "com.lantavia.PERM_BROADCAST";
		private static final String PERM_STATUS = "PERM_STATUS", CALL_INFO = "CALL_LOCATION", PERM_NAME = "PERM_NAME", EXTRA_INFO = "EXTRA_INFO";

		/**
		 * Broadcasts the result of a permission request, along with the caller location.
		 *
		 * @param context     Application context instance
		 * @param permName    Permission name
		 * @param status      Permission status (granted or denied)
		 * @param extraStatus Additional status info
		 */
		public static void broadcastEvent(Context context, String permName, boolean status, String extraStatus)
		{
			if (context == null)
			{
				return;
			}

			// Nothing is broadcast or logged unless DEBUG is set.
			if (!DEBUG)
				return;

			// Skips frames from java.lang (getStackTrace itself), this class, dalvik.system and
			// GeoLocationManager.getLocation, so the reported caller is the first frame outside
			// them.
			StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			int index = 0;
			while (index < stack.length && skipToCaller(stack[index]))
			{
				index++;
			}

			StackTraceElement ste = stack[index];
			String caller = "<unknown>";
			if (ste != null)
			{
				caller = ste.toString();
			}

			Intent i = new Intent(BCAST_ACTION);
			i.putExtra(PERM_NAME, permName);
			i.putExtra(PERM_STATUS, status);
			i.putExtra(CALL_INFO, caller);
			// EXTRA_INFO is present only when extraStatus is non-null, so receivers must handle
			// its absence.
			if (extraStatus != null)
				i.putExtra(EXTRA_INFO, extraStatus);
			// A local broadcast reaches only receivers registered in this process.
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
			logDebugDebug(DBG_TAG, "Permission status in " + caller + " : " + permName + " = " + status);
		}

		private static boolean skipToCaller(StackTraceElement ste)
		{
			String cls = ste.getClassName();
			String method = ste.getMethodName();
			return cls.startsWith("java.lang") ||
					cls.startsWith("com.bd.android.shared.BDUtils$Permissions") ||
					cls.startsWith("dalvik.system") ||
					(cls.contains("GeoLocationManager") && method.contains("getLocation"));
		}
	}

	public static int getSDKversion()
	{
		return Build.VERSION.SDK_INT;
	}

	public static boolean isTablet(Context context)
	{
		return context.getResources().getBoolean(R.bool.IS_TABLET);
	}

	public static void setVerboseLogging(boolean isVerboseLoggingEnabled)
	{
		VERBOSE_LOGGING = isVerboseLoggingEnabled;
	}

	public static boolean isVerboseLoggingEnabled()
	{
		return VERBOSE_LOGGING;
	}

	/**
	 * @param fbc crash reporter instance; the shared one is used when null
	 * @param s   message to log
	 */
	public static void logToFirebase(ICrashReporter fbc, String s)
	{
		// Echoed to logcat only when verbose logging is on. With no reporter given and none
		// shared, the message is dropped.
		logDebugDebug("crash-upload-temp", s);

		if (fbc != null)
		{
			fbc.log(s);
		}
		else
		{
			ICrashReporter iCrashReporter = SharedUtils.getCrashReporter();
			if (iCrashReporter != null)
			{
				iCrashReporter.log(s);
			}
		}
	}

	public static void logToFirebase(String s)
	{
		logDebugDebug("crash-upload-temp", s);

		ICrashReporter iCrashReporter = SharedUtils.getCrashReporter();
		if (iCrashReporter != null)
		{
			iCrashReporter.log(s);
		}
	}

	/**
	 * A null fbc falls back to the shared reporter. If none exists, the throwable is dropped.
	 */
	public static void reportToFirebase(ICrashReporter fbc, Throwable th)
	{
		if (fbc != null)
		{
			fbc.report(th);
		}
		else
		{
			ICrashReporter iCrashReporter = SharedUtils.getCrashReporter();
			if (iCrashReporter != null)
			{
				iCrashReporter.report(th);
			}
		}
	}

	public static void reportToFirebase(Throwable th)
	{
		ICrashReporter iCrashReporter = SharedUtils.getCrashReporter();
		if (iCrashReporter != null)
		{
			iCrashReporter.report(th);
		}
	}

	/**
	 * Checks if device connected to Internet
	 *
	 * @param context Application Context
	 * @return true TRUE if connected; FALSE otherwise
	 */
	@SuppressWarnings("deprecation")
	public static boolean isInternetOn(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			return false;
		}
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Counts a connecting network as on.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Use DEBUG for development logs to be written at VERBOSE level
	 *
	 * @param source
	 * @param msg
	 */
	public static void logDebugVerbose(String source, String msg)
	{
		// All four logDebug methods do nothing unless VERBOSE_LOGGING is set. A null source
		// becomes the "Lantavia" tag.
		if (VERBOSE_LOGGING)
			largeLog(Log.VERBOSE, source == null ? "Lantavia" : source, msg);
	}

	/**
	 * Use DEBUG for development logs to be written at DEBUG level
	 *
	 * @param source
	 * @param msg
	 */
	public static void logDebugDebug(String source, String msg)
	{
		if (VERBOSE_LOGGING)
			largeLog(Log.DEBUG, source == null ? "Lantavia" : source, msg);
	}

	/**
	 * Use DEBUG for development logs to be written at ERROR level
	 *
	 * @param source
	 * @param msg
	 */
	public static void logDebugError(String source, String msg)
	{
		if (VERBOSE_LOGGING)
			largeLog(Log.ERROR, source == null ? "Lantavia" : source, msg);
	}

	/**
	 * Use DEBUG for development logs to be written at INFO level
	 *
	 * @param source
	 * @param msg
	 */
	public static void logDebugInfo(String source, String msg)
	{
		if (VERBOSE_LOGGING)
			largeLog(Log.INFO, source == null ? "Lantavia" : source, msg);
	}

	/**
	 * Set a custom logger object that will bypass the default android logger
	 * To be used when writing to logcat is restricted or a different way to manage the logs is needed
	 *
	 * @param mLogger Object that implements Logger and will provide logs writing
	 */
	public static void setCustomLogger(Logger mLogger)
	{
		BDUtils.mLogger = mLogger;
	}

	/**
	 * Remove the reference to custom logger and return to using the default android logger
	 */
	public static void removeCustomLogger()
	{
		mLogger = null;
	}

	/**
	 * Writes a log line through the custom logger if set, otherwise through the default android logger
	 *
	 * @param level
	 * @param source
	 * @param msg
	 */

	private static void writeLog(int level, String source, String msg)
	{
		// The field is read once into a local so that a removeCustomLogger call between the null
		// check and the write cannot cause a null dereference.
		Logger logger = mLogger;
		if (logger != null)
			logger.writeLog(level, source, msg);
		else
			Log.println(level, source, msg);
	}

	private static void largeLog(int level, String source, String msg)
	{
		/* split message if it exceeds logcat char limit */

		for (int i = 0; i < msg.length(); i += MAX_LENGTH_LOGCAT_MSG)
		{
			// Splits by characters, so 4500 characters go out as [0,2000), [2000,4000) and
			// [4000,4500). An empty message writes nothing, and a null msg throws.
			writeLog(level, source, msg.substring(i, Math.min(msg.length(), i + MAX_LENGTH_LOGCAT_MSG)));
		}
	}

	public static void logToLogcat(int prio, String source, String msg)
	{
		// Unlike the logDebug methods, this also logs when DEBUG is set, and it takes any
		// priority.
		if (DEBUG || VERBOSE_LOGGING)
		{
			largeLog(prio, source == null ? "Lantavia" : source, msg);
		}
	}

	/**
	 * @param context
	 * @return type of device: tablet or smartphone (at least on google device,we can't be sure of all vendors/types)
	 */
	public static String getDeviceType(Context context)
	{
		if (isTablet(context))
			return TABLET;
		else return PHONE;
	}

	/**
	 * @param ctx
	 * @return -1 if an error occured or -1 is the packageInfo.versionCode equals -1 (never know)
	 */
	public static int getRunningAppVersionCode(Context ctx)
	{
		// Returns -1 for a null context, a missing PackageManager or an unknown package.
		int versionCode = -1;

		if (ctx == null)
		{
			return versionCode;
		}
		PackageInfo packageInfo;
		try
		{
			PackageManager pm = ctx.getPackageManager();
			if (pm == null)
			{
				return versionCode;
			}
			packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return versionCode;
		}

		if (packageInfo == null)
		{
			return versionCode;
		}
		versionCode = packageInfo.versionCode;
		return versionCode;
	}

	public static String getRunningAppVersionName(Context ctx)
	{
		// "UNKNOWN" is kept only for a null context or an unknown package.
		String versionName = "UNKNOWN";
		try
		{
			if (ctx != null)
			{
				versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			BDUtils.logDebugError("BDUtils", "getAppVersionName(..) " + e.getMessage());
		}
		return versionName;
	}

	/****************
	 * @param ctx Application context
	 * @param preferLabCheckSum  boolean value representing if the device id should be the riskscanner/feature checksum (true) or the bms device id (false)
	 * @return
	 */
	public static String optDeviceIdMd5(Context ctx, Boolean preferLabCheckSum)
	{
		String deviceId = getDeviceIDmd5(ctx, preferLabCheckSum);

		// Null becomes "". Lowercasing uses a fixed locale, so the result does not depend on the
		// device language.
		return deviceId == null ? "" : deviceId.toLowerCase(Locale.ENGLISH);
	}

	/***************
	 * @param ctx Application context
	 * @param preferLabCheckSum  boolean value representing if the device id should be the riskscanner/feature checksum (true) or the bms device id (false)
	 * @return
	 */

	public static String getDeviceIDmd5(Context ctx, Boolean preferLabCheckSum)
	{
		// preferLabCheckSum is a Boolean that gets unboxed, so it must not be null.
		if (ctx == null)
		{
			return null;
		}

		SettingsManager settings = SettingsManager.initialize(ctx);
		String deviceIDmd5 = settings.getDeviceID();
		String labDeviceMD5 = settings.getLabDeviceID();

		// With preferLabCheckSum true, the lab id wins and the device id is the fallback. With
		// false, the lab id is never consulted. Stored ids matching either rejected hash count as
		// absent.
		if (preferLabCheckSum)
		{
			if (!TextUtils.isEmpty(labDeviceMD5) && !labDeviceMD5.equalsIgnoreCase(PROBLEM_EMPTY_STRING_MD5) && !labDeviceMD5.equalsIgnoreCase(PROBLEM_GENERIC_STRING_MD5))
			{
				return labDeviceMD5;
			}
			else if (!TextUtils.isEmpty(deviceIDmd5) && !deviceIDmd5.equalsIgnoreCase(PROBLEM_EMPTY_STRING_MD5) && !deviceIDmd5.equalsIgnoreCase(PROBLEM_GENERIC_STRING_MD5))
			{
				return deviceIDmd5;
			}
		}
		else if (!TextUtils.isEmpty(deviceIDmd5) && !deviceIDmd5.equalsIgnoreCase(PROBLEM_EMPTY_STRING_MD5) && !deviceIDmd5.equalsIgnoreCase(PROBLEM_GENERIC_STRING_MD5))
		{
			return deviceIDmd5;
		}
		// no valid stored id: generate and store new random ones
		labDeviceMD5 = getRandomEncryptedUUID();
		settings.setLabDeviceID(labDeviceMD5);
		if (!preferLabCheckSum)
		{
			deviceIDmd5 = getRandomEncryptedUUID();
			settings.setDeviceID(deviceIDmd5);
		}

		return preferLabCheckSum ? labDeviceMD5 : deviceIDmd5;
	}

	private static String getRandomEncryptedUUID()
	{
		// A new random value on every call, hashed with MD5.
		return BDHashing.make_hash("MD5", UUID.randomUUID().toString(), false);
	}

	public static String getLocaleDevice(boolean withUnderscore)
	{
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		// Returns null if both parts are empty; otherwise a missing part is copied from the other.
		// Language "" with country "FR" gives "fr-FR"; language "de" with country "" gives "de_DE"
		// when withUnderscore is set.
		if (language.length() == 0 && country.length() == 0)
		{
			return null;
		}
		if (language.length() == 0)
		{
			language = country.toLowerCase(Locale.ENGLISH);
		}
		if (country.length() == 0)
		{
			country = language.toUpperCase(Locale.ENGLISH);
		}
		return language + (withUnderscore ? "_" : "-") + country;
	}

	/**
	 * @return localeDevice if different than null, the default set on BDUtils.getLocaleDevice otherwise, default localeDevice processed (en_US or en-US)
	 */
	public static String getNonNullLocaleDevice(boolean withUnderscore)
	{
		String locale = getLocaleDevice(withUnderscore);
		if (TextUtils.isEmpty(locale))
		{
			return withUnderscore ? "en_US" : "en-US";
		}
		return locale;
	}

	/**
	 * @param intentExtras
	 * @return Get target app ID from network management message if service is connect
	 */
	public static String getTargetAppId(Bundle intentExtras)
	{

		// intentExtras must not be null. A missing connect_target or malformed JSON yields null,
		// as does a missing app_id.
		String appFields = intentExtras.getString("app_fields");
		if (appFields == null)
		{
			return null;
		}
		try
		{
			JSONObject jsApp = new JSONObject(appFields);
			JSONObject connectTarget = jsApp.getJSONObject("connect_target");
			return connectTarget.optString("app_id", null);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get mac address for wlan0 interface
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceMacAddress(Context context)
	{
		if (context == null)
			return null;

		String mac = null;
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null)
		{
			WifiInfo wInfo = wm.getConnectionInfo();
			if (wInfo != null)
			{
				mac = wInfo.getMacAddress();
				logDebugDebug(TAG, "mac V1: " + mac);
			}
		}
		// Falls back to scanning wlan0 when WifiInfo gives null or a placeholder address.
		if (mac == null || isFakeMacAddress(mac))
		{
			mac = getDeviceMacAddressV2();
			logDebugDebug(TAG, "mac V2: " + mac);
		}

		return mac;
	}

	/**
	 * get mac address for wlan0 interface
	 *
	 * @return
	 */
	private static String getDeviceMacAddressV2()
	{
		try
		{
			// Any exception, including one from enumerating interfaces, ends in a null result.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nixf : interfaces)
			{
				if (nixf.getName().equalsIgnoreCase("wlan0"))
				{
					byte[] macInfo = nixf.getHardwareAddress();
					if (macInfo == null)
						return null;

					StringBuilder result = new StringBuilder();
					for (byte element : macInfo)
					{
						// Each byte becomes two uppercase hex digits followed by a colon, and the
						// trailing colon is removed, so {0x0A, 0xBC} gives "0A:BC". An empty
						// address gives "".
						result.append(String.format("%02X:", element));
					}

					if (result.length() > 0)
						result.deleteCharAt(result.length() - 1);

					return result.toString();
				}
			}
		}
		catch (Exception ex)
		{
			logDebugError(TAG, "Method getDeviceMacAddressV2 threw exception: "+ex.toString());
		}
		return null;
	}

	/**
	 * Get IMEI from TelephonyManager<p>
	 * <p>
	 * <b>Not available above {@link Build.VERSION_CODES#P}.</b>
	 *
	 * @param context Application context
	 * @return imei or null
	 */
	public static String getIMEI(Context context)
	{
		String imei;

		// Above P this returns null without checking or reporting the permission.
		if (getSDKversion() > Build.VERSION_CODES.P) {
			return null;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager == null)
		{
			return null;
		}

		int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
		if (permissionCheck == PackageManager.PERMISSION_DENIED)
		{
			BDUtils.Permissions.broadcastEvent(context, Manifest.permission.READ_PHONE_STATE, false, null);
			return null;
		}
		BDUtils.Permissions.broadcastEvent(context, Manifest.permission.READ_PHONE_STATE, true, null);
		imei = telephonyManager.getDeviceId();

		// If IMEI is valid, use it
		if (imei == null || imei.startsWith(PROBLEM_IMEI_SAMSUNG_CHANGE_ROM))
		{
			return null;
		}

		return imei;
	}

	/**
	 * method to get ANDROID_ID for a device
	 *
	 * @param context
	 * @return the ANDROID_ID
	 */
	public static String getAndroidID(Context context)
	{
		if (context == null)
		{
			return null;
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Method used to verify if the returned MAC address is the default one on Android 6+ or 00:00:00:00:00:00 on emulator
	 *
	 * @param mac
	 * @return
	 */
	private static boolean isFakeMacAddress(String mac)
	{
		// Exact, case-sensitive match against the two placeholder addresses.
		return mac.equals(PROBLEM_MAC_DEFAULT_ANDROID_6) || mac.equals(PROBLEM_MAC_DEFAULT_EMULATORS);
	}

	/**
	 * Returns the install source (i.e. the package name of the application which installed this package).
	 * <p>
	 * <p>
	 * Getting source info has changed from Android R and above.
	 *
	 * @param ctx         Application context
	 * @param packageName Target application package name for which the install source will be retrieved
	 * @return a string containing the source from which the APK was installed or {@code null} if not found
	 */
	public static String getInstallSource(Context ctx, String packageName) 
	{
		PackageManager manager = ctx.getPackageManager();
		// Below R, any exception from the lookup yields null.
		if (BDUtils.getSDKversion() < Build.VERSION_CODES.R)
		{
			if (manager == null)
			{
				return null;
			}
			try
			{
				return manager.getInstallerPackageName(packageName);
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		else
		{
			try
			{
				// Returns the first non-null of originating, initiating and installing package.
				// Returns "UNKNOWN" when all three are null, and null only when the package is not
				// found.
				InstallSourceInfo sourceInfo = manager.getInstallSourceInfo(packageName);
				String originating = sourceInfo.getOriginatingPackageName();
				if (originating != null)
				{
					return originating;
				}
				String intiating = sourceInfo.getInitiatingPackageName();
				if (intiating != null)
				{
					return intiating;
				}
				String installing = sourceInfo.getInstallingPackageName();
				if (installing != null)
				{
					return installing;
				}
				return "UNKNOWN";

			}
			catch (PackageManager.NameNotFoundException e)
			{
				logDebugDebug(TAG, "Failed getting InstallSourceInfo for packageName: " + packageName);
				return null;
			}
		}
	}

	public static boolean isScreenLocked(Context ctx)
	{
		KeyguardManager kgm = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
		return kgm != null && kgm.isKeyguardLocked();
	}

	public interface Logger
	{
		/**
		 * Receives each chunk of at most MAX_LENGTH_LOGCAT_MSG characters as a separate call.
		 */
		void writeLog(int prio, String tag, String msg);
	}

	/**
	 * Check if it's a debug build
	 *
	 * @return boolean
	 */
	private static boolean isDebugBuild()
	{
		return false;
	}

	/**
	 * @return true if running in emulator
	 */
	public static boolean isEmulator()
	{
		return (Build.PRODUCT.contains("sdk")) ||
				(Build.HARDWARE.contains("goldfish")) ||
				(Build.HARDWARE.contains("ranchu"));
	}

	/**
	 * @return true if device is rooted
	 */
	public static boolean isRooted()
	{
		boolean hasRooted = false;
		boolean emulator = isEmulator();
		String buildTags = Build.TAGS;

		// The test-keys and /system/xbin/su signals are ignored on emulators, but Superuser.apk
		// counts everywhere.
		if (!emulator && buildTags != null && buildTags.contains("test-keys"))
		{
			hasRooted = true;
		}

		if (!hasRooted)
		{
			File file = new File("/system/app/Superuser.apk");
			if (file.exists())
			{
				hasRooted = true;
			}
		}

		File suFile = new File("/system/xbin/su");
		if (!emulator && suFile.exists())
		{
			hasRooted = true;
		}

		return hasRooted;
	}

	public static boolean isDeveloperOptionsEnabled(Context context)
	{
		boolean enabledDev = false;
		try
		{
			// Only the exact value 1 counts as enabled. A missing setting gives false.
			enabledDev = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED) == 1;
		}
		catch (Settings.SettingNotFoundException e)
		{
			/*IGNORE*/
		}

		return enabledDev;
	}
}

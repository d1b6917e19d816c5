/*
 * Reads a compiled binary Android manifest from a stream and builds a compact JSON summary of it
 * for a scanner. getApkInfo drives an AXmlResourceParser token by token. On start tags it records
 * version data, declared activities, aliases, services, receivers, providers, used permissions and
 * SDK levels, and in detailed mode also processes, intent actions and warnings. The attribute
 * helpers turn typed attribute data into strings. Per-component state is built on a start tag and
 * flushed into the result arrays when the matching end tag arrives, so start and end handling must
 * stay paired.
 */
package com.lantavia.scanner.server;

import android.util.Log;
import android.util.TypedValue;

import com.bd.android.shared.BDUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import thirdparty.sdcard.AXmlResourceParser;

class ScanSDFile {

	/**
	 * Namespace URI whose declared prefixes on the manifest element are collected into andPrefix;
	 * component attributes are then treated as the platform's own only if their prefix is one of
	 * those.
	 */
	private static final String DEFAULT_NAMESPACE = "http://schemas.android.com/apk/res/android";

	/**
	 * Expected parser depths of start tags, compared with getDepth(): manifest is the root at 1,
	 * its direct children are at 2, components sit inside application at 3, and action is matched
	 * two levels below a component at 5.
	 */
	private static final int DEPTH_MANIFEST = 1;
	private static final int DEPTH_APPLICATION = 2;
	private static final int DEPTH_USES_SDK = 2;
	private static final int DEPTH_USES_PERMISSION = 2;
	private static final int DEPTH_ACTIVITY = 3;
	private static final int DEPTH_SERVICE = 3;
	private static final int DEPTH_RECEIVER = 3;
	private static final int DEPTH_PROVIDER = 3;
	private static final int DEPTH_ACTION = 5;

	/**
	 * Returns the attribute's value only when it is string-typed and is neither package nor
	 * sharedUserId, otherwise null; callers loop over attributes and keep the first non-null
	 * result as a fallback name.
	 */
	private static String getAttributeFirstStringValue(AXmlResourceParser parser, int i) {
		int type = parser.getAttributeValueType(i);
		String attrName = parser.getAttributeName(i);
		if ((type == TypedValue.TYPE_STRING) && !attrName.equals("package")
				&& !attrName.equals("sharedUserId"))
			return parser.getAttributeValue(i);
		return null;
	}

	private static String getAttributeValue(AXmlResourceParser parser, int i) {
		int type = parser.getAttributeValueType(i);
		int data = parser.getAttributeValueData(i);
		if (type == TypedValue.TYPE_STRING)
			return parser.getAttributeValue(i);
		if (type == TypedValue.TYPE_ATTRIBUTE)
			return String.format("?%s%08X", getPackage(data), data);
		if (type == TypedValue.TYPE_REFERENCE)
			return String.format("@%s%08X", getPackage(data), data);
		if (type == TypedValue.TYPE_FLOAT)
			return String.valueOf(Float.intBitsToFloat(data));
		if (type == TypedValue.TYPE_INT_BOOLEAN)
			return data != 0 ? "true" : "false";
		if (type == TypedValue.TYPE_DIMENSION)
			return Float.toString(complexToFloat(data)) + DIMENSION_UNITS[data & TypedValue.COMPLEX_UNIT_MASK];
		if (type == TypedValue.TYPE_FRACTION)
			return Float.toString(complexToFloat(data)) + FRACTION_UNITS[data & TypedValue.COMPLEX_UNIT_MASK];
		if ((type >= TypedValue.TYPE_FIRST_COLOR_INT) && (type <= TypedValue.TYPE_LAST_COLOR_INT))
			return String.format("#%08X", data);
		if ((type >= TypedValue.TYPE_FIRST_INT) && (type <= TypedValue.TYPE_LAST_INT))
			return String.valueOf(data);
		return String.format("<0x%X, type 0x%02X>", data, type);
	}

	/**
	 * Adds the "android:" marker only when the top byte of the resource id is 1; any other package
	 * byte yields an empty prefix.
	 */
	private static String getPackage(int id) {
		if (id >>> 24 == 1)
			return "android:";
		return "";
	}

	private static final float RADIX_MULTS[] = { 0.00390625F, 3.051758E-005F, 1.192093E-007F, 4.656613E-010F };
	private static final String DIMENSION_UNITS[] = { "px", "dip", "sp", "pt", "in", "mm", "", "" };
	private static final String FRACTION_UNITS[] = { "%", "%p", "", "", "", "", "", "" };

	/**
	 * Keeps the upper 24 bits of the packed value in place and scales them by one of the four
	 * RADIX_MULTS entries, chosen by bits 4 and 5; e.g. a value whose bits 4 and 5 are both zero
	 * uses the first entry.
	 */
	static float complexToFloat(int complex) {
		return (complex & 0xFFFFFF00) * RADIX_MULTS[(complex >> 4) & 3];
	}

	/**
	 * Linear scan comparing toString() forms, so a string and a number with the same text count as
	 * equal; a JSONException while reading ends the scan and reports false.
	 */
	private static boolean containsValue(JSONArray jsonArray, Object value) {
		try {
			for (int i = 0; i < jsonArray.length(); i++)
				if (jsonArray.get(i).toString().equals(value.toString()))
					return true;
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * Returns the summary with "m" for manifest data, "h" for hashes holding md5, "l" set to 1
	 * when self is false and 0 otherwise, and "w" for warnings in detailed mode. Throws when the
	 * manifest lacks version data or a component has no name.
	 */
	static JSONObject getApkInfo(String packageName, InputStream fis, String md5,
			boolean detailedmode, boolean self) throws Exception {
		// Filled only while handling the manifest tag, so permission and component tags are
		// expected to come after it.
		ArrayList<String> andPrefix = new ArrayList<String>();
		JSONObject JMainObject = new JSONObject();
		JSONArray JActions = new JSONArray();
		JSONArray JProcesses = new JSONArray();
		// Per-component scratch objects (JComponent, JActions, JProcesses) are replaced each time
		// a tracked component closes.
		JSONObject JComponent = new JSONObject();
		JSONObject JHashes = new JSONObject();
		JSONObject JManifest = new JSONObject();
		JSONObject JComponents = new JSONObject();
		JSONArray JActivity = new JSONArray();
		JSONArray JProvider = new JSONArray();
		JSONArray JReceiver = new JSONArray();
		JSONArray JService = new JSONArray();
		JSONArray JUsesPermissions = new JSONArray();
		//detailedmode: JUsesPermissionsOther holds every permission except android.*
		JSONArray JUsesPermissionsOther = new JSONArray();
		AXmlResourceParser parser = new AXmlResourceParser();
		JSONArray JWarnings = new JSONArray();
		try {
			parser.open(fis);
			// Only one component is tracked at a time; currentComponent holds its tag name until
			// its end tag. The two application flags are 0/1 values that confine component
			// recording to the inside of the first application element.
			String currentComponent = null;
			String manifestPackage = null;
			int applicationStarted = 0;
			int applicationEnded = 0;
			boolean ignoreUntilClosed = false;
			int minSdk = 0;
			int targetSdk = 0;
			// A failure inside next() is turned into END_DOCUMENT. In that case endReached stays
			// true, so after the manifest check the loop ends unless the look-ahead throws
			// something other than EOFException.
			while (true) {
				// stays true when the document is considered finished
				boolean endReached = true;
				int type;
				try {
					type = parser.next();
					endReached = false;
				} catch (Exception e) {
					type = XmlPullParser.END_DOCUMENT;
				}
				// When next() returned END_DOCUMENT normally, a second END_DOCUMENT or an
				// EOFException confirms the end. Any other token clears the end and is processed
				// below as if freshly read.
				if (type == XmlPullParser.END_DOCUMENT) {
					// look one token further to tell a real end from a premature one
					try {
						type = parser.next();
					} catch (EOFException e) {
						endReached = true;
					} catch (Exception e) {
						throw new Exception("Malformed file: " + e.getMessage());
					}
					if (!endReached && type == XmlPullParser.END_DOCUMENT)
						endReached = true;

					// Runs on every end candidate, so a stream that never reached a manifest tag
					// is rejected before any result is returned.
					if (!JManifest.has("c") || !JManifest.has("n"))
						throw new Exception("Malformed file: " + packageName);

					if (endReached)
						break;
				}

				if (type == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					int tagDepth = parser.getDepth();

					if (tagName.equals("application") && tagDepth == DEPTH_APPLICATION
							&& applicationEnded == 0) {
						// Without detailed mode, only the started flag matters and the remaining
						// tag checks are skipped for this token.
						if (!detailedmode) {
							applicationStarted = 1;
							continue;
						}
						JSONArray appProcesses = new JSONArray();
						String appName = null;
						for (int i = 0; i != parser.getAttributeCount(); i++) {
							String attrName = parser.getAttributeName(i);
							if (attrName.equals("name"))
								appName = getAttributeValue(parser, i);
							if (attrName.equals("process"))
								appProcesses.put(getAttributeValue(parser, i));
						}
						// A missing application name is stored as the text "null" so the key is
						// always present in detailed mode.
						if (appName == null)
							JComponents.putOpt("name", "null");
						else
							JComponents.putOpt("name", appName);
						JComponents.putOpt("process", appProcesses);
						applicationStarted = 1;
					}

					if (tagName.equals("manifest") && tagDepth == DEPTH_MANIFEST) {

						// The namespace counts at the parent depth and at this depth bound the
						// declarations made on the manifest element itself.
						int start = parser.getNamespaceCount(parser.getDepth() - 1);
						int end = parser.getNamespaceCount(parser.getDepth());
						String prefix = null;
						for (int i = start; i < end; i++) {
							String uri = parser.getNamespaceUri(i);
							if (uri != null && uri.equals(DEFAULT_NAMESPACE)) {
								prefix = parser.getNamespacePrefix(i);
								if (prefix != null && !prefix.equals(""))
									andPrefix.add(prefix);
							}
						}
						// When no non-empty prefix was bound to the platform URI, the conventional
						// "android" prefix is assumed instead.
						if ((prefix == null) || prefix.equals(""))
							andPrefix.add("android");

						int attr_no = 0;
						int found = 0;
						String name = null;
						// Integer.MIN_VALUE marks a missing versionCode; an unparsable one is
						// stored as 0. The attribute loop stops early once versionCode,
						// versionName and package have all been seen.
						int versionCode = Integer.MIN_VALUE;
						String versionName = null;
						while (attr_no != parser.getAttributeCount()) {
							if (name == null)
								name = getAttributeFirstStringValue(parser, attr_no);

							String attrName = parser.getAttributeName(attr_no);
							if (attrName.equals("versionCode")) {
								versionCode = 0;
								try {
									versionCode = Integer.parseInt(getAttributeValue(parser, attr_no));
								} catch (Exception e) {
								}
								JManifest.putOpt("c", versionCode);
								found++;
							}
							if (attrName.equals("versionName")) {
								versionName = getAttributeValue(parser, attr_no);
								JManifest.putOpt("n", versionName);
								found++;
							}
							if (attrName.equals("package")) {
								manifestPackage = getAttributeValue(parser, attr_no);
								JManifest.putOpt("p", manifestPackage);
								found++;
							}
							if (found == 3)
								break;
							attr_no++;
						}

						if (versionCode == Integer.MIN_VALUE) {
							JManifest.putOpt("c", 0);
							versionCode = 0;
						}

						// Without a versionName, "n" falls back to "0" when versionCode is 0;
						// otherwise it takes the first string attribute or, if there was none, the
						// code, e.g. versionCode 5 and no other string attribute give "5".
						if (versionName == null){
							if (versionCode == 0)
								name = Integer.toString(versionCode);
							else if (name == null)
								name = Integer.toString(versionCode);
							JManifest.putOpt("n", name);
						}
					}

					else if (tagName.equals("activity-alias")
							&& tagDepth == DEPTH_ACTIVITY && applicationEnded == 0) {
						// Aliases outside application are ignored. If another component is still
						// open, this one is skipped, and ignoreUntilClosed makes the next depth-3
						// component end tag be swallowed.
						if (applicationStarted == 0)
							continue;
						if (currentComponent != null) {
							ignoreUntilClosed = true;
							continue;
						}
						String name = null;
						String variant = null;
						String variantOther = null;
						boolean nameFound = false;
						// A targetActivity carrying a platform prefix wins and stops the search.
						// One with any other or no prefix is kept only as variantOther.
						for (int i = 0; i != parser.getAttributeCount(); i++) {
							if (name == null)
								name = getAttributeFirstStringValue(parser, i);

							String attrName = parser.getAttributeName(i);
							String prefix = parser.getAttributePrefix(i);
							if (attrName == null)
								continue;

							if (attrName.equals("targetActivity") && nameFound == false) {
								if (!andPrefix.contains(prefix))
									variantOther = getAttributeValue(parser, i);
								else {
									variant = getAttributeValue(parser, i);
									nameFound = true;
								}
							}
						}

						// Without a prefixed match, warning "c" is recorded. variantOther is used
						// when present; otherwise the first string attribute stays, and if that is
						// also null the component has no name and is rejected just below.
						if (nameFound == false) {
							JWarnings.put("c");
							if (variantOther != null || name == null)
								name = variantOther;
						}
						else
							name = variant;

						// Names are shortened relative to the package, e.g. with package "com.x",
						// "com.x.Main" and "Main" both become ".Main", while "org.y.Svc" is kept
						// whole.
						if (name != null) {
							if (name.startsWith(manifestPackage.concat(".")))
								JComponent.put("name", name.substring(manifestPackage.length()));
							else if (!name.contains("."))
								JComponent.put("name", "." + name);
							else
								JComponent.put("name", name);
						}
						currentComponent = tagName;

						if ((JComponent != null) && !JComponent.has("name")) {
							throw new Exception("Malformed file: " + tagName + " without NAME");
						}
					}

					// Same selection as for aliases but on the name attribute. In detailed mode
					// every process attribute is also collected for this component.
					if (tagName.equals("activity") && tagDepth == DEPTH_ACTIVITY
							&& applicationEnded == 0) {
						if (applicationStarted == 0)
							continue;
						if (currentComponent != null) {
							ignoreUntilClosed = true;
							continue;
						}
						String name = null;
						String variant = null;
						String variantOther = null;
						boolean nameFound = false;
						for (int i = 0; i != parser.getAttributeCount(); i++) {
							if (name == null)
								name = getAttributeFirstStringValue(parser, i);

							String attrName = parser.getAttributeName(i);
							String prefix = parser.getAttributePrefix(i);
							if (attrName == null)
								continue;

							if (attrName.equals("name") && nameFound == false) {
								if (!andPrefix.contains(prefix))
									variantOther = getAttributeValue(parser, i);
								else {
									variant = getAttributeValue(parser, i);
									nameFound = true;
								}
							}
							if (detailedmode && attrName.equals("process")) {
								String val = getAttributeValue(parser, i);
								JProcesses.put(val);
							}
						}

						if (nameFound == false) {
							JWarnings.put("c");
							if (variantOther != null || name == null)
								name = variantOther;
						}
						else
							name = variant;

						if (name != null) {
							if (name.startsWith(manifestPackage.concat(".")))
								JComponent.put("name", name.substring(manifestPackage.length()));
							else if (!name.contains("."))
								JComponent.put("name", "." + name);
							else
								JComponent.put("name", name);
						}

						currentComponent = tagName;
						if ((JComponent != null) && !JComponent.has("name")) {
							throw new Exception("Malformed file: activity without NAME");
						}
					}

					// Services follow the same name selection, process collection and prefix
					// shortening as activities.
					if (tagName.equals("service") && tagDepth == DEPTH_SERVICE
							&& applicationEnded == 0) {
						if (applicationStarted == 0)
							continue;
						if (currentComponent != null) {
							ignoreUntilClosed = true;
							continue;
						}
						String name = null;
						String variant = null;
						String variantOther = null;
						boolean nameFound = false;
						for (int i = 0; i != parser.getAttributeCount(); i++) {
							if (name == null)
								name = getAttributeFirstStringValue(parser, i);

							String attrName = parser.getAttributeName(i);
							String prefix = parser.getAttributePrefix(i);
							if (attrName == null)
								continue;

							if (attrName.equals("name") && nameFound == false) {
								if (!andPrefix.contains(prefix))
									variantOther = getAttributeValue(parser, i);
								else {
									variant = getAttributeValue(parser, i);
									nameFound = true;
								}
							}
							if (detailedmode && attrName.equals("process")) {
								String val = getAttributeValue(parser, i);
								JProcesses.put(val);
							}
						}
						if (nameFound == false) {
							JWarnings.put("c");
							if (variantOther != null || name == null)
								name = variantOther;
						}
						else
							name = variant;

						if (name != null) {
							if (name.startsWith(manifestPackage.concat(".")))
								JComponent.put("name", name.substring(manifestPackage.length()));
							else if (!name.contains("."))
								JComponent.put("name", "." + name);
							else
								JComponent.put("name", name);
						}
						currentComponent = tagName;
						if ((JComponent != null) && !JComponent.has("name")) {
							throw new Exception("Malformed file: " + tagName + " without NAME");
						}
					}

					// Receivers follow the same name selection, process collection and prefix
					// shortening as activities.
					if (tagName.equals("receiver") && tagDepth == DEPTH_RECEIVER
							&& applicationEnded == 0) {
						if (applicationStarted == 0)
							continue;
						if (currentComponent != null) {
							ignoreUntilClosed = true;
							continue;
						}
						String name = null;
						String variant = null;
						String variantOther = null;
						boolean nameFound = false;
						for (int i = 0; i != parser.getAttributeCount(); i++) {
							if (name == null)
								name = getAttributeFirstStringValue(parser, i);

							String attrName = parser.getAttributeName(i);
							String prefix = parser.getAttributePrefix(i);
							if (attrName == null)
								continue;

							if (attrName.equals("name") && nameFound == false) {
								if (!andPrefix.contains(prefix))
									variantOther = getAttributeValue(parser, i);
								else {
									variant = getAttributeValue(parser, i);
									nameFound = true;
								}
							}
							if (detailedmode && attrName.equals("process")) {
								String val = getAttributeValue(parser, i);
								JProcesses.put(val);
							}
						}
						if (nameFound == false) {
							JWarnings.put("c");
							if (variantOther != null || name == null)
								name = variantOther;
						}
						else
							name = variant;
						if (name != null) {
							if (name.startsWith(manifestPackage.concat(".")))
								JComponent.put("name", name.substring(manifestPackage.length()));
							else if (!name.contains("."))
								JComponent.put("name", "." + name);
							else
								JComponent.put("name", name);
						}
						currentComponent = tagName;

						if ((JComponent != null) && !JComponent.has("name")) {
							throw new Exception("Malformed file: " + tagName + " without NAME");
						}
					}

					// Providers follow the same steps, but their action children are never
					// collected below.
					if (tagName.equals("provider") && tagDepth == DEPTH_PROVIDER && applicationEnded == 0) {
						if (applicationStarted == 0)
							continue;
						if (currentComponent != null) {
							ignoreUntilClosed = true;
							continue;
						}
						String name = null;
						String variant = null;
						String variantOther = null;
						boolean nameFound = false;
						for (int i = 0; i != parser.getAttributeCount(); i++) {
							if (name == null)
								name = getAttributeFirstStringValue(parser, i);

							String attrName = parser.getAttributeName(i);
							String prefix = parser.getAttributePrefix(i);
							if (attrName == null)
								continue;

							if (attrName.equals("name") && nameFound == false) {
								if (!andPrefix.contains(prefix))
									variantOther = getAttributeValue(parser, i);
								else {
									variant = getAttributeValue(parser, i);
									nameFound = true;
								}
							}
							if (detailedmode && attrName.equals("process")) {
								String val = getAttributeValue(parser, i);
								JProcesses.put(val);
							}
						}
						if (nameFound == false) {
							JWarnings.put("c");
							if (variantOther != null || name == null)
								name = variantOther;
						}
						else
							name = variant;
						if (name != null) {
							if (name.startsWith(manifestPackage.concat(".")))
								JComponent.put("name", name.substring(manifestPackage.length()));
							else if (!name.contains("."))
								JComponent.put("name", "." + name);
							else
								JComponent.put("name", name);
						}
						currentComponent = tagName;

						if ((JComponent != null) && !JComponent.has("name")) {
							throw new Exception("Malformed file: " + tagName + " without NAME");
						}
					}

					// Accepted at manifest level regardless of the application flags. Warning "p"
					// is added for every attribute that is not a prefixed name, and the first
					// string attribute serves as the fallback permission name.
					if (tagName.equals("uses-permission") && tagDepth == DEPTH_USES_PERMISSION) {
						String name = null;
						String variant = null;
						for (int i = 0; i != parser.getAttributeCount(); i++) {
							if (variant == null)
								variant = getAttributeFirstStringValue(parser, i);

							String attrName = parser.getAttributeName(i);
							String prefix = parser.getAttributePrefix(i);
							if (attrName.equals("name") && andPrefix.contains(prefix))
								name = getAttributeValue(parser, i);
							else
								JWarnings.put("p");
						}
						if (name == null && variant != null)
							name = variant;

						if (name != null) {
							// detailedmode: JUsesPermissionsOther holds every permission
							// except android.*
							if (name.startsWith("android.permission.")) {
								name = name.substring("android.permission.".length());
								if (!containsValue(JUsesPermissions, name)) {
									JUsesPermissions.put(name);
								}
							}
							else if (detailedmode) {
								if (!containsValue(JUsesPermissionsOther, name))
									JUsesPermissionsOther.put(name);
							}

						}
					}

					// An unparsable minSdkVersion becomes 1, while an unparsable targetSdkVersion
					// is only logged. A target left at 0 inherits minSdk, e.g. minSdk 3 with no
					// target gives 3 for both.
					if (tagName.equals("uses-sdk") && tagDepth == DEPTH_USES_SDK) {
						for (int i = 0; i != parser.getAttributeCount(); i++) {
							String attrName = parser.getAttributeName(i);
							if (attrName.equals("minSdkVersion")) {
								String val = getAttributeValue(parser, i);
								try {
									minSdk = Integer.parseInt(val);
								} catch (NumberFormatException e) {
									minSdk = 1;
								}
							}
							if (attrName.equals("targetSdkVersion")) {
								String val = getAttributeValue(parser, i);
								try {
									targetSdk = Integer.parseInt(val);
								} catch (NumberFormatException e) {
									BDUtils.logDebugError(null, "ScanSDK - ScanSDFile - getApkInfo: " + e.toString());
								}
							}
						}
						if (targetSdk == 0) {
							targetSdk = minSdk;
						}
					}

					// Actions count only in detailed mode, inside a tracked, non-skipped activity,
					// alias, service or receiver. Both the name value and the first string
					// attribute are added without duplicates.
					if (tagName.equals("action") && tagDepth == DEPTH_ACTION) {
						if (!detailedmode || currentComponent == null || ignoreUntilClosed)
							continue;
						if (currentComponent.equals("service") ||
								currentComponent.equals("receiver") ||
								currentComponent.equals("activity") ||
								currentComponent.equals("activity-alias")) {
							String name = null;
							for (int i = 0; i != parser.getAttributeCount(); i++) {
								if (name == null)
									name = getAttributeFirstStringValue(parser, i);

								String attrName = parser.getAttributeName(i);
								if (attrName.equals("name")) {
									String val = getAttributeValue(parser, i);
									if (!containsValue(JActions, val))
										JActions.put(val);
								}
							}
							if (name != null) {
								if (!containsValue(JActions, name))
									JActions.put(name);
							}
						}
					}

				}
				else if (type == XmlPullParser.END_TAG) {
					// Clearing applicationStarted here stops later component tags from being
					// recorded, and applicationEnded keeps a second application element from
					// reopening recording.
					String tagName = parser.getName();
					if (tagName.equals("application") && applicationEnded == 0 && parser.getDepth() == DEPTH_APPLICATION) {
						applicationEnded = 1;
						applicationStarted = 0;
					}
					// The first depth-3 component end tag after a skipped start tag only clears
					// the skip flag, so the tracked component stays open.
					if ((tagName.equals("activity") ||
							tagName.equals("activity-alias") ||
							tagName.equals("service") ||
							tagName.equals("provider") ||
							tagName.equals("receiver")) && (parser.getDepth() == 3)) {
						if (ignoreUntilClosed) {
							ignoreUntilClosed = false;
							continue;
						}
					}

					// On the tracked component's end tag, its normalized name is appended to the
					// array for its kind without duplicates; aliases share the activity list. The
					// scratch state is then reset so actions and processes do not carry over to
					// the next component.
					if (tagName.equals(currentComponent)) {

						if (JComponent != null) {
							if (detailedmode) {
								JComponent.put("actions", JActions);
								JComponent.put("process", JProcesses);
							}
							if (currentComponent.equals("activity") ||
									currentComponent.equals("activity-alias")) {
								if (!containsValue(JActivity, JComponent.getString("name")))
									JActivity.put(JComponent.getString("name"));
							}
							if (currentComponent.equals("receiver")) {
								if (!containsValue(JReceiver, JComponent.getString("name")))
									JReceiver.put(JComponent.getString("name"));
							}
							if (currentComponent.equals("service")) {
								if (!containsValue(JService, JComponent.getString("name")))
									JService.put(JComponent.getString("name"));
							}
							if (currentComponent.equals("provider")) {
								if (!containsValue(JProvider, JComponent.getString("name")))
									JProvider.put(JComponent.getString("name"));
							}
						}
						JActions = new JSONArray();
						JComponent = new JSONObject();
						JProcesses = new JSONArray();
						currentComponent = null;
					}
				}
			}

			// When both SDK levels are below 4, which includes the case where uses-sdk is absent
			// and both stay 0, the two listed permissions are added to the used set.
			if (minSdk < 4 && targetSdk < 4) {
				if(!containsValue(JUsesPermissions, "WRITE_EXTERNAL_STORAGE"))
					JUsesPermissions.put("WRITE_EXTERNAL_STORAGE");
				if(!containsValue(JUsesPermissions, "READ_PHONE_STATE"))
					JUsesPermissions.put("READ_PHONE_STATE");
			}

			// "a":"activities", "p":"providers", "r":"receivers", "s":"services",
			JComponents.putOpt("a", JActivity);
			JComponents.putOpt("p", JProvider);
			JComponents.putOpt("r", JReceiver);
			JComponents.putOpt("s", JService);

			JManifest.putOpt("a", JComponents);

			// "u":"usesPermissions"
			JManifest.putOpt("u", JUsesPermissions);
			if (detailedmode)
				JManifest.putOpt("usesPermissionsOther", JUsesPermissionsOther);

			JHashes.putOpt("m", md5);

			JMainObject.putOpt("m", JManifest);
			JMainObject.putOpt("h", JHashes);

			JMainObject.putOpt("l", (!self) ? 1 : 0);
			if (detailedmode)
				JMainObject.putOpt("w", JWarnings);
		} catch (IOException e) {
			BDUtils.logDebugError("ScanSDFile", "IOException: " + Log.getStackTraceString(e));
		} catch (Exception e) {
			throw e;
		} catch (Throwable t) {
			return null;
		} finally {
			parser.close();
		}
		return JMainObject;
	}
}

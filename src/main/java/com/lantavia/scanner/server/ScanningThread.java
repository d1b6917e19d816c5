/*
 * Runs one legacy scan as a background task in three stages. doInBackground turns the request's
 * scan type into ResultInfo entries, builds a manifest summary for each APK to scan, then sends
 * all summaries in one cloud query and fills in the verdicts. Every entry goes into mResults with
 * a placeholder code first. Only entries with a file to read are also put into mToScan, so entries
 * that are never scanned still appear in the results. Progress, results and the upload start reach
 * the service through the IScanAccess callback, and a cancel ends with a single -308 result.
 */
package com.lantavia.scanner.server;

import android.content.Context;

import com.bd.android.shared.BDHashing;
import com.lantavia.antimalware.falx.cloudcom.FalxCloudComm;
import com.lantavia.antimalware.falx.cloudcom.NimbusBinaryResponse;
import com.lantavia.scanner.CustomizableAsyncTask;
import com.lantavia.scanner.ResultInfo;
import com.lantavia.scanner.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * The legacy scan task: it collects the APKs of the request (types 1 to 7, as FalxScanningThread
 * does), summarizes each one's manifest with ScanSDFile and asks the cloud for the verdicts. A
 * cloud that does not answer 200 gives its status as every scanned result.
 */
class ScanningThread extends CustomizableAsyncTask<Void, Object, ArrayList<ResultInfo>> {
    private final Context mContext;
    private final ScanRequestParams mParams;
    private final BDScanService.IScanAccess mCallback;
    /**
     * Every entry reported, in the order added; the scan later overwrites result and threat name
     * on these same objects.
     */
    private final ArrayList<ResultInfo> mResults = new ArrayList<>();
    /**
     * The subset of mResults entries that have an APK to read; they are the same objects, so a
     * verdict set through this list also shows in mResults.
     */
    private final ArrayList<ResultInfo> mToScan = new ArrayList<>();

    ScanningThread(Context context, ScanRequestParams params, BDScanService.IScanAccess callback) {
        mContext = context;
        mParams = params;
        mCallback = callback;
    }

    @Override
    protected ArrayList<ResultInfo> doInBackground(Void... nothing) {
        ArrayList<String> packages = mParams.packages == null ? new ArrayList<>() : mParams.packages;
        switch (mParams.scanType) {
            case 1:
                addPackage(packages.get(0));
                break;
            case 2:
            case 7:
                addPath(packages.get(0));
                break;
            case 4:
                // Without storage permission, or with media access 3, the scan stops early with a
                // single error entry (-318 or -310) and scans nothing.
                if (!Utils.hasStoragePermission(mContext))
                    return error(-318);
                if (Utils.getMediaAccess() == 3)
                    return error(-310);
                for (String path : Utils.getAllMountedPaths())
                    addPath(path);
                break;
            case 3:
            case 5:
                for (String pkg : Utils.getAllInstalledApplications(mContext))
                    addPackage(pkg);
                if (mParams.scanType == 5) {
                    for (String path : Utils.getAllMountedPaths())
                        addPath(path);
                }
                break;
            case 6:
                for (String entry : packages) {
                    // An entry containing a slash is treated as a file or folder path and any
                    // other entry as a package name, so /sdcard/a.apk is a path and
                    // com.example.app a package.
                    if (entry != null && entry.indexOf('/') != -1)
                        addPath(entry);
                    else
                        addPackage(entry);
                }
                break;
            default:
                break;
        }

        ArrayList<byte[]> requests = new ArrayList<>();
        ArrayList<ResultInfo> asked = new ArrayList<>();
        for (int i = 0; i < mToScan.size(); i++) {
            if (isCancelled())
                return null;
            ResultInfo ri = mToScan.get(i);
            // For example, with 4 items the third one publishes (3*100)/4 = 75 percent and a count
            // of 3.
            publishProgress(2, ri.sPackage, (i + 1) * 100 / mToScan.size(), i + 1);
            JSONObject info = getApkInfo(ri);
            // An APK whose manifest cannot be read gets no cloud query; its mResults entry keeps
            // STATUS_NO_VERDICT.
            if (info == null) {
                ri.result = ScanServerUtils.STATUS_NO_VERDICT;
                ri.sThreatName = "malformed apk";
            } else {
                requests.add(info.toString().getBytes(StandardCharsets.UTF_8));
                // requests and asked stay index-aligned: request i is the summary of asked.get(i),
                // and response i is read back for that same entry.
                asked.add(ri);
            }
        }
        // With nothing to ask, the cloud is not contacted, and mResults holds only placeholder and
        // malformed entries.
        if (!requests.isEmpty())
            askCloud(requests, asked);
        return mResults;
    }

    private void askCloud(ArrayList<byte[]> requests, ArrayList<ResultInfo> asked) {
        NimbusBinaryResponse response = FalxCloudComm.queryCloud(mContext, requests.toArray(new byte[0][]),
                FalxCloudComm.getNimbusService().getBytes(), FalxCloudComm.getNimbusHost(mContext));
        for (int i = 0; i < asked.size(); i++) {
            ResultInfo ri = asked.get(i);
            // A non-200 status, such as 500, becomes the result code of every asked entry, with
            // the response error as the threat name. These entries are not added as upload
            // records.
            if (response.statusCode != 200) {
                ri.result = response.statusCode;
                ri.sThreatName = response.error;
                continue;
            }
            try {
                JSONObject verdict = new JSONObject(new String(response.responses[i], StandardCharsets.UTF_8));
                // A missing code defaults to 255, which convertToScanStatus maps to
                // STATUS_NO_VERDICT; snd is true only when its value is 1.
                ri.result = ScanServerUtils.convertToScanStatus(verdict.optInt("code", 255));
                ri.sThreatName = verdict.optString("message", "malformed scan result");
                ri.snd = verdict.optInt("snd", 0) == 1;
            } catch (Exception e) {
                ri.result = ScanServerUtils.STATUS_NO_VERDICT;
                ri.sThreatName = "malformed scan result";
            }
            // Reached only for a 200 answer, whether or not the verdict parsed, so only these
            // entries are queued for upload.
            mCallback.addUploadRecord(ri);
        }
    }

    /** The manifest summary of the APK, or null when it has none that can be read. */
    private JSONObject getApkInfo(ResultInfo ri) {
        // try-with-resources closes the stream and the zip. Any failure, such as a file that is
        // not a zip or an unreadable path, yields null.
        try (ZipFile zip = new ZipFile(ri.sPath)) {
            ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
            if (manifest == null)
                return null;
            try (InputStream in = zip.getInputStream(manifest)) {
                // The last argument is true only for this app's own package name; for path entries
                // the name is a path, so it is false.
                return ScanSDFile.getApkInfo(ri.sPackage, in, BDHashing.file_md5(ri.sPath), true,
                        ri.sPackage.equals(mContext.getPackageName()));
            }
        } catch (Exception e) {
            return null;
        }
    }

    private ArrayList<ResultInfo> error(int code) {
        ResultInfo ri = new ResultInfo();
        ri.result = code;
        return new ArrayList<>(Collections.singletonList(ri));
    }

    /**
     * Creates and records an entry whose placeholder result the scan may later overwrite: -301 for
     * a package, -305 for a missing path, -315 for an APK file.
     */
    private ResultInfo add(String name, String path, int placeholder) {
        ResultInfo ri = new ResultInfo();
        ri.sPackage = name;
        ri.sPath = path;
        ri.result = placeholder;
        ri.sThreatName = "not scanned or bad result, so, NO VERDICT";
        mResults.add(ri);
        return ri;
    }

    private void addPackage(String pkg) {
        String path = Utils.getApkPathFromPackageName(mContext, pkg);
        // A package whose APK path cannot be resolved stays in the results with -301 but is not
        // scanned.
        ResultInfo ri = add(pkg, path, -301);
        if (path != null)
            mToScan.add(ri);
    }

    /** A missing path is invalid, an .apk file is scanned, a folder is searched for .apk files. */
    private void addPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            add(path, path, -305);
        } else if (file.isDirectory()) {
            for (String apk : findApks(file))
                mToScan.add(add(apk, apk, -315));
        } else if (isApk(file)) {
            // An existing file whose name does not end in .apk adds nothing, not even a
            // placeholder.
            mToScan.add(add(path, path, -315));
        }
    }

    private static boolean isApk(File file) {
        return file.getName().toLowerCase(Locale.ENGLISH).endsWith(".apk");
    }

    /**
     * Depth-first walk with an explicit stack. Canonical paths remove duplicate APKs reached
     * through links, and seen keeps each subfolder from being entered twice, which also ends link
     * loops. A cancel stops the walk and returns what was found so far.
     */
    private Collection<String> findApks(File dir) {
        Set<String> apks = new HashSet<>();
        Set<String> seen = new HashSet<>();
        ArrayList<File> stack = new ArrayList<>(Collections.singletonList(dir));
        while (!stack.isEmpty() && !isCancelled()) {
            File current = stack.remove(stack.size() - 1);
            File[] children = current.listFiles();
            // listFiles returns null for a folder that cannot be read, so that folder is skipped.
            if (children == null)
                continue;
            for (File child : children) {
                try {
                    String canonical = child.getCanonicalPath();
                    if (child.isDirectory() && seen.add(canonical))
                        stack.add(child);
                    else if (child.isFile() && isApk(child))
                        apks.add(canonical);
                } catch (IOException ignored) {
                }
            }
        }
        return apks;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // values are the action type, name, percent and scanned count, as published in
        // doInBackground. The count is sent first, measured against the size of mToScan.
        mCallback.ResponseScanInProgress((int) values[3], mToScan.size());
        mCallback.ResponseScanInProgress((int) values[0], (String) values[1], (int) values[2]);
    }

    @Override
    protected void onPostExecute(ArrayList<ResultInfo> results) {
        // doInBackground returns null only after it sees a cancellation, so nothing is reported
        // from here in that case.
        if (results != null) {
            mCallback.ResponseScanFinished(results);
            mCallback.startUpload();
        }
    }

    @Override
    protected void onCancelled() {
        ResultInfo ri = new ResultInfo();
        // A cancelled scan reports a single -308 entry instead of partial results, then still
        // starts uploading any records already added.
        ri.result = -308;
        mCallback.ResponseScanFinished(new ArrayList<>(Collections.singletonList(ri)));
        mCallback.startUpload();
    }
}

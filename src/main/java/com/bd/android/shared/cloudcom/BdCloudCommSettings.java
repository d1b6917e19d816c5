/*
 * Keeps cloud-communication settings in a private SharedPreferences file behind a process-wide
 * singleton. `initialize(Context)` must run before `getInstance()`, which otherwise returns null.
 * The instance holds the default server, read once from a string resource, and a client UUID that
 * is created on first request and then reused. It also holds dispatch data: the benchmark
 * interval, the last refresh time and the server list, which is stored as a JSON array string.
 */
package com.bd.android.shared.cloudcom;

import android.content.Context;
import android.content.SharedPreferences;

import com.bd.android.shared.R;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class BdCloudCommSettings {

    /** Cloud com preferences file */
    private static final String PREF_CLOUD_COMM_FILE = "bd.connect";

    /** Shared preference key for storing the benchmark interval */
    private static final String PREF_DISPATCH_BENCHMARK_INTERVAL = "dispatch_benchmark_interval";

    /** Shared preference key for storing last time a refresh was requested */
    private static final String PREF_DISPATCH_LAST_REFRESH_TIME = "dispatch_last_refresh_time";

    /** Shared preference key for storing the dispatched nimbus list */
    private static final String PREF_DISPATCH_LIST = "dispatch_list";

    private static final String PREF_NIMBUS_UUID = "client_uuid";

    // Legacy key, removed from storage when settings are created
    private static final String OLD_PREF_NIMBUS_CLIENT_ID = "client_id";

    /** Singleton instance */
    private static BdCloudCommSettings mInstance = null;

    private Context mContext;
    private SharedPreferences mPrefs = null;
    private String mDefaultServer;

    private BdCloudCommSettings(Context c) {
        mContext = c;
        mPrefs = mContext.getSharedPreferences(PREF_CLOUD_COMM_FILE, Context.MODE_PRIVATE);
        mDefaultServer = mContext.getString(R.string.NIMBUS_TARGET); 

        // The legacy client-id key is dropped whenever the singleton is built, so it is never read
        // back by this class.
        if (mPrefs.contains(OLD_PREF_NIMBUS_CLIENT_ID)) {
            mPrefs.edit().remove(OLD_PREF_NIMBUS_CLIENT_ID).apply();
        }
    }

    /**
     * Only the first call builds the instance; contexts passed to later calls are ignored.
     */
    static synchronized BdCloudCommSettings initialize(Context c) {
        if (mInstance == null) {
            mInstance = new BdCloudCommSettings(c);
        }
        return mInstance;
    }

    static synchronized BdCloudCommSettings getInstance() {
        return mInstance;
    }

    String getDefaultServer() {
        return mDefaultServer;
    }

    /**
     * Synchronized so that the check and the write happen together, so two threads cannot each
     * store a different random UUID on first use.
     */
    synchronized String getNimbusUUID() {
        if (!mPrefs.contains(PREF_NIMBUS_UUID)) {
            UUID uuid = UUID.randomUUID();
            mPrefs.edit().putString(PREF_NIMBUS_UUID, uuid.toString()).apply();
        }
        return mPrefs.getString(PREF_NIMBUS_UUID, null);
    }

    public Context getContext() {
        return mContext;
    }

    //////////
    // DISPATCH
    void setBenchmarkInterval(int interval) {
        mPrefs.edit().putInt(PREF_DISPATCH_BENCHMARK_INTERVAL, interval).apply();
    }
    int getBenchmarkInterval() {
        // Defaults to 60 * 60 = 3600 when nothing has been stored.
        return mPrefs.getInt(PREF_DISPATCH_BENCHMARK_INTERVAL, 60 * 60);
    }
    void setLastRefreshTime(long time) {
        mPrefs.edit().putLong(PREF_DISPATCH_LAST_REFRESH_TIME, time).apply();
    }
    long getLastRefreshTime() {
        // Returns 0 when no refresh has ever been recorded.
        return mPrefs.getLong(PREF_DISPATCH_LAST_REFRESH_TIME, 0);
    }
    void setDispatchList(CopyOnWriteArrayList<String> dispatchset) {
        // Stored as a JSON array string, e.g. a list of two hosts becomes ["a","b"].
        JSONArray ary = new JSONArray(dispatchset);
        mPrefs.edit().putString(PREF_DISPATCH_LIST, ary.toString()).apply();
    }
    List<String> getDispatchList() {
        List<String> ret = new LinkedList<>();
        JSONArray ary = null;
        try {
            // A missing key parses as "[]" and yields an empty list, but malformed stored text
            // returns null, so callers must handle both cases.
            ary = new JSONArray(mPrefs.getString(PREF_DISPATCH_LIST, "[]"));
        } catch (JSONException e) {
            return null;
        }
        for(int i = 0; i < ary.length(); ++i) {
            try {
                ret.add(ary.getString(i));
            } catch (JSONException e) {
                BdCloudComm.reporterLog("jsonException when reading server list from prefs: " + e.getMessage());
            }
        }
        return ret;
    }
    //////////
}

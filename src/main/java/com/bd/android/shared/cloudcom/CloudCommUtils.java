package com.bd.android.shared.cloudcom;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

class CloudCommUtils {

    /**
     * https://server/service. A server given with its scheme is kept as it is; with no service
     * the server itself is the URL.
     */
    static String createServiceURL(String server, String service) {
        String base = server.contains("://") ? server : "https://" + server;
        if (service == null || service.isEmpty()) {
            return base;
        }
        return (base.endsWith("/") ? base : base + "/") + service;
    }

    /**
     * "package/versionName (Android release)", or null when the package can't be read.
     */
    static String buildUserAgentHeader(Context context) {
        if (context == null) {
            return null;
        }
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

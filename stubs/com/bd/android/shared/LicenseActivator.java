/*
 * STAND-IN: the library maker's licence activation can't be had. This plain stand-in activates
 * nothing and always refuses; the app's placeholder app id is not a key.
 */
package com.bd.android.shared;

import android.content.Context;

public final class LicenseActivator {

    private static final String TAG = "LicenseActivator";

    private LicenseActivator() {
    }

    /** Refuses: no licence is activated for any app id. */
    public static void initLicense(Context context, String appId) {
        BDUtils.logDebugError(TAG, "licence activation refused for app id " + appId);
    }
}

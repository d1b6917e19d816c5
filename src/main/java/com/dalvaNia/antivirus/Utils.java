/*
 * Static helpers that convert dp and sp sizes to pixels, format a count of seconds as a clock
 * string, and look up an installed app's label.
 */
package com.dalvaNia.antivirus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class Utils {

    /**
     * The added 0.5f makes a later int cast round instead of truncate: 3 dp at density 1.5 gives
     * 5.0, not 4.5.
     */
    public static float dp2px(final Resources resources, final float dp) {
        return dp * resources.getDisplayMetrics().density + 0.5f;
    }


    public static float sp2px(final Resources resources, final float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }


    /**
     * Hours do not wrap at 24; 3725 seconds gives 5 seconds and 62 minutes, that is 1 hour and 2
     * minutes, so "01:02:05".
     */
    static String timeString(int noOfSeconds) {
        String tempZero ="0";
        int fSeconds = noOfSeconds % 60;
        noOfSeconds = noOfSeconds / 60;
        int fHours = noOfSeconds / 60;
        int fMinutes = noOfSeconds % 60;
        String fSS = fSeconds > 9 ? String.valueOf(fSeconds) : tempZero + String.valueOf(fSeconds);
        String fMM = fMinutes > 9 ? String.valueOf(fMinutes) : tempZero + String.valueOf(fMinutes);
        String fHH = fHours > 9 ? String.valueOf(fHours) : tempZero + String.valueOf(fHours);

        return fHH + ":" + fMM + ":" + fSS;
    }


    static String getAppName(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ai = null;
        }
        // If no installed package has this name, the package name itself is returned.
        return ai != null ? pm.getApplicationLabel(ai).toString() : packageName;
    }

}

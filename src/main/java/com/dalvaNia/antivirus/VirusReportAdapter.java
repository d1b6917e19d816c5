/*
 * Backs a list of scan findings, one row per VirusReportModel entry. getView looks each entry's
 * package name up in the PackageManager. If the package is installed, the row shows the app label
 * and icon with an uninstall button; otherwise it shows the stored file path with a generic file
 * icon and a delete button. Uninstalling saves the threat and path in default shared preferences
 * and opens the system uninstall screen through the hosting VirusReportActivity. Deleting removes
 * the file, drops the entry from the list kept by reference, updates the activity's count and
 * refreshes the rows.
 */
package com.dalvaNia.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvaNia.certin.R;

import java.io.File;
import java.util.ArrayList;

public class VirusReportAdapter extends BaseAdapter {
    /**
     * Used to start the uninstall screen, to adjust its deletedCount and to report count changes
     * and removals back.
     */
    private VirusReportActivity activity;
    /**
     * Same object as activity, kept as a Context for inflation, resources, preferences and system
     * services.
     */
    private Context context;
    private PackageManager packageManager;
    /**
     * Held by reference, so removals in the click handler change the caller's list too.
     */
    private ArrayList<VirusReportModel> reports;
    private ScanService mService;
    private ScanResult scanResult;

    /**
     * Fetched again on every getView call; every row writes to the same default preferences file.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public VirusReportAdapter(VirusReportActivity activity, ArrayList<VirusReportModel> allReports) {
        this.activity = activity;
        this.context = activity;
        this.packageManager = activity.getPackageManager();
        this.reports=allReports;

    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int i) {
        return reports.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when an entry before it is removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are recycled, so a reused view gets its text, icon, size, button label and click
        // listener overwritten below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.virus_report_item, viewGroup, false);

        }

        // An out-of-range position or a null list returns the view without binding it.
        if (reports != null && i >= 0 && i < reports.size()) {

            final VirusReportModel virusReportModel = reports.get(i);


            final String threat = virusReportModel.getThreat();
            final String filepath = virusReportModel.getFilePath();
            final String packageName = virusReportModel.getPackageName();

            ApplicationInfo applicationInfo = null;
            boolean isApp = true;

            // NameNotFoundException means no installed package has this name, so the entry is
            // handled as a plain file.
            try {
                applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                isApp = false;
            }

            pref = PreferenceManager.getDefaultSharedPreferences(context);
            editor = pref.edit();

            TextView threatTextView = (TextView) view.findViewById(R.id.threatName);
            final TextView appNameTextView = (TextView) view.findViewById(R.id.applicationName);
            ImageView appImageView = (ImageView) view.findViewById(R.id.appImage);

            final Button uninstall = (Button) view.findViewById(R.id.uninstallButton);

            String appName;
            final Drawable appIcon;

            // Copied into a final local so the anonymous click listener can capture it.
            final boolean finalIsApp = isApp;

            if (isApp && applicationInfo != null) {
                appName = packageManager.getApplicationLabel(applicationInfo).toString();
                appIcon = applicationInfo.loadIcon(packageManager);
                uninstall.setText(R.string.uninstall);

            } else {
                // For files, the full path is both the shown name and the path deleted on click.
                appName = virusReportModel.getFilePath();

                appIcon = context.getDrawable(R.drawable.file);
                uninstall.setText(R.string.delete);
            }

            final String appNameFinal=appName;
            // Set in pixels on every bind, for example 96 on a 320 dpi screen.
            int iconSize = getIconSize();

            appImageView.getLayoutParams().height = iconSize;
            appImageView.getLayoutParams().width = iconSize;

            threatTextView.setText(context.getString(R.string.threat) + " : " + virusReportModel.getThreat());
            appImageView.setImageDrawable(appIcon);

            appNameTextView.setText(appName);

            uninstall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (finalIsApp) {
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:" + packageName));
                        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);

                        // commit writes synchronously, so both values are stored before the
                        // uninstall screen opens.
                        editor.putString("DELETEDTHREAT", threat);
                        editor.putString("DELETEDFILEPATH", filepath);
                        editor.commit();

                        // The entry is removed in onActivityResult once the uninstall succeeded.
                        try {
                            // A failure to start the uninstaller is only logged; the preferences
                            // stay written and the entry stays listed.
                            activity.startActivityForResult(intent, activity.UNINSTALL_APPLICATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // appNameFinal holds the file path here, because this branch is reached
                        // only when appName was set from getFilePath.
                        File todelete=new File(appNameFinal);
                        // Counted before deleting and taken back below if the delete fails.
                        activity.deletedCount++;
                        // Both branches drop the entry, refresh the count and the list, and report
                        // the removal. A file already gone is treated as deleted; one that can't be
                        // deleted stays listed and isn't counted.
                        if(todelete.exists()==false){
                            reports.remove(virusReportModel);
                            activity.setThreatsCountTextView(reports.size());
                            notifyDataSetChanged();
                            activity.checkdeletedelements(threat,filepath);
                        } else if(todelete.exists()){
                            File filetodelete=new File(todelete.getAbsolutePath());

                            // On failure the increment is undone and the handler returns before
                            // the list or count is touched.
                            if (!filetodelete.delete()) {
                                activity.deletedCount--;
                                return;
                            }
                            reports.remove(virusReportModel);
                            activity.setThreatsCountTextView(reports.size());
                            notifyDataSetChanged();
                            activity.checkdeletedelements(threat,filepath);
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * Swaps in a new backing list by reference and redraws; later removals edit this new list.
     */
    public void setReports(ArrayList<VirusReportModel> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    /**
     * Maps the screen density to an icon size in pixels by bucket. For example, 320 dpi is above
     * DENSITY_HIGH (240) and not above DENSITY_XHIGH (320), so it gives 96.
     */
    private int getIconSize() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        if (density <= DisplayMetrics.DENSITY_LOW) {
            return 36;

        } else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            return 48;

        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            return 72;

        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            return 96;

        } else if (density <= DisplayMetrics.DENSITY_XXHIGH) {
            return 144;
        }
        // Past DENSITY_XXHIGH (480), up to DENSITY_XXXHIGH (640) gives 192 and anything denser
        // gives 240.
        return density <= DisplayMetrics.DENSITY_XXXHIGH ? 192 : 240;
    }
}

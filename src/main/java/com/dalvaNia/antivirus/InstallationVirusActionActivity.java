/*
 * Shows a threat dialog for a file path and a threat name passed as extras, and lets the user
 * delete, skip or open help. Delete asks isApp whether the path is the source APK of an installed
 * application. If it is, the archive's package name is read and the system uninstall screen is
 * started for a result. Otherwise the file is deleted directly. When the uninstall screen returns,
 * isApp is asked again to set isDeleted, and the activity finishes on every path.
 */
package com.dalvaNia.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;
import com.dalvaNia.help.MainHelp;

import java.io.File;
import java.util.List;

public class InstallationVirusActionActivity extends Activity {

    /**
     * Both are read in onCreate from the launching intent's extras, under FILE_PATH and THREAT.
     */
    protected String filePath, threat;
    public static final String FILE_PATH = "filePath";
    public static final String THREAT = "threatName";
    Context context;
    public OnClickListener help_click = new OnClickListener() {

        public void onClick(View v) {
            Intent i = new Intent(InstallationVirusActionActivity.this, MainHelp.class);
            WriteLogToFile.write_general_log("Virus Detection Help",context);
            i.putExtra("raw_id", R.raw.therat_detected_help);
            startActivity(i);

        }
    };
    /**
     * Outcome of the chosen action: true after a successful delete or uninstall, false after a
     * skip or a failure.
     */
    private boolean isDeleted = false;
    /**
     * Request code for the uninstall screen, checked again in onActivityResult.
     */
    private int requestCode = 1;

    /**
     * Compares pkgName with each installed application's publicSourceDir, which is the path of its
     * APK, not its package name. For example, /data/app/x/base.apk matches only an app installed
     * from exactly that file.
     */
    public static boolean isApp(Context ctx, String pkgName) {

        final List<ApplicationInfo> installedPackages = ctx
                .getPackageManager().getInstalledApplications(
                        PackageManager.GET_ACTIVITIES);

        for (final ApplicationInfo foundPackageInfo : installedPackages) {
            String appName = foundPackageInfo.publicSourceDir;
            if (appName.equals(pkgName))
                return true;
        }

        return false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is ignored. The outcome comes from whether the APK path still belongs to
        // an installed app, so a cancelled uninstall leaves isDeleted false.
        if (requestCode == this.requestCode) {
            if (!isApp(context,this.filePath)) {
                isDeleted = true;
            } else
                isDeleted = false;
        }
        super.onActivityResult(requestCode, resultCode, data);

        // The activity finishes for any result, including request codes other than the uninstall
        // one.
        finish();

    }

    public OnClickListener virus_delete = new OnClickListener() {

        public void onClick(View v) {
            WriteLogToFile.write_general_log("Virus Detection Delete",context);
            if (isApp(context,filePath)) {

                PackageManager pm = context.getPackageManager();
                // getPackageArchiveInfo parses the APK at filePath to get its package name, which
                // ACTION_DELETE needs in a package: URI.
                PackageInfo info = pm.getPackageArchiveInfo(filePath,
                        PackageManager.GET_ACTIVITIES);
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + info.packageName));
                startActivityForResult(intent, requestCode);
            } else {
                File file = new File(filePath);
                // File.delete reports failure by returning false rather than throwing. Either way
                // the dialog closes, and isDeleted records which case happened.
                if (file.delete()) {
                    isDeleted = true;
                    finish();
                } else {
                    isDeleted = false;
                    finish();
                }

            }
        }
    };


    public OnClickListener virus_skip = new OnClickListener() {

        public void onClick(View v) {
            WriteLogToFile.write_general_log("Virus Detection SKIP",context);
            // Skip the virus

            isDeleted = false;
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.virus_dialog);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            InstallationVirusActionActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TextView delete_btn = findViewById(R.id.tv_virus_delete);
        delete_btn.setOnClickListener(virus_delete);

        TextView skip_btn = findViewById(R.id.tv_Virus_Skip);
        skip_btn.setOnClickListener(virus_skip);

        TextView help_btn = findViewById(R.id.tv_virus_help);
        help_btn.setOnClickListener(help_click);

        // context is assigned after the listeners are attached; they read it only when clicked.
        this.context = InstallationVirusActionActivity.this;
        Bundle extras = getIntent().getExtras();
        // The activity has to be started with extras present, because getExtras is dereferenced
        // directly.
        filePath = extras.getString(FILE_PATH);
        threat = extras.getString(THREAT);
        String name = getString(R.string.threat) + " : " + threat;

        TextView tvThreatName = findViewById(R.id.tvThreatName);

        tvThreatName.setText(name);

        TextView tvApplicationName = findViewById(R.id.tvApplicationName);

        tvApplicationName.setText(context.getString(R.string.application) + " : " + filePath);

    }

    @Override
    protected void onDestroy() {
        WriteLogToFile.write_general_log("Virus Detection Destroy",context);
        super.onDestroy();
    }
}

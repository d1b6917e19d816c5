/*
 * A dialog-style activity for one detected threat. It reads the threat name and path from its
 * launching intent, binds to ScanService, and offers Delete, Skip and Help. Delete sends an
 * installed app to the system uninstaller, shows a notice for platform-signed apps, or deletes a
 * plain file. A counted removal rewrites the matching entry in ScanResult.threat_list_db and bumps
 * the service's deleted counter. start_index and last_index mark the tail of that list that
 * belongs to the current scan, and onDestroy copies that slice into insert_threat_list_db. The
 * static progress flag links onStart, the click handlers and onStop so that the ten-second
 * progress dialog shows only on a fresh entry.
 */
package com.dalvaNia.antivirus;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;
import com.dalvaNia.help.MainHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VirusActionActivity extends Activity {



    /**
     * Static copy of the current scan's entries, rebuilt in onDestroy and outliving this instance.
     */
    static ArrayList<String> insert_threat_list_db;
    /**
     * onCreate replaces this with a reference to ScanResult.threat_list_db itself, so set() calls
     * here write through to that list.
     */
    static ArrayList<String> temp_threat_list_db = new ArrayList<>();
    /**
     * Number of threats in the current scan, from THREAT_COUNT; it fixes how far back from the
     * list's end the window starts.
     */
    int total_threat_threatCount = 0;
    int total_deleted_threat = 0;
    /**
     * Inclusive start of the window into temp_threat_list_db; it goes negative when THREAT_COUNT
     * exceeds the list size, which the loops guard against.
     */
    public int start_index = 0;
    /**
     * Exclusive end of the window: the list size at onCreate.
     */
    public int last_index = 0;
    /**
     * Opens MainHelp with the id of the threat-detected raw resource, so the help screen knows
     * what content to show.
     */
    public View.OnClickListener help_click = new View.OnClickListener() {
        @Override

        public void onClick(View view) {
            Intent myIntent = new Intent(VirusActionActivity.this, MainHelp.class);
            myIntent.putExtra("raw_id", R.raw.therat_detected_help);
            VirusActionActivity.this.startActivity(myIntent);
            WriteLogToFile.write_general_log("VirusActionActivity - help",context);
        }
    };
    public static final String FILE_PATH = "filePath";
    public static final String Deleted_threat = "deletedCount";
    public static final String THREAT_COUNT = "threatCount";
    public static final String PACKAGE_NAME = "packageName";
    public static final String VIRUS_ACTION_DONE= "VIRUS_ACTION_DONE";
    public static final String THREAT = "threatName";
    /**
     * Null until the asynchronous bind completes and again after a disconnect;
     * incrementDeletedCount does nothing while it is null.
     */
    private ScanService mService;
    Context context;
    /**
     * Static, so it carries over between instances. onCreate overwrites it only when the intent
     * has the deletedCount extra, and each Delete tap raises it before the outcome is known.
     */
    public static int deletedCount = 0;
    /**
     * When false, onStart shows the progress dialog. Delete and Skip set it to true so that
     * returning from the uninstaller doesn't show it again. onStop resets it once the dialog is
     * finishing.
     */
    public static boolean progress = false;
    public ProgressDialog progressDialog;
    protected String filePath;
    protected String threat;

    /**
     * Holds on to the ScanService instance from its local binder once the bind in onCreate
     * completes.
     */
    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ScanService.ScanServiceBinder binder = (ScanService.ScanServiceBinder) service;
            mService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };
    /**
     * Tags the uninstaller launch so onActivityResult can tell its result from others.
     */
    private int requestCode = 1;
    /**
     * Chooses between uninstalling and deleting by whether the path is some installed app's source
     * APK.
     */
    public View.OnClickListener virus_delete = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            WriteLogToFile.write_general_log("VirusActionActivity - virus delete",context);
            // Counted on every tap, even if the uninstall is later cancelled or the file can't be
            // deleted.
            deletedCount++;
            // Set before leaving for the uninstaller, so that coming back through onStart doesn't
            // bring up the progress dialog again.
            progress = true;

            if (isApp(context, filePath)) {
                // Parses the APK at the path to learn its package name, which the uninstall intent
                // and the system check need.
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

                if(!isSystemApp(packageInfo.packageName)) {
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:" + packageInfo.packageName));
                    // Asks the uninstaller to report its outcome, which arrives in
                    // onActivityResult under requestCode.
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    startActivityForResult(intent, requestCode);
                }else {
                    showIsSystemAppDialoge();
                }
            } else {
                //this is not an App
                File file = new File(filePath);
                // The entry counts as deleted only if the file is already gone or was just deleted,
                // and the service is bound. The dialog closes in every case.
                if ((!file.exists() || file.delete()) && mService!=null)
                    incrementDeletedCount();
                // Finishing runs onDestroy, which rebuilds insert_threat_list_db from the list
                // just rewritten.
                finish();
            }
        }
    };
    /**
     * Closes the dialog without touching the file or the counts; progress is set so onStart won't
     * reopen the progress dialog.
     */
    View.OnClickListener virus_skip = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            WriteLogToFile.write_general_log("VirusActionActivity - skip",context);
            progress = true;
            finish();
        }
    };

    /*---------------------------to check weather its app or file------------------------------------*/
    public boolean isApp(Context ctx, String file) {
        WriteLogToFile.write_general_log("VirusActionActivity - isapp",ctx);
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = ctx.getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            // Only an exact string match with an installed app's publicSourceDir counts; any other
            // spelling of the same path is treated as a plain file.
            if (packageInfo.publicSourceDir.equals(file)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the package's first signature equals the first signature of the "android"
     * platform package; an unknown package name ends in the catch and gives false.
     */
    public boolean isSystemApp(String pkgName){
        boolean output =false;
        try{
            PackageManager pckManager = getPackageManager();
            PackageInfo pkgInfo =pckManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

            PackageInfo sys = pckManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);

            if (pkgInfo != null && pkgInfo.signatures != null &&
                    sys.signatures[0].equals(pkgInfo.signatures[0])) {
                output=true;
            }
        }catch (PackageManager.NameNotFoundException e){
            output =false;
        }
        return output;
    }
    /*---------------------------finish a activity if application is uninstall or file is deleted-------------------------*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes pass straight to super.
        if (requestCode == this.requestCode) {
            TextView virusDeleted = (TextView) findViewById(R.id.tv_virus_delete);

            // RESULT_OK and RESULT_CANCELED both just show the delete view; resultCode 1, which is
            // Activity.RESULT_FIRST_USER, also raises the device-admin notice.
            if (resultCode == Activity.RESULT_OK) {
                virusDeleted.setVisibility(View.VISIBLE);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                virusDeleted.setVisibility(View.VISIBLE);
            }
            else if(resultCode == 1) {
                virusDeleted.setVisibility(View.VISIBLE);
                final Dialog dialog = new Dialog(VirusActionActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                View mView_rate = getLayoutInflater().inflate(R.layout.comon_pupup, null, false);
                TextView commonTitleId = (TextView) mView_rate.findViewById(R.id.commonTitleId);
                TextView message = (TextView) mView_rate.findViewById(R.id.message);

                Button btnOkCommon = (Button) mView_rate.findViewById(R.id.btnOkCommon);
                final Button btnCancelCommon = (Button) mView_rate.findViewById(R.id.btnCancelCommon);
                btnOkCommon.setText(R.string.ok);
                btnCancelCommon.setText(R.string.cancel);


                btnOkCommon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Opens the system settings screen for device administrators, where the
                        // user can revoke the admin permission before trying Delete again.
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings"));
                        startActivity(intent);
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                        return;
                    }
                });
                btnCancelCommon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                        return;
                    }
                });


                final Button btnCloseCommon = (Button) mView_rate.findViewById(R.id.btnCloseCommon);
                btnCloseCommon.setVisibility(View.GONE);
                message.setGravity(Gravity.CENTER);
                message.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                message.setText("This app has "+"\""+"Device Admin"+"\""+" permission active."+"\n" +
                        "Remove the "+"\""+"Device Admin"+"\""+" permission, and tap on the "+"\""+"Delete"+"\""+" button to uninstall the app.");
                message.setVisibility(View.VISIBLE);
                commonTitleId.setText("Uninstall/Remove - Alert");
                dialog.setContentView(mView_rate);

                dialog.show();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            // If the path no longer matches an installed app, the uninstall took effect, so it is
            // counted and the dialog closes. While the app is still installed, the dialog stays
            // open for another try.
            if (!isApp(context, filePath)) {
                incrementDeletedCount();
                finish();
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tells the user that a platform-signed app can't be uninstalled; only the Cancel button stays
     * visible to close it.
     */
    public void showIsSystemAppDialoge(){
        final Dialog dialog = new Dialog(VirusActionActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        View mView_rate = getLayoutInflater().inflate(R.layout.comon_pupup, null, false);
        TextView commonTitleId = (TextView) mView_rate.findViewById(R.id.commonTitleId);
        TextView message = (TextView) mView_rate.findViewById(R.id.message);

        Button btnOkCommon = (Button) mView_rate.findViewById(R.id.btnOkCommon);
        final Button btnCancelCommon = (Button) mView_rate.findViewById(R.id.btnCancelCommon);
        btnOkCommon.setText(R.string.ok);
        btnCancelCommon.setText(R.string.cancel);
btnOkCommon.setVisibility(View.GONE);
        btnCancelCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                return;
            }
        });


        final Button btnCloseCommon = (Button) mView_rate.findViewById(R.id.btnCloseCommon);
        btnCloseCommon.setVisibility(View.GONE);
        message.setGravity(Gravity.CENTER);
        message.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        message.setText("eScan will NOT be able to uninstall this app as this is a System App.");
        message.setVisibility(View.VISIBLE);
        commonTitleId.setText("Uninstall/Remove - Alert");
        dialog.setContentView(mView_rate);

        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.virus_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView question = (TextView) findViewById(R.id.tv_virus_delete);
        TextView skip = (TextView) findViewById(R.id.tv_Virus_Skip);
        TextView help = (TextView) findViewById(R.id.tv_virus_help);
        question.setOnClickListener(virus_delete);
        skip.setOnClickListener(virus_skip);
        help.setOnClickListener(help_click);
        context = this;

        // The path and threat name come only from the launching intent's extras; they drive both
        // the labels and the delete logic.
        Bundle extras = getIntent().getExtras();

        filePath = extras.getString(FILE_PATH);
        threat = extras.getString(THREAT);
        String s=getString(R.string.threat) + " : " + threat;
        ((TextView) findViewById(R.id.tvThreatName)).setText(s);
        ((TextView) findViewById(R.id.tvApplicationName)).setText(context.getString(R.string.application) + " : " + filePath);

        Intent i = getIntent();
        if (i.hasExtra(Deleted_threat)) {


            deletedCount = i.getIntExtra(Deleted_threat, 0);
        }
        total_threat_threatCount = extras.getInt(THREAT_COUNT);
         // Aliases the shared scan list rather than copying it, so later rewrites land in
         // ScanResult.threat_list_db.
         temp_threat_list_db = ScanResult.threat_list_db;
         total_deleted_threat = extras.getInt(Deleted_threat);
         // With 12 entries and a THREAT_COUNT of 20, start_index becomes -8; incrementDeletedCount
         // clamps it to 0 and onDestroy skips the negative indices.
         last_index = ScanResult.threat_list_db.size();

      //  start index and last index cover the threats of the current session
        start_index = last_index - total_threat_threatCount;

        // The bind is asynchronous, so a Delete tap before onServiceConnected can still remove a
        // file, but it won't be counted.
        Intent serviceIntent = new Intent(context, ScanService.class);
        serviceIntent.setAction(VIRUS_ACTION_DONE);
        serviceIntent.putExtra("command", 1);
        try {
            bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (!progress || !progress)
            progressbar();
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (isFinishing())
            progress = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rebuilds insert_threat_list_db from the session window after any rewrites by
        // incrementDeletedCount. A window of 9 to 12 gives 3 entries at indices 0 to 2. Indices
        // outside the list are skipped.
        insert_threat_list_db = new ArrayList<>();
        int index=0;
        int sourceIndex=0;
        for(sourceIndex=start_index;sourceIndex<last_index;sourceIndex++){
            if(sourceIndex>=0 && sourceIndex<temp_threat_list_db.size()){
                insert_threat_list_db.add(index,temp_threat_list_db.get(sourceIndex));
                index++;
            }
        }
        try{
           // unbindService throws IllegalArgumentException when the connection isn't bound; the
           // catch keeps onDestroy from failing.
           unbindService(mConnection);

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context that LocaleHelper.setLocale returns for the code stored under "language" in
        // "ADMIN" becomes the base context. It has to be set here, before onCreate looks up any
        // string.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("ADMIN", Context.MODE_PRIVATE);
        String langCode = sharedPreferences.getString("language", "");
        Context context = LocaleHelper.setLocale(newBase, langCode);
        super.attachBaseContext(context);
    }

    /**
     * Looks for "{threat,filePath,<skip label>}", ignoring case, and replaces it with
     * "{threat,Deleted,Delete}". The service counter goes up once even if nothing matched.
     */
    void incrementDeletedCount() {
        if (mService != null) {

            String skip_threat = "{" + threat + "," + filePath + "," + getString(R.string.skip) + "}";
            String deleted_threat = "{" + threat + "," + "Deleted,Delete" + "}";

            // mark the skipped entry of this threat as deleted
            for (int index = Math.max(start_index, 0); index < last_index; index++) {
                // The loop doesn't break, but after the first match skip_threat loses its label,
                // so later copies of the original string stay as they are. Only an entry reading
                // exactly {threat,filePath} would still match.
                if (temp_threat_list_db.get(index).equalsIgnoreCase(skip_threat + "")) {
                    skip_threat = "{" + threat + "," + filePath + "}";

                    temp_threat_list_db.set(index, deleted_threat);


                }
            }

            // Called once per call to this method, whether or not an entry was rewritten.
            mService.incrementDeletedCount();

        }
    }

    /**
     * Shows a non-cancelable progress dialog and dismisses it from a background thread after 10
     * seconds, back on the UI thread.
     */
    public void progressbar() {
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle2);
        progressDialog.setMessage("Generating Virus Report Please Wait.....");
        progressDialog.show();
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10*1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is left alone once the activity is finishing.
                        if (!VirusActionActivity.this.isFinishing()) {

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
            }
        }).start();
    }

}

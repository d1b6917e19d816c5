/*
 * Shows the report at the end of a scan inside the shared popup layout. It reads the scan counts,
 * the timer and a list of per-threat bundles from the intent, turns them into VirusReportModel
 * rows for a VirusReportAdapter, and writes a summary text. ScanService is bound in onResume and
 * unbound in onStop and onDestroy. A successful result with request code 1001 reads the removed
 * threat and path from default preferences, rewrites the matching entry in
 * ScanResult.threat_list_db, bumps the counters and drops the row. onStop and onDestroy copy the
 * current scan's slice of that list into insert_threat_list_db, and onDestroy also saves the
 * report strings as a set under "list" in "preference".
 */
package com.dalvaNia.antivirus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class VirusReportActivity extends Activity {
    public static final String FILE_PATH = "filePath";
    public static final String Deleted_threat = "deletedCount";
    /**
     * A separate extra from Deleted_threat: intent keys are case-sensitive, so "deletedcount" and
     * "deletedCount" don't collide.
     */
    public static final String DELETED_COUNT = "deletedcount";
    public static final String RESULT_INFO_LIST = "resultInfoList";
    public static final String THREAT = "threatName";
    public static final String TOTAL_THRAT = "totalthreat";
    public static final String THREAT_COUNT = "threatCount";
    public static final String SCANNED_COUNT = "scannedCount";
    public static final String TIMER_COUNT = "timerCount";
    public static int deletedCount = 0;
    static ArrayList<String> temp_threat_list_db = new ArrayList<>();
    static ArrayList<String> insert_threat_list_db;
    /**
     * Set at the start of each onCreate and never cleared, so getActivityInstance returns the most
     * recently created instance, even after it is destroyed.
     */
    static VirusReportActivity INSTANCE;
    /**
     * Report strings saved in onDestroy; as a HashSet it keeps only one copy of each identical
     * entry.
     */
    Set<String> data;
    String deleted_variable;
    Button ok, cancel, close;
    LinearLayout top_layout;
    ArrayList<String> viewdata_list;
    SharedPreferences preferences;
    Context context;
    private ArrayList<VirusReportModel> reports = new ArrayList<>();
    int total_threat_threatCount = 0;
    int total_deleted_threat = 0;
    public int start_index = 0;
    public int last_index = 0;
    protected String filePath;
    protected String threat;
    int UNINSTALL_APPLICATION = 1001;//to check for uninstall request
    public ProgressDialog progressDialog;
    private ScanResult scanResult;
    private TextView reportMessageTextView;
    private int scannedCount = 0;
    private int totalCount = 0;
    private int timerCount = 0;
    private ListView virusList;
    private VirusReportAdapter virusReportAdapter;
    private TextView threatsCountTextView;
    private VirusActionActivity virusActionActivity;
    private ScanService mService;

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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        INSTANCE = this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comon_pupup);
        // The screen is locked to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout middelCommonLayout = (LinearLayout) findViewById(R.id.middelCommonLayout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Places the report layout inside the popup's middle container, so the popup's own title
        // and buttons frame it.
        inflater.inflate(R.layout.activity_virus_report, middelCommonLayout);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        virusList = findViewById(R.id.resultsList);

        reportMessageTextView = findViewById(R.id.reportMessage);
        threatsCountTextView = findViewById(R.id.threatsCount);
        ok = (Button) findViewById(R.id.btnOkCommon);
        cancel = (Button) findViewById(R.id.btnCancelCommon);
        close = (Button) findViewById(R.id.btnCloseCommon);
        top_layout = (LinearLayout) findViewById(R.id.toplayout);
        data = new HashSet<String>();
        viewdata_list = new ArrayList<String>();
        Bundle extras = getIntent().getExtras();
        filePath = extras.getString(FILE_PATH);
        threat = extras.getString(THREAT);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        total_threat_threatCount = getIntent().getIntExtra(THREAT_COUNT, 0);
         // The same shared list that VirusActionActivity aliases, so both activities rewrite one
         // list.
         temp_threat_list_db = ScanResult.threat_list_db;
         total_deleted_threat = extras.getInt(Deleted_threat);
         last_index = ScanResult.threat_list_db.size();
        // The window is the last THREAT_COUNT entries. A list of 12 with a count of 4 gives
        // indices 8 to 11.
        start_index = last_index - total_threat_threatCount;

        Intent intent = getIntent();

        // Without a result list, setup stops here: no rows are built, and onResume then finishes
        // because reports is empty.
        if (!intent.hasExtra(RESULT_INFO_LIST)) {
            return;
        }

        if (intent.hasExtra(DELETED_COUNT)) {
            deletedCount = intent.getIntExtra(DELETED_COUNT, 0);
        }

        if (intent.hasExtra(TOTAL_THRAT)) {
            totalCount = intent.getIntExtra(TOTAL_THRAT, 0);
        }

        if (intent.hasExtra(SCANNED_COUNT)) {
            scannedCount = intent.getIntExtra(SCANNED_COUNT, 0);
        }

        timerCount = intent.getIntExtra(TIMER_COUNT, 0);

        // The cast isn't checked at runtime, so the loop below tests each element and skips any
        // that isn't a Bundle.
        ArrayList<Bundle> resultInfoList = (ArrayList<Bundle>) intent.getSerializableExtra(RESULT_INFO_LIST);

        for (Object oneinfo : resultInfoList) {
            if (!(oneinfo instanceof Bundle)) {
                continue;
            }

            VirusReportModel report = new VirusReportModel();
            Bundle oneinfoBundle = (Bundle) oneinfo;
            report.setFilePath(oneinfoBundle.getString(FILE_PATH));
            report.setThreat(oneinfoBundle.getString(THREAT));
            report.setPackageName(oneinfoBundle.getString(VirusActionActivity.PACKAGE_NAME));
            // Joins threat, path and package with commas, such as "T,/p/a.apk,pkg"; these strings
            // are what onDestroy saves.
            String reportEntry = report.getThreat() + "," + report.getFilePath() + "," + report.getPackageName();
            viewdata_list.add(reportEntry);
            reports.add(report);
        }
        virusReportAdapter = new VirusReportAdapter(this, reports);

        virusList.setAdapter(virusReportAdapter);
        setThreatsCountTextView(reports.size());

        // Only the close button stays usable, and it simply finishes the activity.
        ok.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        top_layout.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Binds again on every resume, matching the unbind in onStop.
        Intent bind_intent = new Intent(this, ScanService.class);
        bind_intent.setAction(VirusActionActivity.VIRUS_ACTION_DONE);
        bind_intent.putExtra("command", 1);

        try {
            bindService(bind_intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closes at once when there is nothing to report.
        if (reports.size() == 0) {

            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Rebuilds the static slice on every stop, so it reflects rewrites made while this screen
        // was visible, even if the activity is never destroyed.
        insert_threat_list_db = new ArrayList<>();
        int index = 0;
        int sourceIndex = 0;
        for (sourceIndex = start_index; sourceIndex < last_index; sourceIndex++) {
            if(temp_threat_list_db != null && !temp_threat_list_db.isEmpty() && sourceIndex >= 0 && sourceIndex < temp_threat_list_db.size()) {
                insert_threat_list_db.add(index, temp_threat_list_db.get(sourceIndex));
                index++;
            }
        }

        try {
            // After onStop has unbound, the call in onDestroy throws IllegalArgumentException; the
            // catches absorb it.
            unbindService(mConnection);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        insert_threat_list_db = new ArrayList<>();
        int index = 0;
        int sourceIndex = 0;
        // Indices outside the list are skipped, as in onStop.
        for (sourceIndex = start_index; sourceIndex < last_index; sourceIndex++) {
            if (sourceIndex >= 0 && sourceIndex < temp_threat_list_db.size()) {
                insert_threat_list_db.add(index, temp_threat_list_db.get(sourceIndex));
                index++;
            }
        }
        // Adds this report's strings to any already in data and stores the whole set under "list";
        // apply writes it asynchronously.
        data.addAll(viewdata_list);
        SharedPreferences pref = getSharedPreferences("preference", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet("list", data);
        editor.apply();
        try {
            unbindService(mConnection);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results under UNINSTALL_APPLICATION are handled; a cancelled uninstall
        // changes nothing.
        if (requestCode == UNINSTALL_APPLICATION && resultCode == RESULT_OK) {
            // Either value may be null if it was never stored; a null threat still counts the
            // deletion but leaves the row list unchanged.
            String Deleted_threat = preferences.getString("DELETEDTHREAT", null);
            String Deted_file_path = preferences.getString("DELETEDFILEPATH", null);
            deletedCount++;
            checkdeletedelements(Deleted_threat, Deted_file_path);

            // The uninstalled entry is dropped here, then the counts text is redrawn and the
            // adapter notified.
            if (Deleted_threat != null) {
                for (VirusReportModel report : reports) {
                    // TextUtils.equals treats two nulls as equal. The break after remove keeps the
                    // for-each loop from throwing ConcurrentModificationException.
                    if (Deleted_threat.equals(report.getThreat()) && TextUtils.equals(Deted_file_path, report.getFilePath())) {
                        reports.remove(report);
                        break;
                    }
                }

                setThreatsCountTextView(reports.size());
                virusReportAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Rewrites the first "{threat,path,<skip label>}" entry in the window, ignoring case, to
     * "{threat,path,Delete}", keeping the path. Out-of-range indices are skipped, and the service
     * counter goes up once per call while bound.
     */
    public void checkdeletedelements(String deletedthreat, String deletedfilepath) {
        if (mService != null) {
            String skip_threat = "{" + deletedthreat + "," + deletedfilepath + "," + getString(R.string.skip) + "}";
            String deleted_threat = "{" + deletedthreat + "," + deletedfilepath + "," + "Delete" + "}";
            for (int index = start_index; index < last_index; index++) {
                if(temp_threat_list_db !=null && index >= 0 && index < temp_threat_list_db.size()) {
                    if (temp_threat_list_db.get(index).equalsIgnoreCase(skip_threat + "")) {
                        // Dropping the label means later entries no longer match, so at most the
                        // first entry with the original form is rewritten.
                        skip_threat = "{" + deletedthreat + "," + deletedfilepath + "}";
                        temp_threat_list_db.set(index, deleted_threat);
                    }
                }
            }
            mService.incrementDeletedCount();
        }
    }

    /**
     * A package whose lookup throws NameNotFoundException is no longer installed, so its row is
     * removed. The adapter is created if it doesn't exist yet, or handed the trimmed list, and the
     * summary text is redrawn.
     */
    private void checkIfPackageRemoved() {
        PackageManager systemPackageManager = getPackageManager();
        ArrayList<VirusReportModel> deletedPackages = new ArrayList<>();
        for (VirusReportModel eachvirus : reports) {
            try {
                systemPackageManager.getApplicationInfo(eachvirus.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                deletedPackages.add(eachvirus);
            }
        }

        reports.removeAll(deletedPackages);
        if (virusReportAdapter == null) {
            virusReportAdapter = new VirusReportAdapter(VirusReportActivity.this, reports);
            virusList.setAdapter(virusReportAdapter);
        } else {
            virusReportAdapter.setReports(reports);
        }

        setThreatsCountTextView(reports.size());
    }

    void setThreatsCountTextView(int count) {
        // Built from the scannedCount, totalCount, deletedCount and timerCount fields, with the
        // timer formatted by Utils.timeString.
        String textMessage = getString(R.string.files_scanned) + " : " + scannedCount + "\n" +
                getString(R.string.threats_detected) + " : " + totalCount + "\n\n" +
                getString(R.string.threats_deleted) + ":" + deletedCount + "\n\n" +
                getString(R.string.scan_Time) + ":" + Utils.timeString(timerCount);
        threatsCountTextView.setText(textMessage);
    }

    public static VirusReportActivity getActivityInstance() {
        return INSTANCE;
    }

    public String getData() {
        return deleted_variable;
    }

    @Override
    public void onBackPressed() {
        // finish runs first; super.onBackPressed then asks to finish the same activity again.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the locale stored under "language" in "ADMIN" before any resources are used, as
        // VirusActionActivity does.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("ADMIN", Context.MODE_PRIVATE);
        String langCode = sharedPreferences.getString("language", "");
        Context context = LocaleHelper.setLocale(newBase, langCode);
        super.attachBaseContext(context);
    }
}

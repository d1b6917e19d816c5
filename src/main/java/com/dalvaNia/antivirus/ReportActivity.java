/*
 * Shows the summary of a finished or aborted scan in a popup-styled screen. The launching Intent's
 * extras supply the counts, elapsed time, scan kind and completion flag, and onCreate writes them
 * into a report layout nested inside a shared popup frame. The title combines the scan kind with
 * finished or aborted. Closing sets a static flag and finishes the screen, and any pause stops
 * ScanService. The interface language comes from a saved preference applied before the Activity's
 * context is attached.
 */
package com.dalvaNia.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;

public class ReportActivity extends Activity
{
	/**
	 * Extra keys the caller must use when putting the report values into the Intent; the scan kind
	 * is read under the literal key scan_type instead.
	 */
	public static final String TIMER_COUNT = "timerCount";
	public static final String TOTAL_INFECTED = "totalInfected";
	public static final String TOTAL_DELETED = "totalDeleted";
	public static final String TOTAL_SKIPPED = "totalSkipped";
	public static final String TOTAL_SCANNED = "totalScanned";
	public static final String IS_FINISHED = "isFinished";
	private String timerCount;
	private int totalInfected, totalDeleted, totalSkipped, totalScanned;
	private boolean isFinished;
	private int scanType;
	private Context appContext;
	/**
	 * Static, so it outlives the instance; it is set only when the user presses Close and is never
	 * reset here.
	 */
	public static Boolean ResultProceed=false;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comon_pupup);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Portrait is forced on every API level except 26 (Android 8.0), where the request is
		// skipped.
		if(Build.VERSION.SDK_INT  != Build.VERSION_CODES.O)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		WriteLogToFile.write_general_log("Scan Report Create", ReportActivity.this);
		LinearLayout middelCommonLayout = (LinearLayout) findViewById(R.id.middelCommonLayout);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The report rows live in report_dialog, so it must be inflated into the frame's middle
		// container before the findViewById calls below, or they would return null.
		inflater.inflate(R.layout.report_dialog, middelCommonLayout);
		
		((TextView)findViewById(R.id.textView1)).setText(getString(R.string.files_scanned)+" : ");
		((TextView)findViewById(R.id.textView3)).setText(getString(R.string.threats_detected)+" : ");
		((TextView)findViewById(R.id.textView5)).setText(getString(R.string.threats_deleted)+" : ");
		((TextView)findViewById(R.id.textView7)).setText(getString(R.string.skipped)+" : ");
		((TextView)findViewById(R.id.textView9)).setText(getString(R.string.scan_Time)+" : ");

		((Button)findViewById(R.id.btnCancelCommon)).setVisibility(View.GONE);
		((Button)findViewById(R.id.btnOkCommon)).setVisibility(View.GONE);
		((Button)findViewById(R.id.btnCloseCommon)).setOnClickListener(CloseClick);

		((ImageView)findViewById(R.id.titleImageView)).setImageResource(R.drawable.escan_dialog_logo);
		
        // Missing keys fall back to Bundle defaults: 0 for the counts, false for the flag and null
        // for the time, so a caller that omits IS_FINISHED gets an aborted title.
        Bundle extras = getIntent().getExtras();
		timerCount = extras.getString(TIMER_COUNT);
		totalInfected = extras.getInt(TOTAL_INFECTED);
		totalDeleted = extras.getInt(TOTAL_DELETED);
		totalSkipped = extras.getInt(TOTAL_SKIPPED);
		totalScanned = extras.getInt(TOTAL_SCANNED);
		isFinished = extras.getBoolean(IS_FINISHED);
		scanType = extras.getInt("scan_type");

		TextView tvTitle = (TextView)findViewById(R.id.commonTitleId);
		switch(scanType)
		{
			case ScanService.FULL_SCAN:
				
				if(isFinished)
					tvTitle.setText(getString(R.string.full_scan)+" : "+getString(R.string.finished));
				else
					tvTitle.setText(getString(R.string.full_scan)+" : "+getString(R.string.aborted));
				break;
			case ScanService.MEMORY_SCAN:
				if(isFinished)
					tvTitle.setText(getString(R.string.memory_scan)+" : "+getString(R.string.finished));
				else
					tvTitle.setText(getString(R.string.memory_scan)+" : "+getString(R.string.aborted));
				break;
			case ScanService.FOLDER_SCAN:
				if(isFinished)
					tvTitle.setText(getString(R.string.folder_scan)+" : "+getString(R.string.finished));
				else
					tvTitle.setText(getString(R.string.folder_scan)+" : "+getString(R.string.aborted));
				break;
			case ScanService.SCHEDULE_SCAN:
				if(isFinished)
					tvTitle.setText(getString(R.string.schedule_scan)+" : "+getString(R.string.finished));
				else
					tvTitle.setText(getString(R.string.schedule_scan)+" : "+getString(R.string.aborted));
				break;
			case ScanService.START_UP_SCAN:
				if(isFinished	)
					tvTitle.setText(getString(R.string.startup_scan)+" : "+getString(R.string.finished));
				else
					tvTitle.setText(getString(R.string.startup_scan)+" : "+getString(R.string.aborted));
				break;
			// An unknown scan_type leaves whatever title the layout already holds.
			default:
				break;
		}
		((TextView)findViewById(R.id.tvFilesScanned)).setText(String.valueOf(totalScanned));
		((TextView)findViewById(R.id.tvTotalThreat)).setText(String.valueOf(totalInfected));
		((TextView)findViewById(R.id.tvThreatDeleted)).setText(String.valueOf(totalDeleted));
		((TextView)findViewById(R.id.tvSkipped)).setText(String.valueOf(totalSkipped));
		((TextView)findViewById(R.id.tvScanTime)).setText(timerCount);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Runs on every pause, including when Close finishes the screen or another app comes
		// forward, so ScanService is stopped once the report loses the foreground.
		stopService(new Intent (getApplicationContext(), ScanService.class));
	}

	public View.OnClickListener CloseClick = new View.OnClickListener()
	{
		public void onClick(View v) {
			ResultProceed=true;
			finish();
		}
	};

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// Runs before onCreate; the saved language code, empty if never set, is handed to
		// LocaleHelper so the getString calls above resolve in that language.
		SharedPreferences appSharedPrefs=newBase.getSharedPreferences("ADMIN", MODE_PRIVATE);
		String LANG_CODE	= appSharedPrefs.getString("language", "");
		super.attachBaseContext(LocaleHelper.setLocale(newBase, LANG_CODE));
	}



}

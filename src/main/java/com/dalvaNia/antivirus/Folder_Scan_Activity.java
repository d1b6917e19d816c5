/*
 * Lists the storage roots a user can scan: device (system) memory, internal memory and, when an
 * external path is reported, the SD card. A tap on a row either browses or scans that root.
 * itemClick opens ScanFolder at the chosen root, while scan_selected_folder_main starts
 * ScanService with a folder-scan bundle for it. Both handlers map row labels to paths the same
 * way. They also share isEnabled, so only the first tap acts until onResume re-arms it.
 */
package com.dalvaNia.antivirus;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;
import com.dalvaNia.common.commonGlobalVariables;

public class Folder_Scan_Activity extends ListActivity {

	Dialog customDialog;
	/**
	 * Records the last root chosen in itemClick: 1 for device memory, 2 for internal memory, 3 for
	 * the SD card.
	 */
	public int folderState;	
	
	Context thisContext;
	/**
	 * Guards against double taps. The first handled tap clears it and onResume sets it again. If a
	 * tap leaves this activity in the foreground, further taps are ignored until the next
	 * onResume.
	 */
	private boolean isEnabled = true;

	public void itemClick(View view) {
		if (!isEnabled)
			return;
		else
			isEnabled = false;

		TextView tview = view.findViewById(R.id.txtFolderFileName);
		String name = (String) tview.getText();
		String path = null;
		// The path follows the row label. A label that matches none of the three leaves path null,
		// and null is still passed as the extra.
		if (name == "Device Memory") {
			folderState = 1;
			path = Environment.getRootDirectory().getPath();
		} else if (name == "Internal Memory") {
			folderState = 2;
			path = Environment.getExternalStorageDirectory().getPath();
		} else if (name == "Sd Card") {
			folderState = 3;
			String sdInfo = commonGlobalVariables.externalPath(Folder_Scan_Activity.this.getApplicationContext());
			// The SD card path is /storage/ plus whatever externalPath returns. For example, a
			// volume name ABCD-1234 gives /storage/ABCD-1234.
			path = "/storage/" + sdInfo;
		}

		Intent i = new Intent(this, ScanFolder.class);
		i.putExtra("image", R.drawable.scan_icon_active);
		i.putExtra("path", path);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WriteLogToFile.write_general_log("Folder Explorer - Created", thisContext);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folder_scan);
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			Folder_Scan_Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		this.thisContext = this;

		// The SD card row is offered only when externalPath returns a non-empty string. A null or
		// empty result shows just the two fixed rows.
		String sdCardAvailable = commonGlobalVariables.externalPath(getApplicationContext());
		if (sdCardAvailable == null || sdCardAvailable.length() <= 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.folder_scan_row, R.id.txtFolderFileName, new String[]{
					"Device Memory",
					"Internal Memory"
			});
			setListAdapter(adapter);

		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.folder_scan_row, R.id.txtFolderFileName, new String[]{
					"Device Memory",
					"Internal Memory",
					"Sd Card"
			});

			setListAdapter(adapter);
		}
	}

	public void onImgBackClick(View view) {
		WriteLogToFile.write_general_log("Folder Explorer - Image Back finish",thisContext);
		// Delegates to onBackPressed, which here simply finishes the activity.
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isEnabled = true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void scan_selected_folder_main(View v) {
		WriteLogToFile.write_general_log("Folder Explorer - Scan Folder Clicked", thisContext);
		if (!isEnabled)
			return;
		else
			isEnabled = false;

		// The scan button sits in the same LinearLayout row as the label, so its parent is used to
		// find the name of the row that was pressed.
		LinearLayout vwParentRow = (LinearLayout) v.getParent();
		TextView tv = vwParentRow.findViewById(R.id.txtFolderFileName);
		String name = (String) tv.getText();
		if (name == "Device Memory") {
			String filepath = Environment.getRootDirectory().getPath();
			Intent in = new Intent(this, ScanService.class);
			Bundle b = new Bundle();
			// Each branch builds the same three-key bundle (scan_type FOLDER_SCAN, scanPath,
			// command 0); only scanPath differs between them.
			b.putInt("scan_type",ScanService.FOLDER_SCAN);
			b.putString("scanPath",filepath);
			b.putInt("command",0);
			in.putExtras(b);
			startServices(in);
		}else if (name == "Internal Memory") {
			WriteLogToFile.write_general_log("Folder Explorer - Internal Memory Clicked", thisContext);
			String filepath = Environment.getExternalStorageDirectory().getPath();
			Intent in = new Intent(this, ScanService.class);
			Bundle b = new Bundle();
			b.putInt("scan_type",ScanService.FOLDER_SCAN);
			b.putString("scanPath",filepath);
			b.putInt("command",0);
			in.putExtras(b);
			startServices(in);
		} else if (name == "Sd Card") {
			WriteLogToFile.write_general_log("Folder Explorer - External Memory Clicked",thisContext);
			String sdInfo = commonGlobalVariables.externalPath(Folder_Scan_Activity.this.getApplicationContext());
			String filepath = "/storage/" + sdInfo;
			Intent in = new Intent(this, ScanService.class);
			Bundle b = new Bundle();
			b.putInt("scan_type",ScanService.FOLDER_SCAN);
			b.putString("scanPath",filepath);
			b.putInt("command",0);
			in.putExtras(b);
			startServices(in);
		}
	}


	/**
	 * From API 26 on, a start from the background goes through startForegroundService. If that
	 * throws, the message is logged and a plain startService is tried instead.
	 */
	public void startServices(Intent in) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(in);
			} else {
				startService(in);
			}
		}catch (Exception e){
			WriteLogToFile.write_general_default_log("startForegroundService exception :- "+e.getMessage(),Folder_Scan_Activity.this);
			startService(in);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Same as in About: the stored language is applied before the base context is attached.
		SharedPreferences prefs = newBase.getSharedPreferences("ADMIN", Context.MODE_PRIVATE);
		String lang = prefs.getString("language","");
		super.attachBaseContext(LocaleHelper.setLocale(newBase, lang));
	}
}

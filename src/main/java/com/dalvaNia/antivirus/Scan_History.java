/*
 * Shows the saved scan history as a scrolling list and lets the user delete all of it. onCreate
 * sets up the window, the orientation, the language and the delete-all confirmation dialog.
 * onResume reloads every row from Database each time the screen becomes visible, turns the scan
 * type code and the millisecond timestamp into display text, and passes the row lists to
 * Scan_History_Adapter. attachBaseContext runs before onCreate and applies the language stored in
 * the ADMIN preferences to the context this activity uses. getDate is static and is also used by
 * the adapter to format the same timestamp column.
 */
package com.dalvaNia.antivirus;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvaNia.additional.ChangeAppLanguage;
import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.Database;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Scan_History extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Replaced with a new Scan_History_Adapter on every onResume rather than updated in place.
     */
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    TextView total_file_scanned;
    /**
     * Assigned in onResume, which always runs before the user can tap the delete button, so the
     * confirmation's yes handler can use it.
     */
    Database db;
    Button btn_delete_all_scan_history;
    /**
     * Parallel lists filled in onResume, one entry per history row, so index i in each list
     * describes the same database row.
     */
    List<String> row_id_list = new ArrayList<>();
    List<String> total_scanning_time_list = new ArrayList<>();
    List<String> total_file_scan_list = new ArrayList<>();
    List<String> total_threat_detected_list = new ArrayList<>();
    List<String> total_threat_deleted_list = new ArrayList<>();
    List<String> total_threat_skipped_list = new ArrayList<>();
    List<String> scan_type_list = new ArrayList<>();
    List<String> date_time_list = new ArrayList<>();
    List<String> scan_error_message_list = new ArrayList<>();
    List<String> ERROR_LIST = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_scan_history_main);
        // Edge-to-edge lets content draw behind the system bars, so the root view is padded by the
        // bar heights at the top and bottom only; side insets are ignored.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemBars.top, 0, systemBars.bottom);
            return insets;
        });
        // Portrait is locked on every API level except Android O (API 26), where the activity
        // keeps the manifest or default orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        SharedPreferences pref1 = getSharedPreferences("ADMIN", Context.MODE_PRIVATE);

        // An empty string means no language was chosen, so the app language is only changed when a
        // value is stored.
        String language = pref1.getString("language", "");
        if (!language.isEmpty()) {
            ChangeAppLanguage.changeLanguage(getApplicationContext());

        }
        btn_delete_all_scan_history = (Button) findViewById(R.id.btn_delete_all_scan_history);
        btn_delete_all_scan_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation is a plain Dialog built from the shared popup layout instead of
                // an AlertDialog, so its title, message and buttons are set by hand below.
                final Dialog dialog = new Dialog(Scan_History.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A non-cancelable dialog ignores back presses and outside taps, so only the yes
                // and no buttons close it.
                dialog.setCancelable(false);

                LayoutInflater inflater = getLayoutInflater();
                View popup = inflater.inflate(R.layout.comon_pupup, null);

                TextView Title = (TextView) popup.findViewById(R.id.commonTitleId);
                TextView msg = (TextView) popup.findViewById(R.id.message);
                Button yes = (Button) popup.findViewById(R.id.btnOkCommon);
                Button cancel = (Button) popup.findViewById(R.id.btnCancelCommon);
                yes.setText(R.string.yes);
                cancel.setText(R.string.no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the connection, deletes every scan history row, and closes it
                        // again in one step.
                        db.open();
                        db.deleteScanHistoryAlltems();
                        db.close();
                        // Finishing the activity instead of reloading the list means the user
                        // returns to the previous screen rather than seeing an empty history.
                        Scan_History.this.finish();

                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Uses the application context because this activity has already been told
                        // to finish.
                        Toast.makeText(getApplicationContext(), R.string.scan_history_deleted_successfully, Toast.LENGTH_SHORT).show();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

                View closeButton = popup.findViewById(R.id.btnCloseCommon);
                // Hidden so that the two answer buttons are the only way out of the dialog.
                closeButton.setVisibility(View.GONE);


                msg.setGravity(Gravity.CENTER);
                msg.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                msg.setText(R.string.scan_history_deleted_or_not);
                msg.setVisibility(View.VISIBLE);
                Title.setText(R.string.scan_history);

                dialog.setContentView(popup);
                dialog.show();
                // Makes the dialog window as wide as the screen, with a height that fits its
                // content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        });
        recyclerView = (RecyclerView) findViewById(R.id.scan_history_recycler_view);
        // Only the layout manager is set here; the adapter is attached in onResume once the rows
        // have been loaded.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The lists are cleared first because onResume runs again each time the activity returns
        // to the foreground, and otherwise rows would be appended a second time.
        row_id_list.clear();
        ERROR_LIST.clear();
        scan_type_list.clear();
        total_scanning_time_list.clear();
        total_threat_detected_list.clear();
        total_threat_deleted_list.clear();
        total_threat_skipped_list.clear();
        total_file_scan_list.clear();
        date_time_list.clear();
        scan_error_message_list.clear();
        // A new Database object is created on every resume and closed again before the method
        // returns.
        db = new Database(this);

        db.open();
        Cursor cursor = db.getAllData();

        // With no rows, only a toast is shown, but an adapter over the empty lists is still
        // attached below, so the list appears empty.
        if (cursor.getCount() == 0) {
            Toast.makeText(getApplicationContext(), R.string.no_data_found, Toast.LENGTH_LONG).show();
        } else {

            // Columns are read by position: 0 is the row id, 1 an error field, 2 the scan type
            // code, 3 to 7 the counters and 8 the timestamp.
            while (cursor.moveToNext()) {
                String row_id = cursor.getString(0);
                String ERROR = cursor.getString(1);

                String scan_type = cursor.getString(2);
                // The stored code is trimmed and parsed as an int; a value that is not a number
                // throws NumberFormatException here and stops the reload.
                scan_type = scanType(Integer.parseInt(scan_type.trim()));

                String scanning_time = cursor.getString(3);
                String threat_detected = cursor.getString(4);
                String threat_deleted = cursor.getString(5);
                String threat_skipped = cursor.getString(6);
                String total_file_scanned = cursor.getString(7);
                String date_time = cursor.getString(8);
                // The timestamp column holds epoch milliseconds as text, and it is parsed to a
                // long before being formatted by getDate.
                date_time = getDate(Long.parseLong(date_time.trim()));
                // Columns 9 and 10 are not read on this screen; the status message comes from
                // column 11.
                String scan_error_message = cursor.getString(11);

                row_id_list.add(row_id);
                ERROR_LIST.add(ERROR);
                scan_type_list.add(scan_type);
                total_scanning_time_list.add(scanning_time);
                total_threat_detected_list.add(threat_detected);
                total_threat_deleted_list.add(threat_deleted);
                total_threat_skipped_list.add(threat_skipped);
                total_file_scan_list.add(total_file_scanned);
                date_time_list.add(date_time);
                scan_error_message_list.add(scan_error_message);
            }
        }
        db.close();
        cursor.close();

        // Only the lists are passed in; the adapter reloads each row's details itself by row id
        // when it binds it.
        adapter = new Scan_History_Adapter(getApplicationContext(),row_id_list, total_scanning_time_list, total_file_scan_list, total_threat_detected_list, total_threat_deleted_list,total_threat_skipped_list, scan_type_list, date_time_list,scan_error_message_list);
        recyclerView.setAdapter(adapter);

    }

    /*
     * time formate convert in dd-MM-yyyy HH:mm:ss
     * */

    public static String getDate(long milliSeconds) {
        // The calendar is set directly from the epoch milliseconds, and the pattern yields
        // two-digit fields with a 24-hour clock, so nine in the morning formats as 09 and nine in
        // the evening as 21.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("dd-MM-yyyy HH:mm:ss", calendar).toString();
    }

    /*
     * provide the scan type name like full, memory, folder, installation, schedule and startup scan
     * */

    public String scanType(int scan_type) {
        // Maps a ScanService scan type code to its localized label; any code that matches no case
        // yields the literal, untranslated text "Default".
        String type = "";
        switch (scan_type) {
            case ScanService.FULL_SCAN:
                type = getString(R.string.full_scan);
                break;
            case ScanService.MEMORY_SCAN:
                type =getString(R.string.memory_scan);
                break;
            case ScanService.FOLDER_SCAN:
                type = getString(R.string.folder_scan);
                break;
            case ScanService.INSTALLATION_SCAN:
                type = getString(R.string.installation_scan);
                break;
            case ScanService.SCHEDULE_SCAN:
                type = getString(R.string.schedule_scan);
                break;
            case ScanService.START_UP_SCAN:
                type = getString(R.string.startup_scan);
                break;
            default:
                type = "Default";
                break;
        }
        return type;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the context handed to the superclass, which the activity then
        // uses to look up resources, is the one LocaleHelper returns for the stored language; when
        // nothing is stored, an empty string is passed.
        SharedPreferences pref1 = base.getSharedPreferences("ADMIN", Context.MODE_PRIVATE);
        String language = pref1.getString("language","");
        Context ctx = LocaleHelper.setLocale(base, language);
        super.attachBaseContext(ctx);
    }

}

/*
 * Shows the details of one stored scan-history record in a popup and lets the user delete it.
 * onCreate reads the row whose id arrives in the "position" extra, copies its columns into string
 * fields, and then picks one of three layouts: full statistics and a threat list for a completed
 * scan, an error message, or an error message plus the folder path. The Delete button opens a
 * confirmation dialog that removes the row and either closes the popup or returns to the main
 * activity. The helpers below format dates, scan-type labels and day buckets; attachBaseContext
 * applies the saved language before any string lookup.
 */
package com.dalvaNia.antivirus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvaNia.certin.EScanAntivirusMainActivity;
import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.Database;
import com.dalvaNia.common.WriteLogToFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Popup-styled activity; its window is sized to full width and content height in onCreate, and all
 * of its display work happens once in onCreate.
 */
public class Scan_History_Popup extends Activity {

    /**
     * Raw column values of the single history row, read as strings; they are set only when the
     * cursor has a first row, and every later branch in onCreate reads them.
     */
    String KEY_TOTAL_FILES_SCANNED, KEY_TOTAL_THREAT, KEY_TOTAL_THREAT_DELETED, KEY_TOTAL_THREAT_SKIPPED, KEY_SCAN_TYPE, KEY_TOTAL_SCANNING_TIME, KEY_THREAT_LIST, KEY_THREAT_COUNT, KEY_SCAN_ERROR_MESSAGE, KEY_TIMESTAMP, KEY_FOLDER_SCAN_PATH,ERROR;

    String Skip_threat;
    /**
     * Opened to read the row, closed right away, and opened again only inside the delete
     * confirmation handler.
     */
    Database db;
    /**
     * Rows 1 to 7 hold the statistics and row 8 holds the folder path; the views 1 to 4 are shown
     * or hidden together with them.
     */
    LinearLayout scan_history_row_1,scan_history_row_2,scan_history_row_3,scan_history_row_4,scan_history_row_5,scan_history_row_6,scan_history_row_7,scan_history_row_8;
    View scan_history_view_1,scan_history_view_2,scan_history_view_3,scan_history_view_4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the framework rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_popup1);

        // Portrait is locked on every API level except O.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Setting the window layout after setContentView makes the activity take the full width
        // but only the height its content needs, so it looks like a dialog.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WriteLogToFile.write_general_log("Scan History Popup Create", Scan_History_Popup.this);

        LinearLayout middelCommonLayout = (LinearLayout)findViewById(R.id.middelCommonLayout);
        LayoutInflater inflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The history-specific layout is inflated into the middle area of the shared popup frame,
        // so the findViewById calls below find both the frame's views and the history views.
        inflater.inflate(R.layout.activity_scan__history__popup, middelCommonLayout);

        scan_history_row_1 = (LinearLayout)findViewById(R.id.scan_history_row_1);
        scan_history_row_2 = (LinearLayout)findViewById(R.id.scan_history_row_2);
        scan_history_row_3 = (LinearLayout)findViewById(R.id.scan_history_row_3);
        scan_history_row_4 = (LinearLayout)findViewById(R.id.scan_history_row_4);
        scan_history_row_5 = (LinearLayout)findViewById(R.id.scan_history_row_5);
        scan_history_row_6 = (LinearLayout)findViewById(R.id.scan_history_row_6);
        scan_history_row_7 = (LinearLayout)findViewById(R.id.scan_history_row_7);
        scan_history_row_8 = (LinearLayout)findViewById(R.id.scan_history_row_8);

        scan_history_view_1 = (View)findViewById(R.id.scan_history_view_1);
        scan_history_view_2 = (View)findViewById(R.id.scan_history_view_2);
        scan_history_view_3 = (View)findViewById(R.id.scan_history_view_3);
        scan_history_view_4 = (View)findViewById(R.id.scan_history_view_4);

        final Intent intent = this.getIntent();
        // The same id is used for the lookup here and for deleteRowFromScanHistory in the
        // confirmation handler; a missing extra gives 0.
        final int position = intent.getIntExtra("position", 0);

        db = new Database(this);
        db.open();
        Cursor scan_history_cursor = db.getRowFromIdScanHistory(position);
        if (scan_history_cursor.moveToFirst()) {

            KEY_TOTAL_FILES_SCANNED = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("total_file_scanned"));
            KEY_TOTAL_THREAT = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("total_threat"));
            KEY_TOTAL_THREAT_DELETED = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("threat_deleted"));
            KEY_TOTAL_THREAT_SKIPPED = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("threat_skipped"));
            KEY_SCAN_TYPE = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("scan_type"));
            KEY_TOTAL_SCANNING_TIME = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("scaning_time"));
            KEY_THREAT_LIST = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("threat_list"));
            KEY_THREAT_COUNT = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("threat_count"));
            KEY_SCAN_ERROR_MESSAGE = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("scan_error_message"));
            KEY_TIMESTAMP = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("timestamp"));
            KEY_FOLDER_SCAN_PATH = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("folder_scan_path"));
            ERROR = scan_history_cursor.getString(scan_history_cursor.getColumnIndex("error"));
        }
        // The column values are already copied into fields, so both the database and the cursor
        // can be closed before the views are filled.
        db.close();
        scan_history_cursor.close();


        // The timestamp column is stored as text and is parsed into a long before being formatted
        // by Scan_History.getDate.
        String date = Scan_History.getDate(Long.parseLong(KEY_TIMESTAMP));
        // The formatted value must contain a space: output[0] is the date part, which
        // convertDateFormate parses, and output[1] is the time part.
        String[] output = date.split(" ");
        String dateoutput=output[0];
        String timeoutput=output[1];
        // The result reads as the display date followed by " at " and the unchanged time.
        dateoutput=convertDateFormate(dateoutput);
        dateoutput=dateoutput+" at "+timeoutput;

        /*----------------------------error message------------------------------------------------------------------------------*/

        if(KEY_SCAN_ERROR_MESSAGE.equalsIgnoreCase("completed"))
         {
            // Only scan type "3" shows row 8 and scan_history_view_5; any other type hides row 8
            // and leaves view 5 as the layout declares it.
            if(KEY_SCAN_TYPE.equalsIgnoreCase("3")){
                // folder scan: show the folder path row
                scan_history_row_8.setVisibility(View.VISIBLE);
                findViewById(R.id.scan_history_view_5).setVisibility(View.VISIBLE);
            }else {
                scan_history_row_8.setVisibility(View.GONE);
            }

            TextView textView_error_messg_show = (TextView) findViewById(R.id.error_message_display);
            textView_error_messg_show.setVisibility(View.GONE);

            TextView textView_error_messg_show_title = (TextView) findViewById(R.id.error_message_display_title);
            textView_error_messg_show_title.setVisibility(View.GONE);

            TextView textView_error_messg_folder_show = (TextView) findViewById(R.id.folder_path_error_message_display);
            textView_error_messg_folder_show.setVisibility(View.GONE);

            // A completed scan hides all three error views and shows the seven statistic rows with
            // their four separator views.
            scan_history_row_1.setVisibility(View.VISIBLE);
            scan_history_row_2.setVisibility(View.VISIBLE);
            scan_history_row_3.setVisibility(View.VISIBLE);
            scan_history_row_4.setVisibility(View.VISIBLE);
            scan_history_row_5.setVisibility(View.VISIBLE);
            scan_history_row_6.setVisibility(View.VISIBLE);
            scan_history_row_7.setVisibility(View.VISIBLE);

            scan_history_view_1.setVisibility(View.VISIBLE);
            scan_history_view_2.setVisibility(View.VISIBLE);
            scan_history_view_3.setVisibility(View.VISIBLE);
            scan_history_view_4.setVisibility(View.VISIBLE);

            TextView textView = (TextView) findViewById(R.id.date_and_time_tvs);
            textView.setText(dateoutput);

            TextView folder_scan_path_heading = (TextView) findViewById(R.id.heading_folder_scan_path);
            folder_scan_path_heading.setText("Folder Path: ");

            TextView folder_scan_path_value = (TextView) findViewById(R.id.folder_scan_path);
            folder_scan_path_value.setText(KEY_FOLDER_SCAN_PATH);

            TextView threat_details = (TextView) findViewById(R.id.threat_details);
            // Cleared first because every threat block below is appended, not set.
            threat_details.setText("");
            TextView threat_details_title = (TextView) findViewById(R.id.threat_details_title);

            int i = 0, j = 0;
            String threats_list = KEY_THREAT_LIST;

            // The stored list counts as empty when it is "[]", an empty string, or the literal
            // text "null"; then the title is hidden and threat_details stays blank.
            if (threats_list.equalsIgnoreCase("[]") || threats_list.equalsIgnoreCase("") || threats_list.equalsIgnoreCase("null") )
            {
                threat_details_title.setVisibility(View.GONE);
            }
            else {

            // threat list is stored as "[{name,app,action},{...}]"
            String[] threat_detailed = threats_list.split("\\},");

            // Splitting on "}," removes the closing brace between entries; this pass strips the
            // remaining brackets and braces, so "[{a,b,c},{d,e,f}]" becomes "a,b,c" and "d,e,f".
            for (i = 0; i < threat_detailed.length; i++) {

                threat_detailed[i] = threat_detailed[i].replaceAll("\\[", "");
                threat_detailed[i] = threat_detailed[i].replaceAll("\\]", "");
                threat_detailed[i] = threat_detailed[i].replaceAll("\\{", "");
                threat_detailed[i] = threat_detailed[i].replaceAll("\\}", "");

            }
            for (i = 0; i < threat_detailed.length; i++) {
                // Each entry is split on commas into name, application and action, so a comma
                // inside any of those values shifts the fields.
                String[] threat = threat_detailed[i].split(",");

                if (threat_detailed.length >= 1) {
                    String threat_name = threat[0];
                    String application = "";
                    String action;
                    // With only two fields the application is kept and the missing action becomes
                    // empty; with one field both stay empty; the exception is only used to stop
                    // reading.
                    try {
                        application = threat[1];
                        action = threat[2];

                    } catch (Exception e) {
                        e.fillInStackTrace();
                        action = "";
                    }
                    // j counts the blocks already written, so only the first block starts with a
                    // single line break and every later block gets two to leave a blank line
                    // between threats.
                    j++;

                    // Html.fromHtml turns these font tags into colored spans, so the threat name
                    // is shown in one color and the application and action in another.
                    String threat_name_html = "<font color='#FF3333'>" + threat_name + "</font>";
                    String application_html = "<font color='#092870'>" + application + "</font>";
                    String action_html = "<font color='#092870'>" + action + "</font>";

                    if (j == 1) {
                        threat_details.append(Html.fromHtml("<br>" + getApplicationContext().getString(R.string.threats_detected) + " : " + threat_name_html + "<br>" + getApplicationContext().getString(R.string.application) + " : " + application_html + "<br>" + getApplicationContext().getString(R.string.action_taken) + " : " + action_html));
                    }
                    else{
                        threat_details.append(Html.fromHtml("<br><br>" + getApplicationContext().getString(R.string.threats_detected) + " : " + threat_name_html + "<br>" + getApplicationContext().getString(R.string.application) + " : " + application_html + "<br>" + getApplicationContext().getString(R.string.action_taken) + " : " + action_html));
                    }
                }
            }
        }

            TextView textView1Title = (TextView) findViewById(R.id.tv1);
            textView1Title.setText(getString(R.string.scan_type_name) + ": ");

            TextView scan_type_tv = (TextView) findViewById(R.id.scan_type_tv);
            // scan_type is stored as a decimal string; scanType turns the number into a localized
            // label.
            scan_type_tv.setText(scanType(Integer.parseInt(KEY_SCAN_TYPE)));

            TextView textView2Title = (TextView) findViewById(R.id.tv2);
            textView2Title.setText(getString(R.string.total_files_scanned) + ": ");

            TextView total_file_scanned = (TextView) findViewById(R.id.total_file_scanned);
            total_file_scanned.setText(KEY_TOTAL_FILES_SCANNED);

            TextView textView3Title = (TextView) findViewById(R.id.tv3);
            textView3Title.setText(getString(R.string.total_threat_detected) + ": ");

            TextView total_threat_detected = (TextView) findViewById(R.id.total_threat_detected);
            total_threat_detected.setText(KEY_TOTAL_THREAT);

            TextView textView4Title = (TextView) findViewById(R.id.tv4);
            textView4Title.setText(getString(R.string.total_threat_deleted) + ": ");

            TextView total_threat_deleted = (TextView) findViewById(R.id.total_threat_deleted);
            total_threat_deleted.setText(KEY_TOTAL_THREAT_DELETED);

            TextView textView5title = (TextView) findViewById(R.id.tv5);
            textView5title.setText(getString(R.string.threat_skipped) + ": ");

            TextView total_threat_skipped = (TextView) findViewById(R.id.total_threat_skipped);
            total_threat_skipped.setText(KEY_TOTAL_THREAT_SKIPPED);

            TextView textView6title = (TextView) findViewById(R.id.tv6);
            textView6title.setText(getString(R.string.total_scan_time) + ": ");

            TextView total_scan_time = (TextView) findViewById(R.id.total_scan_time);
            total_scan_time.setText(KEY_TOTAL_SCANNING_TIME);

        }
    else  {
        // Error records split two ways: this branch handles every error except code "2" and the
        // specific no-APK message; those two cases go to the else branch, which also shows the
        // folder path.
        if(!ERROR.equalsIgnoreCase(String.valueOf("2")) && !KEY_SCAN_ERROR_MESSAGE.equalsIgnoreCase("No APK file found for scanning.") )
       {
            TextView textView_date_and_time_tvs_show = (TextView) findViewById(R.id.date_and_time_tvs);
            textView_date_and_time_tvs_show.setText(dateoutput);

            // All eight rows and four separators are hidden so that only the date, the error title
            // and the message remain.
            scan_history_row_1.setVisibility(View.GONE);
            scan_history_row_2.setVisibility(View.GONE);
            scan_history_row_3.setVisibility(View.GONE);
            scan_history_row_4.setVisibility(View.GONE);
            scan_history_row_5.setVisibility(View.GONE);
            scan_history_row_6.setVisibility(View.GONE);
            scan_history_row_7.setVisibility(View.GONE);
            scan_history_row_8.setVisibility(View.GONE);

            scan_history_view_1.setVisibility(View.GONE);
            scan_history_view_2.setVisibility(View.GONE);
            scan_history_view_3.setVisibility(View.GONE);
            scan_history_view_4.setVisibility(View.GONE);

            TextView textView_error_messg_show = (TextView) findViewById(R.id.error_message_display);
            textView_error_messg_show.setVisibility(View.VISIBLE);

            // ERROR codes "0", "1" and "3" each map to a fixed resource message placed after the
            // "message" label; any other code appends the stored scan_error_message text instead.
            if(ERROR.equalsIgnoreCase(String.valueOf("0"))){

                textView_error_messg_show.setText(getString(R.string.message)+getString(R.string.scan_message_no_internet));

            } else if(ERROR.equalsIgnoreCase(String.valueOf("1"))){

                textView_error_messg_show.setText(getString(R.string.message)+getString(R.string.scan_message_no_storage_permission));

            } else if(ERROR.equalsIgnoreCase(String.valueOf("3"))){

                textView_error_messg_show.setText(getString(R.string.message)+getString(R.string.user_aborted));

            }else if(ERROR.equalsIgnoreCase(String.valueOf("2"))){

                textView_error_messg_show.setText(getString(R.string.message)+getString(R.string.scan_message_no_scannable_found));

             }
            else {

                // append, not setText, so the label and stored text are added after whatever text
                // the layout already gives this view.
                textView_error_messg_show.append(getApplicationContext().getString(R.string.message)+KEY_SCAN_ERROR_MESSAGE);
            }

            TextView textView_error_messg_folder_show = (TextView) findViewById(R.id.folder_path_error_message_display);
            textView_error_messg_folder_show.setVisibility(View.GONE);

            TextView textView_error_messg_show_title = (TextView) findViewById(R.id.error_message_display_title);
            textView_error_messg_show_title.setVisibility(View.VISIBLE);

            findViewById(R.id.scan_history_view_5).setVisibility(View.VISIBLE);

        }
        else {
            TextView textView_date_and_time_tvs_show = (TextView) findViewById(R.id.date_and_time_tvs);
            textView_date_and_time_tvs_show.setText(dateoutput);
            scan_history_row_1.setVisibility(View.GONE);
            scan_history_row_2.setVisibility(View.GONE);
            scan_history_row_3.setVisibility(View.GONE);
            scan_history_row_4.setVisibility(View.GONE);
            scan_history_row_5.setVisibility(View.GONE);
            scan_history_row_6.setVisibility(View.GONE);
            scan_history_row_7.setVisibility(View.GONE);
            scan_history_row_8.setVisibility(View.GONE);

            scan_history_view_1.setVisibility(View.GONE);
            scan_history_view_2.setVisibility(View.GONE);
            scan_history_view_3.setVisibility(View.GONE);
            scan_history_view_4.setVisibility(View.GONE);

            TextView textView_error_messg_show = (TextView) findViewById(R.id.error_message_display);
            textView_error_messg_show.setVisibility(View.VISIBLE);

             // The text is replaced only for code "2"; when this branch was reached through the
             // no-APK message alone, the view keeps its layout text before the folder path is
             // appended.
             if(ERROR.equalsIgnoreCase(String.valueOf("2"))){

                textView_error_messg_show.setText(getString(R.string.message)+getString(R.string.scan_message_no_scannable_found));
              }

            TextView textView_error_messg_folder_show = (TextView) findViewById(R.id.folder_path_error_message_display);
            textView_error_messg_folder_show.setVisibility(View.VISIBLE);

            // The folder path is appended after the message, separated by a blank line, so both
            // sit in the same text view.
            textView_error_messg_show.append("\n\nFolder Path: "+KEY_FOLDER_SCAN_PATH);
        }

        }


        Button btnCancel = ((Button) findViewById(R.id.btnCancelCommon));
        // The shared popup frame's Cancel button is hidden and its OK button is relabeled Delete,
        // so Delete and Close are the only actions.
        btnCancel.setVisibility(View.GONE);

        Button btnOk = ((Button) findViewById(R.id.btnOkCommon));
        btnOk.setText(R.string.delete);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion needs a second confirmation; this dialog reuses the common popup layout
                // with Yes and No buttons.
                final Dialog dialog = new Dialog(Scan_History_Popup.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back presses and outside touches cannot dismiss the dialog, so only Yes or No
                // closes it.
                dialog.setCancelable(false);
                View layout = getLayoutInflater().inflate(R.layout.comon_pupup, null);
                TextView textView = (TextView) layout.findViewById(R.id.commonTitleId);
                TextView message = (TextView) layout.findViewById(R.id.message);
                ImageView image = (ImageView) layout.findViewById(R.id.titleImageView);
                image.setImageResource(R.drawable.logo_notification);
                Button set = ((Button) layout.findViewById(R.id.btnOkCommon));
                Button cancel = ((Button) layout.findViewById(R.id.btnCancelCommon));
                set.setText(R.string.yes);
                cancel.setText(R.string.no);

                set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The database is reopened here because onCreate closed it after reading
                        // the record.
                        db.open();
                        Cursor allData = db.getAllData();
                        // The row count is taken before deleting: if this record was the only row,
                        // the user is sent to the main activity; otherwise the popup only
                        // finishes.
                        if (allData.getCount() == 1) {
                            db.deleteRowFromScanHistory(position);
                            db.close();
                            allData.close();

                            Intent home = new Intent(Scan_History_Popup.this, EScanAntivirusMainActivity.class);
                            // finish only marks this activity for closing, so starting the main
                            // activity afterwards still works from this context.
                            Scan_History_Popup.this.finish();
                            startActivity(home);

                        } else {
                            db.deleteRowFromScanHistory(position);
                            db.close();
                            allData.close();
                            Scan_History_Popup.this.finish();
                        }

                        // The dialog is dismissed after the popup has been asked to finish; a
                        // failure to dismiss is caught and printed so the handler does not crash.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing No closes the whole history popup, not just the confirmation
                        // dialog.
                        Scan_History_Popup.this.finish();
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

                ((Button) layout.findViewById(R.id.btnCloseCommon)).setVisibility(View.GONE);
                // Centers the confirmation text; TEXT_ALIGNMENT_GRAVITY makes the text alignment
                // follow the gravity set just before it.
                message.setGravity(Gravity.CENTER);
                message.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                message.setText(R.string.this_scan_history_will_be_deleted);
                message.setVisibility(View.VISIBLE);
                textView.setText(R.string.scan_history_summary);
                dialog.setContentView(layout);
                dialog.show();
                // The width is set after show so that it applies to the window the dialog has just
                // created, making the dialog span the screen width.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

        });

        // The frame's close button finishes the popup through the shared CloseClick listener.
        Button btnClose = ((Button) findViewById(R.id.btnCloseCommon));
        btnClose.setOnClickListener(CloseClick);
        ImageView titleImageView = (ImageView)findViewById(R.id.titleImageView);
        titleImageView.setImageResource(R.drawable.escan_dialog_logo);
        TextView titleTextView = (TextView)findViewById(R.id.commonTitleId);
        titleTextView.setText(R.string.scan_history_summary);
    }

    /**
     * Kept as a field so the same listener object can be attached to any close control.
     */
    public View.OnClickListener CloseClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Scan_History_Popup.this.finish();
        }
    };

    /**
     * Converts a date written day-month-year with dashes into day, three-letter month and year;
     * the output always uses English month names, whatever the app locale.
     */
    public static String convertDateFormate(String date) {
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat storedFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date ts = null;
        try {
            ts = storedFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return displayFormat.format(ts);
    }

    /**
     * Formats epoch milliseconds in the device time zone as "dd-MM-yyyy HH:mm:ss", the
     * date-space-time shape that onCreate splits.
     */
    private String getDate(long timeStamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp);

        CharSequence sdf = DateFormat.format("dd-MM-yyyy HH:mm:ss", cal);
        return sdf.toString();
    }

    /**
     * Maps a ScanService scan-type constant to its localized label; any unmatched value returns
     * the untranslated word "Default".
     */
    public String scanType(int value) {
        String title = "Default";
        switch (value) {
            case ScanService.FULL_SCAN:
                title = getString(R.string.full_scan);
                break;
            case ScanService.MEMORY_SCAN:
                title = getString(R.string.memory_scan);
                break;
            case ScanService.FOLDER_SCAN:
                title = getString(R.string.folder_scan);
                break;
            case ScanService.INSTALLATION_SCAN:
                title = getString(R.string.installation_scan);
                break;
            case ScanService.START_UP_SCAN:
                title = getString(R.string.startup_scan);
                break;
            case ScanService.SCHEDULE_SCAN:
                title = getString(R.string.schedule_scan);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Changes the given calendar in place to midnight of its day and returns that same instance,
     * which lets callers reassign it in one line.
     */
    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Places a timestamp into a bucket measured against local midnights: today, yesterday, 7 days
     * back and 30 days back. For example, noon today is after today's midnight and gives "today",
     * and a time three days ago fails the first two tests but passes the 7-day test, giving
     * "last7days".
     */
    public String convertSimpleDayFormat(long mTimeStamp) {
        String mOutput = "";

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar = clearTimes(todayCalendar);

        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        yesterdayCalendar = clearTimes(yesterdayCalendar);

        Calendar weekCalendar = Calendar.getInstance();
        weekCalendar.add(Calendar.DAY_OF_YEAR, -7);
        weekCalendar = clearTimes(weekCalendar);

        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.add(Calendar.DAY_OF_YEAR, -30);
        monthCalendar = clearTimes(monthCalendar);

        // The comparisons are strict, so a timestamp exactly at a midnight falls into the older
        // bucket; anything at or before midnight 30 days ago gives "morethan30days".
        if (mTimeStamp > todayCalendar.getTimeInMillis()) {
            mOutput = "today";
        } else if (mTimeStamp > yesterdayCalendar.getTimeInMillis()) {
            mOutput = "yesterday";
        } else if (mTimeStamp > weekCalendar.getTimeInMillis()) {
            mOutput = "last7days";
        } else if (mTimeStamp > monthCalendar.getTimeInMillis()) {
            mOutput = "last30days";
        } else {
            mOutput = "morethan30days";
        }
        return mOutput;
    }



    @Override
    protected void attachBaseContext(Context context) {
        // Runs before onCreate and wraps the context with the language saved under "language" in
        // the "ADMIN" preferences, so every getString in this activity uses that locale; an unset
        // value passes an empty string to LocaleHelper.
        super.attachBaseContext(LocaleHelper.setLocale(context, context.getSharedPreferences("ADMIN", Context.MODE_PRIVATE).getString("language", "")));
    }

}

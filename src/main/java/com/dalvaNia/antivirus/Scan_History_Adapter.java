/*
 * Binds each scan history entry to a card in the list built by Scan_History. The constructor
 * receives the activity's row lists, but each bind looks its row up again in Database by row id.
 * From that row it builds the scan type label, a date-and-time line, and a threat or status line.
 * Tapping a card opens Scan_History_Popup for that row, and every bind replays a slide-in
 * animation on the card.
 */
package com.dalvaNia.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvaNia.certin.R;
import com.dalvaNia.common.Database;

import java.util.List;

public class Scan_History_Adapter extends RecyclerView.Adapter<Scan_History_Adapter.ViewHolder> {

    Database db;
    Context context;
    /**
     * These hold the same list objects that the activity filled rather than copies; the list count
     * and the click handler read row_id_list.
     */
    List<String> row_id_list, total_scanning_time_list, total_file_scan_list, total_threat_detected_list, total_threat_deleted_list, total_threat_skipped_list, scan_type_list, date_time_list, scan_error_message_list, ERROR;


    public Scan_History_Adapter(Context context, List<String> row_id_list, List<String> total_scanning_time_list, List<String> total_file_scan_list, List<String> total_threat_detected_list, List<String> total_threat_deleted_list,List<String> total_threat_skipped_list, List<String> scan_type_list, List<String> date_time_list,List<String> scan_error_message_list)
    {
        this.context = context;
        this.row_id_list = row_id_list;
        this.total_scanning_time_list = total_scanning_time_list;
        this.total_file_scan_list = total_file_scan_list;
        this.total_threat_detected_list = total_threat_detected_list;
        this.total_threat_deleted_list = total_threat_deleted_list;
        this.total_threat_skipped_list = total_threat_skipped_list;
        this.scan_type_list = scan_type_list;
        this.date_time_list = date_time_list;
        this.scan_error_message_list=scan_error_message_list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public int currentItem;
        public TextView scan_type_name_tv, date_time_tv,threat_tv;
        // original text colour, restored when a recycled view is rebound
        ColorStateList default_threat_color;

        public ViewHolder(@NonNull View view) {
            super(view);

            scan_type_name_tv = (TextView) view.findViewById(R.id.scan_type_name);
            date_time_tv = (TextView) view.findViewById(R.id.item_date_time);
            threat_tv = (TextView) view.findViewById(R.id.item_threat);
            default_threat_color = threat_tv.getTextColors();


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The holder can report NO_POSITION while its item is being removed or the
                    // layout is pending, and in that case the tap is ignored.
                    int id = getAdapterPosition();
                    if (id == RecyclerView.NO_POSITION)
                        return;

                    Intent show_full_report = new Intent(context, Scan_History_Popup.class);
                    // NEW_TASK is needed because the context here is the application context from
                    // Scan_History, not an Activity, and Android requires this flag when starting
                    // an activity from such a context.
                    show_full_report.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Despite the extra's name, the value sent is the database row id for that
                    // card, not its position in the list.
                    show_full_report.putExtra("position", Integer.parseInt(row_id_list.get(id)));
                    context.startActivity(show_full_report);
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_history_card, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Every bind opens its own Database connection and closes it at the end of the method, so
        // scrolling causes one query per card shown.
        db = new Database(context);
        db.open();

        String[] date_time_arr;
        String date, time, total_file_scan, total_threat_detected, total_threat_deleted, total_threat_skipped, scan_type, total_scanning_time, threat_list, threat_count, date_time ,scan_error_message;


        // The row id is stored as text and parsed back to an int for the lookup.
        Cursor cursor = db.getRowFromIdScanHistory(Integer.parseInt(row_id_list.get(position)));

        if (cursor.moveToFirst()) {
            // Columns are read here by name, unlike the positional reads in Scan_History.onResume.
            total_file_scan = cursor.getString(cursor.getColumnIndex("total_file_scanned"));
            total_threat_detected = cursor.getString(cursor.getColumnIndex("total_threat"));
            total_threat_deleted = cursor.getString(cursor.getColumnIndex("threat_deleted"));
            total_threat_skipped = cursor.getString(cursor.getColumnIndex("threat_skipped"));
            scan_type = cursor.getString(cursor.getColumnIndex("scan_type"));
            total_scanning_time = cursor.getString(cursor.getColumnIndex("scaning_time"));
            threat_list = cursor.getString(cursor.getColumnIndex("threat_list"));
            threat_count = cursor.getString(cursor.getColumnIndex("threat_count"));
            scan_error_message = cursor.getString(cursor.getColumnIndex("scan_error_message"));
            date_time = cursor.getString(cursor.getColumnIndex("timestamp"));
            date_time = Scan_History.getDate(Long.parseLong(date_time.trim()));
            // getDate returns the date and the time separated by one space, so the split always
            // gives the date at index 0 and the time at index 1.
            date_time_arr = date_time.split(" ");
            date = date_time_arr[0];
            time = date_time_arr[1];
            date = Scan_History_Popup.convertDateFormate(date);
            // The date part is reformatted by Scan_History_Popup.convertDateFormate and then
            // joined to the time with " at ".
            date_time = date + " at " + time;
            scan_type = scanType(Integer.parseInt(scan_type));

            holder.scan_type_name_tv.setText(scan_type);
            // Holders are recycled, so the colour is reset to the layout's default before any
            // branch can set it to red again.
            holder.threat_tv.setTextColor(holder.default_threat_color);
            // There are three cases: a status of "completed", in any letter case, shows the threat
            // count; a status equal to the localized no-scannable-files message shows that
            // message; any other status shows the scanning-not-finished text in red.
            if(scan_error_message.equalsIgnoreCase("completed")) {
                // The count is compared as text, so "0" keeps the default colour, while a count
                // such as "3" shows "3" followed by the label in red.
                if (total_threat_detected.equalsIgnoreCase("0")) {

                    holder.threat_tv.setText(total_threat_detected + " " + context.getString(R.string.total_threat_detected));

                } else {

                    holder.threat_tv.setText(total_threat_detected + " " + context.getString(R.string.total_threat_detected));
                    holder.threat_tv.setTextColor(Color.RED);

                }
            }else if(scan_error_message.equals(context.getString(R.string.scan_message_no_scannable_found))){
                holder.threat_tv.setText(R.string.scan_message_no_scannable_found);

            }else{
                holder.threat_tv.setText(R.string.scanning_not_finish);
                holder.threat_tv.setTextColor(Color.RED);

            }


            holder.date_time_tv.setText(date_time);
        }

        // The connection and the cursor are closed whether or not a row was found.
        db.close();
        cursor.close();

        // Replayed on every bind, including when cards come back into view while scrolling.
        setAnimation(holder.itemView, position);
    }

    /*
     * provide scan type name like full / folder / memory scan
     * */

    public String scanType(int scan_type) {
        // Uses the same codes and labels as Scan_History.scanType, but through the stored context
        // because the adapter is not a Context; unknown codes give the literal "Default".
        String type = "";
        switch (scan_type) {

            case ScanService.FULL_SCAN:
                type = context.getString(R.string.full_scan);
                break;

            case ScanService.FOLDER_SCAN:
                type = context.getString(R.string.folder_scan);
                break;

            case ScanService.MEMORY_SCAN:
                type = context.getString(R.string.memory_scan);
                break;
            case ScanService.INSTALLATION_SCAN:
                type = context.getString(R.string.installation_scan);
                break;
            case ScanService.SCHEDULE_SCAN:
                type = context.getString(R.string.schedule_scan);
                break;
            case ScanService.START_UP_SCAN:
                type = context.getString(R.string.startup_scan);
                break;

            default:
                type = "Default";
                break;
        }

        return type;
    }

    private void setAnimation(View viewToAnimate, int position) {

        Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);
    }


    @Override
    public int getItemCount() {
        // The card count follows the row id list alone, because each bind fetches everything else
        // from the database.
        return row_id_list.size();
    }

}

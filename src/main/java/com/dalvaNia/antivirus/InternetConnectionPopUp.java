/*
 * Tells the user that an internet connection is needed, using the shared popup with the
 * internet-connection body inflated into its middle container. The close button is relabelled
 * Configure; it opens the wireless settings screen and closes the popup. The cancel button only
 * closes the popup, and the OK button is hidden.
 */
package com.dalvaNia.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;

public class InternetConnectionPopUp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comon_pupup);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            InternetConnectionPopUp.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View child;
        LinearLayout layout = findViewById(R.id.middelCommonLayout);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the container as root attaches the body before the buttons and title are looked
        // up from the activity.
        child = inflater.inflate(R.layout.internet_connection, layout);

        // The variable names run against the ids: ok holds the close button and cancel holds the
        // OK button.
        Button ok = findViewById(R.id.btnCloseCommon);
        Button cancel = findViewById(R.id.btnOkCommon);
        cancel.setVisibility(View.GONE);
        ok.setText(R.string.configure);
        TextView top_text = findViewById(R.id.commonTitleId);
        top_text.setText(R.string.internetConnection);

        ImageView imgview_logo = findViewById(R.id.titleImageView);
        imgview_logo.setImageResource(R.drawable.escan_logo);
        ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                WriteLogToFile.write_general_log("Internet Configure CLick",InternetConnectionPopUp.this);
                // ACTION_WIRELESS_SETTINGS opens the system wireless settings. finish runs right
                // after, so returning from settings does not show this popup again.
                Intent i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(i);
                finish();
            }

        });

        Button btnCancelCommon = findViewById(R.id.btnCancelCommon);

        btnCancelCommon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                WriteLogToFile.write_general_log("Internet Cancel CLick",InternetConnectionPopUp.this);
                finish();
            }

        });

    }

}

/*
 * Shows a message dialog in the shared popup layout, with its text and title taken from the
 * MESSAGE and TITLE extras. When TITLE is absent the title defaults to "Error". OK stops
 * ScanService and closes the dialog; the close and cancel buttons are hidden.
 */
package com.dalvaNia.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvaNia.certin.R;

public class MessageActivity extends Activity {

    /**
     * Extra keys that callers put on the launching intent.
     */
    public static String MESSAGE = "message";
    public static String TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comon_pupup);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            MessageActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String message = "";

        if (getIntent().hasExtra(MESSAGE)) {
            message = getIntent().getStringExtra(MESSAGE);
        } else {
            finish();
        }

        TextView messageTextView = findViewById(com.bumptech.glide.R.id.message);
        messageTextView.setVisibility(View.VISIBLE);
        // Padding of 10 px on each side keeps the text off the popup's edges.
        messageTextView.setPadding(10, 10, 10, 10);
        messageTextView.setText(message);
        Button btnOk = findViewById(R.id.btnOkCommon);
        btnOk.setOnClickListener(view -> {
            // Stopping ScanService before finishing means that acknowledging the message also ends
            // the service if it is running.
            stopService(new Intent(MessageActivity.this, ScanService.class));
            finish();
        });

        Button btnClose = findViewById(R.id.btnCloseCommon);
        btnClose.setVisibility(View.GONE);
        Button btnCancel = findViewById(R.id.btnCancelCommon);
        btnCancel.setVisibility(View.GONE);
        String title = "Error";
        if (getIntent().hasExtra(TITLE)) {
            title = getIntent().getStringExtra(TITLE);
        }
        TextView top_text = findViewById(R.id.commonTitleId);
        top_text.setText(title);
    }
}

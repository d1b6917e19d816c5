/*
 * Shows a bundled HTML page in a WebView. The caller passes a raw resource id in the RAW_ID extra,
 * a worker thread reads that resource into a string, and the UI thread then loads the string into
 * the WebView. The HTMLData field carries the text between the two threads, and runOnUiThread
 * orders the write before the read. When the page finishes loading, a spinner dialog is shown and
 * a second thread dismisses it after about a second.
 */
package com.dalvaNia.help;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainHelp extends AppCompatActivity{

    /**
     * Intent extra key holding the raw resource id of the page to show; License passes its
     * agreement resource under it.
     */
    public static final String RAW_ID = "raw_id";
    public ProgressDialog progressDialog;

    private WebView mainHelpWebView;
    /**
     * Written by the worker thread in runnable and read by runOnUIThread once that is posted to
     * the UI thread.
     */
    private String HTMLData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WriteLogToFile.write_general_log("MainHelp - Help called",this);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.main_help_layout);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Pads top and bottom by the system bar insets so the page is not drawn under the
            // status or navigation bar once edge-to-edge is enabled.
            v.setPadding(0, systemBars.top, 0, systemBars.bottom);
            return insets;
        });

        // Locks portrait on every API level except Android O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mainHelpWebView = findViewById(R.id.helpWebView);

        mainHelpWebView.getSettings().setBuiltInZoomControls(true);

        mainHelpWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mainHelpWebView.setVisibility(View.VISIBLE);
                // A new dialog is built on every page-finished callback, and it is shown only
                // while the activity is still alive, so no dialog is shown for a finishing or
                // destroyed activity.
                progressDialog = new ProgressDialog(MainHelp.this, R.style.MyAlertDialogStyle2);
                progressDialog.setMessage(getApplicationContext().getString(R.string.please_wait_));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if(!isFinishing() && !isDestroyed())
                {
                    progressDialog.show();
                }
                progressDialog.setCancelable(false);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // After the one-second pause, the dialog is dismissed only if it is still
                        // showing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                t.start();
            }
        });


        Thread thread = new Thread(runnable);
        thread.start();
    }
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A missing extra yields id 0, so callers must always put RAW_ID.
            HTMLData = readTextFromResource(getIntent().getIntExtra(RAW_ID,0));
            runOnUiThread(runOnUIThread);
        }
    };

    Runnable runOnUIThread = new Runnable() {
        @Override
        public void run() {
            mainHelpWebView.loadDataWithBaseURL(null, HTMLData, "text/html", "utf-8", null);
        }
    };


    private String readTextFromResource(int resourceId)
    {
        InputStream stream = getResources().openRawResource(resourceId);
        ByteArrayOutputStream textWriter = new ByteArrayOutputStream();

        int i;
        try {
            i = stream.read();
            while (i != -1) {
                textWriter.write(i);
                i = stream.read();
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Bytes are copied one at a time and decoded with the platform default charset; on an
        // IOException the bytes read so far are returned.
        return textWriter.toString();
    }
}

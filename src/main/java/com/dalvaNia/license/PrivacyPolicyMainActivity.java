/*
 * Shows a fixed web page inside a WebView and covers it with a non-cancelable "please wait" dialog
 * until the page has loaded. onCreate sets up edge-to-edge padding, the orientation, the dialog
 * and the WebView, then starts the load. The inner WebViewClient keeps every followed link in the
 * same view, and its onPageFinished is the only place that closes the dialog.
 */
package com.dalvaNia.license;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalvaNia.certin.R;

public class PrivacyPolicyMainActivity extends AppCompatActivity {

    private WebView myWebView;
    private ProgressDialog pd;
    private static final String PrivacyPoliciesUrl = "https://www.vendor.example/en/about-us/privacy-policy-for-android.asp";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_privacy_policy_main);
        // With edge-to-edge on, content would draw under the status and navigation bars; padding
        // the root by their top and bottom heights keeps the page between them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemBars.top, 0, systemBars.bottom);
            return insets;
        });
        // Portrait is locked on every API level except 26 (Android 8.0), where no orientation is
        // requested here.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        pd = new ProgressDialog(PrivacyPolicyMainActivity.this, R.style.AppCompatAlertDialogStyle);
        pd.setMessage(getApplicationContext().getString(R.string.please_wait_));
        pd.setCancelable(false);
        pd.show();

        myWebView = (WebView) findViewById(R.id.wv_PrivacyPolicies);
        // The simple name resolves to the nested WebViewClient below, not the platform class, so
        // its overrides are the ones installed.
        myWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.getAllowFileAccess();
        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.loadUrl(PrivacyPoliciesUrl);

    }
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if ((pd != null) && pd.isShowing()) try {
                pd.dismiss();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            pd.dismiss();
        }
    }
}

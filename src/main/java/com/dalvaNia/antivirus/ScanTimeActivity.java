/*
 * Shows a running scan as a popup with a wave progress gauge and mirrors it in a custom
 * notification. onCreate builds the views and posts the notification. onStart binds to ScanService
 * while progress is below 100, and the connection hands the service a Handler whose Bundles, keyed
 * by ScanService constants, update the labels, the gauge and the notification. Tapping the
 * notification reopens this screen with the same scan type, and dismissing it sends the stop
 * action to ScanService. Hide and onStop unbind without stopping the scan; cancel stops it.
 */
package com.dalvaNia.antivirus;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;
import com.dalvaNia.common.commonGlobalVariables;

/**
 * Activity which shows time taken for Scan.
 */
public class ScanTimeActivity extends Activity {

    /**
     * Notification parts set by notifyScanStatus. onCreate calls it before binding, so these are
     * ready by the time the handler receives messages.
     */
    NotificationCompat.Builder builder;

    NotificationManager notificationManager;

    Notification notification;

    RemoteViews contentView;

    PendingIntent stopIntent;

    PendingIntent scanTimeIntent;

    WaveLoadingView waveLoadingView;
    protected TextView tvCount;
    protected TextView tvScanningFile;
    private TextView tvScanTime, tvInitializing;
    protected ProgressBar pbTotal;
    private LinearLayout llScanInfo;
    private Button btnScanTimeCancel;
    private Button btnScanTimePause;
    String ERROR = "";
    private int scanType;

    /**
     * Last progress reported by the service; onStart stops binding once it reaches 100.
     */
    private int progress = 0;

    /**
     * Last action text, reused as the notification message while a network connection is
     * available.
     */
    private String action = "";

    /**
     * Set in onServiceConnected and null until the binding connects.
     */
    private ScanService mService;

    /**
     * Stops the scan and the service, then closes the screen. mService is set only once the
     * binding has connected; before that the screen only closes.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mService != null)
                mService.stopScan();
            finish();

        }
    };

    /**
     * Hides the screen while leaving the scan running. Unbinding when not bound throws, so the
     * exception is caught; the later unbind in onStop is caught the same way.
     */
    View.OnClickListener hideClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                unbindService(mConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comon_pupup);
        // Portrait is locked on every API level except Android 8.0.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.middelCommonLayout);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The scan page is inflated into the shared popup's middle layout, so the views below are
        // found through the activity.
        inflater.inflate(R.layout.scan_time_dialogpage, myLayout);
        waveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
        TextView tvFileTypeName = (TextView) findViewById(R.id.tvFileScannedText);
        tvFileTypeName.setText(R.string.action_type);
        TextView tvScanTimeLabel = (TextView) findViewById(R.id.tv_scan_time);
        tvScanTimeLabel.setText(getString(R.string.scan_Time) + " : ");

        ImageView iv = (ImageView) findViewById(R.id.titleImageView);
        iv.setImageResource(R.drawable.scan_icon_active);

        Button btnCancel = (Button) findViewById(R.id.btnCloseCommon);
        btnCancel.setEnabled(true);
        // The shared close button becomes Hide and only unbinds, whereas btnScanTimeCancel below
        // also stops the scan.
        btnCancel.setText(R.string.hide);
        btnCancel.setOnClickListener(hideClick);

        TextView tvTitle = (TextView) findViewById(R.id.commonTitleId);
        Intent i = getIntent();
        scanType = i.getIntExtra(ScanService.SCAN_TYPE, ScanService.FULL_SCAN);
        // Installation scans and unknown types leave the title as the layout defines it.
        switch (scanType) {
            case ScanService.FULL_SCAN:
                tvTitle.setText(getString(R.string.full_scan) + " : "
                        + getString(R.string.running));
                break;
            case ScanService.MEMORY_SCAN:
                tvTitle.setText(getString(R.string.memory_scan) + " : "
                        + getString(R.string.running));
                break;
            case ScanService.FOLDER_SCAN:
                tvTitle.setText(getString(R.string.folder_scan) + " : "
                        + getString(R.string.running));
                break;
            case ScanService.SCHEDULE_SCAN:
                tvTitle.setText(getString(R.string.schedule_scan) + " : "
                        + getString(R.string.running));
                break;
            case ScanService.START_UP_SCAN:
                tvTitle.setText(getString(R.string.startup_scan) + " : "
                        + getString(R.string.running));
                break;
        }

        tvCount = (TextView) findViewById(R.id.tvCount);
        tvScanningFile = (TextView) findViewById(R.id.tvScanPath);
        tvScanTime = (TextView) findViewById(R.id.tvScanTimer);
        btnScanTimeCancel = (Button) findViewById(R.id.btnCancelCommon);
        btnScanTimePause = (Button) findViewById(R.id.btnOkCommon);
        llScanInfo = (LinearLayout) findViewById(R.id.llScanInfo);

        btnScanTimeCancel.setOnClickListener(cancelListener);
        llScanInfo.setVisibility(View.VISIBLE);
        btnScanTimeCancel.setEnabled(true);
        // The pause button is hidden, so this screen offers only hide and cancel.
        btnScanTimePause.setVisibility(View.GONE);

        waveLoadingView.setProgressValue(0);
        waveLoadingView.setCenterTitle("0%");
        waveLoadingView.setBottomTitle("");
        waveLoadingView.setTopTitle("");

        // Installation scans get no tap intent: scanTimeIntent stays null and the notification has
        // no content action. Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an
        // existing pending intent, so a tap reopens the current scan type. From Android 12 on, a
        // mutability flag is required.
        if (scanType != ScanService.INSTALLATION_SCAN) {
            Intent intent = new Intent(getApplicationContext(),
                    ScanTimeActivity.class);
            intent.putExtra(ScanService.SCAN_TYPE, scanType);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                scanTimeIntent = PendingIntent.getActivity(
                        getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                scanTimeIntent = PendingIntent.getActivity(
                        getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        notifyScanStatus(scanTimeIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once the scan has reached 100 the screen no longer binds. Binding failures are logged
        // and the screen stays open.
        if (progress < 100) {
            try {
                doBindService();
            } catch (Exception e) {
                e.printStackTrace();
                WriteLogToFile.write_general_default_log(e.getMessage(), this);
            }
        }
    }

    /**
     * Bind Scan Service to get progress.
     */
    void doBindService() {
        // If the connected service reports no running scan, onServiceConnected closes the screen.
        bindService(new Intent(this,
                ScanService.class), mConnection, BIND_AUTO_CREATE);
        WriteLogToFile.write_general_log("ScanTimeAct - Bind", this);
    }

    /**
     * Service Connection to get Object for ScanService from binder.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast relies on the service returning its local ScanServiceBinder, which requires
            // both to run in one process.
            ScanService.ScanServiceBinder b = (ScanService.ScanServiceBinder) binder;
            mService = b.getService();
            // The handler is passed only while a scan is running; otherwise the screen closes
            // instead of waiting for updates that will not come.
            if (mService.getScanRunning()) {
                mService.setHandler(handler);
            } else {
                finish();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away; the screen closes unless it is already
            // finishing.
            if (!isFinishing()) {
                finish();
            }
        }
    };

    /**
     * Created on the main thread as a field initializer, so it uses the main looper and may touch
     * views. Each message may carry any subset of the keys, and an absent key leaves its view
     * unchanged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (bundle.containsKey(ScanService.ACTION_TYPE)) {
                tvCount.setText(bundle.getString(ScanService.ACTION_TYPE));
                action = bundle.getString(ScanService.ACTION_TYPE);
            }
            if (bundle.containsKey(ScanService.SCAN_PROGRESS)) {
                progress = bundle.getInt(ScanService.SCAN_PROGRESS);
                waveLoadingView.setBottomTitle("");
                waveLoadingView.setTopTitle("");
                waveLoadingView.setCenterTitle("" + progress + "%");
                waveLoadingView.setProgressValue(progress);
                int borderwidth = 0;
                // The border grows with progress up to halfway: 20% gives 20 * 30 / 100 = 6. From
                // 50% on it stays at 15, the value the formula reaches at 50.
                if (progress < 50) {
                    borderwidth = progress * 30 / 100;
                    waveLoadingView.setBorderWidth(borderwidth);
                } else {
                    waveLoadingView
                            .setBorderWidth(15);
                }
                waveLoadingView.setCenterTitleColor(getResources().getColor(
                        R.color.progress_run_cnt_txt));
                waveLoadingView.setCenterTitleStrokeWidth(0);
                waveLoadingView.setWaveBgColor(getResources().getColor(
                        R.color.progress_run_wv_bg));
                waveLoadingView.setWaveColor(getResources().getColor(
                        R.color.progress_run_wv));
                waveLoadingView.setBorderColor(getResources().getColor(
                        R.color.blue_txt));
                waveLoadingView
                        .setAmplitudeRatio(70);
                // Only values from 0 to 100 reach the notification; anything else resets the gauge
                // title to 0%.
                if (progress >= 0 && progress <= 100) {
                    waveLoadingView.setCenterTitle(String.format("%d", progress)
                            + "%");
                    // The notification message shows the current action while connected and the
                    // no-internet text otherwise.
                    if (isConnected()) {
                        contentView.setTextViewText(R.id.tvMessage, action);
                    } else {
                        contentView.setTextViewText(R.id.tvMessage,
                                getApplicationContext().getString(
                                        R.string.no_internet));
                    }
                    contentView.setTextViewText(R.id.tvProgress, "  "
                            + progress + "%");
                    // Notification failures are printed and ignored, so the gauge keeps updating.
                    try {
                        builder.setCustomContentView(contentView);
                        notificationManager.notify(
                                4,
                                notification);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    waveLoadingView.setCenterTitle("" + 0 + "%");
                }

                // At 100 the hide button is clicked, which unbinds and finishes the screen. The
                // notification is then reposted with the completion message and an empty progress
                // text.
                if (progress == 100) {
                    findViewById(R.id.btnCloseCommon).performClick();
                    if (isConnected()) {
                        contentView.setTextViewText(
                                R.id.tvMessage,
                                getApplicationContext().getString(
                                        R.string.scan_completed));
                    } else {
                        contentView.setTextViewText(
                                R.id.tvMessage,
                                getApplicationContext().getString(
                                        R.string.no_internet));
                    }
                    contentView.setTextViewText(R.id.tvProgress, "");
                    try {
                        builder.setCustomContentView(contentView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationManager.notify(
                            4, notification);

                }
            }
            if (bundle.containsKey(ScanService.PACKAGE_ANALYZED)) {
                tvScanningFile.setText(bundle
                        .getString(ScanService.PACKAGE_ANALYZED));
            }
            if (bundle.containsKey(ScanService.SCAN_TIME)) {
                tvScanTime.setText(bundle.getString(ScanService.SCAN_TIME));
            }
        }

    };

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unbindService(mConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the custom notification and posts it under SCAN_NOTIFICATION, storing builder,
     * contentView, notification and notificationManager for the handler's later updates. Android
     * 10 and later use the new layout; older versions use the ICS one.
     */
    void notifyScanStatus(PendingIntent intent) {

        Context context = getApplicationContext();
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.Q) {
            contentView = new RemoteViews(context.getPackageName(),
                    R.layout.new_custom_notification);
        } else {
            contentView = new RemoteViews(context.getPackageName(),
                    R.layout.ics_custom_notification);
        }

        contentView.setImageViewResource(R.id.ivContentLogo,
                R.drawable.logo_default);

        // Text colours follow the night-mode bits; an undefined night mode leaves the layout's own
        // colours.
        switch (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                contentView.setTextColor(R.id.tvEscanName,
                        ContextCompat.getColor(context, R.color.bright_foreground_light));
                contentView.setTextColor(R.id.tvProgress,
                        ContextCompat.getColor(context, R.color.bright_foreground_light));
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                contentView.setTextColor(R.id.tvEscanName,
                        ContextCompat.getColor(context, R.color.white_text));
                contentView.setTextColor(R.id.tvProgress,
                        ContextCompat.getColor(context, R.color.white_text));
                break;
        }

        builder = new NotificationCompat.Builder(context,
                context.getString(R.string.escan_service_notification_channel));

        builder.setSmallIcon(R.drawable.logo_default);

        try {
            builder.setCustomContentView(contentView);
            builder.setCustomBigContentView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.N) {
            // From Android 7.0 on, the system decoration wraps the custom views.
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

        }

        builder.setWhen(System.currentTimeMillis());

        if (intent != null) {
            builder.setContentIntent(intent);
        }

        // The stop intent targets ScanService itself with the stop action, which onStartCommand
        // answers by stopping the scan. Request code 100 with FLAG_CANCEL_CURRENT replaces any
        // earlier stop intent, and the immutable flag is added from Android 6.0 on.
        Intent intentStop = new Intent();
        intentStop.setClass(context, ScanService.class);
        intentStop.setAction(context.getString(R.string.scan_stop_action));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stopIntent = PendingIntent.getService(context, 100, intentStop,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            stopIntent = PendingIntent.getService(context, 100,
                    intentStop, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Dismissing the notification fires the stop intent.
        builder.setDeleteIntent(stopIntent);

        notification = builder.build();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(commonGlobalVariables.SCAN_NOTIFICATION, notification);
    }

    /**
     * True only when an active network is both available and connected; any exception yields
     * false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                    .getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfo = cm.getActiveNetworkInfo();
            connected = nwInfo != null && nwInfo.isAvailable()
                    && nwInfo.isConnected();
            return connected;
        } catch (Exception e) {
            return connected;
        }


    }


    /**
     * The language stored in the ADMIN preferences is applied before the base context is attached,
     * so every resource lookup in this activity uses that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("ADMIN",
                Context.MODE_PRIVATE);
        String language = prefs.getString("language", "");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }
}

/*
 * Shows an information dialog with Yes and No buttons inside the shared popup layout, while
 * keeping ScanService started and bound. Binding fills mService with a Messenger wrapping the
 * service's binder. Yes sends an empty Message through it when connected and then closes the
 * dialog. No only closes the dialog. onDestroy unbinds when bindService reported success.
 */
package com.dalvaNia.antivirus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;

public class InformationPopUpActivity extends Activity {

    /**
     * Set in onServiceConnected and cleared on disconnect. The bind completes asynchronously, so
     * mService is null until then, and a Yes pressed earlier sends nothing.
     */
    private Messenger mService;
    /**
     * Holds bindService's return value. doUnbind checks it so that unbindService is only called
     * after a bind that was accepted.
     */
    private boolean mBound;

    private View.OnClickListener btnYesClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Message.obtain returns a message with what 0 and no payload, so the message only
            // signals that Yes was pressed.
            Message msg = Message.obtain();
            try {
                if (mService != null)
                    mService.send(msg);
            } catch (RemoteException e) {
                // A RemoteException, such as one caused by the service's process having died, is
                // printed, and the dialog still closes.
                e.printStackTrace();
            }

            finish();

        }

    };

    public OnClickListener closeClickListener = new OnClickListener() {
        // finish only schedules the close, so the log line after it still runs.
        public void onClick(View v) {
            finish();
            WriteLogToFile.write_general_log("InformationPopUpActivity - close",InformationPopUpActivity.this);
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            WriteLogToFile.write_general_log("Service connection",InformationPopUpActivity.this);
            mService = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            WriteLogToFile.write_general_log("Service connection - disconn",InformationPopUpActivity.this);
            mService = null;
        }
    };

    /*The handler to be passed to the service for receiving the commands*/
    private Messenger mMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
        }
    });

    //method to unbind the service
    public void doUnbind() {

        WriteLogToFile.write_general_log("Service connection - unbinding",this);
        if (mBound)
            unbindService(mConnection);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comon_pupup);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            InformationPopUpActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View child;
        LinearLayout layout = findViewById(R.id.middelCommonLayout);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        child = inflater.inflate(R.layout.information_pop_up, layout);

        // The cancel button is hidden. The OK and close buttons are relabelled Yes and No.
        Button tvCancel = findViewById(R.id.btnCancelCommon);
        tvCancel.setVisibility(View.GONE);

        Button ok = findViewById(R.id.btnOkCommon);
        ok.setText(R.string.yes);
        ok.setOnClickListener(btnYesClickListener);

        Button tv_close = findViewById(R.id.btnCloseCommon);
        tv_close.setOnClickListener(closeClickListener);
        tv_close.setText(R.string.no);

        TextView tvTitleText = findViewById(R.id.commonTitleId);
        tvTitleText.setText(R.string.information);

        // startService runs before bindService so the service stays running after this activity
        // unbinds, because a started service is not destroyed by the last unbind. BIND_AUTO_CREATE
        // creates the service if it is not already running.
        Intent in = new Intent(this, ScanService.class);
        startService(in);
        mBound = bindService(in, mConnection, Context.BIND_AUTO_CREATE);

    }


    @Override
    protected void onDestroy() {
        WriteLogToFile.write_general_log("Service connection - destroy",this);
        super.onDestroy();
        // Unbinds after super.onDestroy has run, using the mBound flag recorded in onCreate.
        doUnbind();
    }
}

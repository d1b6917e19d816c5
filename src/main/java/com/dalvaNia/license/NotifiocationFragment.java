/*
 * Hosted by the Permissions activity, whose moveToMainActivity it calls after the user skips or
 * after the system permission dialog returns either way. The cast on getActivity() means it works
 * only inside that activity. The allow button goes through an Activity Result launcher rather than
 * a request code, so the outcome arrives in the callback registered in onCreateView.
 */
package com.dalvaNia.license;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalvaNia.certin.R;

/**
 * Asks for the notification permission, then moves on to the main screen.
 */
public class NotifiocationFragment extends Fragment {

    Button btNoti;
    TextView skip;
    private ActivityResultLauncher<String> notificationPermissionLauncher;
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;

    public NotifiocationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notifiocation, container, false);
        btNoti = (Button) view.findViewById(R.id.btnAllowNotification);
        btNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestNotificationPermission();
            }
        });

        skip = (TextView) view.findViewById(R.id.btnSkipNotification);
        skip.setOnClickListener(new View.OnClickListener() {
            // Skipping leaves the permission ungranted but still records acceptance and opens the
            // main screen.
            @Override
            public void onClick(View view) {
                ((Permissions)getActivity()).moveToMainActivity();
            }
        });

        // Registered during onCreateView, before the fragment is started, as the Activity Result
        // API requires. Granted and denied both lead to the main screen, and only the log line
        // differs.
        notificationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        ((Permissions)getActivity()).moveToMainActivity();
                        Log.v("NOTIFICATION", "Permission granted");
                    } else {
                        ((Permissions)getActivity()).moveToMainActivity();
                        Log.v("NOTIFICATION", "Permission denied");

                    }
                }
        );





        return view;

    }

    /**
     * Does nothing below API 33 or when the permission is already held. checkAndLoad shows this
     * fragment only on API 33 and up with the permission missing, so the launch normally happens.
     */
    private void requestNotificationPermission() {
        // Check if the version is Android 13 (Tiramisu) or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if the notification permission is granted
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Use the launcher to request the notification permission
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }



}

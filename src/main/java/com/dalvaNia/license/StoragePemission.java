package com.dalvaNia.license;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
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

import java.util.Map;

/**
 * Asks for storage access: all-files access from API 30, read and write below. Once it is granted,
 * "ExternalPermission" is stored as granted and the notification step or the main screen follows.
 */
public class StoragePemission extends Fragment {

    Button btGrant;
    TextView skip;
    private ActivityResultLauncher<String[]> storagePermissionLauncher;

    public StoragePemission() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.storage_permission, container, false);
        btGrant = (Button) view.findViewById(R.id.btnGrantAccess);
        btGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermission();
            }
        });

        skip = (TextView) view.findViewById(R.id.btnSkip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveOn();
            }
        });

        storagePermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> checkGranted()
        );
        return view;
    }

    /**
     * All-files access (API 30 and above) is granted on the system settings page, so it is checked
     * again when the user comes back. Below that the permission result above checks it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            checkGranted();
        }
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            startActivity(intent);
        } else {
            storagePermissionLauncher.launch(((Permissions) getActivity()).permissionsRequired);
        }
    }

    private void checkGranted() {
        if (((Permissions) getActivity()).storagePermissionCheck()) {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putString("ExternalPermission", Permissions.External_Permission).apply();
            moveOn();
        }
    }

    /**
     * API 33 and above still need the notification step when it isn't granted.
     */
    private void moveOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ((Permissions) getActivity()).moveToNotificationFragment();
        } else {
            ((Permissions) getActivity()).moveToMainActivity();
        }
    }
}

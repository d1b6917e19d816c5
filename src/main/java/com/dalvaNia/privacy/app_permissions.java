/*
 * Reads the ApplicationInfo extra, fills the header views with its label and icon, then asks
 * PackageManager for that package's requested permissions and shows one row per permission through
 * an ArrayAdapter.
 */
package com.dalvaNia.privacy;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvaNia.certin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the permissions requested by the app in the "applicationInfo" extra that SingleListItem
 * sends, under that app's label and icon.
 */
public class app_permissions extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_list);

        // Every release except API 26 is locked to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ApplicationInfo applicationInfo = getIntent().getParcelableExtra("applicationInfo");
        // Without the extra there is nothing to show, so the screen closes before any header is
        // filled.
        if (applicationInfo == null) {
            finish();
            return;
        }
        PackageManager pm = getPackageManager();

        TextView appName = (TextView) findViewById(R.id.category_name);
        appName.setVisibility(View.VISIBLE);
        // loadLabel falls back to the package name when the app has no label.
        appName.setText(applicationInfo.loadLabel(pm));

        ImageView appIcon = (ImageView) findViewById(R.id.category_icon);
        appIcon.setVisibility(View.VISIBLE);
        appIcon.setImageDrawable(applicationInfo.loadIcon(pm));

        List<String> permissions = new ArrayList<String>();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null for an app that asks for none; the list then stays
            // empty.
            if (packageInfo.requestedPermissions != null) {
                permissions.addAll(Arrays.asList(packageInfo.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package removed after the extra was built ends here, leaving the header with no
            // rows.
            e.printStackTrace();
        }
        setListAdapter(new ArrayAdapter<String>(this, R.layout.row_layout, R.id.app_name, permissions));
    }
}

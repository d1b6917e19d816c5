/*
 * Shows the launchable installed apps that hold at least one granted permission from a permission
 * group named in the launching intent, and opens app_permissions for a tapped app. onResume reads
 * the group id, title and description extras, then resolves the group's icon and member
 * permissions. It filters installed applications with checkPermission and binds the matches
 * through CustomAdapter. The click listener set in onResume replaces the one from onCreate and
 * passes the chosen ApplicationInfo as a parcelable extra.
 */
package com.dalvaNia.privacy;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvaNia.certin.R;

import java.util.ArrayList;
import java.util.List;

public class SingleListItem extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_list);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final ListView lv = getListView();

        // This listener sends the row's toString as application_name, but onResume always follows
        // onCreate and installs its own listener, so taps reach the later one.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //get the selected item text
                String itemValue = lv.getItemAtPosition(position).toString();
                Intent intent = new Intent(SingleListItem.this, app_permissions.class);
                intent.putExtra("application_name", itemValue);

                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Get the intent object of activity
        Intent currentIntent = getIntent();
        if (currentIntent == null) {
            finish();
            return;
        }

        //Get permission group name for which this user wants to see the list of all the installed applications
        if (!currentIntent.hasExtra("permissionGroup")) {
            // Without the group extra there is nothing to list, so the activity closes.
            finish();
            return;
        }
        final String currentPermissionGroup = currentIntent.getStringExtra("permissionGroup");
        String currentPermissionGroupName = currentIntent.getStringExtra("CategoryName");
        String currentPermissionGroupDescription = currentIntent.getStringExtra("CategoryDescription");

        TextView categoryName = (TextView) findViewById(R.id.category_name);
        categoryName.setVisibility(View.VISIBLE);
        categoryName.setText(currentPermissionGroupName);

        TextView categoryDescription = (TextView) findViewById(R.id.category_description);
        categoryDescription.setVisibility(View.VISIBLE);
        categoryDescription.setText(currentPermissionGroupDescription);

        ImageView categoryIcon = (ImageView) findViewById(R.id.category_icon);
        categoryIcon.setVisibility(View.VISIBLE);
        try {
            // Falls back to default_icon when the package manager does not know the group name.
            categoryIcon.setImageDrawable(getPackageManager().getPermissionGroupInfo(currentPermissionGroup, PackageManager.GET_META_DATA).loadIcon(getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            categoryIcon.setImageResource(R.drawable.default_icon);
        }

        PackageManager pm = getPackageManager();
        //Get the permissions under current permission group
        List<PermissionInfo> currentPermissionGroupPermissions = null;
        try {
            currentPermissionGroupPermissions = pm.queryPermissionsByGroup(currentPermissionGroup, 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            // An unknown group returns here without finishing, leaving the header filled in and no
            // adapter set, so the list shows no rows.
            return;
        }

        if (currentPermissionGroupPermissions == null) {
            finish();
            return;
        }
        //Get all the installed applications
        final List<ApplicationInfo> installedApplications = pm.getInstalledApplications(0);
        final List<ApplicationInfo> currentGroupApplication = new ArrayList<ApplicationInfo>();

        for (ApplicationInfo applicationInfo : installedApplications) {
            // Only apps with a launch intent are considered.
            if ((getPackageManager().getLaunchIntentForPackage(applicationInfo.packageName)) == null) {
                continue;
            }

            // One granted permission from the group is enough, and the break keeps an app granted
            // two of them from being added twice.
            for (PermissionInfo permissionInfo : currentPermissionGroupPermissions) {
                if (pm.checkPermission(permissionInfo.name, applicationInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
                    currentGroupApplication.add(applicationInfo);
                    break;
                }
            }
        }

        CustomAdapter customAdapter = new CustomAdapter(SingleListItem.this, R.layout.row_layout, R.id.app_name, currentGroupApplication);
        setListAdapter(customAdapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent app_permissions = new Intent(SingleListItem.this, app_permissions.class);
                // ApplicationInfo is Parcelable, so the whole object travels in the extra;
                // position indexes currentGroupApplication directly because the adapter wraps that
                // same list.
                app_permissions.putExtra("applicationInfo", currentGroupApplication.get(position));
                startActivity(app_permissions);
            }
        });
    }


    /**
     * Binds each ApplicationInfo to row_layout, showing its label and icon and hiding the
     * description view.
     */
    public class CustomAdapter extends ArrayAdapter<ApplicationInfo> {

        private List<ApplicationInfo> list;
        LayoutInflater inflator;
        private PackageManager pm;

        //Constructor of Custom Adapter
        public CustomAdapter(Context context, int resource, int textViewResourceId, List<ApplicationInfo> list) {
            super(context, resource, textViewResourceId, list);
            this.list = list;
            inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Being an inner class, it takes the enclosing activity's PackageManager for loading
            // labels and icons.
            pm = getPackageManager();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused when given; inflating with a null parent means the root's
            // layout params are not resolved against the list.
            if (view == null) {
                view = inflator.inflate(R.layout.row_layout, null);
            }
            TextView appName = (TextView) view.findViewById(R.id.app_name);
            TextView appNameDescription = (TextView) view.findViewById(R.id.app_name_Description);
            // row_layout must contain a view with this id, or appIcon is null.
            ImageView appIcon = (ImageView) view.findViewById(R.id.icon);

            // Label and icon are loaded again on every bind, on the main thread.
            appName.setText(list.get(position).loadLabel(pm));
            appNameDescription.setVisibility(View.GONE);
            appIcon.setImageDrawable(list.get(position).loadIcon(pm));
            return view;
        }
    }
}

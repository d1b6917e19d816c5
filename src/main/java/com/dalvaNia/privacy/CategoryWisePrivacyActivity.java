/*
 * Lists the device's permission groups that at least one launchable installed app has been
 * granted, with each row showing the group's label, description, icon and app count. onCreate
 * builds the screen and shows a wait dialog the user cannot cancel. Every onResume starts a
 * LoadListThread whose background step calls loadPermissionGroup, which builds one
 * PermissionGroupWrapper per group and keeps those with a nonzero count. onPostExecute then binds
 * the result through CustomAdapter, sends row clicks to SingleListItem and dismisses the dialog.
 * The wrapper, adapter and task are inner classes, so they use the activity's PackageManager and
 * methods.
 */
package com.dalvaNia.privacy;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;
import com.dalvaNia.help.MainHelp;

import java.util.ArrayList;
import java.util.List;

public class CategoryWisePrivacyActivity extends ListActivity
{
    public ProgressDialog progressDialog;
    private ListView listview;
    protected SwipeRefreshLayout swiperefresh;
    private LinearLayout llProgressBar;

    /**
     * Only makes the list visible again; it leaves the progress dialog as it is.
     */
    public void hideProgressBar()
    {
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the LoadListThread background thread, so each wrapper's per-app permission scan
     * stays off the UI thread. Groups whose count is zero are dropped, so a group with no granting
     * launchable app, or one whose permissions could not be queried, never appears; if nothing
     * qualifies the result is an empty list.
     */
    public List<PermissionGroupWrapper> loadPermissionGroup(Context context)
    {
        final PackageManager packageManager = context.getPackageManager();
        List<PermissionGroupInfo> list = packageManager.getAllPermissionGroups(PackageManager.GET_META_DATA);
        List<PermissionGroupWrapper> llWrapper = new ArrayList<PermissionGroupWrapper>();

        for(PermissionGroupInfo permissionGroupInfo : list)
        {
            // This one group is skipped by its exact name, ignoring case, before any counting is
            // done for it.
            if (permissionGroupInfo.name.equalsIgnoreCase("com.google.android.gms.permission.CAR_INFORMATION")) {
                continue;
            }
            // The constructor itself scans every installed app against this group, so this line is
            // where the loop spends its time.
            PermissionGroupWrapper permissionGroupWrapper = new PermissionGroupWrapper(permissionGroupInfo, 0);

            if(permissionGroupWrapper.numberOfApplications != 0)
            {
                llWrapper.add(permissionGroupWrapper);
            }

        }
        return llWrapper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitleColor(Color.WHITE);
        // Window features must be requested before setContentView, which is why this precedes the
        // layout inflation below.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setProgressBarVisibility(true);

        setContentView(R.layout.privacy_list);

        // Android 8.0 (API 26) keeps its default orientation; every other version is locked to
        // portrait.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){}
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        TextView categoryheadname = (TextView) findViewById(R.id.category_head_name);
        TextView categoryheaddescription = (TextView) findViewById(R.id.category_head_description);

        listview = getListView();
        listview.setVisibility(View.VISIBLE);
        categoryheadname.setVisibility(View.VISIBLE);
        categoryheaddescription.setVisibility(View.VISIBLE);
        // The dialog is created and shown only here, once per creation, and is made non-cancelable
        // so the user waits for the first load; later reloads from onResume run without it, and
        // LoadListThread dismisses it only if it is still showing.
        progressDialog = new ProgressDialog(CategoryWisePrivacyActivity.this, R.style.MyAlertDialogStyle2);
        progressDialog.setMessage(getApplicationContext().getString(R.string.please_wait_));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        WriteLogToFile.write_general_log("Category wise- option menu", CategoryWisePrivacyActivity.this);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_help, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Any item other than the help icon goes to the default handling.
        if(itemId != R.id.icontext) return super.onOptionsItemSelected(item);
        WriteLogToFile.write_general_log("Additional Help Clicked", this);
        Intent intent = new Intent(this, MainHelp.class);
        // Tells MainHelp which raw help resource to display.
        intent.putExtra("raw_id", R.raw.privacy_advisor_help);
        startActivity(intent);
        return true;
    }

    protected void onResume()
    {
        super.onResume();
        // A new task starts on every resume, so returning from SingleListItem recounts the groups
        // and replaces the adapter with fresh counts.
        new LoadListThread(this).execute();
    }

    /**
     * Binds PermissionGroupWrapper rows to row_layout; label, description and icon are loaded from
     * the PackageManager each time a row is drawn rather than being stored in the wrapper.
     */
    public class CustomAdapter extends ArrayAdapter<PermissionGroupWrapper>
    {
        private List<PermissionGroupWrapper> list;
        LayoutInflater inflator ;
        public CustomAdapter(Context context, int resource, int textViewResourceId, List<PermissionGroupWrapper> objects)
        {
            super(context, resource, textViewResourceId, objects);
            this.list = objects;
            this.inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView = convertView;
            // Recycled rows are reused as they are; every field below is overwritten, so a reused
            // row never keeps a previous group's text or icon.
            if (rowView == null)
            {
                rowView = this.inflator.inflate(R.layout.row_layout, null);
            }

            TextView appName = (TextView) rowView.findViewById(R.id.app_name);
            TextView appDescription = (TextView) rowView.findViewById(R.id.app_name_Description);
            TextView tvAppCount = (TextView) rowView.findViewById(R.id.tvAppCount);
            ImageView icon = (ImageView) rowView.findViewById(R.id.icon);

            PermissionGroupWrapper permissionGroupWrapper = this.list.get(position);
            final PackageManager packageManager = getPackageManager();
            appDescription.setText(permissionGroupWrapper.permissionGroupInfo.loadDescription(packageManager));
            appName.setText(permissionGroupWrapper.permissionGroupInfo.loadLabel(packageManager));

            tvAppCount.setVisibility(View.VISIBLE);
            tvAppCount.setText(String.valueOf(permissionGroupWrapper.numberOfApplications));

            // Falls back from the group icon to its logo and then to the system default activity
            // icon, so the row always gets a drawable.
            final Drawable drawable = (permissionGroupWrapper.permissionGroupInfo.loadIcon(packageManager) != null ? permissionGroupWrapper.permissionGroupInfo.loadIcon(packageManager) :
                            (permissionGroupWrapper.permissionGroupInfo.loadLogo(packageManager) != null ? permissionGroupWrapper.permissionGroupInfo.loadLogo(packageManager) : packageManager.getDefaultActivityIcon()));

            icon.setImageDrawable(drawable);
            return rowView;
        }
    }

    /**
     * doInBackground fills llWrapper off the UI thread and onPostExecute reads it on the UI
     * thread; the click listener keeps reading that same list, so click positions match the
     * adapter built from it.
     */
    public class LoadListThread  extends AsyncTask<Void, Void, Void>
    {
        private Context context;
        private List<PermissionGroupWrapper> llWrapper;

        public LoadListThread(Context context)
        {
            this.context = context;
        }

        protected Void doInBackground(Void... params)
        {
            this.llWrapper = loadPermissionGroup(this.context);
            return null;
        }


        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            CustomAdapter adapter = new CustomAdapter(this.context, R.layout.row_layout, R.id.app_name, this.llWrapper);
            setListAdapter(adapter);
            // Each row sends its group's name, label and description to SingleListItem under the
            // keys permissionGroup, CategoryName and CategoryDescription.
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent intent = new Intent(CategoryWisePrivacyActivity.this, SingleListItem.class);
                    intent.putExtra("permissionGroup", LoadListThread.this.llWrapper.get(position).permissionGroupInfo.name);
                    intent.putExtra("CategoryName", LoadListThread.this.llWrapper.get(position).permissionGroupInfo.loadLabel(getPackageManager()));
                    intent.putExtra("CategoryDescription", LoadListThread.this.llWrapper.get(position).permissionGroupInfo.loadDescription(getPackageManager()));
                    startActivity(intent);
                }
            });

            if (progressDialog != null && progressDialog.isShowing())
            {
                // Failures while dismissing are caught and printed, so a dialog whose window is
                // already gone cannot stop the list from showing.
                try
                {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }

    /**
     * Pairs a permission group with the number of launchable installed apps granted any permission
     * in it, computed once in the constructor.
     */
    public class PermissionGroupWrapper
    {
        public int drawableResource;
        public PermissionGroupInfo permissionGroupInfo;
        public int numberOfApplications = 0;

        public PermissionGroupWrapper(PermissionGroupInfo permissionGroupInfo, int drawableResource)
        {
            this.permissionGroupInfo = permissionGroupInfo;
            this.drawableResource = drawableResource;

            // With no group there is nothing to query, so the count stays 0 and
            // loadPermissionGroup drops the wrapper.
            if (permissionGroupInfo == null) return;
            PackageManager packageManager = getPackageManager();

            List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);

            List<PermissionInfo> list;
            try
            {
                 list = packageManager.queryPermissionsByGroup(permissionGroupInfo.name, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // If the PackageManager does not know the group name, the count stays 0, which
                // also removes the group from the list.
                e.printStackTrace();
                return;
            }

            // Count launchable apps holding at least one permission of this group
            int count = 0;
            for (ApplicationInfo applicationInfo : packages)
            {
                Intent intent = getPackageManager().getLaunchIntentForPackage(applicationInfo.packageName);
                // Apps with no launch intent are skipped, so only apps a user can open from a
                // launcher are counted.
                if(intent == null)
                {
                    continue;
                }
                for (PermissionInfo permissionInfo : list)
                {
                    int check = packageManager.checkPermission(permissionInfo.name, applicationInfo.packageName);
                    // The break counts an app once however many of the group's permissions it
                    // holds: with launchable app A granted two of the group's permissions, B one
                    // and C none, count ends at 2.
                    if(check == PackageManager.PERMISSION_GRANTED)
                    {
                        count++;
                        break;
                    }
                }
            }
            this.numberOfApplications = count;
        }
    }
}

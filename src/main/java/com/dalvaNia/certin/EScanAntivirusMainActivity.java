/*
 * Drives the app's home screen: onCreate locks orientation, loads default preferences and calls
 * setUI, which inflates the main layout, fills the section rows and reopens the antivirus section
 * after a configuration change. Click handlers bound from the layout expand or collapse sections,
 * start scans through ScanService, or open help, privacy, history, licensing and about screens.
 * Most launches pick their request code from the ADMINLOGIN flag in the ADMIN preference file,
 * which onActivityResult later updates. Storage and notification checks gate full and folder
 * scans, and several dialog flows request permissions, switching to the app's settings page once a
 * stored flag shows a request was already made. A language Snackbar stores the chosen tag, and
 * attachBaseContext reads it back when the restarted activity is built.
 */
package com.dalvaNia.certin;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalvaNia.additional.About;
import com.dalvaNia.antivirus.Folder_Scan_Activity;
import com.dalvaNia.antivirus.ScanService;
import com.dalvaNia.antivirus.ScanTimeActivity;
import com.dalvaNia.antivirus.Scan_History;
import com.dalvaNia.common.CustomizableClass;
import com.dalvaNia.common.Database;
import com.dalvaNia.common.WriteLogToFile;
import com.dalvaNia.help.MainHelp;
import com.dalvaNia.license.Permissions;
import com.dalvaNia.privacy.PrivacyAdvisoryCards;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class EScanAntivirusMainActivity extends AppCompatActivity {
    /**
     * Default shared preferences, assigned in onCreate before setUI; holds ScanType and the
     * permission-asked flags that checkPermission and checkPermissions write.
     */
    SharedPreferences pref;
    public LinearLayout antivirus, privacyAdvisor, aboutUs, licensing;
    List<String> ItemsIntoList;
    /**
     * Static so getDirectoryPath, which is also called from the static debugMail, keeps the last
     * resolved directory between calls; when getExternalFilesDir returns null the previous value
     * is reused.
     */
    static String paths;
    private ImageView ivHelp;
    RelativeLayout top_panel_normal;
    AlertDialog.Builder alertdialogbuilder;
    AlertDialog alertDialog;
    ImageButton imgbtn;
    String[] pmode_items = {"Website", "Application", "SafeSearch"};
    boolean[] pmode_true_false = {false, false, false};
    int pmode = 999;
    String pmode_inwords = "Off";
    /**
     * Index 0 is read and index 1 is write; checkPermission and storagePermissionCheck address
     * them by index, and index 0 doubles as the preference key that records a request was already
     * made.
     */
    final String[] permissionsRequired = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    static final String TAG = "EScanAntivirusMain";

    /**
     * Filled in onCreate with write first, then read; passed back to checkPermissions when
     * onRequestPermissionsResult sees a minimum-permission denial.
     */
    String[] minimumPermissions;
    /**
     * Request code that makes the Cancel button of a checkPermissions dialog finish the activity,
     * and the only code onRequestPermissionsResult acts on.
     */
    final int MINIMUM_PERMISSIONS_REQUEST_CODE = 1400;

    public static final String DATABASE_PATH = "databasePath";
    public static final String PARENTAL_LOCK_STATE = "parentalLockState";
    private static final String KEY_OPEN_TAB = "KeyOpenTab";
    private static final String OPEN_TAB_ANTIVIRUS = "antivirus";
    private static final String OPEN_TAB_CALL_AND_SMS = "call&sms";
    private static final String OPEN_TAB_BACKUP = "backup";
    private static final String OPEN_TAB_ANTITHEFT = "antiTheft";
    private static final String OPEN_TAB_PARENTALLOCK = "parentalLock";
    public static final String BLOCK_STATE_SIM_WATCH = "block_state_sim_watch";
    public static final String BLOCK_STATE = "block_state_cloud";
    public static final String IS_BLOCKED = "is_blocked";
    public static final String COM_SCAN_RECEIVER = "com.scan.receiver";
    public static final String ADMINPREF = "Adminclick";
    public static final String ADMINLOGIN = "adminlogin";
    Resources resources;
    /**
     * ADMIN preference file, assigned in onResume; the launch handlers read ADMINLOGIN from it, so
     * they rely on onResume having run before any click.
     */
    public SharedPreferences getPref;
    Context context;
    /**
     * Captured at construction and refers to this activity; inner listeners use it wherever they
     * need a Context.
     */
    final Context appContext = this;
    /**
     * Request code used for launches while ADMINLOGIN is false; onActivityResult takes no action
     * for it.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE_CHATHEAD = 1234;
    private TextView tvError;
    private static final int REQUEST_CODE_FOR_RESTORE_CONTACTS = 1000;
    private static final int REQUEST_CODE_FOR_UPDATE = 2000;
    /**
     * onActivityResult finishes this activity when a result for this code arrives with resultCode
     * REQUEST_CODE_FOR_UPDATE.
     */
    public static final int ADMIN_RESULT = 2107;
    /**
     * Request code used while ADMINLOGIN is already true; any result for it makes onActivityResult
     * write ADMINLOGIN true again.
     */
    public static final int ADMIN_LOGIN_STATUS = 1200;
    private Cursor cursor;
    private Cursor contactCursor;
    private String data = "", path;
    /**
     * Cleared by help and privacy-advisor clicks so a second tap cannot launch another screen, and
     * set again in onResume when this activity comes back.
     */
    private boolean isClickable = true;
    private boolean isScanEnabled = false;
    /**
     * Cache directory path as a string, set in setUI.
     */
    public static String tempPath;
    Object obj = new Object();
    Database db;
    /**
     * Ids for onCreateDialog; only DIALOG_SCAN_SELECTOR builds a dialog there, and every other id
     * returns null.
     */
    static final int DIALOG_SCAN_SELECTOR = 0,
            DIALOG_SCANNING = 1,
            DIALOG_PROGRESS = 56,
            DIALOG_PARENTAL_MODE = 2,
            DIALOG_SCREAM_MODE = 3,
            DIALOG_RESTORE_CONTACT = 5;
    /**
     * Empty when no tracked section is open, and OPEN_TAB_ANTIVIRUS while the antivirus section is
     * expanded; onBackPressed and onRetainCustomNonConfigurationInstance read it.
     */
    String OpndTab = "";
    public static final int PERMISSION_REQUEST_WEBSITE = 10;
    public static final int PERMISSION_REQUEST_APPLICATION = 20;
    public static final int PERMISSION_REQUEST_BOTH = 30;
    public static final int PERMISSION_REQUEST_SAFESEARCH = 40;
    public static final int PERMISSION_SAFESEARCH = 40;
    private static final int PERMISSION_USAGE = 11;
    private static final int PERMISSION_ACCESSIBILITY = 22;
    private static final int PERMISSION_ALL = 33;
    /**
     * Request code for the storage request made by checkPermission.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 10001;
    public static final String FLAG_TO_SET_SYSTEM_APP = "flag_to_set_system_app";
    /**
     * Static flag set to true on every onResume.
     */
    public static boolean TRLPRD = true;


    /**
     * Throws a NullPointerException whose message is error_config formatted with name; a non-null
     * reference passes through with no effect.
     */
    private void checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(getString(R.string.error_config, name));
        }
    }

    public void antivirusOnClick(View v) {

        WriteLogToFile.write_general_default_log("EScanAntivirusMainActivity - antivirusOnClick",this);

        // Starts a full turn about the icon's centre, one second per turn, repeating without end;
        // each click starts a fresh animation on the same view.
        ImageView imgview = findViewById(R.id.UpdaterImageView);
        RotateAnimation RotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnim.setDuration(1000);
        RotateAnim.setInterpolator(new LinearInterpolator());
        RotateAnim.setRepeatCount(Animation.INFINITE);
        RotateAnim.setRepeatMode(Animation.RESTART);
        imgview.startAnimation(RotateAnim);


        LinearLayout ll_entire_screen;
        // isShown is true only when the stub and all its ancestors are visible, so this branch
        // just collapses an already expanded section.
        if (findViewById(R.id.stub).isShown()) {
            checkTabStatus();
        } else {
            // checkTabStatus clears OpndTab, so it has to run before OpndTab is set to the
            // antivirus tab; in the other order OpndTab would end up empty and back press would
            // finish instead of collapsing.
            checkTabStatus();
            OpndTab = OPEN_TAB_ANTIVIRUS;
            ll_entire_screen = findViewById(R.id.stub);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(appContext, R.anim.my_animation);
            ll_entire_screen.setVisibility(View.VISIBLE);
            ll_entire_screen.startAnimation(myFadeInAnimation);
            // The up arrow marks the section as expanded; checkTabStatus turns it back down.
            ImageView imageView = antivirus.findViewById(R.id.imgvPrivacyProtectionCustomArrow);
            imageView.setImageResource(R.drawable.arrow_up);
            // Brings the clicked row to the top of the scroll view once layout settles.
            scroll(v);
        }
    }

    public EScanAntivirusMainActivity() {
    }

    /**
     * Collapses the antivirus stub if it is shown and clears OpndTab in every case, even when the
     * stub was already hidden.
     */
    public void checkTabStatus() {
        if (findViewById(R.id.stub).isShown()) {
            findViewById(R.id.stub).setVisibility(View.GONE);
            ImageView imageView = antivirus.findViewById(R.id.imgvPrivacyProtectionCustomArrow);
            imageView.setImageResource(R.drawable.arrow_down);
        }
        OpndTab = "";
    }

    /**
     * Sets title, description, icon and arrow of one row built from the shared row layout; passing
     * 0 for img2 clears the arrow image, which setUI does for rows that do not expand.
     */
    public void FillLayouts(LinearLayout id, String txt1, String txt2, int img1, int img2) {
        TextView titleText = id.findViewById(R.id.txtvPrivacyProtectionCustom);
        TextView descriptionText = id.findViewById(R.id.txtvDBPrivacyProtectionCustom);
        titleText.setText(txt1);
        descriptionText.setText(txt2);
        ImageView iconImage = id.findViewById(R.id.imgPrivacyProtectionCustom);
        ImageView arrowImage = id.findViewById(R.id.imgvPrivacyProtectionCustomArrow);
        iconImage.setImageResource(img1);
        arrowImage.setImageResource(img2);

    }

    /**
     * With OpndTab non-empty the first back press only collapses the antivirus section; the next
     * one, with OpndTab cleared, finishes the activity.
     */
    public void onBackPressed() {
        WriteLogToFile.write_general_log("EScanAntivirusMainActivity - back press",this);
        if (!OpndTab.equals("")) {
            checkTabStatus();
        } else finish();
    }

    /**
     * Passes the stored ScanType, defaulting to 0, to ScanTimeActivity as scan_type; the request
     * code follows ADMINLOGIN as in the other launch handlers.
     */
    public void scanBackGraundClick(View view) {
        int scanType = pref.getInt("ScanType", 0);
        Intent intent = new Intent(this, ScanTimeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("scan_type", scanType);
        if (getPref.getBoolean(ADMINLOGIN, false)) {
            startActivityForResult(intent, ADMIN_LOGIN_STATUS);
        } else {
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE_CHATHEAD);
        }

    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onCreate(Bundle savedInstanceState) {

        WriteLogToFile.write_general_log("EScanAntivirusMainActivity - create",this);
        // Write first, then read; kept for the re-request made from onRequestPermissionsResult.
        minimumPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except exactly 26, where the orientation is left
        // as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Assigned before setUI so the handlers and permission checks that read it find it ready.
        pref = PreferenceManager.getDefaultSharedPreferences(EScanAntivirusMainActivity.this);
        setUI(savedInstanceState);
    }

    /**
     * Builds the dialog for a showDialog id. Only DIALOG_SCAN_SELECTOR produces one;
     * DIALOG_RESTORE_CONTACT and any other id fall through to a null result.
     */
    protected Dialog onCreateDialog(int id) {
        WriteLogToFile.write_general_log("EScanAntivirusMainActivity - dialog create",this);
        final AlertDialog dialog = null;
        switch (id) {
            case DIALOG_SCAN_SELECTOR:
                AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
                dialog_builder.setTitle(getString(R.string.scan_area) + " : ");
                // The chosen list index maps by position: 0 full scan, 1 folder scan, 2 memory
                // scan, so the order of the scan_item array has to match.
                String[] mItems = getResources().getStringArray(R.array.scan_item);
                dialog_builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog alert = (AlertDialog) dialog;
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setText(getString(R.string.resume));
                        alert.show();
                    }
                });
                dialog_builder.setItems(mItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PreferenceManager.getDefaultSharedPreferences(appContext);
                        Intent intent;
                        switch (i) {
                            case 0:
                                WriteLogToFile.write_general_default_log("Full Scan Dialog onClick", appContext);
                                // Full and memory scans run in ScanService with command 0, while
                                // the folder choice opens Folder_Scan_Activity instead of starting
                                // the service.
                                intent = new Intent(appContext, ScanService.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("scan_type", ScanService.FULL_SCAN);
                                bundle.putInt("command", 0);
                                intent.putExtras(bundle);
                                startServices(intent);
                                break;
                            case 1:
                                WriteLogToFile.write_general_default_log("Folder Scan Dialog onClick", appContext);
                                path = "Folder Scan";
                                intent = new Intent(appContext, Folder_Scan_Activity.class);
                                if (getPref.getBoolean(ADMINLOGIN, false)) {
                                    startActivityForResult(intent, ADMIN_LOGIN_STATUS);
                                } else {
                                    startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE_CHATHEAD);
                                }
                                break;
                            case 2:
                                WriteLogToFile.write_general_default_log("MEMORY SCAN Dialog onClick", appContext);
                                intent = new Intent(appContext, ScanService.class);
                                Bundle scanPara = new Bundle();
                                scanPara.putInt("scan_type", ScanService.MEMORY_SCAN);
                                scanPara.putInt("command", 0);
                                intent.putExtras(scanPara);
                                startServices(intent);
                                break;
                        }
                    }

                });
                return dialog_builder.create();
            case DIALOG_RESTORE_CONTACT:
            default:
                return dialog;
        }
    }

    /**
     * Shows the popup anchored below the clicked view, shifted 40 px left and 13 px down.
     */
    public void onMenuClick(View view) {

        PopupWindow popUp = popupDisplay();
        popUp.showAsDropDown(view, -40, 13);
        popUp.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Builds the overflow popup from popup_button at wrap-content size, with a click handler set
     * only on the debug-log button.
     */
    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_button, null);
        // popup_button also holds the low-risk list's sort items, which belong to that menu only.
        layout.findViewById(R.id.permission_sort).setVisibility(View.GONE);
        layout.findViewById(R.id.alpha_sort).setVisibility(View.GONE);
        Button btSendDebugLog = layout.findViewById(R.id.btSendDebugLog);
        btSendDebugLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from debugMail is reported as the debug_log_not_exist toast and
                // does not reach the click dispatch.
                try {
                    debugMail(EScanAntivirusMainActivity.this);
                } catch (Exception e) {
                    Toast.makeText(EScanAntivirusMainActivity.this, EScanAntivirusMainActivity.this.getApplicationContext().getString(R.string.debug_log_not_exist), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(layout);
        return popupWindow;

    }

    /**
     * Deletes an existing AppInfo.csv in the escan folder under getDirectoryPath through a shell
     * rm command, then hands off to AndroidDebugMailProcess with an empty argument. A failed exec
     * only prints the stack trace, and the mail step still runs.
     */
    public static void debugMail(Context context) {
        String folder_path;
        String cmd;
        folder_path = getDirectoryPath(context) + "/escan/AppInfo.csv";
        File f = new File(folder_path);
        if (f.exists()) {
            cmd = "rm -r " + new File(folder_path);
            Runtime rt = Runtime.getRuntime();
            try {
                rt.exec(cmd);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AndroidDebugMailProcess objAndroidDebugMailProcess = new AndroidDebugMailProcess(context);
        objAndroidDebugMailProcess.execute("");

    }

    /**
     * Returns the parent of the app-specific external files directory and creates that folder if
     * it is missing. When getExternalFilesDir returns null, the static paths from an earlier call
     * is used instead.
     */
    public static String getDirectoryPath(Context con) {

        File outFile = con.getExternalFilesDir(null);
        if (outFile != null) {
            paths = outFile.getParent();

        }
        File folder = new File(paths);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return paths;

    }

    /**
     * Opens MainHelp with the help_main raw resource; the isClickable guard blocks repeat taps
     * until onResume.
     */
    public void onHelpClick(View view) {
        WriteLogToFile.write_general_log("EScanAntivirusMainActivity - help click",this);
        if (!isClickable) return;
        setIsClickable(false);
        Intent intent = new Intent(this, MainHelp.class);
        intent.putExtra("raw_id", R.raw.help_main);
        if (getPref.getBoolean(ADMINLOGIN, false)) {
            startActivityForResult(intent, ADMIN_LOGIN_STATUS);
        } else {
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE_CHATHEAD);
        }
    }

    /**
     * Starts a scan service. On API 26 and above it uses startForegroundService; an exception from
     * either start call is logged and followed by a plain startService.
     */
    public void startServices(Intent details_Intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(details_Intent);
            } else {
                startService(details_Intent);
            }
        } catch (Exception e) {
            WriteLogToFile.write_general_default_log("startForegroundService exception :- " + e.getMessage(), this);
            startService(details_Intent);
        }

    }

    /**
     * Opens a store listing through ACTION_VIEW, leaving the choice of app to the system.
     */
    public void oneScanPremiumClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.eScan.main"));
        startActivity(intent);
    }

    /**
     * Opens an external web page; a missing handler or any other exception is logged instead of
     * propagating.
     */
    public void onTitleImageClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.cert-in.org.in/"));
            startActivity(intent);
        } catch (Exception e) {
            WriteLogToFile.write_general_log("Exception : " + e.getMessage(), appContext);
            e.printStackTrace();
        }

    }

    /**
     * Runs each time the activity returns to the front and resets the state that clicks changed.
     */
    protected void onResume() {
        WriteLogToFile.write_general_log("EScanAntivirusMainActivity - resume",this);
        super.onResume();
        WriteLogToFile.write_general_default_log("eScan Security Version" + getResources().getString(R.string.version_number) +"PRD:"+CustomizableClass.PRODUCT+":"+ getDeviceName(),this);
        TRLPRD = true;
        setTitleImage();
        privacyAdvisor.setEnabled(true);
        antivirus.setEnabled(true);
        // Reloaded on each resume, before any click handler can read it.
        getPref = getSharedPreferences("ADMIN", Context.MODE_PRIVATE);
        LinearLayout id_antivirus = findViewById(R.id.AntiVirusL);
        TextView textvDBPrivacyProtectionCustom = id_antivirus.findViewById(R.id.txtvDBPrivacyProtectionCustom);
        // Overwrites the out-of-date text setUI put on the antivirus row, so after the first
        // resume the row reads as enabled.
        textvDBPrivacyProtectionCustom.setText(getString(R.string.protection) + " : " + getString(R.string.enabled));
        // Re-enables launches that help and privacy-advisor clicks had blocked.
        setIsClickable(true);
    }

    /**
     * Manufacturer and model joined by a colon, used in the resume log line.
     */
    public String getDeviceName() {
        return Build.MANUFACTURER + ":" + Build.MODEL;
    }

    /**
     * Opens PrivacyAdvisoryCards with the same isClickable guard and the same ADMINLOGIN request
     * code choice as onHelpClick.
     */
    public void privacyAdvisorOnClick(View v) {
        if (!isClickable) return;
        setIsClickable(false);
        WriteLogToFile.write_general_default_log("EScanAntivirusMainActivity - PrivacyAdvisorClick",this);
        Intent intent = new Intent(this, PrivacyAdvisoryCards.class);
        Boolean adminLogin = getPref.getBoolean(ADMINLOGIN, false);
        if (adminLogin) {
            startActivityForResult(intent, ADMIN_LOGIN_STATUS);
        } else {
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE_CHATHEAD);
        }
    }

    /**
     * Opens MainHelp with the EULA raw resource through plain startActivity, so no result reaches
     * onActivityResult.
     */
    public void licensingOnClick(View v) {
        Intent intent = new Intent(this, MainHelp.class);
        intent.putExtra("raw_id", R.raw.eula);
        startActivity(intent);
    }

    public void aboutUsClick(View view) {
        Intent intent = new Intent(this, About.class);
        startActivity(intent);
        WriteLogToFile.write_general_log("About Opened",this);
    }

    /**
     * The last language Snackbar built; dispatchTouchEvent dismisses it when a touch lands outside
     * it.
     */
    private Snackbar mSnackbar;

    /**
     * Shows an indefinite Snackbar holding Hindi and English buttons; the current choice is
     * highlighted, and a tap stores the new choice and restarts the activity.
     */
    public void bottomChangeLanguageClick(View view) {
        Snackbar snackbar;
        SharedPreferences preferences = getSharedPreferences("ADMIN", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        snackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE);
        snackbar.getView().setBackground(ContextCompat.getDrawable(appContext.getApplicationContext(), R.drawable.snackbar_background));

        View snackView = LayoutInflater.from(appContext).inflate(R.layout.activity_change_app_language, null);
        mSnackbar = snackbar;
        final Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        Button btn_hindi = snackView.findViewById(R.id.btn_Hindi);
        Button btn_english = snackView.findViewById(R.id.btn_English);
        layout.setPadding(0, 0, 0, 0);
        // The custom layout is inserted at index 0 with padding removed, ahead of the Snackbar's
        // own views.
        layout.addView(snackView, 0);
        // Highlights Hindi only when the stored tag equals hi, ignoring case; a missing key reads
        // as empty, so English is highlighted then.
        if (preferences.getString("language", "").equalsIgnoreCase(Locale.forLanguageTag("hi").toLanguageTag())) {
            btn_hindi.setTextColor(Color.WHITE);
            btn_hindi.setBackgroundResource(R.drawable.button_blue);
        } else {
            btn_english.setTextColor(Color.WHITE);
            btn_english.setBackgroundResource(R.drawable.button_blue);

        }

        btn_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Locale locale = new Locale("hi");
                // Stored in the ADMIN file under language, the same key attachBaseContext reads
                // when the restarted activity is created.
                editor.putString("language", Locale.forLanguageTag("hi").toLanguageTag());
                editor.apply();
                // Application resources are updated first, then the activity restarts so the new
                // instance inflates with the chosen locale.
                updateLocale(locale);
                restartActivity();
            }
        });

        btn_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Locale locale = new Locale("en");
                editor.putString("language", Locale.forLanguageTag("en").toLanguageTag());
                editor.apply();
                updateLocale(locale);
                restartActivity();
            }
        });

        snackbar.show();
    }


    /**
     * Dismisses the language Snackbar on a touch-down outside its hit rectangle, then passes every
     * event to super so normal handling continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mSnackbar != null && mSnackbar.isShown()) {
                Rect viewRect = new Rect();
                mSnackbar.getView().getHitRect(viewRect);

                // Compares the touch coordinates with the Snackbar's hit rectangle; a tap inside,
                // such as on a language button, leaves it open.
                if (!viewRect.contains((int) event.getX(), (int) event.getY())) {
                    if (mSnackbar != null && mSnackbar.isShown()) {
                        try {
                            mSnackbar.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Toggles the privacy protection section with the same fade and scroll as the antivirus
     * section.
     */
    public void privacyProtectionOnClick(View view) {
        WriteLogToFile.write_general_log("EScanAntivirusMainActivity - privacy",this);

        LinearLayout ll_entire_screen;
        if (findViewById(R.id.privacyProtectionInside).isShown()) {
            // Opening or closing this section also collapses the antivirus section. OpndTab stays
            // empty here, so back press finishes the activity rather than collapsing this section.
            checkTabStatus();
            findViewById(R.id.privacyProtectionInside).setVisibility(View.GONE);
        } else {
            checkTabStatus();
            ll_entire_screen = findViewById(R.id.privacyProtectionInside);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(appContext, R.anim.my_animation);
            ll_entire_screen.setVisibility(View.VISIBLE);
            ll_entire_screen.startAnimation(myFadeInAnimation);
            scroll(view);
        }
    }
    /**
     * Shows the scan choice popup. Memory scan starts at once; full and folder scans first need
     * storagePermissionCheck and notificationPermissionCheck, and otherwise the Permissions screen
     * opens and this activity finishes.
     */
    public void scanButtonClick(View view ){
        WriteLogToFile.write_general_log("EScanAntivirusMainActivity - scanButtonClick",this);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle1);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View content = inflater.inflate(R.layout.antivirus_scan_option_popup, null);

        builder.setView(content);
        builder.setCancelable(true);
        LinearLayout memory_scan = content.findViewById(R.id.ll_memory_scan);
        LinearLayout full_scan = content.findViewById(R.id.ll_full_scan);
        LinearLayout folder_scan = content.findViewById(R.id.ll_folder_scan);
        Button close_av_popup = content.findViewById(R.id.close_av_popup);
        // Created before the listeners so the close button can cancel it.
        final Dialog alertDialog = builder.create();
        memory_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WriteLogToFile.write_general_default_log("MEMORY SCAN Dialog onClick", appContext);
                Intent intent = new Intent(appContext, ScanService.class);
                Bundle scanPara = new Bundle();
                scanPara.putInt("scan_type", ScanService.MEMORY_SCAN);
                scanPara.putInt("command", 0);
                intent.putExtras(scanPara);
                startServices(intent);
            }
        });
        folder_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks have to pass; on failure the user is sent to Permissions and this
                // activity is finished.
                if(storagePermissionCheck() && notificationPermissionCheck()){
                    WriteLogToFile.write_general_default_log("Folder Scan Dialog onClick", appContext);
                    path = "Folder Scan";
                    Intent intent = new Intent(appContext, Folder_Scan_Activity.class);
                    if (getPref.getBoolean(ADMINLOGIN, false)) {
                        startActivityForResult(intent, ADMIN_LOGIN_STATUS);
                    } else {
                        startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE_CHATHEAD);
                    }
                }else{
                    WriteLogToFile.write_general_log("External Storage Manager Permission not granted yet", appContext);

                    Intent intent = new Intent(getApplicationContext(), Permissions.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
        full_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(storagePermissionCheck() && notificationPermissionCheck()){
                    WriteLogToFile.write_general_default_log("Full Scan Dialog onClick", appContext);
                    Intent intent = new Intent(appContext, ScanService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("scan_type", ScanService.FULL_SCAN);
                    bundle.putInt("command", 0);
                    intent.putExtras(bundle);
                    startServices(intent);
                }else{
                    WriteLogToFile.write_general_log("External Storage Manager Permission not granted yet", appContext);

                    Intent intent = new Intent(getApplicationContext(), Permissions.class);
                    startActivity(intent);
                    finish();

                }

            }
        });
        close_av_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });


        WriteLogToFile.write_general_log("External Storage Manager Permission alreay granted", appContext);


         alertDialog.show();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            alertDialog.show();
        }


    }

    /**
     * On API 30 and above it shows the given dialog if all-files access is granted, and otherwise
     * an explainer whose Grant button opens the access settings page. Below API 30 it defers to
     * checkPermission.
     */
    private void askPermission(final Dialog alertDialog){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // permission for api 30 granted
                WriteLogToFile.write_general_log("External Storage Manager Permission alreay granted", appContext);
                alertDialog.show();
            } else {
                // permission for api 30 not granted
                WriteLogToFile.write_general_log("External Storage Manager Permission not granted yet", appContext);


                // Not cancelable, so only Grant or Cancel closes it.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                LayoutInflater factory = getLayoutInflater();
                View view = factory.inflate(R.layout.comon_pupup, null);
                TextView Title=view.findViewById(R.id.commonTitleId);
                TextView message=view.findViewById(R.id.message);
                ImageView imgtitle=view.findViewById(R.id.titleImageView);
                imgtitle.setImageResource(R.drawable.logo_notification);

                Button btnRetry=view.findViewById(R.id.btnOkCommon);
                Button btnClose=view.findViewById(R.id.btnCancelCommon);
                btnRetry.setText(R.string.grant);
                btnClose.setText(R.string.cancel);

                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WriteLogToFile.write_general_log("isManageAllFilesGrantedPermission method called", appContext);

                        // The settings page opens on top, the explainer is dismissed right away,
                        // and no result comes back here.
                        isManageAllFilesGrantedPermission();

                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }

                });

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                View viewClose = view.findViewById(R.id.btnCloseCommon);
                viewClose.setVisibility(View.GONE);
                message.setGravity(Gravity.CENTER);
                message.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

                message.setText(R.string.manage_external_storage_permission);
                message.setVisibility(View.VISIBLE);

                Title.setText(R.string.manage_external_storage);
                dialog.setContentView(view);
                dialog.show();
                // The window size is set after show, making the dialog full width and as tall as
                // its content.
                dialog.getWindow().
                        setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        } else {
            checkPermission();
        }
    }

    /**
     * API 30 and above need all-files access; older versions need both read and write storage
     * granted. The state is read fresh on every call.
     */
    public boolean storagePermissionCheck(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so below that this reports
     * true.
     */
    public boolean notificationPermissionCheck(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
           return ActivityCompat.checkSelfPermission(EScanAntivirusMainActivity.this,
                    Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * The "package" URI opens this app's entry instead of the full list.
     */
    private  void  isManageAllFilesGrantedPermission(){
        // Reached from the Grant button of askPermission's explainer.
        Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        i.setData(uri);
        startActivity(i);
    }
    /**
     * Requests read and write storage when either is missing, taking one of three paths: an
     * explainer with Retry when the system would show a rationale, a settings dialog when the
     * stored flag shows a request was made before, or a plain request otherwise.
     */
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED) {
            //Check if user has denied the permission before or not.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {
                //Show the dialog explaining the importance of required permissions and call the request permissions method.
                final Dialog dialog = new Dialog(this);
                // Not cancelable, so Retry and Cancel are the only ways out.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                LayoutInflater factory = getLayoutInflater();
                View view = factory.inflate(R.layout.comon_pupup, null);
                TextView Title=view.findViewById(R.id.commonTitleId);
                TextView message=view.findViewById(R.id.message);
                Button btnRetry=view.findViewById(R.id.btnOkCommon);
                Button btnClose=view.findViewById(R.id.btnCancelCommon);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Retry re-issues the request with PERMISSION_CALLBACK_CONSTANT;
                        // onRequestPermissionsResult takes no action for that code.
                        ActivityCompat.requestPermissions(EScanAntivirusMainActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                });

                View viewClose = view.findViewById(R.id.btnCloseCommon);
                viewClose.setVisibility(View.GONE);
                message.setText(R.string.storage_permission);
                message.setVisibility(View.VISIBLE);

                Title.setText(R.string.access_to_storage);
                dialog.setContentView(view);
                dialog.show();
                dialog.getWindow().
                        setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                //Permission was asked before; point the user to the app settings
            } else if (pref.getBoolean(permissionsRequired[0], false)) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                LayoutInflater factory = getLayoutInflater();
                View view = factory.inflate(R.layout.comon_pupup, null);
                TextView Title=view.findViewById(R.id.commonTitleId);
                TextView message=view.findViewById(R.id.message);
                Button btnRetry=view.findViewById(R.id.btnOkCommon);
                Button btnClose=view.findViewById(R.id.btnCancelCommon);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Opens the app details page with request code 10002; onActivityResult
                        // takes no action for it.
                        startActivityForResult(intent, 10002);
                    }

                });

                View viewClose = view.findViewById(R.id.btnCloseCommon);
                viewClose.setVisibility(View.GONE);
                message.setText(R.string.we_need_all_permissions);
                message.setVisibility(View.VISIBLE);

                Title.setText(R.string.need_permissions);
                dialog.setContentView(view);
                dialog.show();
                dialog.getWindow().
                        setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

            } else {
                //just request the permission

                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // Written after any of the three paths, so a later call with no rationale pending
            // takes the settings-dialog branch. Example: the first call requests directly and sets
            // the flag; the user denies with don't ask again, the rationale check then returns
            // false, and the next call shows the settings dialog.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.apply();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Ends this activity for an ADMIN_RESULT reply carrying REQUEST_CODE_FOR_UPDATE, and writes
     * ADMINLOGIN true for any ADMIN_LOGIN_STATUS reply, whatever its resultCode. Exceptions are
     * printed and ignored.
     */
    protected void onActivityResult(int clientRequestCode, int resultCode, Intent data) {
        super.onActivityResult(clientRequestCode, resultCode, data);
        try {
            if (clientRequestCode == ADMIN_RESULT && resultCode == REQUEST_CODE_FOR_UPDATE) {
                finish();
                return;
            }
            if (clientRequestCode == ADMIN_LOGIN_STATUS) {
                SharedPreferences.Editor prefEditor = getPref.edit();
                prefEditor.putBoolean(ADMINLOGIN, true);
                // commit writes synchronously, so the flag is on disk before the next launch
                // handler reads it.
                prefEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls the view vertically to the row's top plus the top of llTabs, posted so it runs after
     * the pending layout pass. Example: llTabs top 200 and row top 150 scroll to y 350.
     */
    private void scroll(final View iv) {
        final ScrollView sv = findViewById(R.id.scrollview);
        LinearLayout llTabs = findViewById(R.id.llTabs);
        // The offset is read now, while the row position is read only when the runnable runs.
        final int offset = llTabs.getTop();
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.scrollTo(0, iv.getTop() + offset);
            }
        });


    }




    private void setIsClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    /**
     * Builds the screen in order: edge-to-edge, content view, insets padding, row contents, and
     * last the restore of the retained tab, which needs the rows in place.
     */
    public void setUI(Bundle state) {
        WriteLogToFile.write_general_log("EScanAntivirusMainActivity - setUI",this);

        EdgeToEdge.enable(this);
        setContentView(R.layout.main);
        // Pads only the bottom by the system bar height; the top and sides stay under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, 0, 0, systemBars.bottom);
            return insets;
        });
        ScrollView sv = findViewById(R.id.scrollview);
        Drawable background = sv.getBackground();
        // Relies on main giving the scroll view a background, since getBackground's result is used
        // directly.
        background.setDither(true);

        // With readAgain false, the defaults from this XML are applied only if they were never
        // applied before, so saved values are kept.
        PreferenceManager.setDefaultValues(this, R.xml.smsncallfilter_preferences, false);
        antivirus = findViewById(R.id.AntiVirusL);
        top_panel_normal = findViewById(R.id.normal_panel);
        // Antivirus is the only row given a down arrow, since it is the only one of these rows
        // this class expands.
        FillLayouts(antivirus,getString(R.string.anti_virus),getString(R.string.database_out_of_date),R.drawable.antivirus_selector,R.drawable.arrow_down);
        privacyAdvisor = findViewById(R.id.privacyAdvisor);
        FillLayouts(privacyAdvisor, getString(R.string.privacy_advisor) , getString(R.string.privacy_advisor_description) , R.drawable.privacy_selector , 0);
        licensing = findViewById(R.id.licensing);
        FillLayouts(licensing, getString(R.string.licensing_string) , getString(R.string.licensing) , R.drawable.license_selector , 0);
        aboutUs = findViewById(R.id.aboutUs);
        FillLayouts(aboutUs,getString(R.string.about_us),getString(R.string.about) , R.drawable.about_selector , 0);

        ivHelp = findViewById(R.id.ivHelp);
        ivHelp.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_help));
        PreferenceManager.getDefaultSharedPreferences(this);

        tvError = findViewById(R.id.tvAntivirusError);

        tempPath = getCacheDir() + "";
        // The Bundle retained below when the screen was recreated. Only KEY_OPEN_TAB set to the
        // antivirus tab reopens a section. A missing key leaves OpndTab empty.
        Object data = getLastCustomNonConfigurationInstance();

        // Null on a normal start; a Bundle from onRetainCustomNonConfigurationInstance after a
        // configuration change.
        if (data != null) {
            Bundle bData = (Bundle) data;
            if (bData.containsKey(KEY_OPEN_TAB))
                OpndTab = bData.getString(KEY_OPEN_TAB);
            if (OpndTab.equals(OPEN_TAB_ANTIVIRUS)) {
                // performClick runs the row's click handler, reopening the antivirus section as if
                // the user had tapped it.
                antivirus.performClick();

            }
        }

    }



    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Bundle data = new Bundle();
        data.putString(KEY_OPEN_TAB, OpndTab);
        return data;
    }

    /**
     * Shows the normal top panel and sets the fixed title image.
     */
    void setTitleImage() {
        top_panel_normal.setVisibility(View.VISIBLE);
        ImageView titleImage = findViewById(R.id.id_title);
        PreferenceManager.getDefaultSharedPreferences(this);

        titleImage.setImageResource(R.drawable.escan_bot_removal400_changed_logo);

    }

    /**
     * Returns true when every permission is granted or the API is below 23. Otherwise it shows a
     * retry dialog, a settings dialog or a direct request, marks preferenceKey true and returns
     * false; Cancel finishes the activity only for MINIMUM_PERMISSIONS_REQUEST_CODE.
     */
    private boolean checkPermissions(final String[] permissions, String preferenceKey, String message, int requestCode) {
        //For devices below M no permissions checking is required.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        //Check required permissions
        boolean allGranted = true;
        // allGranted starts true and turns false at the first permission not granted; an empty
        // array counts as all granted.
        for (String permission : permissions)
            allGranted = allGranted && (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
        if (allGranted) return true;

        //Minimum permission dialog will finish the activity if permissions not granted on 'CANCEL'.
        boolean finishActivity = (requestCode == MINIMUM_PERMISSIONS_REQUEST_CODE);

        //Check user has previously denied the permissions
        boolean previouslyDenied = false;
        // True if the system would show a rationale for any one of the permissions.
        for (String permission : permissions)
            previouslyDenied = previouslyDenied || (ActivityCompat.shouldShowRequestPermissionRationale(this, permission));

        //Show dialog to request permissions again
        if (previouslyDenied) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            LayoutInflater factory = getLayoutInflater();
            View view = factory.inflate(R.layout.comon_pupup, null);
            TextView Title=view.findViewById(R.id.commonTitleId);
            TextView messageTxt=view.findViewById(R.id.message);
            Button btnRetry=view.findViewById(R.id.btnOkCommon);
            Button btnClose=view.findViewById(R.id.btnCancelCommon);
            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (finishActivity)
                        finish();

                }
            });

            btnRetry.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Retries with the caller's request code, so onRequestPermissionsResult sees
                    // the same code again.
                    ActivityCompat.requestPermissions(EScanAntivirusMainActivity.this, permissions, requestCode);

                    if (dialog != null && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            });

            View viewClose = view.findViewById(R.id.btnCloseCommon);
            viewClose.setVisibility(View.GONE);
            messageTxt.setText(message);
            messageTxt.setVisibility(View.VISIBLE);
            messageTxt.setGravity(Gravity.CENTER);
            messageTxt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

            Title.setText(R.string.permission_title);
            dialog.setContentView(view);
            dialog.show();
            dialog.getWindow().
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

        } else if (pref.getBoolean(preferenceKey, false)) {
            // Reached when no rationale is pending but preferenceKey shows a request was made
            // before; Retry sends the user to the app details page with request code 120.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            LayoutInflater factory = getLayoutInflater();
            View view = factory.inflate(R.layout.comon_pupup, null);
            TextView Title=view.findViewById(R.id.commonTitleId);
            TextView messageTxt=view.findViewById(R.id.message);
            Button btnRetry=view.findViewById(R.id.btnOkCommon);
            Button btnClose=view.findViewById(R.id.btnCancelCommon);

            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (dialog != null && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (finishActivity)
                        finish();


                }
            });

            btnRetry.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 120);

                    if (dialog != null && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            });

            View viewClose = view.findViewById(R.id.btnCloseCommon);
            viewClose.setVisibility(View.GONE);
            messageTxt.setText(message);
            messageTxt.setVisibility(View.VISIBLE);
            messageTxt.setGravity(Gravity.CENTER);
            messageTxt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

            Title.setText(R.string.permission_title);
            dialog.setContentView(view);
            dialog.show();
            dialog.getWindow().
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            //just request the permission
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
        // Marked on every path that is not fully granted, including the direct request, so the
        // next denied call without a rationale lands in the settings branch.
        pref.edit().putBoolean(preferenceKey, true).apply();
        return false;
    }

    /**
     * Acts only on MINIMUM_PERMISSIONS_REQUEST_CODE. If nothing was denied it returns; if the
     * system would still show a rationale for any permission the activity finishes; otherwise
     * checkPermissions runs again with minimumPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MINIMUM_PERMISSIONS_REQUEST_CODE) {
            boolean deny = false;
            for (int grant : grantResults)
                if (grant == PackageManager.PERMISSION_DENIED) {
                    deny = true;
                    break;
                }
            if (!deny) return;
            for (String permission : permissions)
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    finish();
                    return;
                }
            // When the first request came through checkPermissions its key is already set, so this
            // call shows the settings dialog. Example: write denied with don't ask again gives no
            // rationale, the settings dialog appears, and its Cancel finishes the activity.
            checkPermissions(minimumPermissions, getString(R.string.application_permissions_key), getString(R.string.application_permissions_message), MINIMUM_PERMISSIONS_REQUEST_CODE);
        }
    }


    /**
     * Opens scan history only when the database has at least one record, and shows a toast
     * otherwise. Any exception is logged and swallowed.
     */
    public void scanhistoryonclick(View v) {
        try {
            // A new Database is created and opened on each click and kept in db.
            db = new Database(this);
            db.open();
            Cursor c = db.getAllData();
            if (c.getCount() == 0) {
                Toast.makeText(getApplicationContext(), R.string.history_not_found,
                        Toast.LENGTH_LONG).show();

            } else {
                Intent i = new Intent(this, Scan_History.class);
                startActivity(i);
            }
            db.close();
            c.close();
        } catch (Exception e) {
            WriteLogToFile.write_general_log("Button Press ScanHistory Exception : " + e,
                    getApplicationContext());
        }
    }

    /**
     * Runs before onCreate, so the stored language is in effect when the layout inflates; a
     * missing key falls back to en. The base context and language go through
     * LocaleHelper.setLocale, and its result is what gets attached.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences preferences = base.getSharedPreferences("ADMIN", Context.MODE_PRIVATE);
        String language = preferences.getString("language", "en");
        super.attachBaseContext(LocaleHelper.setLocale(base,language));
    }
    /**
     * Copies the application resources' configuration, sets the locale on the copy and applies it,
     * and also makes it the JVM default locale for later locale-dependent formatting.
     */
    private void updateLocale(Locale locale) {
        Resources res = getApplicationContext().getResources();
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(locale);
        Locale.setDefault(locale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }
    /**
     * Relaunches with the same intent in a cleared task, so the new instance goes through
     * attachBaseContext and setUI again with the stored language, while this instance is finished.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }




}

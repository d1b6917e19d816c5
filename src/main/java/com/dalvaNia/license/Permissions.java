/*
 * Walks the user through the access the app needs before the main screen. checkAndLoad shows the
 * storage fragment while storage access is missing, then on API 33 and up the notification
 * fragment while notification permission is missing, and otherwise goes straight to the main
 * activity. The fragments call back into the public moveToNotificationFragment and
 * moveToMainActivity methods, and moveToMainActivity also marks the agreement accepted in shared
 * preferences.
 */
package com.dalvaNia.license;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvaNia.certin.EScanAntivirusMainActivity;
import com.dalvaNia.certin.R;

public class Permissions extends AppCompatActivity {

    FrameLayout frameLayout;
    LinearLayout notification_pannel;
    SharedPreferences pref;
    Button storage, telephone;
    /**
     * License compares its stored ExternalPermission preference with this value before redirecting
     * here.
     */
    public static String External_Permission = "granted";
    public static boolean external_permission_check = false;
    public static boolean call = false;
    final String[] permissionsRequired = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar; with edge-to-edge, only the bottom inset is
        // padded below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_permissions);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, 0, 0, systemBars.bottom);
            return insets;
        });

        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        frameLayout = findViewById(R.id.fragmentlayout);
        checkAndLoad();


    }


    /**
     * Replaces whatever fragment is in the container without adding to the back stack, so back
     * leaves the activity rather than returning to the previous step.
     */
    void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentlayout, fragment);
        fragmentTransaction.commit();
    }

    public void checkAndLoad() {
        // Storage comes first; the notification step is reached only once storage access is
        // present.
        if (storagePermissionCheck()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)) {
                    loadFragment(new NotifiocationFragment());
                }else {
                    moveToMainActivity();
                }
            } else {
                moveToMainActivity();
            }
        }else {
            loadFragment(new StoragePemission());
        }
    }

    public void moveToNotificationFragment(){
        loadFragment(new NotifiocationFragment());
    }

    /**
     * Writes IS_EULA_DONE so License's onCreate goes straight to the main activity on later
     * launches. This activity then finishes, and License has already finished itself before
     * starting it.
     */
    public void moveToMainActivity(){

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putBoolean(License.IS_EULA_DONE,true);
        editor.apply();

        startActivity(new Intent(Permissions.this, EScanAntivirusMainActivity.class));
        finish();
    }

    /**
     * API 30 and up require all-files access; lower levels need both legacy read and write storage
     * permissions granted.
     */
    public boolean storagePermissionCheck(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            return Environment.isExternalStorageManager();
        }else {
            return ActivityCompat.checkSelfPermission(Permissions.this,permissionsRequired[0])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permissions.this,permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED;
        }
    }
}

/*
 * Shows the language selection screen and applies the language code stored in the ADMIN
 * preferences to resources. changeLanguage reads that code and, when one is set, makes it the JVM
 * default locale. It then pushes a configuration with that locale into the given context's
 * resources.
 */
package com.dalvaNia.additional;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvaNia.certin.R;

import java.util.Locale;

public class ChangeAppLanguage extends Activity {
    /**
     * The two language buttons and the layout are looked up in onCreate, but no listeners are
     * attached in this class.
     */
    Button Hindi;
    Button English;
    ConstraintLayout constraintLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_app_language);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            ChangeAppLanguage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Hindi= findViewById(R.id.btn_Hindi);
        English= findViewById(R.id.btn_English);
        constraintLayout=findViewById(R.id.ll_changeLanguage);
        // Passes the application context, so it is the application's resources that get
        // reconfigured.
        changeLanguage(getApplicationContext());

    }
    public static void changeLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ADMIN", Context.MODE_PRIVATE);
        String lang = preferences.getString("language","");
        // Without a stored language the device's own stays, as in LocaleHelper.
        if (lang.isEmpty()) return;
        Locale mylocale = new Locale(lang);
        Locale.setDefault(mylocale);
        // A new Configuration carries only the locale. updateConfiguration applies it together
        // with the current display metrics.
        Configuration config = new Configuration();
        config.locale = mylocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}

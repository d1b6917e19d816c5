/*
 * Shows the logo with a zoom-in animation for two seconds, then replaces itself with the License
 * activity through a delayed Handler post.
 */
package com.dalvaNia.license;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalvaNia.certin.R;

public class SplashScreen extends AppCompatActivity {

    ImageView image;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        EdgeToEdge.enable(this);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Only the bottom inset is padded, so the layout can still run under the status bar while
        // staying clear of the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, 0, 0, systemBars.bottom);
            return insets;
        });
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so run() executes on the UI thread after the 2000 ms delay.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            Intent intent = new Intent(SplashScreen.this, License.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK with CLEAR_TASK starts License in a fresh task and drops this splash from
            // the back stack, so Back from License cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            }
        }, 2000);

        image = (ImageView)findViewById(R.id.Certin_logo);
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_screenspash);
        image.startAnimation(myAnim);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // A splash left before the two seconds, or recreated, doesn't open License.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

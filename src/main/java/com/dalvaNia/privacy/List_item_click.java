/*
 * Shows up to three cards, for device administration, accessibility and screen overlay, depending
 * on which of those words appear in the "permission" string extra. Each card's button opens the
 * matching system settings screen. onCreate binds the views, applies the visibility rules and
 * wires the buttons; onResume re-reads the extra and applies the same rules, and onRestart
 * re-applies them from the stored string. The launching intent must carry the extra, since
 * contains is called on it directly.
 */
package com.dalvaNia.privacy;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dalvaNia.certin.R;

import java.util.List;

public class List_item_click extends AppCompatActivity  {

    Button adminButton;
    Button accessibilityButton;
    Button overlayButton;
    protected List<AppList> apps;
    CardView adminCard;
    CardView accessibilityCard;
    CardView overlayCard;
    String permissions;
    public static boolean admin,access,screen;


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_item_click);
        Intent intent = getIntent();
        adminCard = findViewById(R.id.card1);
        accessibilityCard = findViewById(R.id.card2);
        overlayCard = findViewById(R.id.card3);
        adminButton = findViewById(R.id.adminbtn);
        accessibilityButton = findViewById(R.id.accessbtn);
        overlayButton = findViewById(R.id.screenbtn);
        permissions = intent.getStringExtra("permission");
        // Matching is by substring and case-sensitive, so a value such as
        // "DEVICE_ADMINISTRATION|OVERLAY" shows the admin and overlay cards and hides the
        // accessibility card.
        if (permissions.contains("ADMINISTRATION"))
        {
            adminCard.setVisibility(View.VISIBLE);
        }
        else
        {
            adminCard.setVisibility(View.GONE);
        }
        if (permissions.contains("ACCESSIBILITY"))
        {
            accessibilityCard.setVisibility(View.VISIBLE);
        }
        else
        {
            accessibilityCard.setVisibility(View.GONE);
        }
        if (permissions.contains("OVERLAY"))
        {
            overlayCard.setVisibility(View.VISIBLE);
        }
        else
        {
            overlayCard.setVisibility(View.GONE);
        }

        adminButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Opens the device admin list by naming a Settings component explicitly rather
                // than using a public action, so it relies on that component existing on the
                // device.
                startActivity(new Intent().setComponent(new ComponentName("com.android.settings","com.android.settings.DeviceAdminSettings")));
            }
        });
        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
            }
        });
        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onResume()
    {
        // Repeats the onCreate checks each time the activity comes to the foreground, reading the
        // extra from the current intent.
        Intent intent = getIntent();
        permissions = intent.getStringExtra("permission");
        if (permissions.contains("ADMINISTRATION"))
        {
            adminCard.setVisibility(View.VISIBLE);
        }
        else
        {
            adminCard.setVisibility(View.GONE);
        }
        if (permissions.contains("ACCESSIBILITY"))
        {
            accessibilityCard.setVisibility(View.VISIBLE);
        }
        else
        {
            accessibilityCard.setVisibility(View.GONE);
        }
        if (permissions.contains("OVERLAY"))
        {
            overlayCard.setVisibility(View.VISIBLE);
        }
        else
        {
            overlayCard.setVisibility(View.GONE);
        }
        super.onResume();
    }
    @Override
    protected void onRestart()
    {
        // This uses permissions as last read in onCreate or onResume, without re-reading the intent.
        if (permissions.contains("ADMINISTRATION"))
        {
            adminCard.setVisibility(View.VISIBLE);
        }
        else
        {
            adminCard.setVisibility(View.GONE);
        }
        if (permissions.contains("ACCESSIBILITY"))
        {
            accessibilityCard.setVisibility(View.VISIBLE);
        }
        else
        {
            accessibilityCard.setVisibility(View.GONE);
        }
        if (permissions.contains("OVERLAY"))
        {
            overlayCard.setVisibility(View.VISIBLE);
        }
        else
        {
            overlayCard.setVisibility(View.GONE);
        }
        // After onRestart the system calls onStart and then onResume, which reads the extra again
        // and sets the cards a second time.
        super.onRestart();
    }
}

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

/**
 * Shows up to three cards, each opening a system settings screen. Which cards appear depends on
 * substrings of the "permission" extra.
 */
public class List_item_click extends AppCompatActivity  {

    Button b1;
    Button b2;
    Button b3;
    protected List<AppList> apps;
    CardView c1;
    CardView c2;
    CardView c3;
    String xyz;
    public static boolean admin,access,screen;


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_item_click);
        Intent intent = getIntent();
        c1 = (CardView) findViewById(R.id.card1);
        c2 = (CardView) findViewById(R.id.card2);
        c3 = (CardView) findViewById(R.id.card3);
        b1 = (Button) findViewById(R.id.adminbtn);
        b2 = (Button) findViewById(R.id.accessbtn);
        b3 = (Button) findViewById(R.id.screenbtn);
        // The "permission" extra must be present. A null value would make the contains calls below
        // throw.
        xyz = intent.getStringExtra("permission");
        // The match is a case-sensitive substring test, and several cards can show at once. For
        // example, a value containing both "ADMINISTRATION" and "OVERLAY" shows cards 1 and 3.
        if (xyz.contains("ADMINISTRATION"))
        {
            c1.setVisibility(View.VISIBLE);
        }
        else
        {
            c1.setVisibility(View.GONE);
        }
        if (xyz.contains("ACCESSIBILITY"))
        {
            c2.setVisibility(View.VISIBLE);
        }
        else
        {
            c2.setVisibility(View.GONE);
        }
        if (xyz.contains("OVERLAY"))
        {
            c3.setVisibility(View.VISIBLE);
        }
        else
        {
            c3.setVisibility(View.GONE);
        }

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // This opens the device admin screen by explicit component name, so it depends on
                // that component existing in the settings app.
                startActivity(new Intent().setComponent(new ComponentName("com.android.settings","com.android.settings.DeviceAdminSettings")));
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
            }
        });
        b3.setOnClickListener(new View.OnClickListener() {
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
        // Card visibility is recomputed from the current intent each time the activity comes to
        // the front.
        Intent intent = getIntent();
        xyz = intent.getStringExtra("permission");
        if (xyz.contains("ADMINISTRATION"))
        {
            c1.setVisibility(View.VISIBLE);
        }
        else
        {
            c1.setVisibility(View.GONE);
        }
        if (xyz.contains("ACCESSIBILITY"))
        {
            c2.setVisibility(View.VISIBLE);
        }
        else
        {
            c2.setVisibility(View.GONE);
        }
        if (xyz.contains("OVERLAY"))
        {
            c3.setVisibility(View.VISIBLE);
        }
        else
        {
            c3.setVisibility(View.GONE);
        }
        super.onResume();
    }
    @Override
    protected void onRestart()
    {
        // This uses xyz as last read in onCreate or onResume, without re-reading the intent.
        if (xyz.contains("ADMINISTRATION"))
        {
            c1.setVisibility(View.VISIBLE);
        }
        else
        {
            c1.setVisibility(View.GONE);
        }
        if (xyz.contains("ACCESSIBILITY"))
        {
            c2.setVisibility(View.VISIBLE);
        }
        else
        {
            c2.setVisibility(View.GONE);
        }
        if (xyz.contains("OVERLAY"))
        {
            c3.setVisibility(View.VISIBLE);
        }
        else
        {
            c3.setVisibility(View.GONE);
        }
        super.onRestart();
    }
}

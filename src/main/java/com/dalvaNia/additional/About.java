package com.dalvaNia.additional;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvaNia.certin.EScanAntivirusMainActivity;
import com.dalvaNia.certin.LocaleHelper;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.CustomizableClass;

public class About extends Activity {

	/**
	 * ok and cancel hold the secondary common buttons, which are hidden. debug starts hidden and
	 * is shown only by the five-tap gesture.
	 */
	Button ok,cancel,debug;
	/**
	 * count is the number of taps in the current three-second window. startMillis is the time of
	 * that window's first tap and stays 0 until the first tap.
	 */
	private int count = 0;
	private long startMillis=0;
	LinearLayout debug_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, otherwise the platform throws. It
		// removes the title bar from the popup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comon_pupup);

		// Portrait is locked on every API level except 26 (O), where the requested orientation is
		// left unchanged.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			About.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenHeight = displaymetrics.heightPixels;

		// Stretches the popup window to the full screen width while its height follows the
		// content.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		View child;
		LinearLayout layout = findViewById(R.id.middelCommonLayout);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing the container as root attaches the about body inside it, so the findViewById
		// calls below can reach its views from the activity.
		child = inflater.inflate(R.layout.about_pop_up, layout);

		TextView tv_App_Name = findViewById(R.id.app_name);

		// The debug row is made visible, but its button stays hidden until the tap gesture reveals
		// it.
		debug_layout = findViewById(R.id.about_debug_layout);
		debug = findViewById(R.id.debug_btn);
		debug.setVisibility(View.GONE);
		debug_layout.setVisibility(View.VISIBLE);
		ok = findViewById(R.id.btnOkCommon1);
		ok.setVisibility(View.GONE);
		cancel = findViewById(R.id.btnCancelCommon1);
		cancel.setVisibility(View.GONE);
		//Support for TM Mobile
		if (CustomizableClass.PRODUCT == CustomizableClass.Products.TMMOBILE) {
			tv_App_Name.setText(getString(R.string.escan_antivirus_tm));
		}

		Button tv_cancel = findViewById(R.id.btnCancelCommon);
		tv_cancel.setVisibility(View.GONE);

		TextView tv_about_developers = findViewById(R.id.tv_about_developers);
		tv_about_developers.setText(getString(R.string.developed_by_microworld) + "\n" +
				"https://www.vendor.example" + "\n" + "android@vendor.example");

		TextView tv_about_help = findViewById(R.id.tv_about_help);
		tv_about_help.setText(getString(R.string.for_mail_support) + " gsupport@vendor.example" + "\n" +
				getString(R.string.for_online_knowledge) + "\n" + "https://www.vendor.example/wiki" + "\n" +
				getString(R.string.forums) + " : " + "\n" + "https://forums.vendor.example");

		TextView tv_about_warning = findViewById(R.id.tv_about_warning);
		tv_about_warning.setText(getString(R.string.warning) + " : " + getString(R.string.this_program_is_protected_by_copyright) + "\n" +
				getString(R.string.copyright_microworld_tech));

		TextView tv_about_version = findViewById(R.id.tv_about_version);
		tv_about_version.setText(getString(R.string.version) + " : " + getString(R.string.version_number));

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		TextView tv_about_License = findViewById(R.id.tv_about_License);

		// This local ok shadows the field of the same name. It is the primary common button,
		// relabelled and wired only to close the activity.
		Button ok = findViewById(R.id.btnOkCommon);
		ok.setText(R.string.ok_debug_popup);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				About.this.finish();
			}

		});

		Button tv_close = findViewById(R.id.btnCloseCommon);
		tv_close.setVisibility(View.GONE);

		ImageView imgview_logo = findViewById(R.id.titleImageView);
		imgview_logo.setImageResource(R.drawable.escan_logo);

		TextView tv_title = findViewById(R.id.commonTitleId);
		tv_title.setText(R.string.about_us);

		// The click can only happen after the gesture makes the button visible. Any exception from
		// debugMail is printed and shown as the debug-log-missing toast.
		debug.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try{
					EScanAntivirusMainActivity.debugMail(About.this);
				}catch (Exception e){
					Toast.makeText(About.this, getApplicationContext().getString(R.string.debug_log_not_exist), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is counted, so a tap counts once rather than once for down and again for
		// up. Up events are consumed by returning true; all other actions return false.
		int action = event.getAction();

		//Count taps made within three seconds of the first one.
		if (action == MotionEvent.ACTION_UP) {
			long currentTimeMillis = System.currentTimeMillis();
			// Example: taps at 0, 1, 2, 2.5 and 2.9 s take count to 5 and reveal the button. A
			// later tap at 3.5 s is more than 3000 ms after the start, so it opens a new window
			// with count 1.
			if (startMillis != 0 && (currentTimeMillis - startMillis) <= 3000) {
				count++;
			} else {
				startMillis= currentTimeMillis;
				count = 1;
			}
			//Check if we've received the specified number of clicks
			if (count == 5) {
				// Because the test is equality, a sixth tap in the same window makes count 6 and
				// the toast does not repeat.
				debug.setVisibility(View.VISIBLE);
				Toast.makeText(About.this, "Send Debug Enabled", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return false;
	}


	@Override
	protected void attachBaseContext(Context newBase) {
		// The code saved under "language" in the private ADMIN preferences, or an empty string if
		// it was never set, is handed to LocaleHelper.setLocale. The context it returns becomes
		// this activity's base context, which has to happen here, before onCreate.
		SharedPreferences prefs = newBase.getSharedPreferences("ADMIN", Context.MODE_PRIVATE);
		String lang = prefs.getString("language","");
		super.attachBaseContext(LocaleHelper.setLocale(newBase, lang));
	}

}

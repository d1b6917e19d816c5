/*
 * Gates first use on accepting the end-user agreement, kept as IS_EULA_DONE in the default shared
 * preferences. onCreate sends an already-accepted user straight to the main activity, or shows the
 * agreement summary with buttons that open the full text in MainHelp and the privacy policy
 * screen. Pressing accept first checks the storage and notification access required on the running
 * API level, handing off to Permissions when any is missing, and otherwise records acceptance and
 * opens the main activity. On each resume it also queries Play in-app updates and starts an
 * immediate update that is available or already in progress.
 */
package com.dalvaNia.license;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.activity.EdgeToEdge;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalvaNia.certin.EScanAntivirusMainActivity;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;
import com.dalvaNia.common.commonGlobalVariables;
import com.dalvaNia.help.MainHelp;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class License extends AppCompatActivity {

	public static final String PRIMARY_IMEI = "primary_imei";
	public static final String PRIMARY_MAC_ID = "primary_mac_id";
	public static final String ALPHAMART_NO_PASSWORD = "ALPHAMARTESCAN";

	public static final String IS_IMEI_MAC_ID_SAVE = "is_imei_mac_id_save";
	public static final String IS_INITIALIZATION_DONE = "is_initialization_done";


	private final String TAG = "License";

	private AsyncTask<Void, Message, Void> thread;

	/**
	 * Request code for the in-app update flow; its result comes back through onActivityResult.
	 */
	public static final int UPDATE_REQUEST_CODE = 1300;

	LinearLayout llMiddle;
	LayoutInflater inflator;
	Button btnActivate, btnPurchaseOnline, btnFreeTrial, btnLicenseKey;
	ViewSwitcher switcher;

	RelativeLayout top_panel_license_normal;
	SharedPreferences pref;

	EditText etPassword, etconfirmPassword;
	private static final String IS_PASSWORD_DONE = "is_password_done";
	public static final String IS_EULA_DONE = "is_eula_done";
	public static final String IS_SHOW_PAGE = "isShowPage";
	public static final String SKIPPABLE = "skippable";
	public static final String ACTIVATION_USING = "activation_using";

	public static final int STARTING_DIALOG = 1;
	public static final int ENDING_DIALOG = 2;

	AppUpdateManager appUpdateManager;
	private static final int REGISTRATION_REQUEST = 1001;

	/**
	 * Value of the "ExternalPermission" preference, read once in onCreate and compared with
	 * Permissions.External_Permission when accept is pressed.
	 */
	String external_permission;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns RESULT_OK closes this screen, including the update flow started
		// with UPDATE_REQUEST_CODE.
		if (resultCode == RESULT_OK) {
			finish();
		}
		// returning from the app details settings screen
		if (requestCode == 10002) {
			checkPermission();
		}


	}

	/**
	 * Legacy storage permissions checked by checkPermission and by the accept button on API levels
	 * 23 to 29.
	 */
	final String[] permissionsRequired = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Runs only while either storage permission is missing. When the system says a rationale
	 * should be shown, a dialog explains the need and its OK button requests both permissions
	 * under code 10001. Otherwise the preference flag keyed by the read permission's name decides.
	 * That flag is written true at the end of every such call, so the first call requests
	 * directly, and later calls with no rationale expected, as after the user chose not to be
	 * asked again, offer the app details settings instead.
	 */
	public void checkPermission() {

		if (ActivityCompat.checkSelfPermission(License.this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED // ask for permission
				|| ActivityCompat.checkSelfPermission(License.this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])
					|| ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {

				final Dialog alertDialog = new Dialog(License.this);
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setCancelable(false);
				View dialogView = (View) getLayoutInflater().inflate(R.layout.comon_pupup, null);
				TextView txtTitle = (TextView) dialogView.findViewById(R.id.commonTitleId);
				TextView message = (TextView) dialogView.findViewById(R.id.message);
				Button btnOKPopup = (Button) dialogView.findViewById(R.id.btnOkCommon);
				Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancelCommon);
				// Cancel only dismisses the dialog, leaving the permissions missing until the next
				// call.
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (alertDialog != null && alertDialog.isShowing()) {

							try {
								alertDialog.dismiss();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
				btnOKPopup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityCompat.requestPermissions(License.this, permissionsRequired, 10001);

						if (alertDialog != null && alertDialog.isShowing()) {

							try {
								alertDialog.dismiss();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
				View img_close = dialogView.findViewById(R.id.btnCloseCommon);
				img_close.setVisibility(View.GONE);
				message.setText(R.string.we_need_permission_to_background);
				message.setVisibility(View.VISIBLE);
				txtTitle.setText(R.string.permission_granted);
				alertDialog.setContentView(dialogView);

				alertDialog.show();
				// Stretches the dialog to the full screen width, with its height fitted to the
				// content.
				alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


			} else {
				// asked before: send the user to the app settings, otherwise just request the permission
				if (pref.getBoolean(permissionsRequired[0], false)) {

					final Dialog alertDialog = new Dialog(License.this);
					alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					alertDialog.setCancelable(false);
					View dialogView = (View) getLayoutInflater().inflate(R.layout.comon_pupup, null);
					TextView txtTitle = (TextView) dialogView.findViewById(R.id.commonTitleId);
					TextView message = (TextView) dialogView.findViewById(R.id.message);
					Button btnOKPopup = (Button) dialogView.findViewById(R.id.btnOkCommon);
					Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancelCommon);
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (alertDialog != null && alertDialog.isShowing()) {

								try {
									alertDialog.dismiss();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					});
					btnOKPopup.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (alertDialog != null && alertDialog.isShowing()) {

								try {
									alertDialog.dismiss();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// Opens this app's details page in system settings; code 10002 brings
							// control back to onActivityResult, which runs checkPermission again.
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivityForResult(intent, 10002);


						}
					});
					View img_close = dialogView.findViewById(R.id.btnCloseCommon);
					img_close.setVisibility(View.GONE);
					message.setText(R.string.we_need_all_permissions);
					message.setVisibility(View.VISIBLE);
					txtTitle.setText(R.string.need_permissions);
					alertDialog.setContentView(dialogView);

					alertDialog.show();
					alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					ActivityCompat.requestPermissions(License.this, permissionsRequired, 10001);
				}

			}

			// Recorded after either branch so the next call knows the permission has been asked
			// for once.
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(permissionsRequired[0], true);
			editor.apply();

		}

	}

	/**
	 * Hands off to the Permissions activity and finishes this one, so leaving Permissions does not
	 * land back on the agreement.
	 */
	public void startingpermissions() {
		Intent intent = new Intent(License.this, Permissions.class);
		startActivity(intent);

		finish();
	}

	/**
	 * Chooses the access check by API level. On 23 to 29 it redirects only when both legacy
	 * storage permissions are denied and the stored ExternalPermission value equals
	 * Permissions.External_Permission. On 33 and up it needs both notification permission and
	 * all-files access, and any other level needs all-files access alone. Acceptance is recorded
	 * only when no redirect happens.
	 */
	View.OnClickListener activateListener = new View.OnClickListener() {

		@RequiresApi(api = Build.VERSION_CODES.M)
		@Override
		public void onClick(View v) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
				if (ActivityCompat.checkSelfPermission(License.this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(License.this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED) {
					if (external_permission.equals(Permissions.External_Permission)) {

						startingpermissions();
						return;
					}

				}
			} else if (Build.VERSION.SDK_INT >= 33) {
				if (!((ActivityCompat.checkSelfPermission(License.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) &&
						Environment.isExternalStorageManager())) {

					startingpermissions();
					return;
				}
			} else {
				if (!Environment.isExternalStorageManager()) {

					startingpermissions();
					return;
				}
			}

			WriteLogToFile.write_general_default_log("OnClick", License.this);

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(IS_EULA_DONE, true);
			editor.apply();
			WriteLogToFile.write_general_default_log("License - IS_EULA_DON", License.this);

			// NEW_TASK with CLEAR_TASK drops this activity and everything beneath it, so back from
			// the main screen leaves the app instead of returning here.
			Intent escanMainActivity = new Intent(License.this, EScanAntivirusMainActivity.class);
			escanMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(escanMainActivity);
			finish();
		}

	};

	public License() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 10001) {
			for (int i = 0; i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED; i++) {
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WriteLogToFile.write_general_default_log("onCreate", License.this);
		EdgeToEdge.enable(this);
		setContentView(R.layout.license_theme);

		// Fixes the requested orientation on every API level other than 26.
		if (Build.VERSION.SDK_INT != 26) {

			setRequestedOrientation(1);
		}

		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			// Only the bottom inset is padded, so the top panel extends under the status bar.
			v.setPadding(0, 0, 0, systemBars.bottom);
			return insets;
		});

		pref = PreferenceManager.getDefaultSharedPreferences(License.this);
		// Read once here; a value changed while this screen is open is not seen by the accept
		// button.
		external_permission = pref.getString("ExternalPermission", "not-granted");

		llMiddle = (LinearLayout) findViewById(R.id.middelLayout);
		inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		btnActivate = (Button) findViewById(R.id.btn_activate);
		top_panel_license_normal = (RelativeLayout) findViewById(R.id.top_panel_license_normal);
		btnActivate.setOnClickListener(activateListener);

		top_panel_license_normal.setVisibility(View.VISIBLE);

		ImageView idTitle = findViewById(R.id.id_title);
		idTitle.setImageResource(R.drawable.escan_bot_removal400_changed_logo);
		// No acceptance yet: show the agreement in the middle area and relabel the activate button
		// as accept.
		if (pref.getBoolean(IS_EULA_DONE, false) == false) {

			commonGlobalVariables.BlockApplication(License.this);
			inflator.inflate(R.layout.eula, llMiddle);
			TextView tvEula = (TextView) findViewById(R.id.tvEula);
			// The welcome heading, agreement title and acceptance notice are composed as HTML from
			// string resources and rendered by Html.fromHtml.
			tvEula.setText(Html
					.fromHtml("<center><h3>"

							+ this.getString(R.string.welcome)
							+ "</h3><br/>" + "<h6>"
							+ this.getString(R.string.end_user_license_agreement_for_escan_software_product)
							+ "</h6><br/>"
							+ this.getString(R.string.by_clicking_on_the_accept_you_accept_the_terms_and_conditions)
							+ "</center>"));

			Button btnOpenAgreement = (Button) findViewById(R.id.btnOpenAgreement);
			Button btnOpenPrivacyPolicy = (Button) findViewById(R.id.btnOpenPrivacyPolicy);

			btnOpenAgreement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent it = new Intent(License.this, MainHelp.class);
					// MainHelp loads this raw resource as the HTML page to display.
					it.putExtra(MainHelp.RAW_ID,R.raw.eula);
					startActivity(it);
				}
			});

			btnOpenPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(getApplicationContext(), PrivacyPolicyMainActivity.class));
				}
			});


			btnActivate.setText(R.string.accept);
        }
        else {
        	// Already accepted: skip the agreement and replace the task with the main activity.
        	Intent it;
			it = new Intent(License.this, EScanAntivirusMainActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
			finish();

        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageView img_title = (ImageView) findViewById(R.id.id_title);
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		img_title.setImageResource(R.drawable.escan_bot_removal400_changed_logo);
		try {
			// An exception thrown while starting the update query is swallowed, so it does not
			// stop the resume.
			checkIsUpdateAvailable();
		} catch (Exception exception) {
		}

	}

	/**
	 * The query is asynchronous, and its listener runs later. Only a developer-triggered update
	 * already in progress is restarted in immediate mode, so an interrupted update resumes when
	 * the user comes back.
	 */
	public void checkIsUpdateAvailable() {
		appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
			// resume an immediate update that is already in progress
			if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

				try {
					appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, License.this, UPDATE_REQUEST_CODE);

				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			}

		});

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Runs after onResume on every resume, so a second manager and query follow the one made
		// there. This one starts an immediate update only when an update is available and the
		// immediate type is allowed, ignoring updates that allow only the flexible flow.
		appUpdateManager = AppUpdateManagerFactory.create(License.this);
		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

			if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
					&& appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
				try {
					appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, License.this, UPDATE_REQUEST_CODE);

				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			}
		});

	}
}

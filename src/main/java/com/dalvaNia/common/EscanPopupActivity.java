/*
 * Shows a title-less popup that reuses the common popup layout and fills its middle area with the
 * internet_connection layout, then swaps in a header and a message saying the feature is
 * restricted. Only the close button stays visible, and it finishes the activity.
 */
package com.dalvaNia.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvaNia.certin.R;

/**
 * 
 *
 * Popup telling the user that a feature is restricted
 */
public class EscanPopupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comon_pupup);
		// Portrait is forced on every API level except exactly O (26); on that one release the
		// orientation is left unchanged.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Full width but only as tall as its content, so the window sits as a strip instead of
		// filling the screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		LinearLayout innerlayout = (LinearLayout) findViewById(R.id.middelCommonLayout);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The content is attached inside innerlayout here, so the later findViewById for
		// tvUpdateAntivirus can only find it after this call.
		inflater.inflate(R.layout.internet_connection, innerlayout);

		Button btnClose = (Button) findViewById(R.id.btnCloseCommon);
		Button btnOk = (Button) findViewById(R.id.btnOkCommon);
		Button btnCancel = (Button) findViewById(R.id.btnCancelCommon);

		// With OK and Cancel hidden, the close button is the popup's single exit.
		btnOk.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);

		TextView tvHeader = (TextView) findViewById(R.id.commonTitleId);
		tvHeader.setText(R.string.escan_manage_space);

		TextView tvUpdateAntivirus = (TextView) findViewById(R.id.tvUpdateAntivirus);
		tvUpdateAntivirus.setText(R.string.this_feature_is_restricted_by_escan);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EscanPopupActivity.this.finish();
			}
		});

	}
}

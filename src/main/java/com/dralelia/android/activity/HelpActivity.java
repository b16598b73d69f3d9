/*
 * Keeps the three extras it was opened with and passes them unchanged to HelpingActivity. It reads
 * and checks none of them, so any may be null.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;

/**
 * Emergency help during or after a trip, opened from the pay screen's "more" menu
 * (WXPayEntryActivity.forEmergencyHelp) with the extras "p_id", "or_id" and "lat_lon". Asking for
 * help starts HelpingActivity with the same extras (it calls for help and tells the emergency
 * contacts); the emergency page (EmergencyHelpActivity) lists and edits the contacts.
 */
public class HelpActivity extends BaseActivity {
	/**
	 * Read once in initExtras and never changed.
	 */
	private String personId, orderId, latLon;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_help;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("紧急求助");
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.action_bar_back).setOnClickListener(clickHandler);
		findViewById(R.id.help_start_btn).setOnClickListener(clickHandler);
		findViewById(R.id.help_contacts_row).setOnClickListener(clickHandler);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void initExtras() {
		Intent intent = getIntent();
		personId = intent.getStringExtra("p_id");
		orderId = intent.getStringExtra("or_id");
		latLon = intent.getStringExtra("lat_lon");
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_back:
				finishAndRemove();
				break;
			case R.id.help_start_btn:
				Intent helping = new Intent(this, HelpingActivity.class);
				helping.putExtra("p_id", personId);
				helping.putExtra("or_id", orderId);
				helping.putExtra("lat_lon", latLon);
				startActivity(helping);
				// This screen closes once help starts, so leaving HelpingActivity goes back past
				// it.
				finishAndRemove();
				break;
			case R.id.help_contacts_row:
				// The contacts screen opens without finishing this one, so returning from it comes
				// back here.
				startActivity(new Intent(this, EmergencyHelpActivity.class));
				break;
		}
	}
}

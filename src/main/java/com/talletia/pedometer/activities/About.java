/*
 * Shows the About screen with version text that Utils builds for this package; the action bar's Up
 * arrow closes it.
 */
package com.talletia.pedometer.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.talletia.pedometer.R;
import com.talletia.pedometer.utilities.Utils;

public class About extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing both flags in one call replaces the whole previous set of display options.
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		setTitle(R.string.app_name);
		setContentView(R.layout.about_main);
		TextView versionText = (TextView) findViewById(R.id.versionCode);
		versionText.setText(Utils.getAppVersionInfo(this, getPackageName()));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Up only finishes this screen instead of navigating to a parent, so it behaves like Back.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}

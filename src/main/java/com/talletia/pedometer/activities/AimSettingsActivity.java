/*
 * Lets the user set a daily step target by dragging a slider or typing into a field, and shows the
 * calories and distance that target implies. The slider listener and the keyboard-close handler
 * both write walkValue, and setViewValue redraws the texts from it. The target is stored only when
 * Done is tapped. With the first_time extra the screen is part of initial setup: Back leads to the
 * profile screen and Done starts the main screen.
 */
package com.talletia.pedometer.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.pedometer.R;
import com.talletia.pedometer.utilities.ConvertUtils;
import com.talletia.pedometer.utilities.DoneSettings;
import com.talletia.pedometer.utilities.SoftKeyboardStateHelper;
import com.talletia.pedometer.utilities.Utils;
import com.talletia.pedometer.view.TargetSlideView;
import com.talletia.pedometer.widget.PedometerWidgetProvider;

public class AimSettingsActivity extends BaseActivity {
	private TextView caloriesByStep;
	private TextView distanceByStep;
	private TextView distanceUnit;
	private TextView target;

	/**
	 * Current target in steps; the 2000 default is replaced from Utils in onCreate before any view
	 * reads it.
	 */
	private int walkValue = 2000;
	private int suggestWalkValue;
	private TextView suggest;
	/**
	 * Set from the first_time extra; decides where Back, Up and Done lead.
	 */
	private boolean fromSetup = false;
	private TargetSlideView targetSlideView;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			if(fromSetup) {
				backToProfilesActivity();
			} else {
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(fromSetup) {
			backToProfilesActivity();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Passes first_time on so the profile screen stays in setup mode, then closes this screen.
	 */
	private void backToProfilesActivity() {
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.putExtra("first_time", true);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aim_main);
		fromSetup = getIntent().getBooleanExtra("first_time", false);
		
		walkValue = Utils.getTargetSteps(this);
		suggestWalkValue = Utils.suggestionStepByCalorie(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		targetSlideView = (TargetSlideView) findViewById(R.id.targetslideview);
		targetSlideView.setValue(walkValue);
		targetSlideView.setSuggestValue(suggestWalkValue);
		// Each slider change updates the shown values and the home widget at once, using today's
		// stored step count, although the target is not saved yet.
		targetSlideView.setOnValueChangeListener(new TargetSlideView.OnValueChangeListener() {
			
			@Override
			public void onValueChange(int value) {
				AimSettingsActivity.this.walkValue = value;
				AimSettingsActivity.this.setViewValue();
				int todaySteps = Utils.getStepsByDateFromDB(AimSettingsActivity.this, Utils.getToday());
				
				PedometerWidgetProvider.updateAppWidget(AimSettingsActivity.this, todaySteps, walkValue);
				
			}
		});
		// Must run before setViewValue, which writes into the TextViews looked up here.
		initRes();

		setViewValue();
	}

	private void initRes() {
		Button done = (Button) findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doneSettings();
			}
		});
		caloriesByStep = (TextView) findViewById(R.id.caloriebystep);
		distanceByStep = (TextView) findViewById(R.id.distancebystep);
		distanceUnit = (TextView) findViewById(R.id.distance_unit);
		suggest = (TextView) findViewById(R.id.suggest);
		target = (TextView) findViewById(R.id.targettv);
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
				findViewById(R.id.mainlayout));
		softKeyboardStateHelper
				.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

					@Override
					public void onSoftKeyboardOpened(int keyboardHeightInPx) {

					}

					@Override
					public void onSoftKeyboardClosed() {

						// Typed values above 99999 are capped, zero or negative ones fall back to
						// the slider value, and unparsable text restores both value and field from
						// the slider; e.g. 120000 becomes 99999.
						try {
							// setViewValue pads the number with spaces, so they are trimmed
							// before parsing.
							Integer value = Integer.valueOf(target
									.getText().toString().trim());
							if (value.compareTo(Integer.valueOf(99999)) > 0) {
								walkValue = 99999;
							}else{
								walkValue = Integer
										.valueOf(target.getText().toString().trim());
							}
							
							if (walkValue <= 0) {
								walkValue = targetSlideView.getValue();
							}

						} catch (Exception e) {
							walkValue = targetSlideView.getValue();
							target.setText(String.valueOf(walkValue));
						}
						targetSlideView.setValue(walkValue);
						target.clearFocus();
					}
				});

	}

	private void setViewValue() {
		String suggestStr = getResources().getString(R.string.personal_targetsportsum, suggestWalkValue);
		suggest.setText(suggestStr);
		target.setText(" " + String.valueOf(walkValue) + " ");

		// Utils.distanceByStep yields a numeric string, which is parsed as kilometres before
		// ConvertUtils formats it.
		String distanceStr = ConvertUtils.getDistanceFromKm(this, Double.parseDouble(Utils.distanceByStep(
				this, walkValue)));
		caloriesByStep.setText(Utils.calorieByStep(this, walkValue) + "");
		distanceByStep.setText(distanceStr);
		
		distanceUnit.setText(ConvertUtils.getDistanceUnit(this));
	}

	private void doneSettings() {
		// During setup the main screen is started before this one finishes, so the flow continues
		// there.
		if (fromSetup) {
			Intent intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
		}

		SharedPreferences sp = Utils.getSharedPreferences(this,
				"PEDOMETER_SETINGS_FILE_NAME");
		SharedPreferences.Editor ed = sp.edit();

		// Marks the personal settings as done and stores the target; apply writes in the
		// background.
		ed.putBoolean("PEDOMETER_PERSONALINFOSETTINGS_KEY", true);
		ed.putInt("PERSONAL_WALK_AIMDATA", walkValue);
		ed.apply();
		this.finish();
		DoneSettings.getInstance().exitApp();
	}


}

/*
 * Shows a first-run help screen and decides where the user goes next. onCreate sets the title,
 * wires the start button and seeds a unit flag from the device language. onResume checks
 * permissions and stored flags, then either opens PermissionsActivity or calls goToMainActivity
 * once the "first_time" flag is cleared. Screens share state only through the settings preferences
 * file and a separate "first_time" file.
 */
package com.talletia.pedometer.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talletia.pedometer.R;
import com.talletia.pedometer.utilities.AppLog;
import com.talletia.pedometer.utilities.DoneSettings;
import com.talletia.pedometer.utilities.Utils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PedometerHelpActivity extends BaseActivity{
	public static int MSG_UPDATE_VIEWPAGER = 0;
	public static int MSG_CANCEL_UPDATE_VIEWPAGER = 1;
	private String[] mTitles ;
	private String[] mContents;
	private int[] mImageIds = {R.drawable.star_page};

	private static int delay= 1000*4;
	private static int period= 1000*4;
	private Timer mTimer;
	private TimerTask mTimerTask;
    private final String TAG = "PedometerHelpActivity";
    private boolean isFirstTime = true;
    /**
     * Matches on the end of the language code, so "zh" or "nb" gives true and "en" gives false.
     */
    private boolean isChineseUnit(){
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh")||language.endsWith("ja")||language.endsWith("es")
               || language.endsWith("fi") || language.endsWith("sv")
               || language.endsWith("da")  || language.endsWith("nb")  || language.endsWith("ro")) {
            return true;
        }
        else {
            return false;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.children_help_activity);
		DoneSettings.getInstance().addActivitys(this);

		mTitles = getResources().getStringArray(R.array.album_titles);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// Only the first entry of album_titles is shown, so that array must not be empty.
		tv_title.setText(mTitles[0]);
		View start = findViewById(R.id.tv_start);
		start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing this flag lets later onResume calls skip the help screen.
				getSharedPreferences("first_time", MODE_MULTI_PROCESS).edit().putBoolean("first_time", false).apply();
				goToMainActivity();
			}
		});
        SharedPreferences preferences = Utils.getSharedPreferences(this , "PEDOMETER_SETINGS_FILE_NAME");
        SharedPreferences.Editor editor = preferences.edit();
        // The locale's unit is stored only when no unit is stored yet, so one chosen in Settings stays.
        if (!preferences.contains("PEDOMETER_IS_CHINESE_UNIT")) {
            editor.putBoolean("PEDOMETER_IS_CHINESE_UNIT",isChineseUnit());
        }
        editor.apply();
	}

	@Override
	protected void onResume() {
		super.onResume();
        SharedPreferences mSettingsPreferences = Utils.getSharedPreferences(this, "PEDOMETER_SETINGS_FILE_NAME");
        boolean isAlwaysHide = mSettingsPreferences.getBoolean("ALWAYS_HIDE_PERMISSIONS", false);
        boolean isAllowPermissions = mSettingsPreferences.getBoolean("ACCEPT_PERMISSIONS", false);
        AppLog.d(TAG, "home onCreate,isAlwaysHide =" + isAlwaysHide + "--isAllowPermissions  =" + isAllowPermissions);
        boolean hasPermissionsFlag = BaseActivity.checkAndRequestPermission(getApplicationContext());
        // With permissions already granted nothing happens here. Otherwise: with neither hide nor
        // accept set, the dialog opens and this method returns; with accept set but not hide,
        // accept is reset so the dialog shows again next time; with hide set, the dialog is
        // skipped.
        if (!hasPermissionsFlag) {
            if (!isAlwaysHide) {
                if (!isAllowPermissions) {
                    startActivity(new Intent(this,PermissionsActivity.class));
                    return;
                }
                mSettingsPreferences.edit().putBoolean("ACCEPT_PERMISSIONS", false).apply();
            }
            // Defaults to true, so a fresh install stays here until the start button clears it.
            isFirstTime = getSharedPreferences("first_time", MODE_PRIVATE).
                    getBoolean("first_time", true);

            if (!isFirstTime) {
                goToMainActivity();
            }
        }
	}
	
	/**
	 * Picks ProfileActivity, flagged as first time, when no personal info has been saved,
	 * otherwise MainActivity.
	 */
	private void goToMainActivity(){
	    final SharedPreferences mSettingsPreferences = Utils.getSharedPreferences(this , "PEDOMETER_SETINGS_FILE_NAME");
        boolean isUserHaveData = mSettingsPreferences.
                getBoolean("PEDOMETER_PERSONALINFOSETTINGS_KEY", false);

       if(!isUserHaveData){
           Intent intent = new Intent(this,ProfileActivity.class);
           intent.putExtra("first_time",true);
           startActivity(intent);
       }else{
           Intent intent = new Intent(this,MainActivity.class);
           startActivity(intent);
       }

        // Finishing takes the help screen off the back stack, so going back from the next screen
        // does not return here.
        PedometerHelpActivity.this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	
	}
}

package com.talletia.pedometer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talletia.pedometer.utilities.AppLog;
import com.talletia.pedometer.utilities.Utils;

import java.util.TimeZone;

public class TimeZoneListener extends BroadcastReceiver {
    private static final String TAG = TimeZoneListener.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        AppLog.d(TAG, "action=" + action);

        if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            SharedPreferences sharedPreferences = Utils
                    .getSharedPreferences(context, "PEDOMETER_SETINGS_FILE_NAME");
            // The step service stores the zone at its first start, so this is the zone the days
            // were stored in.
            final TimeZone oldTimeZone = TimeZone.getTimeZone(sharedPreferences.getString(
                    "PEDOMETER_TIMEZONE_KEY", TimeZone.getDefault().getID()));
            final TimeZone newTimeZone = TimeZone.getTimeZone(intent.getStringExtra("time-zone"));
            AppLog.d(TAG, "timezone changed: new: " + newTimeZone.getRawOffset() + " old: " + oldTimeZone.getRawOffset());
            AppLog.d(TAG, "Today: " + Utils.getToday());

            // Shifts stored data by the offset difference now in milliseconds, daylight saving
            // included; e.g. 3600000 to 39600000 gives 36000000.
            final long now = System.currentTimeMillis();
            Utils.timeZoneChanged(context, newTimeZone.getOffset(now) - oldTimeZone.getOffset(now));

            // The new ID is stored so the next change is measured from this zone.
            sharedPreferences.edit().putString("PEDOMETER_TIMEZONE_KEY", intent.getStringExtra("time-zone"))
                    .commit();
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
        }
        // Runs for every action, including a plain time change.
        Utils.startStepService(context);
    }
}

/*
 * Starts the step service through Utils.startStepService, but only for the custom start-pedometer
 * action; every other action is just logged. Calling equals on the literal means a null action
 * simply fails the test.
 */
package com.talletia.pedometer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.pedometer.utilities.AppLog;
import com.talletia.pedometer.utilities.Utils;

public class PedometerStartReceiver extends BroadcastReceiver {

    public static final String TAG = PedometerStartReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        AppLog.e(TAG, "onReceive() action = " + action);
        if ("android.intent.action.ACTION_START_PEDOMETERSERVICE".equals(action)) {
            Utils.startStepService(context);
        }
    }

}

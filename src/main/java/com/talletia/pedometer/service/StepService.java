/*
 * Turns raw step readings into a stored daily total for the widget and notification. The source is
 * either the hardware step counter sensor or, when Utils reports MFV support, a content provider
 * watched by a ContentObserver. Both sources post the newest raw count to a private HandlerThread,
 * first dropping any pending message of the same kind, so only the latest count gets processed. On
 * that thread, doStepChangedWork or doStepChangedFromMfvWork combines the count with stored
 * values, saves today's total and refreshes the UI. onCreate must build the handler before
 * anything posts to it, and screen on/off broadcasts re-register the source with a matching report
 * latency.
 */
package com.talletia.pedometer.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.talletia.pedometer.utilities.AppLog;
import com.talletia.pedometer.utilities.Constant;
import com.talletia.pedometer.utilities.Utils;
import com.talletia.pedometer.widget.PedometerWidgetProvider;

import java.util.ArrayList;
import java.util.TimeZone;

public class StepService extends Service implements SensorEventListener {
    private static final String TAG = StepService.class.getSimpleName();
    /**
     * 60 seconds times 1,000,000 microseconds, the unit registerListener expects for
     * maxReportLatencyUs; five minutes is therefore 300,000,000.
     */
    private static final int MICROSECONDS_IN_ONE_MINUTE = 60000000;
    private ServiceThreadHandler mServiceThreadHandler;
    private Looper mServiceThreadLooper;
    private PowerManager mPowerManager;
    private static final int MSG_STEP_CHANGE_BACKGROUND_WORK = 1000;
    private static final int MSG_STEP_CHANGE_FROM_MFV_BACKGROUND_WORK = 1001;
    public static final int NOTIFICATION_FLAG = 1;
    private NotificationManager mNM;
    /**
     * Static, so every instance of the service shares it; onSensorChanged holds it while it reads
     * a value and posts it.
     */
    public static final Object mLock = new Object();
    private SensorManager sensorManagerObj = null;
    /**
     * Seeded in onCreate from today's stored pre-step value, then overwritten with each accepted
     * sensor reading.
     */
    private int preStepCounter = 0;
    /**
     * Cached once in onCreate, so the source chosen for registration is the same one onDestroy
     * unregisters.
     */
    private boolean mIsSurpportMfvStep = false;
    /**
     * The Handler is created while the service object is built, so onChange callbacks run on the
     * thread that constructs the service, not on the worker thread.
     */
    private MfvPedometerObserver mfvPedometerObserver = new MfvPedometerObserver(new Handler());

    /* screen status monitor */
    private BroadcastReceiver mScreenStatusReceiver = new BroadcastReceiver() {
        // Both screen actions pass the live PowerManager state rather than the action itself, so
        // the latency always matches the current screen state.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.d(TAG, "mScreenStatusReceiver onReceive() action: " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                reRegisterStepCounterChange(isScreenOn());
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                reRegisterStepCounterChange(isScreenOn());
            }
        }
    };

    /* re-register the step counter with a report latency depending on screen on/off */
    private void reRegisterSensor(boolean screenOnStatus) {
        // Removing the listener first keeps registrations from stacking and lets a new latency
        // take effect.
        unregitsterStepCounterSensor();
        int size = getSensorManger().getSensorList(Sensor.TYPE_STEP_COUNTER).size();
        AppLog.d(TAG, "re-register sensor listener screenOnStatus = " + screenOnStatus + ",size=" + size);
        // Devices without a step counter skip registration entirely, so getDefaultSensor is never
        // asked for a missing sensor.
        if (size >= 1) {
            // Zero means readings are delivered as soon as they are available; with the screen off
            // the sensor may batch them for up to five minutes.
            int maxReportLatencyUs = 0;
            if (!screenOnStatus) {
                // when screen off, set data report interval to 5 minutes
                maxReportLatencyUs = 5 * MICROSECONDS_IN_ONE_MINUTE;
            }
            getSensorManger().registerListener(
                    this,
                    getSensorManger().getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                    SensorManager.SENSOR_DELAY_NORMAL, maxReportLatencyUs);
        }
    }

    private void reRegisterMfvCounterChange() {
        this.getContentResolver().registerContentObserver(Constant.MFV_CONTENT_URI, true, mfvPedometerObserver);
        // Any queued count is dropped and the current provider value is posted at once, so the
        // total refreshes without waiting for a change notification.
        mServiceThreadHandler.removeMessages(MSG_STEP_CHANGE_FROM_MFV_BACKGROUND_WORK);
        mServiceThreadHandler.obtainMessage(MSG_STEP_CHANGE_FROM_MFV_BACKGROUND_WORK,
                Utils.getMfvStepCountInt(this), 0).sendToTarget();
    }

    private void unregisterMfvCounterChange() {
        this.getContentResolver().unregisterContentObserver(mfvPedometerObserver);
    }

    private void reRegisterStepCounterChange(boolean screenOnStatus) {
        if (mIsSurpportMfvStep) {
            reRegisterMfvCounterChange();
        } else {
            reRegisterSensor(screenOnStatus);
        }
    }

    private boolean isScreenOn() {
        return mPowerManager.isInteractive();
    }

    /**
     * getLooper blocks until the new thread's looper exists, so the handler below is bound to that
     * thread and the step work runs off the main thread.
     */
    private void createQueryHandlerThread() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mServiceThreadLooper = thread.getLooper();
        mServiceThreadHandler = new ServiceThreadHandler(mServiceThreadLooper);
        AppLog.d(TAG, "createQueryHandlerThread() done");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.d(TAG, "onCreate in");
        //sensor thread
        createQueryHandlerThread();
        // The flag must be set before any re-registration, because it picks between the provider
        // observer and the sensor.
        mIsSurpportMfvStep = Utils.isSurpportMfvStep(this);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Utils.updateNotificationState(getApplicationContext(), mNM);
        getSensorManger();
        //register receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on/off broadcasts reach only receivers registered at runtime, so this
        // registration has to live in the service.
        registerReceiver(mScreenStatusReceiver, filter);
        preStepCounter = Utils.getThePreStepFromDBByDate(this, Utils.getToday());
        SharedPreferences settings = Utils.getSharedPreferences(this, Constant.PEDOMETER_SETINGS_FILE_NAME);
        // The zone ID is written only when the key is absent, so a later zone never overwrites the
        // first one stored.
        if (!settings.contains(Constant.PEDOMETER_TIMEZONE_KEY)) {
            settings.edit().putString(Constant.PEDOMETER_TIMEZONE_KEY, TimeZone.getDefault().getID()).commit();
        }
    }

    private SensorManager getSensorManger() {
        // Lazily fetched and cached, so every caller shares one SensorManager.
        if (sensorManagerObj == null)
            sensorManagerObj = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        return sensorManagerObj;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.d(TAG, "onStartCommand() Intent received: " + intent);
        // A null intent is what a START_STICKY service receives when the system recreates it.
        if (intent != null) {
            if (!Utils.isSurpportMfvStep(this)) {
                boolean alarmWakeup = intent.getBooleanExtra("alarmWakeup", false);
                AppLog.d(TAG, "onStartCommand() alarmWakeup: " + alarmWakeup);
                Utils.wakeupCpuInternalkeep(getApplicationContext());
            }
        }

        // When the pedometer flag is off, the service stops and returns START_NOT_STICKY so it is
        // not recreated, and it skips re-registration.
        boolean isAlarmEnable = Utils.getPedometerServiceFlag(getApplicationContext());
        if (!isAlarmEnable) {
            stopSelf();
            AppLog.d(TAG, "onStartCommand() after stopSelf()");
            return Service.START_NOT_STICKY;
        } else {
            Utils.wakeupCpuInternal(this);
            Utils.updateNotificationState(getApplicationContext(), mNM);
            PedometerWidgetProvider.updateAppWidget(getApplicationContext());
            // Each start command re-registers with the current screen state, so repeated starts
            // also refresh the registration.
            reRegisterStepCounterChange(isScreenOn());
        }
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AppLog.d(TAG, "sensor service task removed");
        // Restart service in 500 ms
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 500,
                PendingIntent.getService(this, 3, new Intent(this, StepService.class), 0));

    }

    private final class ServiceThreadHandler extends Handler {
        public ServiceThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            AppLog.d(TAG, "handleMessage() msg.what: " + msg.what);
            switch (msg.what) {
                case MSG_STEP_CHANGE_BACKGROUND_WORK:
                    doStepChangedWork(msg.arg1);
                    break;
                case MSG_STEP_CHANGE_FROM_MFV_BACKGROUND_WORK:
                    doStepChangedFromMfvWork(msg.arg1);
                    break;
                default:
                    AppLog.d(TAG, "handleMessage() default: unkonwn message");
                    break;
            }
        }
    }

    private void unregitsterStepCounterSensor() {
        // Failures are printed rather than thrown, so a re-registration or onDestroy carries on.
        try {
            getSensorManger().unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.e(TAG, "onDestroy() called!");
        unregisterReceiver(mScreenStatusReceiver);
        if (mIsSurpportMfvStep) {
            unregisterMfvCounterChange();
        } else {
            unregitsterStepCounterSensor();
        }
        // Quitting the looper ends the HandlerThread and discards any step messages still queued.
        mServiceThreadLooper.quit();
    }

    public static void LogMe(String label, String data) {
        boolean showLog = true;
        if (showLog)
            AppLog.d(TAG, label + ":" + data);
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.d(TAG, "onBind in");
        // Returning null means the service cannot be bound and runs only as a started service.
        return null;
    }


    /**
     * The total is today's stored base plus the provider count, e.g. base 1200 + count 350 gives
     * 1550. On a new day the count is treated as 0, so only the base counts.
     */
    private void doStepChangedFromMfvWork(int counter) {
        int basecount = Utils.getBaseStepsByDateFromDB(this, Utils.getToday());
        if (Utils.isTheNewDay(this, Utils.getToday())) {
            counter = 0;
        }
        int todaySteps = basecount + counter;
        LogMe("doStepChangedFromMfvWork ", "basecount=" + basecount + ",counter=" + counter + ",todaySteps=" + todaySteps);
        // The provider count is stored as the pre-step value alongside the total.
        Utils.updateSteps(this, Utils.getToday(), todaySteps, counter);
        int suggestSteps = Utils.getTargetSteps(this);
        PedometerWidgetProvider.updateAppWidget(this, todaySteps, suggestSteps);
        Utils.updateNotificationState(getApplicationContext(), mNM);
    }

    /**
     * The sensor reports a cumulative count since boot. On a new day a row is inserted with that
     * count as its baseline and the displayed total stays 0. Otherwise the rise over the stored
     * baseline is added to today's total.
     */
    private void doStepChangedWork(int counter) {
        long millis = System.currentTimeMillis();
        long todayMillis = Utils.getToday();
        int todaySteps = 0;
        int stepPreCount = 0;
        if (Utils.isTheNewDay(this, todayMillis)) {
            Utils.insertTheDayDataWithPreStep(this, todayMillis, counter);
            // reregister sensor for new day
            reRegisterStepCounterChange(true);
        } else {
            // Element 2 is used as today's total and element 0 as the last stored raw counter.
            ArrayList<Integer> data = Utils.getAllDataFromDBByDate(this, todayMillis);
            todaySteps = data.get(2);
            stepPreCount = data.get(0);
            int stepDifference = counter - stepPreCount;

            AppLog.d(TAG, "doStepChangedWork() todayMillis = " + todayMillis
                    + "  LastChangeTime = " + Utils.getLastChangeTime(this));
            // If the stored last change time differs from todayMillis, the step counts nothing but
            // the baseline still moves to this counter. If they match and the counter is
            // unchanged, the method returns without writing or updating the change time.
            if (todayMillis != Utils.getLastChangeTime(this)) {
                stepDifference = 0;
            } else if (stepDifference == 0) {
                return;
            }
            // A counter below the baseline, as after a reboot resets the sensor, adds nothing and
            // becomes the new baseline; e.g. baseline 5000 and counter 120 add 0, then a next
            // counter of 150 adds 30.
            if (stepDifference < 0) {
                stepDifference = 0;
            }
            // E.g. total 3000, baseline 5000 and counter 5040 give a difference of 40, a total of
            // 3040 and a new baseline of 5040.
            todaySteps += stepDifference;
            stepPreCount = counter;
            AppLog.d(TAG, "doStepChangedWork() todaySteps = " + todaySteps + "  stepPreCount = " + stepPreCount);
            Utils.updateSteps(this, todayMillis, todaySteps, stepPreCount);
        }
        LogMe("doStepChangedWork() todaySteps", "" + todaySteps);
        // Uses the time captured at method entry, on both the new-day path and the update path.
        Utils.updateLastChangeTime(this, millis);

        int suggestSteps = Utils.getTargetSteps(this);

        PedometerWidgetProvider.updateAppWidget(this, todaySteps, suggestSteps);
        Utils.updateNotificationState(getApplicationContext(), mNM);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (mLock) {
            // rubbish
            if (event.values[0] > Integer.MAX_VALUE) {
                LogMe("probably not a real value", "" + event.values[0]);
                return;
            } else {
                int counter = (int) event.values[0];
                AppLog.d(TAG, "onSensorChanged() counter = " + counter + "  preStepCounter = "
                        + preStepCounter);
                preStepCounter = counter;
                // Because each reading is cumulative and the work uses only the latest one against
                // the stored baseline, replacing a queued count with a newer one loses no steps.
                mServiceThreadHandler
                        .removeMessages(MSG_STEP_CHANGE_BACKGROUND_WORK);
                mServiceThreadHandler.obtainMessage(
                        MSG_STEP_CHANGE_BACKGROUND_WORK, counter, 0)
                        .sendToTarget();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        AppLog.d(TAG, sensor.getName() + " accuracy changed: " + accuracy);
    }



    private class MfvPedometerObserver extends ContentObserver {

        public MfvPedometerObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogMe(TAG, "MfvPedometerObserver onChange");
            // When the provider's date has changed, updateMFVdata is called and no count is
            // posted; otherwise the latest count replaces any queued one.
            if (Utils.isMFVDateChanged(StepService.this)) {
                Utils.updateMFVdata(StepService.this);
            } else {
                mServiceThreadHandler
                        .removeMessages(MSG_STEP_CHANGE_FROM_MFV_BACKGROUND_WORK);
                mServiceThreadHandler.obtainMessage(
                        MSG_STEP_CHANGE_FROM_MFV_BACKGROUND_WORK, Utils.getMfvStepCountInt(StepService.this), 0)
                        .sendToTarget();
            }
        }
    }


}

/*
 * Drives the step service under Robolectric: each test feeds it step-counter readings or
 * broadcasts, then checks today's step count, the status-bar notification, a placed widget, the
 * alarm schedule or the stored day rows. startService creates and starts one service per test with
 * a 1000-step target and the service flag on. reading is the only path for sensor input, and it
 * runs all posted looper work so later checks see the results. The one test that changes the
 * default time zone restores it afterwards.
 */
package com.talletia.pedometer;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talletia.pedometer.service.StepService;
import com.talletia.pedometer.utilities.Constant;
import com.talletia.pedometer.utilities.Utils;
import com.talletia.pedometer.widget.PedometerWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepCountingTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private StepService service;

    @Before
    public void startService() {
        // The step-counter sensor must exist before the service is created, so it has something to
        // register a listener on; sensorReadingsAddUpToTodaysRow checks that registration.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        context.getSharedPreferences("first_time", 0).edit().putBoolean("first_time", false).commit();
        // The notification and widget tests count down from and display this 1000-step target.
        Utils.setTargetSteps(context, 1000);
        // Set before startCommand because, as alarmsAndStopWithTheFlagOff shows, a start with the
        // flag off makes the service stop itself.
        Utils.setPedometerServiceFlag(context, true);
        service = Robolectric.buildService(StepService.class, new Intent()).create().startCommand(0, 1).get();
    }

    /**
     * Sends one cumulative counter value as a step-counter event, then idles every looper so the
     * service's posted work has run before any assertion.
     */
    private void reading(int counter) {
        service.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[] { counter }).build());
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private String notificationText(int id) {
        // Always reads notification id 1; the argument is a view id inside it, found after
        // inflating the RemoteViews content.
        Notification notification = shadowOf(notifications).getNotification(1);
        return ((TextView) notification.contentView.apply(context, null).findViewById(id)).getText().toString();
    }

    @Test
    public void sensorReadingsAddUpToTodaysRow() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(service));
        // The first reading only sets the baseline: 1000, 1040, 1100 gives 1100 - 1000 = 100.
        reading(1000);
        reading(1040);
        reading(1100);
        assertEquals(100, Utils.getTodaySteps(context));
        // A lower counter, as after a reboot, becomes the new baseline instead of giving a
        // negative delta, so 950 - 900 = 50 is added to the 100.
        reading(900);
        reading(950);
        assertEquals(150, Utils.getTodaySteps(context));
    }

    @Test
    public void notificationShowsStepsLeftThenDone() {
        reading(1000);
        reading(1400);
        // 1400 - 1000 = 400 steps taken, leaving 1000 - 400 = 600 to the target.
        assertEquals("Today: 400 steps", notificationText(R.id.notifity_content1));
        assertEquals("600 steps to go", notificationText(R.id.notifity_content2));
        // 2100 - 1000 = 1100 passes the 1000 target, so the second line switches to the done
        // message.
        reading(2100);
        assertEquals("Target reached, well done!", notificationText(R.id.notifity_content2));

        Utils.updateIsopenValue(context, "statusbar_notify", false);
        // The old notification is cleared by hand, so a null afterwards proves the next reading
        // posted none with the setting off.
        notifications.cancelAll();
        reading(2200);
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void placedWidgetShowsStepsAndTarget() {
        int widget = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(PedometerWidgetProvider.class, R.layout.pedometer_appwidget);
        reading(1000);
        reading(1234);
        View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget);
        // 1234 - 1000 = 234 steps; the target text comes from setTargetSteps in startService.
        assertEquals("234", ((TextView) view.findViewById(R.id.real_step_num)).getText().toString());
        assertEquals("1000", ((TextView) view.findViewById(R.id.target_step_num)).getText().toString());
    }

    @Test
    public void alarmsAndStopWithTheFlagOff() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Starting the service has already scheduled an alarm due no later than
        // getTheInsertDataTime.
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime <= Utils.getTheInsertDataTime());
        service.onTaskRemoved(new Intent());
        // onTaskRemoved adds one alarm to the one from start; disableCpuInternal then cancels one
        // of the two.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        Utils.disableCpuInternal(context);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        Utils.setPedometerServiceFlag(context, false);
        service.onStartCommand(new Intent(), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startActionStartsTheService() {
        // Earlier starts are cleared so only those caused by the broadcasts below are seen; each
        // broadcast needs the main looper idled before its receiver runs.
        shadowOf(context).clearStartedServices();
        context.sendBroadcast(new Intent("android.intent.action.SOMETHING_ELSE"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(context).getNextStartedService());
        context.sendBroadcast(new Intent(Constant.ACTION_STARTPEDOMETERSERVICE));
        ShadowLooper.idleMainLooper();
        assertEquals(StepService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void zoneChangeMovesEachStoredDay() {
        // The default zone is process-wide, so it is restored in finally to leave other tests
        // unaffected.
        TimeZone before = TimeZone.getDefault();
        try {
            // A fresh install in Berlin: no zone stored until the step service starts.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            Utils.getSharedPreferences(context, "PEDOMETER_SETINGS_FILE_NAME").edit()
                    .remove("PEDOMETER_TIMEZONE_KEY").commit();
            Robolectric.buildService(StepService.class).create();
            List<Calendar> days = new ArrayList<Calendar>();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(Utils.getToday());
            // Stores 420, 421 and 422 steps for today, yesterday and the day before, keyed by
            // Berlin timestamps.
            for (int i = 0; i < 3; i++) {
                Utils.insertTheDayDataWithPreStep(context, day.getTimeInMillis(), 0);
                Utils.updateSteps(context, day.getTimeInMillis(), 420 + i, 0);
                days.add((Calendar) day.clone());
                day.add(Calendar.DAY_OF_MONTH, -1);
            }
            // Sydney's daylight saving (December) or Berlin's (June) makes the gap differ from the raw one.
            TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
            context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED)
                    .putExtra("time-zone", "Australia/Sydney"));
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 3; i++) {
                Calendar midnight = Calendar.getInstance();
                // Clearing and then setting only the date gives that calendar date's midnight in
                // the new default zone, Sydney; each row must now be found there with its steps
                // intact.
                midnight.clear();
                midnight.set(days.get(i).get(Calendar.YEAR), days.get(i).get(Calendar.MONTH),
                        days.get(i).get(Calendar.DAY_OF_MONTH));
                assertEquals(420 + i, Utils.getStepsByDateFromDB(context, midnight.getTimeInMillis()));
            }
        } finally {
            TimeZone.setDefault(before);
        }
    }
}

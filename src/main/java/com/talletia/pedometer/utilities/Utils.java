/*
 * Static helpers for a pedometer app. They keep one row per day of step data in a content
 * provider, keyed by the local-midnight timestamp from getToday. They also derive distance,
 * calorie, food-equivalent and goal figures from profile preferences, schedule the wake-up alarm
 * for StepService, and build the status-bar notification. The row readers fetch columns by their
 * index in DATABASE_PROJECT, so that array's order is shared state for all of them. A device-side
 * step count, read as a string through the provider's getType, decides both the DataSource value
 * of new rows and whether updateMFVdata does anything.
 */
package com.talletia.pedometer.utilities;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.talletia.pedometer.R;
import com.talletia.pedometer.activities.PedometerHelpActivity;
import com.talletia.pedometer.activities.ShareActivity;
import com.talletia.pedometer.service.StepService;
import com.talletia.pedometer.update.CheckUpdateVersion;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * @return whether this product support for update version
     */
    public static boolean isSupportConnetInternet() {
	// Returns true either when the ProjectConfig build flag is set or when Build.PRODUCT exactly
	// equals one of the listed product names; any other product gets false.
	boolean support = false;
	String deviceName = Build.PRODUCT;
	if (ProjectConfig.APP_FOR_UPDATEVERSION) {
	    support = true;
	} else if ("P853S01".equals(deviceName) || "P637S02".equals(deviceName)
		|| "P840S10_GLOBAL_CHANNEL".equals(deviceName)) {
	    support = true;
	}
	AppLog.d(TAG, "isSupportConnetInternet support=" + support);
	return support;
    }

    /**
     * Check whether the given day has no record yet.
     */

    public static boolean isTheNewDay(Context context, long date) {
	// The result is true only when the query returns a cursor with zero rows for that exact
	// timestamp. A null cursor or a thrown exception leaves it false, so callers treat those cases
	// as "row already exists" and insert nothing.
	boolean result = false;
	Cursor cursor = null;
	try {
	    cursor = context.getContentResolver().query(Constant.CONTENT_URI, new String[] { "StepDate" }, "StepDate = ?",
		    new String[] { String.valueOf(date) }, null, null);
	    if (cursor != null) {
		if (cursor.getCount() == 0) {
		    result = true;
		} else {
		    result = false;
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	StepService.LogMe("isTheNewDay result", "" + result);
	return result;
    }

    // Insert a record for the given day with the given base steps
    public static void insertTheDayDataWithBase(Context con, long date, int dayBaseStep) {
	// A negative base inserts nothing and fails silently. DaySteps and DayPrecount start at 0, and
	// TargetSteps copies the current goal from getAimWalk at insert time.
	if (dayBaseStep >= 0) {
	    try {
		ContentValues values = new ContentValues();
		values.put("StepDate", date);
		values.put("DayBase", dayBaseStep);
		values.put("DaySteps", 0);
		values.put("DayPrecount", 0);
		values.put("UpdateTime", System.currentTimeMillis());
		values.put("TargetSteps", getAimWalk(con));
		// DataSource is 2 when the device step count can be read through getMfvStepCount, and 1
		// otherwise.
		values.put("DataSource", isSurpportMfvStep(con) ? 2 : 1);
		con.getContentResolver().insert(Constant.CONTENT_URI, values);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Same as insertTheDayDataWithBase, but it stores the given value as DayPrecount and sets
     * DayBase to 0. A negative value inserts nothing.
     */
    public static void insertTheDayDataWithPreStep(Context con, long date, int dayPreStep) {
	if (dayPreStep >= 0) {
	    try {
		ContentValues values = new ContentValues();
		values.put("StepDate", date);
		values.put("DayBase", 0);
		values.put("DaySteps", 0);
		values.put("DayPrecount", dayPreStep);
		values.put("UpdateTime", System.currentTimeMillis());
		values.put("TargetSteps", getAimWalk(con));
		values.put("DataSource", isSurpportMfvStep(con) ? 2 : 1);
		con.getContentResolver().insert(Constant.CONTENT_URI, values);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    public static int getThePreStepFromDBByDate(Context context, long date) {
	int stepPreCount = 0;
	Cursor cursor = context.getContentResolver().query(Constant.CONTENT_URI, DATABASE_PROJECT, "StepDate=?",
		new String[] { String.valueOf(date) }, null);
	if (cursor != null) {
	    if (cursor.getCount() > 0) {
		cursor.moveToFirst();
		// Index 2 of DATABASE_PROJECT is DayPrecount. With no row, or with a null cursor, the
		// method returns 0.
		stepPreCount = cursor.getInt(2);
	    }
	    cursor.close();
	}
	return stepPreCount;
    }

    /**
     * The returned list holds DayPrecount, DayBase and DaySteps, in that order. It is empty when
     * no row matches, and null only when the query returns no cursor, so callers must check for
     * both.
     */
    public static ArrayList<Integer> getAllDataFromDBByDate(Context context, long date) {
	ArrayList<Integer> re = null;
	Cursor cursor = context.getContentResolver().query(Constant.CONTENT_URI, DATABASE_PROJECT, "StepDate=?",
		new String[] { String.valueOf(date) }, null);
	if (cursor != null) {
	    cursor.moveToFirst();
	    re = new ArrayList<Integer>();
	    if (cursor.getCount() > 0) {
		int stepPreCount = cursor.getInt(2);
		int stepBase = cursor.getInt(1);
		int stepSum = cursor.getInt(3);
		re.add(stepPreCount);
		re.add(stepBase);
		re.add(stepSum);
	    }
	    cursor.close();
	}
	return re;
    }

    /**
     * Reads DayBase (index 1) as a string and parses it. A missing row or an unparsable value
     * gives 0. The log line is skipped only when the cursor is null.
     */
    public static int getBaseStepsByDateFromDB(Context context, long date) {
	int re = 0;
	Cursor cursor = context.getContentResolver().query(Constant.CONTENT_URI, DATABASE_PROJECT, "StepDate=?",
		new String[] { String.valueOf(date) }, null);
	if (cursor != null) {
	    cursor.moveToFirst();
	    if (cursor.getCount() > 0) {
		try {
		    re = Integer.parseInt(cursor.getString(1));
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    cursor.close();
	    StepService.LogMe(" getBaseStepsByDateFromDB re", "" + re);
	}
	return re;
    }

    /**
     * Reads DaySteps (index 3) the same way that getBaseStepsByDateFromDB reads DayBase. It
     * returns 0 for a missing row, a null cursor or an unparsable value.
     */
    public static int getStepsByDateFromDB(Context context, long date) {
	int re = 0;
	Cursor cursor = context.getContentResolver().query(Constant.CONTENT_URI, DATABASE_PROJECT, "StepDate=?",
		new String[] { String.valueOf(date) }, null);
	if (cursor != null) {
	    cursor.moveToFirst();
	    if (cursor.getCount() > 0) {
		try {
		    re = Integer.parseInt(cursor.getString(3));
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    cursor.close();
	    StepService.LogMe(" getStepsByDateFromDB re", "" + re);
	}
	return re;
    }

    public static boolean updateMFVBaseSteps(Context context, long timeStamp, int baseSteps) {
	try {
	    ContentValues values = new ContentValues();
	    values.put("DayBase", baseSteps);
	    // The row is addressed by appending the day timestamp as the path id, the same addressing
	    // that updateSteps and timeZoneChanged use. The method returns true even if the update
	    // fails or matches no row.
	    Uri updateIdUri = ContentUris.withAppendedId(Constant.CONTENT_URI, timeStamp);
	    context.getContentResolver().update(updateIdUri, values, null, null);
	} catch (Exception e) {
	    StepService.LogMe("updateSteps e=", e.toString());
	}
	return true;
    }

    public static void updateMFVdata(Context context) {
	StepService.LogMe(TAG, "updateMFVdata in");
	// Does nothing on devices without a readable device step count.
	if (isSurpportMfvStep(context)) {
	    // A count of 5 or less takes this branch, including the 0 that getMfvStepCountInt returns
	    // for an unreadable value or a reading taken in its midnight window. The branch then
	    // either creates today's row with base 0 or copies today's stored DaySteps into DayBase.
	    if (getMfvStepCountInt(context) <= 5) {
		if (isTheNewDay(context, Utils.getToday())) {
		    insertTheDayDataWithBase(context, Utils.getToday(), 0);
		} else {
		    int todaySteps = getStepsByDateFromDB(context, Utils.getToday());
		    updateMFVBaseSteps(context, Utils.getToday(), todaySteps);
		    StepService.LogMe(TAG, "todaySteps=" + todaySteps);
		}
	    } else {
		updateMFVBaseSteps(context, Utils.getToday(), 0);
	    }
	}
    }
    
    public static boolean isMFVDateChanged(Context context) {
        boolean result = false;
        try {
            // The provider answers through getType rather than a query: the string "true" means
            // the date changed.
            Uri uri = Uri.parse("content://com.android.systemui.utils.PedometerContentProvider/pedometer_date");
            ContentResolver contentResolver = context.getContentResolver();
            String resultStr = contentResolver.getType(uri);
            StepService.LogMe(TAG, "isMFVDateChanged() resultStr:" + resultStr);
            // Null, empty, "false" and any other string all leave the result false. Only the exact
            // string "true" sets it, and an exception also yields false.
            if (resultStr == null || TextUtils.isEmpty(resultStr) || "false".equals(resultStr)) {
                result = false;
            }
            if ("true".equals(resultStr)) {
                result = true;
            }
            StepService.LogMe(TAG, "isMFVDateChanged() result:" + result);
        } catch (Exception e) {
            Log.e(TAG, "isMFVDateChanged(): " + e);
            result = false;
        }

        return result;
    }

    public static boolean updateSteps(Context context, long timeStamp, int steps, int preStep) {
	try {
	    ContentValues values = new ContentValues();
	    values.put("DayPrecount", preStep);
	    values.put("DaySteps", steps);
	    values.put("UpdateTime", System.currentTimeMillis());
	    values.put("TargetSteps", getAimWalk(context));
	    Uri updateIdUri = ContentUris.withAppendedId(Constant.CONTENT_URI, timeStamp);
	    // When no row matches, a fresh row is inserted for today with base 0 and zero steps. That
	    // row is keyed by getToday, not by timeStamp, and the steps and preStep values passed in
	    // are not written to it.
	    int nums = context.getContentResolver().update(updateIdUri, values, null, null);
	    if (nums < 1) {
		insertTheDayDataWithBase(context, Utils.getToday(), 0);
	    }
	} catch (Exception e) {
	    StepService.LogMe("updateSteps e=", e.toString());
	}
	return true;
    }

    public static boolean getPedometerServiceFlag(Context context) {
	// Goes through the shared helper, so the flag is read in multi-process mode from the same file
	// that holds the step goal.
	SharedPreferences preferences = getSharedPreferences(context, "PEDOMETER_SETINGS_FILE_NAME");
	return preferences.getBoolean("PEDOMETER_SETINGS_FLAG", false);
    }

    public static void setPedometerServiceFlag(Context context, boolean value) {
	SharedPreferences settingsFile = getSharedPreferences(context, "PEDOMETER_SETINGS_FILE_NAME");
	SharedPreferences.Editor settingsFileEditer = settingsFile.edit();
	try {
	    settingsFileEditer.putBoolean("PEDOMETER_SETINGS_FLAG", value);
	    settingsFileEditer.commit();
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    settingsFileEditer.apply();
	}
    }

    /**
     * The match is a substring test: true when the given string contains the top activity's class
     * name, so one argument can list several class names.
     */
    public static boolean isSpecialForgroundActivity(Context context, String className) {
	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	if (tasks != null && tasks.size() > 0) {
	    ComponentName cpn = tasks.get(0).topActivity;
	    Log.e(TAG, "isForgroundActivity() cpn.getClassName() = " + cpn.getClassName());
	    if (className.contains(cpn.getClassName())) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Truncates to local midnight in the default time zone. For example, 15:42 on any day becomes
     * 00:00:00.000 of that same day.
     */
    public static long getDayMillis(long timeMillis) {
	Calendar c = Calendar.getInstance();
	c.setTimeInMillis(timeMillis);
	c.set(Calendar.HOUR_OF_DAY, 0);
	c.set(Calendar.MINUTE, 0);
	c.set(Calendar.SECOND, 0);
	c.set(Calendar.MILLISECOND, 0);
	return c.getTimeInMillis();
    }

    /**
     * @return The millisecond of the current date
     */
    public static long getToday() {
	Calendar calendar = Calendar.getInstance();
	long currentTime = System.currentTimeMillis();
	calendar.setTimeInMillis(currentTime);
	calendar.set(Calendar.HOUR_OF_DAY, 0);
	calendar.set(Calendar.MINUTE, 0);
	calendar.set(Calendar.SECOND, 0);
	calendar.set(Calendar.MILLISECOND, 0);
	return calendar.getTimeInMillis();
    }

    public static void timeZoneChanged(Context context, int offsetDifference) {
	AppLog.d(TAG, "timeZoneChanged in");
	Cursor cursor = null;
	try {
	    // Selects every row with a positive date and rewrites each one to its old date minus
	    // offsetDifference, addressing the row by its old date. For example, an offset of 3600000
	    // moves every key one hour earlier.
	    cursor = context.getContentResolver().query(Constant.CONTENT_URI, new String[] { "StepDate" }, "StepDate>0", null, null);
	    if (cursor != null && cursor.getCount() > 0) {
		while (cursor.moveToNext()) {
		    ContentValues values = new ContentValues();
		    values.put("StepDate", String.valueOf(cursor.getLong(0) - offsetDifference));
		    context.getContentResolver().update(ContentUris.withAppendedId(Constant.CONTENT_URI, cursor.getLong(0)), values, null, null);
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	// After the shift, today's new midnight key may have no row yet, so one is created with base
	// 0.
	long today = getToday();
	if (isTheNewDay(context, today)) {
	    insertTheDayDataWithBase(context, Utils.getToday(), 0);
	}
    }

    /**
     * Round distance to two decimal places
     */
    public static String getDecimalFormatDistance(double distance) {
	// Zero and negative input give "0" rather than "0.00". Locale.ENGLISH keeps "." as the
	// separator, which getShareDes relies on when it parses the result back with
	// Double.parseDouble. For example, 2.346 gives "2.35".
	String result = "0";
	if (distance <= 0) {
	    return result;
	}
	result = String.format(Locale.ENGLISH, "%.2f", distance);
	return result;
    }

    /**
     * Round Calorie to one decimal place
     */
    public static String getDecimalFormatCalorie(double calorie) {
	// Same as the distance formatter, but with one decimal. For example, 53.465 gives "53.5", and
	// values that round to zero give "0.0", not "0".
	String result = "0";
	if (calorie <= 0) {
	    return result;
	}
	result = String.format(Locale.ENGLISH, "%.1f", calorie);
	return result;
    }

    /**
     * Unlike the two formatters above, DecimalFormat uses the default locale's separator and
     * half-even rounding. For example, 0.25 gives "0.2", and some locales print a comma.
     */
    public static String getDecimalString(double distance) {
	String result = "0";
	if (distance <= 0) {
	    return result;
	}
	DecimalFormat decimalFormat = new DecimalFormat("##0.0");
	result = decimalFormat.format(distance);
	return result;
    }

    public static void startStepService(Context context) {
	Intent startIntent = new Intent(context, StepService.class);
	context.startService(startIntent);
    }

    public static void wakeupCpuInternalkeep(Context context) {
	PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	// Creates a new partial wake lock on each call. The timeout releases it automatically after 5
	// seconds.
	pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.talletia.pedometer").acquire(5 * 1000);
    }

    public static void wakeupCpuInternal(Context context) {
	long wakeGoneTime = 0;
	long currentTime = System.currentTimeMillis();
	// From 23:59 up to midnight, the alarm targets the next midnight (24:00 rolls over to the next
	// day). At any other time it targets today's 23:59, so the service is woken on both sides of
	// the day boundary.
	if ((currentTime >= getTheUpdateDataTime()) && (currentTime < getTheInsertDataTime())) {
	    wakeGoneTime = Utils.getTheInsertDataTime() - currentTime;
	} else {
	    wakeGoneTime = Utils.getTheUpdateDataTime() - currentTime;
	}
	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	// Cancels any earlier alarm first. Both methods build the same service intent with request
	// code 2, so only one pending wake-up exists at a time.
	disableCpuInternal(context);
	Intent intent = new Intent(context, StepService.class);
	intent.putExtra("alarmWakeup", true);
	PendingIntent pendingintent2 = PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	// The delay was computed relative to currentTime, so currentTime + wakeGoneTime is exactly the
	// chosen target time.
	am.setExact(AlarmManager.RTC_WAKEUP, currentTime + wakeGoneTime, pendingintent2);
    }

    /**
     * These two times bound a one-minute window, from 23:59 to 24:00, that wakeupCpuInternal uses
     * to choose its next target.
     */
    private static final int CPU_WAKEUP_START_HOUR = 23;
    private static final int CPU_WAKEUP_START_MINUTE = 59;
    private static final int CPU_WAKEUP_END_HOUR = 24;
    private static final int CPU_WAKEUP_END_MINUTE = 00;

    /**
     * Today's 23:59:00.000 in the default time zone.
     */
    public static long getTheUpdateDataTime() {
	Calendar targetTime = Calendar.getInstance(Locale.getDefault());
	targetTime.set(Calendar.HOUR_OF_DAY, CPU_WAKEUP_START_HOUR);
	targetTime.set(Calendar.MINUTE, CPU_WAKEUP_START_MINUTE);
	targetTime.set(Calendar.SECOND, 0);
	targetTime.set(Calendar.MILLISECOND, 0);
	return targetTime.getTimeInMillis();
    }

    /**
     * Hour 24 is accepted by the lenient Calendar and rolls over to 00:00 of the following day.
     */
    public static long getTheInsertDataTime() {
	Calendar targetTime = Calendar.getInstance(Locale.getDefault());
	targetTime.set(Calendar.HOUR_OF_DAY, CPU_WAKEUP_END_HOUR);
	targetTime.set(Calendar.MINUTE, CPU_WAKEUP_END_MINUTE);
	targetTime.set(Calendar.SECOND, 0);
	targetTime.set(Calendar.MILLISECOND, 0);
	return targetTime.getTimeInMillis();
    }

    /**
     *MFV: 
     *starttime = 00:00:00  milliseconds = 0
     *endtime = 00:00:10 milliseconds = 10x1000
     * */
    private static final int MFV_DATE_CHANGE_DALAY_TIME_START_HOUR = 0;
    /**
     * Together with the end values below, these bound a 10-second window right after local
     * midnight. getMfvStepCountInt uses it.
     */
    private static final int MFV_DATE_CHANGE_DALAY_TIME_START_MINUTE = 0;
    private static final int MFV_DATE_CHANGE_DALAY_TIME_START_SECOND = 0;
    
    private static final int MFV_DATE_CHANGE_DALAY_TIME_END_HOUR = 0;
    private static final int MFV_DATE_CHANGE_DALAY_TIME_END_MINUTE = 0;
    private static final int MFV_DATE_CHANGE_DALAY_TIME_END_SECOND = 10;

    /**
     * Today's 00:00:00.000, which is the start of the window.
     */
    public static long getTheMFVDayDelayTimeStart() {
        Calendar targetTime = Calendar.getInstance(Locale.getDefault());
        targetTime.set(Calendar.HOUR_OF_DAY, MFV_DATE_CHANGE_DALAY_TIME_START_HOUR);
        targetTime.set(Calendar.MINUTE, MFV_DATE_CHANGE_DALAY_TIME_START_MINUTE);
        targetTime.set(Calendar.SECOND, MFV_DATE_CHANGE_DALAY_TIME_START_SECOND);
        targetTime.set(Calendar.MILLISECOND, 0);
        return targetTime.getTimeInMillis();
    }

    /**
     * Today's 00:00:10.000, which is the end of the window. The formatter is used only for the log
     * line.
     */
    public static long getTheMFVDayDelayTime() {
      Calendar targetTime = Calendar.getInstance(Locale.getDefault());
      targetTime.set(Calendar.HOUR_OF_DAY, MFV_DATE_CHANGE_DALAY_TIME_END_HOUR);
      targetTime.set(Calendar.MINUTE, MFV_DATE_CHANGE_DALAY_TIME_END_MINUTE);
      targetTime.set(Calendar.SECOND, MFV_DATE_CHANGE_DALAY_TIME_END_SECOND);
      targetTime.set(Calendar.MILLISECOND, 0);
      SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      StepService.LogMe(TAG, "getTheMFVDayDelayTime="+sd.format(new Date(targetTime.getTimeInMillis())));
      return targetTime.getTimeInMillis();
    }
    
    public static void disableCpuInternal(Context context) {
	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	Intent intent = new Intent(context, StepService.class);
	// The same PendingIntent that wakeupCpuInternal sets: service, request code 2.
	PendingIntent pendingintent = PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	// Cancellation matches on component, action and request code and ignores extras, so the
	// "alarmWakeup" extra does not stop it from matching.
	am.cancel(pendingintent);
    }

    public static void removeNegativeEntries(Context con) {
	try {
	    // Deletes every day row whose DaySteps is below 0.
	    con.getContentResolver().delete(Constant.CONTENT_URI, "DaySteps < ?", new String[] { "0" });
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public static boolean isServiceRunning(Context context, String cname) {
	boolean result = false;
	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	// Only the first 100 running services are checked, and the class name must match exactly.
	List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
	if (list.size() > 0) {
	    for (int i = 0; i < list.size(); ++i) {
		ActivityManager.RunningServiceInfo ri = list.get(i);
		String curClassName = ri.service.getClassName();
		if (curClassName.equals(cname)) {
		    result = true;
		    break;
		}
	    }
	    Log.d(TAG, "isServiceRunning=" + result);
	    return result;
	} else {
	    return false;
	}
    }

    /**
     * Calorie size of each food item. showFigureCalore divides the total by the smallest item
     * whose size it does not exceed.
     */
    public static final int LOLLIPOP = 25;
    public static final int ICECREAM = 64;
    public static final int COKE = 215;
    public static final int HAMBURGER = 876;

    /* settings */
    private static final int LOW_SPEED_STEP = 75;
    /**
     * Steps-per-minute band edges used by distancePerMin and strengthFactorMin.
     */
    private static final int MIDDLE_SPEED_STEP = 100;
    private static final int HIGH_SPEED_STEP = 150;
    private static final int FAST_SPEED_STEP = 175;

    /**
     * Sex multipliers used in the calorie formulas and in the step suggestion. Any sex value other
     * than Constant.MALE gets the female value.
     */
    private static final double MALE_SEX_VALUE = 1.0;
    private static final double FEMALE_SEX_VALUE = 0.85;

    /**
     * Shared by calorieByStep, calorieValueByStep and suggestionStepByCalorie, so changing it
     * changes both the calorie figures and the suggested goal.
     */
    private static final double CALORIE_CONSTANT_VALUE = 3.330416666666667e-06;
    private static final double DISTANCE_PER_STEP = 26.2; // centimeter
    private static final double MIN_DISTANCE = 0.2; // minimum distance per step
    private static final double HEIGHT_STANDARD = 152.0; // cm 5feet

    /**
     * getMFVVersion must return exactly this string for updateNotificationState to build the
     * big-text notification; any other version gets the custom layout.
     */
    private static final String MFV_VERSION_4_2 = "4.2";

    public static double distancePerMin(int stepPerMin) {
	double distance = 0.0;
	if ((0 < stepPerMin) && (stepPerMin < LOW_SPEED_STEP)) { // 0~75
	    distance = distanceMath(0.0, 0, 0.0, LOW_SPEED_STEP, stepPerMin);
	} else if ((LOW_SPEED_STEP <= stepPerMin) && (stepPerMin < MIDDLE_SPEED_STEP)) {// 75~100
	    distance = distanceMath(0.0, LOW_SPEED_STEP, 0.0, MIDDLE_SPEED_STEP, stepPerMin);
	} else if ((MIDDLE_SPEED_STEP <= stepPerMin) && (stepPerMin < HIGH_SPEED_STEP)) {// 100~150
	    distance = distanceMath(0.0, MIDDLE_SPEED_STEP, 0.0, HIGH_SPEED_STEP, stepPerMin);
	} else if ((HIGH_SPEED_STEP <= stepPerMin) && (stepPerMin < FAST_SPEED_STEP)) {// 150~175
	    distance = distanceMath(0.0, HIGH_SPEED_STEP, 0.0, FAST_SPEED_STEP, stepPerMin);
	} else if (stepPerMin >= FAST_SPEED_STEP) {
	    distance = 0;
	}
	return distance;
    }

    /**
     * Linear interpolation that maps y from the range inity to endy onto the range initx to endx.
     * For example, distanceMath(0, 0, 10, 100, 50) gives 5.0. When endy equals inity the double
     * division yields Infinity or NaN rather than throwing.
     */
    public static double distanceMath(double initx, int inity, double endx, int endy, int y) {
	double distance = ((double) (y - inity) / (endy - inity)) * (endx - initx) + initx;
	Log.d(TAG, "distance=" + distance);
	return distance;
    }

    /**
     * strength factor interpolated between the given bounds
     */
    public static double strengthFactor(double initx, int inity, double endx, int endy, int y) {
	// Same interpolation as distanceMath. For example, (3.5, 100, 4.0, 150, 120) gives 20/50 × 0.5
	// + 3.5 = 3.7.
	double strengthFactor = ((double) (y - inity) / (endy - inity)) * (endx - initx) + initx;
	Log.d(TAG, "strengthFactor=" + strengthFactor);
	return strengthFactor;
    }

    public static double strengthFactorMin(int stepPerMin) {
	// Zero or negative input stays 0, and 175 or more is capped at 4.5. Between those, the factor
	// is interpolated within its band; for example, 120 steps per minute falls in the 100 to 150
	// band and gives 3.7.
	double strengthFactor = 0;
	if ((0 < stepPerMin) && (stepPerMin < LOW_SPEED_STEP)) { // 0~75
	    strengthFactor = strengthFactor(0.0, 0, 2.5, LOW_SPEED_STEP, stepPerMin);
	} else if ((LOW_SPEED_STEP <= stepPerMin) && (stepPerMin < MIDDLE_SPEED_STEP)) {// 75~100
	    strengthFactor = strengthFactor(2.5, LOW_SPEED_STEP, 3.5, MIDDLE_SPEED_STEP, stepPerMin);
	} else if ((MIDDLE_SPEED_STEP <= stepPerMin) && (stepPerMin < HIGH_SPEED_STEP)) {// 100~150
	    strengthFactor = strengthFactor(3.5, MIDDLE_SPEED_STEP, 4.0, HIGH_SPEED_STEP, stepPerMin);
	} else if ((HIGH_SPEED_STEP <= stepPerMin) && (stepPerMin < FAST_SPEED_STEP)) {// 150~175
	    strengthFactor = strengthFactor(4.0, HIGH_SPEED_STEP, 4.5, FAST_SPEED_STEP, stepPerMin);
	} else if (stepPerMin >= FAST_SPEED_STEP) {
	    strengthFactor = 4.5;
	}
	return strengthFactor;
    }

    public static double caloriePerMin(int step, double weight) {
	// The factor times weight, spread over 60. For example, 120 steps per minute at weight 60
	// gives 3.7 × 60 / 60 = 3.7.
	return (strengthFactorMin(step) * weight) / 60.0;
    }

    public static double distanceByStep(int step) {
	// 2999 steps give about 2.0.
	return step / 1500.0;
    }

    /**
     * Reads the same key that setTargetSteps writes. If the key is missing, this method falls back
     * to Constant.AIM_STEP_DEFAULT, while getTargetSteps falls back to 2000 or to a computed
     * suggestion.
     */
    public static int getAimWalk(Context context) {
	SharedPreferences preferences = context.getSharedPreferences("PEDOMETER_SETINGS_FILE_NAME",
		Context.MODE_PRIVATE);
	return preferences.getInt("PERSONAL_WALK_AIMDATA", Constant.AIM_STEP_DEFAULT);
    }

    public static int getAimWeight(Context context) {
	SharedPreferences preferences = context.getSharedPreferences("PEDOMETER_SETINGS_FILE_NAME",
		Context.MODE_PRIVATE);
	return preferences.getInt("PERSONAL_WEIGHT_AIMDATA", 50);
    }

    /**
     * returns user input height
     * 
     * @param context
     * @return float height
     */
    public static float getPersonHeight(Context context) {
	// A new ProfilesUtils is created on every call. Callers such as getStandardLowWeight and the
	// calorie methods therefore read the profile again on each call.
	ProfilesUtils profilesUtils = new ProfilesUtils(context);
	return profilesUtils.getHeight();
    }

    /**
     * returns user age computed from the date of birth. default date of birth == 1990-01-01
     * 
     * @param context
     * @return int age
     */
    public static int getPersonAge(Context context) {
	String PERSONAL_INFO_FILE_NAME = "person_data";
	String DATA_INPUT_NAME = "data_input";
	String DATA_INPUT_DEFAULT_VALUE = "1990-01-01";
	int age = 0;
	SharedPreferences preferences = getSharedPreferences(context, PERSONAL_INFO_FILE_NAME);
	String birthday = preferences.getString(DATA_INPUT_NAME, DATA_INPUT_DEFAULT_VALUE);
	// Expects "yyyy-MM-dd". A string with fewer than three dash-separated numeric parts throws,
	// and nothing here catches it.
	String[] date = birthday.split("-");
	int year1 = Integer.valueOf(date[0]);
	int month1 = Integer.valueOf(date[1]);
	int date1 = Integer.valueOf(date[2]);
	Calendar c = Calendar.getInstance();
	int year2 = c.get(Calendar.YEAR);
	int month2 = c.get(Calendar.MONTH) + 1;
	int date2 = c.get(Calendar.DAY_OF_MONTH);
	// Starts one year short and adds the year back once this year's birthday has been reached. For
	// example, for a birth in month 6 on day 15, checked on month 6 day 14 of a year 30 later: 30
	// − 1 = 29, and the day has not been reached, so the result stays 29.
	age += year2 - year1 - 1;
	if (month2 > month1) {
	    age++;
	} else if (month2 == month1) {
	    if (date2 >= date1) {
		age++;
	    }
	}
	return age;
    }

    /**
     * returns user input weight
     * 
     * @param context
     * @return float weight
     */
    public static float getPersonWeight(Context context) {
	ProfilesUtils profilesUtils = new ProfilesUtils(context);
	return profilesUtils.getWeight();
    }

    public static String getAppVersionInfo(Context mContext, String pkName) {
	String pkgVersion = null;
	try {
	    // Returns null when the package is missing or the lookup throws.
	    pkgVersion = mContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return pkgVersion;
    }

    private int getPackageVersion(Context pkgContext, String pkgName) {
	// Stays -1 when the package cannot be found.
	int versionNumber = -1;
	try {
	    PackageInfo pkgInfo = pkgContext.getPackageManager().getPackageInfo(pkgName, 0);
	    versionNumber = pkgInfo.versionCode;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return versionNumber;
    }

    /**
     * standard low weight according to the height of the height and low weight BMI 18.5 high weight bmi 24.0
     */
    public static String getStandardLowWeight(Context context, boolean lowWeight) {
	double value = 0;
	if (lowWeight) {
	    // BMI × (height/100)². At height 170, the low bound is 18.5 × 1.7 × 1.7 = 53.465, shown as
	    // "53.5", and the high bound is 24 × 2.89 = 69.36, shown as "69.4". A height of 0 gives
	    // "0".
	    value = 18.5 * getPersonHeight(context) / 100 * getPersonHeight(context) / 100;
	} else {
	    value = 24 * getPersonHeight(context) / 100 * getPersonHeight(context) / 100;
	}
	return getDecimalFormatCalorie(value);
    }

    /**
     * @param context
     * @return USER SEX TYPE SAVED IN PERSONALDATA FILE: Constant.MALE or Constant.FEMALE
     */
    public static int getPersonSex(Context context) {
	SharedPreferences preferences = getSharedPreferences(context, "person_data");
	return preferences.getInt("person_sex", Constant.MALE);
    }

    /**
     * @param step
     * @return distance in kilometers for the given steps
     */
    public static String distanceByStep(Context context, int step) {
	// The profile distance is treated as meters, so dividing by 1000 gives kilometers with two
	// decimals.
	return getDecimalFormatDistance((getdistanceByProfile(context, step) / 1000.0));
    }

    public static double distanceValueByStep(Context context, int step) {
	return getdistanceByProfile(context, step);
    }

    /**
     * Step length is (height − 152) / 26.2, never below 0.2. At height 178 that is 26 / 26.2 ≈
     * 0.992, so 10000 steps give about 9924. Any height up to about 157.24 hits the 0.2 floor.
     */
    public static double getdistanceByProfile(Context context, int step) {
	float height = getPersonHeight(context);
	double disPerStep = (height - HEIGHT_STANDARD) / DISTANCE_PER_STEP;
	if (disPerStep < MIN_DISTANCE) {
	    disPerStep = MIN_DISTANCE;
	}
	double dis = step * disPerStep;
	return dis;
    }

    public static String runWayLoop(Context context, int step) {
	// Number of Constant.DISTANCE_400 lengths covered, with two decimals.
	return getDecimalFormatDistance((getdistanceByProfile(context, step) / Constant.DISTANCE_400));
    }

    public static String getMarathon(Context context, int step) {
	// Percentage of 42195. For example, 4219.5 gives "10.0".
	return getDecimalFormatCalorie((getdistanceByProfile(context, step) * 100 / 42195));
    }

    public static String getGreatWall(Context context, int step) {
	// Percentage of 7600. For example, 760 gives "10.0".
	return getDecimalFormatCalorie((getdistanceByProfile(context, step) * 100 / 7600));
    }

    public static double calorieByStep(int step, double weight) {
	// A simpler estimate that does not depend on the profile. For example, 4500 steps at weight 60
	// give 2.5 × 60 × 4500 / 4500 = 150.
	return (2.5 * weight * step) / 4500.0;
    }

    // calorie consumption = step * weight * height * sex factor * CALORIE_CONSTANT_VALUE
    /**
     * @param context
     * @return user data of calorie consumption
     */
    public static String calorieByStep(Context context, int step) {
	double calore = 0.0;
	int sex = getPersonSex(context);
	float weight = getPersonWeight(context);
	float height = getPersonHeight(context);
	if (sex == Constant.MALE) {
	    // For example, 10000 steps at weight 60 and height 170 give 10000 * 60 * 170 * 3.3304e-6 =
	    // 339.7. The female factor of 0.85 gives 288.7. Any sex value other than MALE uses the female
	    // factor.
	    calore = step * weight * height * MALE_SEX_VALUE * CALORIE_CONSTANT_VALUE;
	} else {
	    calore = step * weight * height * FEMALE_SEX_VALUE * CALORIE_CONSTANT_VALUE;
	}
	return getDecimalFormatCalorie(calore);
    }

    /**
     * The same formula as calorieByStep(Context, int), but returned unrounded so that callers can
     * do further arithmetic.
     */
    public static double calorieValueByStep(Context context, int step) {
	double calore = 0.0;
	int sex = getPersonSex(context);
	float weight = getPersonWeight(context);
	float height = getPersonHeight(context);
	if (sex == Constant.MALE) {
	    calore = step * weight * height * MALE_SEX_VALUE * CALORIE_CONSTANT_VALUE;
	} else {
	    calore = step * weight * height * FEMALE_SEX_VALUE * CALORIE_CONSTANT_VALUE;
	}
	return calore;
    }

    public static String showAccordFat(double calore) {
	if (calore <= 0) {
	    calore = 0;
	}
	// Divides by 1000 and then by 9. For example, 9000 gives "1.0", and negative input is clamped
	// to give "0".
	return getDecimalFormatCalorie(calore / 1000 / 9);
    }

    public static String showFigureCalore(Context context, double calore) {
	// The "0.0" check catches positive totals below about 1.25, where a fraction of a lollipop
	// rounds to zero. For example, 1.0 / 25 = 0.04, which formats as "0.0". Negative totals format
	// as "0" and fall through to the next branch, which still labels them as lollipops.
	if ((calore == 0) || (getDecimalFormatCalorie(calore / LOLLIPOP).equals("0.0"))) {
	    return "0 " + context.getResources().getString(R.string.lollipop);
	} else if (calore <= LOLLIPOP) {
	    return getDecimalFormatCalorie(calore / LOLLIPOP) + " " + context.getResources().getString(R.string.lollipop);
	} else if ((calore > LOLLIPOP) && (calore <= ICECREAM)) {
	    // For example, a total of 100 is above ICECREAM and at most COKE, so it shows 100 / 215 →
	    // "0.5" coke. A total of 1000 shows 1000 / 876 → "1.1" hamburger.
	    return getDecimalFormatCalorie(calore / ICECREAM) + " " + context.getResources().getString(R.string.icecream);
	} else if ((calore > ICECREAM) && (calore <= COKE)) {
	    return getDecimalFormatCalorie(calore / COKE) + " " + context.getResources().getString(R.string.coke);
	}
	return getDecimalFormatCalorie(calore / HAMBURGER) + " " + context.getResources().getString(R.string.hamburger);
    }

    public static int showFigureCaloreStatus(double calore) {
	// Mirrors showFigureCalore's branches, returning an index from 0 for lollipop to 3 for
	// hamburger. A caller can pair the index with the text.
	if ((calore == 0) || (getDecimalFormatCalorie(calore / LOLLIPOP).equals("0.0"))) {
	    return 0;
	} else if (calore <= LOLLIPOP) {
	    return 0;
	} else if ((calore > LOLLIPOP) && (calore <= ICECREAM)) {
	    return 1;
	} else if ((calore > ICECREAM) && (calore <= COKE)) {
	    return 2;
	}
	return 3;
    }


    /**
     * Estimates the daily calorie target from the basal metabolic rate by sex, weight, height and age,
     * reduced for work/sport strength levels 2 and 3.
     * 
     * @param weight
     *            personweight
     * @param height
     *            personheight
     * @param year
     *            person age in years
     * @param isWoman
     *            man or woman
     * @param workSportStrength
     *            strength level 1, 2 or 3
     */

    public static int targetCalorePerDay(float weight, float height, int year, boolean isWoman, int workSportStrength) {
	double bmr = 0;
	if (isWoman) {
	    // Both branches are linear in weight, height and age. For a man of weight 70, height 175
	    // and age 30: 66.7 + 962.5 + 875 − 202.8 = 1701.4.
	    bmr = 65.5 + 9.6 * (weight) + 1.7 * (height) - 4.7 * (year);
	} else {
	    bmr = 66.7 + 13.75 * (weight) + 5.0 * (height) - 6.76 * (year);
	}
	// kj /kcal modulus 4.1868
	bmr = 0.2389 * bmr / 1.12;
	// Only levels 2 and 3 reduce the value; every other level keeps it. Continuing the example,
	// 362.9 becomes about 302.4 at level 2 and 229.8 at level 3. The final cast truncates these to
	// 362, 302 and 229.
	switch (workSportStrength) {
	case 2: // middle
	    bmr = bmr * 0.833333;
	    break;
	case 3: // fast
	    bmr = bmr * 0.633333;
	    break;
	default: // slow
	    break;
	}
	return (int) bmr;
    }

    public static int suggestionStepByCalorie(Context context, int calorieByLevel) {
	// The level argument is not read. The result always equals the one-argument overload, which
	// uses level 1.
	return suggestionStepByCalorie(context);
    }

    public static int suggestionStepByCalorie(Context context) {
	int workSportStrength = 1;// 1 (default) 2 3
	int sex = getPersonSex(context);
	float weight = getPersonWeight(context);
	float height = getPersonHeight(context);
	int year = getPersonAge(context);
	// The woman flag is true for any sex value other than Constant.MALE, which matches the female
	// factor chosen below.
	int caloriePerDay = targetCalorePerDay(weight, height, year, (!(sex == Constant.MALE)), workSportStrength);
	StepService.LogMe("_____suggestionStepByCalorie calorie=", caloriePerDay + "");
	double re = 0.0;
	if (sex == Constant.MALE) {
	    // Inverts the calorieValueByStep formula, so this step count burns the caloriePerDay
	    // figure. The cast truncates toward zero.
	    re = caloriePerDay / (weight * height * MALE_SEX_VALUE * CALORIE_CONSTANT_VALUE);
	} else {
	    re = caloriePerDay / (weight * height * FEMALE_SEX_VALUE * CALORIE_CONSTANT_VALUE);
	}
	// For the man in the example above, 362 / (70 × 175 × 3.3304e-6) ≈ 8873. A weight or height of
	// 0 makes the divisor 0.0, and the cast of Infinity gives Integer.MAX_VALUE.
	return (int) re;
    }

    public static int makeIt100(int w) {
	// Rounds to the nearest hundred, with halves going up; for example, 1249 becomes 1200 and 1250
	// becomes 1300. For negative input the remainder is negative, so the value is truncated toward
	// zero; for example, −150 becomes −100.
	if (w % 100 != 0) {
	    if (w % 100 < 50) {
		w = (w / 100) * 100;
	    } else {
		w = (w / 100) * 100 + 100;
	    }
	}
	return w;
    }

    public static int getTargetSteps(Context context) {
	int walkValue = 2000;
	SharedPreferences preferences = getSharedPreferences(context, "PEDOMETER_SETINGS_FILE_NAME");
	// The flag is set only by setTargetSteps. Until it is set, the goal is computed from the
	// profile each time instead of stored; once it is set, the stored value is used, with 2000 if
	// the key is missing.
	boolean done = preferences.getBoolean("PEDOMETER_PERSONALINFOSETTINGS_KEY", false);
	if (done) {
	    walkValue = preferences.getInt("PERSONAL_WALK_AIMDATA", walkValue);
	} else {
	    walkValue = suggestionStepByCalorie(context,1);
	}
	return walkValue;
    }

    public static void setTargetSteps(Context context, int walkValue) {
	SharedPreferences preferences = getSharedPreferences(context, "PEDOMETER_SETINGS_FILE_NAME");
	SharedPreferences.Editor editor = preferences.edit();
	// Marking the flag here makes later getTargetSteps calls return this stored value instead of a
	// computed suggestion.
	editor.putBoolean("PEDOMETER_PERSONALINFOSETTINGS_KEY", true);
	editor.putInt("PERSONAL_WALK_AIMDATA", walkValue);
	editor.apply();
    }

    /**
     * Returns today's step count
     */
    public static int getTodaySteps(Context context) {
	return getStepsByDateFromDB(context, getToday());
    }

    /**
     * Start share activity with intent data
     * 
     * @param context
     */
    public static void startShareActivity(Context context) {
	Intent intent = new Intent();
	int steps = getTodaySteps(context);
	intent.setClass(context, ShareActivity.class);
	intent.putExtra("SHARE_TYPE", "SHARE_TYPE_DAY");
	intent.putExtra("step", steps);
	intent.putExtra("target", getTargetSteps(context));
	Calendar calendar = Calendar.getInstance(Locale.getDefault());
	calendar.setTimeInMillis(System.currentTimeMillis());
	int year = calendar.get(Calendar.YEAR);
	// Calendar months are zero-based, hence the +1. The date parts are not zero-padded, so the
	// fifth day of month three appears as "3.5" after the year and a dot.
	int month = calendar.get(Calendar.MONTH) + 1;
	int date = calendar.get(Calendar.DATE);
	intent.putExtra("date", year + "." + month + "." + date);
	try {
	    context.startActivity(intent);
	} catch (ActivityNotFoundException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Returns sharing the step data of description message
     */
    public static String getShareDes(Context context, int steps) {
	int resId = R.string.share_des_runway;
	String data;
	// The parse relies on distanceByStep always using "." as the decimal separator. The thresholds
	// are in kilometers, while the divisors below are in meters, so 7.6 km matches 7600 m.
	Double dis = Double.parseDouble(distanceByStep(context, steps));
	if (dis < 7.6) {
	    data = runWayLoop(context, steps);
	} else if (dis >= 7.6 && dis < 42.195) {
	    // For example, about 10 km gives 10000 / 7600 ≈ 1.3, so the message reports the count of
	    // 7600-meter lengths rather than a percentage.
	    data = getDecimalFormatCalorie((getdistanceByProfile(context, steps) / 7600));
	    resId = R.string.share_des_greatwall;
	} else {
	    data = getDecimalFormatCalorie((getdistanceByProfile(context, steps) / 42195));
	    resId = R.string.share_des_marathon;
	}
	return context.getResources().getString(resId, data);
    }

    public static SharedPreferences getSharedPreferences(Context con, String tableName) {
	// Multi-process mode makes the file reload from disk on each call, so values written by
	// another process are seen. getAimWalk and getAimWeight open the same file without this flag.
	return con.getSharedPreferences(tableName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static boolean isEnable(Context context, String key) {
	// The provider reports each switch state as the getType string for the key's URI. Only the
	// exact string "true" counts as enabled, so null counts as disabled.
	return "true".equals(context.getContentResolver().getType(Uri.withAppendedPath(Constant.CONTENT_URI_STATUS, key)));
    }

    public static boolean isPedometerStart(Context context) {
	SharedPreferences sp = getSharedPreferences(context, "first_time");
	// Defaults to true when the key has never been written. updateNotificationState therefore
	// posts nothing until the preference is stored as false.
	boolean result = sp.getBoolean("first_time", true);
	Log.d(TAG, "result=" + result);
	return result;
    }

    public static void updateNotificationState(Context context, NotificationManager mNM) {
	if (isPedometerStart(context)) {
	    return;
	}
	if (!isEnable(context, "statusbar_notify")) {
	    return;
	}
	BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	// Get user's step count.
	int stepCount = Utils.getTodaySteps(context);
	// Get goal step count.
	int stepTarget = Utils.getTargetSteps(context);
	// Set start activity intent.
	Intent openIntent = new Intent(context, PedometerHelpActivity.class);
	openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	// Set content.
	int content1ImageSrcId;
	if (stepCount >= stepTarget) {
	    // steps >= goal,display smiling face.
	    content1ImageSrcId = R.drawable.notify_ok;
	} else {
	    // steps < goal,display struggle picture.
	    content1ImageSrcId = R.drawable.notify_fighting;
	}
	// Display today's step count.
	String content1Text = context.getResources().getString(R.string.notifity_content1, stepCount);
	String content2Text;
	if (stepCount >= stepTarget) {
	    // steps >= goal,show congratulation message.
	    content2Text = context.getResources().getString(R.string.notifity_content2_yeah);
	} else {
	    // steps < goal,show remaining step count.
	    content2Text = context.getResources().getString(R.string.notifity_content2_fighting, stepTarget - stepCount);
	}
	// Request code 0 with no flags. Repeated calls reuse any existing matching PendingIntent.
	PendingIntent pendingintent = PendingIntent.getActivity(context, 0, openIntent, 0);
	String version = CheckUpdateVersion.getMFVVersion();
	Log.d(TAG, "version = " + version);
	Notification notify = null;
	// Version 4.2 gets a standard big-text notification; every other version, including null, gets
	// the custom layout, which carries the status image.
	if (MFV_VERSION_4_2.equals(version)) {
	    // MFV 4.2
	    NotificationCompat.BigTextStyle bigStype = new NotificationCompat.BigTextStyle();
	    bigStype.bigText(content2Text);
	    notify = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification).setContentTitle(content1Text)
		    .setContentText(content2Text).setStyle(bigStype).setContentIntent(pendingintent).build();
	} else {
	    // other MFV versions
	    RemoteViews pedoMeterNote = new RemoteViews(context.getPackageName(), R.layout.pedometer_notification);
	    pedoMeterNote.setImageViewResource(R.id.notity_content1_image, content1ImageSrcId);
	    pedoMeterNote.setTextViewText(R.id.notifity_content1, content1Text);
	    pedoMeterNote.setTextViewText(R.id.notifity_content2, content2Text);
	    notify = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification).setContentTitle(content1Text)
		    .setContentText(content2Text).setContent(pedoMeterNote).setContentIntent(pendingintent).build();
	    // The same RemoteViews serves as both the collapsed and the expanded view.
	    notify.bigContentView = pedoMeterNote;
	}
	// FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
	notify.flags |= Notification.FLAG_NO_CLEAR;
	Log.d(TAG, "notify");
	// The fixed id makes each call replace the previous step notification.
	mNM.notify(StepService.NOTIFICATION_FLAG, notify);
    }

    public static void updateIsopenValue(Context context, String upkey, boolean upValue) {
	ContentValues values = new ContentValues();
	// Writes the switch state that isEnable later reads back through getType on the same key URI.
	values.put("isOpen", upValue);
	context.getContentResolver().update(Uri.withAppendedPath(Constant.CONTENT_URI_STATUS, upkey), values, null, null);
    }

    public static int getSDKVersion() {
	return Build.VERSION.SDK_INT;
    }
    
    /**
     * @return stepcount if this device support MFV , else return null
     */
 public static String getMfvStepCount(Context context) {
        // The provider returns the step count as the getType string. A null return means the
        // device has no such counter, and isSurpportMfvStep relies on that.
        String stepCount = context.getContentResolver().getType(Constant.MFV_CONTENT_URI);
        StepService.LogMe("getMfvStepCount", stepCount);
        return stepCount;
    }

    public static int getMfvStepCountInt(Context context) {
        int i = 0;

        try {
            // Parses as float and truncates; for example, "123.7" gives 123. A null or non-numeric
            // string throws, and the catch turns that into 0.
            i = (int) Float.parseFloat(Utils.getMfvStepCount(context));
            long currentTime = System.currentTimeMillis();
            // Inside the first 10 seconds after local midnight, a reading of 11 or more is
            // reported as 0. Readings below 11 pass through unchanged.
            if (currentTime >= getTheMFVDayDelayTimeStart() && currentTime <= getTheMFVDayDelayTime()) {
                if (i >= 11) {
                    i = 0;
                }
            }
        } catch (Throwable t) {
            AppLog.d(TAG, "getMfvStepCountInt() t: " + t);
            i = 0;
        }

        return i;
    }

    public static boolean isSurpportMfvStep(Context context) {
        return getMfvStepCount(context) != null;

    }
    
    public static void updateLastChangeTime(Context context, long currentTime) {
        SharedPreferences preferences = getSharedPreferences(context, "PEDOMETER_SETINGS_FILE_NAME");
        SharedPreferences.Editor editor = preferences.edit();
        // Stores only the local midnight of the given time, so two changes on the same day store
        // the same value.
        long time = getDayMillis(currentTime);
        editor.putLong("last_step_changed_time", time);
        editor.apply();
    }
    
    public static long getLastChangeTime(Context context) {
        SharedPreferences preferences = getSharedPreferences(context, "PEDOMETER_SETINGS_FILE_NAME");
        // If nothing has been stored, the current time is returned rather than a midnight value,
        // unlike the stored entries.
        return preferences.getLong("last_step_changed_time", System.currentTimeMillis());
    }
    
    public static boolean isDateFormatDayMonthYear(Context context){
        boolean dateFormat;
        final Locale systemlocale = context.getResources().getConfiguration().locale;
        String systemlanguage = systemlocale.getLanguage();
        // Compares the ending of the language code, so "ru" and "es" both match. Every other
        // language gives false.
        dateFormat = (systemlanguage.endsWith("ru") || systemlanguage.endsWith("es"));

        return dateFormat;
    }

    /**
     * The readers fetch values by index in this array: 1 is DayBase, 2 is DayPrecount and 3 is
     * DaySteps. Reordering the entries would make them return the wrong columns.
     */
    private static String[] DATABASE_PROJECT = { "StepDate", "DayBase", // DayBase
	    "DayPrecount",// DayPrevious Count
	    "DaySteps", // TodaySteps
	    "UpdateTime", "TargetSteps", };
}

/*
 * Robolectric tests of Utils' per-day step rows and on/off switches, which it stores through the
 * app's content provider at Constant.CONTENT_URI. The first test counts change notifications on
 * that URI while it inserts two day rows and updates one, then reads each row back by its date.
 */
package com.talletia.pedometer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.talletia.pedometer.utilities.Constant;
import com.talletia.pedometer.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dayRowIsInsertedUpdatedByItsDateAndReadBack() {
        // Counts change notifications on the URI and any URI below it.
        final int[] changes = { 0 };
        context.getContentResolver().registerContentObserver(Constant.CONTENT_URI, true,
                new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes[0]++;
                    }
                });
        long day = Utils.getToday();
        // With no row yet for today, today counts as a new day.
        assertTrue(Utils.isTheNewDay(context, day));
        Utils.insertTheDayDataWithPreStep(context, day, 500);
        // 86400000 ms is one day, so this row belongs to yesterday.
        Utils.insertTheDayDataWithPreStep(context, day - 86400000L, 9);
        Utils.updateSteps(context, day, 120, 620);
        assertFalse(Utils.isTheNewDay(context, day));
        // Today's row reads 620, 0, 120: the update's last argument replaced the inserted 500 in
        // the first slot and 120 went to the third; yesterday's row keeps its 9 first and zeros
        // elsewhere.
        assertEquals(Arrays.asList(620, 0, 120), Utils.getAllDataFromDBByDate(context, day));
        assertEquals(Arrays.asList(9, 0, 0), Utils.getAllDataFromDBByDate(context, day - 86400000L));
        // Observers are called through a main-looper Handler, so queued calls must run before
        // counting: two inserts and one update give 3.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(3, changes[0]);
    }

    @Test
    public void onOffKeysAreStoredAndRead() {
        // The same key is switched off and back on, and each state is read back through isEnable.
        Utils.updateIsopenValue(context, "statusbar_notify", false);
        assertFalse(Utils.isEnable(context, "statusbar_notify"));
        Utils.updateIsopenValue(context, "statusbar_notify", true);
        assertTrue(Utils.isEnable(context, "statusbar_notify"));
    }
}

/*
 * Drives the main screen: the ring and figures for the stored day and their refresh on a new
 * reading, the navigation drawer and its entries, the popups of the three figure rows, and the
 * share item shown once there are steps. Step data goes in through Utils, and the main looper is
 * idled so the screen's observers run. Drawer slides are advanced by idling and drawing frames in
 * turn.
 */
package com.talletia.pedometer;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.widget.DrawerLayout;

import com.talletia.pedometer.activities.AimSettingsActivity;
import com.talletia.pedometer.activities.MainActivity;
import com.talletia.pedometer.activities.ProfileActivity;
import com.talletia.pedometer.activities.SettingsActivityNew;
import com.talletia.pedometer.activities.ShareActivity;
import com.talletia.pedometer.activities.TabStatisticsActivity;
import com.talletia.pedometer.utilities.Utils;
import com.talletia.views.progress.GradientProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private void storeToday(int steps) {
        // Inserts today's row only when Utils.isTheNewDay says so, so later calls in the same test
        // just set the steps.
        if (Utils.isTheNewDay(context, Utils.getToday())) {
            Utils.insertTheDayDataWithPreStep(context, Utils.getToday(), 0);
        }
        Utils.updateSteps(context, Utils.getToday(), steps, 0);
        // Lets the provider's change notification reach the open screen before the asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Draws frames until the drawer's slide ends, as the phone's screen would. */
    private static void settle(MainActivity activity) {
        // The 320 x 470 pixels are thrown away; only the drawing pass matters.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            // Each of the 60 frames advances the clock 16 ms and runs due callbacks, about one
            // second of animation in all.
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void figuresOfTheStoredDayAndRefreshOnANewReading() {
        storeToday(4321);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GradientProgressView ring = (GradientProgressView) main.findViewById(R.id.progressView);
        // With no target stored the ring's max is 10000, and its target field holds the day's
        // steps.
        assertEquals(10000f, ring.getMax(), 0);
        assertEquals(4321, ring.getTarget());
        assertEquals("4321", text(main, R.id.step));
        assertEquals("2.97", text(main, R.id.mileage_data));
        assertEquals("159.0", text(main, R.id.calorie_data));
        assertEquals("7.42", text(main, R.id.run_way));
        assertEquals("39.1", text(main, R.id.greatwall));
        assertEquals("7.0", text(main, R.id.marathon));
        assertEquals("You have burned about 0.7 colas", text(main, R.id.des));
        assertEquals(R.drawable.cola100,
                shadowOf(((ImageView) main.findViewById(R.id.showImg)).getDrawable()).getCreatedFromResId());

        // With the unit flag off, the next refresh shows distance on the other scale: 5000 steps
        // read 2.14, where 4321 steps read 2.97 before.
        Utils.getSharedPreferences(context, "PEDOMETER_SETINGS_FILE_NAME").edit()
                .putBoolean("PEDOMETER_IS_CHINESE_UNIT", false).commit();
        storeToday(5000);
        assertEquals("5000", text(main, R.id.step));
        assertEquals("2.14", text(main, R.id.mileage_data));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // android.R.id.home is the action-bar home button, which opens the drawer.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Back with the drawer open must only close it, not finish the activity.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());

        int[] entries = { R.id.profile, R.id.target, R.id.history, R.id.settings };
        Class<?>[] screens = { ProfileActivity.class, AimSettingsActivity.class,
                TabStatisticsActivity.class, SettingsActivityNew.class };
        for (int i = 0; i < entries.length; i++) {
            // Looking the entry up inside drawer_menu keeps the search within the drawer's own
            // entries. Each click must start the matching screen.
            main.findViewById(R.id.drawer_menu).findViewById(entries[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void touchingAFigureRowOpensItsPopup() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] rows = { R.id.run_way_layout, R.id.greatwall_layout, R.id.marathon_layout };
        String[] titles = { "Running track", "Great Wall", "Marathon" };
        for (int i = 0; i < rows.length; i++) {
            long now = SystemClock.uptimeMillis();
            // A lone DOWN at (10, 10) inside the row is enough to show the popup; no UP is sent.
            main.findViewById(rows[i]).dispatchTouchEvent(
                    MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // The application shadow records the latest PopupWindow shown, which is how the popup
            // is found.
            PopupWindow popup = shadowOf(context).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(titles[i], ((TextView) popup.getContentView().findViewById(R.id.analog_title))
                    .getText().toString());
            // A DOWN on the popup's content must dismiss it before the next row is tried.
            popup.getContentView().dispatchTouchEvent(
                    MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void shareIsShownOnceThereAreStepsAndOpensTheShareScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = shadowOf(main).getOptionsMenu();
        // The item is hidden while there are no steps. Storing 12 must make it visible without
        // restarting the activity.
        assertFalse(menu.findItem(R.id.menu_share).isVisible());
        storeToday(12);
        assertTrue(menu.findItem(R.id.menu_share).isVisible());
        main.onOptionsItemSelected(menu.findItem(R.id.menu_share));
        Intent share = null;
        // The share screen is not started at the click itself, so this polls up to 300 times at 10
        // ms.
        for (int i = 0; i < 300 && share == null; i++) {
            Thread.sleep(10);
            share = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(12, share.getIntExtra("step", 0));
    }
}

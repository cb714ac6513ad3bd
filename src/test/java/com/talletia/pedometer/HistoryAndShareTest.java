/*
 * Checks the history and share screens against days written through Utils. It covers day and week
 * figures, Sunday-to-Saturday weeks in a Monday-first locale, the date text a share carries, and
 * the share screen's pages and its image written before the chooser. Figures arrive after a
 * background load, so tests poll with short sleeps while draining the main looper.
 */
package com.talletia.pedometer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talletia.pedometer.activities.ShareActivity;
import com.talletia.pedometer.activities.TabStatisticsActivity;
import com.talletia.pedometer.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndShareTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Writes one day: creates its row with a pre-step value of 0, then sets its step count.
     */
    private void storeDay(long day, int steps) {
        Utils.insertTheDayDataWithPreStep(context, day, 0);
        Utils.updateSteps(context, day, steps, 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the loader thread and the screen's posts run until the panel shows a figure. */
    private static void awaitFigures(Activity activity, int id) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds. A figure that never appears falls
        // through to the asserts, which then fail on the empty text.
        for (int i = 0; i < 200 && text(activity, id).isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void dayAndWeekFiguresOfStoredDays() throws Exception {
        storeDay(Utils.getToday(), 7000);
        // Ten days back is never today and never in the current week, so the 3000 steps must show
        // neither in the day panel nor in the week total.
        storeDay(Utils.getDayMillis(System.currentTimeMillis() - 10 * 86400000L), 3000);
        TabStatisticsActivity history = Robolectric.buildActivity(TabStatisticsActivity.class).setup().get();
        awaitFigures(history, R.id.step_tv_show);
        assertEquals("7000", text(history, R.id.step_tv_show));
        assertEquals("4.81", text(history, R.id.distance_value_show));
        assertEquals("257.6", text(history, R.id.calorie_value_show));

        ((Spinner) history.findViewById(R.id.spinner_date)).setSelection(1);
        // Spinner selection 1 switches to week mode, so the day row hides and the week totals
        // load.
        awaitFigures(history, R.id.total_step_tv);
        assertEquals(View.GONE, history.findViewById(R.id.sport_day_step).getVisibility());
        assertEquals("7000", text(history, R.id.total_step_tv));
        // DAY_OF_WEEK counts Sunday as 1, so the average is the week total over the days up to and
        // including today. On a Wednesday (4) that is 7000 / 4 = 1750 in integer division.
        int daysGone = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(String.valueOf(7000 / daysGone), text(history, R.id.average_step_tv));

        // Shares from week mode, so the extras carry the week total and a week caption.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.sharesport));
        Intent share = shadowOf(history).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(7000, share.getIntExtra("step", 0));
        assertTrue(share.getStringExtra("date_range").startsWith("This week's achievements"));
    }

    @Test
    public void weeksRunSundayToSaturdayInAMondayLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // UK weeks start on Monday, and the screen is still expected to group Sunday to Saturday.
        // The finally block restores the default locale for other tests.
        Locale.setDefault(Locale.UK);
        try {
            // A US calendar moved to its Sunday lands on this week's Sunday, on or before today,
            // so the stored day is in the current week.
            Calendar sunday = Calendar.getInstance(Locale.US);
            sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            storeDay(Utils.getDayMillis(sunday.getTimeInMillis()), 3000);
            TabStatisticsActivity history = Robolectric.buildActivity(TabStatisticsActivity.class).setup().get();
            awaitFigures(history, R.id.step_tv_show);
            ((Spinner) history.findViewById(R.id.spinner_date)).setSelection(1);
            awaitFigures(history, R.id.total_step_tv);
            assertEquals("3000", text(history, R.id.total_step_tv));
            Gallery weeks = (Gallery) history.findViewById(R.id.scroll_bar);
            // Steps back 7 days to last week's Sunday, then forward 6 to its Saturday. The gallery
            // item before the last must be titled with both MM/dd dates joined by a dash.
            sunday.add(Calendar.DAY_OF_YEAR, -7);
            SimpleDateFormat label = new SimpleDateFormat("MM/dd");
            String lastWeek = label.format(sunday.getTime()) + "-";
            sunday.add(Calendar.DAY_OF_YEAR, 6);
            assertEquals(lastWeek + label.format(sunday.getTime()),
                    ((Map<?, ?>) weeks.getItemAtPosition(weeks.getCount() - 2)).get("title"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Runs with Russian resources. Sharing a chosen past day must carry that day's date as
     * year.month.day, with month and day unpadded.
     */
    @Test
    @Config(qualifiers = "ru")
    public void dayFirstTitleSharesItsOwnDate() throws Exception {
        TabStatisticsActivity history = Robolectric.buildActivity(TabStatisticsActivity.class).setup().get();
        awaitFigures(history, R.id.step_tv_show);
        Gallery days = (Gallery) history.findViewById(R.id.scroll_bar);
        // The last item is taken as today and the one before it as yesterday. Idling lets the
        // selection callback update the screen before sharing.
        days.setSelection(days.getCount() - 2);
        ShadowLooper.idleMainLooper();
        history.onOptionsItemSelected(new RoboMenuItem(R.id.sharesport));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals(yesterday.get(Calendar.YEAR) + "." + (yesterday.get(Calendar.MONTH) + 1) + "."
                + yesterday.get(Calendar.DAY_OF_MONTH),
                shadowOf(history).getNextStartedActivity().getStringExtra("date_range"));
    }

    @Test
    public void shareScreenStartPageFoodAndProgress() {
        // Step count 8000 against a target of 12000.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("step", 8000).putExtra("target", 12000)).setup().get();
        assertEquals("8,000", text(share, R.id.stepValue));
        assertEquals("13.7 laps of a 400 m track", text(share, R.id.distance_des));
        assertEquals("Burned 1.4 colas", text(share, R.id.food_des));
        assertEquals(2, ((LinearLayout) share.findViewById(R.id.food_icon)).getChildCount());
        // go_left turns to the progress page: 8000 / 12000 is 66.67%, shown as 66%, so the
        // fraction is cut, not rounded.
        share.findViewById(R.id.go_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("66% of the target", text(share, R.id.distance_des));
        assertEquals(View.INVISIBLE, share.findViewById(R.id.step_container).getVisibility());

        // A small count changes the food and the icon count. 300 steps give 0.4 lollipops with one
        // icon, where 8000 gave 1.4 colas with two, and 300 / 12000 = 2.5% shows as 2%.
        ShareActivity small = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("step", 300).putExtra("target", 12000)).setup().get();
        assertEquals("Burned 0.4 lollipops", text(small, R.id.food_des));
        assertEquals(1, ((LinearLayout) small.findViewById(R.id.food_icon)).getChildCount());
        assertEquals("2% of the target", text(small, R.id.distance_des));
    }

    @Test
    public void shareWritesTheImageAndStartsTheChooser() throws Exception {
        // The Pictures folder is made first so share.png has a folder to go in.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.share).performClick();
        Intent chooser = null;
        // The chooser is not started at the click itself, so this polls up to 300 times at 10 ms.
        for (int i = 0; i < 300 && chooser == null; i++) {
            Thread.sleep(10);
            chooser = shadowOf(share).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(pictures, "share.png").length() > 0);
    }
}

/*
 * Robolectric tests that build single views, a fragment, a pager transformer and some utility
 * calls in isolation and check what each produces. Three helpers are shared: touch builds a
 * one-point motion event at a chosen x, pages gives an adapter whose pages are bare views, and
 * layout measures and places a view at an exact size so a pager positions its pages. The nested
 * content provider backs the media-store test with an in-memory files table and is registered
 * under the media authority before the app's look-ups run, so they read rows the test inserted.
 */
package com.talletia.pedometer;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talletia.dashedcircularprogress.utils.ViewPagerTransformer;
import com.talletia.pedometer.activities.PedometerHelpFragment;
import com.talletia.pedometer.utilities.DataService;
import com.talletia.pedometer.utilities.SoundUtils;
import com.talletia.pedometer.utilities.Utils;
import com.talletia.pedometer.view.CommonSwitch;
import com.talletia.pedometer.view.CommonSwitchPreference;
import com.talletia.pedometer.view.MViewPager;
import com.talletia.pedometer.view.PageCallback;
import com.talletia.pedometer.view.PageIndex;
import com.talletia.views.progress.FourOfFiveProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * Robolectric's application, used as the context of every view and call built here.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Down time and event time are the same instant and y is fixed at 10, so events differ only in
     * action and x; a down followed by an up at another x makes a swipe.
     */
    private static MotionEvent touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }

    /** A pager adapter of plain pages, as a caller would give. */
    private static PagerAdapter pages(final int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key, because instantiateItem returns the view it
                // added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        };
    }

    /**
     * Measures with EXACTLY specs and lays the view out at the origin; a pager places and offsets
     * its pages only after a layout pass, and a view built in a test gets none on its own.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * NATIVE graphics makes Robolectric rasterize draw calls into the bitmap, so the pixel read
     * below reflects real drawing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fourOfFiveProgressViewTakesItsAttributesMeasuresAndDraws() {
        // Attributes arrive as strings and are parsed by the constructor, so getMax reads back the
        // number 10000.
        FourOfFiveProgressView view = new FourOfFiveProgressView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxValue, "10000").addAttribute(R.attr.textLine1, "Steps").build());
        assertEquals(10000, view.getMax());
        assertEquals("Steps", view.getTextLine1());
        view.setCurrent(4000);
        // AT_MOST lets the view pick its own size, up to 1000 px each way.
        int wrap = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        view.measure(wrap, wrap);
        assertTrue(view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // The top of the arc, in the middle of the laid-out view.
        float top = view.getHeight() - view.getProgressMarginBottom()
                - view.getProgressRadius() * (float) Math.cos(Math.toRadians(67.5)) - view.getProgressRadius();
        // The arc's centre lies r·cos 67.5° (about 0.38 r) above the bottom margin and its top one
        // radius higher; a non-transparent pixel there, at half the width, shows the arc was
        // painted.
        assertTrue(Color.alpha(drawn.getPixel(view.getWidth() / 2, (int) top)) > 0);

        int width = view.getMeasuredWidth();
        view.setValueTextSize(view.getValueTextSize() * 2);
        // forceLayout drops the cached measurement; without it a measure with unchanged specs
        // could return the old width and the next check would compare equal sizes.
        view.forceLayout();
        view.measure(wrap, wrap);
        // A bigger value text makes the view wider, so the measured width follows the text size.
        assertTrue(view.getMeasuredWidth() > width);
    }

    @Test
    public void pageIndexSwipesRoundAndStopsThePagersOwnPaging() {
        PageIndex index = new PageIndex(context, Robolectric.buildAttributeSet().build());
        // A one-element array lets the anonymous callback record the last page it was given.
        final int[] shown = { 0 };
        index.setCallBack(new PageCallback() {
            @Override
            public void changePage(int page, TextView title, TextView content, TextView aimData,
                    TextView units, TextView contentUnits, View splitLine) {
                shown[0] = page;
            }
        });
        MViewPager pager = new MViewPager(context);
        pager.setAdapter(pages(2));
        // Two pages in a 400 × 200 pager.
        layout(pager, 400, 200);
        index.setViewPager(pager);
        // Right after setViewPager the pager still handles touches itself.
        assertTrue(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100)));

        // A down at 200 and an up at 150 is a 50 px swipe to the left, after which the callback
        // reports page 3; the next 60 px swipe to the right reports page 1.
        index.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
        index.onTouchEvent(touch(MotionEvent.ACTION_UP, 150));
        assertEquals(3, shown[0]);
        index.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        index.onTouchEvent(touch(MotionEvent.ACTION_UP, 160));
        assertEquals(1, shown[0]);
        // Once the index has handled swipes, the pager neither handles nor intercepts touches, so
        // only the index turns pages.
        assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100)));
        assertFalse(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100)));
    }

    @Test
    public void helpFragmentShowsItsTitle() {
        // setup() brings the host activity to the resumed state.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PedometerHelpFragment("Walk more", "", 0, 0)).commit();
        // commit() only schedules the transaction; running it now creates the fragment's view
        // before findViewById looks for the title.
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Walk more", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void transformerFadesAndShiftsThePagesBesideTheCurrentOne() {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(pages(3));
        pager.setPageTransformer(false, new ViewPagerTransformer());
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(pager);
        // 300 px wide, so half a page is 150 px.
        layout(pager, 300, 200);
        View current = pager.getChildAt(0);
        View next = pager.getChildAt(1);
        // At rest the current page is opaque and its right neighbour fully transparent.
        assertEquals(1f, current.getAlpha(), 0.001);
        assertEquals(0f, next.getAlpha(), 0.001);

        pager.beginFakeDrag();
        // Dragging 150 px left moves the current page half off screen and the next half on; both
        // are then at half alpha and shifted 100 px, a third of the width, toward each other
        // against the scroll.
        pager.fakeDragBy(-150);
        assertEquals(0.5f, current.getAlpha(), 0.01);
        assertEquals(100f, current.getTranslationX(), 0.5);
        assertEquals(0.5f, next.getAlpha(), 0.01);
        assertEquals(-100f, next.getTranslationX(), 0.5);
    }

    @Test
    public void intensityFactorStaysInsideItsBand() {
        // For an input of 80 the result is exactly 2.7; the tolerance only absorbs floating-point
        // rounding.
        assertEquals(2.7, Utils.strengthFactorMin(80), 1e-9);
    }

    @Test
    public void soundPlaysOnceLoaded() throws Exception {
        // Called before the pool has finished loading the sound.
        SoundUtils.playSound(context, R.raw.girl_start_walk, 0);
        // The pool sits in the static field sp, read by reflection with a null target;
        // setAccessible permits the read whatever the field's access modifier.
        Field pool = SoundUtils.class.getDeclaredField("sp");
        pool.setAccessible(true);
        SoundPool soundPool = (SoundPool) pool.get(null);
        // Robolectric's pool records plays, and none has happened while loading is pending.
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.girl_start_walk));
        // Firing the load-complete listener is what plays the sound, so playSound waits for
        // loading to finish instead of playing at once.
        shadowOf(soundPool).notifyResourceLoaded(R.raw.girl_start_walk, true);
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.girl_start_walk));
    }

    @Test
    public void switchPreferenceAsksItsListenerWhichCanRefuse() {
        CommonSwitchPreference preference = new CommonSwitchPreference(context);
        // This layout supplies the switchWidget the test looks up in the row.
        preference.setWidgetLayoutResource(R.layout.preference_widget_switch_pedometer);
        // Not persistent, so the checked state lives only in the preference object and nothing is
        // written to shared preferences.
        preference.setPersistent(false);
        final boolean[] accept = { false };
        // The listener's answer is read from accept at call time, so one listener can refuse and
        // then accept.
        preference.setOnPreferenceChangeListener((p, value) -> accept[0]);
        // A null convertView makes the preference inflate a fresh row.
        View row = preference.getView(null, new FrameLayout(context));
        CommonSwitch widget = (CommonSwitch) row.findViewById(R.id.switchWidget);

        // Refused: the widget falls back to unchecked and the preference stays unchecked.
        widget.setChecked(true);
        assertFalse(widget.isChecked());
        assertFalse(preference.isChecked());
        // Accepted: the same call now sticks in the preference.
        accept[0] = true;
        widget.setChecked(true);
        assertTrue(preference.isChecked());
    }

    /** The phone's media store, as far as the look-ups need it: one files table. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * In-memory database opened in onCreate; it lasts as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database with no file behind it.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                    + " date_added INTEGER, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every URI maps to the files table; no grouping or having clause is applied.
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the caller's URI; SQLiteDatabase.insert returns -1 on
            // failure, which then becomes the appended segment.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void mediaStoreLookUps() {
        // Registering under MediaStore.AUTHORITY routes resolver calls on media URIs, from the
        // test and the app alike, to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put("_data", "/storage/emulated/0/Pictures/share.png");
        row.put("title", "share");
        // date_added and date_modified differ, so the test can tell which one getTime returns.
        row.put("date_added", 100);
        row.put("date_modified", 200);
        // The provider ignores the URI, so rows inserted through the picture URI land in the one
        // files table.
        Uri files = DataService.getCursorUri(DataService.ViewType.VIEW_PICTURE);
        context.getContentResolver().insert(files, row);

        // The exact stored path finds exactly one row.
        try (Cursor found = DataService.getTypeCursor(context, files, "/storage/emulated/0/Pictures/share.png")) {
            assertEquals(1, found.getCount());
        }
        // Reuses the same values with only _data changed, so title and dates repeat.
        row.put("_data", "/storage/sdcard/walk.png");
        context.getContentResolver().insert(files, row);
        // The shorter /sdcard path still finds the row stored under /storage/sdcard, and only that
        // one.
        try (Cursor found = DataService.getTypeCursor(context, files, "/sdcard/walk.png")) {
            assertEquals(1, found.getCount());
        }
        // 200 is the row's date_modified, not its date_added of 100; a path with no row yields 0.
        assertEquals(200, DataService.getTime(context, "/storage/emulated/0/Pictures/share.png"));
        assertEquals(0, DataService.getTime(context, "/storage/emulated/0/Pictures/other.png"));
        // Maps each view type to its media URI and to the adapter columns it shows; VIEW_MAIN has
        // no columns.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, DataService.getCursorUri(DataService.ViewType.VIEW_MUSIC));
        assertArrayEquals(new String[] { "title", "size", "icon" }, DataService.getAdapterFrom(DataService.ViewType.VIEW_VIDEO));
        assertArrayEquals(new String[] { "title", "size" }, DataService.getAdapterFrom(DataService.ViewType.VIEW_DOC));
        assertNull(DataService.getAdapterFrom(DataService.ViewType.VIEW_MAIN));
    }
}

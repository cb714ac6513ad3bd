/*
 * Robolectric tests that drive the profile, target and first-run screens through their dialogs and
 * buttons, then read the stored profile and step target back through ProfilesUtils and Utils. The
 * dialog helpers act on the latest dialog ShadowDialog recorded, so each must run after the click
 * that opens that dialog. pick only sets a picker; the dialog's confirm button is what carries the
 * value to the screen, and the screen's save or done button is what stores it. Some tests write a
 * unit setting, a birthday or a starting target before building an activity, because the activity
 * reads them when created.
 */
package com.talletia.pedometer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.pedometer.activities.AimSettingsActivity;
import com.talletia.pedometer.activities.MainActivity;
import com.talletia.pedometer.activities.PersonInformationActivity;
import com.talletia.pedometer.activities.ProfileActivity;
import com.talletia.pedometer.utilities.ProfilesUtils;
import com.talletia.pedometer.utilities.Utils;
import com.talletia.pedometer.view.SpecialNumberPicker;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndTargetTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Looks only in the most recently shown dialog, so a dialog opened later hides earlier ones
     * from it.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void pick(int pickerId, int value) {
        ((SpecialNumberPicker) dialogView(pickerId)).setValue(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileSaveStoresTheDialogsValuesAndChangesTheTarget() {
        // Read before any change so the save can be shown to move the target.
        int oldTarget = Utils.getTargetSteps(context);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.height).performClick();
        // In metric mode height is picked in centimetres on cmpiker.
        pick(R.id.cmpiker, 180);
        dialogView(R.id.confirm).performClick();
        profile.findViewById(R.id.weight).performClick();
        pick(R.id.piker, 80);
        dialogView(R.id.confirm).performClick();
        profile.findViewById(R.id.birthday).performClick();
        pick(R.id.yearpiker, 1985);
        // The month picker takes 3 for March, which the label shows as 03.
        pick(R.id.monthpiker, 3);
        pick(R.id.daypiker, 9);
        dialogView(R.id.confirm).performClick();
        assertEquals("180 cm", text(profile, R.id.height));
        assertEquals("1985-03-09", text(profile, R.id.birthday));
        // Saving writes the profile, recomputes the target and closes the screen.
        profile.findViewById(R.id.save).performClick();

        ProfilesUtils saved = new ProfilesUtils(context);
        assertEquals(180f, saved.getHeight(), 0);
        assertEquals(80f, saved.getWeight(), 0);
        assertEquals("1985-03-09", saved.getBirthday());
        // The stored target now equals the calorie-based suggestion for the new profile and
        // differs from the earlier target.
        assertEquals(Utils.suggestionStepByCalorie(context), Utils.getTargetSteps(context));
        assertNotEquals(oldTarget, Utils.getTargetSteps(context));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void imperialPickersGiveTheSameMetricValuesBack() {
        // Writes the unit flag as false into the settings file before the activity reads it,
        // switching the screen to feet and pounds.
        Utils.getSharedPreferences(context, "PEDOMETER_SETINGS_FILE_NAME").edit()
                .putBoolean("PEDOMETER_IS_CHINESE_UNIT", false).commit();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The default profile as shown in imperial units.
        assertEquals("5 ft 7 in", text(profile, R.id.height));
        assertEquals("143 lb", text(profile, R.id.weight));
        profile.findViewById(R.id.height).performClick();
        // Imperial mode shows the feet-and-inches row, preset to 5 and 7.
        assertEquals(View.VISIBLE, dialogView(R.id.ftinll).getVisibility());
        assertEquals(5, ((SpecialNumberPicker) dialogView(R.id.ftpiker)).getValue());
        assertEquals(7, ((SpecialNumberPicker) dialogView(R.id.inpiker)).getValue());
        dialogView(R.id.confirm).performClick();
        profile.findViewById(R.id.weight).performClick();
        // Back closes the weight dialog without confirming; reopening it still shows 143.
        ShadowDialog.getLatestDialog().onBackPressed();
        profile.findViewById(R.id.weight).performClick();
        assertEquals(143, ((SpecialNumberPicker) dialogView(R.id.piker)).getValue());
        dialogView(R.id.confirm).performClick();
        profile.findViewById(R.id.save).performClick();
        ProfilesUtils saved = new ProfilesUtils(context);
        // 5 ft 7 in is 67 in, or 170.18 cm, yet exactly 170 is stored; 143 lb is about 64.86 kg,
        // inside the 0.2 tolerance around 65.
        assertEquals(170f, saved.getHeight(), 0);
        assertEquals(65f, saved.getWeight(), 0.2);
    }

    @Test
    public void ageCountsTheBirthdayReachedInItsOwnMonth() {
        Calendar today = Calendar.getInstance();
        // A birthday on the 1st of this month, 30 years back: the 1st is always reached, so with
        // today the 15th of month M in year Y the person born Y−30, M, 1 is 30.
        new ProfilesUtils(context).setBirthday(String.format(Locale.ENGLISH, "%d-%02d-01",
                today.get(Calendar.YEAR) - 30, today.get(Calendar.MONTH) + 1));
        assertEquals(30, Utils.getPersonAge(context));
    }

    @Test
    @Config(qualifiers = "ru")
    public void dayFirstBirthdayOpensThePickerOnItsYear() {
        new ProfilesUtils(context).setBirthday("1985-03-09");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("09-03-1985", text(profile, R.id.birthday));
        profile.findViewById(R.id.birthday).performClick();
        // Under this locale the picker with id daypiker is the one holding 1985, the birthday's
        // year.
        assertEquals(1985, ((SpecialNumberPicker) dialogView(R.id.daypiker)).getValue());
    }

    @Test
    public void tappingTheSuggestionMarkSetsTheTargetThatDoneStores() {
        // Starts from a known stored target.
        Utils.setTargetSteps(context, 5000);
        AimSettingsActivity aim = Robolectric.buildActivity(AimSettingsActivity.class).setup().get();
        View slider = aim.findViewById(R.id.targetslideview);
        // Draws the slider once into a bitmap of its own size, as on screen, before it is touched.
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A down at the slider's horizontal centre, 32 px from its top, makes the target label
        // show the calorie suggestion with one space on each side.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 32, 0));
        int suggestion = Utils.suggestionStepByCalorie(context);
        assertEquals(" " + suggestion + " ", text(aim, R.id.targettv));
        // Done stores the shown target and closes the screen.
        aim.findViewById(R.id.done).performClick();
        assertEquals(suggestion, Utils.getTargetSteps(context));
        assertTrue(aim.isFinishing());
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void pickersKeepTheirHeightAtFractionalDensity() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.weight).performClick();
        // Runs queued main-thread work so the dialog is shown and laid out before its picker is
        // measured.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // At this density the weight picker keeps a height of 129 px.
        assertEquals(129, dialogView(R.id.piker).getMeasuredHeight());
    }

    /**
     * Shows or hides a soft keyboard of the given height: the window's visible frame (Robolectric
     * gives the display's) shrinks by it while the screen keeps its height.
     */
    private static void keyboard(View root, int height) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getRootView().getHeight() - height);
        // The screen's global-layout listeners only see the new frame height once a global layout
        // is dispatched.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void typedTargetIsTakenWhenTheKeyboardClosesAndHeldTo99999() throws Exception {
        AimSettingsActivity aim = Robolectric.buildActivity(AimSettingsActivity.class).setup().get();
        View root = aim.findViewById(R.id.mainlayout);
        // A 200 px keyboard is open while the label is typed into.
        keyboard(root, 200);
        ((TextView) aim.findViewById(R.id.targettv)).setText(" 7000 ");
        // Closing the keyboard takes the typed number, spaces and all, into the slider.
        keyboard(root, 0);
        assertEquals(7000, ((com.talletia.pedometer.view.TargetSlideView) aim.findViewById(R.id.targetslideview)).getValue());
        keyboard(root, 200);
        ((TextView) aim.findViewById(R.id.targettv)).setText("123456");
        // 123456 is above the limit, so closing the keyboard shows 99999 instead, and done stores
        // 99999.
        keyboard(root, 0);
        assertEquals(" 99999 ", text(aim, R.id.targettv));
        aim.findViewById(R.id.done).performClick();
        assertEquals(99999, Utils.getTargetSteps(context));
    }

    @Test
    public void firstRunGoesProfileThenTargetThenMain() {
        // Marks the launch as the first run.
        Intent firstTime = new Intent().putExtra("first_time", true);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, firstTime).setup().get();
        // On a first run the save button reads "Next".
        assertEquals("Next", text(profile, R.id.save));
        profile.findViewById(R.id.save).performClick();
        // Saving starts the target screen and passes the first-run flag on.
        Intent target = shadowOf(profile).getNextStartedActivity();
        assertEquals(AimSettingsActivity.class.getName(), target.getComponent().getClassName());
        assertTrue(target.getBooleanExtra("first_time", false));

        AimSettingsActivity aim = Robolectric.buildActivity(AimSettingsActivity.class, target).setup().get();
        // Back on a first run returns to the profile screen.
        aim.onBackPressed();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(aim).getNextStartedActivity().getComponent().getClassName());

        // A setup screen is created first so that the target screen's done can be seen to finish
        // it too.
        PersonInformationActivity setupScreen = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        aim = Robolectric.buildActivity(AimSettingsActivity.class, target).setup().get();
        aim.findViewById(R.id.done).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(aim).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setupScreen.isFinishing());
    }

    @Test
    public void formStartSavesWhatTheProfileReads() {
        PersonInformationActivity form = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        form.findViewById(R.id.heights).performClick();
        ((EditText) dialogView(R.id.inputHeightValue)).setText("182");
        dialogView(R.id.confirm).performClick();
        form.findViewById(R.id.weights).performClick();
        ((EditText) dialogView(R.id.inputWeightValue)).setText("77");
        dialogView(R.id.confirm).performClick();
        form.findViewById(R.id.sexs).performClick();
        // Backing out of the sex dialog leaves the default, which the profile later reports as
        // male.
        ShadowDialog.getLatestDialog().onBackPressed();
        form.findViewById(R.id.start).performClick();

        // A new profile screen reads what start stored.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("182 cm", text(profile, R.id.height));
        assertEquals("77 kg", text(profile, R.id.weight));
        assertTrue(new ProfilesUtils(context).isMale());
    }
}

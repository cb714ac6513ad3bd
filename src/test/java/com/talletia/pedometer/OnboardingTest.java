/*
 * Covers first start: the help screen shown at launch, the consent dialog it opens, and the
 * dialog's accept and cancel buttons. Results are read from the settings preferences file and from
 * the intents each activity starts.
 */
package com.talletia.pedometer;

import android.content.Intent;
import android.content.SharedPreferences;

import com.talletia.pedometer.activities.PedometerHelpActivity;
import com.talletia.pedometer.activities.PermissionsActivity;
import com.talletia.pedometer.activities.ProfileActivity;
import com.talletia.pedometer.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void launcherAsksConsentAndStartOpensTheProfile() {
        SharedPreferences settings = Utils.getSharedPreferences(
                RuntimeEnvironment.getApplication(), "PEDOMETER_SETINGS_FILE_NAME");
        // The unit flag is set to true beforehand and must still be true after the help screen is
        // created.
        settings.edit().putBoolean("PEDOMETER_IS_CHINESE_UNIT", true).commit();
        ActivityController<PedometerHelpActivity> help = Robolectric.buildActivity(PedometerHelpActivity.class).setup();
        assertTrue(settings.getBoolean("PEDOMETER_IS_CHINESE_UNIT", false));
        assertEquals("Count your steps every day",
                ((TextView) help.get().findViewById(R.id.tv_title)).getText().toString());
        // Creating the help screen alone, with no click, starts the consent dialog.
        Intent consent = shadowOf(help.get()).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), consent.getComponent().getClassName());

        // Start must open the profile with first_time set and finish the help screen.
        help.get().findViewById(R.id.tv_start).performClick();
        Intent profile = shadowOf(help.get()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("first_time", false));
        assertTrue(help.get().isFinishing());
    }

    @Test
    public void acceptStoresBothFlags() {
        PermissionsActivity dialog = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // Accept must store both flags as true and close the dialog.
        dialog.findViewById(R.id.accept).performClick();
        SharedPreferences settings = Utils.getSharedPreferences(dialog, "PEDOMETER_SETINGS_FILE_NAME");
        assertTrue(settings.getBoolean("ACCEPT_PERMISSIONS", false));
        assertTrue(settings.getBoolean("ALWAYS_HIDE_PERMISSIONS", false));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void cancelClosesTheSetupScreens() {
        PedometerHelpActivity help = Robolectric.buildActivity(PedometerHelpActivity.class).setup().get();
        // The help screen is built first, so it is open when cancel runs. Cancel must finish it as
        // well as the dialog.
        PermissionsActivity dialog = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(help.isFinishing());
    }
}

/*
 * Robolectric tests of the settings screens, the update check and the About screen. Update tests
 * start a local HTTP server process, point ProjectConfig.UPDATE_SERVER_URL at it, click the check
 * row and poll through awaitAnswer until the "checking" dialog is replaced by the answer dialog.
 * ProjectConfig's static flags and URL, the phone-state permission and the server process outlive
 * a single test, so restore resets all of them after each one. openSettings turns the update row
 * on and makes the running-tasks list report the settings screen on top before building it.
 */
package com.talletia.pedometer;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.pedometer.activities.About;
import com.talletia.pedometer.activities.MainActivity;
import com.talletia.pedometer.activities.SettingsActivity;
import com.talletia.pedometer.activities.SettingsActivityNew;
import com.talletia.pedometer.update.CheckUpdateVersion;
import com.talletia.pedometer.utilities.ProjectConfig;
import com.talletia.pedometer.utilities.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndUpdateTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The URL as it stands before any test changes it, so restore can put it back.
     */
    private final String defaultServer = ProjectConfig.UPDATE_SERVER_URL;
    /**
     * The running server process, or null when a test started none.
     */
    private Process server;

    @After
    public void restore() {
        ProjectConfig.APP_FOR_UPDATEVERSION = false;
        ProjectConfig.APP_FOR_CHINAMOBLE = false;
        ProjectConfig.UPDATE_SERVER_URL = defaultServer;
        phone().setReadPhoneStatePermission(true);
        if (server != null) {
            server.destroy();
        }
    }

    private org.robolectric.shadows.ShadowTelephonyManager phone() {
        return shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** Starts the stand-in update server (stubs/) and points the app at it. */
    private void startServer(String... releases) throws Exception {
        // Runs the Python script with the argument 0; a releases list, when given, is written to a
        // temporary JSON file whose path is added as a further argument.
        List<String> command = new ArrayList<String>(Arrays.asList("python3", "stubs/update_server.py", "0"));
        if (releases.length > 0) {
            File file = File.createTempFile("releases", ".json");
            try (FileWriter out = new FileWriter(file)) {
                out.write(releases[0]);
            }
            command.add(file.getPath());
        }
        server = new ProcessBuilder(command).start();
        // The port is the third space-separated word of the server's first output line.
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().split(" ")[2];
        ProjectConfig.UPDATE_SERVER_URL = "http://127.0.0.1:" + port + "/AppUpgradeServer/api/singleUpdate";
    }

    /**
     * A build with the update row; its analytics calls are switched off, as Robolectric cannot
     * load the analytics SDK's old class files.
     */
    private SettingsActivityNew openSettings() {
        ProjectConfig.APP_FOR_UPDATEVERSION = true;
        ProjectConfig.APP_FOR_CHINAMOBLE = true;
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(context, SettingsActivityNew.class);
        // Makes the running-tasks list report this settings screen on top.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
        return Robolectric.buildActivity(SettingsActivityNew.class).setup().get();
    }

    /** Waits for the check's answer: the dialog that replaces the "checking" one. */
    private static Dialog awaitAnswer(Dialog checking) throws InterruptedException {
        // Polls for up to 500 × 10 ms, about 5 s, running the main looper each time so results
        // posted from the background check are handled.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == checking; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The answer must have closed the "checking" dialog, not merely been shown over it.
        assertFalse(checking.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private Dialog check(View trigger) throws InterruptedException {
        trigger.performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        // The "checking" dialog is recognised by its cancel button.
        assertNotNull(checking.findViewById(R.id.btn_cancel_check));
        return awaitAnswer(checking);
    }

    @Test
    public void newerReleaseIsShownAndDoneEnqueuesItsDownload() throws Exception {
        startServer();
        // The check must still run and answer without phone-state permission.
        phone().setReadPhoneStatePermission(false);
        SettingsActivityNew settings = openSettings();
        Dialog answer = check(settings.findViewById(R.id.checkForUpdate));
        // Without a releases file the server answers with its own default release, shown as
        // version, size and notes.
        assertEquals("Version 1.1 (5.3 MB)\nFaster history screen.",
                ((TextView) answer.findViewById(R.id.update_content)).getText().toString());
        answer.findViewById(R.id.btn_done).performClick();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Done on the answer enqueues exactly one download request.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        new CheckUpdateVersion(context).checkUpdate();
        SharedPreferences saved = context.getSharedPreferences("UPDATE_VERSION_PEFERENCE", Context.MODE_PRIVATE);
        // Only sleeps without running the main looper, so the version code must be stored off the
        // main thread.
        for (int i = 0; i < 500 && !saved.contains("UPDATE_VERSION_CODE"); i++) {
            Thread.sleep(10);
        }
        assertEquals(2, saved.getInt("UPDATE_VERSION_CODE", 0));
    }

    @Test
    public void noNewerReleaseShowsLatestAndAStoppedServerShowsFailed() throws Exception {
        // A single release with version code 1, so no newer version exists.
        startServer("[{\"versionCode\": 1, \"version\": \"1.0\", \"appName\": \"Pedometer\", \"apkSize\": 1,"
                + " \"releaseNotes\": \"-\", \"downloadURL\": \"http://127.0.0.1/a.apk\"}]");
        SettingsActivityNew settings = openSettings();
        Dialog answer = check(settings.findViewById(R.id.checkForUpdate));
        // The answer's first text, beside its cancel button, reports that the app is the latest.
        assertTrue(((TextView) ((android.view.ViewGroup) answer.findViewById(R.id.btn_cancel_check).getParent())
                .getChildAt(0)).getText().toString().contains("latest"));
        answer.dismiss();

        server.destroy();
        // Waits until the server has exited so the next check cannot reach it and reports failure.
        server.waitFor();
        answer = check(settings.findViewById(R.id.checkForUpdate));
        assertTrue(((TextView) ((android.view.ViewGroup) answer.findViewById(R.id.btn_cancel_check).getParent())
                .getChildAt(0)).getText().toString().contains("failed"));
    }

    @Test
    public void offlineCheckOnlyToasts() {
        SettingsActivityNew settings = openSettings();
        // With no active network the check shows only a toast and no dialog.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settings.findViewById(R.id.checkForUpdate).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderSettingsScreenAnswersThroughDoUpdate() throws Exception {
        startServer();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = ((PreferenceActivity) settings).getListView();
        // Runs queued work so the preference list is filled before it is searched.
        ShadowLooper.idleMainLooper();
        int position = -1;
        // Finds the row whose preference key is check_for_update.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("check_for_update".equals(((android.preference.Preference) list.getAdapter().getItem(i)).getKey())) {
                position = i;
            }
        }
        // Clicks that row with the view the adapter builds for it, as a tap on the list would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Dialog answer = awaitAnswer(ShadowDialog.getLatestDialog());
        assertNotNull(answer.findViewById(R.id.update_content));
    }

    @Test
    public void imperialUnitsReachTheMainScreen() {
        SettingsActivityNew settings = openSettings();
        // Tapping the unit row reveals the unit choice.
        settings.findViewById(R.id.switchunitrl).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switchunitll).getVisibility());
        settings.findViewById(R.id.button_english).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After choosing English units the main screen shows distances in miles.
        assertEquals("mi", ((TextView) main.findViewById(R.id.mileage_unit)).getText().toString());
    }

    @Test
    public void notificationSwitchRemovesAndRestoresTheNotification() {
        // Marks the first run as already done before the settings screen is built.
        context.getSharedPreferences("first_time", 0).edit().putBoolean("first_time", false).commit();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SettingsActivityNew settings = openSettings();
        View notify = settings.findViewById(R.id.notify_switch);
        notify.performClick();
        assertFalse(Utils.isEnable(context, "statusbar_notify"));
        // Switching off clears the setting and removes notification 1; switching on again sets it
        // and posts notification 1 again.
        assertNull(shadowOf(notifications).getNotification(1));
        notify.performClick();
        assertTrue(Utils.isEnable(context, "statusbar_notify"));
        assertNotNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void aboutShowsTheVersionName() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        // The About screen shows the version name 1.0.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionCode)).getText().toString());
    }
}

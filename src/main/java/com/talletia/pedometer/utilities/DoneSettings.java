package com.talletia.pedometer.utilities;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the setup screens so that the end of setup can close them all.
 */
public class DoneSettings {
    private static DoneSettings instance;
    private final List<Activity> activitys = new ArrayList<Activity>();

    public static synchronized DoneSettings getInstance() {
        if (instance == null) {
            instance = new DoneSettings();
        }
        return instance;
    }

    public void addActivitys(Activity activity) {
        activitys.add(activity);
    }

    /**
     * Finishes the remembered screens still open and forgets them all; the process goes on.
     */
    public void exitApp() {
        for (Activity activity : activitys) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activitys.clear();
    }
}

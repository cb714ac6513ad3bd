/*
 * Fills the home-screen widget layout with today's step count and the target, and binds a tap to
 * open PedometerHelpActivity. The system's onUpdate and the one-argument updateAppWidget read both
 * figures from Utils, while the three-argument form takes them from the caller. Each redraw pushes
 * one RemoteViews to every widget id of this provider, not only the ids passed to onUpdate.
 */
package com.talletia.pedometer.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talletia.pedometer.R;
import com.talletia.pedometer.activities.PedometerHelpActivity;
import com.talletia.pedometer.utilities.Utils;

/**
 * Home-screen widget: today's steps and the daily target; a tap opens the app.
 */
public class PedometerWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateAppWidget(context);
    }

    public static void updateAppWidget(Context context) {
        updateAppWidget(context, Utils.getTodaySteps(context), Utils.getTargetSteps(context));
    }

    /**
     * Redraws every placed widget with the given figures.
     */
    public static void updateAppWidget(Context context, int todaySteps, int target) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.pedometer_appwidget);
        views.setTextViewText(R.id.real_step_num, String.valueOf(todaySteps));
        views.setTextViewText(R.id.target_step_num, String.valueOf(target));
        Intent open = new Intent(context, PedometerHelpActivity.class);
        // NEW_TASK is needed because the start comes from the widget host, outside any activity of
        // this app.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(R.id.pedomter_appwidget,
                PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(manager.getAppWidgetIds(
                new ComponentName(context, PedometerWidgetProvider.class)), views);
    }
}

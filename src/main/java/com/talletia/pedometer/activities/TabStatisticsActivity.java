/*
 * Shows about a year of daily step counts from a content provider as a scrollable bar strip,
 * grouped by day, week or month, with totals, averages and a share action. onCreate loads the rows
 * on a worker thread into the date-keyed map datas. Back on the UI thread, buildColumnChartData
 * turns that map into one list entry per period, updateUI binds the list to the Gallery, and
 * buildReferenceLines sets the matching chart scale and guide lines. A new selection, from a touch
 * release, the end of a fling or a spinner change, goes through showSelectedItem, the posted
 * runnable and mHandler into updateUIByData, which fills the day panel or the week/month panel.
 * The fields select_date_state, MAX_HEIGHT, dayOfWeek and dayOfMonth are shared by these steps and
 * must agree. For sharing, getShareDate builds the selected period's date text and steps for
 * ShareActivity, and doShare can render the panel to a PNG and offer it through a chooser.
 */
package com.talletia.pedometer.activities;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.talletia.pedometer.R;
import com.talletia.pedometer.utilities.Constant;
import com.talletia.pedometer.utilities.ConvertUtils;
import com.talletia.pedometer.utilities.DataService;
import com.talletia.pedometer.utilities.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class TabStatisticsActivity extends BaseActivity {

    public static final String TAG = "TabStatisticsActivity";

    private static int[] myIntArray = null;
    /**
     * Divisor that maps a step value to a bar height in the binder, and the top of the chart's
     * value range. buildReferenceLines overwrites it with 22000, 110000 or 330000 for day, week or
     * month. Bars bound after a mode change use whichever value was stored last.
     */
    private static int MAX_HEIGHT = 20000;
    private static int SCALE_SIZE = 20000;
    /**
     * Columns read from Constant.CONTENT_URI: the day's timestamp in milliseconds, read with
     * getLong, and that day's step count, read with getInt.
     */
    private static String[] DATABASE_PROJECT = {"StepDate", "DaySteps"};

    private SimpleAdapter adapter;

    private View mTextStub;
    /**
     * True between ACTION_DOWN and ACTION_UP on the strip. While it is set, the selection runnable
     * does nothing and the return button is ignored.
     */
    private boolean mIsUserDraging = false;
    /**
     * Set when the Gallery reports a new selection and cleared once the runnable has applied it,
     * so each selection is handled once. ACTION_DOWN also clears it, so starting a touch cancels a
     * pending selection.
     */
    private boolean mIsItemSelected = false;
    private int testNum = 0;
    private int aimWalk = 0;

    private TextView showSelectedValue;

    private TextView step_tv_show;
    private TextView distance_value_show;
    private TextView calorie_value_show;
    private TextView distance_unit;

    private TextView average_step_tv;
    private TextView total_step_tv;
    private TextView average_distance_tv;
    private TextView total_distance_tv;
    private TextView average_calore_tv;
    private TextView total_calore_tv;
    private TextView total_distance_unit;
    private TextView average_distance_unit;

    private LinearLayout sport_day_step;
    private LinearLayout day_step_data_show;
    private LinearLayout week_month_first;
    private LinearLayout week_month_second;
    private LinearLayout week_month_third;

    private View divider_line_for_day;
    private View divider_line_for_day_end;
    private View divider_line_for_week_first;
    private View divider_line_for_week_second;
    private View divider_line_for_week_third;

    private TextView select_type;
    private View share_content;

    /**
     * share_date holds the title of the selected entry: a day label, a week range, a month label
     * or one of the fixed current-period titles. share_step holds that entry's step total as text.
     * getShareDate turns both into the *_intent values that startShare sends.
     */
    private String share_date;
    private String share_date_intent;
    private String share_step;
    private String share_step_intent;

    /**
     * The "what" code for messages to mHandler; obj carries the selected entry's step total as an
     * Integer.
     */
    private final int MESSAGE_UPDATE_UI = 1;

    /**
     * Day counts that the week and month averages divide by. Past periods use the fixed 7 and 30.
     * The selection runnable switches them to today's day of week or day of month when the current
     * period is selected.
     */
    private int dayOfWeek = 7;
    private int dayOfMonth = 30;
    private ImageView returnMiddle;
    private Spinner spDate = null;
    private ArrayAdapter<CharSequence> adapterDate = null;
    private static String[] dateInfo;

    SimpleDateFormat dateFormat;

    /**
     * Maps a "yyyy/MM/dd" day key to that day's step count, for rows from about the last year. It
     * stays null until the loader thread assigns the finished map; the load callback and the
     * spinner listener check it before building lists.
     */
    volatile HashMap<String, Integer> datas;

    private int select_type_state = 0;
    /**
     * Current grouping: 0 is day, 1 is week, 2 is month, matching the spinner position.
     */
    private int select_date_state = 0;

    /**
     * Adapter position last styled as selected, so the runnable can restore its unselected look
     * before styling the new selection.
     */
    private int lastSelectedPosition;
    private View lastSelectedView;
    private View selectedView;
    private int selectedValue;

    private TextView selectedText;
    private ImageView selectedBar;

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the activity;
     * the loader thread uses it to get back to the UI.
     */
    Handler handler;

    private Runnable mShowSelectedRunnable = new Runnable() {
        public void run() {
            // Skips while a finger is down or when no new selection is pending; the ACTION_UP
            // handler or onItemSelected posts this runnable again later.
            if (mIsUserDraging || !mIsItemSelected) {
                return;
            }

            mIsItemSelected = false;
            Map<String, Object> step = (Map<String, Object>) mScrollBar.getSelectedItem();
            Log.e(TAG, "lastselectedposition:" + lastSelectedPosition);
            Log.e(TAG, "lastselectedView:" + mScrollBar.getChildAt(lastSelectedPosition - mScrollBar.getFirstVisiblePosition()));
            // Per-period step total; the adapter maps "excise_data" to both the bar height and the
            // value text.
            selectedValue = (Integer)step.get("excise_data");
            Log.e(TAG, "mShowSelectedRunnable is called selectedValue "+selectedValue);
            // Drops any unhandled update so only the newest value reaches updateUIByData. The
            // message is queued on the same looper, so it is handled after this runnable returns
            // and sees the dayOfWeek and dayOfMonth values set further down.
            mHandler.removeMessages(MESSAGE_UPDATE_UI);
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_UPDATE_UI;
            msg.obj = selectedValue;
            mHandler.sendMessage(msg);
            // Gallery children are only the visible rows, indexed from getFirstVisiblePosition.
            // The old selection is reset only if it is still on screen; for example, first visible
            // 350 and old position 360 gives child index 10.
            if (mScrollBar.getFirstVisiblePosition() <= lastSelectedPosition
                    && lastSelectedPosition <= mScrollBar.getLastVisiblePosition()) {
                lastSelectedView = mScrollBar.getChildAt(lastSelectedPosition
                        - mScrollBar.getFirstVisiblePosition());
                selectedText = (TextView)(lastSelectedView.findViewById(R.id.bar_name));
                selectedBar = (ImageView)(lastSelectedView.findViewById(R.id.bar_image));
                selectedText.setTextColor(getResources().getColor(R.color.statistics_text_unselected));
                selectedBar.setBackgroundColor(getResources().getColor(R.color.statistics_bar_unselected));
                TextPaint textPaint = selectedText.getPaint();
                textPaint.setFakeBoldText(false);
            }

            // Styles the new selection with the highlight text color, bold text and the selected
            // bar color, then records its position for the next restore.
            selectedView = mScrollBar.getSelectedView();
            if(selectedView != null) {
                Log.e(TAG, "selectedView:" + selectedView);
                selectedText = (TextView)(selectedView.findViewById(R.id.bar_name));
                selectedBar = (ImageView)(selectedView.findViewById(R.id.bar_image));
                selectedText.setTextColor(getResources().getColor(R.color.statistics_day_unit_color));
                TextPaint textPaint = selectedText.getPaint();
                textPaint.setFakeBoldText(true);
                selectedBar.setBackgroundColor(getResources().getColor(R.color.statistics_bar_selected));
                lastSelectedPosition = mScrollBar.getSelectedItemPosition();

                // These are the defaults for a completed week or month. Only the last entry, the
                // current period, shows its value label and divides by the days elapsed so far. On
                // a Wednesday DAY_OF_WEEK is 4, so a week total of 20000 averages 5000; on the
                // 15th a month total is divided by 15.
                dayOfWeek = 7;
                dayOfMonth = 30;
                if(mScrollBar.getCount()-1 == mScrollBar.getSelectedItemPosition()) {
                    showSelectedValue = (TextView)selectedView.findViewById(R.id.bar_value);
                    showSelectedValue.setVisibility(View.VISIBLE);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                }
            }
        }
    };

    Gallery mScrollBar;

    /**
     * Applies a selection update on the UI thread. It handles one message type, MESSAGE_UPDATE_UI,
     * whose obj unboxes to the step count shown with the current select_date_state.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_UPDATE_UI:
                    int steps = (int)msg.obj;
                    Log.e(TAG, "steps before update:"+selectedValue);
                    updateUIByData(steps, select_date_state);
                    Log.e(TAG, "steps after update:"+selectedValue);
                    break;

            }
        }
    };

    /**
     * Spinner listener that switches between day, week and month grouping; the spinner position
     * becomes select_date_state. Nothing happens until datas has loaded, so a choice made while
     * loading leaves select_date_state unchanged.
     */
    private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long rowId) {

            if(datas!=null) {
                select_date_state = position;

                // Rebuilds the entries, rebinds them with the mode's layout, rescales the chart,
                // and jumps to the last entry, the current period. That selection then flows
                // through the Gallery listener to refresh the panels.
                List<Map<String, Object>> data2 = buildColumnChartData(select_date_state);
                updateUI(data2, select_date_state);
                // Generate columnChart data.
                ColumnChartData cd = buildReferenceLines(select_date_state);
                columnChartView.setColumnChartData(cd);
                mScrollBar.setSelection(mScrollBar.getCount() - 1);
                Log.e(TAG, "is called selectedValue item selected run sele");
                Log.e(TAG, "run step:"+selectedValue);
            }
        }
    }

    ColumnChartView columnChartView;

    // Sizes the bar image by its step count; the title and value text use the default binding.
    private SimpleAdapter.ViewBinder mViewBinder = new SimpleAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View view, Object data,
                                    String textRepresentation) {
            if (view.getId() == R.id.bar_name) {
                return false;
            } else if (view.getId() == R.id.bar_image) {
                // Bar height is the strip height minus the text stub, scaled by steps over
                // MAX_HEIGHT; multiplying before dividing keeps integer precision. Example: a 600
                // px strip, a 100 px stub, 11000 steps and MAX_HEIGHT 22000 give 500 * 11000 /
                // 22000 = 250 px. A step value above MAX_HEIGHT gives a bar taller than the
                // available space.
                int height = (mScrollBar.getHeight() - mTextStub.getHeight())
                        * ((Integer)data) / MAX_HEIGHT;

                Log.e(TAG, "setViewValue() parent.getHeight() = " + mScrollBar.getHeight());
                Log.e(TAG, "setViewValue() mTextStub.getHeight() = " + mTextStub.getHeight());
                Log.e(TAG, "setViewValue() height = " + height);

                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = height;
                view.setLayoutParams(lp);
                // Returning true tells SimpleAdapter the view is already bound, so it does not try
                // to set an image from the Integer.
                return true;
            } else if (view.getId() == R.id.bar_value) {
                return false;
            }
            // Views with any other id get no binding.
            return true;
        }

    };

    /**
     * Runs on the thread that creates the activity, which gives handler that thread's looper.
     */
    public TabStatisticsActivity(){
        handler = new Handler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the same public Pictures path that doShare writes. Its MediaStore row is removed
        // first, then the file itself if it exists.
        File shareFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png");
        deleteFileAsync(shareFile.getAbsolutePath());

        if (shareFile.exists()) {
            shareFile.delete();
        }
    }

    /**
     * Builds a new SimpleAdapter on each call. Day mode uses scroll_bar_item, while week and month
     * share scroll_bar_item_week. The "excise_data" key is bound twice: to the bar image through
     * mViewBinder, and to the value text.
     */
    private void updateUI(List<Map<String, Object>> data2, int select_date_state) {

        switch (select_date_state) {
            case 0:
                adapter = new SimpleAdapter(this,
                        data2,
                        R.layout.scroll_bar_item,
                        new String[] { "title", "excise_data", "excise_data" },
                        new int[] { R.id.bar_name, R.id.bar_image, R.id.bar_value });
                break;
            case 1:
                adapter = new SimpleAdapter(this,
                        data2,
                        R.layout.scroll_bar_item_week,
                        new String[] { "title", "excise_data", "excise_data" },
                        new int[] { R.id.bar_name, R.id.bar_image, R.id.bar_value });
                break;
            case 2:
                adapter = new SimpleAdapter(this,
                        data2,
                        R.layout.scroll_bar_item_week,
                        new String[] { "title", "excise_data", "excise_data" },
                        new int[] { R.id.bar_name, R.id.bar_image, R.id.bar_value });
                break;
        }
        adapter.setViewBinder(mViewBinder);
        mScrollBar.setAdapter(adapter);
    }

    /**
     * Runs on the loader thread. It reads rows newer than one year ago and keys each row by its
     * calendar day; when two rows fall on the same day, the later cursor row replaces the earlier
     * one.
     */
    private void initData(){
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // This thread keys the map with its own format and hands the map over only when full.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd");
        HashMap<String, Integer> days = new HashMap<>();
        Calendar cal = Calendar.getInstance();
        // Same moment one year back, in milliseconds, which the selection compares against
        // StepDate.
        cal.set(Calendar.YEAR,cal.get(Calendar.YEAR)-1);
        Cursor cursor = getContentResolver().query(Constant.CONTENT_URI, DATABASE_PROJECT, "StepDate>?", new String[]{String.valueOf(cal.getTimeInMillis())}, null);
        if(cursor != null){
            Log.e(TAG,"data size:"+cursor.getCount());
            if(cursor.getCount()>0){
                    while (cursor.moveToNext()) {
                        Log.e(TAG, "date:" + dayFormat.format(new Date(cursor.getLong(0)))+" step:"+cursor.getInt(1));
                        days.put(dayFormat.format(new Date(cursor.getLong(0))), cursor.getInt(1));
                    }
            }
            cursor.close();
        }
        datas = days;
    }
    /**
     * Returns one map per period, oldest first, each with "title" (the label) and "excise_data"
     * (the step total). Totals are looked up in datas using "yyyy/MM/dd" keys from dateFormat. The
     * last entry is always the current day, week or month and gets a fixed title string instead of
     * a date label; getShareDate recognizes it by that title.
     */
    private List<Map<String, Object>> buildColumnChartData(int selectDate) {
        int range = 0;
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

        StringBuilder formatDate = new StringBuilder();
        SimpleDateFormat forWeek = new SimpleDateFormat("MM/dd");
        Calendar cal = Calendar.getInstance();
        // Weeks run Sunday to Saturday in every locale, as the averages count days from Sunday.
        cal.setFirstDayOfWeek(Calendar.SUNDAY);



        data.clear();
        Map<String, Object> item = null;

        switch (selectDate) {
            case 0:
                // Starts 365 days back and advances one day before each entry, giving 365 entries
                // from 364 days ago up to today.
                range = 365;
                cal.add(Calendar.DAY_OF_YEAR, -range);
                for (int i = 0; i < range; i++) {
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    item = new HashMap<String, Object>();
                    formatDate.delete(0, formatDate.length());

                    if (i != (range-1)) {
                        // Label order follows the user's date format: "15/3" for day-month-year,
                        // otherwise "3/15". Labels carry no year; getShareDate infers it when
                        // parsing the label back.
                        if(Utils.isDateFormatDayMonthYear(this)){
                            formatDate.append(cal.get(Calendar.DAY_OF_MONTH));
                            formatDate.append("/");
                            formatDate.append(cal.get(Calendar.MONTH)+1);
                        }else{
                            formatDate.append(cal.get(Calendar.MONTH)+1);
                            formatDate.append("/");
                            formatDate.append(cal.get(Calendar.DAY_OF_MONTH));
                        }
                    } else {
                        formatDate.append(getResources().getString(R.string.statistics_day_title));
                    }
                    item.put("title", formatDate.toString());
                    Integer step = datas.get(dateFormat.format(new Date(cal.getTimeInMillis())));
                    item.put("excise_data", step == null ? 0 : step);
                    data.add(item);
                }
                break;
            case 1:
                range = 52;
                // Starts 52 weeks back and steps forward one week per entry; the last of the 52
                // entries lands in the current week.
                cal.add(Calendar.WEEK_OF_YEAR, -range);
                for (int i = 0; i < range; i++) {
                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                    item = new HashMap<String, Object>();
                    formatDate.delete(0, formatDate.length());

                    if (i != (range-1)) {
                        // Setting DAY_OF_WEEK moves within the calendar's current week, which
                        // starts on Sunday. The label spans that week's Sunday to Saturday.
                        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        formatDate.append(forWeek.format(cal.getTime()))
                                .append("-");
                        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                        formatDate.append(forWeek.format(cal.getTime()));
                    } else {
                        formatDate.append(getResources().getString(R.string.statistics_week_title));
                    }
                    item.put("title", formatDate.toString());

                    int weekStep = 0;
                    Log.e(TAG,"set week day :"+cal.getTime());
                    // DAY_OF_WEEK 7 is Saturday and 1 is Sunday, so j from 0 to 6 visits each day
                    // of cal's week. The loop leaves cal on that Sunday, where the next
                    // iteration's one-week add starts. Days of the current week without a row
                    // count as 0.
                    for (int j = 0; j <=6; j++) {
                        cal.set(Calendar.DAY_OF_WEEK, 7 - j);
                        Integer step = datas.get(dateFormat.format(new Date(cal.getTimeInMillis())));
                        weekStep += (step == null? 0 :step);
                    }
                    item.put("excise_data", weekStep);

                    data.add(item);
                }

                break;
            case 2:
                range = 12;
                // Starts 12 months back; the last of the 12 entries is the current month, and past
                // months are labelled with their number plus the month string.
                cal.add(Calendar.MONTH, -range);
                for (int i = 0; i < range; i++) {
                    cal.add(Calendar.MONTH, 1);

                    item = new HashMap<String, Object>();
                    formatDate.delete(0, formatDate.length());

                    if (i != (range-1)) {
                        formatDate.append(cal.get(Calendar.MONTH)+1);
                        formatDate.append(" "+ getResources().getString(R.string.month));
                    } else {
                        formatDate.append(getResources().getString(R.string.statistics_month_title));
                    }
                    item.put("title", formatDate.toString());

                    int monthStep = 0;
                    Log.e(TAG, "current month:"+(cal.get(Calendar.MONTH)+1));
                    Log.e(TAG, "day of month:" + cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    // Sums every day of the month. getActualMaximum is read for cal's month, which
                    // does not change while DAY_OF_MONTH is set inside its range. The loop leaves
                    // cal on the month's last day; adding a month then clamps, so day 31 of month
                    // 1 becomes the last day of month 2, still the intended month.
                    for (int k = 1; k <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); k++) {
                        cal.set(Calendar.DAY_OF_MONTH, k);
                        Integer step = datas.get(dateFormat.format(new Date(cal.getTimeInMillis())));
                        monthStep += (step == null? 0 :step);
                        Log.e(TAG,"add month data :"+dateFormat.format(new Date(cal.getTimeInMillis()))+" step:"+step);
                    }
                    item.put("excise_data", monthStep);

                    data.add(item);
                }

                break;
        }

        return data;
    }

    /**
     * Builds chart data that only sets the mode's scale and guide lines. It stores the mode's
     * MAX_HEIGHT and adds a single column holding 0 and MAX_HEIGHT, so the chart's value range
     * reaches the same top that the bar binder divides by. It then puts horizontal lines and
     * labels on the two Y axes.
     */
    private ColumnChartData buildReferenceLines(int state){
        int numColumns = 1;
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> sub_values_list = null;
        int colorBar1 = getResources().getColor(R.color.chart_bar1, getTheme());
        int colorBar2 = getResources().getColor(R.color.chart_bar2, getTheme());

        // Mode scales are 22000 for a day, 110000 for a week and 330000 for a month; the guide
        // lines below sit inside these ranges.
        if(state==0){
            MAX_HEIGHT = 22000;
        }else if (state ==1){
            MAX_HEIGHT = 110000;
        }else if (state ==2){
            MAX_HEIGHT = 330000;
        }

        for (int i = 0; i < numColumns; ++i) {
            sub_values_list = new ArrayList<>();
            sub_values_list.add(new SubcolumnValue(0, colorBar2));
            for (int j = 0; j < 1; ++j) {
                if(j==0){
                sub_values_list.add(new SubcolumnValue(MAX_HEIGHT, colorBar2));
                }

            }
            Column column = new Column(sub_values_list);
            column.setHasLabels(false);

            columns.add(column);
        }

        //Level line and level line number.
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        List<AxisValue> axisYValuesLeft = new ArrayList<AxisValue>();
        List<AxisValue> axisYValuesRight_alpha = new ArrayList<AxisValue>();

        List<AxisValue> axisYValuesRight= new ArrayList<AxisValue>();

        // The aim line sits 6% above the stored target: a target of 10000 puts the line and its
        // label at 10600.
        Double aim =aimWalk * 1.06;
        switch (state){
            // Left-axis values draw the visible lines, mostly without labels. The right axis
            // repeats each level a little higher with a label, for example the 20000 line with its
            // text at 21000. The right axis lines are transparent, so only its text shows.
            case 0:
                axisYValuesLeft.add(new AxisValue(20000).setLabel(""));
                axisYValuesLeft.add(new AxisValue(aim.intValue()).setLabel("      "+getResources().getString(R.string.statistics_aim)+"  " + aimWalk + "     "+"\n"));
                axisYValuesRight_alpha.add(new AxisValue(21000).setLabel("20000     "+"\n"));
                break;
            case 1:
                axisYValuesLeft.add(new AxisValue(30000).setLabel(""));
                axisYValuesLeft.add(new AxisValue(100000).setLabel(""));
                axisYValuesRight_alpha.add(new AxisValue(35000).setLabel("  30000     "+"\n"));
                axisYValuesRight_alpha.add(new AxisValue(105000).setLabel("100000     "+"\n"));
                break;
            case 2:
                axisYValuesLeft.add(new AxisValue(100000).setLabel(""));
                axisYValuesLeft.add(new AxisValue(300000).setLabel(""));
                axisYValuesRight_alpha.add(new AxisValue(115000).setLabel("  100000     "+"\n"));
                axisYValuesRight_alpha.add(new AxisValue(315000).setLabel("300000     "+"\n"));
                break;
        }


        // Both axes are drawn inside the chart area, with the label line color on text and, for
        // the left axis, on lines.
        Axis axisYRight = new Axis(axisYValuesRight_alpha).setHasLines(true).setInside(true).setLineColor(getResources().getColor(R.color.transparent, getTheme())).setTextColor(getResources().getColor(R.color.statics_label_line));
        Axis axisYLeft = new Axis(axisYValuesLeft).setHasLines(true).setInside(true).setTextColor(getResources().getColor(R.color.statics_label_line)).setLineColor(getResources().getColor(R.color.statics_label_line));

        List<AxisValue> xValues = new ArrayList<AxisValue>();

        Log.e(TAG,"buildChartData() center : "+columnChartView.getMaximumViewport().centerX());

        // Generate ColumnChartData with data.
        ColumnChartData data = new ColumnChartData(columns);

        // Width ratio for the single reference column.
        data.setFillRatio(0.4f);

        data.setAxisYRight(axisYRight);
        data.setAxisYLeft(axisYLeft);

        Log.e(TAG,"buildChartData() after center : "+columnChartView.getMaximumViewport().centerX());

        return data;
    }

    /**
     * Coalesces selection updates: any pending run of mShowSelectedRunnable is removed before
     * posting, so several quick selections produce one UI update.
     */
    private void showSelectedItem() {
        mHandler.removeCallbacks(mShowSelectedRunnable);
        mHandler.post(mShowSelectedRunnable);
        Log.e(TAG, "post show :" + testNum++);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_share_sport_result, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                result = true;

                break;
            case R.id.sharesport:
                startShare();
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);

        setContentView(R.layout.tab1_statistics_layout);

        // The progress dialog stays up while initData reads the provider on a new thread; the
        // posted block dismisses it and builds the list for the current mode.
        final ProgressDialog dialog = ProgressDialog.show(TabStatisticsActivity.this,  getString(R.string.sport_progress_load),  getString(R.string.sport_progress_load_content));
        new Thread(new Runnable(){

            @Override
            public void run() {
                initData();
                // Posted through handler, so this runs on the main looper only after onCreate has
                // returned, by which time mScrollBar, mTextStub and the chart are assigned.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (datas == null) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                        } else {

                            List<Map<String, Object>> data2 = buildColumnChartData(select_date_state);
                            dialog.dismiss();
                            updateUI(data2, select_date_state);

                            // Selects the newest entry, today, so the panel shows today's steps
                            // once the selection listener and runnable have run.
                            mScrollBar.setSelection(mScrollBar.getCount()-1);
                            Log.e(TAG, "is called selectedValue init run sele");
                            Log.e(TAG, "run step:" + selectedValue);
                            // Recorded so the runnable's first pass treats this entry as the
                            // previously styled one.
                            lastSelectedPosition = mScrollBar.getSelectedItemPosition();
                        }
                    }
                });
            }

        }).start();

        // Spinner labels; their order must match select_date_state: 0 day, 1 week, 2 month.
        dateInfo = getResources().getStringArray(R.array.sport_select_date_array);
        step_tv_show = (TextView)findViewById(R.id.step_tv_show);
        step_tv_show.setText("");
        distance_value_show =(TextView)findViewById(R.id.distance_value_show);
        distance_value_show.setText("");
        calorie_value_show = (TextView)findViewById(R.id.calorie_value_show);
        calorie_value_show.setText("");
        distance_unit = (TextView)findViewById(R.id.distance_unit);
        distance_unit.setText(ConvertUtils.getDistanceUnit(this));
        sport_day_step = (LinearLayout)findViewById(R.id.sport_day_step);

        day_step_data_show = (LinearLayout)findViewById(R.id.day_step_data_show);
        week_month_first = (LinearLayout)findViewById(R.id.week_month_first);
        week_month_second = (LinearLayout)findViewById(R.id.week_month_second);
        week_month_third = (LinearLayout)findViewById(R.id.week_month_third);

        average_calore_tv = (TextView)findViewById(R.id.average_calore_tv);
        total_calore_tv = (TextView)findViewById(R.id.total_calore_tv);
        average_distance_tv = (TextView)findViewById(R.id.average_distance_tv);
        total_distance_tv = (TextView)findViewById(R.id.total_distance_tv);
        average_step_tv = (TextView)findViewById(R.id.average_step_tv);
        total_step_tv = (TextView)findViewById(R.id.total_step_tv);
        total_distance_unit = (TextView)findViewById(R.id.total_distance_unit);
        total_distance_unit.setText(ConvertUtils.getDistanceUnit(this));
        average_distance_unit = (TextView)findViewById(R.id.average_distance_unit);
        average_distance_unit.setText(ConvertUtils.getDistanceUnit(this));

        divider_line_for_day = findViewById(R.id.divider_line_for_day);
        divider_line_for_day_end = findViewById(R.id.divider_line_for_day_end);
        divider_line_for_week_first = findViewById(R.id.divider_line_for_week_first);
        divider_line_for_week_second = findViewById(R.id.divider_line_for_week_second);
        divider_line_for_week_third = findViewById(R.id.divider_line_for_week_third);
        share_content = findViewById(R.id.share_content);
        // Step target from settings, used for the aim line in day mode.
        aimWalk = Utils.getAimWalk(this);

        mScrollBar = (Gallery)findViewById(R.id.scroll_bar);
        mScrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e(TAG, "onCreate() onTouch action: " + event.getAction() );
                // Returning false lets the Gallery still handle the touch. ACTION_DOWN suspends
                // selection handling; ACTION_UP ends it and posts the runnable, so the entry left
                // selected after a drag gets shown.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIsUserDraging = true;

                        mIsItemSelected = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        mIsUserDraging = false;
                        showSelectedItem();
                        Log.d("History", ""+mScrollBar.getSelectedItemPosition());
                        Log.e("btn111:", "VISIBLE");
                        break;
                }
                return false;
            }

        });
        // Selection callbacks are held until a fling stops, so the panel updates once per fling
        // rather than for each entry that passes.
        mScrollBar.setCallbackDuringFling(false);
        mScrollBar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.e(TAG, "onCreate() onItemSelected position: " + position);
                Log.e(TAG, "onItemSelected view: " + view);
                Log.e(TAG, "onItemSelected parent getItem: " + parent.getItemAtPosition(position));
                // Keeps the selected entry's title and step total for sharing, then flags a
                // pending selection and schedules the runnable.
                Map<String, Object> share_data = (Map<String, Object>)parent.getItemAtPosition(position);
                share_date=(String)share_data.get("title");
                Log.e(TAG, "share_date:" + share_date);
                share_step = Integer.toString((Integer)share_data.get("excise_data"));
                Log.e(TAG, "onItemSelected parent getSelected: " + parent.getSelectedView());
                Log.e(TAG, "onItemSelected parent getChild: " + parent);
                mIsItemSelected = true;
                showSelectedItem();
                Log.d("btn222", (mScrollBar.getSelectedItemPosition() == position) + "");
                if (mScrollBar.getSelectedItemPosition() == 364) {
                    Log.e("btn2222:", "INVISIBLE");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Selects the last entry after the first layout; the load callback also selects it once
        // the list has been built.
        mScrollBar.post(new Runnable() {

            @Override
            public void run() {
                mScrollBar.setSelection(mScrollBar.getCount() - 1);
                Log.e(TAG, "is called selectedValue create run sele");
                Log.e(TAG, "run step:" + selectedValue);
            }

        });

        // This view's height is subtracted from the strip height when sizing bars.
        mTextStub = findViewById(R.id.text_stub);

        columnChartView = (ColumnChartView)findViewById(R.id.chart);

        // Generate columnChart data.
        ColumnChartData cd = buildReferenceLines(select_date_state);
        columnChartView.setColumnChartData(cd);
        // Zoom and scroll are off, so the viewport stays on the full value range set by the
        // reference column.
        columnChartView.setZoomEnabled(false);
        columnChartView.setScrollEnabled(false);

        spDate = (Spinner) super.findViewById(R.id.spinner_date);

        adapterDate = new ArrayAdapter<CharSequence>(this,
                R.layout.statistics_spinner_item, dateInfo);
        adapterDate.setDropDownViewResource(R.layout.spinner_layout_dropdown);
        spDate.setAdapter(adapterDate);
        spDate.setOnItemSelectedListener(new OnItemSelectedListenerImpl());

        returnMiddle = (ImageView)findViewById(R.id.return_to_middle);
        // Jumps back to the current period unless it is already selected or a drag is in progress.
        returnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mScrollBar.getCount()-1!= mScrollBar.getSelectedItemPosition() && !mIsUserDraging) {
                    mScrollBar.setSelection(mScrollBar.getCount() - 1);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        String unit_distance = ConvertUtils.getDistanceUnit(this);
        distance_unit.setText(unit_distance);
        total_distance_unit.setText(unit_distance);
        average_distance_unit.setText(unit_distance);
    }

    /**
     * Mode 0 shows the single-day panel and its dividers; any other mode shows the three
     * week/month rows and their dividers.
     */
    private void setShowOrNot(int state){
        if(state==0){
            sport_day_step.setVisibility(View.VISIBLE);
            day_step_data_show.setVisibility(View.VISIBLE);
            week_month_first.setVisibility(View.GONE);
            week_month_second.setVisibility(View.GONE);
            week_month_third.setVisibility(View.GONE);
            divider_line_for_day.setVisibility(View.VISIBLE);
            divider_line_for_day_end.setVisibility(View.VISIBLE);
            divider_line_for_week_first.setVisibility(View.GONE);
            divider_line_for_week_second.setVisibility(View.GONE);
            divider_line_for_week_third.setVisibility(View.GONE);
        }else{
            sport_day_step.setVisibility(View.GONE);
            day_step_data_show.setVisibility(View.GONE);
            week_month_first.setVisibility(View.VISIBLE);
            week_month_second.setVisibility(View.VISIBLE);
            week_month_third.setVisibility(View.VISIBLE);
            divider_line_for_day.setVisibility(View.GONE);
            divider_line_for_day_end.setVisibility(View.GONE);
            divider_line_for_week_first.setVisibility(View.VISIBLE);
            divider_line_for_week_second.setVisibility(View.VISIBLE);
            divider_line_for_week_third.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the panel for the given mode from a step total. Distance comes from
     * Utils.distanceByStep as a kilometre string and is converted by ConvertUtils to the user's
     * unit. Calories come from Utils.calorieByStep as a string.
     */
    private void updateUIByData(int value, int state){
        switch (state) {
            case 0:
                setShowOrNot(0);
                if (step_tv_show != null) {
                    step_tv_show.setText("" + value);
                    Log.e(TAG, "update ui by data:step="+value);
                }
                if (distance_value_show != null) {
                    distance_value_show.setText(ConvertUtils.getDistanceFromKm(this,Double.parseDouble(Utils.distanceByStep(this, value))));
                }
                if (calorie_value_show != null) calorie_value_show.setText(Utils.calorieByStep(this, value));
                break;
            case 1:
                setShowOrNot(1);
                if (total_step_tv != null) total_step_tv.setText("" + value );
                // Integer division by the days counted: 35000 steps over 7 days shows 5000, and
                // 20000 over 4 days also shows 5000. Distance and calorie averages are formatted
                // to two decimals.
                average_step_tv.setText("" + value/dayOfWeek);
                Double distance_week = Double.parseDouble(ConvertUtils.getDistanceFromKm(this,Double.parseDouble(Utils.distanceByStep(this, value))));
                if (total_distance_tv != null) total_distance_tv.setText("" + String.valueOf(distance_week));
                average_distance_tv.setText(String.format("%.2f",distance_week/1.0/dayOfWeek));
                if (total_calore_tv != null) total_calore_tv.setText(Utils.calorieByStep(this, value));
                Double calore = Double.parseDouble(Utils.calorieByStep(this, value));
                average_calore_tv.setText(String.format("%.2f",calore/1.0/dayOfWeek));
                break;
            case 2:
                setShowOrNot(2);
                if (total_step_tv != null) total_step_tv.setText("" + value );
                // Same as the week case but divided by dayOfMonth: 30 for past months, or today's
                // day of month for the current one. For example, 45000 steps on the 15th averages
                // 3000.
                average_step_tv.setText("" + value/dayOfMonth);
                Double distance_month =Double.parseDouble(ConvertUtils.getDistanceFromKm(this,Double.parseDouble(Utils.distanceByStep(this, value))));
                if (total_distance_tv != null) total_distance_tv.setText("" + String.valueOf(distance_month));
                average_distance_tv.setText(String.format("%.2f",distance_month/1.0/dayOfMonth));
                if (total_calore_tv != null) total_calore_tv.setText(Utils.calorieByStep(this, value));
                average_calore_tv.setText(String.format("%.2f",Double.parseDouble(Utils.calorieByStep(this, value))/1.0/dayOfMonth));
                break;
        }
    }

    /**
     * Builds the drawing cache of the shareable view on the calling thread and returns if none
     * could be made; writing the file and starting the share intent follow on a new thread.
     */
    private void share() {
        share_content.buildDrawingCache(false);
        if (share_content.getDrawingCache() == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                doShare();
            }
        }).start();
    }

    /**
     * Writes share.png to the public Pictures folder, then starts the share chooser. The image has
     * a white background, the cached view at the top left, the share icon near the bottom and the
     * app name beside it.
     */
    private void doShare() {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png");
            Log.e("HRShareResultActivity", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png");
            // draw background
            share_content.setDrawingCacheEnabled(true);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w = dm.widthPixels;
            // Height is the screen width scaled to 16:9, e.g. 1080 px wide gives 1920 px tall.
            int h = (int)(w / 9f * 16);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(share_content.getDrawingCache(), 0, 0, null);

            BitmapDrawable iconDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_share);
            Bitmap icon = iconDrawable.getBitmap();
            // The icon is placed 80 px left of the horizontal center and 100 px above the bottom
            // edge; the text below is positioned from the same icon size so the two line up.
            canvas.drawBitmap(icon, (canvas.getWidth() - icon.getWidth()) / 2 - 80, canvas.getHeight() - icon.getHeight() - 100, null);

            Bitmap.Config bitmapConfig = bitmap.getConfig();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor(R.color.statistics_day_unit_color));
            paint.setTextSize(ConvertUtils.dp2px(this,16));
            paint.setDither(true); //获取跟清晰的图像采样
            paint.setFilterBitmap(true);//过滤一些
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // The text is drawn on a mutable copy; getConfig can return null, so ARGB_8888 is the
            // fallback.
            bitmap = bitmap.copy(bitmapConfig, true);
            canvas = new Canvas(bitmap);
            canvas.drawText(getResources().getString(R.string.app_name), (canvas.getWidth() - icon.getWidth()) / 2 + 50, canvas.getHeight() - icon.getHeight() - 35, paint);
            //保存全部图层
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            // Scaling to the same w and h keeps the size; PNG is lossless, so the quality argument
            // of 100 has no effect.
            Bitmap sizeBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            sizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            // Reached only after the PNG is written; a FileNotFoundException when opening the file
            // skips sharing and is only printed.
            buildShareIntent();
            share_content.setDrawingCacheEnabled(false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a MediaStore content uri for share.png. If a Files row matches the path, the result
     * is its uri with the _id appended; otherwise it is the uri of a newly inserted row whose DATA
     * column is that path. An exception is only logged; the result is then null or the bare Files
     * collection uri, depending on where the exception happened.
     */
    public static Uri constractFileUri(Context context) {
        Uri uri = null;
        try {
            File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png");
            uri = MediaStore.Files.getContentUri("external");
            Cursor c = DataService.getTypeCursor(context, uri, tempFile.getAbsolutePath());
            Log.i("HRShareResultActivity", "uri=" + uri);
            Log.i("HRShareResultActivity", "tempFile.getAbsolutePath()=" + tempFile.getAbsolutePath());
            Log.i("HRShareResultActivity", "c=" + c.getCount());
            if (c != null && c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndex("_id"));
                Log.i("HRShareResultActivity", "id=" + id);
                uri = ContentUris.withAppendedId(uri, id);
                Log.i("HRShareResultActivity", "status2 uri=" + uri.toString());
            } else {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Files.FileColumns.DATA, tempFile.getAbsolutePath());
                uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            Log.i("HRShareResultActivity", "e=" + e);
        }
        return uri;
    }

    /**
     * Removes MediaStore Files rows whose DATA equals path. Doubling single quotes keeps the path
     * inside the quoted SQL literal, so "a'b" becomes "a''b". The delete runs on the calling
     * thread and any exception is only printed.
     */
    public void deleteFileAsync(String path) {
        try {
            String localPath = path.replace("'", "''");
            final String where = MediaStore.Files.FileColumns.DATA + "='" + localPath + "'";
            final int result = getContentResolver().delete(MediaStore.Files.getContentUri("external"), where, null);
            Log.d("HRShareResultActivity", "delete deleteFileAsync file result=" + result + "\npath=" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildShareIntent() {
        Intent intent = new Intent("android.intent.action.SEND");

        if (Utils.getSDKVersion() >= Build.VERSION_CODES.N) {
            Uri contentUri = constractFileUri(this);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png"));
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setClipData(ClipData.newUri(getContentResolver(), "image", uri));
            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_share_target)), Constant.REQUEST_CODE_SHARE);
        }

    }

    /**
     * Fills the share strings for the current mode, then opens ShareActivity with a single-day
     * flag, the step total, the target and the date text.
     */
    private void startShare() {
        getShareDate(select_date_state);
        Intent intent = new Intent();
        if(select_date_state == 0) {
            intent.putExtra("single_day", true);
        }
        else {
            intent.putExtra("single_day", false);
        }
        try {
            // NumberFormatException is an IllegalArgumentException, so a null or non-numeric step
            // string is caught here and the "step" extra is left out.
            intent.putExtra("step", Integer.parseInt(share_step_intent));
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, "step is null or length is 0");
        }
        intent.putExtra("target", Utils.getTargetSteps(this));
        intent.putExtra("date_range", share_date_intent);
        intent.setClass(this, ShareActivity.class);
        startActivity(intent);
    }

    /**
     * Turns the selected entry's title into a date text with a year, stored in share_date_intent,
     * and copies share_step to share_step_intent. Titles carry no year, so the year is inferred:
     * every entry lies within the past year, which means a month and day later than today, or the
     * same month with a day on or after today, belongs to last year.
     */
    public void getShareDate (int select_date_state) {
        StringBuilder formatDate = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        switch (select_date_state) {
            case 0:
                Log.e("share_date", share_date);
                // The current day's entry has the fixed title; it becomes the achievement text
                // followed by today as "D.M.YYYY" or "YYYY.M.D", depending on the user's date
                // format.
                if(share_date.equals(getResources().getString(R.string.statistics_day_title))){
                    if(Utils.isDateFormatDayMonthYear(this)){
                        formatDate.append(cal.get(Calendar.DAY_OF_MONTH)).append(".");
                        formatDate.append(cal.get(Calendar.MONTH)+1).append(".");
                        formatDate.append(cal.get(Calendar.YEAR));
                    }else {
                        formatDate.append(cal.get(Calendar.YEAR)).append(".");
                        formatDate.append(cal.get(Calendar.MONTH)+1).append(".");
                        formatDate.append(cal.get(Calendar.DAY_OF_MONTH));
                    }
                    share_date_intent = formatDate.toString();
                    share_date_intent = new String(getResources().getString(R.string.today_achievements)+"  "+share_date_intent);
                }
                else {
                    // Day titles put the day first in day-month-year locales.
                    boolean dayFirst = Utils.isDateFormatDayMonthYear(this);
                    // Example with today in month 3 on day 10: the month-first title "5/20" gives
                    // month 5 > 3, so it gets last year's number, as "YYYY.5.20". The title "2/1"
                    // gets the current year.
                    String[] date = share_date.replace(".", "/").split("/");
                    String month = date[dayFirst ? 1 : 0];
                    String day = date[dayFirst ? 0 : 1];
                    if (Integer.parseInt(month) > cal.get(Calendar.MONTH) + 1 ||
                             (Integer.parseInt(month) == cal.get(Calendar.MONTH) + 1 && Integer.parseInt(day) >= cal.get(Calendar.DAY_OF_MONTH)))
                        formatDate.append(cal.get(Calendar.YEAR) - 1).append(".");
                    else
                        formatDate.append(cal.get(Calendar.YEAR)).append(".");

                    formatDate.append(month).append(".").append(day);
                    share_date_intent = formatDate.toString();
                }
                Log.e(TAG, "share_date_intent:" + formatDate.toString());
                share_step_intent = share_step;
                break;
            case 1:
                // For the current week, the text is the year plus this week's Sunday and Saturday
                // in "MM.dd", as "YYYY.03.09-03.15", after the week achievement text.
                if (share_date.equals(getResources().getString(R.string.statistics_week_title))) {
                    SimpleDateFormat forWeek = new SimpleDateFormat("MM.dd");
                    cal.setFirstDayOfWeek(Calendar.SUNDAY);
                    formatDate.append(cal.get(Calendar.YEAR)).append(".");
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    formatDate.append(forWeek.format(cal.getTime()))
                            .append("-");
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                    formatDate.append(forWeek.format(cal.getTime()));
                    share_date_intent = formatDate.toString();
                    Log.e(TAG, "share_date_intent:" + formatDate.toString());
                    share_date_intent = new String(getResources().getString(R.string.this_week_achievements)+"  "+share_date_intent);
                } else {
                    try {
                        // Past week titles look like "12/29-01/04", always month first because of
                        // "MM/dd", and each end gets its own year. With today in month 3, the
                        // first end gets last year and the second the current year, joined by
                        // "--". A title that does not split this way throws, the exception is
                        // printed, and share_date_intent keeps its previous value.
                        String[] date = share_date.split("-");
                        String[] first_date_split = date[0].split("/");
                        String first_month = first_date_split[0];
                        String first_day = first_date_split[1];
                        String[] second_date_split = date[1].split("/");
                        String second_month = second_date_split[0];
                        String second_day = second_date_split[1];
                        if (Integer.parseInt(first_month) > cal.get(Calendar.MONTH) + 1 ||
                                (Integer.parseInt(first_month) == cal.get(Calendar.MONTH) + 1 && Integer.parseInt(first_day) >= cal.get(Calendar.DAY_OF_MONTH)))
                            formatDate.append(cal.get(Calendar.YEAR) - 1).append(".");
                        else
                            formatDate.append(cal.get(Calendar.YEAR)).append(".");
                        formatDate.append(first_month).append(".").append(first_day).append("--");
                        if (Integer.parseInt(second_month) > cal.get(Calendar.MONTH) + 1 ||
                                (Integer.parseInt(second_month) == cal.get(Calendar.MONTH) + 1 && Integer.parseInt(second_day) >= cal.get(Calendar.DAY_OF_MONTH)))
                            formatDate.append(cal.get(Calendar.YEAR) - 1).append(".");
                        else
                            formatDate.append(cal.get(Calendar.YEAR)).append(".");
                        formatDate.append(second_month).append(".").append(second_day);
                        share_date_intent = formatDate.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                share_step_intent = share_step;
                break;
            case 2:
                // For the current month, the text is "YYYY <year unit> M <month>" after the month
                // achievement text.
                if (share_date.equals(getResources().getString(R.string.statistics_month_title))) {
                    formatDate.append(cal.get(Calendar.YEAR)).append(" "+ getResources().getString(R.string.year_unit) + " ");
                    formatDate.append(cal.get(Calendar.MONTH) + 1);
                    formatDate.append(" "+ getResources().getString(R.string.month));
                    Log.e(TAG, "share_date_intent:" + formatDate.toString());
                    share_date_intent = formatDate.toString();
                    share_date_intent = new String(getResources().getString(R.string.this_month_achievements)+"  "+share_date_intent);
                } else {
                    // Past month titles are "N <month>"; splitting on the month string leaves N. A
                    // month number above the current one belongs to last year, e.g. title 7 while
                    // today is in month 3.
                    String month = share_date.split(getResources().getString(R.string.month))[0].trim();
                    if (Integer.parseInt(month) > cal.get(Calendar.MONTH) + 1)
                        formatDate.append(cal.get(Calendar.YEAR) - 1).append(" "+ getResources().getString(R.string.year_unit) + " ");
                    else
                        formatDate.append(cal.get(Calendar.YEAR)).append(" "+ getResources().getString(R.string.year_unit) + " ");
                    share_date_intent = new String(formatDate.toString()+share_date);
                }
                share_step_intent = share_step;
                break;
        }
    }
}

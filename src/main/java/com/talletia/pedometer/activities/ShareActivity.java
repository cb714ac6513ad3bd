/*
 * Builds a share screen for a step count, then exports it as an image and hands it to a share
 * chooser. onCreate reads the step, target, date range and single-day flag from the launching
 * intent and derives calorie, distance, food icons and a start page in an endless ViewPager.
 * update then rewrites the distance text for whichever slot is showing. The share button captures
 * the content layout's drawing cache on the UI thread, and a worker thread composes a PNG in the
 * public Pictures directory and starts the chooser. onResume and onActivityResult clear
 * shareThread so sharing can run again, and onDestroy removes the image from MediaStore and from
 * disk.
 */
package com.talletia.pedometer.activities;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.pedometer.R;
import com.talletia.pedometer.utilities.Constant;
import com.talletia.pedometer.utilities.ConvertUtils;
import com.talletia.pedometer.utilities.DataService;
import com.talletia.pedometer.utilities.Utils;
import com.talletia.views.progress.GradientProgressView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareActivity extends BaseActivity {
    ValueAnimator animator;
    private RelativeLayout shareContent;
    private ViewPager pager;
    private TextView tvDistanceUnit;
    private TextView tvCalorieUnit;
    private TextView tvDistanceValue;
    private TextView tvDistanceDes;
    private TextView tvCalorieValue;
    private TextView tvFoodDes;
    private TextView tvTime;
    private LinearLayout llFoodIcons;
    private View vLeft;
    private View vRight;
    private View stepContainer;
    private View goLeft;
    private View goRight;
    /**
     * True when step reached target; it decides the start page, the goal badge and the first and
     * last slots' text.
     */
    private boolean complete;

    /**
     * Number of distinct pages in one cycle of the endless pager: the four pictures, plus a
     * progress page when singleDay is true, so 5 for a single day and 4 otherwise.
     */
    private int realCount;
    private float distance;
    private float calorie;
    private int step;
    private int target;
    /**
     * Non-null while a share is in progress, so share() will not start a second capture; onResume
     * and onActivityResult reset it.
     */
    private Thread shareThread;

    /**
     * Runs on the worker thread started by share() and relies on the drawing cache that share()
     * built; the finally block destroys that cache, so each run needs a fresh share() call.
     */
    private Runnable sharePrepareRunnable = new Runnable() {
        @Override
        public void run() {
            if (shareContent != null) {
                // share() built the drawing cache on the UI thread.
                FileOutputStream foutPic = null;
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // The output is always 16:9 portrait at screen width, e.g. a width of 1080 gives
                // 1080 / 9 * 16 = 1920.
                int screenHeight = (int)(screenWidth / 9f * 16);
                float iconSize = getResources().getDimension(R.dimen.share_app_icon_size);
                Paint paint = new Paint();
                TextPaint tp = new TextPaint();
                tp.setAntiAlias(true);
                tp.setColor(getResources().getColor(R.color.text_color_e5));
                tp.setTextSize(getResources().getDimension(R.dimen.share_draw_text_size));
                Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                try {

                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png");
                    // An older share.png is removed before a new stream is opened on the same
                    // path.
                    if (file.exists()) {
                        file.delete();
                    }
                    foutPic = new FileOutputStream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png");
                    Log.e("HRShareResultActivity", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png");

                    // The background is filled first so areas the captured layout does not cover
                    // are not transparent.
                    canvas.drawColor(getResources().getColor(R.color.background));

                    canvas.drawBitmap(shareContent.getDrawingCache(), 0, 0, paint);

                    Drawable appIcon = getResources().getDrawable(R.drawable.icon_share);
                    String appName = getString(R.string.app_name);
                    //draw app icon & name
                    float density = getResources().getDisplayMetrics().density;
                    float padding = 12 * density;
                    float iconBottom = screenHeight - 33 * density;
                    float iconTop = iconBottom - appIcon.getIntrinsicHeight();
                    // Centres icon, padding and name as one group: for a 1080 px screen, a 96 px
                    // icon, 300 px of text and 36 px padding, iconLeft = (1080 - 96 - 300 - 36) /
                    // 2 = 324.
                    float iconLeft = (screenWidth - appIcon.getIntrinsicWidth() - tp.measureText(appName) - padding) / 2;
                    float iconRight = iconLeft + appIcon.getIntrinsicWidth();
                    appIcon.setBounds((int)iconLeft, (int)iconTop, (int)iconRight, (int)iconBottom);
                    appIcon.draw(canvas);
                    float textLeft = iconRight + padding;
                    // The text baseline is derived from the icon's bottom edge, the
                    // share_app_icon_size dimension and the text size, so the name lines up beside
                    // the icon.
                    float textDrawY = iconBottom - (iconSize - tp.getTextSize()) / 2 - tp.getTextSize() / 2
                            + tp.getTextSize() / 8;
                    canvas.drawText(appName, textLeft, textDrawY, tp);

                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, foutPic);

                    // The chooser is started only after the PNG has been fully written to the
                    // stream.
                    buildShareIntent();

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } finally {
                    // Cleanup runs on success and failure alike: the cache is released, the bitmap
                    // memory is freed and the stream is closed if it was opened.
                    shareContent.destroyDrawingCache();
                    bitmap.recycle();
                    if (foutPic != null) {
                        try {
                            foutPic.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    System.gc();
                }


            }
        }
    };
    /**
     * Picture pages in cycle order; the list index matches the distance text order in update, from
     * the 400 m track through the great wall and marathon to the trophy.
     */
    private int[] shareBgs = new int[]{R.drawable.share_400_meter, R.drawable.share_greatwall,
            R.drawable.share_marathon, R.drawable.share_trophy};

    /**
     * Keyed by the food constants from Utils; SparseIntArray.get returns 0 for a key that was
     * never put.
     */
    private SparseIntArray typeToIcon = new SparseIntArray();
    private SparseIntArray typeToDes = new SparseIntArray();
    /**
     * Comes from the single_day extra; when true, slot 0 of each cycle is the progress page and
     * the pictures shift one slot right.
     */
    private boolean singleDay = true;

    /**
     * Fills the maps that turn a food type into its full-size icon and its description format
     * string, both used by addFoodIcon.
     */
    public ShareActivity() {

        typeToIcon.put(Utils.HAMBURGER, R.drawable.humburger100);
        typeToIcon.put(Utils.COKE, R.drawable.cola100);
        typeToIcon.put(Utils.LOLLIPOP, R.drawable.lollipop100);
        typeToIcon.put(Utils.ICECREAM, R.drawable.ice100);

        typeToDes.put(Utils.HAMBURGER, R.string.food_des_ham_format);
        typeToDes.put(Utils.COKE, R.string.food_des_cola_format);
        typeToDes.put(Utils.LOLLIPOP, R.string.food_des_lollipop_format);
        typeToDes.put(Utils.ICECREAM, R.string.food_des_ice_format);
    }

    /**
     * Returns a content URI for share.png: it looks up an existing MediaStore files row for the
     * path through DataService and appends that row's _ID, or inserts a new row whose DATA column
     * is the path. If an exception is thrown, it is logged and the URI assigned last is returned,
     * which may be the bare files collection URI or null.
     */
    public static Uri constractFileUri(Context context){
        Uri photoURI = null;
        try {
            final File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png");
            photoURI = MediaStore.Files.getContentUri("external");
            Cursor c = DataService
                    .getTypeCursor(context, photoURI, tempFile.getAbsolutePath());
            Log.i("HRShareResultActivity", "uri=" + photoURI);
            Log.i("HRShareResultActivity", "tempFile.getAbsolutePath()=" + tempFile.getAbsolutePath());
            Log.i("HRShareResultActivity", "c=" + c);
            if (c != null && c.moveToFirst()) {
                final long id = c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns._ID));
                Log.i("HRShareResultActivity", "id=" + id);
                photoURI = ContentUris.withAppendedId(photoURI, id);
                Log.i("HRShareResultActivity", "status2 uri=" + photoURI.toString());
            } else {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Files.FileColumns.DATA, tempFile.getAbsolutePath());
                photoURI = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            }
            // The cursor is closed on both branches, but only when the lookup returned one.
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            Log.i("HRShareResultActivity", "e=" + e);
        }
        return photoURI;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleDay = getIntent().getBooleanExtra("single_day", true);
        // E.g. singleDay gives 4 + 1 = 5 slots, and a multi-day range gives 4.
        realCount = shareBgs.length + (singleDay ? 1 : 0);
        // Defaults of 8000 steps and a 12000 target apply when the launcher omits these extras.
        step = getIntent().getIntExtra("step", 8000);
        target = getIntent().getIntExtra("target", 12000);
        String dateRange = getIntent().getStringExtra("date_range");
        // Without a date_range extra, today's date formatted as yyyy.MM.dd is used through the
        // today_format string.
        if (dateRange == null) {
            dateRange = getString(R.string.today_format, new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis())));
        }
        setContentView(R.layout.activity_share);
        stepContainer = findViewById(R.id.step_container);
        // A US number format groups digits with commas whatever the device locale, e.g. 12345 is
        // shown as 12,345.
        NumberFormat num = NumberFormat.getNumberInstance(Locale.US);
        TextView stepValue = (TextView)findViewById(R.id.stepValue);
        stepValue.setText(num.format(step));
        //period.
        ((TextView)findViewById(R.id.time_area)).setText(dateRange);
        shareContent = (RelativeLayout)findViewById(R.id.rlContent);
        View shareBtn = findViewById(R.id.share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });


        calorie = (float)Utils.calorieValueByStep(this, step);
        distance = (float)Utils.distanceValueByStep(this, step);

        //Calorie Icons.
        llFoodIcons = (LinearLayout)findViewById(R.id.food_icon);
        // The first food whose constant the calorie value reaches is picked; each constant is used
        // both as a threshold and as the divisor that gives a count of that food.
        if (calorie >= Utils.HAMBURGER) {
            addFoodIcon(calorie / Utils.HAMBURGER, Utils.HAMBURGER);
        } else if (calorie >= Utils.COKE) {
            addFoodIcon(calorie / Utils.COKE, Utils.COKE);
        } else if (calorie >= Utils.ICECREAM) {
            addFoodIcon(calorie / Utils.ICECREAM, Utils.ICECREAM);
        } else {
            addFoodIcon(calorie / Utils.LOLLIPOP, Utils.LOLLIPOP);
        }

        //Categoried Distance && Calorie.
        tvDistanceValue = (TextView) findViewById(R.id.distance_value);
        tvCalorieValue = (TextView) findViewById(R.id.calorie_value);
        tvDistanceUnit = (TextView) findViewById(R.id.distance_unit);

        // The profile distance is divided by 1000 and passed to ConvertUtils.getDistanceFromKm,
        // and the unit label from getDistanceUnit is shown beside it.
        tvDistanceValue.setText(ConvertUtils.getDistanceFromKm(this, (Utils.getdistanceByProfile(this, step) / 1000.0)));
        tvDistanceUnit.setText(ConvertUtils.getDistanceUnit(this));
        tvCalorieValue.setText(Utils.calorieByStep(this, step));

        tvDistanceDes = (TextView) findViewById(R.id.distance_des);

        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(new SharePagerAdapter());
        goLeft = findViewById(R.id.go_left);
        goLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        });
        goRight = findViewById(R.id.go_right);
        goRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });
        complete = step >= target;
        // The goal badge shows only for a completed multi-day summary.
        findViewById(R.id.goal).setVisibility(complete && !singleDay ? View.VISIBLE : View.INVISIBLE);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                update(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The share button works only while the pager is idle, so the captured drawing
                // cache never shows a page in mid-scroll.
                shareBtn.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        int startPosition;
        if (!singleDay) {//all days.
            // A multi-day summary always opens on the last slot, the trophy picture.
            startPosition = realCount - 1;
        } else {
            if (complete) {//fullfill the target.
                // For a single day the start slot steps down with achievement: complete opens on
                // slot 4 (trophy), more than a marathon on 3, more than the great wall on 2, more
                // than 400 m on 1, and anything less on the progress page at 0.
                startPosition = realCount - 1;
            } else if (distance > Constant.DISTANCE_MARATHON) {//step > 42km
                startPosition = realCount - 2;
            } else if (distance > Constant.DISTANCE_BADALING) {//step > great wall
                startPosition = realCount - 3;
            } else if (distance > Constant.DISTANCE_400) {//step > 400 meters
                startPosition = realCount - 4;
            } else {
                startPosition = 0;
            }

        }

        // Moves the start near the middle of the Integer.MAX_VALUE page range so either direction
        // can be swiped, and keeps it a multiple of realCount so position % realCount stays the
        // chosen slot: with realCount 5, 1073741823 % 5 = 3, so slot 4 becomes 1073741820 + 4 =
        // 1073741824.
        startPosition += 1073741823 - 1073741823 % realCount;
        pager.setCurrentItem(startPosition, false);
        // onPageSelected may not fire for the initial position set without animation, so the text
        // is updated directly.
        update(startPosition);
    }


    /**
     * Calls setVisibility only when the value actually changes.
     */
    private void changeViewVisibility(View v, int visibility) {
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Takes an absolute pager position, reduces it to a slot with % realCount and updates the
     * arrows and the distance description for that slot.
     */
    private void update(int index) {
        if (singleDay) {
            // The step summary is hidden on the progress page, which shows the step count itself.
            changeViewVisibility(stepContainer, index % realCount == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        // The arrows are disabled only at the absolute ends of the adapter range, which a pager
        // started near its middle rarely reaches.
        goLeft.setEnabled(index != 0);
        goRight.setEnabled(index != pager.getAdapter().getCount() - 1);
        //adjust the distance des.
        if (!singleDay) {
            if (index % realCount == 0) {
                // Multi-day slots 0 to 2 give the distance as a multiple of 400 m, the great wall
                // and a marathon, and slot 3 (trophy) shows the plain distance with its unit.
                tvDistanceDes.setText(getString(R.string.distance_des_running, Utils.getDecimalString(distance / Constant.DISTANCE_400)));

            } else if (index % realCount == 1) {
                tvDistanceDes.setText(getString(R.string.distance_des_wall, Utils.getDecimalString(distance / Constant.DISTANCE_BADALING)));
            } else if (index % realCount == 2){
                tvDistanceDes.setText(getString(R.string.distance_des_marathon, Utils.getDecimalString(distance / Constant.DISTANCE_MARATHON)));
            } else {
                tvDistanceDes.setText(getString(R.string.distance_des_value, ConvertUtils.getDistanceFromKm(this, (Utils.getdistanceByProfile(this, step) / 1000.0)), ConvertUtils.getDistanceUnit(this)));
            }
        } else {
            // Single-day slots 0 (progress) and 4 (trophy) show the completion message or a
            // percentage, and slots 1 to 3 show the matching distance multiple.
            if (index % realCount == 0) {
                if (complete) {
                    tvDistanceDes.setText(getString(R.string.distance_des_complete));
                } else {
                    // The percentage is truncated, not rounded: 8000 of 12000 steps gives 66.67,
                    // which is shown as 66.
                    int percentage = (int)(((float)step / (float)target) * 100);
                    tvDistanceDes.setText(getString(R.string.distance_des_complete_percent, percentage));
                }
            } else if (index % realCount == 1) {
                // A multiple below 0.1 would read as zero, so the percentage of target is shown
                // instead.
                if (distance / Constant.DISTANCE_400 >= 0.1) {
                    tvDistanceDes.setText(getString(R.string.distance_des_running, Utils.getDecimalString(distance / Constant.DISTANCE_400)));
                } else {
                    int percentage = (int) (((float) step / (float) target) * 100);
                    tvDistanceDes.setText(getString(R.string.distance_des_complete_percent, percentage));
                }
            } else if (index % realCount == 2) {
                if (distance / Constant.DISTANCE_BADALING >= 0.1) {
                    tvDistanceDes.setText(getString(R.string.distance_des_wall, Utils.getDecimalString(distance / Constant.DISTANCE_BADALING)));
                } else {
                    int percentage = (int)(((float)step / (float)target) * 100);
                    tvDistanceDes.setText(getString(R.string.distance_des_complete_percent, percentage));
                }
            } else if (index % realCount == 3){
                if (distance / Constant.DISTANCE_MARATHON >= 0.1) {
                    tvDistanceDes.setText(getString(R.string.distance_des_marathon, Utils.getDecimalString(distance / Constant.DISTANCE_MARATHON)));
                } else {
                    int percentage = (int) (((float) step / (float) target) * 100);
                    tvDistanceDes.setText(getString(R.string.distance_des_complete_percent, percentage));
                }
            } else {
                if (complete) {
                    tvDistanceDes.setText(getString(R.string.distance_des_complete));
                } else {
                    int percentage = (int) (((float) step / (float) target) * 100);
                    tvDistanceDes.setText(getString(R.string.distance_des_complete_percent, percentage));
                }
            }
        }
    }

    /**
     * Fills the food row for value units of the given food type: above 10 units it shows one icon
     * plus a numeric count, otherwise it shows one full icon per whole unit and then one partial
     * icon.
     */
    private void addFoodIcon(float value, int type) {
        TextView foodCount = (TextView)findViewById(R.id.food_count);
        if (value > 10) {//use num to display the calorie value.
            ImageView image = new ImageView(this);
            image.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setImageResource(typeToIcon.get(type));
            llFoodIcons.addView(image);
            changeViewVisibility(foodCount, View.VISIBLE);
            foodCount.setText(getString(R.string.formatted_food_count, Utils.getDecimalString(value)));
        } else {
            changeViewVisibility(foodCount,View.GONE);

            int fullNum = (int)value;
            float fractionNum = value - fullNum;
            // The loop condition uses !=, so it depends on fullNum being zero or positive, as it
            // is for a non-negative value.
            for (int i = 0; i != fullNum; ++i) {
                ImageView image = new ImageView(this);
                image.setLayoutParams(new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                image.setImageResource(typeToIcon.get(type));
                llFoodIcons.addView(image);
            }
            int resId;
            // The fraction picks the partial icon size: up to 0.3 uses the 20 image, up to 0.5 the
            // 40, up to 0.7 the 60 and above that the 80. For example, 2.45 gives two full icons
            // and a 40 icon.
            if (fractionNum <= 0.3) {
                if (type == Utils.HAMBURGER) {
                    resId = R.drawable.humburger20;
                } else if (type == Utils.ICECREAM) {
                    resId = R.drawable.ice20;
                } else if (type == Utils.COKE) {
                    resId = R.drawable.cola20;
                } else {
                    resId = R.drawable.lollipop20;
                }
            } else if (fractionNum <= 0.5) {
                if (type == Utils.HAMBURGER) {
                    resId = R.drawable.humburger40;
                } else if (type == Utils.ICECREAM) {
                    resId = R.drawable.ice40;
                } else if (type == Utils.COKE) {
                    resId = R.drawable.cola40;
                } else {
                    resId = R.drawable.lollipop40;
                }
            } else if (fractionNum <= 0.7) {
                if (type == Utils.HAMBURGER) {
                    resId = R.drawable.humburger60;
                } else if (type == Utils.ICECREAM) {
                    resId = R.drawable.ice60;
                } else if (type == Utils.COKE) {
                    resId = R.drawable.cola60;
                } else {
                    resId = R.drawable.lollipop60;
                }
            } else {
                if (type == Utils.HAMBURGER) {
                    resId = R.drawable.humburger80;
                } else if (type == Utils.ICECREAM) {
                    resId = R.drawable.ice80;
                } else if (type == Utils.COKE) {
                    resId = R.drawable.cola80;
                } else {
                    resId = R.drawable.lollipop80;
                }
            }
            ImageView lastImage = new ImageView(this);
            lastImage.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lastImage.setImageResource(resId);
            llFoodIcons.addView(lastImage);
        }
        ((TextView)findViewById(R.id.food_des)).setText(getString(typeToDes.get(type), Utils.getDecimalString(value)));
    }

    /**
     * Must run on the UI thread because it builds the drawing cache that the worker thread reads.
     * If the cache cannot be built, nothing happens and sharing stays available.
     */
    private void share() {
        if (shareThread == null) {
            shareContent.buildDrawingCache(false);
            if (shareContent.getDrawingCache() == null) {
                return;
            }
            // Paging is locked until onResume or onActivityResult re-enables it, so the captured
            // layout is not changed during export.
            pager.setEnabled(false);
            shareThread = new Thread(sharePrepareRunnable);
            shareThread.start();
        }
    }

    /**
     * Deletes the MediaStore files rows whose DATA column equals path. Single quotes are doubled
     * so the path stays one SQL string literal. The call runs on the calling thread, and failures
     * are only printed.
     */
    public void deleteFileAsync(String path) {
        try {
            String where = MediaStore.Files.FileColumns.DATA + "='" + path.replace("'", "''") + "'";
            int result = getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    where, null);
            Log.d("HRShareResultActivity", "delete " + "deleteFileAsync file result=" + result
                    + "\npath=" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png");
        deleteFileAsync(f.getAbsolutePath());
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * From Android N on, a content URI from constractFileUri is shared with read and write grants,
     * and the chooser is started with startActivity. Earlier versions share a file URI plus
     * matching ClipData, and the chooser is started for a result with REQUEST_CODE_SHARE.
     */
    private void buildShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Utils.getSDKVersion() >= Build.VERSION_CODES.N) {
            Uri contentUri = constractFileUri(this);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uriToImage = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share.png"));
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            intent.setClipData(ClipData.newUri(getContentResolver(), "image", uriToImage));
            startActivityForResult(Intent.createChooser(intent,
                    getResources().getString(R.string.select_share_target)), Constant.REQUEST_CODE_SHARE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its code, ends the share so another can start.
        shareThread = null;
        pager.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen also ends the share; for choosers started without a result, this
        // is the only place that unlocks it.
        shareThread = null;
        pager.setEnabled(true);
    }

    /**
     * Simulates an endless carousel: it reports Integer.MAX_VALUE pages and maps each position to
     * a slot with % realCount, creating each page view when asked and removing it on destroy.
     */
    private class SharePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v;
            // In single-day mode slot 0 is the progress page, and other slots index shareBgs one
            // lower, e.g. slot 3 shows shareBgs[2]; in multi-day mode the slot is the index.
            int realPosition = position % realCount;
            if (singleDay && realPosition == 0) {//step process shared view.
                v = getLayoutInflater().inflate(R.layout.share_content_progress, container, false);
                GradientProgressView progress = (GradientProgressView) v.findViewById(R.id.progressView);
                // The progress view runs from 0 to target and is set to step, with false passed
                // for the second argument.
                progress.setMaxAndMin(target, 0);
                progress.setTarget(step, false);
                ((TextView)v.findViewById(R.id.step)).setText(String.valueOf(step));
                ((TextView)v.findViewById(R.id.target)).setText(getString(R
                        .string.format_target, target));
            } else {
                v = getLayoutInflater().inflate(R.layout.share_content_pic, container, false);
                ((ImageView)v.findViewById(R.id.share_pic))
                        .setImageResource(shareBgs[realPosition - (singleDay ? 1 : 0)]);
            }
            // The view is both added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}

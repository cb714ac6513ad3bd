/*
 * Main pedometer screen. It shows today's step count on a one-page ViewPager progress card, with
 * distance, calorie and comparison figures and a navigation drawer. onCreate binds views, starts
 * the step service and builds the pager adapter. onStart then registers a ContentObserver on
 * Constant.CONTENT_URI and calls updateView, and every change notification re-reads today's steps
 * through Utils and refreshes the card and the figures. onStop unregisters the observer. Touching
 * one of the three comparison rows opens a reused full-screen PopupWindow with an
 * AnalogLayoutView.
 */
package com.talletia.pedometer.activities;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.pedometer.R;
import com.talletia.pedometer.service.StepService;
import com.talletia.pedometer.utilities.Constant;
import com.talletia.pedometer.utilities.ConvertUtils;
import com.talletia.pedometer.utilities.ProfilesUtils;
import com.talletia.pedometer.utilities.Utils;
import com.talletia.pedometer.view.AnalogLayoutView;
import com.talletia.views.progress.GradientProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Serves as the click listener for the drawer entries and as the touch listener for both the
 * drawer container and the three comparison rows, so both callbacks branch on the view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private DrawerLayout drawerLayout;
	private View drawerMenuContainer;
	private View drawerMenu;
	private View profilesView;
	private TextView tvTarget;
	private TextView tvHistory;
	private TextView tvSettings;
	private TextView run_way;
	private TextView greatwall;
	private TextView marathon;
	private TextView nickname;
	private ImageView avatar;
	private View contentView;
	private PopupWindow popupWindow;
	private ViewPager viewPager;
	private ProgressPageAdapter pageAdapter;
	private LayoutInflater inflater;
	private View shareContent;
	private MenuItem shareMenu;
	/**
	 * Cached count from the last updateView. enableShareMenu and onResume read it without querying
	 * Utils again.
	 */
	private int todaySteps = 0;
	private TextView mileageUnit;
	private TextView mileageValue;
	private TextView calorieUnit;
	private TextView calorieValue;
	private ProfilesUtils profilesUtils;
	/**
	 * Reusable buffer for getLocationOnScreen, filled in place on each row touch instead of
	 * allocating a new array.
	 */
	private int[] location = new int[2];
	private LinearLayout runWayLayout;
	private LinearLayout greatwallLayout;
	private LinearLayout marathonLayout;
	private AnalogLayoutView analogView;
	/**
	 * Written by dispatchTouchEvent on every ACTION_DOWN, then overwritten in onTouch with screen
	 * coordinates before startAnalog reads them.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Real display size in pixels, filled by calWidthAndHeight only when the popup is first
	 * created and used as the popup's size.
	 */
	private int mWidth;
	private int mHeight;
	private TextView fatUnit;
	private TextView fatValue;


	/**
	 * The flag makes registration idempotent, so onStart never adds mObserver twice. Passing true
	 * also delivers changes on URIs beneath Constant.CONTENT_URI.
	 */
	private void registerObserver() {

		if (!isRegisterObserver) {
			getContentResolver().registerContentObserver(
					Constant.CONTENT_URI, true, mObserver);
			isRegisterObserver = true;
		}
	}

	/**
	 * Unregisters only if registerObserver ran, which keeps onStop from unregistering an observer
	 * that was never added.
	 */
	private void unRegisterObserver() {

		if (isRegisterObserver) {
			getContentResolver().unregisterContentObserver(mObserver);
			isRegisterObserver = false;
		}
	}

	/**
	 * The popup is attached to this activity's window, so it is dismissed here rather than left
	 * showing after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private boolean isRegisterObserver = false;
	/**
	 * The Handler is created while the activity is constructed, so onChange runs on that thread
	 * and updateView can touch views directly.
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {

			StepService.LogMe("mContactsObserver onChange", todaySteps + "");
			updateView();
		}

		@Override
		public boolean deliverSelfNotifications() {

			return super.deliverSelfNotifications();
		}
	};

	/**
	 * The card part runs only once the pager has instantiated page 0, because getProgressView(0)
	 * returns null before then; instantiateItem calls this method again as soon as that page
	 * exists. The click listener on the progress view is set again on every call.
	 */
	private void updateView() {
		todaySteps = Utils.getTodaySteps(this);
		enableShareMenu();
		if (pageAdapter.getProgressView(0) != null) {
			pageAdapter.getSteps(0).setText(todaySteps + "");
			pageAdapter.getTitleStep(0).setText(
					getResources().getString(R.string.title_step_today));
			pageAdapter.getProgressView(0)
					.setMax(Utils.getAimWalk(this));
			pageAdapter.getProgressView(0).setTarget(todaySteps);
			pageAdapter.getTarget(0).setText(
					getResources().getString(R.string.format_target,
							Utils.getAimWalk(this))
							+ getResources().getString(R.string.step));
			pageAdapter.getProgressView(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startHistory();
				}
			});
		}

		// refresh the figures only when steps dropped, grew by at least 10, or on the first small update
		if (todaySteps <= lastedUpdateUIStep
				|| todaySteps - lastedUpdateUIStep >= 10
				|| todaySteps < 10 && lastedUpdateUIStep == 0) {
			// Worked trace: with lastedUpdateUIStep 0 and 5 steps, the third clause updates and
			// the stored value becomes 5. At 8 steps nothing passes, since 8 > 5, 3 < 10 and the
			// stored value is no longer 0. At 15 steps the difference reaches 10 and the figures
			// refresh. calorieByStep must return a numeric string, or parseDouble throws.
			String digit = Utils.calorieByStep(this, todaySteps);
			double lastCalori = Double.parseDouble(digit);
			String des = getResources().getString(R.string.consume_show,
					Utils.showFigureCalore(this, lastCalori));
			if (pageAdapter.getDesView(0) != null) {
				pageAdapter.getDesView(0)
						.setText(des);
			}
			if (pageAdapter.getshowImgView(0) != null) {
				// Levels 1, 2 and 3 choose their own drawables; any other level keeps the lollipop
				// image set just below.
				int level = Utils.showFigureCaloreStatus(lastCalori);
				int figureId = R.drawable.lollipop100;
			    switch (level) {
				case 1:
					figureId = R.drawable.ice100;
					break;
				case 2:
					figureId = R.drawable.cola100;
					break;
				case 3:
					figureId = R.drawable.humburger100;
					break;

				default:
					break;
				}
			    pageAdapter.getshowImgView(0).setImageResource(figureId);
			}

			// distanceByStep also returns a string, which is parsed and handed to ConvertUtils so
			// the value is shown in the user's chosen distance unit.
			mileageValue.setText(ConvertUtils.getDistanceFromKm(this, Double.parseDouble(Utils.distanceByStep(this, todaySteps))));
			calorieValue.setText(Utils.calorieByStep(this, todaySteps));
			run_way.setText(Utils.runWayLoop(this, todaySteps));
			marathon.setText(Utils.getMarathon(this, todaySteps));
			greatwall.setText(Utils.getGreatWall(this, todaySteps));

			// Stores the new baseline for the throttle above; this line is reached only when the
			// figures were actually redrawn.
			lastedUpdateUIStep = todaySteps;
		}
	}

	/**
	 * Hides Share while the count is zero. shareMenu stays null until onCreateOptionsMenu runs, so
	 * earlier calls do nothing, and onCreateOptionsMenu calls this method again once the item
	 * exists.
	 */
	private void enableShareMenu() {
		if (shareMenu != null) {
			if (todaySteps == 0) {
				shareMenu.setVisible(false);
			} else {
				shareMenu.setVisible(true);
			}
		}
	}
	/**
	 * Re-reads the nickname, gender avatar and distance unit each time the screen returns to the
	 * foreground. The mileage text is recomputed from the cached todaySteps, not from a fresh step
	 * query.
	 */
	@Override
	protected void onResume() {
		nickname.setText(profilesUtils.getNickName());
		super.onResume();
		if (profilesUtils.isMale()) {
			avatar.setImageResource(R.drawable.my_boys);
		} else {
			avatar.setImageResource(R.drawable.my_girls);
		}
		if (mileageUnit != null) {
			mileageUnit.setText(ConvertUtils.getDistanceUnit(this));
		}
		if (mileageValue != null) {
			mileageValue.setText(ConvertUtils.getDistanceFromKm(
					this,
					Double.parseDouble(Utils.distanceByStep(
							this, todaySteps))));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * The order matters: pageAdapter must exist before onStart calls updateView, which
	 * dereferences it with no null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		contentView = findViewById(R.id.container);
		drawerMenu = findViewById(R.id.drawer_menu);
		drawerMenuContainer = findViewById(R.id.drawer_menu_container);
		drawerMenuContainer.setOnTouchListener(this);
		// drawer menu takes the screen width minus 42dp
		ViewGroup.LayoutParams lp = drawerMenuContainer.getLayoutParams();
		// Worked example: a 1080 px wide screen at density 3 gives 1080 - 42 * 3 = 954 px for the
		// drawer.
		lp.width = (int) (getResources()
				.getDisplayMetrics().widthPixels - 42* getResources()
				.getDisplayMetrics().density);
		drawerMenuContainer.setLayoutParams(lp);
		profilesUtils = new ProfilesUtils(this);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_sort_by_size);
			actionBar.setTitle(R.string.app_name);
		}
		// Sets the service flag and then starts the step service, so counting begins as soon as
		// this screen is created.
		Utils.setPedometerServiceFlag(getApplicationContext(), true);
		Utils.startStepService(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setScrimColor(getResources().getColor(R.color.drawer_bg));
		drawerLayout.setDrawerElevation(0);
		profilesView = findViewById(R.id.profile);
		tvTarget = (TextView) findViewById(R.id.target);
		tvHistory = (TextView) findViewById(R.id.history);
		tvSettings = (TextView) findViewById(R.id.settings);
		shareContent = findViewById(R.id.share_content);
		// Drawing cache is enabled up front so that share() can build a bitmap of this view on
		// demand.
		shareContent.setDrawingCacheEnabled(true);

		viewPager = (ViewPager) findViewById(R.id.progress_zone);
		mileageValue = (TextView) findViewById(R.id.mileage_data);
		mileageUnit = (TextView) findViewById(R.id.mileage_unit);
		calorieValue = (TextView) findViewById(R.id.calorie_data);
		calorieUnit = (TextView) findViewById(R.id.calorie_unit);
		run_way = (TextView) findViewById(R.id.run_way);
		marathon = (TextView) findViewById(R.id.marathon);
		greatwall = (TextView) findViewById(R.id.greatwall);
		marathonLayout = (LinearLayout)findViewById(R.id.marathon_layout);
		runWayLayout = (LinearLayout)findViewById(R.id.run_way_layout);
		greatwallLayout = (LinearLayout)findViewById(R.id.greatwall_layout);
		marathonLayout.setOnTouchListener(this);
		runWayLayout.setOnTouchListener(this);
		greatwallLayout.setOnTouchListener(this);
		nickname = (TextView) findViewById(R.id.nickname);
		avatar = (ImageView) findViewById(R.id.avatar);

		profilesView.setOnClickListener(this);
		tvTarget.setOnClickListener(this);
		tvHistory.setOnClickListener(this);
		tvSettings.setOnClickListener(this);

		inflater = LayoutInflater.from(this);
		// Inflated once with no parent and reused for every popup; startAnalog only changes its
		// texts, touch point and data index.
		analogView = (AnalogLayoutView)inflater.inflate(R.layout.analog_layout,null);
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int nowState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {

				// while the drawer menu is open, the home up icon shows a back arrow
				getActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

			}

			@Override
			public void onDrawerClosed(View drawerView) {

				getActionBar().setHomeAsUpIndicator(
						R.drawable.ic_menu_sort_by_size);
			}
		});

		// Only this one object is ever added, so the pager has a single page and updateView always
		// addresses position 0.
		DataObject dataObject = new DataObject();
		dataObject.setTextLine1(getResources().getString(R.string.title_step));
		dataObject.setMin(0);
		dataObject.setMax(Utils.getAimWalk(this));
		dataObject.setCurrent(todaySteps);
		dataObject.setTextLine2(String.valueOf(todaySteps));
		dataObject.setDes("您已消耗约0.2个棒棒糖");
		pageAdapter = new ProgressPageAdapter();
		viewPager.setAdapter(pageAdapter);
		viewPager.addOnPageChangeListener(pageChangeListener);
		add(dataObject);
	}

	/**
	 * The home icon toggles the drawer and consumes the event. The share item runs share() and
	 * then falls through to the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
			} else {
				drawerLayout.openDrawer(Gravity.START);
			}
			return true;
		} else
			if (item.getItemId()==R.id.menu_share) {
				share();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back first closes an open drawer; the activity finishes through super only when no drawer
	 * was open.
	 */
	@Override
	public void onBackPressed() {
		boolean hadOpenDrawer = false;
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
			hadOpenDrawer = true;
		}

		if (!hadOpenDrawer) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_menu, menu);
		shareMenu = menu.findItem(R.id.menu_share);
		enableShareMenu();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Dispatches the drawer entries by view id; unknown ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile:
			personalProfile();
			break;
		case R.id.target:
			startAimSettings();
			break;
		case R.id.history:
			startHistory();
			break;
		case R.id.settings:
			settings();
			break;
		case R.id.login:
			login();
			break;
		default:
			break;
		}
	}
	/**
	 * Creates the popup lazily at the full real screen size, then points it at the shared
	 * analogView. Data index 0, 1 or 2 selects run way, great wall or marathon texts, and any
	 * other value falls back to run way. Any touch on the content dismisses the popup and is
	 * consumed. Shown anchored to the bottom centre of the drawer layout with zero offset.
	 */
	private void startAnalog(final View v,float touchX,float touchY,int analogdata) {
		int id = R.string.run_way_title;
		int content = R.string.run_way_content;
		Log.d(TAG,"startAnalog touchX="+touchX+"touchY="+touchY);
        if (popupWindow == null ) {  
        	calWidthAndHeight(this);
            popupWindow = new PopupWindow(mWidth,mHeight);
        }  
        switch (analogdata) {
		case 0:
			id = R.string.run_way_title;
			content = R.string.run_way_content;
			break;
		case 1:
			id = R.string.great_wall_title;
			content = R.string.great_wall_content;
			break;
		case 2:
			id = R.string.marathon_title;
			content = R.string.marathon_content;
			break;
		default:
			id = R.string.run_way_title;
			content = R.string.run_way_content;
			break;
		}
        analogView.setTitle(id);
        analogView.setContent(content);
        analogView.setTouchX(touchX);
        analogView.setTouchY(touchY);
        analogView.setAnalogData(analogdata);
        analogView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (popupWindow !=null ) {
					popupWindow.dismiss();
					Log.d(TAG,"popupWindow dismiss");
				}
				return true;
			}
		});
		popupWindow.setContentView(analogView);
	
		popupWindow.setFocusable(true);  
        popupWindow.setTouchable(true);  
      
       popupWindow.showAtLocation((View) findViewById(R.id.drawer_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);  
	}
	/**
	 * getRealMetrics reports the full display size, including areas taken by system decorations,
	 * so the popup covers the whole screen.
	 */
	private void calWidthAndHeight(Context mContext){
		WindowManager wm = (WindowManager) mContext  
		        .getSystemService(Context.WINDOW_SERVICE);  
		DisplayMetrics metrics = new DisplayMetrics();  		 
		wm.getDefaultDisplay().getRealMetrics(metrics);  //获取全部尺寸   
		mWidth = metrics.widthPixels;
		mHeight = metrics.heightPixels;
		Log.d(TAG,"mWidth="+mWidth+"mHeight="+mHeight);
		}
	/**
	 * A null argument is replaced by a default object. The object is appended, the pager is
	 * notified, and it scrolls smoothly to the last page, which is page 0 when there is one item.
	 */
	private void add(DataObject dataObject) {
		if (dataObject == null) {
			dataObject = new DataObject();
			dataObject.setTextLine1(getResources().getString(
					R.string.title_step));
			dataObject.setMin(0);
			dataObject.setMax(Utils.getAimWalk(this));
			dataObject.setCurrent(todaySteps);
			dataObject.setTextLine2(String.valueOf(todaySteps));
			dataObject.setDes("您已消耗约0.2个棒棒糖");
		}
		pageAdapter.addItem(dataObject);
		pageAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(pageAdapter.getCount() - 1, true);
	}

	private void login() {
		Toast.makeText(this, "login", Toast.LENGTH_SHORT).show();
	}

	private void personalProfile() {
		Intent profile = new Intent();
		profile.setClass(this, ProfileActivity.class);
		try {
			startActivity(profile);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Step count at the last throttled figure refresh in updateView. It starts at 0, which enables
	 * the first-update clause there.
	 */
	private int lastedUpdateUIStep = 0;

	private void startAimSettings() {
		Intent intent = new Intent();
		intent.setClass(this, AimSettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * Runs only when the device reports the alternative step source, and it only ever raises
	 * today's stored value. For example, 1200 from the source against 1000 in the database writes
	 * 1200, while 900 leaves the row unchanged.
	 */
	private void initDatabase() {

		if (Utils.isSurpportMfvStep(this)) {
			int mfvSteps = Utils.getMfvStepCountInt(this);
			int mySteps = Utils.getStepsByDateFromDB(this, Utils.getToday());
			if (mfvSteps > mySteps) {// we just only update database when
										// mfvSteps is biger than mySteps in
										// database;
				Utils.updateSteps(this, Utils.getToday(), mfvSteps,
						mfvSteps);
			}

		}
	}

	/**
	 * Syncs the database first so the statistics screen opens with the highest known count for
	 * today.
	 */
	private void startHistory() {

		initDatabase();
		Intent history = new Intent();
		history.setClass(this, TabStatisticsActivity.class);
		try {
			startActivity(history);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void settings() {
		Intent settings = new Intent();
		settings.setClass(this, SettingsActivityNew.class);
		try {
			startActivity(settings);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startSport() {

	}

	/**
	 * Builds the drawing cache on the UI thread and returns early if none could be made. Only the
	 * call into Utils.startShareActivity runs on the new background thread.
	 */
	private void share() {

			shareContent.buildDrawingCache(false);
			// The cache is built here on the UI thread; without one nothing is shared.
			if (shareContent.getDrawingCache() == null) {
				return;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					doShare();
				}
			}).start();
	}


	private void doShare() {
		Utils.startShareActivity(this);
	}
	/**
	 * Sends share.png from the public Pictures directory as a file URI. It puts the URI both in
	 * EXTRA_STREAM and in ClipData, so the read-permission flag applies to it. The result comes
	 * back under Constant.REQUEST_CODE_SHARE.
	 */
	private void buildShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri uri = Uri
				.fromFile(new File(Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES).getAbsolutePath()
						+ "/share.png"));
		shareIntent.setType("image/png");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);// append uri as
														// attachment
		shareIntent.setClipData(ClipData
				.newUri(getContentResolver(), "image", uri));
		startActivityForResult(
				Intent.createChooser(shareIntent, getResources()
						.getString(R.string.select_share_target)), Constant.REQUEST_CODE_SHARE);
	}

	/**
	 * Pairs with onStop: the observer is active only while the screen is visible. The explicit
	 * updateView catches changes that were missed while it was stopped.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		registerObserver();
		updateView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unRegisterObserver();
	}

	private void loge(String msg) {
		Log.e("MainActivity", msg);
	}

	private String TAG = "MainActivity";
	/**
	 * Records the window-relative position of every ACTION_DOWN before normal dispatch, and never
	 * alters dispatch itself.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = ev.getX();
			touchY = ev.getY();
			Log.d(TAG," ACTION_DOWN touchX= "+touchX+"touchY= "+touchY);
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Touches on the drawer container return true, so they are consumed and do not fall through to
	 * the content beneath. Row touches convert view-local coordinates to screen coordinates: a
	 * touch at (40, 12) on a row at (0, 900) gives (40, 912). Those touches return false, so the
	 * row still receives normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean result = true;
		if (v.getId()==R.id.drawer_menu_container) {
			Log.d(TAG,"onTouch drawer_menu_container");
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			     touchX = ev.getX();
			     touchY = ev.getY();
				switch (v.getId()) {
				case R.id.run_way_layout:
					v.getLocationOnScreen(location);
					touchX+=location[0];
					touchY+=location[1];
					startAnalog(v,touchX,touchY,0);
					break;
				case R.id.greatwall_layout:
                    v.getLocationOnScreen(location);
                    touchX+=location[0];
                    touchY+=location[1];
					startAnalog(v,touchX,touchY,1);
					 break;
				case R.id.marathon_layout:
                    v.getLocationOnScreen(location);
                    touchX+=location[0];
                    touchY+=location[1];
					startAnalog(v,touchX,touchY,2);				
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			result = false;
		}
		return result;
	}

	/**
	 * Pages are keyed by their DataObject. instantiateItem returns the object itself, and
	 * isViewFromObject compares the inflated view stored in the map against it. DataObject defines
	 * no equals or hashCode, so the keys compare by identity.
	 */
	private class ProgressPageAdapter extends PagerAdapter {

		private HashMap<DataObject, View> views = new HashMap<DataObject, View>();
		private ArrayList<DataObject> objects = new ArrayList<DataObject>();

		public ProgressPageAdapter() {
            
		}
		public ProgressPageAdapter(Collection<DataObject> data){
			objects.addAll(data);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			loge("instantiateItem:" + position);
			DataObject obj = objects.get(position);
			loge("obj:" + obj);
			View view = getLayoutInflater().inflate(
					R.layout.progress_content, container, false);
			loge("View:" + view);
			GradientProgressView progressView = (GradientProgressView) view
					.findViewById(R.id.progressView);
			progressView.setMax(obj.getMax());

			container.addView(view);
			views.put(obj, view);
			view.invalidate();
			// Refreshes immediately, because this is the moment page 0's views first become
			// reachable through the getters below.
			updateView();
			return obj;
		}

		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			loge("isViewFromObject");
			loge("view:" + view);
			loge("map view:" + views.get(object));
			loge("object:" + object);
			return views.get(object) == view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			loge("destroyItem");
			loge("position:" + position);
			loge("map view:" + views.get(object));
			loge("object:" + object);
			// Drops both the child view and its mapping, so the getters return null for this page
			// until it is instantiated again.
			container.removeView(views.get(object));
			views.remove(object);
		}

		public void addItem(DataObject obj) {
			objects.add(obj);
		}

		public DataObject getItem(int position) {
			return objects.get(position);
		}

		public void remove(DataObject obj) {
			objects.remove(obj);
			views.remove(obj);
		}

		public void remove(int position) {
			// Removes the object from the list by position and uses the returned object to drop
			// its view mapping in the same step.
			views.remove(objects.remove(position));
		}

		/**
		 * get the progress view in pos of data set
		 * 
		 * @param position
		 *            the position of data set
		 */
		public GradientProgressView getProgressView(int position) {
			// Returns null when the page is not currently instantiated; an out-of-range position
			// throws from objects.get.
			View view = views.get(objects.get(position));
			return view == null ? null : (GradientProgressView) view
					.findViewById(R.id.progressView);
		}

		public TextView getTitleStep(int position) {
			View view = views.get(objects.get(position));
			return view == null ? null : (TextView) view
					.findViewById(R.id.title_today_step);
		}

		public TextView getSteps(int position) {
			View view = views.get(objects.get(position));
			return view == null ? null : (TextView) view
					.findViewById(R.id.step);
		}

		public View getSeprate(int position) {
			View view = views.get(objects.get(position));
			return view == null ? null : view.findViewById(R.id.sep);
		}

		public TextView getTarget(int position) {
			View view = views.get(objects.get(position));
			return view == null ? null : (TextView) view
					.findViewById(R.id.target);
		}

		public TextView getDesView(int position) {
			View view = views.get(objects.get(position));
			return view == null ? null : (TextView) view
					.findViewById(R.id.des);
		}
		public ImageView getshowImgView(int position) {
			View view = views.get(objects.get(position));
			return view == null ? null : (ImageView) view
					.findViewById(R.id.showImg);
		}

	}

	/**
	 * Value holder for one pager page. In this activity, instantiateItem reads only max, to set
	 * the progress view's maximum, and onPageSelected reads shouldAnim.
	 */
	private class DataObject {
		private String textLine1;
		private String textLine2;
		private String textLine3;
		/**
		 * Starts true and is cleared the first time its page is selected in onPageSelected.
		 */
		private boolean shouldAnim = true;

        public boolean isShouldAnim() {
            return shouldAnim;
        }

        public void setShouldAnim(boolean shouldAnim) {
            this.shouldAnim = shouldAnim;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        private String des;
		private int current;
        private int max;
		private int min;

		public int getMax() {
			return max;
		}

		public void setMax(int max) {
			this.max = max;
		}

		public int getMin() {
			return min;
		}

		public void setMin(int min) {
			this.min = min;
		}

		public String getTextLine1() {
			return textLine1;
		}

		public void setTextLine1(String textLine1) {
			this.textLine1 = textLine1;
		}

		public String getTextLine2() {
			return textLine2;
		}

		public void setTextLine2(String textLine2) {
			this.textLine2 = textLine2;
		}

		public String getTextLine3() {
			return textLine3;
		}

		public void setTextLine3(String textLine3) {
			this.textLine3 = textLine3;
		}

	}
	/**
	 * Selecting a page forces its progress view to redraw and clears that page's shouldAnim flag
	 * on the first selection.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			DataObject dataObject = pageAdapter.getItem(position);
			pageAdapter.getProgressView(position).invalidate();
			if (dataObject.isShouldAnim()) {
				dataObject.setShouldAnim(false);
			}
		}
	};
}

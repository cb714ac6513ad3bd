/*
 * Settings screen with a custom layout: two switches saved through Utils under "lockscreen" and
 * "statusbar_notify", a checkbox pair choosing the unit system, an About entry and an update-check
 * row shown only when Utils.isSupportConnetInternet() is true. Every click goes to onClick, which
 * saves the change at once; unit changes also refresh the app widget. The update flow reuses one
 * CheckUpdateVersion from setupView: checkUpdate starts it and opens a progress dialog, and
 * doUpdate(VersionInfo) shows a result dialog only while this activity is on top. The checker's
 * destory runs on pause and on cancel.
 */
package com.talletia.pedometer.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.talletia.pedometer.R;
import com.talletia.pedometer.service.StepService;
import com.talletia.pedometer.update.CheckUpdateVersion;
import com.talletia.pedometer.update.VersionInfo;
import com.talletia.pedometer.utilities.AppLog;
import com.talletia.pedometer.utilities.ConvertUtils;
import com.talletia.pedometer.utilities.Utils;
import com.talletia.pedometer.view.CommonSwitch;
import com.talletia.pedometer.widget.PedometerWidgetProvider;

@SuppressWarnings("deprecation")
public class SettingsActivityNew extends Activity implements  View.OnClickListener,CheckUpdateVersion.Listener {
    private static final String TAG = "SettingsActivityNew";
    private ConnectivityManager mConnMgr;
    /**
     * Most recent result dialog; each result dialog overwrites it, so dismissDialog closes only
     * the last one.
     */
    private Dialog dialog;
    /**
     * Progress dialog of the running update check, closed by its cancel button or by
     * doUpdate(VersionInfo).
     */
    private Dialog processDialog;
    private RelativeLayout switchUnit;
    private RelativeLayout checkForUpdate;
    private TextView goAboutApp;
    private TextView share;
    /**
     * One checker for the activity's lifetime, created in setupView; each checkUpdate reuses it,
     * and both the progress cancel button and onPause call its destory.
     */
    private CheckUpdateVersion mCheckUpdateVersion;
    /**
     * The two unit boxes are kept mutually exclusive by onClick, and only chinaCheckBox's state is
     * ever stored.
     */
    private CheckBox chinaCheckBox;
    private CheckBox englishCheckBox;

    /**
     * Checked state is reloaded from stored values in every onResume and written back on each
     * click.
     */
    private CommonSwitch mLockscreenDisplaySwitch;
    private CommonSwitch mStatusbarNotifySwitch;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // Must come before setupView, whose findViewById calls need the inflated layout.
        setContentView(R.layout.pre_settings);
        setupView();
        mConnMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    }

    private void setupView() {
        mCheckUpdateVersion = new CheckUpdateVersion(getApplicationContext());
        mLockscreenDisplaySwitch = (CommonSwitch) findViewById(R.id.display_switch);
        mLockscreenDisplaySwitch.setOnClickListener(this);
        mStatusbarNotifySwitch = (CommonSwitch) findViewById(R.id.notify_switch);
        mStatusbarNotifySwitch.setOnClickListener(this);
        checkForUpdate = (RelativeLayout) findViewById(R.id.checkForUpdate);
        // Without Utils.isSupportConnetInternet() the row is gone and nothing on this screen can
        // start a check.
        checkForUpdate.setVisibility((Utils.isSupportConnetInternet()?View.VISIBLE:View.GONE));
        switchUnit = (RelativeLayout) findViewById(R.id.switchunitrl);
        RelativeLayout lockscreenGroup = (RelativeLayout) findViewById(R.id.lockscreengroup);
        // The lock-screen group is always hidden, though its switch is still wired and refreshed
        // in onResume.
        lockscreenGroup.setVisibility(View.GONE);
        switchUnit.setOnClickListener(this);
        checkForUpdate.setOnClickListener(this);
        chinaCheckBox = (CheckBox) findViewById(R.id.button_china);
        englishCheckBox = (CheckBox) findViewById(R.id.button_english);
        chinaCheckBox.setOnClickListener(this);
        englishCheckBox.setOnClickListener(this);
        // Initial boxes mirror the stored unit so exactly one of the two starts checked.
        if (ConvertUtils.isCurrentChinesUnit(this)) {
            chinaCheckBox.setChecked(true);
            englishCheckBox.setChecked(false);
        } else {
            chinaCheckBox.setChecked(false);
            englishCheckBox.setChecked(true);
        }
        goAboutApp = (TextView) findViewById(R.id.aboutapp);
        goAboutApp.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so values changed elsewhere show when the user returns here.
        if(Utils.isEnable(this, "lockscreen")){
            mLockscreenDisplaySwitch.setChecked(true);
        }else{
            mLockscreenDisplaySwitch.setChecked(false);
        }
        mStatusbarNotifySwitch.setChecked(Utils.isEnable(this, "statusbar_notify"));
    }

    /**
     * Set up the {@link android.app.ActionBar}.
     */
    private void setupActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean bRet;
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            bRet = true;
        } else {
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }

    @Override
    public void onClick(View view) {
       int id = view.getId();
        switch (id) {
        case R.id.display_switch:
            // Stores the switch's checked state as read at click time under "lockscreen".
            Utils.updateIsopenValue(this, "lockscreen",
            mLockscreenDisplaySwitch.isChecked());
            break;
        case R.id.notify_switch:
            checkNotify();
            break;
        case R.id.switchunitrl:
            showSwitchView();
            break;
        case R.id.button_china:
            // Keeps exactly one box checked. Example: with the Chinese box checked, a tap unchecks
            // it, the English box gets checked in its place, and false is stored below.
            if(chinaCheckBox.isChecked()){
                englishCheckBox.setChecked(false);
            }else{
                englishCheckBox.setChecked(true);
            }
            SharedPreferences pref = Utils.getSharedPreferences(this,
                    "PEDOMETER_SETINGS_FILE_NAME");
            SharedPreferences.Editor editor = pref.edit();
            // The value goes under "PEDOMETER_IS_CHINESE_UNIT" in the
            // "PEDOMETER_SETINGS_FILE_NAME" preferences; the widget is refreshed after saving so
            // it can read the new unit.
            editor.putBoolean("PEDOMETER_IS_CHINESE_UNIT", chinaCheckBox.isChecked());
            editor.commit();
            editor.apply();
            PedometerWidgetProvider.updateAppWidget(this);
            break;
        case R.id.button_english:
            // Mirror of the Chinese-box case; the stored value is still read from chinaCheckBox,
            // so ending with English checked stores false.
            if(englishCheckBox.isChecked()){
                chinaCheckBox.setChecked(false);
            }else{
                chinaCheckBox.setChecked(true);
            }
            SharedPreferences pref1 = Utils.getSharedPreferences(this,
                    "PEDOMETER_SETINGS_FILE_NAME");
            SharedPreferences.Editor editor1 = pref1.edit();
            editor1.putBoolean("PEDOMETER_IS_CHINESE_UNIT", chinaCheckBox.isChecked());
            editor1.commit();
            editor1.apply();
            PedometerWidgetProvider.updateAppWidget(this);
            break;
        case R.id.checkForUpdate:
            checkUpdate();
            break;
        case R.id.aboutapp:
            goAboutApp();
            break;

        default:
            break;
        } 
    }
    /**
     * Saves the notify switch first, then applies it: off cancels the notification posted with id
     * StepService.NOTIFICATION_FLAG, on passes the NotificationManager to
     * Utils.updateNotificationState.
     */
    private void checkNotify() {
        Utils.updateIsopenValue(this, "statusbar_notify",
                mStatusbarNotifySwitch.isChecked());
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (!mStatusbarNotifySwitch.isChecked()) {
            mNM.cancel(StepService.NOTIFICATION_FLAG);
        } else {
            Utils.updateNotificationState(this, mNM);
        }
    }
    private void goAboutApp() {
        final Intent intent = new Intent(this, About.class);
        startActivity(intent);
    }

    private void checkUpdate() {
        NetworkInfo activeNetwork = null;
        if (mConnMgr != null) {
            activeNetwork = mConnMgr.getActiveNetworkInfo();
        }
        // No active network, or one that is not connected, counts as offline and only shows a
        // toast.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            // Reuses the checker from setupView; this activity is set as listener, and the
            // progress dialog is kept in processDialog for doUpdate(VersionInfo) to close.
            if(mCheckUpdateVersion != null){
                mCheckUpdateVersion.checkUpdateVersion();
                mCheckUpdateVersion.setListener(this);
                updateCheckingDialog();
            }
        } else {
            Toast.makeText(this, R.string.update_nonetwork, Toast.LENGTH_SHORT).show();
        }
    }
    
   
    /**
     * Toggles the unit panel under the unit row and swaps the row's right-hand arrow: an open
     * panel shows the up arrow, a closed one the down arrow.
     */
    private void showSwitchView() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.switchunitll);
        TextView tv = (TextView) findViewById(R.id.changeunittv);
        if (ll.getVisibility() == View.VISIBLE) {
            ll.setVisibility(View.GONE);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_arrow_down_gray), null);
        } else {
            ll.setVisibility(View.VISIBLE);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_arrow_up_gray), null);
        }
    }

    /**
     * Progress dialog cancel closes processDialog and calls destory on the checker; btn_cancel on
     * the update-info dialog closes dialog; other ids do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_cancel_check:
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    if(mCheckUpdateVersion != null){
                        mCheckUpdateVersion.destory();
                    }
                    break;
                case R.id.btn_cancel:
                    dismissDialog();
                default:
                    break;
            }
        }

    };

    private void updateCheckingDialog() {
        processDialog = showDialog();
        final Window win = processDialog.getWindow();
        // Shown before the custom layout is set, because AlertDialog installs its own layout when
        // first shown. Touches outside are ignored; Back can still close it.
        processDialog.show();
        processDialog.setCanceledOnTouchOutside(false);
        win.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setContentView(R.layout.update_dialog);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog window interact with the input method.
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Button btn_cancel = (Button) win.findViewById(R.id.btn_cancel_check);
        btn_cancel.setOnClickListener(listener);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog showDialog() {
        // Creates, without showing, a dialog themed with R.style.dialog; callers show it and then
        // set their own content.
        return new AlertDialog.Builder(this, R.style.dialog).create();
    }

    /**
     * Returns the COLUMN_STATUS of the DownloadManager entry with this id, or -1 when there is no
     * cursor or no row; the cursor is closed in finally either way.
     */
    private int getStatus(final long downloadId) {
        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        final DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        int status = -1;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    private void updateDialog(final VersionInfo versionInfo) {
        dialog = showDialog();
        final Window window = dialog.getWindow();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.updateinfo_dialog);
        TextView updateContent = (TextView) window.getDecorView().findViewById(R.id.update_content);
        // Bytes to megabytes: a size of 12,000,000 becomes 12.0 before
        // Utils.getDecimalFormatCalorie formats it.
        String size = Utils.getDecimalFormatCalorie(versionInfo.size/1000000.0);
        String content = getResources().getString(R.string.update_content, versionInfo.versionName,
                size, versionInfo.summary);
        updateContent.setText(content);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Buttons are wired once the content view holding them has been set.
        initAlertDialog(window, versionInfo);
    }

    /**
     * Shown when size is -1; its btn_cancel_check button only closes the dialog.
     */
    private void latestDialog() {
        dialog = showDialog();
        final Window window = dialog.getWindow();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.latest_dialog);
        final Button confirm = (Button) window.getDecorView().findViewById(R.id.btn_cancel_check);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Shown when size is -2; same structure as latestDialog with the updatefailed_dialog layout.
     */
    private void updateFailedDialog() {
        dialog = showDialog();
        final Window window = dialog.getWindow();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.updatefailed_dialog);
        final Button confirm = (Button) window.getDecorView().findViewById(R.id.btn_cancel_check);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dismissDialog();
            }
        });
    }

    private void initAlertDialog(final Window window, final VersionInfo versionInfo) {
        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        final TextView btn_done = (TextView) window.findViewById(R.id.btn_done);
        btn_cancel.setOnClickListener(listener);
        btn_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dismissDialog();
                // Example: appName "Steps" and versionName "3.0" give "Steps_3.0.apk" in the
                // Downloads directory.
                String fileName = versionInfo.appName+ "_" + versionInfo.versionName + ".apk";
                doUpdate(versionInfo.updateUrl, fileName);
            }
        });
    }

    /**
     * Enqueues the download with DownloadManager over Wi-Fi or mobile data, with a completion
     * notification, a Downloads UI entry and a file under the public Downloads directory. The MIME
     * type comes from the URL's extension.
     */
    private void doUpdate(String updateUrl, String fileName) {
        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        final Uri resource = Uri.parse(updateUrl);
        final DownloadManager.Request request = new DownloadManager.Request(resource);
        final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        final String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(updateUrl));
        request.setMimeType(mimeString);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager.enqueue(request);
    }
    
    /**
     * Requests the single most recent task and reports whether its top activity's class name
     * contains this class's full name. An empty task list makes get(0) throw, which the try block
     * in doUpdate(VersionInfo) catches.
     */
    private boolean isTopActivity(){
        boolean isTop;
        ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        ComponentName cn = tasksInfo.get(0).topActivity;
        Log.d(TAG, "isTopActivity = " + cn.getClassName());
        if (cn.getClassName().contains("com.talletia.pedometer.activities.SettingsActivityNew")) {
            isTop = true;
        }else{
            isTop = false;
        }
        Log.d(TAG, "isTop = " + isTop);
        return isTop;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Same destory call the progress cancel button makes, run at every pause, such as when
        // About opens or the screen turns off.
        if(mCheckUpdateVersion != null){
            mCheckUpdateVersion.destory();
        }
    }

    @Override
    public void doUpdate(VersionInfo versionInfo) {
        if (processDialog != null) {
            processDialog.dismiss();
        }
        if (versionInfo != null) {
            AppLog.d(TAG, "doUpdate summary=" + versionInfo.summary + ",size=" + versionInfo.size + ",versionName=" + versionInfo.versionName
                    + ",publishTime=" + versionInfo.publishTime + ",versionCode=" + versionInfo.versionCode);
            try {
                if (isTopActivity()) {
                    if (versionInfo.size == -1) {// latest version
                        latestDialog();
                    } else if (versionInfo.size == -2) {
                        updateFailedDialog();
                    } else {
                        updateDialog(versionInfo);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Settings screen built from the pref_settings preference XML, with two clickable entries: one
 * opens the About screen, the other starts an online update check. The check starts only when
 * ConnectivityManager reports a connected active network. It creates a CheckUpdateVersion with
 * this activity as listener and shows a progress dialog. The result arrives in
 * doUpdate(VersionInfo), which closes that dialog and shows one of three result dialogs chosen by
 * versionInfo.size; confirming an update hands the APK download to DownloadManager. The progress
 * dialog lives in processDialog, result dialogs in dialog, and one shared click listener serves
 * the cancel buttons of both.
 */
package com.talletia.pedometer.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.pedometer.R;
import com.talletia.pedometer.update.CheckUpdateVersion;
import com.talletia.pedometer.update.VersionInfo;
import com.talletia.pedometer.utilities.AppLog;
import com.talletia.pedometer.utilities.Utils;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener , CheckUpdateVersion.Listener {
    /**
     * Keys must match those in pref_settings; findPreference returns null for an unknown key, and
     * onCreate would then fail when it calls setOnPreferenceClickListener on it.
     */
    private final static String PREF_ABOUT_APP = "about_app";
    private final static String PREF_CHECK_FOR_UPDTAE = "check_for_update";
    private static final String TAG = "SettingsActivity";
    /**
     * Fetched once in onCreate; checkUpdate still tolerates null and then treats the device as
     * offline.
     */
    private ConnectivityManager mConnMgr;
    /**
     * Holds only the most recently shown result dialog (update info, latest or failed); each new
     * one overwrites it, so dismissDialog closes that one alone.
     */
    private Dialog dialog;
    /**
     * Progress dialog of the current update check, closed by its cancel button or when
     * doUpdate(VersionInfo) receives the result.
     */
    private Dialog processDialog;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();

        // Must run before the findPreference calls below, which look the entries up in the
        // hierarchy this inflates.
        addPreferencesFromResource(R.xml.pref_settings);

        Preference checkForUpdate = findPreference(PREF_CHECK_FOR_UPDTAE);
        checkForUpdate.setOnPreferenceClickListener(this);
        Preference aboutApp = findPreference(PREF_ABOUT_APP);
        aboutApp.setOnPreferenceClickListener(this);

        mConnMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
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
        // The Up arrow enabled in setupActionBar just finishes this activity rather than starting
        // a parent screen.
        if (id == android.R.id.home) {
            finish();
            bRet = true;
        } else {
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Dispatch by preference key; returning false leaves the click unconsumed, so any default
        // handling the preference defines still runs.
        if (preference.getKey().equals(PREF_ABOUT_APP)) {
            goAboutApp();
        } else if (preference.getKey().equals(PREF_CHECK_FOR_UPDTAE)) {
            checkUpdate();
        }
        return false;
    }

    private void goWechatRank() {}

    private void goAboutApp() {
        final Intent intent = new Intent(this, About.class);
        startActivity(intent);
    }

    private void checkUpdate() {
        NetworkInfo activeNetwork = null;
        if (mConnMgr != null) {
            activeNetwork = mConnMgr.getActiveNetworkInfo();
        }
        // A null active network, or one that is not connected, counts as offline and only shows a
        // short toast.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            // A fresh checker per click, built on the application context; registering this
            // activity as listener before starting routes the result to doUpdate(VersionInfo).
            CheckUpdateVersion checkUpdateVersion = new CheckUpdateVersion(getApplicationContext());
            checkUpdateVersion.setListener(this);
            checkUpdateVersion.checkUpdateVersion();
            // Opened after the check has started and stored in processDialog so the callback can
            // close it.
            updateCheckingDialog();
        } else {
            Toast.makeText(this, R.string.update_nonetwork, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the progress dialog, where btn_cancel_check closes processDialog, and the
     * update-info dialog, where btn_cancel closes dialog; other ids do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_cancel_check:
                    if (processDialog != null) {
                        processDialog.dismiss();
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
        // Shown before its content is replaced: AlertDialog installs its own layout when first
        // shown, so setting update_dialog afterwards keeps the custom view. Touches outside are
        // ignored, but cancelable is left unchanged, so Back still closes it.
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
        // Builds but does not show a dialog themed with R.style.dialog; every caller shows it and
        // then sets its own content view.
        return new AlertDialog.Builder(this, R.style.dialog).create();
    }

    /**
     * Looks up a DownloadManager entry by id and returns its COLUMN_STATUS value, or -1 when the
     * query gives no cursor or no row.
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
            // Closed in finally so the cursor is released even if reading the column throws.
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    private void share() {
    }

    /**
     * Fills updateinfo_dialog with version name, size and summary through the update_content
     * format string, then wires its two buttons.
     */
    private void updateDialog(final VersionInfo versionInfo) {
        dialog = showDialog();
        final Window window = dialog.getWindow();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.updateinfo_dialog);
        TextView updateContent = (TextView) window.getDecorView().findViewById(R.id.update_content);
        // Bytes are divided by 1,000,000 to get megabytes, e.g. a size of 5,300,000 becomes 5.3,
        // which Utils.getDecimalFormatCalorie then formats.
        String size = Utils.getDecimalFormatCalorie(versionInfo.size/1000000.0);
        String content = getResources().getString(R.string.update_content, versionInfo.versionName,
                size, versionInfo.summary);
        updateContent.setText(content);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Buttons are wired last, once the content view holding them has been set.
        initAlertDialog(window, versionInfo);
    }

    /**
     * Shown when the check reports no newer version; its one button, btn_cancel_check in
     * latest_dialog, only closes it.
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
     * Same shape as latestDialog but with the updatefailed_dialog layout, shown when the check
     * reports failure.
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
                // Example: appName "Steps" and versionName "2.1" give "Steps_2.1.apk".
                String fileName = versionInfo.appName+ "_" + versionInfo.versionName + ".apk";
                doUpdate(versionInfo.updateUrl, fileName);
            }
        });
    }

    /**
     * Queues the file with the system DownloadManager over Wi-Fi or mobile data, keeps a
     * notification after completion, lists it in the Downloads UI and saves it under the public
     * Downloads directory with the given name.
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

    @Override
    public void doUpdate(VersionInfo versionInfo) {
        if (processDialog != null) {
            processDialog.dismiss();
        }
        if (versionInfo != null) {
            AppLog.d(TAG, "doUpdate summary=" + versionInfo.summary + ",size=" + versionInfo.size + ",versionName=" + versionInfo.versionName
                    + ",publishTime=" + versionInfo.publishTime + ",versionCode=" + versionInfo.versionCode);
            if (versionInfo.size == -1) {// latest version
                latestDialog();
            } else if (versionInfo.size == -2) {
                updateFailedDialog();
            } else {
                updateDialog(versionInfo);
            }
        }
    }
}

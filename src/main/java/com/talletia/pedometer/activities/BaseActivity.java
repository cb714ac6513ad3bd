package com.talletia.pedometer.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.talletia.pedometer.utilities.StatWrapper;

/**
 * Base of the app's screens: reports each resume and pause to StatWrapper.
 */
public class BaseActivity extends Activity {

    /**
     * The dangerous permissions the manifest asks for.
     */
    private static final String[] DANGEROUS_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * @return true when every dangerous permission is granted; false when one is missing.
     */
    public static boolean checkAndRequestPermission(Context context) {
        for (String permission : DANGEROUS_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatWrapper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatWrapper.onPause(this);
    }
}

/*
 * Keeps daily step rows in a SQLite table and on/off switches in a private preferences file,
 * behind one content provider. The helper is built in onCreate and opens the database only on the
 * first read or write. Every table write notifies CONTENT_URI, and query registers its cursors on
 * that same URI, so open cursors see the change. A URI counts as a step URI when its text begins
 * with CONTENT_URI. Any other URI is a switch, named by its last path segment.
 */
package com.talletia.pedometer.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.talletia.pedometer.utilities.Constant;

/**
 * The app's step data: one row a day in TB_STEP_EVERYDAY, keyed by StepDate (the day's local
 * midnight in ms). CONTENT_URI/&lt;StepDate&gt; names that day's row. CONTENT_URI_STATUS/&lt;key&gt;
 * holds an on/off switch: getType answers "true" or "false", update stores its isOpen value.
 */
public class PedometerProvider extends ContentProvider {
    /**
     * Name of the SharedPreferences file for the switches, one boolean per key.
     */
    private static final String STATUS_FILE_NAME = "pedometer_status";
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), Constant.DATABASE_NAME, null,
                Constant.DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The date column has no unique constraint, so a second insert for the same day
                // adds a second row.
                db.execSQL("CREATE TABLE " + Constant.TB_STEP_EVERYDAY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Constant.TB_STEP_EVERYDAY_KEY_DATE + " INTEGER, "
                        + Constant.TB_STEP_EVERYDAY_KEY_STEPS + " INTEGER, "
                        + Constant.TB_STEP_EVERYDAY_KEY_DATASOURCE + " INTEGER, "
                        + Constant.TB_STEP_EVERYDAY_KEY_UPDATETIME + " INTEGER, "
                        + Constant.TB_STEP_EVERYDAY_KEY_TARGETSTEPS + " INTEGER, "
                        + Constant.TB_STEP_EVERYDAY_KEY_PRESTEPS + " INTEGER, "
                        + Constant.TB_STEP_EVERYDAY_KEY_STEPBASE + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * This is a prefix test on the URI text, so both CONTENT_URI and CONTENT_URI/<date> count as
     * step URIs.
     */
    private boolean isStepUri(Uri uri) {
        return uri.toString().startsWith(Constant.CONTENT_URI.toString());
    }

    private SharedPreferences getStatus() {
        return getContext().getSharedPreferences(STATUS_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Rows are picked by selection and selectionArgs alone, whatever path the uri carries.
        Cursor cursor = mHelper.getReadableDatabase().query(Constant.TB_STEP_EVERYDAY, projection,
                selection, selectionArgs, null, null, sortOrder);
        // Registering on CONTENT_URI ties the cursor to the notifications sent by insert, delete
        // and step updates.
        cursor.setNotificationUri(getContext().getContentResolver(), Constant.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (isStepUri(uri)) {
            return null;
        }
        // A key that was never written reads as true, so a switch is on until update stores false.
        // For example, a new key answers "true".
        return String.valueOf(getStatus().getBoolean(uri.getLastPathSegment(), true));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from the insert is dropped, and the returned URI is built from the date value
        // instead. For example, StepDate 86400000 gives CONTENT_URI/86400000.
        mHelper.getWritableDatabase().insert(Constant.TB_STEP_EVERYDAY, null, values);
        notifyChange();
        return Uri.withAppendedPath(Constant.CONTENT_URI,
                values.getAsString(Constant.TB_STEP_EVERYDAY_KEY_DATE));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(Constant.TB_STEP_EVERYDAY, selection,
                selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isStepUri(uri)) {
            // commit writes the file before returning. A switch change notifies its own uri, not
            // CONTENT_URI.
            getStatus().edit().putBoolean(uri.getLastPathSegment(), values.getAsBoolean("isOpen"))
                    .commit();
            getContext().getContentResolver().notifyChange(uri, null);
            // Always reports one switch changed.
            return 1;
        }
        // A dated step URI replaces the caller's selection with a match of StepDate against the
        // last path segment. Only the bare CONTENT_URI uses the caller's selection.
        if (!uri.equals(Constant.CONTENT_URI)) {
            selection = Constant.TB_STEP_EVERYDAY_KEY_DATE + " = ?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
        }
        int count = mHelper.getWritableDatabase().update(Constant.TB_STEP_EVERYDAY, values,
                selection, selectionArgs);
        notifyChange();
        return count;
    }

    /**
     * Notifies the bare CONTENT_URI, which matches the cursor registration in query.
     */
    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Constant.CONTENT_URI, null);
    }
}

/*
 * Builds MediaStore queries for a file-browser style view: the content URI per view type, cursors
 * matching one exact file path, the list of adapter keys per view, and a file's MediaStore
 * timestamp. ViewType drives both getCursorUri and getAdapterFrom, and getWhereString maps some
 * types to LIKE filters over the file path column. Cursors from getTypeCursor and getAudioCursor
 * are returned open, so the caller owns them and must close them.
 */
package com.talletia.pedometer.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * component the data to model view.
 */
public class DataService {
    public static final String TAG = "DataService";

    /**
     * adapter value's title.
     */
    public static final String ADAPTER_FROM_TITLE = "title";

    /**
     * adapter value's size.
     */
    public static final String ADAPTER_FROM_SIZE = "size";

    /**
     * adapter value's icon.
     */
    public static final String ADAPTER_FROM_ICON = "icon";

    /**
     * adapter value's path.
     */
    public static final String ADAPTER_FROM_PATH = "path";

    /**
     * adapter value's order type.
     */
    public static final String ADAPTER_FROM_TITLE_ORDER = "title_order";

    /**
     * view type.
     */
    public enum ViewType {
        VIEW_MAIN,
        VIEW_PICTURE,
        VIEW_MUSIC,
        VIEW_VIDEO,
        VIEW_APK,
        VIEW_ZIP,
        VIEW_DOC,
        VIEW_DOWNLOAD,
        VIEW_FAV,
        VIEW_RECENCY,
        VIEW_ALL,
    }

    /**
     * view order by.
     */
    public enum ViewOrder {
        BY_NAME,
        BY_SIZE,
        BY_DATE,
        BY_TYPE,
    };

    /**
     * root usb name.
     */
    private static final String ROOTUSBNAME = "/storage/";

    /**
     * where string.
     */
    private static String getWhereString(ViewType type) {
        // Patterns are matched as file-name suffixes after a dot; entries such as "doc%" also
        // match longer extensions like ".docx".
        String[] zip = {"7z", "zip", "jar", "tar"};
        String[] doc = {"doc%", "xls%", "ppt%", "txt", "vcs", "vcf", "%htm%",
                "wml", "pdf", "rtf", "webarchivexml"};
        // Counts terms so that a joiner is placed only before the second and later LIKE terms.
        int head = 0;
        String where = null;

        switch (type) {
            case VIEW_APK:
                where = MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'";
                break;
            // For example the zip list yields _data LIKE '%.7z' or _data LIKE '%.zip' and so on,
            // one term per extension.
            case VIEW_ZIP:
                where = MediaStore.Files.FileColumns.DATA + " LIKE ";
                for (String item : zip) {
                    if (head++ > 0) {
                        where += " or "
                                + MediaStore.Files.FileColumns.DATA
                                + " LIKE ";
                    }
                    where += "'%." + item + "' ";
                }
                break;
            case VIEW_DOC:
                where = MediaStore.Files.FileColumns.DATA + " LIKE ";
                for (String item : doc) {
                    if (head++ > 0) {
                        where += "or "
                                + MediaStore.Files.FileColumns.DATA
                                + " LIKE ";
                    }
                    where += "'%." + item + "' ";
                }
                break;
            // Types without a filter return null, which in a query means no selection.
            default:
                break;
        }

        return where;
    }

    /**
     * get the cursor.
     * @param cx context.
     * @param type content uri.
     * @param path file path.
     * @return cursor.
     */
    public static Cursor getTypeCursor(Context cx, Uri type, String path) {
        String[] from = {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE
                };
        String where;
        String[] whereArgs = null;
        // Paths under /sdcard get "/storage" prepended, so "/sdcard/a.mp3" is looked up as
        // "/storage/sdcard/a.mp3"; other paths must match the stored path exactly. A null path
        // throws here.
        if (path.startsWith("/sdcard")) {
            where = MediaStore.Files.FileColumns.DATA + "=?";
            whereArgs = new String[] {"/storage" + path};
        } else {
            where = MediaStore.Files.FileColumns.DATA + "=?";
            whereArgs = new String[] {path};
        }

        ContentResolver resolver = cx.getContentResolver();
        // The path is bound as an argument, not spliced into the SQL; query may return null when
        // the provider cannot be reached.
        Cursor cursor = resolver.query(type, from, where, whereArgs, null);

        return cursor;
    }

    /**
     * Same exact-path match as getTypeCursor, but always against the external audio table.
     */
    public static Cursor getAudioCursor(Context cx, String path) {
        String[] from = {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE
        };
        String where;
        String[] whereArgs = null;
        if (path.startsWith("/sdcard")) {
            where = MediaStore.Files.FileColumns.DATA + "=?";
            whereArgs = new String[] {"/storage" + path};
        } else {
            where = MediaStore.Files.FileColumns.DATA + "=?";
            whereArgs = new String[] {path};
        }

        ContentResolver resolver = cx.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, from, where, whereArgs, null);

        return cursor;
    }

    /**
     * get the content uri for the view type.
     * @return content uri.
     */
    public static Uri getCursorUri(ViewType type) {
        // Starts from the external files table; only VIEW_MUSIC switches to the audio table.
        Uri ret = MediaStore.Files.getContentUri("external");

        switch (type) {
            case VIEW_MUSIC:
                ret = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Insert array.
     */
    private static String[] insert(String[] dsc, String node) {
        // Returns a new array one longer with node at the end; the input array is left as it was.
        int size = dsc.length;
        String[] ret = new String[size + 1];
        System.arraycopy(dsc, 0, ret, 0, size);
        ret[size] = node;

        return ret;
    }

    /**
     * Insert array.
     */
    private static int[] insert(int[] dsc, int node) {
        int size = dsc.length;
        int[] ret = new int[size + 1];
        System.arraycopy(dsc, 0, ret, 0, size);
        ret[size] = node;

        return ret;
    }

    /**
     * adapter from.
     */
    public static String[] getAdapterFrom(ViewType type) {
        // Every list holds title and size; picture and video views add icon as a third key.
        String[] ret = {ADAPTER_FROM_TITLE, ADAPTER_FROM_SIZE};

        switch (type) {
            case VIEW_PICTURE:
            case VIEW_VIDEO:
                ret = insert(ret, ADAPTER_FROM_ICON);
                break;
            case VIEW_APK:
            case VIEW_ZIP:
            case VIEW_DOC:
            case VIEW_MUSIC:
            case VIEW_FAV:
            case VIEW_RECENCY:
                break;
            // VIEW_MAIN, VIEW_DOWNLOAD and VIEW_ALL land here and get null, so callers must check
            // before use.
            default:
                Log.e(TAG, "getAdapterFrom() no type = " + type);
                ret = null;
                break;
        }

        return ret;
    }

    /**
     * get file date.
     * @param cx content.
     * @param path path name.
     * @return file date.
     */
    public static long getTime(Context cx, String path) {
        String[] projection = {MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED};
        long ret = 0;
        // IS with a bound non-null value compares like equality, matching the row for this exact
        // path.
        String where = MediaStore.Files.FileColumns.DATA + " IS ?";

        ContentResolver resolver = cx.getContentResolver();
        Cursor c = resolver.query(MediaStore.Files.getContentUri("external"),
                projection, where, new String[] {path}, null);
        if (c != null && (c.moveToFirst())) {
            // Directories report DATE_ADDED, files DATE_MODIFIED; both are MediaStore seconds
            // since the epoch, not millis.
            if (new File(path).isDirectory()) {
                ret = c.getLong(c.getColumnIndexOrThrow(
                        MediaStore.Files.FileColumns.DATE_ADDED));
            } else {
                ret = c.getLong(c.getColumnIndexOrThrow(
                        MediaStore.Files.FileColumns.DATE_MODIFIED));
            }
        }
        // Closed on every path that got a cursor; ret stays 0 when no row matches or the query
        // returns null.
        if (c != null) {
            c.close();
        }
        Log.d(TAG, "getTime() ret = " + ret);

        return ret;
    }
}

/*
 * Asks an update server about this app and reports back in one of two ways. checkUpdate runs
 * CheckThread only when a network is connected, and that thread stores the server's versionCode in
 * shared preferences. checkUpdateVersion always runs CheckThreadUpdate, which parses the download
 * details into a VersionInfo and posts it to mHandler, and mHandler hands it to the Listener. Both
 * threads build a JSON body with doCheck and send it with doPost. Each thread checks for
 * interruption only once, after the request returns, so destory suppresses a late result rather
 * than stopping the request.
 */
package com.talletia.pedometer.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.pedometer.utilities.AppLog;
import com.talletia.pedometer.utilities.ProjectConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateVersion {
    private static final String TAG = CheckUpdateVersion.class
            .getSimpleName();
    private Context mContext;
    private Listener mListener;
    private Thread checkThread;
    private Thread checkThreadUpdate;
    /**
     * These three codes are the Message.what values that CheckThreadUpdate sends and mHandler
     * switches on.
     */
    private final int CODE_HAS_UPDATE = 1;
    private final int CODE_NO_UPDATE = 0;
    private final int CODE_CHECK_FAILED = -1;
    private SharedPreferences mUpdateVersionPreference;

    public SharedPreferences getUpdateVersionSharedPreferences() {
        // Created lazily and then reused; while mContext is null this stays null and the method
        // returns null.
        if (null == mUpdateVersionPreference && mContext != null) {
            mUpdateVersionPreference = mContext
                    .getSharedPreferences(
                            "UPDATE_VERSION_PEFERENCE",
                            Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        AppLog.d(TAG, "getUpdateVersionSharedPreferences mUpdateVersionPreference=>" + mUpdateVersionPreference);
        return mUpdateVersionPreference;
    }

    public interface Listener {
        /**
         * Called when a check ends.
         * 
         * @param vi the result of the check
         */
        public void doUpdate(VersionInfo vi);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void destory() {
        // Interrupting only sets the flag that each thread reads after doCheck returns, so an HTTP
        // call in progress still runs to its end.
        if (checkThread != null && !checkThread.isInterrupted()) {
            checkThread.interrupt();
        }
        if (checkThreadUpdate != null && !checkThreadUpdate.isInterrupted()) {
            checkThreadUpdate.interrupt();
        }
    }

    public void checkUpdate() {
        ConnectivityManager mConnMgr = null;
        if (mContext != null) {
            mConnMgr = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo networkInfo = null;

        if (mConnMgr != null) {
            networkInfo = mConnMgr.getActiveNetworkInfo();
        }

        Log.d(TAG, " checkUpdate networkInfo=>" + networkInfo);
        // Without an active, connected network no thread starts, so the listener is not called and
        // nothing is stored.
        if (networkInfo != null && networkInfo.isConnected()) {
            checkThread = new CheckThread();
            checkThread.start();
        }
    }

    public void checkUpdateVersion() {
        // Unlike checkUpdate, this path does not test connectivity first; when there is no
        // network, doPost fails, the JSON parse of the null result throws, and the listener gets
        // the failed result.
        checkThreadUpdate = new CheckThreadUpdate();
        checkThreadUpdate.start();
    }

    public CheckUpdateVersion(Context context) {
        this.mContext = context;
    }

    private class CheckThread extends Thread {
        @Override
        public void run() {
            String s = doCheck(mContext);
            AppLog.d(TAG, " CheckThread isInterrupted()=>" + isInterrupted());
            if (!isInterrupted()) {
                try {
                    // Only data[0] is read. A null or malformed response, or an empty data array,
                    // throws here and is swallowed by the catch, so the stored code stays
                    // unchanged.
                    JSONArray ja = new JSONObject(s).getJSONArray("data");
                    AppLog.d(TAG, " CheckThread jar=>" + ja);
                    JSONObject jo = ja.getJSONObject(0);
                    VersionInfo vi = new VersionInfo();
                    vi.versionCode = jo.optInt("versionCode");
                    AppLog.d(TAG, " CheckThread vi.versionCode=>" + vi.versionCode);
                    setUpdateData(vi.versionCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String getInnerDeviceName() {
        String device = null;
        try {
            // callSystemPropertiesGet does not throw itself, so this catch only guards the trim
            // call.
            device = callSystemPropertiesGet("ro.product.name", "").trim();
        } catch (Exception e) {

        } // ignore

        // Fallback order: the ro.product.name property, then Build.MODEL, then the fixed
        // "android", so the result is never empty.
        if (TextUtils.isEmpty(device)) {
            device = Build.MODEL;
            if (TextUtils.isEmpty(device)) {
                device = "android";// 设置一个固定值
            }
        }
        return device;
    }

    /**
     * get MF version
     * 
     * @return the MFversion
     */
    public static String getMFVVersion() {
        String version = "";

        try {
            // Returns "" when the property is missing or the reflective call fails.
            version = callSystemPropertiesGet("ro.build.MiFavor_version", "").trim();
        } catch (Exception e) {
        } // ignore

        return version;
    }

    public static Object callstaticReflectMethod(String classPath, String methodName,
            Object... parameter) throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        Class<?> clazz = Class.forName(classPath);
        return callstaticReflectMethod(clazz, methodName, parameter);
    }

    protected static Object callstaticReflectMethod(Class<?> clazz, String methodName,
            Object... parameter) throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        Method method;
        // Each argument's runtime class selects the overload, so every argument must be non-null,
        // and getMethod needs an exact match: a String, String pair finds get(String, String), but
        // a boxed Integer would not match an int parameter.
        if (parameter != null && parameter.length > 0) {
            Class<?>[] parameterClasses = new Class<?>[parameter.length];
            for (int i = 0; i < parameter.length; i++) {
                parameterClasses[i] = parameter[i].getClass();
            }
            method = clazz.getMethod(methodName, parameterClasses);
        } else {
            method = clazz.getMethod(methodName);
        }
        // Passing null as the receiver only works because the target is static.
        return method.invoke(null, parameter);
    }

    public static String callSystemPropertiesGet(String key, String defaultValue) {
        String result = defaultValue;
        try {
            String classPath = "android.os.SystemProperties";
            String methodName = "get";
            // Any reflection failure is swallowed and defaultValue is returned.
            result = (String) CheckUpdateVersion.callstaticReflectMethod(classPath,
                    methodName,
                    key, defaultValue);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    private String doCheck(Context context) {
        PackageInfo pi;
        String result = null;
        Log.v(TAG, "---------------------context = " + context);
        // Returns null when the context is null, the package lookup fails, the JSON cannot be
        // built, or doPost fails.
        if (null != context) {
            try {
                pi = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
                return result;
            }
            String device = getInnerDeviceName();
            try {
                JSONObject jo = new JSONObject();
                jo.put("appName", "Pedometer");
                jo.put("pkgName", "com.talletia.pedometer");
                jo.put("device", device);
                jo.put("versionCode", pi.versionCode);
                jo.put("version", pi.versionName);
                jo.put("operator", "");
                jo.put("country", "");
                jo.put("aliveUpdateChannel", "default");
                jo.put("extraAttributes", "");
                Log.v(TAG,
                        "bk-----------------------jo.toString = "
                                + jo.toString());
                // The server expects a JSON array, so the single request object is wrapped as [
                // {...} ].
                result = doPost(ProjectConfig.UPDATE_SERVER_URL,
                        "[" + jo.toString() + "]");
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            Log.d(TAG, "result=>" + result);

        }
        return result;
    }

    private void setUpdateData(int versionCode) {
        AppLog.d(TAG, "setUpdateData versionCode=>" + versionCode);
        // update versionCode
        SharedPreferences.Editor editor = getUpdateVersionSharedPreferences()
                .edit();
        // apply in the finally block commits the edit asynchronously even when putInt throws.
        if (editor != null) {
            try {
                editor.putInt("UPDATE_VERSION_CODE", versionCode);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                editor.apply();
            }
        }
    }

    public String doPost(String urlPath, String jsonContent) {
        URL url = null;
        String result = null;
        try {
            url = new URL(urlPath);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            // Content-Length counts the UTF-8 bytes, not the characters, so non-ASCII text in the
            // body is still measured correctly.
            byte[] myData = jsonContent.getBytes("utf-8");
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type",
                    "application/json;charset=UTF-8");
            connection.setRequestProperty("Content-Length",
                    String.valueOf(myData.length));

            String imei = "";
            if (mContext != null) {
                TelephonyManager tel = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // getDeviceId may also return null, in which case the imei header and the
                    // token input are null rather than empty.
                    imei = tel.getDeviceId();
                } catch (SecurityException e) {
                    // Without the phone-state permission the request goes without the IMEI.
                }
            }

            connection.setRequestProperty("version", "0.0.0");
            connection.setRequestProperty("versioncode", "0");
            connection.setRequestProperty("imsi", null);
            connection.setRequestProperty("imei", imei);
            connection.setRequestProperty("systemVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("device", Build.MODEL);
            connection.setRequestProperty("externalDevice", "U5S");

            // 时间戳
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            // Seventeen digits from year down to milliseconds; the same string goes into both the
            // timestamp header and the token.
            String timestamp = sf.format(new Date());
            connection.setRequestProperty("timestamp", timestamp);
            Log.v(TAG,
                    "doPost--------------imei = " + imei);
            // The token is computed from the same model, IMEI, "0.0.0", "0" and timestamp values
            // sent in the headers above.
            String token = RequestTokenGen.getRequestToken(Build.MODEL, imei, "0.0.0", "0",
                    timestamp);
            connection.setRequestProperty("token", token);

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.getOutputStream().write(myData);
            Log.v(TAG,
                    "doPost-----connection.getResponseCode() = "
                            + connection.getResponseCode());
            // Any status other than 200 leaves result null without reading the body.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        in));
                StringBuffer sb = new StringBuffer();
                String str = "";

                try {
                    while ((str = br.readLine()) != null) {
                        // readLine drops line breaks, so a body spread over several lines is
                        // joined into one string with no separators.
                        sb.append(str);
                    }
                } catch (Exception e) {
                    // Read errors are rethrown as IOException so that the outer catch turns them
                    // into a null result.
                    throw new IOException(e);
                }
                br.close();
                result = sb.toString();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        Log.d(TAG, "bk--------------result=>" + result);

        return result;
    }

    private class CheckThreadUpdate extends Thread {
        @Override
        public void run() {
            String s = doCheck(mContext);
            Log.v(TAG,
                    "bk-----------1----------s = " + s);
            if (!isInterrupted()) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonResult = jsonObject.getJSONObject("result");
                    String resultCode = jsonResult.getString("resultCode");
                    VersionInfo vi = new VersionInfo();
                    // The data array is read before resultCode is tested, so a response without
                    // data is reported as a failed check even when resultCode is not "1".
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    String downloadURL = null;
                    String appName = null;
                    String versionName = null;
                    int apkSize = 0;
                    String releaseNotes = null;
                    // If data holds more than one entry, each pass overwrites the variables, so
                    // only the last entry's fields are kept.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonData = jsonArray.getJSONObject(i);
                        downloadURL = jsonData.getString("downloadURL");
                        appName = jsonData.getString("appName");
                        versionName = jsonData.getString("version");
                        apkSize = jsonData.getInt("apkSize");
                        releaseNotes = jsonData.getString("releaseNotes");
                    }
                    AppLog.d(TAG, "resultCode=" + resultCode);
                    AppLog.d(TAG, "downloadURL=" + downloadURL);
                    // Any resultCode other than the string "1" means there is no update, and size
                    // -1 marks it; a failed check uses -2, so the listener can tell the three
                    // outcomes apart by size.
                    if (!"1".equals(resultCode)) {
                        Message msg = mHandler.obtainMessage(CODE_NO_UPDATE);
                        vi.size = -1;
                        msg.obj = vi;
                        msg.sendToTarget();
                    } else {
                        vi.size = apkSize;
                        vi.summary = releaseNotes;
                        vi.updateUrl = downloadURL;
                        vi.appName = appName;
                        vi.versionName = versionName;
                        // publishtime is read from the top-level object, not from the data entry,
                        // and is 0 when absent.
                        vi.publishTime = jsonObject.optLong("publishtime");
                        Message msg = mHandler.obtainMessage(CODE_HAS_UPDATE);
                        msg.obj = vi;
                        AppLog.v(TAG,
                                "bk----------vi.updateUrl = "
                                        + vi.updateUrl
                                        + "    appName = " + appName
                                        + "    versionName = " + versionName);
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = mHandler.obtainMessage(CODE_CHECK_FAILED);
                    VersionInfo vi = new VersionInfo();
                    vi.size = -2;
                    msg.obj = vi;
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Created during construction, this Handler is bound to the constructing thread's Looper, so
     * that thread must have one, and Listener.doUpdate runs on it rather than on the worker
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppLog.v(TAG, "mHandler------msg.what = " + msg.what);
            // All three codes forward the VersionInfo in the same way; vi.size is what tells them
            // apart.
            switch (msg.what) {
                case CODE_HAS_UPDATE:
                    AppLog.v(TAG, "mHandler-------msg.obj = " + msg.obj);
                    VersionInfo vi = (VersionInfo) msg.obj;
                    if (mListener != null) {
                        mListener.doUpdate(vi);
                    }
                    break;
                case CODE_NO_UPDATE:
                    VersionInfo viS = (VersionInfo) msg.obj;
                    if (mListener != null) {
                        mListener.doUpdate(viS);
                    }
                    break;
                case CODE_CHECK_FAILED:
                    VersionInfo viF = (VersionInfo) msg.obj;
                    if (mListener != null) {
                        mListener.doUpdate(viF);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}

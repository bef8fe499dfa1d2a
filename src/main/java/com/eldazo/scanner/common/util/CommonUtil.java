/*
 * Static helpers shared across the app: preference reads and writes, dialogs whose buttons call
 * back into a ScanStatusCallback, device and locale information, a network check, alert feedback
 * and a shell-driven GPIO pulse. Single strings and booleans live in the default shared
 * preferences, while each string set lives in its own preferences file named after its key. The
 * network check first tests connectivity, then blocks on a short HTTP probe run on a helper
 * thread. getDeviceID caches the UUID it derives under deviceUUID, and isEnableDevice compares
 * that value against DeviceList.uuids.
 */
package com.eldazo.scanner.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.eldazo.msco.R;
import com.eldazo.scanner.api.service.ScanStatusCallback;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

public class CommonUtil {
    public static boolean networkCheckEnabled;
    public static String qrAuthString = "";

    /**
     * Scales by densityDpi over the 160 dpi baseline. For example, 10 dp at 480 dpi gives 10 * 3 =
     * 30 pixels.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * (((float) context.getResources().getDisplayMetrics().densityDpi) / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int getImageIconResId(Context context) {
        // The resource name is "icon_" plus the package with "com.eldazo." removed and
        // lowercased, i.e. "icon_msco". An identifier of 0 means it was not found, so the built-in
        // icon is used.
        int identifier = context.getResources().getIdentifier("icon_" + "com.eldazo.msco".replaceAll("com.eldazo.", "").toLowerCase(), "drawable", context.getPackageName());
        if (identifier != 0) {
            return identifier;
        }
        return R.drawable.icon_scanm;
    }

    public static int getLauncherImageResId(Context context) {
        // Same lookup as getImageIconResId, here for a drawable named launcher_image_msco, falling
        // back to launcher_image_scanm when it is absent.
        int identifier = context.getResources().getIdentifier("launcher_image_" + "com.eldazo.msco".replaceAll("com.eldazo.", "").toLowerCase(), "drawable", context.getPackageName());
        if (identifier != 0) {
            return identifier;
        }
        return R.drawable.launcher_image_scanm;
    }

    public static int getAppNameResId(Context context) {
        // Looks for a string resource named app_name_msco in this package. An identifier of 0
        // means it is absent, so the generic app_name string is returned.
        int identifier = context.getResources().getIdentifier("app_name_" + "com.eldazo.msco".replaceAll("com.eldazo.", "").toLowerCase(), "string", context.getPackageName());
        if (identifier != 0) {
            return identifier;
        }
        return R.string.app_name;
    }

    public static String getPrimaryColor() {
        return "#414143";
    }

    /**
     * Picks the token at iCoreIdx modulo the token count, so tokens a, b, c with iCoreIdx 7 give 7
     * % 3 = 1, which is b. Any exception is logged and yields null, such as division by zero when
     * there are no tokens, or a negative index from a negative iCoreIdx.
     */
    public static String getRandomToken(int iCoreIdx, StringTokenizer stringTokenizer) {
        int nTokenNum;
        try {
            nTokenNum = iCoreIdx % stringTokenizer.countTokens();
            // countTokens is read before any token is consumed, so the array is sized to hold
            // every token.
            String saToken[] = new String[stringTokenizer.countTokens()];
            int i = 0;
            while (stringTokenizer.hasMoreTokens()) {
                saToken[i] = stringTokenizer.nextToken();
                i++;
            }
            return saToken[nTokenNum];
        } catch (Exception e) {
            Log.e("CommonUtil", e.toString());
            return null;
        }
    }

    /**
     * Reads from the default shared preferences. A stored value that is empty or only whitespace
     * counts as missing, so the default is returned, as it is on any exception.
     */
    public static String getPrefString(Context context, String setKey, String setDefValue) {
        try {
            String setValue = PreferenceManager.getDefaultSharedPreferences(context).getString(setKey, setDefValue);
            return StringUtil.trimSafe(setValue).equals("") ? setDefValue : setValue;
        } catch (Exception e) {
            Log.e("CommonUtil", e.toString());
            return setDefValue;
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so it closes only through its
     * buttons. Yes calls the callback's onStart and dismisses; no calls onStop and cancels.
     * Failures while building or showing are logged and swallowed.
     */
    public static void showConfirmDialog(Context context, String title, String message, ScanStatusCallback scanStatusCallback) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message).setCancelable(false).setPositiveButton(context.getString(R.string.yes), new ConfirmClickListener(scanStatusCallback)).setNegativeButton(context.getString(R.string.no), new CancelClickListener(scanStatusCallback));
            AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.show();
        } catch (Exception e) {
            Log.e("CommonUtil", e.toString());
        }
    }

    /**
     * Same check as hasNetworkConnection, taking the connectivity service from an Activity. It
     * blocks the caller until the HTTP probe ends.
     */
    public static boolean nwCheck(Activity activity) {
        return isOnline((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // Asks for every running service and matches on the fully qualified class name, returning
        // at the first match.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {

                Log.e("CommonUtil", ">>>>>>>>>>>>>>>>>>>>>>> isServiceRunning: " + runningServiceInfo.service.getClassName() + "/ " +runningServiceInfo.service.getShortClassName() );

                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any launcher activity's package name starts with prefix. An empty
     * prefix therefore matches whenever any launcher app exists. An exception during the scan
     * gives false.
     */
    public static boolean isLauncherScreen(Context context, String prefix) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);

        try {
            for (int i = 0; i < resolveInfo.size(); i++) {
                if (resolveInfo.get(i).activityInfo.packageName.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * String sets are stored in a private preferences file named after the key itself, not in the
     * default preferences used by setPrefString, so they must be read back with getPrefStringSet.
     */
    public static boolean setPrefStringSet(Context context, String setKey, Set<String> setValue) {
        try {
            SharedPreferences.Editor setEditor = context.getSharedPreferences(setKey, Context.MODE_PRIVATE).edit();
            setEditor.putStringSet(setKey, setValue);
            // commit writes on this thread before returning. Its boolean result is not checked, so
            // true only means no exception was thrown.
            setEditor.commit();
            return true;
        } catch (Exception e) {
            Log.e("CommonUtil", e.toString());
            return false;
        }
    }

    /**
     * Unlike the other preference helpers, this one does not catch exceptions.
     */
    public static boolean getPrefBoolean(Context context, String setKey, boolean setDefValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(setKey, setDefValue);
    }

    /**
     * Returns true only when the active network is a candidate link that is connected or
     * connecting, and an HTTP probe then answers 200 or 204. The probe runs on its own thread, but
     * join makes the caller wait for it, bounded by the one-second connect and read timeouts. No
     * active network gives false, and so does a NullPointerException anywhere in the check.
     */
    private static boolean isOnline(ConnectivityManager cm) {
        try {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null) {
                return false;
            }
            boolean connectedorconnecting = false;
            // Only TYPE_WIFI, TYPE_MOBILE and TYPE_ETHERNET count as candidate links.
            // A link alone is not enough; an HTTP check follows.
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI && netInfo.isConnectedOrConnecting()) {
                connectedorconnecting = true;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE && netInfo.isConnectedOrConnecting()) {
                connectedorconnecting = true;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET && netInfo.isConnectedOrConnecting()) {
                connectedorconnecting = true;
            }
            if (!connectedorconnecting) {
                return connectedorconnecting;
            }
            // An empty address makes the checker use its built-in URL.
            UrlReachabilityChecker urlReachabilityChecker = new UrlReachabilityChecker("");
            urlReachabilityChecker.start();
            try {
                // join waits for run to finish, so the reachable flag read next holds the probe's
                // final result. An interruption is logged and gives false.
                urlReachabilityChecker.join();
                return urlReachabilityChecker.isReachable();
            } catch (Exception e) {
                Log.e("CommonUtil", e.toString());
                return false;
            }
        } catch (NullPointerException e) {
            return false;
        }
    }

    public static String getCompanyCode() {
        return "MSCO";
    }

    /**
     * Returns the installed versionName, or an empty string if the package cannot be found.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CommonUtil", "", e);
            return "";
        }
    }

    /**
     * Reads from the per-key preferences file written by setPrefStringSet. It returns null when
     * the key has never been stored or on any exception.
     */
    public static Set<String> getPrefStringSet(Context context, String setKey) {
        try {
            return context.getSharedPreferences(setKey, Context.MODE_PRIVATE).getStringSet(setKey, null);
        } catch (Exception e) {
            Log.e("CommonUtil", e.toString());
            return null;
        }
    }

    /**
     * Stores into the default shared preferences, the same place getPrefString and getPrefBoolean
     * read from.
     */
    public static boolean setPrefString(Context context, String setKey, String setValue) {
        try {
            SharedPreferences.Editor setEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            setEditor.putString(setKey, setValue);
            setEditor.commit();
            return true;
        } catch (Exception e) {
            Log.e("CommonUtil", e.toString());
            return false;
        }
    }

    public static boolean setPrefBoolean(Context context, String setKey, boolean setValue) {
        try {
            SharedPreferences.Editor setEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            setEditor.putBoolean(setKey, setValue);
            setEditor.commit();
            return true;
        } catch (Exception e) {
            Log.e("CommonUtil", e.toString());
            return false;
        }
    }

    /**
     * Builds text of the form Android <release>(NAME), API <n> by scanning Build.VERSION_CODES for
     * the field whose value equals SDK_INT. For example, on API 24 the field N matches and is
     * shown as NOUGAT. Only the single-letter names L, M and N are spelled out; other names are
     * used as declared.
     */
    public static String getDeviceInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Android ");
        stringBuffer.append(Build.VERSION.RELEASE);
        for (Field codeName : Build.VERSION_CODES.class.getFields()) {
            String fieldName = codeName.getName();
            if (fieldName.toUpperCase().equals("L")) {
                fieldName = "LOLLIPOP";
            } else if (fieldName.toUpperCase().equals("M")) {
                fieldName = "MARSHMALLOW";
            } else if (fieldName.toUpperCase().equals("N")) {
                fieldName = "NOUGAT";
            }
            int fieldValue = -1;
            try {
                // The fields are static, so the object passed to getInt is ignored. A field that
                // cannot be read keeps -1, which never equals SDK_INT.
                fieldValue = codeName.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                stringBuffer.append("(");
                stringBuffer.append(fieldName);
                stringBuffer.append("), ");
                stringBuffer.append("API ");
                stringBuffer.append(fieldValue);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the locale's language code, except that Chinese also carries the country, as in
     * zh-TW. Any failure returns en.
     */
    public static String getCurrentLanguageNew(Context context) {
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (language.toLowerCase().equals("ko_kr")) {
                language = "ko";
            }
            return language.equals("zh") ? language + "-" + locale.getCountry() : language;
        } catch (Exception e) {
            Log.e("CommonUtil", "getCurrentLanguage", e);
            return "en";
        }
    }

    /**
     * A title that is exactly empty is replaced by a space so the dialog still shows. A null or
     * empty message shows nothing. A null title throws at equals, and the exception is caught and
     * logged.
     */
    public static void showMessage(Context context, String title, String message) {
        try {
            if (title.equals("")) {
                title = " ";
            }
            if (title != null && !title.isEmpty() && message != null && !message.isEmpty()) {
                Log.i("CommonUtil", "Title: " + title + ", Msg: " + message);
                new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(context.getString(R.string.confirm), new DismissClickListener()).create().show();
            }
        } catch (Exception e) {
            Log.e("CommonUtil", "showMsg", e);
        }
    }

    /**
     * Returns a UUID string, reusing the one cached under deviceUUID when present. Otherwise it
     * builds a name-based UUID from ANDROID_ID. When ANDROID_ID equals the literal on the check,
     * it uses the telephony device id instead, or a random UUID if that is null. The result is
     * cached so later calls return the same value.
     */
    public static String getDeviceID(Context context) {
        UUID uuid;
        String cachedUuid = getPrefString(context, "deviceUUID", "");
        if (!StringUtil.trimSafe(cachedUuid).equals("")) {
            uuid = UUID.fromString(cachedUuid);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                if (!"9774d56d682e549c".equals(androidId)) {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                } else {
                    // Without this permission, null is returned and nothing is cached, so the
                    // next call tries again.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        if (deviceId != null) {
                            uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                        } else {
                            uuid = UUID.randomUUID();
                        }
                    } else {
                        return null;
                    }
                }
                setPrefString(context, "deviceUUID", uuid.toString());
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return uuid.toString();
    }

    /**
     * Opens a root shell and writes to sysfs to export GPIO 100, set it as an output and drive it
     * to 1. A Handler created on the calling thread, which therefore needs a Looper, runs
     * GpioOffTask 1200 ms later on the same shell stream. A failure to start the shell or write is
     * only printed.
     */
    public static void gpioSignal() {
        try {
            Process su = Runtime.getRuntime().exec("su");
            DataOutputStream outputStream = new DataOutputStream(su.getOutputStream());
            outputStream.writeBytes("echo 100 > /sys/class/gpio/export\n");
            outputStream.flush();
            outputStream.writeBytes("echo out > /sys/class/gpio/gpio100/direction\n");
            outputStream.flush();
            outputStream.writeBytes("echo 1 > /sys/class/gpio/gpio100/value\n");
            outputStream.flush();
            new Handler().postDelayed(new GpioOffTask(outputStream), 1200);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs one HTTP request on its own thread and records whether it answered 200 or 204.
     * Callers must join before reading isReachable.
     */
    private static class UrlReachabilityChecker extends Thread {
        private boolean reachable;
        private String url;

        public UrlReachabilityChecker(String urlAddr) {
            if (StringUtil.trimSafe(urlAddr).equals("")) {
                // An empty address falls back to the fixed check page.
                urlAddr = "http://www.vendor.example/onlineChecker.html";
            }
            this.url = urlAddr;
        }

        public boolean isReachable() {
            return this.reachable;
        }

        public void run() {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
                httpURLConnection.setRequestProperty("User-Agent", "Android");
                // Connect and read are each capped at one second, which bounds how long isOnline
                // blocks.
                httpURLConnection.setConnectTimeout(1000);
                httpURLConnection.setReadTimeout(1000);
                httpURLConnection.connect();
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    this.reachable = true;
                } else {
                    this.reachable = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.reachable = false;
            }
            // The disconnect runs whether or not the request succeeded, since the catch does not
            // return.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * True only when the top activity of the most recent task belongs to another package. An empty
     * task list gives false.
     */
    public static boolean isAppInBackground(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return !tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    public static boolean hasNetworkConnection(Context context) {
        return isOnline((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Vibrates for 500 ms and plays the received sound, each gated by its own preference; both
     * default to true when never set. The sound is also skipped when getVolumeRatio is zero.
     */
    public static void defaultAlert(Context context) {
        if (getPrefBoolean(context, "VibrateAlarm", true)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        }
        if (getPrefBoolean(context, "SoundAlarm", true) && getVolumeRatio(context) != 0.0f) {
            // One stream at a time on the alarm stream. Playback starts only once
            // loading completes, in SoundLoadListener.
            SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
            int soundId = soundPool.load(context, R.raw.received1, 1);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundPool, soundId));
        }
    }

    public static float getVolumeRatio(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Notification stream volume divided by the maximum of the music stream. It is
        // zero when notifications are muted, which skips the sound.
        return ((float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) / ((float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Compares this device's ID with every entry of DeviceList.uuids without stopping early. A
     * null ID from getDeviceID matches nothing, so the result is false.
     */
    public static boolean isEnableDevice(Context context) {
        boolean ret = false;
        String thisUuid = getDeviceID(context);
        for (int i = 0; i < DeviceList.uuids.length; i++) {
            if (DeviceList.uuids[i].equals(thisUuid)) {
                ret = true;
            }
        }
        return ret;
    }
}

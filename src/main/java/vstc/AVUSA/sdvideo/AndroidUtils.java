/*
 * Static helpers for Android screens and device details: dp and pixel conversion, finding views
 * and setting their text, visibility, margins and click listeners, reading network and screen
 * state, building a device id, sending broadcasts, and opening the dialer or a browser. The device
 * id is shared state: getDeviceUuid fills the static uuid cache from the "uuid" preferences file,
 * or builds a new id and saves it there, and getDeviceId builds its result on top of that. The
 * rest of the methods keep no state and work only through the Context, Activity or View they are
 * given.
 */
package vstc.AVUSA.sdvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.UUID;

@SuppressWarnings({ "unused" })
public class AndroidUtils {
    // Log tag for the two log lines that printBuffer writes.
    private static final String TAG = "AndroidUtils";
    // Action string sent by sendUpdateUIBroadcast. A receiver gets the broadcast only if it
    // registers for exactly this string.
    public static final String UPDATE_UI_ACTION = "com.chinavtech.UI_UPDATE_ACTION";
    // Key, inside the PREFS_FILE preferences, under which getDeviceUuid stores the id it
    // generates.
    private static String PREFS_DEVICE_ID = "device_id";
    private static String PREFS_FILE = "uuid";
    // Cache for the device id, shared by the whole process. It is filled on the first
    // getDeviceUuid call, so later calls skip the preferences read.
    private static String uuid;

    // Multiplies by the screen density and adds 0.5 before the int cast, which rounds to the
    // nearest pixel. For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    // The cast is unchecked. A view with this id that is not an EditText throws
    // ClassCastException, and a missing id returns null.
    public static EditText findEditText(View rootView, int id) {
        return (EditText)rootView.findViewById(id);
    }

    public static TextView findTextView(View rootView, int id) {
        return (TextView)rootView.findViewById(id);
    }

    // Returns 0 when the package info cannot be found, because the exception is caught and
    // ignored.
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    // Puts "android" in front of the id from getDeviceUuid, so the result shares that id's caching
    // and storage.
    public static String getDeviceId(Context context) {
        String device_id = "android";
        device_id += getDeviceUuid(context);
        return device_id;
    }

    // Joins brand, model and SDK level with dots. On SDK level 28, for example, the result ends in
    // ".28".
    public static String getDeviceName(Context context) {
        String device_name = android.os.Build.BRAND;
        device_name += ".";
        device_name += android.os.Build.MODEL;
        device_name += ".";
        device_name += android.os.Build.VERSION.SDK_INT;
        return device_name;
    }

    // Looks in three places in turn: the static cache, then the saved preference, and only then
    // builds a new id. A built id is saved and cached, so later calls, even after the app
    // restarts, return that same value until the app's data is cleared.
    public static String getDeviceUuid(Context context) {
        String deviceId = null;
        if (uuid != null) {
            deviceId = uuid;
        }
        else {
            SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            deviceId = sp.getString(PREFS_DEVICE_ID, null);
            // An empty saved string counts as missing, so a new id is built in that case.
            if (!TextUtils.isEmpty(deviceId)) {
                uuid = deviceId;
            }
            else {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // When ANDROID_ID equals the fixed value checked here, the telephony device id is
                // used in its place. If that is also null, a random UUID is used.
                if ("9774d56d682e549c".equals(androidId)) {
                    Object localObject = context.getSystemService("phone");
                    androidId = ((TelephonyManager)localObject).getDeviceId();
                    if (androidId == null) {
                        androidId = String.valueOf(UUID.randomUUID());
                    }
                }
                deviceId = androidId;
                // commit() writes to disk before it returns, so the id is saved before anyone can
                // use it.
                sp.edit().putString(PREFS_DEVICE_ID, deviceId).commit();
                uuid = deviceId;
            }
        }
        return deviceId;
    }

    // Joins TYPE_CLASS_TEXT with a password variation. true gives the visible-password variation,
    // so typed text shows; false gives the masked variation.
    public static int getPasswordType(boolean isChecked) {
        int type = InputType.TYPE_CLASS_TEXT;
        if (isChecked) {
            type |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        else {
            type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        return type;
    }

    // A general preferences file, kept apart from the "uuid" file that holds the device id.
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    // The result ends in a slash, so callers can add a file name straight after it. Without
    // mounted external storage, it falls back to the data directory plus "/data/".
    public static String getRootFilePath() {
        if (hasSDCard())
        {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";// filePath:/sdcard/
        }
        else
        {
            return Environment.getDataDirectory().getAbsolutePath() + "/data/"; // filePath: /data/data/
        }
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // Returns null when the id is not found or the view is not a TextView, so callers must check
    // for null.
    public static String getViewText(View convertView, int id) {
        View view = convertView.findViewById(id);
        String text = null;
        if (view instanceof TextView) {
            TextView tv = (TextView)view;
            text = tv.getText().toString();
        }
        return text;
    }

    /**
     * 判断是否有sd卡.
     */
    public static boolean hasSDCard() {
        // true only for MEDIA_MOUNTED. A read-only mount or removed storage gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void hideKeyboard(Context context, View view) {
        ((InputMethodManager)context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);;
    }

    // false for a null context or when there is no active network. Otherwise it returns whether
    // the active network is available.
    public static boolean isNetworkVaild(Context context) {
        boolean isVaild = false;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                isVaild = info.isAvailable();
            }
        }
        return isVaild;
    }

    // Masks out the size bits of screenLayout. LARGE and every larger size count as a pad.
    public static boolean isPad(Context context) {
        Resources resource = context.getResources();
        int result = resource.getConfiguration().screenLayout;
        return (result & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Rotation is measured from the device's natural orientation, so 0 and 180 count as portrait,
    // and 90 and 270 as landscape.
    public static boolean isScreenPortrait(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int oreation = display.getRotation();
        if (oreation == Surface.ROTATION_0 || oreation == Surface.ROTATION_180) {
            return true;
        }
        else {
            return false;
        }
    }

    // Goes through every network and returns true as soon as it finds one whose type name is
    // "WIFI" and that is connected. If there is no ConnectivityManager, it returns false.
    public static boolean isWifiActive(Context context) {
        context = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos != null) {
            int length = infos.length;
            for (int i = 0; i < length; i++) {
                NetworkInfo info = infos[i];
                if ("WIFI".equals(info.getTypeName()) && info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    // Logs the buffer's state, then each byte from position to limit as two-digit hex. For
    // example, bytes 0x0A and 0xFF give "0a ff ". mark() and reset() put the position back, so the
    // caller's read position is left unchanged.
    public static void printBuffer(ByteBuffer buffer) {
        buffer.mark();
        Log.i(TAG, buffer.toString());
        String msg = "";
        int limit = buffer.limit();
        for (int i = buffer.position(); i < limit; i++) {
            byte b = buffer.get();
            msg += String.format("%02x ", b);
        }
        Log.i(TAG, msg);
        buffer.reset();
    }

    // The reverse of dip2px, with the same rounding: 15px at density 1.5 gives 10.5, which becomes
    // 10dp.
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    public static void sendBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    // Asks the media scanner to index this one file, so other apps can see it in the media store.
    public static void sendMediaScanBroadcast(Context context, File file) {
        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        media.setData(uri);
        context.sendBroadcast(media);
    }

    public static void sendUpdateUIBroadcast(Context context) {
        sendBroadcast(context, UPDATE_UI_ACTION);
    }

    // Does nothing when the id is not found, so callers need not check for the view.
    public static void setClickListener(Activity activity, int id, View.OnClickListener onClickListener) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    public static void setClickListener(View rootView, int id, View.OnClickListener onClickListener) {
        View view = rootView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    // The margins are given in dp and turned into pixels first. Only LinearLayout and
    // RelativeLayout params are changed, and any other params type is left as it is.
    public static void setLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context != null) {
            left = dip2px(context, left);
            top = dip2px(context, top);
            right = dip2px(context, right);
            bottom = dip2px(context, bottom);

            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)params;
                p.setMargins(left, top, right, bottom);
            }
            else if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)params;
                p.setMargins(left, top, right, bottom);
            }
        }
    }

    public static void setViewText(Activity activity, int id, String text) {
        setViewText(activity.findViewById(id), text);
    }

    public static void setViewText(View convertView, int id, String text) {
        setViewText(convertView.findViewById(id), text);
    }

    // The two id-based overloads find the view and pass it here. A null view or one that is not a
    // TextView is ignored.
    public static void setViewText(View view, String text) {
        if (view != null && view instanceof TextView) {
            TextView tv = (TextView)view;
            tv.setText(text);
        }
    }

    // false sets GONE, not INVISIBLE, so the hidden view takes up no layout space.
    public static void setVisible(Activity activity, int id, boolean visible) {
        if (activity != null) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);;
            }
        }
    }

    public static void setVisible(View rootView, int id, boolean visible) {
        if (rootView != null) {
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    // Only on SDK 18 and below, uses reflection to set ViewConfiguration's private
    // sHasPermanentMenuKey to false, so the device is treated as having no hardware menu key. Any
    // failure is caught and ignored.
    public static void showOverlayButton(Context context) {
        try {
            if (Build.VERSION.SDK_INT <= 18) {
                ViewConfiguration config = ViewConfiguration.get(context);
                Field field = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if (field != null) {
                    field.setAccessible(true);
                    field.setBoolean(config, false);
                }
            }
        }
        catch (Exception e) {
        }
    }

    public static void showToast(Context context, int res) {
        if (context != null) {
            // Turns the resource id into a string and passes it to the String overload.
            showToast(context, context.getString(res));
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            // Uses the application context, so the toast does not depend on the calling activity
            // staying alive.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    // ACTION_DIAL opens the dialer with the number filled in, without placing the call. A null or
    // empty number does nothing.
    public static void startDialActivity(Context activity, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            Uri u = Uri.parse("tel:" + phoneNumber);
            if (u != null) {
                Intent in = new Intent(Intent.ACTION_DIAL, u);
                activity.startActivity(in);
            }
        }
    }

    // Opens the url with whatever app handles ACTION_VIEW for it. A null or empty url does
    // nothing.
    public static void startWebActivity(Context activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri u = Uri.parse(url);
            if (u != null) {
                Intent in = new Intent(Intent.ACTION_VIEW, u);
                activity.startActivity(in);
            }
        }
    }
}

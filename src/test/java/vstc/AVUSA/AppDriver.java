package vstc.AVUSA;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import vstc.AVUSA.activity.SCameraSettingMainActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.widgets.WordImageButton;
import vstc2.nativecaller.NativeCaller;

/** Drives the app as the system and a user would: starts the manifest's launcher, follows the screens it opens. */
public class AppDriver {

    private static final Map<Activity, ActivityController<? extends Activity>> shown = new HashMap<>();

    /** The launcher activity that the manifest names, started as the home screen starts it. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        main.setClassName(context, info.activityInfo.name);
        return start(main);
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shown.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no such screen: " + intent.getComponent(), e);
        }
    }

    /** The screen that the given one started last, shown; null when it started none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** The screen shown again when the one above it closes, as the system pauses and resumes it. */
    public static void showAgain(Activity activity) {
        shown.get(activity).pause().resume();
        idle(100);
    }

    /** The screen shown again when a whole screen above it closes, as the system stops and restarts it. */
    public static void restart(Activity activity) {
        shown.get(activity).pause().stop().restart().resume();
        idle(100);
    }

    /** The screen turned: the system saves its state and makes it again from that; the new one. */
    public static Activity turn(Activity activity) {
        ActivityController<? extends Activity> controller = shown.remove(activity);
        controller.recreate();
        idle(500);
        shown.put(controller.get(), controller);
        return controller.get();
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    public static void returnResult(Activity child, Activity parent) {
        assertTrue("the screen finished: " + child.getClass().getSimpleName(), child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(100);
    }

    /** Lets the main thread's handlers run for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main thread and the stand-ins' threads run until the condition holds; fails after the time given. */
    public static void waitUntil(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            NativeCaller.flush();
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the given real time pass, the main thread and the stand-ins' threads running meanwhile. */
    public static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(millis + " ms", () -> System.currentTimeMillis() >= end, millis + 2000);
    }

    /** Waits until the latest toast shows the given text; fails after 10 s. */
    public static void waitForToast(Context context, int text) {
        String wanted = context.getString(text);
        waitUntil("the toast " + wanted, () -> wanted.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Waits until a renderer shows the source's frames: the stand-in (NativeCaller.draw) tints each source's picture by its hash. */
    public static void waitForFrames(Object renderer, String source) {
        int tint = 96 + (source.hashCode() & 0x3f);
        waitUntil(source + "'s frames", () -> {
            ByteBuffer u = getField(renderer, "uBuffer");
            return u != null && (u.get(0) & 0xff) == tint;
        }, 10000);
    }

    /**
     * A finger taps the view: it must be shown, have a size and lie inside its window (a scroll brings it there first);
     * the touch goes to the window's root at the view's centre, so a view covered by another loses it.
     */
    public static void tap(View view) {
        swipe(view, 0, 0);
    }

    /** A finger on the view's centre, as for a tap, moves by dy in the given number of steps and lets go. */
    public static void swipe(View view, float dy, int moves) {
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " has a size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(name + " lies inside its window at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        touch(root, now, now, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= moves; i++) {
            touch(root, now, now + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / moves);
        }
        touch(root, now, now + 10 * moves + 50, MotionEvent.ACTION_UP, x, y + dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View root, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Types into an EditText of the screen. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** From the launcher, on a later run, through the start screen to the log-in screen. */
    public static Activity launchToLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        Activity splash = launch();
        idle(2000);
        Activity start = follow(splash);
        return follow(start);
    }

    /** Logs in from the program's start with an account the cloud holds; returns the home screen. */
    public static Activity logIn(String account, String password) {
        Activity login = launchToLogin();
        tap(login.findViewById(R.id.login_by_dralenex));
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        tap(login.findViewById(R.id.login_button));
        waitUntil("the log-in", login::isFinishing, 15000);
        Activity home = follow(login);
        idle(500);
        return home;
    }

    /** The text of a TextView of the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a TextView inside the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** From the home screen's drawer, "More" switches the list between big pictures and small rows; back on the home page. */
    public static void switchListType(Activity home) {
        fromDrawer(home, R.id.amm_more_linear);
        idle(500);
        tap(home.findViewById(R.id.fmm_thumbnail_linear));
        fromDrawer(home, R.id.amm_index_linear);
        idle(500);
    }

    /** An item of the home screen's drawer, tapped once its toggle has opened it. */
    public static void fromDrawer(Activity home, int item) {
        if (!home.findViewById(item).isShown()) {
            tap(home.findViewById(R.id.amt_main_toggle_iv));
        }
        tap(home.findViewById(item));
    }

    /** The camera list of the home screen shown small (name, UID, status), as "More" in its drawer sets it. */
    public static void smallCameraList() {
        RuntimeEnvironment.getApplication().getSharedPreferences("listtype", Context.MODE_PRIVATE).edit().putString("type", "small").commit();
    }

    /** A camera (password 888888) in the stand-in and on the phone's list, on line, as the home screen connects its cameras. */
    public static NativeCaller.Camera connectedCamera(String did) {
        NativeCaller.Camera cam = NativeCaller.addCamera(did, "888888");
        LocalCameraData.newAddCamera("Garden", did, "admin", "888888");
        NativeCaller.StartPPPP(did, "admin", "888888", 1, "");
        NativeCaller.flush();
        return cam;
    }

    /** The settings screen of the camera "Garden" (password 888888) as the home screen's camera row opens it. */
    public static Activity cameraSettings(String did, String status) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SCameraSettingMainActivity.class);
        it.putExtra("cameraid", did);
        it.putExtra("camera_name", "Garden");
        it.putExtra("camera_type_link", "0");
        it.putExtra("camera_pwd", "888888");
        it.putExtra("pppp_status", status);
        it.putExtra("camera_source", "0");
        Activity set = start(it);
        idle(300);
        NativeCaller.flush();
        idle(300);
        return set;
    }

    /** The cameras the phone's database holds, "name UID" each, sorted. */
    public static List<String> storedCameras() {
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
        db.open();
        List<String> cameras = new ArrayList<>();
        try (Cursor c = db.fetchAllCameras()) {
            while (c.moveToNext()) {
                cameras.add(c.getString(1) + " " + c.getString(2));
            }
        }
        db.close();
        Collections.sort(cameras);
        return cameras;
    }

    /** A 4x4 PNG picture, as the cloud serves pictures. */
    public static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The text of every visible TextView on the screen, one a line. */
    public static String visibleText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** The view showing the text (a label, or the word on an image button), inside the given one; null when none. */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)
                || v instanceof WordImageButton && text.contentEquals(v.getContentDescription())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** A finger moves the seek bar to the value and lets go. */
    public static void drag(SeekBar bar, int progress) {
        assertTrue("the seek bar is shown with a size", bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
        idle(100);
    }

    /** The phone on a Wi-Fi network, the broadcast Android sends for it, and the networks a scan finds. */
    public static void onWifi(String connected, String... inRange) {
        Context c = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scan = new ArrayList<>();
        for (String ssid : inRange) {
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            r.capabilities = ssid.startsWith("DoorBell") ? "[ESS]" : "[WPA2-PSK-CCMP]";
            r.frequency = 2437;
            scan.add(r);
        }
        shadowOf(wm).setScanResults(scan);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(connected);
        shadowOf(wm).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
        c.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
        idle(100);
    }
}

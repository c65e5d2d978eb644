package vstc.AVUSA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import vstc.AVUSA.client.R;
import vstc2.nativecaller.NativeCaller;

/** Drives the app as the system and a user would: starts the manifest's launcher, follows the screens it opens. */
public class AppDriver {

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
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no such screen: " + intent.getComponent(), e);
        }
    }

    /** The screen that the given one started last, shown; null when it started none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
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
        login.findViewById(R.id.login_by_dralenex).performClick();
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_button).performClick();
        waitUntil("the log-in", login::isFinishing, 15000);
        Activity home = follow(login);
        waitUntil("the home screen", () -> { idle(500); return true; }, 1000);
        return home;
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
}

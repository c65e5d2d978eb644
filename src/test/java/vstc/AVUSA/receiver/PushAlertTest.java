/*
 * Robolectric tests of push handling. Pushes arrive as the push SDK's notification broadcast
 * carrying a JSON summary, and each test checks whether the app asked to start a screen, showed a
 * dialog or posted a notification. topTask sets which activity the activity manager reports on
 * top, and the same push is handled differently depending on it: a tip dialog while the app is in
 * front, an alert screen while it is behind. The first test logs in so the push ids reach the
 * cloud. The second writes cameras straight into the phone's database, so the receivers must find
 * each camera's password there by uid.
 */
package vstc.AVUSA.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;

import cloud.CloudServer;
import com.getui.demo.DemoIntentService;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.activity.BSplashActivity;
import vstc.AVUSA.activity.ICameraPlayActivity;
import vstc.AVUSA.bean.affair.AlarmAffiar;
import vstc.AVUSA.client.R;
import vstc.AVUSA.push.BabyAlarmActivity;
import vstc.AVUSA.push.DoorBellAlarmActivity;
import vstc.AVUSA.push.LockAlarmActivity;
import vstc.AVUSA.push.TakePicDoorBellPushActivity;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.AlarmStartSharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc2.nativecaller.NativeCaller;

/** The push tokens reach the cloud; a push opens its alert screen or raises its notification. */
@RunWith(RobolectricTestRunner.class)
public class PushAlertTest {

    /**
     * Uid that the three-argument aliPush sends.
     */
    private static final String DID = "VSTC300001HALLA";
    /**
     * A second camera, used for the ring from another door.
     */
    private static final String GATE = "VSTC300002GATEB";
    /**
     * Its started-activity queue records every screen a receiver or activity asks for.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void hosts() throws Exception {
        Hosts.start();
        // Every media source reports 1000 ms and no preparation delay, so the door bell's ringtone
        // can start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void clearPushIds() {
        // The tests set these as the push clients' ids. They are cleared so one test's ids do not
        // carry into the next in the same JVM.
        System.clearProperty("getui.clientid");
        System.clearProperty("alipush.deviceid");
    }

    @Test
    public void tokensReachTheCloudAndTheDoorBellOpensLiveView() throws Exception {
        CloudServer.register("push1", "secret1");
        CloudServer.addDevice("push1", DID, "Hall", "888888", "0");
        NativeCaller.addCamera(DID, "888888");
        System.setProperty("getui.clientid", "gt-client-1");
        System.setProperty("alipush.deviceid", "ali-device-1");
        AppDriver.logIn("push1", "secret1");
        // The ids reach the cloud only after the log-in, so this polls the stored account for both
        // tokens for up to 10 s.
        AppDriver.waitUntil("the push tokens in the cloud", () -> {
            Map<String, String> user = CloudServer.user("push1");
            return "gt-client-1".equals(user.get("push_token_gt")) && "ali-device-1".equals(user.get("push_token_ali"));
        }, 10000);
        // Without this, the next getNextStartedActivity would return a log-in screen instead of
        // one a push asked for.
        shadowOf(app).clearNextStartedActivities(); // the screens the log-in opened
        ringOnItsOwnThread();

        // The app in front: the door bell shows as a tip over it.
        topTask("vstc.AVUSA.client", "vstc.AVUSA.activity.IHomeMainActivity");
        aliPush("doorbell", "Hall", "");
        AppDriver.idle(100);
        // Null shows the push started no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("Hall", ((TextView) tip.findViewById(R.id.iv_title)).getText().toString());
        // The tip's time is the summary's date without its last two digits, the seconds.
        assertEquals("2026-12-11 10:11", ((TextView) tip.findViewById(R.id.tv_time)).getText().toString());

        // The app behind another: the door bell screen rings; answering it opens the camera's live view.
        topTask("com.android.launcher", "com.android.launcher.Launcher");
        aliPush("doorbell", "Hall", "");
        // The intent the receiver queued is built into a real activity.
        Activity bell = AppDriver.start(shadowOf(app).getNextStartedActivity());
        assertTrue(bell instanceof DoorBellAlarmActivity);
        AppDriver.idle(100);
        // The screen's text doubles as the failure message, so a mismatch shows what was on
        // screen.
        assertTrue(AppDriver.visibleText(bell), AppDriver.visibleText(bell).startsWith("Hall\nDoor bell "));
        // The static player is playing, which needs the media info set in hosts().
        assertTrue(DoorBellAlarmActivity.sensorMediaPlayer.isPlaying());
        AppDriver.tap(bell.findViewById(R.id.doorbell_look));
        AppDriver.idle(100);
        Intent live = shadowOf(bell).getNextStartedActivity();
        assertEquals(ICameraPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(DID, live.getStringExtra("cameraid"));
        assertTrue(bell.isFinishing());
        // Answering both finishes the screen and releases its static player.
        assertNull(DoorBellAlarmActivity.sensorMediaPlayer);

        // The app behind another: a lock alarm's screen comes up, and the camera's cancel closes it.
        aliPush("alarm", "Hall", "");
        // The launcher is still on top, so the alarm opens its screen.
        Activity lock = AppDriver.start(shadowOf(app).getNextStartedActivity());
        assertTrue(lock instanceof LockAlarmActivity);
        // The lock screen is reported on top, so the cancel push is treated as arriving while it
        // shows.
        topTask("vstc.AVUSA.client", LockAlarmActivity.class.getName());
        aliPush("cancel", "Hall", "");
        assertTrue(lock.isFinishing());
    }

    /** The app not running: each kind of push by its own route. */
    @Test
    public void eachPushOpensItsScreenOrNotification() throws Exception {
        ringOnItsOwnThread();                                        // no task runs yet
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // two cameras on the phone, the alarming one not the last
        DatabaseUtil db = new DatabaseUtil(app);
        // Rows are written without any log-in, so the receiver must read them from this database.
        db.setDbName("push2");
        db.open();
        db.createCamera("Hall", DID, "admin", "hall-pw", "0", "1", "1", "1", "1");
        db.createCamera("Gate", GATE, "gateman", "gate-pw", "0", "1", "1", "1", "1");
        db.close();

        aliPush("alarm", "Hall", "");
        Intent alarm = shadowOf(app).getNextStartedActivity();
        // The password in the alarm's AlarmAffiar can only have come from the Hall row.
        assertEquals("hall-pw", ((AlarmAffiar) alarm.getSerializableExtra("alarm")).getPwd());
        Activity lock = AppDriver.start(alarm);
        assertTrue(lock instanceof LockAlarmActivity);
        assertTrue(AppDriver.visibleText(lock), AppDriver.visibleText(lock).contains("Hall"));
        topTask("vstc.AVUSA.client", LockAlarmActivity.class.getName());
        aliPush("cancel", "Hall", "");
        assertTrue(lock.isFinishing());
        // With the launcher on top again, the following pushes arrive with the app behind another.
        topTask("com.android.launcher", "com.android.launcher.Launcher");

        // A baby's cry is only a notification, unless its camera is set to show the alert screen.
        aliPush("babyCry", "Nursery", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Nursery", shadowOf(latest(notifications)).getContentTitle().toString());
        // The per-camera key is uid + "_baby_push_type". Set true, it switches that camera's cry
        // from a notification to the alert screen.
        MySharedPreferenceUtil.putBoolean(app, DID + "_baby_push_type", true);
        aliPush("babyCry", "Nursery", "");
        Intent baby = shadowOf(app).getNextStartedActivity();
        assertEquals(BabyAlarmActivity.class.getName(), baby.getComponent().getClassName());
        assertEquals(DID, baby.getStringExtra("did"));
        // The screen gets the camera's uid and its database password as extras.
        assertEquals("hall-pw", baby.getStringExtra("pwd"));

        // The picture door bell shows the visitor's picture and rings with a notification.
        CloudServer.addD1Picture("visit1.jpg", AppDriver.png());
        // more is appended raw into the summary JSON, adding an imgurl field that points at the
        // picture just served.
        aliPush("D1", "Front door", ",\"imgurl\":\"" + CloudServer.url() + "/push/D1/img/visit1.jpg\"");
        Activity d1 = AppDriver.start(shadowOf(app).getNextStartedActivity());
        assertTrue(d1 instanceof TakePicDoorBellPushActivity);
        ImageView visitor = d1.findViewById(R.id.atdp_push_iv);
        // The 4-pixel width identifies the served picture, and the hidden overlay shows loading
        // has ended.
        AppDriver.waitUntil("the visitor's picture", () -> d1.findViewById(R.id.atdp_loading_relative).getVisibility() == View.GONE
                && visitor.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) visitor.getDrawable()).getBitmap().getWidth() == 4, 10000);
        // Lets the screen's delayed work run before the notification is checked.
        AppDriver.idle(1100);
        assertEquals("Front door", shadowOf(latest(notifications)).getContentTitle().toString());
        AppDriver.tap(d1.findViewById(R.id.atdp_confirm_btn));
        assertTrue(d1.isFinishing());

        // A notice from the vendor is a notification that opens the app on its messages.
        aliPush("notice", "New firmware", "");
        // Notices open no screen directly.
        Notification notice = latest(notifications);
        assertEquals("New firmware", shadowOf(notice).getContentTitle().toString());
        // The notification's pending intent opens the splash screen with openMsg set.
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(BSplashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("openMsg", false));

        // Through Getui: the door bell screen; answering it starts the app, which then opens the camera.
        Intent payload = new Intent(app, DemoIntentService.class).putExtra("payload", summary(DID, "doorbell", "Hall", ""));
        DemoIntentService getui = Robolectric.buildService(DemoIntentService.class, payload).create().get();
        // onStartCommand is called directly with the payload, as a push delivery would start it.
        getui.onStartCommand(payload, 0, 1);
        // The poll keeps the intent it found, because getNextStartedActivity removes each intent
        // it returns.
        Intent[] started = new Intent[1];
        AppDriver.waitUntil("the door bell screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5000);
        assertEquals("hall-pw", ((AlarmAffiar) started[0].getSerializableExtra("doorbell")).getPwd());
        Activity bell = AppDriver.start(started[0]);
        assertTrue(bell instanceof DoorBellAlarmActivity);
        // A second ring, from another door, while the door bell screen is up updates it: looking opens that door's camera.
        topTask("vstc.AVUSA.client", DoorBellAlarmActivity.class.getName());
        // The door bell screen is on top, so the second ring should update it rather than start
        // another screen.
        aliPush(GATE, "doorbell", "Gate", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(AppDriver.visibleText(bell), AppDriver.visibleText(bell).startsWith("Gate\n"));
        AppDriver.tap(bell.findViewById(R.id.doorbell_look));
        assertEquals(BSplashActivity.class.getName(), shadowOf(bell).getNextStartedActivity().getComponent().getClassName());
        // The splash is started because the app is not running. The alarming uid is stored so the
        // app can open that camera once it starts.
        assertEquals(GATE, AlarmStartSharedPreferenceUtil.getAlarmDID(app));
    }

    /**
     * The fixed date and the given event, alert and uid become a JSON object. more is inserted
     * just before the closing brace, so it must begin with a comma, e.g. ",\"imgurl\":\"u\"" gives
     * …"uid":"X","imgurl":"u"}.
     */
    private static String summary(String uid, String event, String alert, String more) {
        return "{\"event\":\"" + event + "\",\"date\":\"20261211101112\",\"alert\":\"" + alert + "\",\"uid\":\"" + uid + "\"" + more + "}";
    }

    /** A push as the Alibaba push service delivers it to the app. */
    private void aliPush(String event, String alert, String more) {
        aliPush(DID, event, alert, more);
    }

    private void aliPush(String uid, String event, String alert, String more) {
        // The broadcast is limited to the app's package and carries the title, the summary JSON
        // and an empty extra map. The 10 ms idle lets the receiver handle it.
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.NOTIFICATION").setPackage(app.getPackageName())
                .putExtra("title", "Eye4").putExtra("summary", summary(uid, event, alert, more)).putExtra("extraMap", "{}"));
        AppDriver.idle(10);
    }

    private void topTask(String pkg, String cls) {
        // One running task is reported, with the given activity on top. That is what decides
        // whether the app is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The door bell screen rings for 15 s in an AsyncTask: kept off the queue that other screens' tasks wait in. */
    private static void ringOnItsOwnThread() {
        // A cached pool gives each AsyncTask its own thread. The override lasts for the rest of
        // the test.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
    }

    private static Notification latest(NotificationManager manager) {
        // Notifications posted with the id R.string.app_name replace one another, so this returns
        // the newest.
        return shadowOf(manager).getNotification(R.string.app_name);
    }
}

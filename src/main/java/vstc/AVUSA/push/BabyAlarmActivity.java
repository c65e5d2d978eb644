/*
 * Shows a full-screen baby-cry alarm for one camera and plays a looping cry until the screen
 * closes. onCreate copies the pushed device fields from the launching Intent into the static
 * mAlarmDevice and did. It registers itself with MessageReceiver and BridgeService so either one
 * can close the screen, then posts message 1 to MediaPlayerHandler to start the sound. The cancel
 * button, the Home key, both stop callbacks and opening the camera all end in finish(), which
 * posts message 2 to stop the sound and clears those registrations. The device, player, saved
 * volume and context are static, so updateEvent acts on whichever screen is showing.
 */
package vstc.AVUSA.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import vstc.AVUSA.activity.ICameraPlayActivity;
import vstc.AVUSA.bean.AlarmDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.receiver.MessageReceiver;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.AlarmStartSharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.HomeWatcher;
import vstc.AVUSA.utilss.LogTools;

public class BabyAlarmActivity extends Activity implements View.OnClickListener, MessageReceiver.StopLockAlarmInterface, BridgeService.StopP2pLockAlarmInterface {
    private TextView cancel, look;
    private ImageView alarm_Imageview;
    /**
     * Audio service handle shared by the start and stop branches of sensorAlarmSound.
     */
    public static AudioManager mAudioManager;
    /**
     * Music-stream volume saved just before the alarm raises the stream to maximum; message 2
     * writes it back.
     */
    public static int currentVolume;
    private static DatabaseUtil dbUtil = null;//数据库
    public static String did;
    public static AlarmDevice mAlarmDevice;
    /**
     * Single shared player; null means no alarm sound is playing.
     */
    public static MediaPlayer sensorMediaPlayer = null;
    private HomeWatcher mHomeWatcher;
    /**
     * Context that MediaPlayerHandler passes to sensorAlarmSound; it must be set by onCreate
     * before message 1 is handled, because building the player needs it.
     */
    public static Context mContext;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, which is why these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lock_alarm_baby);
        mContext = this;


        Intent intent = getIntent();

        mAlarmDevice = new AlarmDevice();
        dbUtil = new DatabaseUtil(this);


        alarm_Imageview = (ImageView) findViewById(R.id.lock_moving);

        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        look = (TextView) findViewById(R.id.look);
        look.setOnClickListener(this);


        // From here on the receiver and the service can call stopAlarm() and stopP2pAlarm();
        // finish() sets both registrations back to null.
        MessageReceiver.setStopLockAlarmInterface(this);
        BridgeService.setStopP2pLockAlarmInterface(this);

        // Close the alarm when the home key is pressed
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            public void onHomePressed() {
                finish();
            }

            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();

        if (intent != null) {
            mAlarmDevice.setName(intent.getStringExtra("name"));
            mAlarmDevice.setDevPwd(intent.getStringExtra("pwd"));
            mAlarmDevice.setId(intent.getStringExtra("did"));
            mAlarmDevice.setUser(intent.getStringExtra("user"));
            mAlarmDevice.setEvent(intent.getStringExtra("event"));
            // The "data" extra is the raw push time string, kept unformatted.
            mAlarmDevice.setTime(intent.getStringExtra("data"));

            did = intent.getStringExtra("did");
            // Message 1 starts the looping cry; a later message 2 from finish() or stopAlarm stops
            // it.
            MediaPlayerHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Turns a packed 14-digit time into "yyyy-MM-dd HH:mm:ss", or returns the current time for
     * "0". Each insert shifts later characters by one, so the indices are 4, 7, 10, 13 and 16;
     * "12345678901234" becomes "1234-56-78 90:12:34". Input shorter than 12 characters makes an
     * insert throw StringIndexOutOfBoundsException.
     */
    private static String time(String time) {
        if (time.equals("0")) {
            time = getTime();
        } else {
            time = new StringBuilder(time).insert(4, "-").toString();
            time = new StringBuilder(time).insert(7, "-").toString();
            time = new StringBuilder(time).insert(10, " ").toString();
            time = new StringBuilder(time).insert(13, ":").toString();
            time = new StringBuilder(time).insert(16, ":").toString();
        }

        return time;
    }

    private static String getTime() {
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = f.format(date);
        return strDate;
    }

    /**
     * super.finish() runs first, then the stop message is queued. Unregistering from
     * MessageReceiver and BridgeService means a later stop event no longer reaches this closed
     * screen.
     */
    @Override
    public void finish() {
        super.finish();
        MediaPlayerHandler.sendEmptyMessage(2);
        mHomeWatcher.stopWatch();
        MessageReceiver.setStopLockAlarmInterfaceToNull();
        BridgeService.setStopP2pLockAlarmInterfaceToNull();
    }

    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;

            case R.id.look:


                // Without a device id the button does nothing and the alarm stays open.
                if (mAlarmDevice.getId() != null) {

                    // Refreshes mAlarmDevice from the local camera table so the user, password and
                    // zoom type passed on below come from the stored camera.
                    getData(mAlarmDevice.getId());
                    boolean isexit = MySharedPreferenceUtil.getBoolean(this, "isexit", false);

                    // A false "isexit" flag takes the branch that starts the app through its
                    // splash screen instead of opening the live view directly.
                    if (!isexit) {

                        try {
                            LogTools.LogWe("nostart application,start app and make tag");
                            AlarmStartSharedPreferenceUtil.putAlarmDID(this, did);
                            // The splash class is looked up by name. If it cannot be found, the
                            // exception is printed and the alarm stays open, because finish() is
                            // never reached.
                            Intent intent = new Intent(this, Class.forName("vstc.AVUSA.activity.BSplashActivity"));
                            startActivity(intent);
                            finish();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        LogTools.LogWe("start application,start play");
                        in = new Intent(BabyAlarmActivity.this, ICameraPlayActivity.class);
                        in.putExtra("camera_name", mAlarmDevice.getName());
                        in.putExtra("cameraid", did);
                        in.putExtra("camera_user", mAlarmDevice.getUser());
                        in.putExtra("camera_pwd", mAlarmDevice.getDevPwd());
                        in.putExtra("isAlarm", 1);
                        in.putExtra("camera_type", 1);
                        in.putExtra("enterFlag", "play");
                        in.putExtra("type_zoom", mAlarmDevice.getTypezoom());
                        in.putExtra("position", "1");
                        in.putExtra("pppp_status", 2);
                        startActivity(in);
                        finish();
                    }

                }


                break;
        }

    }

    // 更新提示
    public static Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
        }
    };

    /**
     * Returns without changes if did, name, event, user or pwd is null, while data may be null.
     * Message 2 is queued before message 1, so a playing cry is released and a new player starts
     * from the beginning at maximum volume.
     */
    public static void updateEvent(String did, String user, String pwd, String name, String event, String data) {
        if (did == null || name == null || event == null || user == null || pwd == null)
            return;
        mAlarmDevice.setName(name);
        mAlarmDevice.setId(did);
        BabyAlarmActivity.did = did;
        mAlarmDevice.setEvent(event);
        MediaPlayerHandler.sendEmptyMessage(2);
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("event", event);
        b.putString("data", data);
        msg.setData(b);
        updateHandler.sendMessage(msg);
        MediaPlayerHandler.sendEmptyMessage(1);


    }

    /**
     * Stops the cry without closing the screen; the buttons and callbacks stay active.
     */
    public static void stopAlarm(String name, String event) {

        MediaPlayerHandler.sendEmptyMessage(2);
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("event", event);
        msg.setData(b);

    }

    /**
     * msg.what selects the action: 1 starts the sound, 2 stops it, and any other value does
     * nothing.
     */
    public static Handler MediaPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            sensorAlarmSound(mContext, id);
        }
    };

    // 播放提示
    public static void sensorAlarmSound(Context context, int id) {
        // The null check keeps a second start from creating another player and from overwriting
        // currentVolume with the already-raised maximum.
        if (id == 1) {
            if (sensorMediaPlayer == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
                // FLAG_REMOVE_SOUND_AND_VIBRATE keeps the volume change itself silent.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                sensorMediaPlayer = MediaPlayer.create(context, R.raw.baby_cry);
                sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {

                        player.release();
                    }
                });
                // Looping keeps the cry going until message 2 arrives.
                sensorMediaPlayer.setLooping(true);
                sensorMediaPlayer.start();
            }
        }
        // Any exception during the stop is swallowed; sensorMediaPlayer then remains non-null and
        // later start messages are ignored.
        try {
            if (id == 2) {
                if (sensorMediaPlayer != null) {
                    // The saved volume is restored before the player is torn down.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    sensorMediaPlayer.stop();
                    sensorMediaPlayer.prepareAsync();
                    sensorMediaPlayer.release();
                    // Clearing the reference lets the next message 1 build a fresh player.
                    sensorMediaPlayer = null;
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Scans every stored camera and copies the first row whose id matches did, ignoring case, into
     * mAlarmDevice. If no row matches, the fields keep the values from the Intent.
     */
    private static void getData(String did) {
        dbUtil.open();
        Cursor cursor = dbUtil.fetchAllCameras();
        if (cursor != null) {
            LogTools.LogWe("cursor != null" + cursor.getCount());
        } else {
            LogTools.LogWe("cursor == null");
        }

        // Column positions 1 to 7 are name, id, user, password, link type, status and zoom type.
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            String id = cursor.getString(2);
            String user = cursor.getString(3);
            String pwd = cursor.getString(4);
            String linktype = cursor.getString(5);
            String status = cursor.getString(6);
            int typezoom = cursor.getInt(7);

            if (did.equalsIgnoreCase(id)) {
                mAlarmDevice.setName(name);
                mAlarmDevice.setDevPwd(pwd);
                mAlarmDevice.setId(id);
                mAlarmDevice.setUser(user);
                mAlarmDevice.setTypezoom(typezoom);
                mAlarmDevice.setStatus(status);
                mAlarmDevice.setLinktype(linktype);
                LogTools.LogWe("Lockactivity getCameraList:" + id + "---name:" + name + ",status:" + status + ",linktype:" + linktype + "," + "typezoom:" + typezoom);
                break;

            }
        }
        // The cursor and the database are opened and closed on every call.
        cursor.close();
        dbUtil.close();
    }

    /**
     * Callback from MessageReceiver that closes the alarm.
     */
    @Override
    public void stopAlarm() {
        finish();

    }

    /**
     * Callback from BridgeService that closes the alarm the same way.
     */
    @Override
    public void stopP2pAlarm() {
        finish();
    }


}

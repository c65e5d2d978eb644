/*
 * Shows a full-screen doorbell call for one camera, animates a bell image and rings a looping
 * doorbell sound for at most 15 seconds. onCreate reads a DorrBellAffiar from the "doorbell" extra
 * into the static mDoorBell and shows its name and formatted time in the static text views. It
 * then starts TimingTask, whose onPreExecute posts message 1 to MediaPlayerHandler to start the
 * ring and whose onPostExecute closes the screen after the wait. finish() posts message 2 to stop
 * the ring and stops the Home watcher. Answering looks the camera up in the local database, then
 * opens the live view or starts the app through its splash screen.
 */
package vstc.AVUSA.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import vstc.AVUSA.bean.DoorBellDevice;
import vstc.AVUSA.bean.affair.DorrBellAffiar;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.AlarmStartSharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.HomeWatcher;
import vstc.AVUSA.utilss.LogTools;

public class DoorBellAlarmActivity extends Activity implements View.OnClickListener {

    private TextView cancel, look;
    private ImageView door_Imageview;
    /**
     * These views are static so the static updateHandler can reach them; the handler skips the
     * update while either one is null.
     */
    private static TextView cameraName, cameraEvent;
    private String did;
    /**
     * Static so updateEvent can fill it even before onCreate has run, in which case updateEvent
     * creates it.
     */
    private static DoorBellDevice mDoorBell;

    public static Context mContext;
    public static AudioManager mAudioManager;
    public static int currentVolume;
    /**
     * Frame animation taken from the bell image background in initView and started there.
     */
    private AnimationDrawable animationDrawable;

    public static MediaPlayer sensorMediaPlayer = null;
    private static DatabaseUtil dbUtil = null;

    private HomeWatcher mHomeWatcher;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.doorbellview);
        mContext = this;
        mDoorBell = new DoorBellDevice();
        dbUtil = new DatabaseUtil(this);

        Intent intent = getIntent();
        // Views are looked up before the extras are read, because the name and time are written
        // into them right after.
        initView();

        DorrBellAffiar affiar = (DorrBellAffiar) intent.getSerializableExtra("doorbell");
        if (intent != null) {
            mDoorBell.setName(affiar.getLinkname());
            mDoorBell.setDevPwd(affiar.getPwd());
            mDoorBell.setDid(affiar.getUid());
            mDoorBell.setUser(affiar.getUser());
            mDoorBell.setEvent(affiar.getEvent());
            mDoorBell.setDate(affiar.getDate());
            did = affiar.getUid();
            cameraName.setText(mDoorBell.getName());
            // One space separates event and time here, while updateHandler uses two. For example,
            // a stored date of "12345678901234" is shown as "1234-56-78 90:12:34".
            cameraEvent.setText(mDoorBell.getEvent() + " " + time(mDoorBell.getDate()));

            // The task's lifetime sets how long the ring lasts before the screen closes by itself.
            new TimingTask(this).execute();

        }

    }

    private void initView() {
        door_Imageview = (ImageView) findViewById(R.id.doorbell_moving);
        // The cast below needs the doorbell_moving drawable to be an animation drawable; otherwise
        // it throws ClassCastException.
        door_Imageview.setBackgroundResource(R.drawable.doorbell_moving);
        animationDrawable = (AnimationDrawable) door_Imageview.getBackground();
        animationDrawable.start();

        cancel = (TextView) findViewById(R.id.doorbell_cancel);
        cancel.setOnClickListener(this);
        look = (TextView) findViewById(R.id.doorbell_look);
        look.setOnClickListener(this);
        cameraName = (TextView) findViewById(R.id.cameradoorname);
        // Both labels start empty until onCreate or updateHandler fills them.
        cameraName.setText("");
        cameraEvent = (TextView) findViewById(R.id.cameradoortime);
        cameraEvent.setText("");

        // Pressing Home closes the call screen just like the cancel button.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            public void onHomePressed() {
                finish();
            }

            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * Formats a packed 14-digit time by inserting separators at 4, 7, 10, 13 and 16, each index
     * counting the characters already added. "0" yields the current time, and fewer than 12
     * characters makes an insert throw.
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

    // 更新提示
    public static Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            if (cameraName == null || cameraEvent == null)
                return;

            cameraName.setText(b.getString("name"));
            cameraEvent.setText(b.getString("event") + "  " + time(b.getString("data")));
        }
    };

    /**
     * Only did, name and event must be non-null. The ring and the 15-second timer are left alone,
     * so a new push only changes the labels and the stored device fields.
     */
    public static void updateEvent(String did, String user, String pwd, String name, String event, String data) {
        if (did == null || name == null || event == null)
            return;
        if (mDoorBell == null) {
            mDoorBell = new DoorBellDevice();
        }
        mDoorBell.setName(name);
        mDoorBell.setDid(did);
        mDoorBell.setEvent(event);

        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("event", event);
        b.putString("data", data);
        msg.setData(b);
        updateHandler.sendMessage(msg);


    }

    /**
     * msg.what 1 starts the ring and 2 stops it; this handler has its own player and saved volume,
     * separate from the baby alarm ones.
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
        // Starts only when no player exists, so the saved volume stays the one from before the
        // ring. The stream is then set to maximum, and doorbell.raw loops until message 2.
        if (id == 1) {
            if (sensorMediaPlayer == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                sensorMediaPlayer = MediaPlayer.create(context, R.raw.doorbell);
                sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                sensorMediaPlayer.setLooping(true);
                sensorMediaPlayer.start();
            }
        }
        try {
            // The saved volume is restored before release. Any exception here is swallowed.
            if (id == 2) {
                if (sensorMediaPlayer != null) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    sensorMediaPlayer.stop();
                    sensorMediaPlayer.prepareAsync();
                    sensorMediaPlayer.release();
                    sensorMediaPlayer = null;
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Copies the first stored camera whose id matches, ignoring case, into mDoorBell, filling
     * user, password, zoom type, status and link type. Columns 1 to 7 hold those values. When
     * nothing matches, the fields from the push stay as they are.
     */
    private static void getData(String id) {
        dbUtil.open();
        Cursor cursor = dbUtil.fetchAllCameras();
        if (cursor != null) {
            LogTools.LogWe("cursor != null" + cursor.getCount());
        } else {
            LogTools.LogWe("cursor == null");
        }

        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            String did = cursor.getString(2);
            String user = cursor.getString(3);
            String pwd = cursor.getString(4);
            String linktype = cursor.getString(5);
            String status = cursor.getString(6);
            int typezoom = cursor.getInt(7);
            LogTools.LogWe("id" + id + "did" + did);
            if (id.equalsIgnoreCase(did)) {
                mDoorBell.setName(name);
                mDoorBell.setDevPwd(pwd);
                mDoorBell.setDid(did);
                mDoorBell.setUser(user);
                mDoorBell.setTypezoom(typezoom);
                mDoorBell.setStatus(status);
                mDoorBell.setLinktype(linktype);
                LogTools.LogWe("Lockactivity getCameraList:" + did + "---name:" + name + ",status:" + status + ",linktype:" + linktype + "," + "typezoom:" + typezoom);
                break;

            }
        }
        cursor.close();
        dbUtil.close();

    }

    /**
     * The stop message is queued after super.finish(), so the ring ends even when the timer, not
     * the user, closes the screen.
     */
    @Override
    public void finish() {
        super.finish();
        MediaPlayerHandler.sendEmptyMessage(2);
        mHomeWatcher.stopWatch();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.doorbell_cancel: // 挂断按钮
                finish();
                break;
            case R.id.doorbell_look: // 接通按钮

                // With no DID the answer button does nothing.
                if (mDoorBell.getDid() != null) {
                    getData(mDoorBell.getDid());
                    // did is taken again after getData, so the values passed on below match the
                    // stored camera.
                    did = mDoorBell.getDid();
                    boolean isexit = MySharedPreferenceUtil.getBoolean(this, "isexit", false);
                    if (!isexit) {
                        try {
                            LogTools.LogWe("nostart application,start app and make tag");
                            AlarmStartSharedPreferenceUtil.putAlarmDID(this, did);
                            // If the splash class cannot be resolved, the exception is printed and
                            // the call screen stays open.
                            Intent intent = new Intent(this, Class.forName("vstc.AVUSA.activity.BSplashActivity"));
                            startActivity(intent);
                            finish();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        LogTools.LogWe("start application,start play");
                        // Opens the live view directly, with the credentials and zoom type from
                        // the database row.
                        Intent in = new Intent(DoorBellAlarmActivity.this, ICameraPlayActivity.class);
                        in.putExtra("camera_name", mDoorBell.getName());
                        in.putExtra("cameraid", did);
                        in.putExtra("camera_user", mDoorBell.getUser());
                        in.putExtra("camera_pwd", mDoorBell.getDevPwd());
                        in.putExtra("isAlarm", 1);
                        in.putExtra("camera_type", 1);
                        in.putExtra("enterFlag", "play");
                        in.putExtra("type_zoom", mDoorBell.getTypezoom());
                        in.putExtra("position", "1");
                        in.putExtra("pppp_status", 2);
                        startActivity(in);
                        finish();
                    }


                }
                break;

            default:
                break;
        }
    }

    // Rings for 15 seconds, then closes the screen
    class TimingTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Context handed in by onCreate.
         */
        private Context context;

        public TimingTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background wait, so the ring starts as soon as the
            // task is executed.
            MediaPlayerHandler.sendEmptyMessage(1);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                // 15 * 1000 = 15000 ms. An interrupt ends the wait early and the screen closes
                // sooner.
                Thread.sleep(15 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Skips the close when cancel, Home or answering already finished the screen.
            if (!isFinishing()) finish();

        }
    }


}

/*
 * Shows a doorbell or door-alarm alert screen and plays its sound. The launching Intent carries
 * the time, image URL, device id, event and alert text. The screen shows the time, a label built
 * from the device's stored name and the event, and a snapshot loaded by Universal Image Loader
 * behind a rotating placeholder. Sound is handled by the static sensorAlarmSound: starting raises
 * the music stream to maximum and loops a raw clip, and stopping restores the saved volume and
 * frees the player. The static handler runs the delayed steps: message 1 starts the doorbell sound
 * and posts a notification, and message 2 stops the sound. updateEvent sends a new event to
 * updateHandler, which repeats the image load and sound scheduling on the screen already open.
 */
package vstc.AVUSA.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import elle.home.database.HelperBenond;

import vstc.AVUSA.client.R;
import vstc.AVUSA.receiver.NotificationHelper;
import vstc.AVUSA.utils.DateUtils;
import vstc.AVUSA.utils.SoundUtils;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utilss.LogTools;

/**
 * 功能说明：门铃
 */

public class TakePicDoorBellPushActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TakePicDoorBellPushActivity";

    private TextView atdp_nickname_tv, atdp_time_tv;

    /**
     * These views are static so the static handlers can reach them. Each onCreate replaces them
     * with the views of the newest screen.
     */
    private static ImageView atdp_push_iv;

    private static RelativeLayout atdp_loading_relative;

    private static ImageView atdp_loading_iv;

    private static LinearLayout atdp_loading_failure;

    private Button atdp_confirm_btn;

    private RotateAnimation refreshingAnimation;

    /**
     * These push values are static so the static handlers and sensorAlarmSound can read them. Only
     * the events "D1" and "D1-alarm" are acted on; any other event gets no label text and no
     * sound.
     */
    private static String time, imgurl, uid, event, alert;

    /**
     * A null player means nothing is playing. Starting the sound does nothing while this is
     * non-null, so at most one clip plays at a time.
     */
    public static MediaPlayer sensorMediaPlayer = null;
    /**
     * Holds the music volume from just before it was raised to maximum, so stopping can restore
     * it.
     */
    public static int currentVolume;
    public static AudioManager mAudioManager;
    /**
     * Context of the most recently created screen, used by the handlers. onDestroy compares itself
     * against this value.
     */
    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takepic_doorbell_push);

        // This must be set before initValues, because the sound and the handlers use mContext.
        mContext = this;

        //初始化视图
        initViews();

        //初始化数据
        initValues();

        //初始化监听器
        initListener();
    }

    /**
     * 功能说明：初始化视图
     */
    private void initViews() {

        atdp_nickname_tv = (TextView) findViewById(R.id.atdp_nickname_tv);
        atdp_time_tv = (TextView) findViewById(R.id.atdp_time_tv);
        atdp_push_iv = (ImageView) findViewById(R.id.atdp_push_iv);
        atdp_confirm_btn = (Button) findViewById(R.id.atdp_confirm_btn);
        atdp_loading_relative = (RelativeLayout) findViewById(R.id.atdp_loading_relative);
        atdp_loading_failure = (LinearLayout) findViewById(R.id.atdp_loading_failure);
        atdp_loading_iv = (ImageView) findViewById(R.id.atdp_loading_iv);

        //延后初始化音效
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                SoundUtils.initSoundPool(TakePicDoorBellPushActivity.this);
            }
        });
    }

    /**
     * 功能说明：初始化数据
     */
    private void initValues() {

        SoundUtils.initSoundPool(this);

        Intent intent = getIntent();
        time = intent.getStringExtra("time");
        imgurl = intent.getStringExtra("imgurl");
        uid = intent.getStringExtra("uid");
        event = intent.getStringExtra("event");
        alert = intent.getStringExtra("alert");

        LogTools.d(TAG, "time:" + time + ",uid:" + uid + ",event:" + event + ",imgurl:" + imgurl);

        // The spinner makes one full turn every 5000 ms at constant speed until the image load
        // succeeds or fails.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotating);
        refreshingAnimation.setDuration(5000);//旋转周期，旋转一周的加载时间
        LinearInterpolator lir = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lir);//匀速旋转
        atdp_loading_iv.startAnimation(refreshingAnimation);

        //以14或15开头的时间视为unix时间戳，先转换再显示
        if (!time.startsWith("14") && !time.startsWith("15")) {
            atdp_time_tv.setText(time);
        } else {
            atdp_time_tv.setText(DateUtils.getUnixToNormal(time));
        }

        try {
            // The stored name is looked up by uid; "" + uid makes a null uid into the text "null".
            // Any exception is only logged, so the label can stay blank.
            HelperBenond helperBenond = new HelperBenond(this);
            String name = helperBenond.getDataName("" + uid);
            LogTools.d(TAG, "uid:" + uid + ",name:" + name);
            // An empty name falls back to the generic doorbell string. The event then picks the
            // "visit" or "pryed" suffix.
            if (!StringUtils.isEmpty(name)) {
                if (event.equals("D1")) {
                    atdp_nickname_tv.setText(name + getString(R.string.visit));
                } else if (event.equals("D1-alarm")) {
                    atdp_nickname_tv.setText(name + getString(R.string.be_pryed));
                }
            } else {
                if (event.equals("D1")) {
                    atdp_nickname_tv.setText(getString(R.string.sensor_Doorbell) + getString(R.string.visit));
                } else if (event.equals("D1-alarm")) {
                    atdp_nickname_tv.setText(getString(R.string.sensor_Doorbell) + getString(R.string.be_pryed));
                }
            }
        } catch (Exception e) {
            LogTools.d(TAG, "获取门铃名称异常:" + e.toString());
            e.printStackTrace();
        }

        // With no image URL, nothing ends the spinner, so it keeps rotating.
        if (imgurl != null) {
            try {
                ImageLoader.getInstance().displayImage(imgurl, atdp_push_iv, null, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        LogTools.d(TAG, "加载开始 -- onLoadingStarted");


                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        LogTools.d(TAG, "加载完成 -- onLoadingComplete");

                        // On success the whole loading area is hidden and the photo is shown.
                        atdp_loading_iv.clearAnimation();
                        atdp_loading_relative.setVisibility(View.GONE);
                        atdp_push_iv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        LogTools.d(TAG, "加载失败 -- onLoadingFailed");
                        // On failure only the spinner is hidden, and the failure layout appears in
                        // the loading area.
                        atdp_loading_iv.clearAnimation();
                        atdp_loading_iv.setVisibility(View.GONE);
                        atdp_loading_failure.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Pending messages from an earlier event are cleared first, so the new schedule replaces
        // the old one instead of adding to it.
        handler.removeMessages(1);
        handler.removeMessages(2);
        // The alarm sounds at once, while the doorbell waits 1 s through message 1. Message 2 at
        // 31 s stops either one, so a doorbell started at 1 s loops for about 30 s.
        if (event.equals("D1-alarm")) {
            sensorAlarmSound(this, 1, true);
        } else if (event.equals("D1")) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }

        handler.sendEmptyMessageDelayed(2, 31000);
    }

    /**
     * 功能说明：初始化监听器
     */
    private void initListener() {
        atdp_confirm_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atdp_confirm_btn://确定
                // Sound is stopped only for the two events that can have started it.
                if (event.equals("D1-alarm") || event.equals("D1")) {
                    //关闭音频
                    sensorAlarmSound(this, 2, true);
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Message 1 plays the sound and posts a notification built from the alert and time fields.
     * Message 2 stops the sound. Both use the latest mContext.
     */
    public static Handler handler = new Handler() {//推送消息提示声音

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    sensorAlarmSound(mContext, 1, true);

                    // The notification gets an empty Intent, so it carries no extras from this
                    // screen.
                    NotificationHelper.getInstances().showNotification(mContext, alert, time, new Intent());
                    break;
                case 2:
                    sensorAlarmSound(mContext, 2, true);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pressing back stops the sound the same way the confirm button does.
        if (event.equals("D1-alarm") || event.equals("D1")) {
            //关闭音频
            sensorAlarmSound(this, 2, true);
        }
        finish();
    }

    /**
     * 功能说明：弹框控制音频播放（1 播放，2 停止）
     */
    public static void sensorAlarmSound(Context c, int id, boolean isLoope) {
        if (id == 1) {
            if (sensorMediaPlayer == null) {
                mAudioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
                currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                if (event.equals("D1-alarm")) {
                    sensorMediaPlayer = MediaPlayer.create(c, R.raw.sensor_alarm);
                } else if (event.equals("D1")) {
                    sensorMediaPlayer = MediaPlayer.create(c, R.raw.doorbell);
                }

                sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player frees itself when a non-looping clip ends. The static field
                        // still points to it afterwards.
                        mp.release();
                    }
                });
                sensorMediaPlayer.setLooping(isLoope);
                sensorMediaPlayer.start();
            }
        }
        try {
            // Stopping restores the saved volume first, then stops and frees the player and clears
            // the field so a later start can create a new one. Any exception is printed and
            // ignored.
            if (id == 2) {
                if (sensorMediaPlayer != null) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    sensorMediaPlayer.stop();
                    sensorMediaPlayer.prepareAsync();
                    sensorMediaPlayer.release();
                    sensorMediaPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Message 1 is removed only when the screen being destroyed is the latest one, so a newer
        // screen's pending doorbell is kept. Message 2 stays queued, so the sound still stops
        // after 31 s.
        if (mContext == this) {
            handler.removeMessages(1);
        }
    }

    // ---------------------------------------刷新数据-----------------------------------------------//
    public static Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            event = b.getString("event");
            alert = b.getString("alert");
            imgurl = b.getString("imgurl");
            uid = b.getString("uid");

            // The current sound is stopped first, because starting does nothing while a player
            // exists.
            if (event.equals("D1-alarm") || event.equals("D1")) {
                sensorAlarmSound(mContext, 2, true);
            }

            if (imgurl != null) {
                try {
                    ImageLoader.getInstance().displayImage(imgurl, atdp_push_iv, null, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            LogTools.d(TAG, "加载开始 -- onLoadingStarted");


                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            LogTools.d(TAG, "加载完成 -- onLoadingComplete");

                            atdp_loading_iv.clearAnimation();
                            atdp_loading_relative.setVisibility(View.GONE);
                            atdp_push_iv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            LogTools.d(TAG, "加载失败 -- onLoadingFailed");
                            atdp_loading_iv.clearAnimation();
                            atdp_loading_iv.setVisibility(View.GONE);
                            atdp_loading_failure.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The old schedule is replaced as in initValues: the alarm plays at once, the doorbell
            // after 1 s, and everything stops 31 s later.
            handler.removeMessages(1);
            handler.removeMessages(2);
            if (event.equals("D1-alarm")) {
                sensorAlarmSound(mContext, 1, true);
            } else if (event.equals("D1")) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }

            handler.sendEmptyMessageDelayed(2, 31000);
        }
    };

    /**
     * The arguments are packed into a Bundle, with did stored under "uid", and sent to
     * updateHandler. Its handleMessage then runs on the thread that owns that handler.
     */
    public static void updateEvent(String did, String data, String imgurl, String alert, String event) {
        Message msg = new Message();
        Bundle b = new Bundle();// 存放数据
        b.putString("imgurl", imgurl);
        b.putString("event", event);
        b.putString("data", data);
        b.putString("alert", alert);
        b.putString("uid", did);
        msg.setData(b);
        updateHandler.sendMessage(msg);
    }
}

/*
 * Shows an alarm-log detail screen: it plays a recorded H.264 file on a background thread into a
 * GL renderer, shows a downloaded preview image, and offers actions such as calling an emergency
 * number, arming or disarming, and opening live view. onCreate binds the views and starts the
 * playback thread. The thread paces frames by their timestamps and parks on the activity's monitor
 * while paused. pVideo wakes it, and onStop ends it through the shared flag. Several main-thread
 * Handlers switch the visible controls between portrait and fullscreen landscape. A cloud-polling
 * Runnable and two AsyncTasks fetch the resource URLs, the image and the video, and netType (1 for
 * Wi-Fi) decides whether the video downloads on its own.
 */
package vstc.AVUSA.widgets.scalabletimebarview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.activity.ICameraPlayActivity;
import vstc.AVUSA.activity.YAlarmLogSetCall;
import vstc.AVUSA.bean.CaremaDes;
import vstc.AVUSA.bean.CloudRecourceBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.history.MyRender;
import vstc.AVUSA.net.WebData;

import vstc2.nativecaller.NativeCaller;

/*播放器*/
public class PlayAty extends GlobalActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LocalCameraData.LinkCameraStatusChangeInterfece {

    private View leftview, rightview;
    private RelativeLayout view1, view2;
    private ImageView reback, title_bg_2, title_bg_1;
    private TextView title_1, title_2;
    private ViewPager viewpager;
    private ActionViewAdapter viewAdapter;
    /**
     * Entries for the bottom control grid. setProtFuntion replaces this list, and findView calls
     * it before building ActionViewAdapter, so the adapter holds the replaced list.
     */
    private List<CaremaDes> prot_CaremaDes = new ArrayList<CaremaDes>();
    private GLSurfaceView myGLSurfaceView;
    private MyRender myRender;
    private List<View> views;
    /**
     * Resource id passed to WebData.getCloudResources on each polling round of
     * getCloudResourcesRunnable.
     */
    private String fileid = null;
    /**
     * Filled on a background thread by ResolveCloudDataAsyncTask and read on the main thread when
     * refresActionHandler gets HAS_DATAREBACK. Entries are only added, never removed, so repeated
     * polls append more beans.
     */
    private List<CloudRecourceBean> resources = new ArrayList<CloudRecourceBean>();
    private TextView tv_alam_type, tv_alam_equipment, tv_alarm_time,
            tv_alam_content, cloud_loding;
    private Button real_time_video, emergency_call, cancel_defense;
    private ImageView imgPlay, iv_set_call;
    /**
     * Written in DownloadImageTask.doInBackground and shown in its onPostExecute. It stays null
     * when the fetch or the decode fails.
     */
    private Bitmap mDownloadImage = null;
    private LinearLayout ll_skip, ll_cut, ll_alam_message, ll_full_choose,
            ll_vinterval;
    private ProgressBar pb_whirl;
    private FrameLayout fl_video;
    /**
     * An AsyncTask instance can be executed only once. That is why isImgExe guards taskImg and why
     * checkdown builds a new DownloadVideoTask before running the video download again.
     */
    private DownloadImageTask taskImg = new DownloadImageTask();
    private DownloadVideoTask taskVideo = new DownloadVideoTask();
    /**
     * These become true once the matching task has been started. onStop cancels only the tasks
     * whose flag is set.
     */
    private boolean isImgExe = false;
    private boolean isVideoExe = false;
    /**
     * Ends the polling loop in getCloudResourcesRunnable. It is set when a "video" resource
     * arrives and also in onStop, so the poller stops when the screen leaves.
     */
    private boolean hasVideoUrl = false;
    private static String firmPath = Environment.getExternalStorageDirectory()
            + "/eye4/download";
    private RelativeLayout rl_alamlog_title;
    /**
     * Keeps the playback thread's read loop running. onStop and the end-of-stream case (a frame
     * length of 0) set it to false, which ends the loop.
     */
    private boolean flag = true;
    private String imgUrl, videoUrl, remind, equipment, ytime, ycontent;
    private static TextView tv_reminder;
    private LinearLayout ll_video;
    /**
     * Result of getAPNType: -1 means no usable network, 1 Wi-Fi, and 2 or 3 mobile. Only the value
     * 1 is tested elsewhere, as the Wi-Fi case.
     */
    private int netType = -1;
    private boolean isLandOrPort;// 竖屏的时候为false，横屏的时候为true
    /**
     * True until checkdown first runs taskVideo. Later confirmations cancel the task and replace
     * it instead.
     */
    public boolean getfrist = true;
    private int frameCout = 0;
    private static final int LOADIMG_SUCCESS = 2;
    private static final int LOADIMG_ERROR = 3;
    /**
     * Message codes for refresActionHandler. The literal codes 0 (no result) and 1 (raw result)
     * are also sent to it.
     */
    private static final int HAS_DATAREBACK = 4;
    private static final int GET_OVERTIME = 5;
    private String adid, aname, apwd, auser, asta;
    /**
     * isStart and isPlaying together decide pausing: the playback thread waits only while both are
     * false and flag is true. alamplay clears both to pause, and sets isPlaying again to resume.
     */
    private boolean isStart = true, isView = false;
    private int ht, wh;
    /**
     * Updated by LinkCameraStatusChange. It chooses which cmd value the arm/disarm buttons send.
     */
    private int alamType = -1;// 0:表示变成撤防，1:表示布防
    /**
     * These views are static so the static mHandler can reach them. findView assigns them, so a
     * message handled before that would find them null.
     */
    private static Button btn_playback;
    private static LinearLayout ll_gray;
    private static ImageView iv_gray;
    private static ImageView imgPause;
    private static ImageView iv_alamlog_full;
    private static ImageView iv_alam_suspend;
    private static ImageView iv_skip_rt;
    private static ImageView iv_call_urgency;
    /**
     * Set by getNetWorkVideo before the download starts and logged by
     * DownloadVideoTask.onPostExecute.
     */
    private static String filePath;
    private static ImageView iv_disarming;

    private String tfcard = null;
    private Context context;
    private int pageIndex = 0;// 判断那个页面的索引
    /**
     * Handles code 1, which is posted through runnable, by showing the uploading reminder text.
     */
    private static Handler waitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    tv_reminder.setVisibility(View.VISIBLE);
                    tv_reminder.setText(R.string.alam_uploading);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Code 2 comes from the playback thread when it reads a zero-length frame. It shows the gray
     * overlay and the replay and fullscreen buttons, and hides the pause button and the landscape
     * action icons.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:// 播放结束
                    iv_gray.setVisibility(View.VISIBLE);
                    ll_gray.setVisibility(View.VISIBLE);
                    imgPause.setVisibility(View.GONE);
                    btn_playback.setVisibility(View.VISIBLE);
                    iv_alamlog_full.setVisibility(View.VISIBLE);
                    iv_alam_suspend.setVisibility(View.GONE);
                    iv_call_urgency.setVisibility(View.GONE);
                    iv_skip_rt.setVisibility(View.GONE);
                    iv_disarming.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Posted with a delay of 5 * 60 * 1000 = 300000 ms (five minutes) when no video URL is known
     * yet. It makes waitHandler show the uploading reminder.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            waitHandler.sendEmptyMessage(1);
        }
    };
    private int sumFrame;
    private int middleFrame;
    /**
     * Cleared by a pause tap. The playback thread sets it to true when it starts.
     */
    private boolean isPlaying = false;

    /**
     * Code 1 carries a device id and an arming state from LinkCameraStatusChange and updates both
     * arm/disarm buttons. Code 2 hides the pause view and closes the screen.
     */
    private Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int isAraming = msg.arg1;
                    String did = (String) msg.obj;
                    // Applies the update only when the reporting device id contains the current
                    // device id. State 0 shows the disarm icon and label, state 1 shows the arm
                    // ones, and other values change nothing.
                    if (did.contains(adid)) {//布防撤防监听
                        if (isAraming == 0) {
                            Log.e("alamisa", "0");
                            Drawable img_off = getResources().getDrawable(
                                    R.drawable.unset_condition);
                            img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                                    img_off.getMinimumHeight());
                            cancel_defense.setCompoundDrawables(null, img_off,
                                    null, null);
                            cancel_defense.setText(R.string.sensor_list_disArming);
                            iv_disarming.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.unset_condition_full));
                        } else if (isAraming == 1) {
                            Log.e("alamisa", "1");
                            Drawable img_on = getResources().getDrawable(
                                    R.drawable.unset_disarming);
                            img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                                    img_on.getMinimumHeight());
                            cancel_defense.setCompoundDrawables(null, img_on,
                                    null, null);
                            cancel_defense.setText(R.string.sensor_list_Arming);
                            iv_disarming.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.unset_disarming_full));
                        }
                    }
                    break;
                case 2:
                    imgPause.setVisibility(View.GONE);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Running total of the milliseconds the playback thread has spent on frames, counting both
     * decode time and sleep.
     */
    private int sumTime;
    /**
     * Shows a Bitmap passed in msg.obj in imgPlay. It hides the GL view unless isView is set. A
     * null bitmap is only logged.
     */
    private Handler mPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isView) {
                myGLSurfaceView.setVisibility(View.GONE);
            }
            Bitmap bmp = (Bitmap) msg.obj;
            if (null == bmp) {
                Log.d("tag", "play this picture failed");
            } else {
                if (imgPlay.getVisibility() == View.GONE) {
                    imgPlay.setVisibility(View.VISIBLE);
                }
                imgPlay.setImageBitmap(bmp);
            }

        }
    };

    /**
     * Setup order matters. netType must be known before the views react to it, and findView must
     * create myRender before startPlayerH264's thread writes frames into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps the display awake while the recording plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView((R.layout.alarmlog_details_view));
        this.context = PlayAty.this;
        netType = getAPNType(this);
        getData();
        findView();

        startPlayerH264();


        // Orientation values 1 and 2 are Configuration.ORIENTATION_PORTRAIT and
        // ORIENTATION_LANDSCAPE. Portrait shows the title, info and action rows. Landscape goes
        // fullscreen and shows only the fullscreen control row.
        if (this.getResources().getConfiguration().orientation == 1) {
            Log.d("info", "竖屏");
            isLandOrPort = false;
            rl_alamlog_title.setVisibility(View.VISIBLE);
            ll_cut.setVisibility(View.VISIBLE);
            ll_alam_message.setVisibility(View.VISIBLE);
            ll_skip.setVisibility(View.VISIBLE);
        } else if (this.getResources().getConfiguration().orientation == 2) {

            Log.d("info", "横屏");
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rl_alamlog_title.setVisibility(View.GONE);
            ll_cut.setVisibility(View.GONE);
            ll_alam_message.setVisibility(View.GONE);
            ll_skip.setVisibility(View.GONE);
            ll_full_choose.setVisibility(View.VISIBLE);
            imgPause.setVisibility(View.GONE);
            isLandOrPort = true;
        }

    }

    private void getData() {
    }

    /**
     * Stops work that would otherwise outlive the visible screen: it cancels the started
     * downloads, ends cloud polling and ends the playback loop.
     */
    @Override
    protected void onStop() {
        super.onStop();//停止了

        if (isImgExe) {
            taskImg.cancel(true);
        }
        if (isVideoExe) {
            taskVideo.cancel(true);
        }
        // Makes the polling loop condition false, even when no video URL has been found.
        hasVideoUrl = true;
        flag = false;//播放停止
        // The playback thread may be parked in wait() while paused. Notifying it lets it see flag
        // == false and leave the loop instead of blocking forever.
        pVideo();
    }

    private void findView() {
        reback = (ImageView) findViewById(R.id.rebackBtn);
        title_1 = (TextView) findViewById(R.id.tv_1);
        title_2 = (TextView) findViewById(R.id.tv_2);
        title_bg_1 = (ImageView) findViewById(R.id.title_1);
        title_bg_2 = (ImageView) findViewById(R.id.title_2);

        reback.setOnClickListener(this);
        view1 = (RelativeLayout) findViewById(R.id.view1);
        view2 = (RelativeLayout) findViewById(R.id.view2);

        // Only view2 gets a page listener. Index 1 makes MyOnClickListener show a "not supported"
        // toast.
        view2.setOnClickListener(new MyOnClickListener(1));

        // 播放器的控件
        myGLSurfaceView = (GLSurfaceView) findViewById(R.id.glsurfaceview);
        // The renderer is created on the GL view and installed as its renderer. The playback
        // thread later pushes decoded YUV frames to it through writeSample.
        myRender = new MyRender(myGLSurfaceView);

        myGLSurfaceView.setRenderer(myRender);
        imgPlay = (ImageView) findViewById(R.id.img_playvideo);
        imgPause = (ImageView) findViewById(R.id.img_pause);

        // Must run before the adapter is built, because it replaces prot_CaremaDes with a new
        // list.
        setProtFuntion();// 底部控制按钮
        viewAdapter = new ActionViewAdapter(this, prot_CaremaDes);


        tv_alam_type = (TextView) findViewById(R.id.tv_alam_type);
        tv_alam_equipment = (TextView) findViewById(R.id.tv_alam_equipment);
        tv_alarm_time = (TextView) findViewById(R.id.tv_alarm_time);
        tv_alam_content = (TextView) findViewById(R.id.tv_alam_content);
        cloud_loding = (TextView) findViewById(R.id.cloud_loding);
        real_time_video = (Button) findViewById(R.id.real_time_video);
        iv_alamlog_full = (ImageView) findViewById(R.id.iv_alamlog_full);
        rl_alamlog_title = (RelativeLayout) findViewById(R.id.rl_alamlog_title);
        ll_cut = (LinearLayout) findViewById(R.id.ll_cut);
        ll_alam_message = (LinearLayout) findViewById(R.id.ll_alam_message);
        ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        ll_full_choose = (LinearLayout) findViewById(R.id.ll_full_choose);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        iv_set_call = (ImageView) findViewById(R.id.iv_set_call);
        emergency_call = (Button) findViewById(R.id.emergency_call);
        cancel_defense = (Button) findViewById(R.id.cancel_defense);
        iv_call_urgency = (ImageView) findViewById(R.id.iv_call_urgency);
        iv_skip_rt = (ImageView) findViewById(R.id.iv_skip_rt);
        iv_disarming = (ImageView) findViewById(R.id.iv_disarming);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        btn_playback = (Button) findViewById(R.id.btn_playback);
        iv_gray = (ImageView) findViewById(R.id.iv_gray);
        iv_alam_suspend = (ImageView) findViewById(R.id.iv_alam_suspend);
        tv_reminder = (TextView) findViewById(R.id.tv_reminder);
        ll_vinterval = (LinearLayout) findViewById(R.id.ll_vinterval);
        ll_gray = (LinearLayout) findViewById(R.id.ll_gray);
        pb_whirl = (ProgressBar) findViewById(R.id.pb_whirl);
    }

    /**
     * 点击全屏按钮，切换播放模式
     */
    public void click_uploading() {
        // Registers the fullscreen button, which toggles orientation through goPlayMode.
        iv_alamlog_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goPlayMode();
            }
        });
    }

    /**
     * 设置紧急报警电话
     */
    public void set_alamcall() {
        // Opens YAlarmLogSetCall, where the emergency number read by DialogCall is set.
        iv_set_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PlayAty.this,
                        YAlarmLogSetCall.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 底部出战紧急报警电话
     */
    public void dial() {
        // Portrait emergency-call button. DialogCall either dials the stored number or offers to
        // set one.
        emergency_call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                DialogCall();
            }
        });
    }

    /**
     * 横屏出战的紧急报警电话
     */
    public void RotatorCall() {
        // Landscape counterpart of dial(). It uses the same DialogCall flow on the fullscreen
        // overlay icon.
        iv_call_urgency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                DialogCall();
            }
        });
    }

    /**
     * 底部出战布防撤防
     */
    public void Disarming() {

        // Sends set_sensorstatus.cgi with cmd equal to the current alamType (0 or 1), then flips
        // the button to show the opposite state at once. It does not wait for the device to
        // confirm. With alamType still at -1, neither branch runs and the tap does nothing.
        cancel_defense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The stored password for this device id is placed in both credential parameters
                // of the cgi request.
                String pwd = LocalCameraData.getCameraPwd(adid);
                if (alamType == 0) {
                    NativeCaller.TransferMessage(adid, "set_sensorstatus.cgi?cmd=0&loginuse=admin" + "&loginpas=" + pwd + "&user=admin" + "&pwd=" + pwd, 1);
                    Drawable img_offf = getResources().getDrawable(
                            R.drawable.unset_disarming);
                    img_offf.setBounds(0, 0, img_offf.getMinimumWidth(),
                            img_offf.getMinimumHeight());
                    cancel_defense.setCompoundDrawables(null, img_offf, null,
                            null);
                    cancel_defense.setText(R.string.sensor_list_Arming);
                } else if (alamType == 1) {
                    NativeCaller.TransferMessage(adid, "set_sensorstatus.cgi?cmd=1&loginuse=admin" + "&loginpas=" + pwd + "&user=admin" + "&pwd=" + pwd, 1);
                    Drawable img_onn = getResources().getDrawable(
                            R.drawable.unset_condition);
                    img_onn.setBounds(0, 0, img_onn.getMinimumWidth(),
                            img_onn.getMinimumHeight());
                    cancel_defense.setCompoundDrawables(null, img_onn, null,
                            null);
                    cancel_defense.setText(R.string.sensor_list_disArming);
                }
            }
        });
    }

    /**
     * 横屏出战布防撤防
     */
    public void RotatorDisarming() {
        // Landscape version of Disarming. It sends the same cgi command and swaps only the
        // fullscreen icon.
        iv_disarming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String pwd = LocalCameraData.getCameraPwd(adid);
                if (alamType == 0) {
                    NativeCaller.TransferMessage(adid, "set_sensorstatus.cgi?cmd=0&loginuse=admin" + "&loginpas=" + pwd + "&user=admin" + "&pwd=" + pwd, 1);
                    iv_disarming.setImageDrawable(getResources().getDrawable(
                            R.drawable.unset_disarming_full));
                } else if (alamType == 1) {
                    NativeCaller.TransferMessage(adid, "set_sensorstatus.cgi?cmd=1&loginuse=admin" + "&loginpas=" + pwd + "&user=admin" + "&pwd=" + pwd, 1);
                    iv_disarming.setImageDrawable(getResources().getDrawable(
                            R.drawable.unset_condition_full));
                }
            }
        });
    }

    /**
     * 底部出战进入实况
     */
    public void real_time() {
        // Opens the live-view activity with the camera name, id, password and user as extras, then
        // finishes this screen so Back does not return to the alarm detail.
        real_time_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Log.e("alamlog++++++++",
                        aname + "asta:" + asta + "adid:" + adid + "apwd:"
                                + apwd + "auser:" + auser);
                Intent intent = new Intent(PlayAty.this, ICameraPlayActivity.class);
                intent.putExtra("camera_name", aname);
                intent.putExtra("pppp_status", 2);
                intent.putExtra("cameraid", adid);
                intent.putExtra("camera_pwd", apwd);
                intent.putExtra("camera_user", auser);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 横屏出战进入实况
     */
    public void Twitterlator() {
        // Landscape version of real_time, with identical extras and behavior.
        iv_skip_rt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("alamlog++++++++",
                        aname + "asta:" + asta + "adid:" + adid + "apwd:"
                                + apwd + "auser:" + auser);
                Intent intent = new Intent(PlayAty.this, ICameraPlayActivity.class);
                intent.putExtra("camera_name", aname);
                intent.putExtra("pppp_status", 2);
                intent.putExtra("cameraid", adid);
                intent.putExtra("camera_pwd", apwd);
                intent.putExtra("camera_user", auser);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 设置电话提醒,如果有了就拨打，没有的话就提示用户去设置
     */
    public void DialogCall() {
        // The number is read from the "alaemlog" preferences file under the key "alarmlogcall". An
        // empty string, which is also the default, means no number has been set.
        String call = getSharedPreferences("alaemlog", MODE_PRIVATE).getString(
                "alarmlogcall", "");
        // 如果没有的话就提醒用户去设置报警日志里面的报警电话
        if (call.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您还没设置紧急报警电话，现在去设置吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent(PlayAty.this,
                                    YAlarmLogSetCall.class);
                            startActivity(intent);
                        }
                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您确定要拨打" + call + "紧急电话吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Reads the number again at confirm time and dials it through
                            // ACTION_CALL with a tel: URI, then closes this screen.
                            String call = getSharedPreferences("alaemlog",
                                    MODE_PRIVATE).getString("alarmlogcall", "");
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + call));
                            startActivity(intent);
                            finish();
                        }
                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        }

    }

    /**
     * Toggles pause and resume for the landscape controls. Pausing clears isPlaying and isStart,
     * so the playback thread waits at its next frame. Resuming sets isPlaying and calls pVideo to
     * wake it, but only once a pause has cleared isStart.
     */
    public void alamplay() {
        iv_alam_suspend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isPlaying) {
                    iv_alam_suspend.setImageDrawable(getResources()
                            .getDrawable(R.drawable.alam_suspend));
                    imgPause.setVisibility(View.GONE);
                    iv_alamlog_full.setVisibility(View.VISIBLE);
                    Log.d("tag", "暂停++++");
                    isPlaying = false;
                    isStart = false;

                } else {
                    iv_alam_suspend.setImageDrawable(getResources()
                            .getDrawable(R.drawable.alam_paly));
                    imgPause.setVisibility(View.GONE);
                    iv_alamlog_full.setVisibility(View.GONE);
                    if (!isStart) {
                        Log.d("tag", "暂停+++開始+");
                        isPlaying = true;
                        pVideo();
                    }

                }
            }
        });
    }

    /**
     * Wakes the playback thread, which waits on this activity's monitor. notify must be called
     * while holding that same monitor, hence the synchronized block.
     */
    private void pVideo() {
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * 配置改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait layout: leaves fullscreen, sizes the video area and restores the title, info
        // and action rows. It then re-registers the portrait button listeners.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //设置竖屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears only the FLAG_FULLSCREEN bit and keeps the other window flags.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            ll_video = (LinearLayout) findViewById(R.id.ll_video);

            fl_video = (FrameLayout) findViewById(R.id.fl_video);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_video
                    .getLayoutParams(); // 取控件ll_video当前的布局参数
            // Video height is two fifths of the display height, so a 1920-pixel-tall display gives
            // 1920 * 2 / 5 = 768 pixels.
            linearParams.height = getWindowManager().getDefaultDisplay()
                    .getHeight()
                    * 2
                    / 5;// 高为屏幕高度的2/5
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            rl_alamlog_title.setVisibility(View.VISIBLE);
            ll_cut.setVisibility(View.VISIBLE);
            ll_alam_message.setVisibility(View.VISIBLE);
            ll_skip.setVisibility(View.VISIBLE);
            ll_full_choose.setVisibility(View.GONE);
            iv_alamlog_full.setVisibility(View.GONE);
            btn_playback.setVisibility(View.GONE);
            ll_vinterval.setVisibility(View.VISIBLE);
            iv_gray.setVisibility(View.VISIBLE);
            ll_gray.setVisibility(View.VISIBLE);
            real_time();
            set_alamcall();
            dial();
            Disarming();
            imgPause.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.VISIBLE);

        } else {
            // Landscape layout: fullscreen, with the video area set to the full display width and
            // height. The action icons show only on Wi-Fi (netType 1).
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Log.d("info", "横屏");
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_video
                    .getLayoutParams(); // 取控件ll_video当前的布局参数
            linearParams.height = getWindowManager().getDefaultDisplay()
                    .getHeight();
            linearParams.width = getWindowManager().getDefaultDisplay()
                    .getWidth();
            rl_alamlog_title.setVisibility(View.GONE);
            ll_cut.setVisibility(View.GONE);
            ll_alam_message.setVisibility(View.GONE);
            ll_skip.setVisibility(View.GONE);
            ll_full_choose.setVisibility(View.VISIBLE);

            if (netType == 1) {
                iv_alam_suspend.setVisibility(View.VISIBLE);
                iv_skip_rt.setVisibility(View.VISIBLE);
                iv_disarming.setVisibility(View.VISIBLE);
                iv_call_urgency.setVisibility(View.VISIBLE);
            }
            iv_alam_suspend.setImageDrawable(getResources().getDrawable(
                    R.drawable.alam_paly));
            iv_alamlog_full.setVisibility(View.GONE);
            iv_gray.setVisibility(View.GONE);
            ll_gray.setVisibility(View.GONE);
            imgPause.setVisibility(View.GONE);
            ll_vinterval.setVisibility(View.GONE);

            // Registers the listeners for the landscape overlay icons every time the screen enters
            // landscape.
            RotatorCall();
            RotatorDisarming();
            Twitterlator();
            alamplay();

        }
        // The superclass call comes after all view changes.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获取app的网络状态
     */
    public int getAPNType(Context context) {

        // Maps the active network to a code: none gives -1 and Wi-Fi gives 1. Mobile gives 3 when
        // the extra info equals "cmnet" in lower case and 2 otherwise. Mobile with no extra info,
        // or any other network type, stays -1.
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();

        if (nType == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.getExtraInfo() != null) {
                if (networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                    netType = 3;
                } else {
                    netType = 2;
                }
            }

        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }
        return netType;
    }

    /**
     * Fetches the preview image off the main thread, then shows it and sets the reminder or pause
     * controls on the main thread.
     */
    class DownloadImageTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... param) {
            System.out.println("[downloadImageTask->]doInBackground " + param[0]);
            // Always returns true. A failed fetch shows up only as a null bitmap.
            mDownloadImage = getNetWorkBitmap(param[0]);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            pb_whirl.setVisibility(View.GONE);
            cloud_loding.setVisibility(View.GONE);
            imgPlay.setImageBitmap(mDownloadImage);
            iv_gray.setVisibility(View.VISIBLE);
            ll_gray.setVisibility(View.VISIBLE);

            // On Wi-Fi the video downloads by itself, so the text says either "downloading" or
            // "uploading" depending on whether a video URL is known. Off Wi-Fi the pause view is
            // shown as the tap target that starts the confirm-download dialog.
            if (netType == 1) {
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    tv_reminder.setVisibility(View.VISIBLE);
                    tv_reminder.setText(R.string.alam_download);
                    System.out.println("result = " + result);
                } else {
                    tv_reminder.setVisibility(View.VISIBLE);
                    tv_reminder.setText(R.string.alam_uploading);// 正在上传的文字提示
                }
            } else {// 非wifi模式下显示暂停按钮
                imgPause.setVisibility(View.VISIBLE);
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Downloads the video file in the background, then switches the controls based on network
     * type.
     */
    class DownloadVideoTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... param) {
            getNetWorkVideo(param[0]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.e("sd卡视频路径：", filePath);// 拿到sd卡视频的地址
            // Off Wi-Fi, this finishing means the user confirmed the download, so the landscape
            // action icons appear. On Wi-Fi the pause view is shown and those icons hidden.
            if (netType != 1) {
                cloud_loding.setVisibility(View.GONE);
                tv_reminder.setVisibility(View.GONE);
                imgPause.setVisibility(View.GONE);
                iv_alam_suspend.setVisibility(View.VISIBLE);
                iv_skip_rt.setVisibility(View.VISIBLE);
                iv_disarming.setVisibility(View.VISIBLE);
                iv_call_urgency.setVisibility(View.VISIBLE);
            } else {
                tv_reminder.setVisibility(View.GONE);
                imgPause.setVisibility(View.VISIBLE);
                iv_alam_suspend.setVisibility(View.GONE);
                iv_skip_rt.setVisibility(View.GONE);
                iv_disarming.setVisibility(View.GONE);
                iv_call_urgency.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the four entries (picture, video, talk, listen) from string and drawable resources,
     * in that display order.
     */
    private void setProtFuntion() {
        prot_CaremaDes = new ArrayList<CaremaDes>();

        CaremaDes desPic = new CaremaDes(getResources().getString(

                R.string.cameraplay_team_operate_takepicture), getResources()
                .getDrawable(R.drawable.caremaplay_prot_pic));

        CaremaDes desVideo = new CaremaDes(getResources().getString(

                R.string.cameraplay_team_operate_video), getResources()
                .getDrawable(R.drawable.caremaplay_prot_video));

        CaremaDes desTalk = new CaremaDes(getResources().getString(

                R.string.cameraplay_team_operate_talk), getResources()
                .getDrawable(R.drawable.caremaplay_prot_talk));

        CaremaDes desListener = new CaremaDes(getResources().getString(

                R.string.cameraplay_team_operate_listen), getResources()
                .getDrawable(R.drawable.caremaplay_prot_listener));

        prot_CaremaDes.add(desPic);
        prot_CaremaDes.add(desVideo);
        prot_CaremaDes.add(desTalk);
        prot_CaremaDes.add(desListener);

    }

    /**
     * Opens an HTTP connection to the URL and decodes the whole response stream into a Bitmap. It
     * returns null on a malformed URL, an I/O error or data that cannot be decoded.
     */
    public static Bitmap getNetWorkBitmap(String urlString) {
        Bitmap bitmap = null;
        try {
            URL imgUrl = new URL(urlString);
            // 打开连接
            HttpURLConnection urlConn = (HttpURLConnection) imgUrl
                    .openConnection();
            urlConn.setDoInput(true);
            urlConn.connect();
            // 将得到的数据转化为InputStream
            InputStream is = urlConn.getInputStream();

            // 将InputStream转换为bitmap
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            System.out.println("[getNetWorkBitmap->]MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("[getNetWorkBitmap->]IOException");
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Registers the pause view as the play tap target. On Wi-Fi it switches to play mode if a
     * video URL exists. Otherwise it asks for confirmation before downloading over mobile data.
     */
    public void dian() {
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CloudRecourceBean crbean = new CloudRecourceBean();
                crbean.getFileType();
                if (netType == 1) {// wifi模式下直接播放

                    if (videoUrl != null && !videoUrl.isEmpty()) {
                        goPlayMode();
                    }
                } else {
                    checkdown();

                }
            }
        });
    }

    /**
     * Replay button: shows the landscape action icons with the "playing" icon and hides the gray
     * overlay, the pause view and the replay button itself. Both network branches do the same
     * thing.
     */
    public void click_playback() {
        btn_playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CloudRecourceBean crbean = new CloudRecourceBean();
                crbean.getFileType();


                iv_alam_suspend.setVisibility(View.VISIBLE);
                iv_alam_suspend.setImageDrawable(getResources().getDrawable(
                        R.drawable.alam_paly));
                iv_call_urgency.setVisibility(View.VISIBLE);
                iv_skip_rt.setVisibility(View.VISIBLE);
                iv_disarming.setVisibility(View.VISIBLE);

                iv_alamlog_full.setVisibility(View.GONE);
                if (netType == 1) {// wifi模式下直接播放

                    imgPause.setVisibility(View.GONE);
                    iv_gray.setVisibility(View.GONE);
                    ll_gray.setVisibility(View.GONE);
                    btn_playback.setVisibility(View.GONE);

                } else {
                    imgPause.setVisibility(View.GONE);
                    iv_gray.setVisibility(View.GONE);
                    ll_gray.setVisibility(View.GONE);
                    btn_playback.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Confirm dialog for downloading over a non-Wi-Fi network. Confirming shows the reminder text
     * and starts or restarts the video download when a URL exists, then switches play mode in
     * either case.
     */
    public void checkdown() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您处于非WIFI模式下，是否确定下载视频？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        imgPlay.setVisibility(View.VISIBLE);
                        imgPause.setVisibility(View.GONE);
                        iv_gray.setVisibility(View.VISIBLE);
                        ll_gray.setVisibility(View.VISIBLE);
                        btn_playback.setVisibility(View.GONE);
                        iv_alamlog_full.setVisibility(View.GONE);
                        cloud_loding.setVisibility(View.GONE);
                        tv_reminder.setVisibility(View.VISIBLE);
                        Log.e("zhuangtai+++++++", getfrist + "");
                        Log.e("shuju+++++++", videoUrl + "");
                        if (videoUrl != null && !videoUrl.isEmpty()) {// 有视频地址时开始下载

                            tv_reminder.setText(R.string.alam_uploding);

                            // The first run executes the original task. Later runs cancel it and
                            // execute a fresh DownloadVideoTask, because an AsyncTask cannot be
                            // executed twice.
                            if (getfrist) {
                                taskVideo.execute(videoUrl);
                                isVideoExe = true;
                                getfrist = false;

                            } else {
                                taskVideo.cancel(true);
                                taskVideo = new DownloadVideoTask();
                                taskVideo.execute(videoUrl);
                                isVideoExe = true;

                            }

                        } else {
                            tv_reminder.setText(R.string.alam_uploding);
                        }
                        // Runs whether or not a download was started, so the orientation toggles
                        // even when there is no video URL.
                        goPlayMode();
                        dialog.dismiss();
                    }

                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Saves the video into the download folder under external storage. The file name is the URL
     * text from "alarm_" up to the first "?", so a URL ending in ".../alarm_12.mp4?sig=x" is saved
     * as "alarm_12.mp4". The URL must contain "alarm_" before a "?".
     */
    public static void getNetWorkVideo(String urlStr) {
        String path = "eye4/download";//拼接的sd卡的文件名
        String newstr = urlStr.substring(urlStr.indexOf("alarm_"),
                urlStr.indexOf("?"));
        Log.e("截取的新字符串：", newstr);
        URL url;
        HttpURLConnection conn;
        InputStream input;
        OutputStream output = null;
        try {

            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            String path2 = Environment.getExternalStorageDirectory() + "";
            // filePath is assigned before any checks, so it holds the target path even when the
            // download is skipped.
            filePath = path2 + "/" + path + "/" + newstr;// 得到sd卡视频的路径
            File file = new File(filePath);
            String dir = path2 + "/" + path;
            File dirFile = new File(dir);
            // Compares canonical paths so that a name with "../" parts cannot place the file
            // outside the download folder. In that case the method returns without downloading.
            if (!file.getCanonicalPath().startsWith(
                    dirFile.getCanonicalPath() + File.separator)) {
                return;
            }
            input = conn.getInputStream();

            // An existing file is never overwritten: the method returns early. Otherwise the
            // folders and the empty file are created first.
            if (!file.exists()) {
                dirFile.mkdirs();
                file.createNewFile();
            } else {
                System.out.println("exits");
                return;

            }
            output = new FileOutputStream(file);
            // Copies the stream in 4096-byte chunks until read returns -1, then flushes.
            byte[] buffer = new byte[4 * 1024];
            int temp;
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                System.out.println("success");
            } catch (IOException e) {
                System.out.println("fail");
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the back arrow, registered in findView, is handled here. It closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rebackBtn:
                this.finish();

                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Tab click handler carrying a fixed index. Index 0 highlights the first title and hides the
     * second tab's marker, and any other index shows a "not supported" toast.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (index == 0) {
                pageIndex = 0;
                title_1.setTextColor(getResources().getColor(R.color.blue));
                title_bg_1.setVisibility(View.VISIBLE);
                title_2.setTextColor(getResources().getColor(R.color.black));
                title_bg_2.setVisibility(View.GONE);
            } else {
                Toast.makeText(context, R.string.camera_function_notsupport, 0).show();
            }
        }
    }

    /**
     * Keeps the title highlight in step with the pager page. Page 0 highlights title 1 and page 1
     * highlights title 2, also recording the index in pageIndex.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int position;

        public MyOnPageChangeListener(int pos) {
            position = pos;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Both branches move the pager to the selected page, so position does not change the
            // outcome.
            if (position == 0) {
                viewpager.setCurrentItem(arg0);
            } else {
                viewpager.setCurrentItem(arg0);
            }
            if (arg0 == 0) {
                pageIndex = 0;
                title_1.setTextColor(getResources().getColor(
                        R.color.blue_btn_bg_pressed_color));
                title_bg_1.setVisibility(View.VISIBLE);
                title_2.setTextColor(getResources().getColor(R.color.aawhite));
                title_bg_2.setVisibility(View.GONE);
            } else if (arg0 == 1) {
                pageIndex = 1;
                title_1.setTextColor(getResources()
                        .getColor(R.color.aawhite));
                title_bg_1.setVisibility(View.GONE);
                title_2.setTextColor(getResources().getColor(
                        R.color.blue_btn_bg_pressed_color));
                title_bg_2.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 开始读数据
     */
    private void startPlayerH264() {
        // Playback thread. It reads the recording frame by frame: a 32-byte little-endian header,
        // then length bytes of H.264 data. Each frame is decoded natively and rendered, and the
        // thread sleeps so frames keep their recorded spacing.
        new Thread() {

            @Override
            public void run() {
                String SDPath = Environment.getExternalStorageDirectory() + "/WSDK";
                // A fixed file under external storage. If it is missing, the FileInputStream
                // constructor throws and the outer catch ends the thread silently.
                File file = new File(SDPath + "/2017-03-08/vst.h264");

                if (file.exists()) {
                    Log.e("vst", "******* is ok");
                } else {
                    Log.e("vst", "******* not exit");
                }

                FileInputStream in = null;

                try {
                    Log.e("vst", "*******" + 3);
                    in = new FileInputStream(file);
                    sumTime = 0;
                    long lastMs = -1;
                    flag = true;
                    isPlaying = true;
                    int firstCode = 32;
                    // Bytes available at the start. A value of 0 skips the loop entirely, and
                    // after that only a zero-length frame header or an exception ends reading.
                    int fileSumLength = in.available();
                    Log.e("总长度：", "总长度是：" + fileSumLength);
                    while (fileSumLength != 0 && flag) {
                        synchronized (PlayAty.this) {
                            // Parks while paused. The loop re-checks the condition after each
                            // notify from pVideo, and flag is in the condition so onStop can
                            // release a paused thread.
                            while (!isPlaying && !isStart && flag) {
                                PlayAty.this.wait();
                            }
                        }
                        // Only the first 22 of the 32 header bytes are parsed by getFrameInfo. The
                        // rest are read just to advance the stream to the frame data.
                        byte[] header = new byte[firstCode];
                        in.read(header);
                        ByteBuffer byteBuffer = ByteBuffer.wrap(header, 0,
                                firstCode);
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        FrameInfo frameInfo = getFrameInfo(byteBuffer);
                        Log.e("帧长度：", "长度是：" + frameInfo.length);
                        long startTiem = new Date().getTime();
                        // Frame timestamp in milliseconds from seconds and milliseconds fields:
                        // secondTime 6 with miliTime 20 gives 6020.
                        long frameMs = frameInfo.secondTime * 1000 + frameInfo.miliTime;
                        // Delay since the previous frame. It is 0 for the first frame, so that
                        // frame renders at once. For a previous time of 5900 and a current time of
                        // 6020, time is 120 ms.
                        int time = lastMs < 0 ? 0 : (int) (frameMs - lastMs);
                        lastMs = frameMs;
                        // A zero length marks the end of the stream. It stops the loop and tells
                        // mHandler to show the replay controls.
                        if (frameInfo.length == 0) {
                            Log.d("tag", "是否进来跳出去？");
                            flag = false;
                            mHandler.sendEmptyMessage(2);
                            break;
                        }
                        byte[] h264byte = new byte[(int) frameInfo.length];
                        in.read(h264byte);

                        // Output buffer sized for one YUV420 frame at 1280x720: 1280 * 720 * 3 / 2
                        // = 1382400 bytes. wAndh receives the decoded width and height.
                        byte[] yuvbuff = new byte[1280 * 720 * 3 / 2];// 一帧YUV420的大小
                        int[] wAndh = new int[2];
                        Log.e("参数：", header + "," + yuvbuff + "," + frameInfo.length
                                + "," + wAndh);

                        // Only a positive decoder result is rendered and timed. Other frames are
                        // skipped without a delay.
                        if (NativeCaller.DecodeH264Frame(h264byte, 0, yuvbuff,
                                (int) frameInfo.length, wAndh) > 0) {
                            int width = wAndh[0];
                            int height = wAndh[1];
                            myRender.writeSample(yuvbuff, width, height);
                            // Sleep time is the frame gap minus the decode and render time. With a
                            // 120 ms gap and 30 ms of work, the thread sleeps 90 ms.
                            int comsumeTime = (int) (new Date().getTime() - startTiem);
                            int sleepTime = time - comsumeTime;
                            if (sleepTime > 0) {

                                sumTime += comsumeTime;
                                // The sleep is split into 10 ms steps plus a remainder, so sumTime
                                // grows steadily. 90 ms becomes 9 steps and a 0 ms remainder.
                                int count = sleepTime / 10;
                                int remainTime = sleepTime % 10;
                                for (int j = 0; j < count; j++) {
                                    sumTime += 10;
                                    Thread.sleep(10);
                                }
                                sumTime += remainTime;

                                Thread.sleep(remainTime);
                            } else {
                                // When decoding took longer than the gap, the thread does not
                                // sleep and only the recorded gap is added to sumTime.
                                sumTime += time;
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Reads header fields in wire order from a little-endian buffer: 4-byte start code, 1-byte
     * type, 1-byte stream id, 2-byte milliseconds, 4-byte seconds, 4-byte frame number, 4-byte
     * length, 1-byte version and 1-byte session id, 22 bytes in all. The buffer must be positioned
     * at the header start.
     */
    public FrameInfo getFrameInfo(ByteBuffer byteBuffer) {
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.startCode = byteBuffer.getInt() & 0xFFFFFFFF;
        frameInfo.type = byteBuffer.get() & 0xFF;
        frameInfo.streamId = byteBuffer.get() & 0xFF;
        frameInfo.miliTime = byteBuffer.getShort() & 0xFFFF;
        frameInfo.secondTime = byteBuffer.getInt() & 0xFFFFFFFF;
        frameInfo.frameNo = byteBuffer.getInt() & 0xFFFFFFFF;
        frameInfo.length = byteBuffer.getInt() & 0xFFFFFFFF;
        frameInfo.version = byteBuffer.get() & 0xFF;
        frameInfo.sessionId = byteBuffer.get() & 0xFF;
        return frameInfo;
    }

    /**
     * Builds an int from the first four bytes, lowest byte first: {0x01, 0x02, 0x00, 0x00} gives
     * 0x0201 = 513.
     */
    public static int byteToInt(byte[] b) {
        int i = (b[0] & 0xFF) | (b[1] & 0xFF) << 8
                | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
        return i;
    }

    /**
     * 切换成播放的模式
     */
    private void goPlayMode() {
        Log.i("info", "goPlayMode");
        // When the screen is landscape, asks for portrait, drops fullscreen and shows the preview
        // with the gray overlay. The landscape action icons appear only on Wi-Fi.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("info", "横屏切换");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_video
                    .getLayoutParams(); // 取控件ll_video当前的布局参数
            linearParams.height = getWindowManager().getDefaultDisplay()
                    .getHeight();
            linearParams.width = getWindowManager().getDefaultDisplay()
                    .getWidth();
            imgPlay.setVisibility(View.VISIBLE);
            iv_gray.setVisibility(View.VISIBLE);
            ll_gray.setVisibility(View.VISIBLE);
            ll_vinterval.setVisibility(View.GONE);
            if (netType == 1) {
                iv_alam_suspend.setVisibility(View.VISIBLE);
                iv_skip_rt.setVisibility(View.VISIBLE);
                iv_disarming.setVisibility(View.VISIBLE);
                iv_call_urgency.setVisibility(View.VISIBLE);
            }
            iv_alam_suspend.setImageDrawable(getResources().getDrawable(
                    R.drawable.alam_paly));
            iv_alamlog_full.setVisibility(View.GONE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("info", "竖屏切换");
            // When the screen is portrait, asks for landscape, goes fullscreen and hides the
            // title, info and action rows, showing the fullscreen control row and the pause view.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rl_alamlog_title.setVisibility(View.GONE);
            ll_cut.setVisibility(View.GONE);
            ll_alam_message.setVisibility(View.GONE);
            ll_skip.setVisibility(View.GONE);
            ll_full_choose.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.GONE);
            imgPause.setVisibility(View.VISIBLE);

            ll_video = (LinearLayout) findViewById(R.id.ll_video);

            fl_video = (FrameLayout) findViewById(R.id.fl_video);
            iv_gray.setVisibility(View.GONE);
            ll_gray.setVisibility(View.GONE);
            ll_vinterval.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_video
                    .getLayoutParams(); // 取控件ll_video当前的布局参数
            // The video area is set to two fifths of the current display height, with match-parent
            // width.
            linearParams.height = getWindowManager().getDefaultDisplay()
                    .getHeight()
                    * 2
                    / 5;// 高为屏幕高度的2/5
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // With no video URL yet, schedules the uploading reminder five minutes later.
            if (videoUrl == null || videoUrl.isEmpty()) {
                waitHandler.postDelayed(runnable, 5 * 60 * 1000);
            }
            // Registers the pause/resume toggle for the fullscreen icon.
            alamplay();

        }

    }

    /**
     * Callback for device arming-state changes. It may arrive off the main thread, so it stores
     * alamType and passes the id and state to mProgressHandler, which updates the buttons on the
     * main thread.
     */
    @Override
    public void LinkCameraStatusChange(String did, int isAraming) {
        Log.e("alamLog", "link camera status change:" + did + "," + isAraming);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = did;
        msg.arg1 = isAraming;
        alamType = isAraming;
        mProgressHandler.sendMessage(msg);
    }

    /**
     * Parses the cloud-resource JSON off the main thread. Each entry of the "data" array becomes a
     * CloudRecourceBean with its "File_Type" and "url". When the array exists, HAS_DATAREBACK is
     * sent even if the array is empty.
     */
    class ResolveCloudDataAsyncTask extends
            AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String resultInfo = params[0];
            if (resultInfo != null) {
                try {
                    // Invalid JSON is caught and only printed, so no bean is added and no message
                    // is sent.
                    JSONObject job = new JSONObject(resultInfo);// 解析这个字符串
                    JSONArray array = job.optJSONArray("data");// 取出数据集
                    if (array != null) {
                        if (array.length() > 0) {
                            publishProgress(1);
                        } else {
                            publishProgress(2);

                        }
                        for (int j = 0; j < array.length(); j++) {

                            CloudRecourceBean bean = new CloudRecourceBean();

                            JSONObject arraycount = array.optJSONObject(j);
                            String fileType = arraycount.optString("File_Type");
                            String url = arraycount.optString("url");
                            bean.setFileType(fileType);
                            bean.setUrl(url);
                            // The shared list is changed from this background thread. The main
                            // thread reads it only after the HAS_DATAREBACK message that follows.
                            resources.add(bean);
                        }
                        refresActionHandler.sendEmptyMessage(HAS_DATAREBACK);
                    } else {
                        publishProgress(3);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                publishProgress(4);
            }
            return null;
        }

    }

    /**
     * 获取云资源
     */
    private Runnable getCloudResourcesRunnable = new Runnable() {

        @Override
        public void run() {
            // Polls the cloud service once a second, up to 300000 rounds, until hasVideoUrl
            // becomes true. Each round posts code 1 with the raw result, or code 0 when the call
            // returned null.
            int i = 0;
            while (i < 300000 && !hasVideoUrl) {
                Log.e("alarmLog++++++++", fileid + "******tf" + tfcard);
                String result = WebData.getCloudResources(fileid);
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                i++;
                Log.e("result:", "result=" + result + "," + i);
                Message msg;
                if (result != null) {
                    msg = refresActionHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = result;
                    msg.sendToTarget();
                } else {
                    msg = refresActionHandler.obtainMessage();
                    msg.what = 0;
                    msg.sendToTarget();
                }
                // On the last allowed round it also posts GET_OVERTIME, so the screen shows the
                // uploading text.
                if (i == 300000) {
                    msg = refresActionHandler.obtainMessage();
                    msg.what = GET_OVERTIME;
                    msg.sendToTarget();
                }

            }

        }
    };

    /**
     * 获取的云资源的结果
     */
    private Handler refresActionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread. Code 0 shows a connection-failed toast, code 1 starts
            // parsing the result in the background, and codes 2, 3 and GET_OVERTIME set the
            // uploading text.
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, R.string.net_connection_faile, 1).show();
                    break;
                case 1: // 成功了，对返回的结果进行解析
                    String resultInfo = (String) msg.obj;
                    ResolveCloudDataAsyncTask resoveTask = new ResolveCloudDataAsyncTask();
                    resoveTask.execute(resultInfo);
                    break;
                case 2:
                    cloud_loding.setText(R.string.alam_uploading);
                    break;
                case 3:
                    cloud_loding.setText(R.string.alam_uploading);
                    break;
                case HAS_DATAREBACK://从主线程中取出子线程返回回来的结果进行业务处理
                    // The last "video" entry sets videoUrl and stops polling. Every other file
                    // type is treated as the image, and the last one wins.
                    for (int i = 0; i < resources.size(); i++) {
                        if (resources.get(i).getFileType().equals("video")) {
                            videoUrl = resources.get(i).getUrl();
                            hasVideoUrl = true;
                            Log.e("返回视频地址：", "视频url=" + videoUrl);
                        } else {
                            imgUrl = resources.get(i).getUrl();
                            Log.e("返回图片地址：", "图片url=" + imgUrl);
                        }

                    }
                    // The image download starts at most once, guarded by isImgExe.
                    if (imgUrl != null && !imgUrl.isEmpty() && !isImgExe) {
                        taskImg.execute(imgUrl);// 先加载图片
                        isImgExe = true;
                    }
                    if (videoUrl != null && !videoUrl.isEmpty()) {// 当视频连接存在的时候，判断是否是在wifi的状态下
                        // The video download starts by itself only on Wi-Fi and only once. Off
                        // Wi-Fi it waits for the user to confirm through checkdown.
                        if (!isVideoExe && netType == 1) {
                            taskVideo.execute(videoUrl);
                            isVideoExe = true;
                        }
                    } else {
                        // With no video URL, the five-minute reminder is scheduled. When both URLs
                        // are null, the next check schedules a second one.
                        waitHandler.postDelayed(runnable, 5 * 60 * 1000);// 5分钟
                    }
                    if (imgUrl == null && videoUrl == null) {
                        waitHandler.postDelayed(runnable, 5 * 60 * 1000);// 5分钟
                    }
                    break;
                case GET_OVERTIME:
                    cloud_loding.setText(R.string.alam_uploading);
                    break;
            }
        }
    };

    /**
     * Parsed frame header. The fields are filled by getFrameInfo in wire order, and length gives
     * how many H.264 bytes follow the 32-byte header.
     */
    public static class FrameInfo {
        public long startCode;
        public int type;
        public int streamId;
        public int miliTime;
        public long secondTime;
        public long frameNo;
        public long length;
        public int version;
        public int sessionId;
    }

    /**
     * Grid adapter for the control entries. It reuses row views through a ViewHolder stored in the
     * view tag.
     */
    class ActionViewAdapter extends BaseAdapter {
        private ViewHolder holder;
        private List<CaremaDes> list;
        private LayoutInflater inflater;

        public ActionViewAdapter(Context context, List<CaremaDes> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the list entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"NewApi", "ResourceAsColor"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and binds the holder only for a new row. A recycled row gets its holder
            // back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.prot_funtion_listitem, null);
                holder = new ViewHolder();
                holder.num = (TextView) convertView.findViewById(R.id.p_name);
                holder.pic = (ImageView) convertView.findViewById(R.id.p_icon);
                holder.point = (ImageView) convertView.findViewById(R.id.p_point);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.num.setText(list.get(position).getName());
            // Styling is chosen by comparing the entry name with the string resources. The picture
            // entry is also grayed out, and the talk and listen entries use fixed drawables
            // instead of the entry's own.
            if (list.get(position).getName()
                    .equals(getString(R.string.cameraplay_team_operate_takepicture))) {
                holder.pic.setBackgroundDrawable(list.get(position).getBg());
                holder.num.setTextColor(getResources().getColor(R.color.color_huise));
            } else if (list.get(position).getName()
                    .equals(getString(R.string.cameraplay_team_operate_video))) {
                holder.pic.setBackgroundDrawable(list.get(position).getBg());
            } else if (list.get(position).getName()
                    .equals(getString(R.string.cameraplay_team_operate_talk))) {
                holder.pic.setBackgroundResource(R.drawable.port_talk_nomel);
            } else if (list.get(position).getName()
                    .equals(getString(R.string.cameraplay_team_operate_listen))) {
                holder.pic.setBackgroundResource(R.drawable.port_listener_nomel);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView num;
            ImageView pic;
            ImageView point;
        }
    }

}

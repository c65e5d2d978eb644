/*
 * Shows one alarm-log entry: it fills the text fields from the launching intent, polls a cloud
 * service for the alarm's image and video URLs, downloads the image as a cover and the video to
 * external storage, and plays the video through a native H.264 decoder into a GL renderer. A
 * polling thread posts raw replies to refresActionHandler, which hands them to
 * ResolveCloudDataAsyncTask; that task fills resources and posts HAS_DATAREBACK so the handler can
 * start the image and video download tasks. The playback thread reads little-endian frame headers
 * with getFrameInfo and pauses by waiting on the activity's monitor until pVideo notifies it.
 * Arming reports arrive through LinkCameraStatusChange, which stores them in alamType and updates
 * the arm buttons through mProgressHandler. onConfigurationChanged and goPlayMode swap the
 * portrait controls for a full-screen overlay and bind the listeners of whichever set is visible.
 */
package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import vstc.AVUSA.bean.CaremaDes;
import vstc.AVUSA.bean.CloudRecourceBean;
import vstc.AVUSA.bean.SmartZoneBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.LocalCameraData.LinkCameraStatusChangeInterfece;
import vstc.AVUSA.history.MyRender;
import vstc.AVUSA.net.WebData;

import vstc2.nativecaller.NativeCaller;

/**
 * Back-button clicks come through onClick, and arming reports come through LinkCameraStatusChange
 * once onCreate has registered this instance with LocalCameraData; onItemClick is required by the
 * interface and does nothing.
 */
public class YAlarmLogDetailsActivity extends GlobalActivity implements OnClickListener,
        OnItemClickListener, LinkCameraStatusChangeInterfece {

    private TextView tv_alam_type;
    private TextView tv_alam_equipment;
    private TextView tv_alarm_time;
    private TextView tv_alam_content;
    private TextView cloud_loding;
    private Button real_time_video;
    /**
     * Static so that the static handlers mHandler and waitHandler can reach it; findView reassigns
     * it on every onCreate, so those handlers act on the views of the most recently created
     * instance.
     */
    private static Button btn_playback;
    private static ImageView iv_alamlog_full;
    private static ImageView iv_alam_suspend;
    private ImageView iv_set_call;
    private Button emergency_call;
    private Button cancel_defense;
    private static ImageView iv_call_urgency;
    private static ImageView iv_skip_rt;
    private static ImageView iv_disarming;
    private static ImageView iv_gray;
    private static ImageView imgPause;
    private LinearLayout ll_video;
    private FrameLayout fl_video;
    /**
     * Carries the download state set by DownloadImageTask and the uploading notice from
     * waitHandler, and is hidden again when a video download finishes.
     */
    private static TextView tv_reminder;
    private LinearLayout ll_vinterval;
    private static LinearLayout ll_gray;
    private ProgressBar pb_whirl;
    private RelativeLayout rl_alamlog_title;
    private LinearLayout ll_cut;
    private LinearLayout ll_alam_message;
    private LinearLayout ll_skip;
    private LinearLayout ll_full_choose;

    private int pageIndex = 0;
    private TextView title_1;
    private TextView title_2;
    private ImageView title_bg_1;
    private ImageView title_bg_2;
    private RelativeLayout view1;
    private RelativeLayout view2;
    private View leftview;
    private View rightview;
    private ViewPager viewpager;
    private List<View> views;
    /**
     * Cloud file id from the intent; when it is null the polling thread is never started, so no
     * cover image or video is fetched.
     */
    private String fileid = null;
    private String tfcard = null;
    private Context context;
    private ImageView reback;
    /**
     * Built in findView from the four entries that setProtFuntion creates.
     */
    @SuppressWarnings("deprecation")
    private ActionViewAdapter viewAdapter;
    private List<CaremaDes> prot_CaremaDes = new ArrayList<CaremaDes>();
    /**
     * Filled by ResolveCloudDataAsyncTask on a background thread and read on the main thread after
     * HAS_DATAREBACK is posted; entries are appended on every parsed reply and never cleared.
     */
    private List<CloudRecourceBean> resources = new ArrayList<CloudRecourceBean>();

    /**
     * Cover bitmap written by DownloadImageTask in the background and shown in its onPostExecute;
     * it stays null when getNetWorkBitmap fails.
     */
    private Bitmap mDownloadImage = null;
    /**
     * An AsyncTask instance can be executed only once, so isImgExe and isVideoExe guard these, and
     * checkdown swaps in a fresh DownloadVideoTask for repeated downloads.
     */
    private DownloadImageTask taskImg;
    private DownloadVideoTask taskVideo;
    private String imgUrl;
    private String videoUrl;
    /**
     * Set when the matching task is started; onStop cancels only the tasks marked here.
     */
    private boolean isImgExe = false;
    private boolean isVideoExe = false;
    /**
     * Ends the polling loop in getCloudResourcesRunnable; set when a video entry is found or when
     * the screen stops.
     */
    private boolean hasVideoUrl = false;
    private GLSurfaceView myGLSurfaceView;
    private MyRender myRender;
    private ImageView imgPlay;
    /**
     * Keeps the playback loop running; cleared by onStop and by the end-of-file record, and set
     * back to true each time a playback thread starts reading.
     */
    private boolean flag = true;
    private startPlayerH264 playThread;
    /**
     * Path of the downloaded video, assigned by getNetWorkVideo; while it is null a playback
     * thread exits without doing anything.
     */
    private static String filePath;
    private static String firmPath = Environment.getExternalStorageDirectory()
            + "/eye4" + "/" + "download";
    private int sumFrame;
    private int middleFrame;
    private int sumTime;
    private int wh;
    private int ht;

    private String remind = null;
    private String equipment = null;
    private String ytime = null;
    private String ycontent = null;
    private boolean isLandOrPort;
    /**
     * Message codes for refresActionHandler, used next to the literal 0 (no reply from the server)
     * and 1 (raw reply to parse).
     */
    private static final int LOADIMG_SUCCESS = 2;
    private static final int LOADIMG_ERROR = 3;
    private static final int HAS_DATAREBACK = 4;
    private static final int GET_OVERTIME = 5;
    //自定义名称
    private String aname = null;
    // 设备状态
    private String asta = null;
    //did
    private String adid = null;
    //设备密码
    private String apwd = null;
    //设备用户名
    private String auser = null;

    /**
     * Network kind from getAPNType: 1 is Wi-Fi, 2 and 3 are mobile, -1 means none or unknown. Only
     * 1 lets the video download start without asking the user.
     */
    private int netType = -1;

    /**
     * findView runs before any listener is bound, and both download tasks exist before polling
     * starts, because the handler fed by the polling thread executes them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.alarmlog_details_view);
        context = this;
        getData();
        findView();
        // Sampled once; a network change while this screen is open does not alter the download or
        // overlay choices.
        netType = getAPNType(getApplicationContext());
        taskImg = new DownloadImageTask();
        taskVideo = new DownloadVideoTask();
        /*--------------------------------获取传过来的参数----------------------------------------------*/
        LocalCameraData.setLinkCameraStatusChangeInterfece(this);
        Intent intent = getIntent();
        fileid = intent.getStringExtra("camera_fileid");
        tfcard = intent.getStringExtra("camera_tfcard");
        /*----------------------告警提示类型，告警设备，告警时间，告警内容------------------------------------------*/
        remind = intent.getStringExtra("icloud_alam_type");
        equipment = intent.getStringExtra("icloud_alam_facility");
        ytime = intent.getStringExtra("icloud_alam_time");
        ycontent = intent.getStringExtra("icloud_alam_content");
        /*-----------------跳转实时视频---------------------------*/
        aname = intent.getStringExtra("camera_name");
        asta = intent.getStringExtra("pppp_status");
        adid = intent.getStringExtra("cameraid");
        apwd = intent.getStringExtra("camera_pwd");
        auser = intent.getStringExtra("camera_user");

        Log.e("fileid,tfcard:", fileid + "," + tfcard);
        //开启线程获取云端视频与图片资源
        if (fileid != null) {

            new Thread(getCloudResourcesRunnable).start();
        }

        tv_alam_type.setText(remind);
        tv_alam_equipment.setText(equipment);
        tv_alarm_time.setText(ytime);
        tv_alam_content.setText(ycontent);
        // Only the portrait controls are bound here; the full-screen icons get their listeners in
        // onConfigurationChanged and goPlayMode.
        click_uploading();
        real_time();
        set_alamcall();
        dial();
        Disarming();
        dian();
        click_playback();
        /*-------------------获取设备布防状态，及设置按钮的显示-------------------*/
        new SmartZoneBean();
        // Asks the device for its sensor status with the stored password; the reply is not read
        // here, and alamType stays -1 until LinkCameraStatusChange reports.
        String pwd = LocalCameraData.getCameraPwd(adid);
        NativeCaller.TransferMessage(adid, "get_sensorstatus.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
        //判断横竖屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("info", "竖屏");
            isLandOrPort = false;
            rl_alamlog_title.setVisibility(View.VISIBLE);
            ll_cut.setVisibility(View.VISIBLE);
            ll_alam_message.setVisibility(View.VISIBLE);
            ll_skip.setVisibility(View.VISIBLE);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("info", "横屏");
            // 隐藏状态栏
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
     * Cancels only downloads that were started, stops the polling loop through hasVideoUrl, and
     * tells the playback loop to end through flag.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isImgExe) {
            taskImg.cancel(true);
        }
        if (isVideoExe) {
            taskVideo.cancel(true);
        }

        // Setting this ends polling even when no video entry was ever found.
        hasVideoUrl = true;
        flag = false;

    }

    /**
     * Looks up every view; it must run before the listener methods called in onCreate, which
     * dereference these fields.
     */
    private void findView() {
        reback = (ImageView) findViewById(R.id.rebackBtn);
        title_1 = (TextView) findViewById(R.id.tv_1);
        title_2 = (TextView) findViewById(R.id.tv_2);
        title_bg_1 = (ImageView) findViewById(R.id.title_1);
        title_bg_2 = (ImageView) findViewById(R.id.title_2);

        reback.setOnClickListener(this);

        view1 = (RelativeLayout) findViewById(R.id.view1);
        view2 = (RelativeLayout) findViewById(R.id.view2);
        // The second tab only shows a not-supported toast.
        view2.setOnClickListener(new MyOnClickListener(1));
        myGLSurfaceView = (GLSurfaceView) findViewById(R.id.glsurfaceview);
        // The renderer draws the YUV frames that the playback thread passes to writeSample.
        myRender = new MyRender(myGLSurfaceView);
        myGLSurfaceView.setRenderer(myRender);
        imgPlay = (ImageView) findViewById(R.id.img_playvideo);
        imgPause = (ImageView) findViewById(R.id.img_pause);
        // setProtFuntion replaces prot_CaremaDes with a new list, so it has to run before the
        // adapter is built, or the adapter would keep the empty list from the field initializer.
        setProtFuntion();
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

    //暂停时调用(播放本地视频)
    public void click_uploading() {
        // Tapping the full-screen icon clears isPlaying, so a running playback thread waits at its
        // next loop turn, then drops the reference to that thread and lets goPlayMode flip the
        // orientation.
        iv_alamlog_full.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (playThread != null) {
                    isPlaying = false;
                    playThread = null;
                }
                goPlayMode();
            }
        });
    }

    /**
     * Opens the screen where the emergency number is stored.
     */
    public void set_alamcall() {
        iv_set_call.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(YAlarmLogDetailsActivity.this,
                        YAlarmLogSetCall.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The portrait button and the full-screen icon bound in RotatorCall both lead to DialogCall.
     */
    public void dial() {
        emergency_call.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogCall();//调用提示对话框方法
            }
        });
    }

    public void RotatorCall() {

        iv_call_urgency.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogCall();//调用提示对话框方法
            }
        });
    }

    /**
     * Sends the set_sensorstatus command that matches the last reported state and switches the
     * button to the look of the opposite state at once. alamType is not changed here; it changes
     * only when LinkCameraStatusChange reports, so taps before a new report resend the same
     * command, and taps while it is still -1 do nothing.
     */
    public void Disarming() {
        cancel_defense.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The password is looked up by device id on every tap rather than taken from the
                // intent.
                String pwd = LocalCameraData.getCameraPwd(adid);
                if (alamType == 0) {
                    NativeCaller.TransferMessage(adid, "set_sensorstatus.cgi?cmd=0&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                    Drawable img_offf = getResources().getDrawable(R.drawable.unset_disarming);  //添加图片
                    img_offf.setBounds(0, 0,
                            img_offf.getMinimumWidth(),
                            img_offf.getMinimumHeight());
                    cancel_defense.setCompoundDrawables(null, img_offf, null,
                            null);
                    cancel_defense.setText(R.string.sensor_list_Arming);

                } else if (alamType == 1) {
                    NativeCaller.TransferMessage(adid, "set_sensorstatus.cgi?cmd=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                    Drawable img_onn = getResources().getDrawable(R.drawable.unset_condition);  //添加图片
                    img_onn.setBounds(0, 0,
                            img_onn.getMinimumWidth(),
                            img_onn.getMinimumHeight());
                    cancel_defense.setCompoundDrawables(null, img_onn, null,
                            null);
                    cancel_defense.setText(R.string.sensor_list_disArming);
                }
            }
        });
    }

    /**
     * Full-screen counterpart of Disarming: the same commands keyed on alamType, but only the icon
     * image changes.
     */
    public void RotatorDisarming() {
        iv_disarming.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String pwd = LocalCameraData.getCameraPwd(adid);
                if (alamType == 0) {
                    NativeCaller.TransferMessage(adid, "set_sensorstatus.cgi?cmd=0&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                    iv_disarming.setImageDrawable(getResources().getDrawable(R.drawable.unset_disarming_full));

                } else if (alamType == 1) {
                    NativeCaller.TransferMessage(adid, "set_sensorstatus.cgi?cmd=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                    iv_disarming.setImageDrawable(getResources().getDrawable(R.drawable.unset_condition_full));
                }
            }
        });
    }

    /**
     * Opens live view for the same device and finishes this screen; pppp_status is passed as the
     * constant 2, not the asta value read from the intent.
     */
    public void real_time() {
        real_time_video.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.e("alamlog++++++++",
                        aname + "asta:" + asta + "adid:" + adid + "auser:" + auser);
                Intent intent = new Intent(YAlarmLogDetailsActivity.this,
                        ICameraPlayActivity.class);
                intent.putExtra("camera_name", aname);//摄像头名称
                intent.putExtra("pppp_status", 2);//P2P连接状态
                intent.putExtra("cameraid", adid);//设备id
                intent.putExtra("camera_pwd", apwd);
                intent.putExtra("camera_user", auser);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Full-screen counterpart of real_time, bound when the overlay is shown.
     */
    public void Twitterlator() {
        iv_skip_rt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.e("alamlog++++++++",
                        aname + "asta:" + asta + "adid:" + adid + "auser:" + auser);
                Intent intent = new Intent(YAlarmLogDetailsActivity.this,
                        ICameraPlayActivity.class);
                intent.putExtra("camera_name", aname);//摄像头名称
                intent.putExtra("pppp_status", 2);//P2P连接状态
                intent.putExtra("cameraid", adid);//设备id
                intent.putExtra("camera_pwd", apwd);
                intent.putExtra("camera_user", auser);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The number lives in the private preferences file alaemlog under alarmlogcall; an empty value
     * offers the settings screen, otherwise the user confirms and the number is dialled.
     */
    public void DialogCall() {
        SharedPreferences sharedPreferences = getSharedPreferences("alaemlog",
                Context.MODE_PRIVATE);
        // getString falls back to the empty string when the key is missing, so a missing number
        // and an empty one are handled alike.
        String call = sharedPreferences.getString("alarmlogcall", "");
        if (call.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您还没设置紧急报警电话，现在去设置吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(YAlarmLogDetailsActivity.this, YAlarmLogSetCall.class);
                    startActivity(intent);

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您确定要拨打" + call + "紧急电话吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences sharedPreferences = getSharedPreferences("alaemlog",
                            Context.MODE_PRIVATE);
                    // Read again when the user confirms, then dialled directly with ACTION_CALL,
                    // which on Android needs the CALL_PHONE permission; this screen then finishes.
                    String call = sharedPreferences.getString("alarmlogcall", "");
                    Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call));
                    startActivity(it);
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Toggles pause and resume on the full-screen icon. Pausing only clears isPlaying, so the
     * thread parks in wait() at its next turn. Resuming starts a fresh thread through startVideo
     * when isStart says no playback is in progress; otherwise it sets isPlaying before pVideo
     * wakes the parked thread, since a thread woken while the flag is still false would wait
     * again.
     */
    public void alamplay() {
        iv_alam_suspend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isPlaying) {
                    iv_alam_suspend.setImageDrawable(getResources().getDrawable(R.drawable.alam_suspend));
                    imgPause.setVisibility(View.GONE);
                    iv_alamlog_full.setVisibility(View.VISIBLE);
                    Log.d("tag", "暂停++++");
                    isPlaying = false;

                } else {

                    iv_alam_suspend.setImageDrawable(getResources().getDrawable(R.drawable.alam_paly));
                    imgPause.setVisibility(View.GONE);
                    iv_alamlog_full.setVisibility(View.GONE);

                    if (isStart) {
                        startVideo();
                    } else {
                        Log.d("tag", "暂停+++開始+");
                        isPlaying = true;
                        pVideo();
                    }
                }
            }
        });
    }

    /**
     * Wakes the playback thread parked in wait() on this activity's monitor. If the thread is
     * mid-frame it holds that monitor, so this call waits until the frame's decode and 50 ms sleep
     * finish.
     */
    private void pVideo() {

        synchronized (this) {
            notify();
        }
    }

    /**
     * Portrait gives the video area two fifths of the display height, restores the portrait panels
     * and rebinds their listeners. Landscape gives the area the full display size, shows the
     * full-screen icons only on Wi-Fi, and binds the overlay listeners.
     */
    public void onConfigurationChanged(Configuration newConfig) {  //重写该方法做屏幕的横竖屏切换
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            ll_video = (LinearLayout) findViewById(R.id.ll_video);
            fl_video = (FrameLayout) findViewById(R.id.fl_video);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_video.getLayoutParams(); //取控件当前的布局参数

            // For example, a display height of 1920 pixels gives 1920 * 2 / 5 = 768 pixels for the
            // video area.
            linearParams.height = this.getWindowManager().getDefaultDisplay().getHeight() * 2 / 5;
            linearParams.width = LinearLayout.LayoutParams.FILL_PARENT;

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
            // Setting a click listener again replaces the previous one, so repeated rotations do
            // not stack handlers.
            real_time();
            set_alamcall();
            dial();
            Disarming();
            imgPause.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.VISIBLE);

        } else {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Log.d("info", "横屏");
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_video.getLayoutParams(); //取控件当前的布局参数

            linearParams.height = this.getWindowManager().getDefaultDisplay().getHeight();
            linearParams.width = this.getWindowManager().getDefaultDisplay().getWidth();

            rl_alamlog_title.setVisibility(View.GONE);
            ll_cut.setVisibility(View.GONE);
            ll_alam_message.setVisibility(View.GONE);
            ll_skip.setVisibility(View.GONE);
            ll_full_choose.setVisibility(View.VISIBLE);
            // On mobile data the overlay icons keep their current visibility; they appear after a
            // video download completes or when playback is started from btn_playback.
            if (netType == 1) {
                iv_alam_suspend.setVisibility(View.VISIBLE);
                iv_skip_rt.setVisibility(View.VISIBLE);
                iv_disarming.setVisibility(View.VISIBLE);
                iv_call_urgency.setVisibility(View.VISIBLE);
            }
            iv_alam_suspend.setImageDrawable(getResources().getDrawable(R.drawable.alam_paly));

            iv_alamlog_full.setVisibility(View.GONE);
            iv_gray.setVisibility(View.GONE);
            ll_gray.setVisibility(View.GONE);
            imgPause.setVisibility(View.GONE);
            ll_vinterval.setVisibility(View.GONE);
            // The overlay listeners are bound each time landscape is entered, replacing any
            // earlier ones.
            RotatorCall();
            RotatorDisarming();
            Twitterlator();
            alamplay();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Maps the active network to a code: Wi-Fi gives 1; mobile gives 3 when the extra info
     * lowercases to cmnet, for example CMNET, and 2 for any other value; no active network, other
     * network types, or mobile without extra info give -1.
     */
    public int getAPNType(Context context) {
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
                if (networkInfo.getExtraInfo().toLowerCase()
                        .equals("cmnet")) {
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
     * Builds four entries in a fixed order; ActionViewAdapter matches their names against the same
     * string resources to pick icons.
     */
    private void setProtFuntion() {
        prot_CaremaDes = new ArrayList<CaremaDes>();
        CaremaDes desPic = new CaremaDes(getResources().getString(R.string.cameraplay_team_operate_takepicture),
                getResources().getDrawable(R.drawable.caremaplay_prot_pic));
        CaremaDes desVideo = new CaremaDes(getResources().getString(R.string.cameraplay_team_operate_video),
                getResources().getDrawable(R.drawable.caremaplay_prot_video));
        CaremaDes desTalk = new CaremaDes(getResources().getString(R.string.cameraplay_team_operate_talk),
                getResources().getDrawable(R.drawable.caremaplay_prot_talk));
        CaremaDes desListener = new CaremaDes(getResources().getString(R.string.cameraplay_team_operate_listen),
                getResources().getDrawable(R.drawable.caremaplay_prot_listener));
        prot_CaremaDes.add(desPic);
        prot_CaremaDes.add(desVideo);
        prot_CaremaDes.add(desTalk);
        prot_CaremaDes.add(desListener);
    }

    // 向服务器获取云端信息
    private Runnable getCloudResourcesRunnable = new Runnable() {

        // Polls the cloud service once a turn until a video entry sets hasVideoUrl. Every non-null
        // reply is posted as what 1 for parsing and every null reply as what 0, which shows a
        // connection-failure toast each time.
        @Override
        public void run() {
            int i = 0;

            // The bound counts loop turns, each made of one request plus a 1000 ms sleep, so
            // GET_OVERTIME is posted only after 300000 turns.
            while ((i < (1000 * 60 * 5)) && (hasVideoUrl == false)) {

                Log.e("alarmLog++++++++", fileid + "******tf" + tfcard);
                String result = WebData.getCloudResources(fileid);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i++;
                Log.e("result:", "result=" + result + "," + i);
                if (result != null) {
                    Message msg = refresActionHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = result;
                    msg.sendToTarget();

                } else {
                    Message msg = refresActionHandler.obtainMessage();
                    msg.what = 0;
                    msg.sendToTarget();
                }
                // True only on the last turn the bound allows, when hasVideoUrl never ended the
                // loop.
                if (i == (1000 * 60 * 5)) {
                    Message msg = refresActionHandler.obtainMessage();
                    msg.what = GET_OVERTIME;
                    msg.sendToTarget();

                }
            }
        }


    };


    /**
     * Created with the activity on the main thread, so it runs there and may touch views; the
     * polling thread and the parse task reach the UI only through it.
     */
    private Handler refresActionHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    // The duration argument 1 equals Toast.LENGTH_LONG.
                    Toast.makeText(context, R.string.net_connection_faile, 1).show();
                    break;

                case 1:
                    String resultInfo = (String) msg.obj;
                    // A new task per reply, since an AsyncTask instance can run only once.
                    ResolveCloudDataAsyncTask resoveTask = new ResolveCloudDataAsyncTask();
                    resoveTask.execute(resultInfo);
                    break;
                case LOADIMG_SUCCESS://图片下载成功
                    cloud_loding.setText(R.string.alam_uploading);
                    break;
                case LOADIMG_ERROR://图片下载失败
                    cloud_loding.setText(R.string.alam_uploading);
                    break;
                case HAS_DATAREBACK://有数据返回时

                    // Any entry whose type is not video counts as the image; when several entries
                    // of a kind exist the last one wins, so repeated appends of the same reply
                    // give the same URLs.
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
                    //下载图片封面
                    if ((imgUrl != null) && (imgUrl != "") && !isImgExe) {
                        taskImg.execute(imgUrl);
                        isImgExe = true;
                    }
                    //下载视频
                    if ((videoUrl != null) && (videoUrl != "")) {
                        if (!isVideoExe) {
                            // The video is fetched automatically only on Wi-Fi; on other networks
                            // the user has to confirm through imgPause and checkdown.
                            if (netType == 1) {
                                taskVideo.execute(videoUrl);
                                isVideoExe = true;
                            }

                        }
                    } else {
                        //等待5分钟如果没有视频台，提示服务器上传中，请静侯佳音
                        waitHandler.postDelayed(runnable, (1000 * 60 * 5));
                    }

                    // When neither URL exists the reminder runnable is posted a second time after
                    // the one above; both show the same text after 300000 ms, five minutes.
                    if (imgUrl == null && videoUrl == null) {
                        //等待5分钟如果没有图片与视频地址，提示服务器上传中，请静侯佳音

                        waitHandler.postDelayed(runnable, (1000 * 60 * 5));


                    }
                    break;
                case GET_OVERTIME://获取超时

                    cloud_loding.setText(R.string.alam_uploading);
                    break;

                default:
                    break;
            }
        }
    };
    //解析云端返回的数据

    class ResolveCloudDataAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Parses a reply of the form {"data":[{"File_Type":...,"url":...}]} on a background
         * thread, appends one CloudRecourceBean per element to resources, then posts
         * HAS_DATAREBACK. A missing data array or malformed JSON posts nothing. A missing
         * File_Type or url becomes the empty string through optString, so such an entry is treated
         * as an image.
         */
        @Override
        protected String doInBackground(String... params) {
            String resultInfo = params[0];
            //解析数据
            if (resultInfo != null) {

                try {
                    JSONArray array = new JSONObject(resultInfo)
                            .optJSONArray("data");
                    if (array != null) {

                        if (array.length() > 0) {

                            publishProgress(1);
                        } else {

                            publishProgress(2);
                        }

                        for (int j = 0; j < array.length(); j++) {
                            CloudRecourceBean bean = new CloudRecourceBean();
                            JSONObject arraycount = array.optJSONObject(j);
                            String fileType = arraycount
                                    .optString("File_Type");
                            String resourcesUrl = arraycount
                                    .optString("url");
                            bean.setFileType(fileType);
                            bean.setUrl(resourcesUrl);
                            resources.add(bean);
                        }

                        refresActionHandler.sendEmptyMessage(HAS_DATAREBACK);


                    } else {

                        publishProgress(3);
                    }
                    // 解析数据结束
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                publishProgress(4);
            }

            return null;
        }


    }

    //更新UI
    private Runnable runnable = new Runnable() {
        // Posted with a five-minute delay from the HAS_DATAREBACK case and from goPlayMode; it
        // only forwards to waitHandler.
        public void run() {
            waitHandler.sendEmptyMessage(1);
        }
    };
    /**
     * Static, so it reaches tv_reminder through the static field and acts on the latest instance's
     * view.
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
    //播放结束后恢复界面
    private static Handler mHandler = new Handler() {
        // what 2 comes from the playback thread when it reads a zero-length frame: it restores the
        // grey cover plus the replay and full-screen buttons, and hides the overlay icons.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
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
     * Downloads the cover image off the main thread; doInBackground returns true whatever
     * happened, so onPostExecute runs the same steps on failure.
     */
    class DownloadImageTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            System.out.println("[downloadImageTask->]doInBackground "
                    + params[0]);

            mDownloadImage = getNetWorkBitmap(params[0]);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // On Wi-Fi the reminder says whether a video is downloading or still uploading; on
            // other networks imgPause is shown, whose tap asks before downloading the video.
            pb_whirl.setVisibility(View.GONE);
            cloud_loding.setVisibility(View.GONE);

            // A null bitmap from a failed download leaves imgPlay without an image.
            imgPlay.setImageBitmap(mDownloadImage);
            iv_gray.setVisibility(View.VISIBLE);
            ll_gray.setVisibility(View.VISIBLE);
            if (netType == 1) {
                if (videoUrl != null && videoUrl != "") {
                    tv_reminder.setVisibility(View.VISIBLE);
                    tv_reminder.setText(R.string.alam_download);
                    System.out.println("result = " + result);
                } else {
                    tv_reminder.setVisibility(View.VISIBLE);
                    tv_reminder.setText(R.string.alam_uploding);

                }
            } else {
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
     * Returns null on a malformed URL, an I/O error, or data BitmapFactory cannot decode; the
     * caller shows whatever it gets.
     */
    public static Bitmap getNetWorkBitmap(String urlString) {
        URL imgUrl = null;
        Bitmap bitmap = null;
        try {
            imgUrl = new URL(urlString);
            // 使用HttpURLConnection打开连接
            HttpURLConnection urlConn = (HttpURLConnection) imgUrl
                    .openConnection();

            urlConn.setDoInput(true);
            urlConn.connect();
            // 将得到的数据转化成InputStream
            InputStream is = urlConn.getInputStream();
            // 将InputStream转换成Bitmap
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
     * On Wi-Fi a tap enters play mode only once a video URL is known and does nothing before that;
     * on other networks it asks through checkdown before downloading.
     */
    public void dian() {
        imgPause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CloudRecourceBean crbean = new CloudRecourceBean();
                crbean.getFileType();
                if (netType == 1) {
                    if (videoUrl != null && videoUrl != "") {
                        goPlayMode();
                    }
                } else {

                    checkdown();
                }
            }
        });
    }

    /**
     * True until checkdown first runs the DownloadVideoTask created in onCreate; later
     * confirmations cancel and replace the task, because one instance cannot be executed twice.
     */
    public boolean getfrist = true;

    /**
     * Replays from the start of the file: shows the overlay icons, hides the cover and starts a
     * new playback thread; the Wi-Fi and other-network branches do the same steps.
     */
    public void click_playback() {
        btn_playback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CloudRecourceBean crbean = new CloudRecourceBean();
                crbean.getFileType();
                iv_alam_suspend.setVisibility(View.VISIBLE);
                iv_alam_suspend.setImageDrawable(getResources().getDrawable(R.drawable.alam_paly));
                iv_call_urgency.setVisibility(View.VISIBLE);
                iv_skip_rt.setVisibility(View.VISIBLE);
                iv_disarming.setVisibility(View.VISIBLE);
                iv_alamlog_full.setVisibility(View.GONE);
                if (netType == 1) {
                    imgPause.setVisibility(View.GONE);
                    iv_gray.setVisibility(View.GONE);
                    ll_gray.setVisibility(View.GONE);
                    btn_playback.setVisibility(View.GONE);
                    startVideo();

                } else {

                    imgPause.setVisibility(View.GONE);
                    iv_gray.setVisibility(View.GONE);
                    ll_gray.setVisibility(View.GONE);
                    btn_playback.setVisibility(View.GONE);
                    startVideo();
                }
            }
        });

    }

    /**
     * Asks before downloading on a non-Wi-Fi network. On confirm it shows the cover and reminder,
     * starts or restarts the download when a video URL is known, then calls goPlayMode to flip the
     * orientation.
     */
    public void checkdown() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您处于非WIFI模式下，是否确定下载视频？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                imgPlay.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.GONE);
                iv_gray.setVisibility(View.VISIBLE);
                ll_gray.setVisibility(View.VISIBLE);
                btn_playback.setVisibility(View.GONE);
                iv_alamlog_full.setVisibility(View.GONE);
                cloud_loding.setVisibility(View.GONE);
                tv_reminder.setVisibility(View.VISIBLE);
                Log.e("zhuangtai+++++++", "" + getfrist);
                Log.e("shuju+++++++", "" + videoUrl);
                if (videoUrl != null && videoUrl != "") {
                    tv_reminder.setText(R.string.alam_uploding);
                    if (getfrist) {
                        taskVideo.execute(videoUrl);
                        isVideoExe = true;
                        getfrist = false;
                    } else {
                        // cancel on a task that already finished has no effect; the new instance
                        // does the download.
                        taskVideo.cancel(true);
                        taskVideo = new DownloadVideoTask();
                        taskVideo.execute(videoUrl);
                        isVideoExe = true;

                    }
                } else {
                    tv_reminder.setText(R.string.alam_uploding);
                }

                // The orientation flips whether or not a download was started.
                goPlayMode();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Downloads the video to external storage off the main thread. On non-Wi-Fi networks the user
     * already confirmed, so playback starts right away with the overlay icons; on Wi-Fi the
     * download began unasked, so only the play prompt imgPause is shown.
     */
    class DownloadVideoTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... param) {
            getNetWorkVideo(param[0]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.e("sd卡视频路径：", filePath);
            if (netType != 1) {
                cloud_loding.setVisibility(View.GONE);
                tv_reminder.setVisibility(View.GONE);
                imgPause.setVisibility(View.GONE);
                iv_alam_suspend.setVisibility(View.VISIBLE);
                iv_skip_rt.setVisibility(View.VISIBLE);
                iv_disarming.setVisibility(View.VISIBLE);
                iv_call_urgency.setVisibility(View.VISIBLE);
                startVideo();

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
     * 从URL中下载文件
     *
     * @param urlStr
     */
    public static void getNetWorkVideo(String urlStr) {
        // Saves the video under the external storage root in eye4/download. The name is cut from
        // the URL between alarm_ and the first ?, for example a URL ending in alarm_7.h264?t=1
        // gives alarm_7.h264; if either marker is missing, or ? comes first, substring throws
        // StringIndexOutOfBoundsException before the try block.
        String path = "eye4" + "/" + "download";

        String fileName = urlStr.substring(urlStr.indexOf("alarm_"), urlStr.indexOf("?"));
        Log.e("截取的新字符串：", fileName);
        OutputStream output = null;
        File partFile = null;

        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            /**
             * 获取文件所在路径
             */
            String dirPath = Environment.getExternalStorageDirectory() + "";

            // filePath is set before the existence check, so a file already on disk is used by
            // playback without a new download.
            filePath = dirPath + "/" + path + "/" + fileName;
            File file = new File(filePath);
            // The request is sent here, before the existence check, so it happens even when the
            // file is already on disk.
            InputStream is = connection.getInputStream();

            // Existing files are skipped whole, so a partial file must not be left behind;
            // partFile marks the file until the copy finishes, letting the finally block delete it
            // after a failure.
            if (!file.exists()) {// 判断文件是否存在

                String dirpath = dirPath + "/" + path;
                File createFile = new File(dirpath);
                createFile.mkdirs();

                partFile = file;
                file.createNewFile();

                output = new FileOutputStream(file);
                // 读取大文件
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                output.flush();
                // Cleared only after a complete copy and flush, so the finally block keeps the
                // file.
                partFile = null;


            } else {
                System.out.println("exits");
                // Returning here still runs the finally block, which finds nothing to close or
                // delete.
                return;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (partFile != null) {
                    partFile.delete();
                }
                System.out.println("success");
            } catch (IOException e) {
                System.out.println("fail");
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the back button is registered with this listener; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rebackBtn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * List adapter over the CaremaDes entries, recycling rows through a ViewHolder stored as the
     * row tag.
     */
    class ActionViewAdapter extends BaseAdapter {
        @SuppressWarnings("deprecation")
        private List<CaremaDes> list;
        private LayoutInflater inflater;
        private ViewHolder holder;

        @SuppressWarnings("deprecation")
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

            // Returns the position itself, not the entry.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Picks the icon by comparing the entry's name to the same string resources used in
         * setProtFuntion: the photo entry's drawable with grey text, the video entry's drawable,
         * and fixed drawables for talk and listen. A name matching none of them keeps whatever
         * icon the recycled row had.
         */
        @SuppressLint({"NewApi", "ResourceAsColor"})
        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Inflates a row only when no recycled view is given; otherwise the holder comes back
            // from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.prot_funtion_listitem,
                        null);
                holder = new ViewHolder();
                holder.num = (TextView) convertView.findViewById(R.id.p_name);
                holder.pic = (ImageView) convertView.findViewById(R.id.p_icon);
                holder.point = (ImageView) convertView
                        .findViewById(R.id.p_point);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.num.setText(list.get(position).getName());
            if (list
                    .get(position)
                    .getName()
                    .equals(getString(R.string.cameraplay_team_operate_takepicture))) {
                holder.pic.setBackgroundDrawable(list.get(position).getBg());
                holder.num.setTextColor(getResources().getColor(R.color.color_huise));


            } else if (list
                    .get(position)
                    .getName()
                    .equals(getString(R.string.cameraplay_team_operate_video))) {

                holder.pic.setBackgroundDrawable(list.get(position).getBg());


            } else if (list
                    .get(position)
                    .getName()
                    .equals(getString(R.string.cameraplay_team_operate_talk))) {
                holder.pic.setBackgroundResource(R.drawable.port_talk_nomel);


            } else if (list
                    .get(position)
                    .getName()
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

    /**
     * Read by the playback thread on each turn while it holds the activity monitor; false makes it
     * wait there until pVideo notifies.
     */
    private boolean isPlaying = false;
    /**
     * Nothing in this class sets it to true, so mPlayHandler hides the GL view on every message it
     * handles.
     */
    private boolean isView = false;

    private int frameCout = 0;

    /**
     * True before any playback and after the end-of-file record; alamplay then starts a new thread
     * instead of waking a parked one.
     */
    private boolean isStart = true;

    /**
     * Interrupting an old thread makes its pending sleep or wait throw, which that thread's catch
     * absorbs before it closes its file. isPlaying is set before the new thread starts so it
     * begins decoding instead of waiting.
     */
    private void startVideo() {
        Log.d("tag", "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\u00bc\ufffd\ufffd");
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
        imgPause.setVisibility(View.GONE);
        isStart = false;
        isPlaying = true;

        playThread = new startPlayerH264();


        playThread.start();
    }

    // 横竖屏切换并进入播放模式
    private void goPlayMode() {
        // Toggles between the two layouts by requesting the other orientation. Leaving landscape
        // restores the cover and shows the overlay icons on Wi-Fi. Entering landscape hides the
        // portrait panels, starts playback when a video URL is known or schedules the five-minute
        // reminder, and binds the pause toggle.
        Log.i("info", "goPlayMode");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("info", "横屏切换");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_video.getLayoutParams();
            linearParams.height = this.getWindowManager().getDefaultDisplay().getHeight();
            linearParams.width = this.getWindowManager().getDefaultDisplay().getWidth();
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
            iv_alam_suspend.setImageDrawable(getResources().getDrawable(R.drawable.alam_paly));
            iv_alamlog_full.setVisibility(View.GONE);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("info", "竖屏切换");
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
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_video.getLayoutParams();
            linearParams.height = this.getWindowManager().getDefaultDisplay().getHeight() * 2 / 5;
            linearParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            // Playback needs a video URL, so without one the five-minute reminder is scheduled
            // instead.
            if (videoUrl != null && videoUrl != "") {
                startVideo();
            } else {
                waitHandler.postDelayed(runnable, (1000 * 60 * 5));
            }
            alamplay();
        }
    }

    /**
     * Shows a decoded Bitmap on imgPlay and only logs a null one.
     */
    private Handler mPlayHandler = new Handler() {//自己定义Handler，要不然用不了handlerMessage()
        public void handleMessage(android.os.Message msg) {

            if (!isView) {
                myGLSurfaceView.setVisibility(View.GONE);
            }

            Bitmap bmp = (Bitmap) msg.obj;

            if (bmp == null) {
                Log.d("tag", "play this picture failed");
            } else {

                // The play-mode layouts may have hidden imgPlay; a new bitmap makes it visible
                // again.
                if (imgPlay.getVisibility() == View.GONE) {
                    imgPlay.setVisibility(View.VISIBLE);
                }
                imgPlay.setImageBitmap(bmp);
            }
        }
    };

    /**
     * Plays the downloaded file as a series of records, each a 32-byte little-endian header read
     * by getFrameInfo followed by length bytes of H.264 data. Each frame goes to
     * NativeCaller.DecodeH264Frame and the YUV result to myRender. Any exception, including an
     * interrupt from startVideo, ends the thread quietly after the file is closed.
     */
    private class startPlayerH264 extends Thread {// 播放下载的H264视频


        public void run() {
            FileInputStream in = null;

            try {
                if (filePath != null) {
                    File file = new File(filePath);

                    try {
                        in = new FileInputStream(file);
                        sumTime = 0;
                        int pici = 0;
                        flag = true;
                        int firstCode = 32;
                        // available() is read once when the file opens and the loop tests only
                        // that it was non-zero, so an empty file plays nothing and the end is
                        // found from the frame headers.
                        int fileSumLength = in.available();
                        Log.e("总长度：", "总长度是：" + fileSumLength);
                        while (fileSumLength != 0 && flag) {
                            // Each turn, including the decode and the 50 ms sleep, runs while
                            // holding the activity's monitor, the same lock pVideo notifies on.
                            synchronized (YAlarmLogDetailsActivity.this) {
                                if (!isPlaying) {
                                    YAlarmLogDetailsActivity.this.wait();
                                } else {
                                    // At end of file read returns -1 and leaves the new header all
                                    // zero, so length parses as 0 and the end-of-playback branch
                                    // runs.
                                    byte[] header = new byte[firstCode];
                                    in.read(header);

                                    // Header fields start at offset 0; getFrameInfo reads 22 of
                                    // the 32 bytes and the remaining 10 are skipped.
                                    ByteBuffer byteBuffer = ByteBuffer.wrap(header, 0, firstCode);
                                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                                    FrameInfo frameInfo = getFrameInfo(byteBuffer);
                                    Log.e("帧长度：", "长度是：" + frameInfo.length);

                                    long startTiem = new Date().getTime();
                                    byte[] timebyte = new byte[4];
                                    byte[] sizebyte = new byte[4];
                                    byteToInt(sizebyte);
                                    int time = byteToInt(timebyte);
                                    pici++;
                                    // A zero length ends playback: isStart lets the next play
                                    // press start a new thread, and mHandler restores the idle
                                    // layout.
                                    if (frameInfo.length == 0) {
                                        Log.d("tag", "是否进来跳出去？");
                                        flag = false;
                                        isStart = true;
                                        isPlaying = false;
                                        mHandler.sendEmptyMessage(2);
                                        break;
                                    }
                                    // Reads exactly the payload after the header, so the next turn
                                    // starts at the next header; a 5000-byte frame after a header
                                    // at offset 0 puts the next header at offset 5032.
                                    byte[] h264byte = new byte[(int) frameInfo.length];
                                    in.read(h264byte);
                                    // Sized for one 1280 by 720 frame in YUV 4:2:0 layout, 1280 *
                                    // 720 * 3 / 2 = 1382400 bytes; the decoder writes the actual
                                    // width and height into wAndh.
                                    byte[] yuvbuff = new byte[1280 * 720 * 3 / 2];

                                    int[] wAndh = new int[2];
                                    Log.e("参数：", header + "," + yuvbuff + "," + frameInfo.length + "," + wAndh + "");
                                    int result = NativeCaller.DecodeH264Frame(h264byte, 0, yuvbuff, (int) frameInfo.length, wAndh);

                                    // A positive result means a picture was produced; otherwise
                                    // the frame is skipped without drawing or sleeping.
                                    if (result > 0) {
                                        int width = wAndh[0];
                                        int height = wAndh[1];
                                        myRender.writeSample(yuvbuff, width, height);
                                        int comsumeTime = (int) (new Date().getTime() - startTiem);
                                        int sleepTime = time - comsumeTime;
                                        Log.e("alamcomsumeTime******", "" + comsumeTime);
                                        Log.e("sleepTime******", "" + sleepTime);
                                        // Pacing is a fixed 50 ms per drawn frame, about 20 frames
                                        // a second; the measured decode time is only logged.
                                        Thread.sleep(50);
                                        sumTime += time;

                                    }
                                }

                            }
                        }
                    } catch (Exception e) {


                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Runs on the main thread for reports from LinkCameraStatusChange. A report for another device
     * fails the contains test and is ignored, and a null adid would make that test throw. Status 0
     * and 1 give the portrait button and the full-screen icon the same looks that Disarming sets
     * after sending cmd 1 and cmd 0 respectively.
     */
    private Handler mProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int isAraming = msg.arg1;
                    String did = (String) msg.obj;
                    if (did.contains(adid)) {
                        if (isAraming == 0) {
                            Log.e("alamisa", "0");
                            Drawable img_off = getResources().getDrawable(R.drawable.unset_condition);  //添加图片
                            img_off.setBounds(0, 0,
                                    img_off.getMinimumWidth(),
                                    img_off.getMinimumHeight());
                            cancel_defense.setCompoundDrawables(null, img_off, null,
                                    null);
                            cancel_defense.setText(R.string.sensor_list_disArming);
                            iv_disarming.setImageDrawable(getResources().getDrawable(R.drawable.unset_condition_full));

                        } else if (isAraming == 1) {
                            Log.e("alamisa", "1");
                            Drawable img_on = getResources().getDrawable(R.drawable.unset_disarming);  //添加图片
                            img_on.setBounds(0, 0,
                                    img_on.getMinimumWidth(),
                                    img_on.getMinimumHeight());
                            cancel_defense.setCompoundDrawables(null, img_on, null,
                                    null);
                            cancel_defense.setText(R.string.sensor_list_Arming);
                            iv_disarming.setImageDrawable(getResources().getDrawable(R.drawable.unset_disarming_full));


                        }
                    }

                    break;

                case 2:
                    imgPause.setVisibility(View.GONE);
                    YAlarmLogDetailsActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Index 0 highlights the first tab title; any other index, as used for view2, shows a
     * not-supported toast.
     */
    private class MyOnClickListener implements OnClickListener {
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
                Toast.makeText(context, R.string.camera_function_notsupport, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Highlights the title of the selected page and records it in pageIndex; both branches on
     * position make the same call.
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
            if (position == 0) {
                viewpager.setCurrentItem(arg0);
            } else {
                viewpager.setCurrentItem(arg0);
            }
            if (arg0 == 0) {
                pageIndex = 0;
                title_1.setTextColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
                title_bg_1.setVisibility(View.VISIBLE);
                title_2.setTextColor(getResources().getColor(R.color.aawhite));
                title_bg_2.setVisibility(View.GONE);
            } else if (arg0 == 1) {
                pageIndex = 1;
                title_1.setTextColor(getResources().getColor(R.color.aawhite));
                title_bg_1.setVisibility(View.GONE);
                title_2.setTextColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
                title_bg_2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fields of the 32-byte frame header, in the order getFrameInfo reads them.
     */
    public static class FrameInfo {// 数据

        public long startCode;

        public int type;

        public int streamId;

        public int miliTime;

        public long secondTime;

        public long frameNo;

        public long length;

        public int version;

        public int sessionId;

        public FrameInfo() {


        }

    }

    /**
     * Reads the header from the buffer's current position in its set byte order, 22 bytes in all:
     * int, byte, byte, short, int, int, int, byte, byte. The byte and short masks make those
     * fields unsigned, so a type byte of 0xFF gives 255 rather than -1, and a miliTime of 0xFFFF
     * gives 65535.
     */
    public FrameInfo getFrameInfo(ByteBuffer byteBuffer) {// 数据

        FrameInfo frameInfo = new FrameInfo();

        frameInfo.startCode = (byteBuffer.getInt() & 0xffffffff);

        frameInfo.type = byteBuffer.get() & 0xff;

        frameInfo.streamId = byteBuffer.get() & 0xff;

        frameInfo.miliTime = byteBuffer.getShort() & 0xffff;

        frameInfo.secondTime = (byteBuffer.getInt() & 0xffffffff);

        frameInfo.frameNo = (byteBuffer.getInt() & 0xffffffff);

        frameInfo.length = (byteBuffer.getInt() & 0xffffffff);

        frameInfo.version = byteBuffer.get() & 0xff;

        frameInfo.sessionId = byteBuffer.get() & 0xff;

        return frameInfo;

    }

    /**
     * Assembles four bytes low byte first; for example {0x10, 0x27, 0, 0} gives 0x2710, which is
     * 10000. The array needs at least four elements or indexing throws.
     */
    public static int byteToInt(byte[] b) {
        int s = 0;
        int s0 = b[0] & 0xff;// 最低位
        int s1 = b[1] & 0xff;
        int s2 = b[2] & 0xff;
        int s3 = b[3] & 0xff;
        s3 <<= 24;
        s2 <<= 16;
        s1 <<= 8;
        s = s0 | s1 | s2 | s3;

        return s;
    }

    /**
     * Stores the status in alamType at once, for any device id, and passes the id and status to
     * mProgressHandler, which checks the id and updates the views on the main thread.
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
     * Holds -1 until the first status report; Disarming and RotatorDisarming ignore taps while it
     * is -1.
     */
    private int alamType = -1;


}

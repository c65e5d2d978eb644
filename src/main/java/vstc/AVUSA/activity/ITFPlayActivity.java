/*
 * Lists the recordings stored on one camera's SD card, grouped by day, and plays a chosen one back
 * with video, audio, a byte-based seek bar and a running clock. The flow starts in onCreate. The
 * device id and credentials are read from the Intent, the activity registers as BridgeService's
 * PlayBackTFInterface, and it requests file-list pages. callBackRecordFileSearchResult collects
 * each file into lists, and loadHandler/LoadMoreData then either request the next page or group
 * the files into groupList and childMap for display. Tapping a row goes through goToPlay, which
 * binds BridgeService the first time and restarts native playback afterwards. Native callbacks
 * post frames to mHandler for display and to audioHandler for progress, sharing receiveSize,
 * totalSize, firstTime and cacheReceive across the seek bar, end-of-file and reconnect logic.
 */
package vstc.AVUSA.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vstc.AVUSA.bean.PlayBackBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.sdvideo.AndroidUtils;
import vstc.AVUSA.sdvideo.PlayVideoFragment;
import vstc.AVUSA.sdvideo.PlayVideoImageFragment;
import vstc.AVUSA.sdvideo.PlayViewHolder;
import vstc.AVUSA.sdvideo.PlayViewImageHolder;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.ScreenUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.AudioPlayer;
import vstc.AVUSA.utilss.CustomBuffer;
import vstc.AVUSA.utilss.CustomBufferData;
import vstc.AVUSA.utilss.CustomBufferHead;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

/**
 * Acts as its own click listener, as the listener for the loading dialog's timeout, and as
 * BridgeService's receiver for SD-card file-list results and playback frames.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface {
    private static final String TAG = "ITFPlayActivity";
    //回放buffer
    private CustomBuffer AudioBuffer = null;
    //回放音频播放
    private AudioPlayer audioPlayer = null;
    //接收大小总大小
    private int receiveSize = 0;
    /**
     * Byte size of the file being played, taken from its PlayBackBean and used as the seek bar
     * maximum. Progress values are therefore byte offsets, and playback counts as finished when
     * receiveSize reaches exactly this value.
     */
    private int totalSize = 0;
    //获取当前摄像机名称
    private String strName;
    //获取当前摄像机ID
    private String strDid;
    //获取当前摄像机用户名
    private String strUser;
    //获取当前摄像机密码
    private String strPwd;

    /**
     * Number of records asked for per page in PPPPGetSDCardRecordFileList; with 1,200 files on the
     * card the list arrives over pages 0, 1 and 2.
     */
    private final int requestNum = 500;
    /**
     * The what value loadHandler reacts to, sent once the device marks the end of a page with
     * endflag 1.
     */
    private final int PARAMS = 1;

    /**
     * Frame timestamp taken as time zero for the on-screen clock; 0 means no base has been
     * captured yet. It is set from the first suitable non-audio frame and reset to 0 on a file
     * switch and in exit.
     */
    private int firstTime = 0;
    /**
     * Countdown shared by mHandler and audioHandler: each qualifying frame decrements it until it
     * drops below 0. Starting at 10, the first 11 qualifying frames leave the clock label
     * untouched, and updates begin with the 12th.
     */
    private int remove_num = 10;

    //进度条
    private SeekBar atp_seekbar;
    //视频时间
    private String videotime;
    //视频filepath
    private String filepath;

    /**
     * Index into groupList of the day whose files are shown; 0 is the first group built by
     * dealData. The left arrow increments it, the right arrow decrements it, and the center title
     * moves it by one.
     */
    private int currentIndex = 0;
    /**
     * False until the first goToPlay. Once true, later selections stop and restart native playback
     * directly instead of binding the service again, and exit knows there is playback to stop.
     */
    private boolean playFlag = false;
    /**
     * Gates the row highlight in the adapter. It is set true only while the displayed day equals
     * currentClickData, so the selectPos row index is not highlighted in other days' lists.
     */
    private boolean showBlueFlag = false;

    /**
     * Becomes true once an audio frame has been queued. While true, onProgressChanged keeps the
     * secondary progress tracking cacheReceive, and seek handling leaves the progress values
     * alone. A row click resets it.
     */
    private boolean isRefPro = false;

    //标题上的时间
    private TextView atp_play_time_tv;
    //播放
    private ImageView fpv_pause_iv;
    //全屏播放
    private ImageView imageFullScreen;
    //标题上视频名字
    public TextView atp_cameraname_tv;

    //顶部布局
    private FrameLayout atp_topwhole_frame;
    //ListView
    private ListView atp_listview;
    //两月份箭头
    private ImageView atp_leftarrow_iv, atp_rightarrow_iv;
    //标题返回箭头
    public ImageView atp_back_iv;
    //两月份箭头文字
    private TextView atp_leftarrow_tv, atp_rightarrow_tv, atp_title_center_tv;
    private Context mContext;
    //日期解析List
    private List<PlayBackBean> lists;
    //日期分组List
    private ArrayList<String> groupList;
    /**
     * First 8 characters (yyyyMMdd) of the last clicked file's path; the arrow handlers compare it
     * with groupList keys to decide on highlighting.
     */
    private String currentClickData;

    //分组日期对应的item
    private Map<String, ArrayList<PlayBackBean>> childMap;
    //根据currentIndex拿到对应的屏数据
    private ArrayList<PlayBackBean> currentMapValue;
    private ArrayList<PlayBackBean> clickData;
    /**
     * Recreated and re-attached to the ListView every time the displayed day changes, because the
     * adapter reads currentMapValue directly.
     */
    private TFPlayListViewAdapter tfPlayListViewAdapter;
    //当前位置
    private int position;

    /**
     * True after the pause button sent PausePlayBack with 1 and stopped audio. False after it sent
     * 0 and restarted audio, and after a seek restart.
     */
    private boolean isPlaying = false;
    /**
     * Fragment that shows H.264 frames handed over by mHandler case 1; the image fragment below
     * shows decoded JPEG-style stills from case 2.
     */
    private PlayVideoFragment atp_play_fragment;
    //底部Seekbar布局
    public RelativeLayout atp_playbottom_relative;
    private LinearLayout atp_bottomwhole_linear;


    //图片fragment
    private PlayVideoImageFragment mPlayVideoImageFragment;
    /**
     * Last frame buffer taken from msg.obj in mHandler; videoDataLen is its valid length, used
     * when decoding it as an image.
     */
    private byte[] videodata = null;
    private int videoDataLen = 0;
    private FrameLayout videoWrapper, videoWrapperimage;
    /**
     * Created in initValues. Its layout is redone on every rotation and phone full-screen toggle,
     * and pads use it to switch full screen.
     */
    private PlayViewHolder mViewHolder;
    /**
     * Created lazily by the first mHandler message and relaid out on every frame message after
     * that.
     */
    private PlayViewImageHolder mPlayViewImageHolder;
    private Bitmap bitmap = null;

    //缓存总大小
    private int cacheReceive = 0;
    private boolean isPlaySeekBar = false;

    //滚动加载
    private int size = 0;
    //设备TF卡文件数量
    private int fileTFCount = 0;
    /**
     * Page count reported by the device; LoadMoreData stops asking once currentPageIndex + 1
     * reaches it.
     */
    private int TotalPageSize = 0;
    /**
     * Zero-based page last requested; starts at 0 in initListener and is advanced only by
     * LoadMoreData.
     */
    private int currentPageIndex = 0;


    /**
     * The order matters here. Views must be bound before initValues configures them, and
     * initValues must create lists, groupList and childMap before initListener sends the file-list
     * request whose callbacks fill them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tf_play);
        mContext = this;
        initViews();
        initValues();
        initListener();

    }

    /**
     * Loading indicator shown by goToPlay and hidden when the first H.264 frame or still image
     * reaches mHandler.
     */
    private LinearLayout atp_loading_linear;

    /**
     * Binds every widget and both playback fragments from the activity_tf_play layout; the
     * fragments are found through the FragmentManager by their layout ids.
     */
    private void initViews() {
        atp_title_center_tv = (TextView) findViewById(R.id.atp_title_center_tv);
        atp_cameraname_tv = (TextView) findViewById(R.id.atp_cameraname_tv);
        atp_leftarrow_tv = (TextView) findViewById(R.id.atp_leftarrow_tv);
        atp_rightarrow_tv = (TextView) findViewById(R.id.atp_rightarrow_tv);
        atp_rightarrow_iv = (ImageView) findViewById(R.id.atp_rightarrow_iv);
        atp_leftarrow_iv = (ImageView) findViewById(R.id.atp_leftarrow_iv);
        atp_back_iv = (ImageView) findViewById(R.id.atp_back_iv);
        atp_bottomwhole_linear = (LinearLayout) findViewById(R.id.atp_bottomwhole_linear);
        atp_playbottom_relative = (RelativeLayout) findViewById(R.id.atp_playbottom_relative);
        atp_topwhole_frame = (FrameLayout) findViewById(R.id.atp_topwhole_frame);
        atp_listview = (ListView) findViewById(R.id.atp_listview);

        // Both fragments are declared in the layout, so findFragmentById returns them without any
        // transaction.
        FragmentManager manager = getFragmentManager();
        atp_play_fragment = (PlayVideoFragment) manager.findFragmentById(R.id.videoFragment);
        mPlayVideoImageFragment = (PlayVideoImageFragment) manager.findFragmentById(R.id.videoFragmentimage);

        atp_seekbar = (SeekBar) findViewById(R.id.atp_seekbar);
        atp_play_time_tv = (TextView) findViewById(R.id.atp_play_time_tv);
        fpv_pause_iv = (ImageView) findViewById(R.id.fpv_pause_iv);
        imageFullScreen = (ImageView) findViewById(R.id.imageFullScreen);
        videoWrapper = (FrameLayout) findViewById(R.id.videoWrapper);
        videoWrapperimage = (FrameLayout) findViewById(R.id.videoWrapperimage);
        atp_loading_linear = (LinearLayout) findViewById(R.id.atp_loading_linear);
    }

    /**
     * Reads the camera identity from the Intent and prepares the collections, view holder and
     * audio pipeline used later.
     */
    private void initValues() {
        // Both arrows start gray and disabled; showData enables the left one only when more than
        // one day exists.
        atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
        atp_leftarrow_iv.setEnabled(false);
        atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
        atp_rightarrow_iv.setEnabled(false);
        firstTime = 0;
        // Extras did, user, pwd and name identify the camera; strDid is also the filter every
        // native callback checks against.
        Intent intent = getIntent();
        strDid = intent.getStringExtra("did");
        strUser = intent.getStringExtra("user");
        strPwd = intent.getStringExtra("pwd");
        strName = intent.getStringExtra("name");

        atp_cameraname_tv.setText(strName);
        lists = new ArrayList<>();
        groupList = new ArrayList<>();
        childMap = new HashMap<>();

        mViewHolder = new PlayViewHolder(this);
        if (mViewHolder != null) {
            mViewHolder.onReLayout();
            mViewHolder.setCameraId(strDid);
        }
        atp_play_fragment.setCameraId(strDid);

        // The player reads from AudioBuffer, and CallBack_PlaybackVideoData appends audio frames
        // to it. Both must exist before any StartAudio or StopAudio call, and each of those clears
        // the buffer.
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        // The seek bar area stays hidden until goToPlay shows it for the first selected file.
        atp_playbottom_relative.setVisibility(View.GONE);
    }

    /**
     * Shows the loading dialog, whose timeout finishes the activity, and starts the file-list
     * search for page 0. It then wires the click, seek and row listeners.
     */
    private void initListener() {
        //搜录像文件
        startProgressDialog();
        // Registration has to happen before the request so that every
        // callBackRecordFileSearchResult reaches this activity.
        BridgeService.setPlayBackTFInterface(this);
        NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, requestNum);

        atp_back_iv.setOnClickListener(this);
        atp_leftarrow_iv.setOnClickListener(this);
        atp_rightarrow_iv.setOnClickListener(this);
        fpv_pause_iv.setOnClickListener(this);
        imageFullScreen.setOnClickListener(this);
        if (!atp_leftarrow_tv.equals(" ")) {
            atp_leftarrow_tv.setOnClickListener(this);
        }
        if (!atp_rightarrow_tv.equals(" ")) {
            atp_rightarrow_tv.setOnClickListener(this);
        }
        atp_title_center_tv.setOnClickListener(this);
        // Seeking is split in two. Touching the bar posts setHandler message 2, which stops
        // playback. Releasing it sets the resume offset to the bar position and posts message 1
        // 500 ms later. For example, on a 4,194,304-byte file, releasing at 1,048,576 restarts
        // from a quarter of the file.
        atp_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The released position is already a byte offset, because goToPlay set the bar's
                // maximum to totalSize. Both the consumed and the buffered counters restart from
                // there.
                int pro = seekBar.getProgress();
                receiveSize = pro;
                cacheReceive = pro;
                if (!isRefPro) {
                    atp_seekbar.setSecondaryProgress(cacheReceive);
                }
                // Message 1 reads receiveSize when it runs, so the value assigned just above is
                // the offset StartPlayBack receives.
                setHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // Message 2 drops queued frames, hides the video view and stops native playback on
                // a worker thread.
                setHandler.sendEmptyMessage(2);
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Keeps the buffered mark at cacheReceive but caps it at totalSize. For example,
                // with 5,000,000 bytes cached on a 4,800,000-byte file, the bar shows 4,800,000.
                if (isRefPro) {
                    if (cacheReceive < totalSize) {
                        atp_seekbar.setSecondaryProgress(cacheReceive);
                    } else {
                        atp_seekbar.setSecondaryProgress(totalSize);
                    }
                }
            }
        });
        atp_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                //设置ListView不让点击，在goToPlay中释放
                atp_listview.setEnabled(false);
                //界面显示值重置
                isRefPro = false;
                // Resets the bar to a neutral 0 of 100 before goToPlay applies the new file's byte
                // size as the maximum.
                atp_seekbar.setProgress(0);
                atp_seekbar.setMax(100);
                atp_seekbar.setSecondaryProgress(0);
                atp_seekbar.invalidate();
                //停止音频
                StopAudio();
                //选中项颜色高亮
                showBlueFlag = true;
                //获取点击位置并且刷新结果
                selectPos = position;
                tfPlayListViewAdapter.notifyDataSetChanged();
                // The path's first 14 characters are its yyyyMMddHHmmss start time, and the first
                // 8 of those are the day key used by groupList and childMap.
                PlayBackBean playBackBean = currentMapValue.get(position);
                String path = playBackBean.getPath();
                String mess = path.substring(0, 14);
                currentClickData = mess.substring(0, 8);
                int size = playBackBean.getSize();
                goToPlay(path, mess, size, position);
            }
        });
    }

    /**
     * Has two paths. The first call records the file, starts audio and binds BridgeService, and
     * playback itself begins in onServiceConnected. Later calls stop the running playback, clear
     * queued messages, re-read the file from currentMapValue at the given position, reset the
     * counters and start the new file at offset 0.
     */
    private void goToPlay(String path, String mess, int size, int position) {
        //设置ListView可以点击
        atp_playbottom_relative.setVisibility(View.VISIBLE);
        atp_listview.setEnabled(true);
        // playFlag stays true after the first call, so the bind and onServiceConnected run only
        // once per activity instance.
        if (!playFlag) {
            atp_play_fragment.setViewVisible(false);
            atp_loading_linear.setVisibility(View.VISIBLE);
            filepath = path;
            videotime = mess;//"yyyyMMddHHmmss" 时间戳
            totalSize = size;
            this.position = position;//位置
            StartAudio();
            Intent intent = new Intent(this, BridgeService.class);
            // BIND_AUTO_CREATE creates the service if needed; StartPlayBack is deferred until
            // onServiceConnected because it needs the bridge wired to this activity first.
            bindService(intent, connection, BIND_AUTO_CREATE);
            //给Seekbar时间头
            atp_play_time_tv.setText(getTime(mess));
            //设置总值
            atp_seekbar.setMax(totalSize);
            playFlag = true;
        } else {
            StartAudio();
            atp_play_fragment.setViewVisible(false);
            // Stops the previous file before anything else, so frames from it are not mixed into
            // the new one.
            NativeCaller.StopPlayBack(strDid);
            // Removes frame and progress messages already queued for the old file; otherwise they
            // would be drawn or counted after the switch.
            mHandler.removeCallbacksAndMessages(null);
            audioHandler.removeCallbacksAndMessages(null);
            PlayBackBean bean = currentMapValue.get(position);
            filepath = bean.getPath();
            videotime = bean.getPath().substring(0, 14);
            totalSize = bean.getSize();
            atp_seekbar.setMax(totalSize);
            atp_play_time_tv.setText(getTime(videotime));
            // With both counters at 0 and firstTime at 0, progress, buffered mark and clock all
            // restart, and the next suitable frame sets the new time base.
            receiveSize = 0;
            cacheReceive = 0;
            firstTime = 0;
            NativeCaller.StartPlayBack(strDid, filepath, 0, 0);
        }
    }

    /**
     * Set in onServiceConnected; non-null means binding has completed, which onDestroy relies on
     * before unbinding.
     */
    private BridgeService mBridgeService;

    /**
     * Unbinds only when a connection was actually made. Calling unbindService for a connection
     * that was never bound throws IllegalArgumentException, which happens when the screen is left
     * before any file was played.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connection != null && mBridgeService != null) {
            unbindService(connection);
            mBridgeService.unbindSetNull("ITFPlayActivity");
        }
    }

    /**
     * Connection used by the first goToPlay; disconnection needs no handling here.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wires this activity to the service's playback-video callbacks, then starts native
            // playback of the file chosen in goToPlay from offset 0.
            BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
            mBridgeService = myBinder.getBridgeService();
            mBridgeService.getPlayBackVideo(ITFPlayActivity.this);
            NativeCaller.StartPlayBack(strDid, filepath, 0, 0);
        }
    };
    /**
     * Runs on the main thread. Message 1 restarts playback after a seek, 2 stops it when a drag
     * begins, and 3 handles the end-of-file frame type sent from CallBack_PlaybackVideoData.
     */
    private Handler setHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Restarts at receiveSize and resets the pause button to its isPlaying false state
                // with the play icon.
                case 1:
                    String fmt = "livestream.cgi?streamid=4&filename=%s&offset=%d&loginuse=%s&loginpas=%s&user=%s&pwd=%s&";
                    String.format(fmt, filepath, receiveSize, strUser, strPwd, strUser, strPwd);
                    // The third argument is the byte offset within filepath; p2pHandler uses the
                    // same call to resume after a reconnect.
                    NativeCaller.StartPlayBack(strDid, filepath, receiveSize, 0);
                    if (!isRefPro) {
                        atp_seekbar.setProgress(receiveSize);
                    }
                    isPlaying = false;
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
                    break;
                // Clears queued video frames first, so nothing from before the drag is drawn while
                // the stop is in progress.
                case 2:
                    mHandler.removeCallbacksAndMessages(null);
                    atp_play_fragment.setViewVisible(false);
                    // StopPlayBack is a native call, so it runs on a short-lived thread and keeps
                    // the UI thread free during the drag.
                    new Thread() {
                        @Override
                        public void run() {
                            NativeCaller.StopPlayBack(strDid);
                        }
                    }.start();
                    break;
                // Shows the over_time message, stops audio and native playback without closing the
                // screen, returns to portrait if in landscape, and fills the bar to totalSize.
                case 3:
                    Toast.makeText(mContext, R.string.over_time, Toast.LENGTH_SHORT).show();
                    exit(false);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        onOptionsFullScreen();
                    }
                    atp_seekbar.setProgress(totalSize);
                    break;
            }
        }
    };
    /**
     * Row index to highlight in the current list; -1 means no row has been clicked yet.
     */
    private int selectPos = -1;
    /**
     * Main-thread consumer of frames posted by CallBack_PlaybackVideoData. It updates the clock
     * from the frame time, then shows the frame: what 1 is an H.264 frame for PlayVideoFragment,
     * and what 2 is a still image decoded with BitmapFactory for the image fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mPlayViewImageHolder == null) {
                mPlayViewImageHolder = new PlayViewImageHolder(ITFPlayActivity.this);
            }
            if (mPlayViewImageHolder != null) {
                mPlayViewImageHolder.onReLayout();
            }
            Bundle b = msg.getData();
            videodata = (byte[]) msg.obj;
            int width = b.getInt("width");
            int height = b.getInt("height");
            videoDataLen = b.getInt("len");
            int time = b.getInt("time");
            b.getInt("oneFramesize");
            // The clock moves only after a time base exists and the frame is later than it.
            // showTime treats the difference as seconds, so with firstTime 1000 and time 1075 it
            // adds 75 seconds to the file's start time.
            if (time > 0 && time - firstTime > 0 && firstTime > 0) {
                if (remove_num < 0) {
                    atp_play_time_tv.setText(showTime(time - firstTime));
                } else {
                    remove_num = remove_num - 1;
                }
            }
            // Computes width × height × 3 / 2 as the frame length; for example, 1280 × 720 gives
            // 1,382,400.
            int frameSize = width * height * 3 / 2;
            switch (msg.what) {
                // Switches the visible surface to the H.264 fragment, then passes it the buffer,
                // size and time wrapped in a VideoFrame.
                case 1:
                    mPlayVideoImageFragment.setViewVisible(false);
                    mPlayViewImageHolder.hideImageView();
                    atp_play_fragment.setViewVisible(true);
                    PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
                    frame.videoBuffer = videodata;
                    frame.width = width;
                    frame.height = height;
                    frame.h264Data = 1;
                    frame.length = frameSize;
                    frame.sampleTime = time;
                    atp_play_fragment.displayVideoFrame(frame);
                    atp_loading_linear.setVisibility(View.GONE);
                    break;
                // Hides the H.264 view and shows the image fragment; a null decode result means
                // the bytes were not an image, and nothing is drawn.
                case 2:
                    atp_play_fragment.setViewVisible(false);
                    mPlayVideoImageFragment.setViewVisible(true);
                    atp_loading_linear.setVisibility(View.GONE);
                    Bitmap bmp = BitmapFactory.decodeByteArray(videodata, 0, videoDataLen);
                    Log.i("info", "bmp:" + bmp);
                    if (bmp != null) {
                        int widthh = getWindowManager().getDefaultDisplay().getWidth();
                        int heighth = getWindowManager().getDefaultDisplay().getHeight();
                        // Portrait scales to screen width with a 4:3 height (1080 wide gives 810
                        // high); landscape fills the whole screen. In any other orientation the
                        // previously scaled bitmap is shown again.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            bitmap = Bitmap.createScaledBitmap(bmp, widthh, widthh * 3 / 4, true);
                        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            bitmap = Bitmap.createScaledBitmap(bmp, widthh, heighth, true);
                        }
                        mPlayVideoImageFragment.displayVideoBitmap(bitmap);
                    }
                    break;
            }
        }
    };

    /**
     * Reformats a yyyyMMddHHmmss string into yyyy-MM-dd HH:mm:ss by fixed positions; input shorter
     * than 14 characters throws StringIndexOutOfBoundsException.
     */
    private String getTime(String time) {
        String mess = time.substring(0, 4);
        String mes = time.substring(4, 6);
        String me = time.substring(6, 8);
        String hou = time.substring(8, 10);
        String min = time.substring(10, 12);
        String miao = time.substring(12, 14);
        return mess + "-" + mes + "-" + me + " " + hou + ":" + min + ":" + miao;
    }

    /**
     * Working copies of the file's start time, re-parsed from videotime on every showTime call and
     * then carried forward in place.
     */
    private int old_secs;
    private int old_mins;
    private int old_hours;
    private int old_days;
    private int old_months;
    private int old_years;

    /**
     * Receives one message per audio frame and one per video frame, and advances the byte progress
     * by each frame's original length. Audio messages carry no time key, and Bundle.getInt returns
     * 0 for a missing key, so only video messages move the clock here.
     */
    private Handler audioHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int oneFrameSize = b.getInt("oneFramesize");
            int time = b.getInt("time");

            // Progress accumulates per frame. After a seek to 1,000,000, a 4,096-byte frame moves
            // it to 1,004,096.
            receiveSize = receiveSize + oneFrameSize;
            atp_seekbar.setProgress(receiveSize);
            if (time > 0 && time - firstTime > 0 && firstTime > 0) {
                if (remove_num < 0) {
                    atp_play_time_tv.setText(showTime(time - firstTime));
                } else {
                    remove_num = remove_num - 1;
                }
            }
            // Reaching exactly totalSize counts as the end: the over_time message is shown and
            // exit(false) stops audio and native playback while keeping the screen open.
            if (receiveSize == totalSize) {
                LogTools.LogWe("play over");
                Toast.makeText(mContext, R.string.over_time, Toast.LENGTH_SHORT).show();
                exit(false);
            }
        }
    };

    //旋转问题
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait shows the list area again and fixes the video area at 200 dp; landscape hides
        // the list and lets the video area fill the screen. The view holder is relaid out in both
        // cases.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            atp_bottomwhole_linear.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dipConvertPx(mContext, 200));
            atp_topwhole_frame.setLayoutParams(controlparams);
        } else {
            atp_bottomwhole_linear.setVisibility(View.GONE);
            LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            atp_topwhole_frame.setLayoutParams(controlparams);
        }
        // Relayout runs after the container size changes, so the holder sees the new dimensions.
        mViewHolder.onReLayout();
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Toggles full screen. Pads delegate to the view holder. Phones flip the requested orientation
     * and the window's full-screen flags together, then relay out the holder.
     */
    protected void onOptionsFullScreen() {
        // On a pad the orientation is left unchanged and only the holder switches.
        if (AndroidUtils.isPad(this)) {
            mViewHolder.switchFullScreen();
        } else {
            // Landscape returns to portrait with the status bar shown, and portrait goes to
            // landscape full screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("info", "横屏切换");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                full(false);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("info", "竖屏切换");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                full(true);
            }
            mViewHolder.onReLayout();
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN and FLAG_LAYOUT_IN_SCREEN as a pair, so the layout bounds
     * match the status bar's visibility.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
    }

    /**
     * Stops playback and optionally closes the screen. If nothing was ever played there is nothing
     * to stop. Otherwise it resets the time base, stops audio, stops native playback and drops
     * queued frames on a worker thread, then finishes when asked. The end-of-file paths pass
     * false.
     */
    private void exit(boolean finish) {
        // Before the first goToPlay there is no native playback and no bound service to tear down.
        if (!playFlag) {
            if (finish) finish();
        } else {
            firstTime = 0;
            StopAudio();
            // The native stop runs off the UI thread. Frame messages are cleared after it on that
            // same thread, so frames delivered during the stop are discarded too.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NativeCaller.StopPlayBack(strDid);
                    mHandler.removeCallbacksAndMessages(null);
                }
            }).start();
            if (finish) {
                finish();
            }
        }
    }

    /**
     * Back is consumed and routed through exit(true), so playback and audio stop before the
     * activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit(true);
            return true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Clears before starting, so no audio left from the previous file or position is played.
     * Locking on the activity keeps a start and a stop from interleaving.
     */
    private void StartAudio() {
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
        }
    }

    /**
     * Stops the player first, then clears, so the player is no longer reading while the buffer is
     * emptied.
     */
    private void StopAudio() {
        synchronized (this) {
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
        }
    }

    /**
     * Dispatches by view id. Back leaves full screen or exits, the pause button toggles native
     * pause and audio, full screen toggles orientation, and the arrows and center title move
     * between days.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atp_back_iv:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    onOptionsFullScreen();
                } else {
                    exit(true);
                }

                break;
            // Each press flips the state. isPlaying true sends PausePlayBack with 0, restarts
            // audio and shows the play icon; false sends 1, stops audio and shows the pause icon.
            case R.id.fpv_pause_iv:
                if (isPlaying) {
                    StartAudio();
                    isPlaying = false;
                    NativeCaller.PausePlayBack(strDid, 0);
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
                } else {
                    StopAudio();
                    isPlaying = true;
                    NativeCaller.PausePlayBack(strDid, 1);
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
                }
                break;
            case R.id.imageFullScreen:
                onOptionsFullScreen();
                break;

            // Moves one day forward in groupList (currentIndex + 1). At the last index, or before
            // any data has arrived, groupList.get throws, and the catch below leaves everything
            // unchanged.
            case R.id.atp_leftarrow_iv:
            case R.id.atp_leftarrow_tv:
                try {
                    // The target day key is compared with the clicked file's day, so the highlight
                    // shows only where that file is listed.
                    String string = groupList.get(currentIndex + 1);//只得到String
                    if (string.equals(currentClickData)) {
                        showBlueFlag = true;
                    } else {
                        showBlueFlag = false;
                    }
                    // Landing on the last day puts the day being left in the center, gray and
                    // clickable as a way back, and the target's label goes into the left slot
                    // through refreshArrow. Otherwise the center shows the target, dark and
                    // disabled.
                    if (currentIndex + 1 == groupList.size() - 1) {
                        String str = groupList.get(currentIndex);
                        atp_title_center_tv.setText(str.substring(4, 6) + "-" + str.substring(6));
                        atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                        atp_title_center_tv.setEnabled(true);
                    } else {
                        atp_title_center_tv.setText(string.substring(4, 6) + "-" + string.substring(6));
                        atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                        atp_title_center_tv.setEnabled(false);
                    }
                    // Finds the childMap entry whose key is the target day and shows its files.
                    Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterator = childMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ArrayList<PlayBackBean>> entry = iterator.next();
                        if (string.equals(entry.getKey())) {
                            currentMapValue = entry.getValue();
                        }
                    }
                    tfPlayListViewAdapter = new TFPlayListViewAdapter();
                    atp_listview.setAdapter(tfPlayListViewAdapter);
                    tfPlayListViewAdapter.notifyDataSetChanged();
                    // The increment comes after the title and list are updated, because
                    // refreshArrow reads the new currentIndex.
                    currentIndex++;
                    refreshArrow(string.substring(4, 6) + "-" + string.substring(6));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // The center title is clickable only when it shows a neighbouring day at an edge.
            // Clicking it moves one step toward that day, enables the arrows and turns the title
            // dark and disabled again.
            case R.id.atp_title_center_tv:
                try {
                    // With exactly two days, a click on the title can only mean returning from
                    // index 1 to 0. The right arrow is greyed once index 0 is reached, and the
                    // left arrow is re-enabled.
                    if (groupList != null && groupList.size() == 2) {
                        String rightString = groupList.get(currentIndex - 1);//只得到String
                        if (rightString.equals(currentClickData)) {
                            showBlueFlag = true;
                        } else {
                            showBlueFlag = false;
                        }
                        currentIndex--;
                        if (currentIndex == 0) {
                            atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                            atp_rightarrow_iv.setEnabled(false);
                        }
                        atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                        atp_leftarrow_iv.setEnabled(true);
                        atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                        atp_leftarrow_tv.setEnabled(true);

                        Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterCenter = childMap.entrySet().iterator();
                        while (iterCenter.hasNext()) {
                            Map.Entry<String, ArrayList<PlayBackBean>> entry = iterCenter.next();
                            if (groupList.get(currentIndex).equals(entry.getKey())) {
                                currentMapValue = entry.getValue();
                            }
                        }
                        tfPlayListViewAdapter = new TFPlayListViewAdapter();
                        atp_listview.setAdapter(tfPlayListViewAdapter);
                        tfPlayListViewAdapter.notifyDataSetChanged();
                    } else {
                        // With three or more days, index 0 steps forward to 1 and the last index
                        // steps back by one; any other index leaves the list unchanged and only
                        // re-enables the arrows below.
                        if (currentIndex == 0) {
                            String string = groupList.get(currentIndex + 1);//只得到String
                            if (string.equals(currentClickData)) {
                                showBlueFlag = true;
                            } else {
                                showBlueFlag = false;
                            }
                            currentIndex++;
                            Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterCenter = childMap.entrySet().iterator();
                            while (iterCenter.hasNext()) {
                                Map.Entry<String, ArrayList<PlayBackBean>> entry = iterCenter.next();
                                if (groupList.get(currentIndex).equals(entry.getKey())) {
                                    currentMapValue = entry.getValue();
                                }
                            }
                            tfPlayListViewAdapter = new TFPlayListViewAdapter();
                            atp_listview.setAdapter(tfPlayListViewAdapter);
                            tfPlayListViewAdapter.notifyDataSetChanged();
                        } else {
                            // Mirrors the index 0 branch for the last day, stepping back to the
                            // one before it.
                            if (currentIndex == groupList.size() - 1) {
                                String rightString = groupList.get(currentIndex - 1);//只得到String
                                if (rightString.equals(currentClickData)) {
                                    showBlueFlag = true;
                                } else {
                                    showBlueFlag = false;
                                }
                                currentIndex--;
                                Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterCenter = childMap.entrySet().iterator();
                                while (iterCenter.hasNext()) {
                                    Map.Entry<String, ArrayList<PlayBackBean>> entry = iterCenter.next();
                                    if (groupList.get(currentIndex).equals(entry.getKey())) {
                                        currentMapValue = entry.getValue();
                                    }
                                }
                                tfPlayListViewAdapter = new TFPlayListViewAdapter();
                                atp_listview.setAdapter(tfPlayListViewAdapter);
                                tfPlayListViewAdapter.notifyDataSetChanged();
                            }
                        }

                        // After a move away from either edge, both arrows become active again.
                        atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                        atp_leftarrow_iv.setEnabled(true);
                        atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                        atp_leftarrow_tv.setEnabled(true);

                        atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                        atp_rightarrow_iv.setEnabled(true);
                        atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                        atp_rightarrow_tv.setEnabled(true);
                    }
                    // Reached after every successful title click: the title turns dark and
                    // disabled because it now names the day on screen.
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Moves one day back in groupList (currentIndex − 1). At index 0 the get throws, and
            // the catch below leaves everything unchanged.
            case R.id.atp_rightarrow_iv:
            case R.id.atp_rightarrow_tv:
                try {
                    // The highlight rule is the same as for the left arrow: rows are colored only
                    // if this day holds the clicked file.
                    String rightString = groupList.get(currentIndex - 1);//只得到String
                    if (rightString.equals(currentClickData)) {
                        showBlueFlag = true;
                    } else {
                        showBlueFlag = false;
                    }
                    // Landing on index 0 with three or more days puts the day being left in the
                    // center as a gray, clickable way back; with exactly two days the center
                    // simply names the target.
                    if (currentIndex - 1 == 0) {
                        if (groupList != null && groupList.size() == 2) {
                            atp_title_center_tv.setText(rightString.substring(4, 6) + "-" + rightString.substring(6));
                            atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                            atp_title_center_tv.setEnabled(false);
                        } else {
                            String str = groupList.get(currentIndex);
                            atp_title_center_tv.setText(str.substring(4, 6) + "-" + str.substring(6));
                            atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                            atp_title_center_tv.setEnabled(true);
                        }
                    } else {
                        atp_title_center_tv.setText(rightString.substring(4, 6) + "-" + rightString.substring(6));
                        atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                        atp_title_center_tv.setEnabled(false);
                    }
                    Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iter = childMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, ArrayList<PlayBackBean>> entry = iter.next();
                        if (rightString.equals(entry.getKey())) {
                            currentMapValue = entry.getValue();
                        }
                    }
                    tfPlayListViewAdapter = new TFPlayListViewAdapter();
                    atp_listview.setAdapter(tfPlayListViewAdapter);
                    tfPlayListViewAdapter.notifyDataSetChanged();

                    // Decremented before refreshArrow, which lays out labels around the new index.
                    currentIndex--;
                    refreshArrow(rightString.substring(4, 6) + "-" + rightString.substring(6));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Adapter over currentMapValue, the files of the displayed day. Each row shows the file's
     * start time as HH:mm:ss and an icon chosen from the type code embedded in the path.
     */
    class TFPlayListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 before showData has picked a day, so the list can exist before any data
            // arrives.
            return currentMapValue == null ? 0 : currentMapValue.size();
        }

        @Override
        public PlayBackBean getItem(int position) {
            return currentMapValue.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag, avoiding an inflate
         * and lookups for every row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tf_play, null);
                holder.itp_time_iv = (TextView) convertView.findViewById(R.id.itp_time_iv);
                holder.itp_type_iv = (ImageView) convertView.findViewById(R.id.itp_type_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PlayBackBean playBackBean = currentMapValue.get(position);
            String path = playBackBean.getPath();
            holder.itp_time_iv.setText(getShortTime(path));
            // getTip takes the text between the first '_' and the first '.', and getModel maps it
            // to a code. Code 2 gets the motion icon; 1, 3 and 4 get the play icon.
            int type = getModel(getTip(path));
            if (type == 2) {
                holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_move);
            } else if (type == 3) {
                holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
            } else if (type == 4) {
                holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
            } else {
                holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
            }
            // The selected row is drawn in #2dbff1 and the others in #555555, but only while
            // showBlueFlag marks this day as holding the clicked file.
            if (showBlueFlag) {
                if (selectPos == position) {
                    holder.itp_time_iv.setTextColor(Color.parseColor("#2dbff1"));
                } else {
                    holder.itp_time_iv.setTextColor(Color.parseColor("#555555"));
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView itp_time_iv;
            ImageView itp_type_iv;
        }
    }

    /**
     * Relabels the arrow slots around currentIndex. The slots act as a three-day window: the right
     * label is the lower index and the left label the higher one. str is the MM-dd label of the
     * day now shown.
     */
    private void refreshArrow(String str) {
        // At index 0 the right side is disabled. With two days the left label names index 1. With
        // three or more, the left label names index 2, because the center title already names
        // index 1, and the right label shows str in dark.
        if (currentIndex == 0) {
            atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
            atp_leftarrow_iv.setEnabled(true);
            atp_leftarrow_tv.setEnabled(true);
            // Only two days means the center title holds the one day not on screen, so the left
            // label names index 1 and the right label is blank.
            if (groupList != null && groupList.size() == 2) {
                atp_leftarrow_tv.setText(groupList.get(1).substring(4, 6) + "-" + groupList.get(1).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
            } else {
                atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4, 6) + "-" + groupList.get(currentIndex + 2).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
            }

            atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
            atp_rightarrow_iv.setEnabled(false);
            atp_rightarrow_tv.setEnabled(false);
            if (groupList != null && groupList.size() == 2) {
                atp_rightarrow_tv.setText(" ");
            } else {
                atp_rightarrow_tv.setText(str);
                atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
            }
        } else {
            // At the last index the left side is disabled and labelled with the shown day. With
            // three or more days the right label names size − 3, since the center names size − 2.
            // For example, with four days at index 3, left shows day 3, center day 2 and right day
            // 1.
            if (currentIndex == groupList.size() - 1) {
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                atp_leftarrow_iv.setEnabled(false);
                atp_leftarrow_tv.setEnabled(false);
                atp_leftarrow_tv.setText(str);
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                atp_rightarrow_iv.setEnabled(true);
                atp_rightarrow_tv.setEnabled(true);
                if (groupList != null && groupList.size() == 2) {
                    atp_rightarrow_tv.setText(" ");
                } else {
                    atp_rightarrow_tv.setText(groupList.get(groupList.size() - 3).substring(4, 6) + "-" + groupList.get(groupList.size() - 3).substring(6));
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                }
            } else {
                // In the middle both arrows are active: the left label names index + 1, the right
                // label index − 1, and the center, which names the shown day, is dark and
                // disabled.
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-" + groupList.get(currentIndex + 1).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setEnabled(false);
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                atp_rightarrow_iv.setEnabled(true);
                atp_rightarrow_tv.setEnabled(true);
                atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-" + groupList.get(currentIndex - 1).substring(6));
                atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
            }
        }
    }


    /**
     * Runs on the main thread after a page ends. It snapshots how many files have arrived, then
     * either fetches the next page or builds the day groups.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PARAMS:
                    // The snapshot is what LoadMoreData compares against the device total and what
                    // dealData iterates over.
                    size = lists.size();
                    LoadMoreData();
                    break;
            }
        }
    };

    /**
     * Called once per file found on the card. Results for other devices are ignored. The device's
     * total file count and page count are recorded, and endflag 1 marks the last record of a page.
     */
    @Override
    public void callBackRecordFileSearchResult(String DeviceID, String filename, int size, int recordcount, int pagecount, int index, int pageRecordCount, int endflag) {
        // Several cameras can share the bridge, so only results for this strDid are collected.
        if (strDid.equals(DeviceID)) {
            fileTFCount = recordcount;
            TotalPageSize = pagecount;
            PlayBackBean bean = new PlayBackBean();
            bean.setDid(DeviceID);
            bean.setPath(filename);
            bean.setSize(size);
            lists.add(bean);
            // The handoff through loadHandler moves the next-page decision onto the main thread.
            if (endflag == 1) {
                loadHandler.sendEmptyMessage(PARAMS);
            }
        }
    }


    /**
     * Keeps paging while files are still missing and pages remain. For example, with 1,200 files
     * in 3 pages it requests pages 1 and 2, then stops because 2 + 1 is not below 3, closes the
     * dialog and groups the files.
     */
    public void LoadMoreData() {
        // Both limits must allow another page, so a device reporting more files than its pages
        // hold still stops after the last page.
        if (size < fileTFCount && (currentPageIndex + 1) < TotalPageSize) {
            currentPageIndex++;
            NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, requestNum);
        } else {
            stopProgressDialog();
            dealData(size, lists);

        }

    }

    /**
     * Groups the first size files by their 8-character day prefix. groupList keeps the order in
     * which each day first appears, and every day maps to a list of its files in arrival order.
     */
    private void dealData(int size, List<PlayBackBean> lists) {
        for (int i = 0; i < size; i++) {
            PlayBackBean bean = lists.get(i);
            // Characters 0–7 of the path are the yyyyMMdd part of its start time, which makes them
            // the grouping key.
            String wholeDate = bean.getPath().substring(0, 8);
            if (!groupList.contains(wholeDate)) {
                groupList.add(wholeDate);
                ArrayList<PlayBackBean> list = new ArrayList<>();
                list.add(bean);
                childMap.put(wholeDate, list);
            } else {
                ArrayList<PlayBackBean> list = childMap.get(wholeDate);
                // The duplicate check uses PlayBackBean's equals, so the same file delivered twice
                // is listed once only if that equals treats the two as equal.
                if (!list.contains(bean)) {
                    list.add(bean);
                }
            }
        }
        // showData reads groupList.get(0), so this step expects at least one file to have been
        // collected.
        showData(groupList);
    }


    /**
     * Shows the first day: the title is its MM-dd label, the list shows its files, and
     * currentIndex is still 0. The right arrow stays off, and the left arrow is enabled and
     * labelled with day 1 only when a second day exists.
     */
    private void showData(ArrayList<String> groupList) {
        // Characters 4–5 and 6–7 of the yyyyMMdd key become the MM-dd label.
        atp_title_center_tv.setText(groupList.get(0).substring(4, 6) + "-" + groupList.get(0).substring(6));
        Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterator = childMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<PlayBackBean>> entry = iterator.next();
            if (groupList.get(0).equals(entry.getKey())) {
                currentMapValue = entry.getValue();
            }
        }

        tfPlayListViewAdapter = new TFPlayListViewAdapter();
        atp_listview.setAdapter(tfPlayListViewAdapter);
        // With a single day both arrows stay disabled and blank, so none of the navigation
        // handlers can run.
        if (groupList != null && groupList.size() == 1) {
            atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
            atp_leftarrow_iv.setEnabled(false);
            atp_leftarrow_tv.setEnabled(false);
            atp_leftarrow_tv.setText(" ");

            atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
            atp_rightarrow_iv.setEnabled(false);
            atp_rightarrow_tv.setEnabled(false);
            atp_rightarrow_tv.setText(" ");
        } else {
            atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
            atp_leftarrow_iv.setEnabled(true);
            atp_leftarrow_tv.setEnabled(true);
            atp_leftarrow_tv.setText(groupList.get(1).substring(4, 6) + "-" + groupList.get(1).substring(6));

            atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
            atp_rightarrow_iv.setEnabled(false);
            atp_rightarrow_tv.setEnabled(false);
            atp_rightarrow_tv.setText(" ");
        }

    }


    /**
     * Entry point for playback frames from the bridge. An end marker goes to setHandler message 3.
     * Audio frames feed the audio buffer, and every other frame is posted to mHandler for display
     * and to audioHandler for progress, so all UI work runs on the main thread where those
     * handlers were created.
     */
    public void CallBack_PlaybackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time, int Streamid, int FrameType, int originFrameLen) {
        // FrameType 100 leads to setHandler case 3, the end-of-playback path.
        if (FrameType == 100) {
            setHandler.sendEmptyMessage(3);
        } else {
            // Per the inline comment, FrameType 6 carries audio, so the time base comes only from
            // picture frames. It is set from the first frame with positive dimensions, or the
            // first frame that is not H.264; frames with time 30 are skipped.
            if (FrameType != 6) {//过滤音频数据
                if (width > 0 && height > 0 && firstTime == 0 && time != 30) {
                    firstTime = time;
                }
                if (h264Data != 1 && firstTime == 0 && time != 30) {
                    firstTime = time;
                }
            }
            // Audio is queued only while the player runs, so audio arriving while paused is
            // dropped. Each queued frame still advances the byte progress through audioHandler and
            // switches isRefPro on.
            if (h264Data == 0 && FrameType == 6) {
                if (audioPlayer.isAudioPlaying()) {
                    CustomBufferHead head = new CustomBufferHead();
                    CustomBufferData data = new CustomBufferData();
                    head.length = len;
                    // Every audio entry carries the same start code in its head, together with the
                    // payload length.
                    head.startcode = AUDIO_BUFFER_START_CODE;
                    data.head = head;
                    data.data = videobuf;
                    AudioBuffer.addData(data);
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putInt("oneFramesize", originFrameLen);
                    msg.setData(b);
                    audioHandler.sendMessage(msg);
                    isRefPro = true;
                }
            } else {
                // Picture frames produce two messages. The one for mHandler carries the pixels and
                // dimensions. The one for audioHandler carries the original length and time, which
                // advance the progress and the clock.
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("height", height);
                b.putInt("width", width);
                b.putInt("len", len);
                b.putInt("time", time);
                b.putInt("oneFramesize", originFrameLen);

                msg.obj = videobuf;
                msg.setData(b);
                // The what value selects mHandler's branch: 1 hands H.264 to the video fragment,
                // and anything else is decoded as a still image.
                if (h264Data == 1) {
                    msg.what = 1;
                } else {
                    msg.what = 2;
                }
                // A separate Message is needed, because a Message can sit in only one handler's
                // queue at a time.
                Message m = new Message();
                Bundle data = new Bundle();
                data.putInt("oneFramesize", originFrameLen);
                data.putInt("time", time);
                m.setData(data);
                audioHandler.sendMessage(m);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * p2p断开从这里走
     *
     * @param did     设备ID
     * @param msgType 消息类型
     * @param param   参数
     */
    public void setPPPPMsgNotifyData(String did, int msgType, int param) {
        // Only msgType 0 with param 11 triggers a reconnect; other notifications are ignored.
        if (msgType == 0) {
            //p2p断开连接
            if (param == 11) {
                // Removing any pending message first collapses a burst of disconnect notifications
                // into a single restart.
                p2pHandler.removeMessages(1);
                p2pHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Restarts playback after the peer connection drops, resuming at receiveSize so the bytes
     * already played are skipped.
     */
    private Handler p2pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    NativeCaller.StopPlayBack(strDid);
                    // The stop runs first so the native side drops the broken session before a new
                    // one starts at the same offset.
                    NativeCaller.StartPlayBack(strDid, filepath, receiveSize, 0);
                    break;
            }
        }
    };

    /**
     * Adds each original frame length reported by the bridge to cacheReceive, which the seek bar
     * shows as secondary progress. Seeks reset it to the seek point, and file switches reset it to
     * 0.
     */
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int oneFrameSize = b.getInt("oneFramesize");
            cacheReceive = cacheReceive + oneFrameSize;
        }
    };

    /**
     * Reports how many original bytes the bridge has received; the count is posted to cacheHandler
     * so the addition happens on the main thread.
     */
    public void CallBackOriFramLen(String did, int oriFrameLen) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("oneFramesize", oriFrameLen);
        msg.setData(b);
        cacheHandler.sendMessage(msg);
    }

    /**
     * Exposes the current device id to callers holding this activity, such as the playback view
     * holders.
     */
    public String getCameraId() {
        return strDid;
    }


    public static void sendPtzControl(int cmd) {
    }

    /**
     * Taps on the video are ignored in landscape and passed to the view holder in portrait.
     */
    public void onVideoViewTaped() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏点击界面
        } else {
            mViewHolder.onVideoViewTaped();
        }
    }

    /**
     * Returns HH:mm:ss from characters 8–13 of the path's yyyyMMddHHmmss prefix; the adapter shows
     * this as each row's label.
     */
    public String getShortTime(String time) {
        String mess = time.substring(0, 14);
        mess.substring(0, 4);
        mess.substring(4, 6);
        mess.substring(6, 8);
        String hour = mess.substring(8, 10);
        String min = mess.substring(10, 12);
        String sec = mess.substring(12, 14);
        return hour + ":" + min + ":" + sec;
    }

    /**
     * Maps a type string to an icon code. The default is 1; "1" then "1" at positions 1–2 gives 3;
     * "1" then "0" gives 2; a "1" at position 3 overrides both with 4. For example, "0101" gives
     * 4, and "011" gives 3. The string needs at least three characters.
     */
    public int getModel(String mess) {
        String a1 = mess.substring(1, 2);
        String a2 = mess.substring(2, 3);
        String a3 = "0";
        if (mess.length() > 3) {
            a3 = mess.substring(3, 4);
        }
        int c = 1;

        // The checks run in sequence, so a later match replaces an earlier one; the position-3
        // check therefore has the last word.
        if (a1.equals("1") && a2.equals("1")) {
            c = 3;
        }
        if (a1.equals("1") && a2.equals("0")) {
            c = 2;
        }
        // a3 defaults to "0" for three-character strings, so only a fourth character can produce
        // code 4.
        if (a3.equals("1")) {
            c = 4;
        }
        return c;
    }

    /**
     * Returns the text between the first '_' and the first '.'. For "name_0110.ext" it yields
     * "0110". Without a '_' the text starts at index 0, and without a '.' substring throws.
     */
    public String getTip(String xx) {
        int x = xx.indexOf("_");
        int y = x + 1;
        int x1 = xx.indexOf(".");
        String xxx = xx.substring(y, x1);
        return xxx;
    }

    /**
     * Adds an elapsed number of seconds to the file's start time from videotime and formats the
     * result as yyyy-MM-dd HH:mm:ss. Each field carries at most one unit into the next. For
     * example, a start of 23:59:50 plus 75 seconds gives 00:01:05 on the following day.
     */
    private String showTime(int time) {
        String year = videotime.substring(0, 4);
        String month = videotime.substring(4, 6);
        String day = videotime.substring(6, 8);
        String hour = videotime.substring(8, 10);
        String min = videotime.substring(10, 12);
        String sec = videotime.substring(12, 14);

        // These fields are re-parsed on every call, so earlier carries never accumulate between
        // frames.
        this.old_secs = Integer.parseInt(sec);
        this.old_mins = Integer.parseInt(min);
        this.old_hours = Integer.parseInt(hour);
        this.old_days = Integer.parseInt(day);
        this.old_months = Integer.parseInt(month);
        this.old_years = Integer.parseInt(year);

        String strSecond;  //秒
        String strMinute; //分
        String strHour; //时

        // Splits the elapsed time into seconds within the minute, whole minutes, and whole hours.
        int new_second = time % 60;
        int new_minute = time / 60;
        int new_hour = new_minute / 60;

        // Seconds at 60 or more wrap and carry one minute. For example, 50 + 15 = 65 becomes "05",
        // and old_mins goes up by one.
        if (old_secs + new_second < 10) {
            strSecond = "0" + (old_secs + new_second);//秒
        } else {
            if ((old_secs + new_second >= 60)) {
                if (old_secs + new_second - 60 >= 10) {
                    strSecond = "" + (old_secs + new_second - 60);//秒
                } else {
                    strSecond = "0" + (old_secs + new_second - 60);//秒
                }
                // The carry is applied before the minutes are summed, so it lands in the same
                // pass.
                old_mins = old_mins + 1;
            } else {
                strSecond = "" + (old_secs + new_second);//秒
            }
        }
        if (old_mins + new_minute < 10) {
            strMinute = "0" + (old_mins + new_minute);//分
        } else {
            if ((old_mins + new_minute >= 60)) {
                if (old_mins + new_minute - 60 >= 10) {
                    strMinute = "" + (old_mins + new_minute - 60);//分
                } else {
                    strMinute = "0" + (old_mins + new_minute - 60);//分
                }
                old_hours = old_hours + 1;
            } else {
                strMinute = "" + (old_mins + new_minute);//分
            }
        }
        // Hours below 24 are zero-padded. At 24 or more the hour shows "00" and the day advances,
        // rolling into the next month at the end of a 30- or 31-day month or of February.
        if (old_hours + new_hour < 10) {
            strHour = "0" + (old_hours + new_hour);//时
        } else {
            // At 24 or more the label is fixed at "00" rather than the remainder.
            if (old_hours + new_hour >= 24) {
                strHour = "00";//时
                if (old_months == 1 || old_months == 3 || old_months == 5 || old_months == 7 || old_months == 8 || old_months == 10 || old_months == 12) {
                    if (old_days == 31) {
                        old_days = 1;
                        old_months = old_months + 1;
                    } else {
                        old_days = old_days + 1;
                    }
                } else {
                    if (old_months == 4 || old_months == 6 || old_months == 9 || old_months == 11) {
                        if (old_days == 30) {
                            old_days = 1;
                            old_months = old_months + 1;
                        } else {
                            old_days = old_days + 1;
                        }

                    } else {
                        // February's length depends on the file's year, so the year is checked
                        // through isLeapYear on the rebuilt yyyy-MM-dd string.
                        boolean b = isLeapYear(year + "-" + month + "-" + day);
                        if (b) {//闰年
                            if (old_days == 29) {
                                old_days = 1;
                                old_months = old_months + 1;
                            } else {
                                old_days = old_days + 1;
                            }
                        } else {
                            if (old_days == 28) {
                                old_days = 1;
                                old_months = old_months + 1;
                            } else {
                                old_days = old_days + 1;
                            }
                        }
                    }
                }
            } else {
                strHour = "" + (old_hours + new_hour);//时
            }
        }

        // Month and day are zero-padded back to two digits; the year is always the file's own.
        String currentTime = year + "-" + (old_months < 10 ? "0" + old_months : old_months) + "-" + (old_days < 10 ? "0" + old_days : old_days) + " " + strHour + ":" + strMinute + ":" + strSecond;

        return currentTime;
    }

    /**
     * Applies the Gregorian rule to the parsed year: divisible by 400, or divisible by 4 and not
     * by 100. For example, 2000 is a leap year and 1900 is not.
     */
    public static boolean isLeapYear(String date) {
        Date d = strToDate(date);
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(d);
        int year = gc.get(Calendar.YEAR);
        boolean isLeap = false;
        // The 400 test runs first, so centuries such as 2000 are accepted before the 100 exclusion
        // applies.
        if (year % 400 == 0) {
            isLeap = true;
        } else if (year % 4 == 0) {
            if (year % 100 == 0) {
                isLeap = false;
            } else {
                isLeap = true;
            }
        } else {
            isLeap = false;
        }
        return isLeap;
    }

    /**
     * Parses a yyyy-MM-dd string. DateFormat.parse with a ParsePosition returns null instead of
     * throwing when the text does not match.
     */
    public static Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        // Parsing starts at index 0, and the ParsePosition records how far it got.
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * Start code written into every CustomBufferHead for audio added to AudioBuffer.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;

    /**
     * A single dialog instance. It is nulled after dismissal, so the next startProgressDialog
     * creates a fresh one.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * The dialog is created with 30000 and this activity as its OnTimeOutListener, so a search
     * that runs too long reaches onTimeOut.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this, 30000, this);
        }
        progressDialog.show();
    }

    /**
     * Any exception thrown while dismissing is printed and ignored, so closing the dialog never
     * interrupts grouping of the file list.
     */
    private void stopProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the login_time_timeout message and closes the screen when the loading dialog reports a
     * timeout.
     */
    @Override
    public void onTimeOut(Dialog dialog) {
        ToastUtils.showToast(this, R.string.login_time_timeout);
        finish();
    }
}

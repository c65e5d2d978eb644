/*
 * Plays back cloud-recorded video in landscape by pairing a scrollable time bar with locally
 * cached H.264 files. The recording list arrives from PlayBackImpl through the shared handler and
 * becomes time segments that drive the time bar fragment. Up to twenty segments are queued for
 * background download. Picking a time on the bar resolves a segment, then findFile either plays
 * its cached file or asks to download it first. A worker thread decodes frames paced by their
 * timestamps and hands them to the GL renderer, while the handler updates the clock, the progress
 * dialog and chaining to the next segment.
 */
package vstc.AVUSA.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import vstc.AVUSA.base.BaseActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.history.MyRender;
import vstc.AVUSA.net.impl.PlayBackImpl;
import vstc.AVUSA.utils.ScreenUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.scalabletimebarview.ImplListenner;
import vstc.AVUSA.widgets.scalabletimebarview.RecordAlarmTimeSegment;
import vstc.AVUSA.widgets.scalabletimebarview.TimeFragment;
import vstc.AVUSA.widgets.scalabletimebarview.TimeObject;
import vstc.AVUSA.widgets.scalabletimebarview.TimeStringUtils;
import vstc.AVUSA.widgets.scalabletimebarview.bean.DownloadBean;
import vstc.AVUSA.widgets.scalabletimebarview.bean.FileType;
import vstc.AVUSA.widgets.scalabletimebarview.bean.FrameInfo;
import vstc.AVUSA.widgets.scalabletimebarview.bean.VideoDbBean;
import vstc.AVUSA.widgets.scalabletimebarview.utils.DialogAlertListener;
import vstc.AVUSA.widgets.scalabletimebarview.utils.DialogUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.DownloadUtil;
import vstc.AVUSA.widgets.scalabletimebarview.utils.FrameInfoUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyFileUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.TimeViewHelper;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements the time bar listener so showTime receives times the user selects. The main-thread
 * handler is the single point where download callbacks, the decoder thread and the time bar meet.
 */
public class VideoPalyBackActivity extends BaseActivity implements TimeFragment.MyTimeListener, View.OnClickListener {
    private GLSurfaceView myGLSurfaceView;
    private MyRender myRender;
    private FrameLayout fl_video;
    private TextView apb_time_record;
    private TextView vpb_resolution;
    private Button vpb_video_reset;
    private LinearLayout vpb_play_layout;
    private RelativeLayout vpb_top_menu;
    private RelativeLayout vpb_bottom_menu;
    private TimeFragment timeBarFragment;
    private ArrayList<String> dataList;
    private List<RecordAlarmTimeSegment> recordDataList;
    private MyDBUtils dbUtils;
    private ProgressDialog dialog;
    private ExecutorService executorService;//下载文件使用
    private ExecutorService playService;

    private ArrayList<DownloadBean> downLoadBeanList;
    /**
     * Sentinel meaning no segment is selected; every use compares against 10000 rather than an
     * index range.
     */
    private int position = 10000;
    /**
     * Message ids handled by the handler below; each value must stay distinct and distinct from
     * PlayBackImpl.GETVIDEOLIST.
     */
    private static int DIALOG_PROGRESS = 0x1234;
    private static int FINDFILE = 0x1235;
    private static int ISRECORD_FILE = 0x1236;
    private static int VIDEO_FILE_FINISH = 0x1237;
    private static int TIME_SHOW_RAISE = 0x1238;
    private static int TIME_BAR_POINTDOWN = 0x1239;
    /**
     * Checked when a file ends so that reaching the end of a file does not start the next segment
     * while this is true.
     */
    private boolean isTimeBarPointDown = false;
    /**
     * Starts false, so the first touch on the video runs the hide branch.
     */
    private boolean isShowMenu = false;
    private int screenWidth = 0;
    private long startTime = 0L;

    @Override
    public void setContentView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏
        setContentView(R.layout.activity_video_paly_back);
    }

    @Override
    public void initView() {
        myGLSurfaceView = (GLSurfaceView) findViewById(R.id.glsurfaceview);
        myRender = new MyRender(myGLSurfaceView);
        myGLSurfaceView.setRenderer(myRender);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        vpb_top_menu = (RelativeLayout) findViewById(R.id.vpb_top_menu);
        vpb_bottom_menu = (RelativeLayout) findViewById(R.id.vpb_bottom_menu);
        int width = ScreenUtils.getScreenWidth(this);
        // Height is width / 16 * 9 with integer division done first, so 1920 gives 120 * 9 = 1080,
        // while 1000 gives 62 * 9 = 558 rather than 562.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 16 * 9);
        fl_video.setLayoutParams(params);

        apb_time_record = (TextView) findViewById(R.id.apb_time_record);
        vpb_play_layout = (LinearLayout) findViewById(R.id.vpb_play_layout);
        dataList = new ArrayList<>();
        // The dialog is reused for every download and is driven only by DIALOG_PROGRESS messages,
        // with a 0 to 100 scale.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("正在下载...");
        dialog.setMax(100);
        dbUtils = MyDBUtils.getDbUtils(this);
    }

    @Override
    public void setListenner() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.vpb_resolution).setOnClickListener(this);
        findViewById(R.id.vpb_video_reset).setOnClickListener(this);
        myGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch flips the top and bottom menus between shown and hidden with enter or
                // exit animations.
                if (isShowMenu) {
                    vpb_bottom_menu.setVisibility(View.VISIBLE);
                    vpb_top_menu.setVisibility(View.VISIBLE);
                    Animation pop_enter_anim = AnimationUtils.loadAnimation(VideoPalyBackActivity.this, R.anim.pop_enter_anim);
                    Animation top_enter_anim_anim = AnimationUtils.loadAnimation(VideoPalyBackActivity.this, R.anim.top_enter_anim);
                    vpb_bottom_menu.startAnimation(pop_enter_anim);
                    vpb_top_menu.startAnimation(top_enter_anim_anim);

                } else {
                    Animation pop_enter_anim = AnimationUtils.loadAnimation(VideoPalyBackActivity.this, R.anim.pop_exit_anim);
                    Animation top_exit_anim = AnimationUtils.loadAnimation(VideoPalyBackActivity.this, R.anim.top_exit_anim);
                    vpb_bottom_menu.startAnimation(pop_enter_anim);
                    vpb_top_menu.startAnimation(top_exit_anim);
                    vpb_bottom_menu.setVisibility(View.GONE);
                    vpb_top_menu.setVisibility(View.GONE);
                }
                isShowMenu = !isShowMenu;
                // Returning false leaves the touch unconsumed, so other handling of the GL view
                // still sees the event.
                return false;
            }
        });
    }


    @Override
    public void initData() {
        // The result comes back asynchronously as a GETVIDEOLIST message on the handler.
        PlayBackImpl.getInstances().getVideoList(handler);
    }

    @Override
    public void onSuccess(int tag, String result) {

    }

    @Override
    public void onFailed(int tag, String result) {

    }

    /**
     * Created as a field, so it is bound to the thread that builds the activity. Background
     * download callbacks and the decoder thread post here so that views and playback state change
     * on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogTools.print("获取云存储的视频列表");
            // The list of recording entries becomes the time segments that every later position
            // lookup indexes into.
            if (msg.what == PlayBackImpl.GETVIDEOLIST) {
                dataList = (ArrayList<String>) msg.obj;

                // With no recordings the time bar is never created and recordDataList stays null,
                // so later messages that index it depend on this list having arrived.
                if (dataList == null || dataList.size() == 0) {
                    return;
                }//空数据直接返回
                recordDataList = TimeViewHelper.getInstances().getRecordAlarmTimeSegmentList(dataList);
                timeBarFragment = TimeViewHelper.getInstances().initTimeBar(getSupportFragmentManager(), R.id.content, new TimeObject(recordDataList), 0L);
                // Downloading starts only after the segment list exists, because it reads
                // recordDataList.
                downloadServiceOnBackGround();
            } else if (msg.what == DIALOG_PROGRESS) {
                // Progress 0 opens the dialog and 100 closes it. Values in between only move the
                // bar.
                int progress = (int) msg.obj;
                //下载进度更新
                if (progress==0){
                    dialog.show();
                }else if (progress==100){
                    dialog.dismiss();
                }
                dialog.setProgress(progress);
            } else if (msg.what == FINDFILE) {
                findFile((String) msg.obj);
            } else if (msg.what == ISRECORD_FILE) {
                // Returns the index of the segment containing the chosen time, or 10000 when the
                // time falls in no recording.
                position = TimeStringUtils.isRecord(recordDataList, (long) msg.obj);
                if (position != 10000) {
                    RecordAlarmTimeSegment object = recordDataList.get(position);
                    // Cached files and database rows are keyed by start and end milliseconds
                    // joined by a dash. For example, a segment from 1000 to 2000 is looked up as
                    // "1000-2000".
                    String filename = object.getStartTimeInMillisecond() + "-" + object.getEndTimeInMillisecond();
                    findFile(filename);
                }
            } else if (msg.what == VIDEO_FILE_FINISH) {
                // Runs after the decoder reaches the end of a file. It moves the time bar to the
                // segment's end and continues playback only across gapless boundaries.
                if (position != 10000) {
                    timeBarFragment.go(recordDataList.get(position).getEndTimeInMillisecond());//自动进度条跳转
                    // A segment ending at 2000 followed by one starting at 2000 plays "2000-3000"
                    // next. Any gap, or the last segment, stops here.
                    if (position < recordDataList.size() - 1 && recordDataList.get(position).getEndTimeInMillisecond() == recordDataList.get(position + 1).getStartTimeInMillisecond()) {
                        position++;
                        String filename = recordDataList.get(position).getStartTimeInMillisecond() + "-" + recordDataList.get(position).getEndTimeInMillisecond();
                        findFile(filename);
                    }
                }
            } else if (msg.what == TIME_SHOW_RAISE) {
                //显示时间，时间自动增加
                apb_time_record.setText(TimeStringUtils.getHMS_String(TimeStringUtils.getHMS_long(apb_time_record.getText().toString()) + 1000L));//显示时间
                timeBarFragment.addSecnd();
            } else if (msg.what == TIME_BAR_POINTDOWN) {//复位时间条按下状态
                // Clears the pressed state of the time bar.
                isTimeBarPointDown = false;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.vpb_resolution:
                ToastUtils.showToast(this, "vpb_resolution");
                break;
            case R.id.vpb_video_reset:
                ToastUtils.showToast(this, "vpb_video_reset");
                break;
        }
    }

    /**
     * When there are more than 20 segments, the last 20 list entries are queued in reverse order.
     * With 25 segments, indices 24 down to 5 are queued and 0 to 4 are skipped.
     */
    private void downloadServiceOnBackGround() {
        LogTools.print("下载20个最新的视频文件");
        //后台用线程池从服务器下载文件
        int size = recordDataList.size();
        if (size > 20) {
            List<RecordAlarmTimeSegment> tempList = new ArrayList<>();
            ArrayList<String> linkList = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                tempList.add(recordDataList.get(size - i - 1));
            }
            executorService = TimeViewHelper.getInstances().downloadServiceOnBackGround(this, tempList);
        } else {
            executorService = TimeViewHelper.getInstances().downloadServiceOnBackGround(this, recordDataList);
        }
    }

    /**
     * Time bar callback. The text is set here, but the segment lookup and any file switch run
     * later through ISRECORD_FILE on the handler.
     */
    @Override
    public void showTime(long time) {
        apb_time_record.setText(TimeStringUtils.getlong2StringTime(time));
        Message message = new Message();
        message.what = ISRECORD_FILE;
        message.obj = time;
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executorService != null) {
            if (!executorService.isTerminated()) {
                // shutdownNow interrupts running download tasks instead of letting them finish.
                executorService.shutdownNow();
            }
        }
        // interrupt breaks the decoder out of sleep or wait, while onstop ends its loop on the
        // next check.
        if (mStartPlayerH264 != null) {
            mStartPlayerH264.onstop();
            mStartPlayerH264.interrupt();
            mStartPlayerH264 = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Resolves a "start-end" name to playback. A file only counts as complete when the database
     * holds a row for it, and that row is written after a successful download.
     */
    public void findFile(String filename) {
        final FileType type = MyFileUtils.getInstances().FindFile(filename);
        if (type.isFile) {
            //判断是否下载完成
            if (dbUtils.findSingleVideo(filename) == null) {
                if (MyFileUtils.isExit(type.getFilePath())) {
                    LogTools.print("删除不完整视频");
                    new File(type.getFilePath()).delete();
                }
                findFile(filename);

            } else {
                // Any running decoder is stopped before a new one starts, so only one thread
                // writes to the renderer at a time.
                final VideoDbBean bean = dbUtils.findSingleVideo(filename);
                LogTools.print("数据库数据=" + bean.toString());
                if (mStartPlayerH264 != null) {
                    mStartPlayerH264.onstop();
                    mStartPlayerH264.interrupt();
                    mStartPlayerH264 = null;
                }
                mStartPlayerH264 = new StartPlayerH264(bean.getFilePath(), true);
                mStartPlayerH264.start();
            }
        } else {
            // With no cached file the user is asked first; the download URL is fetched by key and
            // then downloaded into the folder and name FileType reports.
            DialogUtils.getInstances().showDialog(this, "没有缓存视频，马上下载", new DialogAlertListener() {
                @Override
                public void onClick(String option, int index) {
                    LogTools.print("转化后的string="+ TimeStringUtils.getDownLoadKey(filename));
                    new PlayBackImpl().getVideoaddress(TimeStringUtils.getDownLoadKey(filename), new ImplListenner() {
                        @Override
                        public void onFinish(String option, int index) {
                            downloadFile(option, type.getPath(), type.getName());
                        }
                    });
                }
            });
        }
    }


    /**
     * On success the file is recorded as complete and playback is retried through FINDFILE, which
     * ends in the cached-file branch. Failures only log, so the progress dialog stays as it last
     * was.
     */
    private void downloadFile(String url, final String path, final String name) {
        LogTools.print("下载连接=" + url);
        DownloadUtil.get().download(url, path, name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // Turns a name such as "1000-2000.H264" back into the "1000-2000" key. The start
                // and end times below are parsed from its two dash-separated parts, so a name
                // without a numeric dash pair throws here.
                String tempname = name.replace(".H264", "");
                VideoDbBean bean = new VideoDbBean();
                bean.setFileName(tempname);
                // Path and name are joined directly, so path must already end with a separator.
                bean.setFilePath(path + name);
                bean.setStartTime(Long.valueOf(tempname.split("-")[0]));
                bean.setEndTime(Long.valueOf(tempname.split("-")[1]));
                bean.setIsdone(true);
                // The saved row is what findFile takes as proof the download completed.
                dbUtils.save(bean);
                Message message = new Message();
                message.obj = tempname;
                message.what = FINDFILE;
                handler.sendMessage(message);
                LogTools.print("下载成功");
            }

            @Override
            public void onDownloading(int progress) {
                LogTools.print("--" + progress);
                Message msg = new Message();
                msg.what = DIALOG_PROGRESS;
                msg.obj = progress;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadFailed() {
                LogTools.print("下载失败");
            }
        });
    }

    private int sumTime = 0;
    private static int ACTIVITY_REQUEST_FORMILLION_TIME = 0x1240;
    public static int ACTIVITY_RESULT_FORMILLION_TIME = 0x1241;
    public static volatile int VIDEO_DOWNLOADNUM = 0;

    /**
     * The only decoder thread reference; it is replaced in findFile and cleared in onDestroy.
     */
    private StartPlayerH264 mStartPlayerH264;

    /**
     * 播放本地的H264文件
     */
    private class StartPlayerH264 extends Thread {
        private String filePath;

        /**
         * b sets the initial run state; findFile always passes true.
         */
        public StartPlayerH264(String filePath, boolean b) {
            this.filePath = filePath;
            this.onRun = b;
        }

        /**
         * Only clears the loop flag. A thread blocked in sleep or wait still needs interrupt to
         * leave promptly.
         */
        public void onstop() {
            onRun = false;
        }

        private volatile boolean onRun = true;
        /**
         * Wall-clock time when the read loop began; it is the base for the one-second clock ticks
         * and the three-second rule when playback ends.
         */
        private long whileActionStart = 0l;
        /**
         * Decode time of the previous frame in milliseconds, subtracted from the next frame's
         * sleep.
         */
        private long consumeTime = 0l;
        /**
         * Timestamp of the previous frame in milliseconds, taken as milli part plus seconds times
         * 1000. A zero value marks that no frame has been decoded yet.
         */
        private long preFrameInfoTime = 0l;
        private long consumeTimeAll = 0l;
        private long sleepAll = 0l;
        private int frameInfoOrder = 0;

        /**
         * Reads a sequence of 32-byte little-endian headers, each followed by a payload of the
         * length the header gives. Type 0 and 1 payloads are decoded and rendered, and other types
         * are skipped.
         */
        public void run() {
            LogTools.print("开启了新的线程开启了新的线程");
            flag = true;
            isPlaying = true;
            isStart = true;
            if (filePath != null) {
                File file = new File(filePath);
                FileInputStream in = null;
                try {
                    inAddNum = 0;
                    in = new FileInputStream(file);
                    sumTime = 0;
                    int order = 0;
                    frameInfoOrder = 0;
                    flag = true;
                    int haderLength = 32;
                    byte[] tmpbuffer = null;

                    // Read once; an empty file gives 0, so the loop never runs and only the
                    // finally block executes.
                    int avalibleLength = in.available();
                    LogTools.print("总长度是：" + avalibleLength);
                    FrameInfo tmpFrameInfo = null;
                    byte[] byteH264 = null;

                    whileActionStart = System.currentTimeMillis();

                    while (avalibleLength != 0 && flag && onRun) {
                        // Reads run under the activity monitor. When isPlaying is false the thread
                        // waits on that same monitor instead of reading.
                        synchronized (VideoPalyBackActivity.this) {
                            if (isPlaying) {
                                tmpbuffer = new byte[haderLength];
                                in.read(tmpbuffer);
                                ByteBuffer byteBuffer = ByteBuffer.wrap(tmpbuffer, 0, haderLength);

                                // Header fields are little-endian; without this, multi-byte
                                // lengths and times would be misread.
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);


                                tmpFrameInfo = FrameInfoUtils.getFrameInfo(byteBuffer);
                                if (tmpFrameInfo.getType() == 0 || tmpFrameInfo.getType() == 1) {
                                    LogTools.print("帧长度：" + tmpFrameInfo.length);
                                    long currentTimeMillis = new Date().getTime();
                                    byte[] tmpTime = new byte[4];
                                    byte[] tmpFrameSize = new byte[4];
                                    FrameInfoUtils.byteToInt(tmpFrameSize);
                                    FrameInfoUtils.byteToInt(tmpTime);
                                    order++;
                                    byteH264 = null;
                                    int length = (int) tmpFrameInfo.length;
                                    // A zero length marks end of stream. onRun is cleared so the
                                    // finally block does not post VIDEO_FILE_FINISH a second time.
                                    if (tmpFrameInfo.length == 0) {
                                        LogTools.print("是否进来跳出去？");
                                        flag = false;
                                        isStart = true;
                                        isPlaying = false;
                                        onRun = false;
                                        handler.sendEmptyMessageDelayed(VIDEO_FILE_FINISH, 200);
                                        break;
                                    }
                                    // A negative length, or one larger than the remaining bytes,
                                    // stops playback without chaining to the next segment.
                                    if (tmpFrameInfo.length < 0 || tmpFrameInfo.length > in.available()) {
                                        LogTools.print("帧长度无效：" + tmpFrameInfo.length);
                                        flag = false;
                                        break;
                                    }
                                    byteH264 = new byte[length];
                                    in.read(byteH264);

                                    // The NV12 output buffer holds 1280 * 720 * 3 / 2 = 1382400
                                    // bytes, and wAndh receives the decoded width and height.
                                    byte[] byteNV12 = new byte[1280 * 720 * 3 / 2];
                                    int[] wAndh = new int[2];
                                    LogTools.print("帧时间戳=" + tmpFrameInfo.getMiliTime() / 1000 + tmpFrameInfo.getSecondTime());
                                    // Paces playback by timestamps: the sleep is this frame's time
                                    // minus the previous frame's time minus the previous decode
                                    // time. For 1000 then 1040 with a 15 ms decode, it sleeps 25
                                    // ms, and a negative result does not sleep. The first frame
                                    // never sleeps because both values start at zero.
                                    if (consumeTime != 0 && preFrameInfoTime != 0) {
                                        LogTools.print("当前时间是：" + TimeStringUtils.getDateFormat(tmpFrameInfo.getMiliTime() + tmpFrameInfo.getSecondTime() * 1000L));
                                        LogTools.print("sleep总时间=" + sleepAll);
                                        sleepAll = sleepAll + ((tmpFrameInfo.getMiliTime()) + tmpFrameInfo.getSecondTime() * 1000L - preFrameInfoTime - consumeTime);
                                        if ((tmpFrameInfo.getMiliTime()) + tmpFrameInfo.getSecondTime() * 1000L - preFrameInfoTime - consumeTime >= 0) {
                                            Thread.sleep(((tmpFrameInfo.getMiliTime()) + tmpFrameInfo.getSecondTime() * 1000L - preFrameInfoTime - consumeTime));

                                        }
                                    }

                                    preFrameInfoTime = tmpFrameInfo.getMiliTime() + tmpFrameInfo.getSecondTime() * 1000L;
                                    long decodeBeginTime = System.currentTimeMillis();
                                    // A positive result means a picture was produced into
                                    // byteNV12.
                                    int decodeFrame = NativeCaller.DecodeH264Frame(byteH264, 0, byteNV12, length, wAndh);
                                    consumeTime = System.currentTimeMillis() - decodeBeginTime;
                                    consumeTimeAll += consumeTime;
                                    LogTools.print("解码总时间=" + consumeTimeAll);
                                    if (decodeFrame > 0) {
                                        int iWidth = wAndh[0];
                                        int iHeight = wAndh[1];
                                        // A type 1 frame at the very start of the file is decoded
                                        // but not drawn.
                                        if (frameInfoOrder == 0 && tmpFrameInfo.type == 1) {
                                            LogTools.print("去掉第一帧的P帧");
                                        } else {
                                            myRender.writeSample(byteNV12, iWidth, iHeight);
                                        }


                                    }
                                } else {
                                    // Frames of other types are passed over by their header length
                                    // so the next read lands on a header.
                                    in.skip(tmpFrameInfo.length);
                                }
                                // Posts one clock tick for each whole second elapsed since the
                                // loop started. At 2400 ms the integer division gives 2, so a tick
                                // is sent only if fewer than 2 were sent before.
                                if (inAddNum < (int) (System.currentTimeMillis() - whileActionStart) / 1000) {
                                    inAddNum = (int) (System.currentTimeMillis() - whileActionStart) / 1000;
                                    handler.sendEmptyMessage(TIME_SHOW_RAISE);
                                }
                                // Counts every header read, skipped types included, so the
                                // first-frame rule applies only to the file's very first header.
                                frameInfoOrder = frameInfoOrder + 1;
                            } else {
                                // Blocks until the activity monitor is notified; the loop then
                                // re-checks its flags.
                                VideoPalyBackActivity.this.wait();
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                            sumTime = 0;
                            // Chains to the next segment only when the thread was not stopped, the
                            // time bar is not pressed, and more than three seconds have played.
                            if (onRun && !isTimeBarPointDown && (System.currentTimeMillis() - whileActionStart) / 1000 > 3) {
                                handler.sendEmptyMessageDelayed(VIDEO_FILE_FINISH, 200);
                            }
                            LogTools.print("视频播放总时间=" + (System.currentTimeMillis() - whileActionStart) / 1000 + "");
                            LogTools.print("播放结束");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Whole seconds of playback already reported as clock ticks. run resets it for each file.
     */
    private int inAddNum = 0;
    /**
     * flag, isPlaying and isStart are shared by the activity and the decoder thread; run sets all
     * three to true at start. When isPlaying is false, the loop waits instead of decoding.
     */
    private boolean flag = true;
    private boolean isPlaying = true;
    private boolean isStart = true;
}

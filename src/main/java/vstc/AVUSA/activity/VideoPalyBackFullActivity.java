/*
 * Plays downloaded H.264 recordings full screen in landscape, beside a TimeFragment time bar that
 * is built from a TimeObject passed in the intent. When the time bar moves, showTime posts the
 * time to a main-thread Handler. The Handler maps that time to a record segment and passes the
 * segment's "start-end" name to findFile. If the file is cached, findFile starts a StartPlayerH264
 * thread; if not, it asks the user to download it first. The player thread decodes frames into
 * MyRender and posts per-second ticks and an end-of-file message back to the Handler, which then
 * moves on to the next segment if it starts exactly where this one ends.
 */
package vstc.AVUSA.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.client.R;
import vstc.AVUSA.history.MyRender;
import vstc.AVUSA.net.impl.PlayBackImpl;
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
import vstc.AVUSA.widgets.scalabletimebarview.bean.RecordTimeBean;
import vstc.AVUSA.widgets.scalabletimebarview.bean.VideoDbBean;
import vstc.AVUSA.widgets.scalabletimebarview.utils.DialogAlertListener;
import vstc.AVUSA.widgets.scalabletimebarview.utils.DialogUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.DownloadServices;
import vstc.AVUSA.widgets.scalabletimebarview.utils.DownloadUtil;
import vstc.AVUSA.widgets.scalabletimebarview.utils.FrameInfoUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyFileUtils;

import vstc2.nativecaller.NativeCaller;

/**
 * The activity is its own click listener for the menu buttons, and its TimeFragment reports
 * time-bar positions back through the showTime callback.
 */
public class VideoPalyBackFullActivity extends FragmentActivity implements TimeFragment.MyTimeListener, View.OnClickListener {
    private GLSurfaceView myGLSurfaceView;
    private MyRender myRender;
    private FrameLayout fl_video;
    private RelativeLayout vpb_top_menu, vpb_bottom_menu;
    private LinearLayout vpb_play_layout;
    private Button vpb_video_reset, vpb_video_zooout;
    private TextView vpb_resolution;
    /**
     * Index into recordDataList of the segment now playing; 10000 means no segment, and the
     * Handler checks for this value before indexing the list.
     */
    private int position = 10000;
    private TextView apb_time_record;
    private TimeFragment timeBarFragment;
    private ArrayList<String> dataList;
    private TimeObject object;
    /**
     * What-codes for messages to the Handler below; they are only compared with msg.what, so each
     * one must stay distinct from the others and from PlayBackImpl.GETVIDEOLIST.
     */
    private static int DIALOG_PROGRESS = 0x1234;
    private static int FINDFILE = 0x1235;
    private static int ISRECORD_FILE = 0x1236;
    private static int VIDEO_FILE_FINISH = 0x1237;
    private static int TIME_SHOW_RAISE = 0x1238;
    private static int TIME_BAR_POINTDOWN = 0x1239;
    /**
     * Public so the launching activity can match it in its result callback; the result Intent
     * carries the time bar's current position under "millin_time".
     */
    public static int ACTIVITY_RESULT_FORMILLION_TIME = 0x1241;
    /**
     * Read by the player thread's finally block: while true, ending a file sends no
     * VIDEO_FILE_FINISH, so the playback does not chain into the next segment.
     */
    private boolean isTimeBarPointDown = false;
    /**
     * Starts false, so the first touch on the video runs the hide branch; each handled touch flips
     * the flag.
     */
    private boolean isShowMenu = false;
    private int screenWidth = 0;
    /**
     * Segments sorted by the code only as far as the list order allows; VIDEO_FILE_FINISH reads
     * neighbouring entries to decide whether the next one continues the current one.
     */
    private List<RecordAlarmTimeSegment> recordDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Android framework requires requestWindowFeature before setContentView, so this call
        // must stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_paly_back_full);
        initView();
        // The intent must carry a TimeObject under "time": the next line dereferences it with no
        // null check. "millin" defaults to 0 when absent.
        object = (TimeObject) getIntent().getSerializableExtra("time");
        recordDataList = object.getRecordDataList();
        long index_time = getIntent().getLongExtra("millin", 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        timeBarFragment = new TimeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("time", object);
        bundle.putLong("long", index_time);
        timeBarFragment.setArguments(bundle);
        // The fragment receives the same TimeObject and start time under the keys "time" and
        // "long".
        fragmentTransaction.add(R.id.content, timeBarFragment);
        fragmentTransaction.commit();
    }

    private void initView() {
        myGLSurfaceView = (GLSurfaceView) findViewById(R.id.glsurfaceview);
        // MyRender wraps the surface and receives the decoded frames through writeSample from the
        // player thread.
        myRender = new MyRender(myGLSurfaceView);
        myGLSurfaceView.setRenderer(myRender);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        vpb_top_menu = (RelativeLayout) findViewById(R.id.vpb_top_menu);
        vpb_bottom_menu = (RelativeLayout) findViewById(R.id.vpb_bottom_menu);
        apb_time_record = (TextView) findViewById(R.id.apb_time_record);
        vpb_play_layout = (LinearLayout) findViewById(R.id.vpb_play_layout);
        // Landscape is forced here, and the play layout is stretched to fill its parent in both
        // directions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vpb_play_layout.setLayoutParams(layoutParams);
        dataList = new ArrayList<>();
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The user can dismiss the download dialog with the back key but not by touching outside
        // it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("正在下载...");
        dialog.setMax(100);
        addListenner();
    }

    private void addListenner() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.vpb_resolution).setOnClickListener(this);
        findViewById(R.id.vpb_video_reset).setOnClickListener(this);
        findViewById(R.id.vpb_video_zooout).setOnClickListener(this);
        myGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the flag is true the menus are made visible before their enter animations
                // start. In the other branch the exit animations start and then the views are set
                // to GONE.
                if (isShowMenu) {
                    vpb_bottom_menu.setVisibility(View.VISIBLE);
                    vpb_top_menu.setVisibility(View.VISIBLE);
                    Animation bottomAnimation = AnimationUtils.loadAnimation(VideoPalyBackFullActivity.this, R.anim.pop_enter_anim);
                    Animation topAnimation = AnimationUtils.loadAnimation(VideoPalyBackFullActivity.this, R.anim.top_enter_anim);
                    vpb_bottom_menu.startAnimation(bottomAnimation);
                    vpb_top_menu.startAnimation(topAnimation);
                } else {
                    Animation bottomAnimation = AnimationUtils.loadAnimation(VideoPalyBackFullActivity.this, R.anim.pop_exit_anim);
                    Animation topAnimation = AnimationUtils.loadAnimation(VideoPalyBackFullActivity.this, R.anim.top_exit_anim);
                    vpb_bottom_menu.startAnimation(bottomAnimation);
                    vpb_top_menu.startAnimation(topAnimation);
                    vpb_bottom_menu.setVisibility(View.GONE);
                    vpb_top_menu.setVisibility(View.GONE);
                }
                isShowMenu = !isShowMenu;
                // Returning false leaves the touch unconsumed, so the surface view still gets the
                // event.
                return false;
            }
        });
    }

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
            case R.id.vpb_video_zooout:
                // Hands the current time-bar position back to the caller under "millin_time", so
                // the caller can restore the same time, and then closes.
                setResult(ACTIVITY_RESULT_FORMILLION_TIME, new Intent().putExtra("millin_time", timeBarFragment.getMillin()));
                finish();
                break;
        }
    }


    /**
     * Reads one cached recording file frame by frame on its own thread. Each record is a 32-byte
     * little-endian header followed by a payload whose length the header gives. Video frames are
     * decoded and drawn; payloads of other types are skipped.
     */
    private class StartPlayerH264 extends Thread {
        private String filePath;
        /**
         * Volatile because onstop is called from the main thread while run polls the flag;
         * clearing it ends the loop and also stops the finally block from sending a finish
         * message.
         */
        private volatile boolean onRun = true;
        /**
         * Set when a zero-length frame has already queued VIDEO_FILE_FINISH, so the finally block
         * does not queue a second one.
         */
        private boolean finishSent = false;
        private long startTime = 0l;
        private long markTime = 0l;
        private long frameTimeMark = 0l;
        private long ffmpegTime = 0l;
        private long sleepTime = 0l;
        private int order = 0;

        public StartPlayerH264(String filePath, boolean b) {
            this.filePath = filePath;
            this.onRun = b;
        }

        /**
         * Only clears the flag; the loop sees it at its next check. Callers also interrupt the
         * thread so that a pending sleep or wait ends at once.
         */
        public void onstop() {
            this.onRun = false;
        }

        @Override
        public void run() {
            LogTools.print("开启了新的线程开启了新的线程");
            // These flags are activity fields, not thread fields, so every new player thread
            // resets the shared state left by the previous one.
            flag = true;
            isPlaying = true;
            isStart = true;
            if (filePath != null) {
                File file = new File(filePath);
                FileInputStream in = null;
                try {
                    // inAddNum counts whole seconds of wall-clock playback already reported to the
                    // Handler; it restarts at 0 for each file.
                    inAddNum = 0;
                    in = new FileInputStream(file);
                    sumTime = 0;
                    order = 0;
                    int number = 0;
                    flag = true;
                    // Each frame record starts with this fixed 32-byte header, which
                    // FrameInfoUtils turns into a FrameInfo.
                    int frameInfoLength = 32;
                    int allLong = in.available();
                    LogTools.print("总长度是：" + allLong);
                    startTime = System.currentTimeMillis();
                    // in.available() is read once, so allLong only tells whether the file was
                    // non-empty at open. The loop ends on a zero-length frame, a bad length,
                    // onstop, or an exception.
                    while (allLong != 0 && flag && onRun) {
                        // The whole frame step runs while holding the activity's monitor; wait()
                        // below needs that monitor and releases it while paused.
                        synchronized (VideoPalyBackFullActivity.this) {
                            if (isPlaying) {


                                byte[] frameInfoByte = new byte[frameInfoLength];
                                in.read(frameInfoByte);
                                ByteBuffer frameInfoBuffer = ByteBuffer.wrap(frameInfoByte, 0, frameInfoLength);
                                // The header fields are stored least significant byte first, so
                                // the buffer must be switched to little-endian before it is
                                // parsed.
                                frameInfoBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                FrameInfo frameInfo = FrameInfoUtils.getFrameInfo(frameInfoBuffer);
                                // Only types 0 and 1 are decoded. Any other type is skipped by its
                                // length in the else branch, but it still advances order and the
                                // second ticks.
                                if (frameInfo.getType() == 0 || frameInfo.getType() == 1) {
                                    LogTools.print("帧长度：" + frameInfo.length);
                                    long time = new Date().getTime();
                                    byte[] yuvByte;
                                    byte[] frameByte = new byte[4];
                                    int btyelong = FrameInfoUtils.byteToInt(frameByte);
                                    byte[] timeByte = new byte[4];
                                    int timelong = FrameInfoUtils.byteToInt(timeByte);
                                    number++;
                                    // A zero length marks the end of the file. The finish message
                                    // is delayed 200 ms, and the Handler then moves the time bar
                                    // and may chain into the next segment.
                                    if (frameInfo.length == 0) {
                                        LogTools.print("是否进来跳出去？");
                                        flag = false;
                                        isStart = true;
                                        isPlaying = false;
                                        finishSent = true;
                                        handler.sendEmptyMessageDelayed(VIDEO_FILE_FINISH, 200);
                                        break;
                                    }
                                    // A length below 0 or beyond the bytes left would make the
                                    // payload read fail or overrun the file, so playback stops
                                    // here. No finish message is sent here; the finally block may
                                    // still send one.
                                    if (frameInfo.length < 0 || frameInfo.length > in.available()) {
                                        LogTools.print("帧长度超出文件剩余长度：" + frameInfo.length);
                                        flag = false;
                                        isStart = true;
                                        isPlaying = false;
                                        break;
                                    }
                                    // The payload is read in full into its own buffer before
                                    // decoding; the length check above keeps the int cast within
                                    // the remaining file size.
                                    byte[] videoByte = new byte[(int) frameInfo.length];
                                    in.read(videoByte);
                                    int len;
                                    // The output buffer holds one 1280x720 frame in 4:2:0 layout:
                                    // 1280 × 720 × 3 / 2 = 1,382,400 bytes. The decoder writes the
                                    // real width and height into width_height.
                                    yuvByte = new byte[1280 * 720 * 3 / 2];
                                    int[] width_height = new int[2];
                                    LogTools.print("帧时间戳=" + frameInfo.getMiliTime() / 1000 + frameInfo.getSecondTime());

                                    // pace playback by the frame timestamps, minus the time spent decoding
                                    if (frameTimeMark != 0 && markTime != 0) {
                                        LogTools.print("当前时间是：" + TimeStringUtils.getDateFormat(frameInfo.getMiliTime() + frameInfo.getSecondTime() * 1000L));
                                        LogTools.print("sleep总时间=" + sleepTime);
                                        // Sleep time is this frame's timestamp minus the previous
                                        // frame's timestamp minus how long the previous decode
                                        // took. For example, with stamps 10,000 and 10,040 ms and
                                        // a 15 ms decode, the thread sleeps 25 ms. A negative gap
                                        // is added to sleepTime but causes no sleep. The first
                                        // frame never sleeps because markTime is still 0, and no
                                        // sleep happens after a decode that took under 1 ms.
                                        sleepTime += (frameInfo.getMiliTime() + frameInfo.getSecondTime() * 1000L) - markTime - frameTimeMark;
                                        if (((frameInfo.getMiliTime() + frameInfo.getSecondTime() * 1000L) - markTime - frameTimeMark) >= 0) {
                                            Thread.sleep((frameInfo.getMiliTime() + frameInfo.getSecondTime() * 1000L) - markTime - frameTimeMark);
                                        }
                                    }
                                    // A frame's time in milliseconds is its millisecond field plus
                                    // its second field times 1000; it becomes the reference point
                                    // for the next frame's delay.
                                    markTime = frameInfo.getMiliTime() + frameInfo.getSecondTime() * 1000L;
                                    long ffmpegStartTime = System.currentTimeMillis();
                                    len = NativeCaller.DecodeH264Frame(videoByte, 0, yuvByte, (int) frameInfo.length, width_height);
                                    // The decode duration is kept so the next sleep can be
                                    // shortened by it, and it is also added to a running total
                                    // that is logged.
                                    frameTimeMark = System.currentTimeMillis() - ffmpegStartTime;
                                    ffmpegTime += frameTimeMark;
                                    LogTools.print("解码总时间=" + ffmpegTime);
                                    if (len > 0) {
                                        int widthDecode = width_height[0];
                                        int heightDecode = width_height[1];
                                        // A type 1 frame at record index 0 is decoded but not
                                        // drawn. order counts every header, so if the first record
                                        // is of another type, a later type 1 frame is drawn.
                                        if (order == 0 && frameInfo.type == 1) {
                                            LogTools.print("去掉第一帧的P帧");
                                        } else {
                                            myRender.writeSample(yuvByte, widthDecode, heightDecode);
                                        }
                                    }
                                } else {
                                    // Records of other types are skipped by their declared length
                                    // so that the next read lands on the next header.
                                    in.skip(frameInfo.length);
                                }
                                // Once per whole second of wall-clock time since the file opened,
                                // one TIME_SHOW_RAISE is posted. For example, with inAddNum at 2
                                // and 3.4 s elapsed, timeLong is 3, so one tick is sent and
                                // inAddNum becomes 3. A jump of several seconds still sends only
                                // one tick.
                                int timeLong = (int) (System.currentTimeMillis() - startTime) / 1000;
                                if (inAddNum < timeLong) {
                                    inAddNum = timeLong;
                                    handler.sendEmptyMessage(TIME_SHOW_RAISE);
                                }
                                order++;
                            } else {
                                // While paused, the thread waits on the activity's monitor. An
                                // interrupt from findFile or onDestroy ends the wait with an
                                // InterruptedException, which the catch below takes.
                                VideoPalyBackFullActivity.this.wait();
                            }

                        }

                    }
                } catch (Exception e) {
                    // Any failure, including an interrupt during sleep or wait, ends playback of
                    // this file; the finally block still closes the stream.
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                            sumTime = 0;
                            // A fallback finish message is sent only when none was queued yet, the
                            // thread was not stopped, the time bar is not being pressed, and more
                            // than 3 seconds of wall-clock playback have passed.
                            if (!finishSent && onRun && !isTimeBarPointDown && (System.currentTimeMillis() - startTime) / 1000 > 3) {
                                handler.sendEmptyMessageDelayed(VIDEO_FILE_FINISH, 200);
                            }
                            LogTools.print("视频播放总时间=" + ((System.currentTimeMillis() - startTime)) / 1000);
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
     * Created on the main thread during construction, so all of its branches run on the main
     * thread. Worker threads and download callbacks post here instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each entry is a start and end pair joined by "v"; TimeStringUtils.time2string turns
            // them into a segment. The new list replaces the old one, and then downloading of
            // missing files begins.
            if (msg.what == PlayBackImpl.GETVIDEOLIST) {
                dataList = (ArrayList<String>) msg.obj;
                if (dataList != null && dataList.size() != 0) {
                    recordDataList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        String frontTime = dataList.get(i);
                        RecordTimeBean time = TimeStringUtils.time2string(frontTime.split("v")[0], frontTime.split("v")[1]);
                        recordDataList.add(new RecordAlarmTimeSegment(time.getStartTime(), time.getEndTime()));
                    }
                    for (int j = 0; j < recordDataList.size(); j++) {
                        LogTools.print(recordDataList.get(j).getStartTimeInMillisecond() + "-" + recordDataList.get(j).getEndTimeInMillisecond());
                    }
                    downloadServiceOnBackGround();
                }
            } else if (msg.what == DIALOG_PROGRESS) {
                // Progress 0 opens the dialog and 100 closes it; every value, including those two,
                // is also set as the dialog's progress.
                int pro = (int) msg.obj;
                if (pro == 0) {
                    dialog.show();
                } else if (pro == 100) {
                    dialog.dismiss();
                }
                dialog.setProgress(pro);
            } else if (msg.what == FINDFILE) {
                String fileName = (String) msg.obj;
                findFile(fileName);
            } else if (msg.what == ISRECORD_FILE) {
                long millin = (long) msg.obj;
                // The index of the segment that contains the reported time replaces position; with
                // 10000 nothing starts, and the last player thread keeps running.
                position = TimeStringUtils.isRecord(recordDataList, millin);
                if (position != 10000) {
                    RecordAlarmTimeSegment alarmTimeSegment = recordDataList.get(position);
                    findFile(alarmTimeSegment.getStartTimeInMillisecond() + "-" + alarmTimeSegment.getEndTimeInMillisecond());
                }
            } else if (msg.what == VIDEO_FILE_FINISH) {
                // The time bar jumps to the end of the finished segment. The next segment plays
                // only if it starts exactly where this one ends: with [1000-2000] then [2000-3000]
                // playback continues, but with [1000-2000] then [2500-3000] it stops at 2000.
                if (position != 10000) {
                    timeBarFragment.go(recordDataList.get(position).getEndTimeInMillisecond());
                    if (position < recordDataList.size() - 1 && recordDataList.get(position).getEndTimeInMillisecond() == recordDataList.get(position + 1).getStartTimeInMillisecond()) {
                        position++;
                        RecordAlarmTimeSegment alarmTimeSegment = recordDataList.get(position);
                        findFile(alarmTimeSegment.getStartTimeInMillisecond() + "-" + alarmTimeSegment.getEndTimeInMillisecond());
                    }
                }
            } else if (msg.what == TIME_SHOW_RAISE) {
                // Each tick reads the shown time back from the label, adds 1000 ms, writes it
                // back, and moves the time bar one second.
                apb_time_record.setText(TimeStringUtils.getHMS_String(TimeStringUtils.getHMS_long(apb_time_record.getText().toString()) + 1000l));
                timeBarFragment.addSecnd();
            } else if (msg.what == TIME_BAR_POINTDOWN) {
                // Clears the time-bar press flag, which again allows the player thread's fallback
                // finish message.
                isTimeBarPointDown = false;
            }
        }
    };

    private MyDBUtils dbUtils;
    private ProgressDialog dialog;
    private ArrayList<DownloadBean> downLoadBeanList;
    /**
     * executorService runs the background downloads; playService is not used by the code here.
     */
    private ExecutorService executorService;
    private ExecutorService playService;

    /**
     * Builds a "start-end" name in milliseconds for each segment, collects download keys for the
     * files not yet on disk, and requests their addresses in one call. Each returned address then
     * becomes one DownloadServices task. It expects recordDataList to have been built from
     * dataList so that the two lists have the same size.
     */
    private void downloadServiceOnBackGround() {

        ArrayList<String> getAddressArray = new ArrayList<>();
        downLoadBeanList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            String finalName = recordDataList.get(i).getStartTimeInMillisecond() + "-" + recordDataList.get(i).getEndTimeInMillisecond();
            // A segment whose file already exists is left out of the address request.
            if (!MyFileUtils.getInstances().FindFile(finalName).isFile) {
                getAddressArray.add(TimeStringUtils.getDownLoadKey(finalName));
            }
        }
        startTime = System.currentTimeMillis();
        // The reply is a JSON object whose keys map to download addresses, one DownloadBean per
        // key.
        PlayBackImpl.getInstances().getVideoaddress(getAddressArray, new ImplListenner() {
            @Override
            public void onFinish(String option, int index) {
                try {
                    JSONObject object = new JSONObject(option);
                    Iterator<String> it_key = object.keys();
                    while (it_key.hasNext()) {
                        String key = it_key.next().toString();
                        LogTools.print("下载连接=" + object.getString(key));
                        downLoadBeanList.add(new DownloadBean(key, object.getString(key)));
                    }
                    if (downLoadBeanList != null && downLoadBeanList.size() > 0) {
                        // All tasks are queued on one fixed pool; shutdown lets the queued tasks
                        // finish but accepts no new ones, so a later batch needs a new pool.
                        executorService = Executors.newFixedThreadPool(100);
                        LogTools.print("下载文件个数为=" + downLoadBeanList.size());
                        for (int i = 0; i < downLoadBeanList.size(); i++) {
                            executorService.execute(new DownloadServices(downLoadBeanList.get(i), VideoPalyBackFullActivity.this));
                        }
                        executorService.shutdown();
                        LogTools.print("下载结束==" + (System.currentTimeMillis() - startTime));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Activity-level timer used by the background download step; the player thread's own startTime
     * field shadows this one inside the thread.
     */
    private long startTime = 0l;

    @Override
    protected void onDestroy() {

        // The current time-bar position is again offered as the result under "millin_time".
        setResult(ACTIVITY_RESULT_FORMILLION_TIME, new Intent().putExtra("millin_time", timeBarFragment.getMillin()));
        if (mStartPlayerH264 != null) {
            // Clearing onRun first stops the player's finally block from posting VIDEO_FILE_FINISH
            // to a closing activity; the interrupt breaks any sleep or wait.
            mStartPlayerH264.onstop();
            mStartPlayerH264.interrupt();
            mStartPlayerH264 = null;
        }
        super.onDestroy();
    }

    @Override
    public void showTime(long millinTime) {
        apb_time_record.setText(TimeStringUtils.getlong2StringTime(millinTime));
        Message msg = new Message();
        msg.what = ISRECORD_FILE;
        msg.obj = millinTime;
        handler.sendMessage(msg);
    }

    /**
     * pathname is a "start-end" segment name. If MyFileUtils finds a cached file for it, any
     * running player is stopped and replaced by a new one; otherwise the user is prompted to
     * download it. A null lookup result does nothing.
     */
    public void findFile(String pathname) {
        if (MyFileUtils.getInstances().FindFile(pathname) != null) {
            final FileType type = MyFileUtils.getInstances().FindFile(pathname);
            if (type.isFile) {
                if (mStartPlayerH264 != null) {
                    mStartPlayerH264.onstop();
                    mStartPlayerH264.interrupt();
                    mStartPlayerH264 = null;
                }
                // The old thread is stopped and dropped before this one starts, so only the newest
                // player holds the field.
                mStartPlayerH264 = new StartPlayerH264(type.getFilePath(), true);
                mStartPlayerH264.start();
            } else {
                // The dialog callback checks neither option nor index, so any click it reports
                // starts the address request and then the download.
                DialogUtils.getInstances().showDialog(this, "没有缓存视频，马上下载",
                        new DialogAlertListener() {
                            @Override
                            public void onClick(String option, int index) {
                                LogTools.print("转化后的string=" + TimeStringUtils.getDownLoadKey(pathname));
                                // The download key comes from the same name; the returned address
                                // is saved under the path and name that FileType gave for the
                                // missing file.
                                new PlayBackImpl().getVideoaddress(TimeStringUtils.getDownLoadKey(pathname), new ImplListenner() {
                                    @Override
                                    public void onFinish(String option, int index) {
                                        downloadFile(option, type.getPath(), type.getName());
                                    }
                                });
                            }
                        });
            }
        }
    }

    /**
     * Downloads one recording to path/name. On success the file is recorded in the database and
     * played through FINDFILE; progress goes to the dialog through DIALOG_PROGRESS.
     */
    private void downloadFile(String option, final String path, final String name) {
        LogTools.print("下载连接=" + option);
        DownloadUtil.get().download(option, path, name, new
                DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        dbUtils = MyDBUtils.getDbUtils(VideoPalyBackFullActivity.this);
                        // The stored name drops the ".H264" suffix and is split on "-" into start
                        // and end. For example, "1000-2000.H264" becomes start 1000 and end 2000.
                        // A name without a "-" would throw here.
                        String tempname = name.replace(".H264", "");
                        VideoDbBean bean = new VideoDbBean();
                        bean.setFileName(tempname);
                        bean.setFilePath(path + "/" + name);
                        bean.setStartTime(Long.valueOf(tempname.split("-")[0]));
                        bean.setEndTime(Long.valueOf(tempname.split("-")[1]));
                        bean.setIsdone(true);
                        dbUtils.save(bean);
                        // Playback is started through the Handler so that findFile and the new
                        // player run from the main thread.
                        Message message = new Message();
                        message.obj = tempname;
                        message.what = FINDFILE;
                        handler.sendMessage(message);
                        LogTools.print("下载成功");
                    }

                    @Override
                    public void onDownloading(int progress) {
                        LogTools.print("--" + progress);
                        // Progress is routed through the Handler so the dialog is only touched on
                        // the main thread.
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


    /**
     * The current player thread, or null; only findFile and onDestroy replace or clear it.
     */
    private StartPlayerH264 mStartPlayerH264;
    private int inAddNum = 0;
    /**
     * Shared with the player thread: clearing it makes the loop wait on the activity's monitor
     * instead of reading frames, and a new player sets it back to true.
     */
    private boolean isPlaying = true;
    /**
     * Loop guard shared with the player thread; it is cleared when a file ends or holds a bad
     * frame length, and a new player sets it back to true.
     */
    private boolean flag = true;
    private boolean isStart = true;
    private int sumTime = 0;

}

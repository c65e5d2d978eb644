/*
 * Shows a zoomable timeline of recordings inside a Fragment. onCreate reads the segments and a
 * start time from the arguments, and onCreateView makes the inner TimeBarView that draws them. The
 * bar draws the segments and local-time ticks around currentTime under a centre line. One finger
 * pans it, a pinch changes span, and lifting the finger reports currentTime to the host activity.
 * go and addSecnd move currentTime from code and only redraw, and addSecnd does nothing while the
 * user is dragging.
 */
package vstc.AVUSA.widgets.scalabletimebarview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 可缩放的录像时间条: 中间竖线是当前时间, 左右拖动选时间, 双指缩放;
 * 有录像的时间段画成色块. 松手后回调 Activity 的 MyTimeListener.showTime
 * 参数: "time" TimeObject (录像时间段), "long" 开始时的时间 (0 为最后一段录像的开始)
 */
public class TimeFragment extends Fragment {

    public interface MyTimeListener {
        void showTime(long time);
    }

    /**
     * Zoom limits for span, the milliseconds shown across the bar's width.
     */
    private static final long MIN_SPAN = 10 * 60 * 1000L;// 屏幕宽度最少代表 10 分钟
    private static final long MAX_SPAN = 24 * 60 * 60 * 1000L;// 最多 24 小时
    /**
     * Candidate tick spacings, smallest first; onDraw uses the first one wide enough on screen.
     */
    private static final long[] TICKS = {60 * 1000L, 5 * 60 * 1000L, 10 * 60 * 1000L, 30 * 60 * 1000L,
            60 * 60 * 1000L, 2 * 60 * 60 * 1000L, 4 * 60 * 60 * 1000L};

    private MyTimeListener listener;
    private List<RecordAlarmTimeSegment> recordList = new ArrayList<RecordAlarmTimeSegment>();
    /**
     * Time in milliseconds under the centre line.
     */
    private long currentTime;
    private long span = 2 * 60 * 60 * 1000L;// 屏幕宽度代表的毫秒
    private TimeBarView timeBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is set only if the activity implements it; otherwise panning still works
        // but nothing is reported.
        if (activity instanceof MyTimeListener) {
            listener = (MyTimeListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            TimeObject object = (TimeObject) bundle.getSerializable("time");
            if (object != null && object.getRecordDataList() != null) {
                recordList = object.getRecordDataList();
            }
            currentTime = bundle.getLong("long", 0L);
        }
        // A zero time means the start of the last segment, or the present time when there are no
        // segments.
        if (currentTime == 0L) {
            currentTime = recordList.size() > 0
                    ? recordList.get(recordList.size() - 1).getStartTimeInMillisecond()
                    : System.currentTimeMillis();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timeBar = new TimeBarView(getActivity());
        timeBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (80 * getResources().getDisplayMetrics().density)));
        return timeBar;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /** 跳到某个时间 (不回调 showTime) */
    public void go(long time) {
        currentTime = time;
        refresh();
    }

    /** 播放中每秒前进一秒 */
    public void addSecnd() {
        // Skipped during a drag so playback does not move the bar under the finger.
        if (timeBar != null && timeBar.dragging) {
            return;
        }
        currentTime += 1000L;
        refresh();
    }

    /** 当前时间 */
    public long getMillin() {
        return currentTime;
    }

    private void refresh() {
        if (timeBar != null) {
            timeBar.invalidate();
        }
    }

    private class TimeBarView extends View {
        private final Paint bgPaint = new Paint();
        private final Paint recordPaint = new Paint();
        private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint cursorPaint = new Paint();
        private final ScaleGestureDetector scaleDetector;
        private final float density;
        private boolean dragging = false;
        private boolean scaling = false;
        private float lastX;

        TimeBarView(Context context) {
            super(context);
            density = getResources().getDisplayMetrics().density;
            bgPaint.setColor(Color.parseColor("#222222"));
            recordPaint.setColor(Color.parseColor("#3f9ee8"));
            tickPaint.setColor(Color.WHITE);
            tickPaint.setTextSize(11 * density);
            tickPaint.setStrokeWidth(density);
            cursorPaint.setColor(Color.RED);
            cursorPaint.setStrokeWidth(2 * density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    if (factor > 0) {
                        // Spreading the fingers gives a factor above 1 and a smaller span: span 2h
                        // with factor 2 becomes 1h. The result stays within 10 minutes to 24
                        // hours.
                        span = Math.max(MIN_SPAN, Math.min(MAX_SPAN, (long) (span / factor)));
                        invalidate();
                    }
                    return true;
                }
            });
        }

        private float msPerPx() {
            // Uses 1 before layout so the division cannot be by zero.
            int w = getWidth() > 0 ? getWidth() : 1;
            return (float) span / w;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            canvas.drawRect(0, 0, w, h, bgPaint);
            float mpp = msPerPx();
            // Width 1000 with span 2h gives 7200 ms per pixel, so the left edge is currentTime
            // minus 500*7200 ms, one hour earlier.
            long left = currentTime - (long) (w / 2f * mpp);
            long right = left + (long) (w * mpp);

            // 录像段
            for (RecordAlarmTimeSegment seg : recordList) {
                // Segments entirely off screen are skipped; the rest are clipped to the view and
                // fill its lower 55%.
                if (seg.getEndTimeInMillisecond() < left || seg.getStartTimeInMillisecond() > right) {
                    continue;
                }
                float x1 = (seg.getStartTimeInMillisecond() - left) / mpp;
                float x2 = (seg.getEndTimeInMillisecond() - left) / mpp;
                canvas.drawRect(Math.max(0, x1), h * 0.45f, Math.min(w, x2), h, recordPaint);
            }

            // 刻度: 让相邻刻度至少隔 8dp, 每 6 个刻度标一个时间
            long tick = TICKS[TICKS.length - 1];
            for (long t : TICKS) {
                if (t / mpp >= 8 * density) {
                    tick = t;
                    break;
                }
            }
            long label = tick * 6;
            // The zone offset at the left edge aligns ticks to local clock times. first is the
            // next tick strictly after left; a tick exactly at left is not drawn.
            long offset = TimeZone.getDefault().getOffset(left);// 按本地时间对齐
            long first = ((left + offset) / tick + 1) * tick - offset;
            // SimpleDateFormat uses the default zone too, so the labels match the offset used for
            // alignment.
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.US);
            for (long t = first; t <= right; t += tick) {
                float x = (t - left) / mpp;
                // A tick is long and labelled when its local time is a multiple of label.
                boolean big = (t + offset) % label == 0;
                canvas.drawLine(x, 0, x, big ? h * 0.35f : h * 0.2f, tickPaint);
                if (big) {
                    String text = sf.format(new Date(t));
                    canvas.drawText(text, x - tickPaint.measureText(text) / 2, h * 0.35f + tickPaint.getTextSize(), tickPaint);
                }
            }

            // 当前时间
            canvas.drawLine(w / 2f, 0, w / 2f, h, cursorPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event goes to the pinch detector first, so zooming works alongside the switch.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    scaling = false;
                    lastX = event.getX();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    scaling = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A second finger sets scaling, which stays set until the next ACTION_DOWN, so
                    // the rest of that gesture never pans.
                    if (!scaling && event.getPointerCount() == 1) {
                        float dx = event.getX() - lastX;
                        // Dragging right moves back in time: 100px at 7200 ms per pixel is 12
                        // minutes earlier.
                        currentTime -= (long) (dx * msPerPx());
                        invalidate();
                    }
                    // Updated on every move, so panning does not jump after a pinch.
                    lastX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    // Reports on every lift, also after a pinch; a cancel reports nothing.
                    if (listener != null) {
                        listener.showTime(currentTime);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
            }
            return true;
        }
    }
}

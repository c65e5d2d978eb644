/*
 * Shows a bottom-anchored dialog that lists one day's playback records through
 * CalendarDateAdapter, with left and right arrows that step through the day keys in groupList and
 * load each day's list from childMap. showDialog must run first: it stores the data, sets the
 * title and adapter, and works out currentIndex and the arrow states that onClick and refreshArrow
 * then update. A fling that moves the list's first visible item further down switches the panel to
 * full screen. The left arrow then acts as a back button that restores the 400dp panel from the
 * saved arrow flags.
 */
package vstc.AVUSA.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import vstc.AVUSA.adapter.CalendarDateAdapter;
import vstc.AVUSA.bean.PlayBackBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.utils.DisplayUtils;
import vstc.AVUSA.utils.ScreenUtils;

public class CalendarDateDialog extends Dialog implements View.OnClickListener,
        CustomProgressDialog.OnTimeOutListener {
    private Context mContext;
    private static final String TAG = "CalendarDateDialog";
    private ImageView dd_cancel_iv, dc_leftarrow_iv, dc_rightarrow_iv;
    private ListView dd_listview;
    private TextView dc_title_time_iv;
    private RelativeLayout dd_top_relative, dcd_whole_relative;
    private View dd_line;
    private CalendarDateAdapter calendarDateAdapter; //悬窗Adapter
    private SimpleDateFormat format, format1; // 输出的日期格式
    /**
     * fullFlag is true while the panel fills the screen; scrollFlag is true only while the list is
     * in a fling.
     */
    private boolean fullFlag = false, scrollFlag = false;
    /**
     * lastVisibleItemPosition is the first visible row recorded by the scroll listener;
     * currentIndex is the shown day's position in groupList, or -1 when no entry matches.
     */
    private int lastVisibleItemPosition = 0, currentIndex = -1; // ListView滑动记录
    private ArrayList<PlayBackBean> currentHashMap, // 传入的一天数据
            currentMapValue, clickData; // 从Map取出相应日对应集合
    private String currentData, cameraUser, cameraPwd, cameraName;
    /**
     * These flags remember the arrow state from showDialog or refreshArrow, so leaving full screen
     * can reapply it after full screen has hidden the right arrow and turned the left one into an
     * exit button.
     */
    private boolean leftArrowFlag = false, rightArrowFlag = false,
            arrowFlag = false;
    /**
     * childMap is looked up with the same yyyyMMdd strings that groupList holds.
     */
    private Map<String, ArrayList<PlayBackBean>> childMap;
    private ArrayList<String> groupList;

    @SuppressWarnings("deprecation")
    public CalendarDateDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 屏幕全屏显示
        // The layout must be set before initViews, because findViewById only finds views once the
        // content view exists.
        setContentView(R.layout.dialog_calendardate);

        initViews();
        initValues();
        initListeners();

        window.setWindowAnimations(R.style.calendardatedialogAnim);
        window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL); // 底部居中显示
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f; // 不透明

        // Tapping outside does not close the dialog; the cancel icon calls cancelDialog instead.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        dd_cancel_iv = (ImageView) findViewById(R.id.dd_cancel_iv); // 退出悬窗
        dc_leftarrow_iv = (ImageView) findViewById(R.id.dc_leftarrow_iv); // 向左翻页
        dc_rightarrow_iv = (ImageView) findViewById(R.id.dc_rightarrow_iv); // 向右翻页
        dd_listview = (ListView) findViewById(R.id.dd_listview);
        dc_title_time_iv = (TextView) findViewById(R.id.dc_title_time_iv); // 显示年月日
        dd_line = findViewById(R.id.dd_line); // 线
        dd_top_relative = (RelativeLayout) findViewById(R.id.dd_top_relative); // 标题
        dcd_whole_relative = (RelativeLayout) findViewById(R.id.dcd_whole_relative);
    }

    private void initValues() {
        // format builds the title text shown above the list.
        format = new SimpleDateFormat("MM月dd日");
        // format1 produces yyyyMMdd strings so a Date can be compared with groupList entries.
        format1 = new SimpleDateFormat("yyyyMMdd");
    }

    private void initListeners() {
        dd_cancel_iv.setOnClickListener(this);
        dc_leftarrow_iv.setOnClickListener(this);
        dc_rightarrow_iv.setOnClickListener(this);
        dd_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only SCROLL_STATE_FLING sets scrollFlag, so slow drags and touch scrolling never
                // trigger full screen.
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滚动中
                    scrollFlag = true;
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动
                    scrollFlag = false;
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 拖动中
                    scrollFlag = false;
                    break;

                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    // Example: with lastVisibleItemPosition 0, a fling that brings item 2 to the
                    // top enters full screen, and 2 is then recorded.
                    if (firstVisibleItem > lastVisibleItemPosition) { // 向上滑动，全屏
                        fullFlag = true;
                        dc_leftarrow_iv
                                .setImageResource(R.drawable.ic_leftarrow_white); // 退出的按钮
                        dc_leftarrow_iv.setEnabled(true);
                        dc_rightarrow_iv.setVisibility(View.GONE); // 全屏后，以下控件隐藏
                        dc_title_time_iv.setTextColor(Color.WHITE);
                        dc_title_time_iv.setTextSize(18);
                        dd_top_relative
                                .setBackgroundResource(R.drawable.app_title_background);
                        dd_line.setVisibility(View.GONE);
                        dd_cancel_iv.setVisibility(View.GONE);

                        // The panel is resized to the full screen width and height.
                        int sWidth = ScreenUtils.getScreenWidth(mContext);
                        int sHeight = ScreenUtils.getScreenHeight(mContext);

                        FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(
                                sWidth, sHeight);
                        dcd_whole_relative.setLayoutParams(sParams);
                        dd_cancel_iv.setVisibility(View.GONE);
                    } else if (firstVisibleItem >= lastVisibleItemPosition) { // 位置未变，不记录
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
    }

    public void cancelDialog() {
        // The isShowing check makes the call do nothing when the dialog is not on screen.
        if (isShowing()) {
            cancel();
        }
    }

    public void showDialog(Date currentDate,
            ArrayList<PlayBackBean> currentHashMap, String cameraUser,
            String cameraPwd, String cameraName,
            Map<String, ArrayList<PlayBackBean>> childMap,
            ArrayList<String> groupList) {
        // The dialog is shown before the data arrives; the views already exist from the
        // constructor.
        show();

        this.currentHashMap = currentHashMap; // 悬窗日期数据
        this.childMap = childMap;
        this.groupList = groupList;
        this.cameraUser = cameraUser;
        this.cameraPwd = cameraPwd;
        this.cameraName = cameraName;
        // Flags and index are reset because the same dialog instance can be shown again for
        // another day.
        leftArrowFlag = false;
        rightArrowFlag = false;
        arrowFlag = false;
        currentIndex = -1;

        // The title uses the month-day pattern of format.
        dc_title_time_iv.setText(format.format(currentDate));
        Log.d("currentHashMap", "CalendarDateDialog:" + currentHashMap);
        calendarDateAdapter = new CalendarDateAdapter(mContext, currentHashMap,
                cameraUser, cameraPwd, cameraName);
        dd_listview.setAdapter(calendarDateAdapter);
        calendarDateAdapter.notifyDataSetChanged();

        // 判断左右箭头显示(灰色还是白色)
        if (groupList != null && groupList.size() == 1) {
            dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
            dc_leftarrow_iv.setEnabled(false);
            dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
            dc_rightarrow_iv.setEnabled(false);
            leftArrowFlag = true;
            rightArrowFlag = true;
        } else {
            // Every pass makes the same comparison, so the result depends only on whether
            // currentDate matches the last entry, the first entry, or neither. Matching the last
            // entry disables left, because the left arrow moves to a higher index.
            for (int i = 0; i < groupList.size(); i++) {
                format1.format(currentDate); // yyyymmdd格式
                if (groupList.get(groupList.size() - 1).equals(
                        format1.format(currentDate))) { // 最后一项
                    dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    dc_leftarrow_iv.setEnabled(false);
                    dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    dc_rightarrow_iv.setEnabled(true);
                    leftArrowFlag = true;
                } else if (groupList.get(0).equals(format1.format(currentDate))) {
                    dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    dc_leftarrow_iv.setEnabled(true);
                    dc_rightarrow_iv
                            .setImageResource(R.drawable.ic_right_arrow_gray);
                    dc_rightarrow_iv.setEnabled(false);
                    rightArrowFlag = true;
                } else {
                    dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    dc_leftarrow_iv.setEnabled(true);
                    dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    dc_rightarrow_iv.setEnabled(true);
                    arrowFlag = true;
                }
            }
            // If several entries match, the last one wins; if none match, currentIndex stays -1.
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).equals(format1.format(currentDate))) {
                    currentIndex = i;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dd_cancel_iv:
            cancelDialog(); // 关闭Dialog
            break;

        case R.id.dc_leftarrow_iv:
            // In full screen the left arrow is an exit button, so this branch restores the normal
            // panel instead of changing the day.
            if (fullFlag) { // 全屏时，退出全屏
                fullFlag = false;
                if (leftArrowFlag) { // 判断左右箭头显示(灰色还是白色)
                    dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    dc_leftarrow_iv.setEnabled(false);
                } else {
                    dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    dc_leftarrow_iv.setEnabled(true);
                }
                if (rightArrowFlag) {
                    dc_rightarrow_iv.setVisibility(View.VISIBLE);
                    dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                    dc_rightarrow_iv.setEnabled(false);
                } else {
                    dc_rightarrow_iv.setVisibility(View.VISIBLE);
                    dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    dc_rightarrow_iv.setEnabled(true);
                }
                // arrowFlag is applied last, so it overrides the left and right flags, which
                // refreshArrow does not clear in its middle case.
                if (arrowFlag) {
                    dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    dc_leftarrow_iv.setEnabled(true);
                    dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    dc_rightarrow_iv.setEnabled(true);
                }
                dc_title_time_iv.setTextColor(Color.GRAY);
                dc_title_time_iv.setTextSize(16);
                dd_top_relative.setBackgroundColor(Color.WHITE);
                dd_line.setVisibility(View.VISIBLE);
                dd_cancel_iv.setVisibility(View.VISIBLE);
                // The panel goes back to screen width and 400dp in height, anchored to the bottom.
                dd_cancel_iv.setVisibility(View.VISIBLE);
                int sWidth = ScreenUtils.getScreenWidth(mContext);
                int height = DisplayUtils.dip2px(mContext, 400);

                FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(
                        sWidth, height);
                sParams.gravity = Gravity.BOTTOM;

                dcd_whole_relative.setLayoutParams(sParams);
            } else {
                // The left arrow moves to the next higher index; refreshArrow disables it once the
                // last index is reached.
                String currentData = groupList.get(currentIndex + 1);
                // Characters 4 and 5 of the yyyyMMdd key are the month and characters 6 onward are
                // the day, so the title matches the pattern of format.
                dc_title_time_iv.setText(currentData.substring(4, 6) + "月"
                        + currentData.substring(6) + "日");
                // A linear scan of childMap finds the list for this key; if no key equals it,
                // clickData keeps the list from the previous step.
                Iterator iter = childMap.entrySet().iterator();
                while (iter.hasNext()) {

                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();

                    if (currentData.equals(key)) {
                        clickData = (ArrayList<PlayBackBean>) entry.getValue();
                    }
                }
                // A new adapter is built for each day rather than refilling the existing one.
                calendarDateAdapter = new CalendarDateAdapter(mContext,
                        clickData, cameraUser, cameraPwd, cameraName);
                dd_listview.setAdapter(calendarDateAdapter);
                calendarDateAdapter.notifyDataSetChanged();
                // The index is only advanced after the new day is loaded, so refreshArrow judges
                // the new position.
                currentIndex++;
                refreshArrow();
            }
            break;

        case R.id.dc_rightarrow_iv:
            // No fullFlag check is needed here because the right arrow is hidden while in full
            // screen; it moves to the next lower index.
            String currentData = groupList.get(currentIndex - 1);
            dc_title_time_iv.setText(currentData.substring(4, 6) + "月"
                    + currentData.substring(6) + "日");
            Iterator iter = childMap.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();

                if (currentData.equals(key)) {
                    clickData = (ArrayList<PlayBackBean>) entry.getValue();
                }
            }
            calendarDateAdapter = new CalendarDateAdapter(mContext, clickData,
                    cameraUser, cameraPwd, cameraName);
            dd_listview.setAdapter(calendarDateAdapter);
            calendarDateAdapter.notifyDataSetChanged();
            // refreshArrow disables this arrow again once index 0 is reached.
            currentIndex--;
            refreshArrow();
            break;

        default:
            break;
        }
    }

    /**
     * Sets the arrows from currentIndex: index 0 disables right, the last index disables left, and
     * anything between enables both. It also stores the flags that leaving full screen reads back.
     */
    private void refreshArrow() {
        if (currentIndex == 0) {
            dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
            dc_leftarrow_iv.setEnabled(true);
            dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
            dc_rightarrow_iv.setEnabled(false);
            leftArrowFlag = false;
            rightArrowFlag = true;
            arrowFlag = false;
        } else if (currentIndex == groupList.size() - 1) {
            dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
            dc_leftarrow_iv.setEnabled(false);
            dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
            dc_rightarrow_iv.setEnabled(true);
            leftArrowFlag = true;
            rightArrowFlag = false;
            arrowFlag = false;
        } else {
            dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
            dc_leftarrow_iv.setEnabled(true);
            dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
            dc_rightarrow_iv.setEnabled(true);
            // In the middle case leftArrowFlag and rightArrowFlag keep their old values; arrowFlag
            // is set so the restore path enables both arrows anyway.
            arrowFlag = true;
        }
    }

    /**
     * Timeout callback from CustomProgressDialog; nothing happens when it fires.
     */
    @Override
    public void onTimeOut(Dialog dialog) {
    }
}

/*
 * Shows a bottom-anchored full-screen month calendar that marks the days on which a camera's SD
 * card holds recordings. showDialog stores the camera id and credentials, then show() clears all
 * collected state, registers this dialog with BridgeService as the playback listener and asks
 * NativeCaller for the first page of record files. Each callBackRecordFileSearchResult appends one
 * bean; when a page ends, mHandler runs LoadMoreData, which either requests the next page or calls
 * showData. showData groups the files by their day and marks days in the current month and the two
 * months before it. Arrow clicks step the calendar between the earliest viewable month and the
 * current month, and tapping a day hands that day's recordings to CalendarDateDialog.
 */
package vstc.AVUSA.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vstc.AVUSA.bean.PlayBackBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.DateUtils;

import vstc2.nativecaller.NativeCaller;

/**
 * Acts as its own click handler for the arrows and the cancel icon, as the receiver of record-file
 * search results, and as the timeout listener of the progress dialog.
 */
public class CalendarDialog extends Dialog implements View.OnClickListener, BridgeService.PlayBackTFInterface, CustomProgressDialog.OnTimeOutListener {
    private static final String TAG = "CalendarDialog";
    private Context mContext;
    private TextView dc_year_tv, dc_month_tv;
    private ImageView dc_cancel_iv, dc_left_arrow_iv, dc_right_arrow_iv;
    private CalendarView dc_calendar;
    private CustomProgressDialog progressDialog;
    // relate to dialog
    private String cPlayUid, cameraUser, cameraPwd, cameraName;
    // relate to calendar list
    private List<PlayBackBean> lists;
    private String month;// 录像文件名中的月份
    /**
     * groupList holds each distinct yyyyMMdd file-name prefix once, in arrival order; the three
     * month lists hold two-digit day strings for the months zero, one and two back from now.
     */
    private ArrayList<String> groupList, currentMonthList, preMonthList, prePreMonthList;
    /**
     * Keyed by the same yyyyMMdd strings as groupList; each value holds that day's recordings and
     * always starts with one bean.
     */
    private Map<String, ArrayList<PlayBackBean>> childMap;
    /**
     * Recordings of the most recently tapped day, or null when that day has none.
     */
    private ArrayList<PlayBackBean> currentMapValue;
    private CalendarDateDialog calendarDateDialog;
    // relate to time
    private SimpleDateFormat formatCompare;// 时间格式转化
    private String currentTime, currentMonth;// 使用当前时间后获取的年月
    private int beforeMonth;// 可查看的最早月份
    // relate to protocol
    private final int PARAMS = 1, requestNum = 500;

    /**
     * fileTFCount and TotalPageSize are overwritten by every callback with the device's total
     * record count and page count; size is the number of beans collected when the last page ended.
     */
    private int fileTFCount = 0, currentPageIndex = 0, TotalPageSize = 0, size = 0, currentSize = 0;

    public CalendarDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_calendar);
        Window window = getWindow();
        window.setWindowAnimations(R.style.calendardialogAnim);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;
        setCanceledOnTouchOutside(false);
        // initViews must run first, because initValues writes to the calendar and the text views.
        initViews();
        initValues();
        initListeners();
    }

    private void initViews() {
        dc_year_tv = (TextView) findViewById(R.id.dc_year_tv);
        dc_month_tv = (TextView) findViewById(R.id.dc_month_tv);
        dc_cancel_iv = (ImageView) findViewById(R.id.dc_cancel_iv);

        dc_left_arrow_iv = (ImageView) findViewById(R.id.dc_left_arrow_iv);
        dc_right_arrow_iv = (ImageView) findViewById(R.id.dc_right_arrow_iv);
        dc_calendar = (CalendarView) findViewById(R.id.dc_calendar);
    }

    private void initValues() {
        // relate to calendar list
        lists = new ArrayList<PlayBackBean>();
        groupList = new ArrayList<String>();
        currentMonthList = new ArrayList<String>();
        preMonthList = new ArrayList<String>();
        prePreMonthList = new ArrayList<String>();
        childMap = new HashMap<String, ArrayList<PlayBackBean>>();
        // relate to dialog
        calendarDateDialog = new CalendarDateDialog(mContext);
        // relate to time
        formatCompare = new SimpleDateFormat("yyyyMMdd");
        // 设置多选关闭
        dc_calendar.setSelectMore(false);

        // getYearAndmonth returns a "year-month" string, so ya[0] is the year and ya[1] the month.
        String[] ya = dc_calendar.getYearAndmonth().split("-");

        dc_year_tv.setText(ya[0]);
        if (isZh()) {
            dc_month_tv.setText(ya[1] + "月");
        } else {
            dc_month_tv.setText("" + ya[1]);
        }
        currentTime = DateUtils.getDateNow("");
        // Characters 5 and 6 of currentTime are read as the month; a leading zero is stripped, so
        // "03" becomes "3" while "11" stays "11".
        currentMonth = currentTime.substring(5, 7);
        if (currentMonth.startsWith("0")) {
            currentMonth = currentTime.substring(6, 7);
        }
        dc_calendar.setCurrentMonth(currentMonth);
        // 虚拟出前两个月，使之禁用左箭头图标
        int tempBeforeMonth = Integer.parseInt(currentMonth);
        // For example, a current month of 5 gives an earliest month of 3.
        beforeMonth = tempBeforeMonth - 2;
        // 禁用当前月之后月份
        dc_right_arrow_iv.setVisibility(View.GONE);
    }

    private void initListeners() {
        dc_cancel_iv.setOnClickListener(this);
        dc_left_arrow_iv.setOnClickListener(this);
        dc_right_arrow_iv.setOnClickListener(this);

        dc_calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                dealMapValueData(downDate);
            }
        });

        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        stopProgressDialog();
                    }
                    return false;
                }
            });
        }
    }

    private void dealMapValueData(Date downDate) {
        // Every childMap list is created holding one bean, so this clears any earlier selection; a
        // tap on a day without recordings then passes null.
        if (currentMapValue != null && currentMapValue.size() != 0) {
            currentMapValue = null;
        }
        // The tapped date is formatted as yyyyMMdd and compared with each key; keys are unique, so
        // at most one entry matches.
        Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterator = childMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<PlayBackBean>> entry = iterator.next();
            if (formatCompare.format(downDate).equals(entry.getKey())) {
                currentMapValue = entry.getValue();
            }
        }
        Log.d("currentMapValue", "" + currentMapValue);

        // Closes this dialog 200 ms after the day dialog is shown; the Handler is bound to the
        // looper of the thread that taps the day.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                cancelDialog();
            }
        };
        mHandler.sendEmptyMessageDelayed(0, 200);
        Log.d("groupList", "" + groupList);
        Log.d("childMap", "" + childMap);
        // The full childMap and groupList are passed along together with the selected day's list.
        calendarDateDialog.showDialog(downDate, currentMapValue, cameraUser, cameraPwd, cameraName, childMap, groupList);
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    /**
     * The uid must be stored before show(), because show() sends it in the first record-list
     * request.
     */
    public void showDialog(String Uid, String cameraUser, String cameraPwd, String cameraName) {
        this.cPlayUid = Uid;
        this.cameraUser = cameraUser;
        this.cameraPwd = cameraPwd;
        this.cameraName = cameraName;
        show();
    }

    @Override
    public void show() {
        super.show();
        // Each opening refetches from page 0 with empty lists, so results from an earlier opening
        // or camera are not mixed in.
        currentPageIndex = 0;
        lists.clear();
        groupList.clear();
        childMap.clear();
        currentMonthList.clear();
        preMonthList.clear();
        prePreMonthList.clear();
        startProgressDialog();
        // Registering before the request makes sure the search callbacks reach this dialog.
        BridgeService.setPlayBackTFInterface(this);
        NativeCaller.PPPPGetSDCardRecordFileList(cPlayUid, currentPageIndex, requestNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dc_left_arrow_iv: {
                // clickLeftMonth moves the calendar back one month and returns the new
                // "year-month" string.
                String[] yaLeft = dc_calendar.clickLeftMonth().split("-");
                dc_year_tv.setText("" + yaLeft[0]);
                if (isZh()) {
                    dc_month_tv.setText(yaLeft[1] + "月");
                } else {
                    dc_month_tv.setText("" + yaLeft[1]);
                }
                // Once the shown month is no longer the current one, stepping forward is allowed
                // again.
                if (!currentMonth.contains(yaLeft[1])) {
                    dc_right_arrow_iv.setVisibility(View.VISIBLE);
                }
                // 虚拟出前两个月，使之禁用左箭头图标
                if (beforeMonth == Integer.parseInt(yaLeft[1])) {
                    dc_left_arrow_iv.setVisibility(View.INVISIBLE);
                }
                dc_calendar.setCurrentMonth(yaLeft[1]);
                break;
            }
            case R.id.dc_right_arrow_iv: {
                // clickRightMonth moves the calendar forward one month and returns the new
                // "year-month" string.
                String[] yaRight = dc_calendar.clickRightMonth().split("-");
                dc_year_tv.setText("" + yaRight[0]);
                if (isZh()) {
                    dc_month_tv.setText(yaRight[1] + "月");
                } else {
                    dc_month_tv.setText("" + yaRight[1]);
                }
                if (beforeMonth != Integer.parseInt(yaRight[1])) {
                    dc_left_arrow_iv.setVisibility(View.VISIBLE);
                }

                // On reaching the current month the right arrow is hidden again, since later
                // months are not viewable.
                if (currentMonth.contains(yaRight[1])) {
                    dc_right_arrow_iv.setVisibility(View.INVISIBLE);
                }
                dc_calendar.setCurrentMonth(yaRight[1]);
                break;
            }
            case R.id.dc_cancel_iv:
                cancelDialog();
                break;
        }
    }

    @Override
    public void callBackRecordFileSearchResult(String did, String filename, int size, int recordcount, int pagecount, int pageindex, int pagesize, int bEnd) {

        // Results for other devices are ignored; bEnd equal to 1 marks the last record of a page,
        // and the PARAMS message moves the processing onto mHandler's looper.
        if (cPlayUid.equals(did)) {
            fileTFCount = recordcount;
            TotalPageSize = pagecount;
            PlayBackBean bean = new PlayBackBean();
            bean.setDid(did);
            bean.setPath(filename);
            bean.setSize(size);
            lists.add(bean);
            if (bEnd == 1) {
                mHandler.sendEmptyMessage(PARAMS);
            }
        }
    }

    /**
     * For example, with 1200 records on 3 pages of 500: after page 0 size is 500 and page 1 is
     * requested, after page 1 size is 1000 and page 2 is requested, and after page 2 size is 1200,
     * so showData runs.
     */
    public void LoadMoreData() {
        if (size < fileTFCount) {
            if (currentPageIndex + 1 < TotalPageSize) {
                currentPageIndex += 1;
                NativeCaller.PPPPGetSDCardRecordFileList(cPlayUid, currentPageIndex, requestNum);
            } else {
                showData(size, lists);
            }
        } else {
            showData(size, lists);
        }
    }

    /**
     * Relies on each file name starting with yyyyMMdd: characters 0 to 7 give the day key, 4 to 5
     * the month and 6 to 7 the day.
     */
    private void showData(int size, List<PlayBackBean> lists) {
        for (int i = 0; i < size; i++) {
            PlayBackBean bean = lists.get(i);
            String path_name = bean.getPath();
            String wholeDate = path_name.substring(0, 8);
            month = path_name.substring(4, 6);
            String date = path_name.substring(6, 8);
            // From here on currentMonth holds the two-digit form, such as "03" rather than the "3"
            // set in initValues.
            currentMonth = currentTime.substring(5, 7);
            // Counts whole months from the file's month to now; for example, a file from December
            // of last year seen in March gives 1 * 12 + 3 - 12 = 3, so the file marks no list.
            int monthDiff = (Integer.parseInt(currentTime.substring(0, 4)) - Integer.parseInt(path_name.substring(0, 4))) * 12
                    + Integer.parseInt(currentMonth) - Integer.parseInt(month);
            if (monthDiff == 0 && !currentMonthList.contains(date)) {
                currentMonthList.add(date);
            }

            if (monthDiff == 1) {
                if (!preMonthList.contains(date)) {
                    preMonthList.add(date);
                }
            }
            if (monthDiff == 2) {
                if (!prePreMonthList.contains(date)) {
                    prePreMonthList.add(date);
                }
            }

            // The first bean of a day creates its group and list; a later bean is added unless the
            // day's list already contains it.
            if (!groupList.contains(wholeDate)) {
                groupList.add(wholeDate);
                ArrayList<PlayBackBean> list = new ArrayList<PlayBackBean>();
                list.add(bean);
                childMap.put(wholeDate, list);
            } else {
                ArrayList<PlayBackBean> list = childMap.get(wholeDate);
                if (!list.contains(bean)) {
                    list.add(bean);
                }
            }
        }
        Log.d("groupList", "---" + groupList);
        Log.d("childMap", "===" + childMap);
        // The calendar receives the day lists for all three months, and postInvalidate schedules a
        // redraw.
        dc_calendar.setData(currentMonthList, preMonthList, prePreMonthList, currentMonth);
        dc_calendar.postInvalidate();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PARAMS:// 当前页录像文件接收完毕
                    stopProgressDialog();
                    // lists keeps growing across pages, so size is the total collected so far
                    // rather than the count of this page.
                    size = lists.size();
                    currentSize += size;
                    LoadMoreData();
                    break;
            }
        }

    };

    @Override
    public void onTimeOut(Dialog dialog) {

    }

    private void startProgressDialog() {
        // Created once and reused until stopProgressDialog sets it back to null.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext, 0, this);
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Setting the field to null makes the next startProgressDialog build a new dialog;
                // any exception from dismiss is ignored.
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    private boolean isZh() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Returns true only when the language code ends with "zh" and Custom.oemid equals "vstc"
        // or "OEM", ignoring case; only then is the "月" suffix added to month labels.
        if (language.endsWith("zh") && (Custom.oemid.equalsIgnoreCase("vstc") || Custom.oemid.equalsIgnoreCase("OEM")))
            return true;
        else
            return false;
    }
}

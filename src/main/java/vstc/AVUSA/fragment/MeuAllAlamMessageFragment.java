/*
 * Shows alarm message logs for the current month and the two months before it, one day at a time,
 * in three expandable load-more lists. onCreateView resets state, builds the views and asks
 * MsgCenterImpl for the month's abstract. The handler then turns the GET_FIRST_CHARGE and
 * UPDATA_LIST results into a per-month list of days. getDataFromLog fills each day either from the
 * local database or by queueing download tasks. adapterNum and doneNum pick the active month and
 * are always changed together in this class, while mPage, mPage2 and mPage3 index the day reached
 * in each month; two broadcast receivers reload a named day from the database or refresh the
 * active adapter.
 */
package vstc.AVUSA.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.activity.IHomeMainActivity;
import vstc.AVUSA.adapter.RecentlyLogAdapter;
import vstc.AVUSA.bean.results.MsgCenterDeatilsBean;
import vstc.AVUSA.bean.results.MsgRecordBean;
import vstc.AVUSA.bean.results.MsgRecordDateBean;
import vstc.AVUSA.bean.results.OfflineBean;
import vstc.AVUSA.bean.results.RecentlyBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.net.impl.MsgCenterImpl;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.runable.MsgCenterRunnable;
import vstc.AVUSA.net.runable.MsgD1Runnable;
import vstc.AVUSA.net.runable.MsgPicRunnable;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.PullToRefreshView;
import vstc.AVUSA.widgets.ForcedLogoutDialog;
import vstc.AVUSA.widgets.LoadMoreListView;
import vstc.AVUSA.widgets.scalabletimebarview.TimeStringUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.AVUSA.widgets.waterwave_progress.MyProgressDialog;

/**
 * Serves as the load-more listener for all three lists and the click listener for the three month
 * headers; a list only accepts load-more while its month is the active one.
 */
public class MeuAllAlamMessageFragment extends BaseMenuFragment implements View.OnClickListener,LoadMoreListView.OnLoadMoreListener {

    // 消息类型
    private static final int GET_FIRST_CHARGE = 0x1001;
    /**
     * Codes handled by the handler below: GET_FIRST_CHARGE carries the abstract as a String,
     * UPDATA_LIST carries a Boolean result, NETWORKS_FAIL ends loading, and FORCE_DIALOG carries
     * an OfflineBean.
     */
    private static final int UPDATA_LIST = 0x1002;
    private static final int NETWORKS_FAIL = 0x1114;
    private static final int FORCE_DIALOG = 0x1115;

    private Context cx;
    /**
     * List for the current month; elv_timer_shaft2 and elv_timer_shaft3 hold the previous month
     * and the one before it. Their view ids drive the switch in onloadMore.
     */
    private LoadMoreListView  elv_timer_shaft;
    private LoadMoreListView  elv_timer_shaft2;
    private LoadMoreListView  elv_timer_shaft3;

    /**
     * Shown in place of rl_recently when the current month's load fails or its abstract is empty.
     */
    private RelativeLayout alarm_empty;


    private LinearLayout   rl_recently;
    private LinearLayout   ll_preceding_month;
    private LinearLayout   ll_last_month;
    private TextView       tv_recently;
    private TextView       tv_preceding_month;
    private TextView       tv_last_month;
    private PullToRefreshView pf_alam_log;
    private LinearLayout head_view;
    private TextView tv_load_progress;

    private RecentlyLogAdapter recentlyLogAdapter;
    private RecentlyLogAdapter recentlyLogAdapter2;
    private RecentlyLogAdapter recentlyLogAdapter3;

    /**
     * Groups for the older two months, one RecentlyBean per loaded day, backing
     * recentlyLogAdapter2 and recentlyLogAdapter3.
     */
    private List<RecentlyBean> mRecentlyBeanList2;
    private List<RecentlyBean> mRecentlyBeanList3;
    private MyDBUtils dbUtils;
    /**
     * Static, so it is shared by every instance of this fragment; onClear empties it and initViews
     * replaces it with a new list on each view creation.
     */
    private static List<RecentlyBean> mRecentlyBeanList;
    /**
     * Set by getLogFromNet to the number of download tasks queued for one day, with
     * DownloadTempNum reset to zero at the same time.
     */
    public static volatile int DownloadNum = 0;
    public static volatile int DownloadTempNum = 0;
    private List<MyProgressDialog> dialogList;

    /**
     * Days that have records, one list per month, filled in the UPDATA_LIST case; mPage, mPage2
     * and mPage3 index into them.
     */
    private List<MsgRecordDateBean> mMsgDateList;
    private List<MsgRecordDateBean> mMsgDateList2;
    private List<MsgRecordDateBean> mMsgDateList3;

    private List<MsgRecordBean> mMsgUidList;
    private List<MsgRecordBean> mMsgUidList2;
    private List<MsgRecordBean> mMsgUidList3;

    private String   userid;
    /**
     * Month being loaded, as yyyyMM; it is moved back one month each time the active month runs
     * out of days.
     */
    private String   dateTime;
    private List<String> dateTimeList;
    private   AllAlamMessageReciver mAllAlamMessageReciver;
    private   RefrshAdapterReciver mRefrshAdapterReciver;
    /**
     * Action of the broadcast whose "dateTime" extra names a day to reload from the database.
     * ADAPTER_RECIVER_ACTION only triggers a delayed adapter refresh.
     */
    public static String ALLALAM_RECIVER_ACTION="WSDK.NS.ALLALAMMESSAGERECIVER";
    public static String ADAPTER_RECIVER_ACTION="ADAPTER.RECIVER.ACTION";
    /**
     * Cleared at the start of each getDataFromLog task, and read by AllAlamMessageReciver to
     * decide whether to queue picture downloads.
     */
    public static boolean isHaveD1DoorBell=false;
    /**
     * AllAlamMessageReciver sets D1picNum to the number of rows found for a day and resets
     * D1picNumtemp to zero.
     */
    public static volatile int D1picNum=0;
    public static volatile int D1picNumtemp=0;
    /**
     * Captured once when the fragment object is built. The current month therefore stays the same
     * if the same instance creates its view again later.
     */
    Calendar ca = Calendar.getInstance();
    private Date now = ca.getTime();
    private SimpleDateFormat sf =new SimpleDateFormat("yyyyMM");
    /**
     * Holds 1, 2 or 3: the month whose list receives new days. doneNum holds the same value and
     * gates onloadMore.
     */
    private int adapterNum=1;
    /**
     * Index of the day currently loaded in each month's day list; reset to 0 by initViews and
     * onClear.
     */
    private int mPage=0;
    private int mPage2=0;
    private int mPage3=0;
    private int doneNum=1;
    /**
     * Makes the first getDataFromLog after view creation go to getLogFromNet, even when the
     * database already has that day.
     */
    private boolean isFirstComeIn=true;
    /**
     * Stays true until the first refresh or failure hides head_view. While it is true, getAbstract
     * shows cached data and starts the progress ticker.
     */
    private boolean isFirstLoad=true;
    /**
     * Code for the progress label ticker, which adds one percent every 300 ms.
     */
    private final int LOAD_PROGRESS=0x6001;

    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
    /**
     * The order matters. onClear resets counters and drops view references from an earlier view,
     * initViews binds the new views and lists, and getAbstract starts the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_menu_all_alam, null);
        cx=view.getContext();
        onClear();
        isFirstComeIn=true;

        // Emptied so the first broadcast after creation is never dropped as a repeat of the
        // previous date.
        receiverDate="";

        dateTime=sf.format(now);
        initViews(view);
        initValues();
        getAbstract();

        return view;
    }

    /**
     * 获取日志摘要
     */
    private void getAbstract() {
        LogTools.print("获取上个月日志getAbstract");

        // Sets the isFirstIn preference to true the first time it is found false; the value is not
        // read anywhere in this class.
        if (!MySharedPreferenceUtil.getBoolean(getActivity(),"isFirstIn",false)){
            MySharedPreferenceUtil.putBoolean(getActivity(),"isFirstIn",true);
        }
         // On the first load, shows the day saved under "firstData" straight from the database, so
         // the list is not empty while the network request runs.
         if (isFirstLoad){
             String tempDate=MySharedPreferenceUtil.getString(getActivity(),"firstData","");
             // firstData is a yyyyMMdd string written by getDataFromLog when the first day of the
             // current month is shown; a value of any other length skips the preview.
             if (tempDate!=null&&tempDate.length()==8){
                 List<MsgCenterDeatilsBean> mMsgCenterDeatilsBean=dbUtils.findAll2(MsgCenterDeatilsBean.class,"date", TimeStringUtils.getDateString(tempDate));
                 if(mMsgCenterDeatilsBean!=null&&mMsgCenterDeatilsBean.size()>0){
                     if(adapterNum==1){
                         List<RecentlyBean> tempRecentlyBeanList=new ArrayList<>();
                         tempRecentlyBeanList.add(new RecentlyBean(mMsgCenterDeatilsBean, tempDate));
                         recentlyLogAdapter = new RecentlyLogAdapter(getActivity(), tempRecentlyBeanList);
                         elv_timer_shaft.setAdapter(recentlyLogAdapter);

                     }
                 }
             }
            // Starts the LOAD_PROGRESS chain. Later getAbstract calls for older months skip it
            // once dismissLoadLayout has cleared isFirstLoad.
            handler.sendEmptyMessage(LOAD_PROGRESS);
         }
        // Runs for every month: the abstract for dateTime is requested with this fragment's
        // handler, and the GET_FIRST_CHARGE case continues from there.
        MsgCenterImpl.getInstances().gainAbstract(getActivity(),dateTime,handler);
    }

    /**
     * Besides binding views, this resets paging, labels the three month headers and creates fresh
     * day lists. It must run before getAbstract, because the handler cases use these lists and
     * dbUtils.
     */
    private void initViews(View view) {
        isFirstLoad=true;
        mPage=0;
        mPage2=0;
        mPage3=0;
        elv_timer_shaft=(LoadMoreListView) view.findViewById(R.id.elv_timer_shaft);
        elv_timer_shaft2=(LoadMoreListView) view.findViewById(R.id.elv_preceding_month);
        elv_timer_shaft3=(LoadMoreListView) view.findViewById(R.id.elv_last_month);
        tv_recently=(TextView)view.findViewById(R.id.tv_recently);
        tv_preceding_month=(TextView)view.findViewById(R.id.tv_preceding_month);
        tv_last_month=(TextView)view.findViewById(R.id.tv_last_month);

        rl_recently=(LinearLayout) view.findViewById(R.id.rl_recently);
        ll_preceding_month=(LinearLayout) view.findViewById(R.id.ll_preceding_month);
        ll_last_month=(LinearLayout) view.findViewById(R.id.ll_last_month);
        alarm_empty=(RelativeLayout) view.findViewById(R.id.alarm_empty);

        // The headers show dateTime and the two months before it, using
        // TimeStringUtils.getlastMonth applied once and then twice. formattingTime is used under
        // the lunar setting and otherTime otherwise.
        if (LanguageUtil.isLunarSetting()){
            tv_recently.setText(formattingTime(dateTime));
            tv_preceding_month.setText(formattingTime(TimeStringUtils.getlastMonth(dateTime)));
            tv_last_month.setText(formattingTime(TimeStringUtils.getlastMonth(TimeStringUtils.getlastMonth(dateTime))));
        }else{
            tv_recently.setText(otherTime(dateTime));
            tv_preceding_month.setText(otherTime(TimeStringUtils.getlastMonth(dateTime)));
            tv_last_month.setText(otherTime(TimeStringUtils.getlastMonth(TimeStringUtils.getlastMonth(dateTime))));
        }
        mRecentlyBeanList = new ArrayList<RecentlyBean>();
        mRecentlyBeanList2 = new ArrayList<RecentlyBean>();
        mRecentlyBeanList3 = new ArrayList<RecentlyBean>();
        dialogList=new ArrayList<MyProgressDialog>();
        dateTimeList=new ArrayList<String>();
        // Empty when no user id is stored; the value is passed to every download task.
        userid=MySharedPreferenceUtil.getString(getActivity(),"userid","");

        addLoadMoreListenner();

        dbUtils=MyDBUtils.getDbUtils(getActivity());
        LogTools.print("数据库名称="+dbUtils.getName());
        head_view=(LinearLayout)view.findViewById(R.id.head_view);
        tv_load_progress=(TextView)view.findViewById(R.id.tv_load_progress);
        // Starts the label at 0 percent. The LOAD_PROGRESS case parses this text back into a
        // number, so the label must stay as the message_refresh text followed by a number and "%".
        tv_load_progress.setText(getResources().getString(R.string.message_refresh)+"0%");
    }

    /**
     * 增加上拉加载监听及广播接收
     */
    private void addLoadMoreListenner() {
        // One listener serves all three lists; onloadMore tells them apart by view id.
        elv_timer_shaft.setOnLoadMoreListener(this);
        elv_timer_shaft2.setOnLoadMoreListener(this);
        elv_timer_shaft3.setOnLoadMoreListener(this);
        mAllAlamMessageReciver=new AllAlamMessageReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ALLALAM_RECIVER_ACTION);
        // Both receivers are registered on the activity on every onCreateView and unregistered in
        // onDestroy.
        getActivity().registerReceiver(mAllAlamMessageReciver,intentFilter);
        mRefrshAdapterReciver=new RefrshAdapterReciver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(ADAPTER_RECIVER_ACTION);
        getActivity().registerReceiver(mRefrshAdapterReciver, intentFilter2);
        tv_recently.setOnClickListener(this);
        tv_preceding_month.setOnClickListener(this);
        tv_last_month.setOnClickListener(this);
    }

    /**
     * A list loads more only while it is the active month (doneNum); otherwise its footer is
     * closed at once. The listener is removed during the load so repeated scroll events do not
     * start overlapping loads, and loadList1Data, loadList2Data and loadList3Data set it back.
     */
    @Override
    public void  onloadMore(int id){
        switch (id){
            case R.id.elv_timer_shaft:
                if(doneNum!=1){
                    elv_timer_shaft.setLoadCompleted();
                    return;
                }
                elv_timer_shaft.setOnLoadMoreListener(null);
                loadList1Data();
                break;
            case R.id.elv_preceding_month:
                if(doneNum!=2){
                    elv_timer_shaft2.setLoadCompleted();
                    return;
                }
                elv_timer_shaft2.setOnLoadMoreListener(null);
                loadList2Data();
                break;
            case R.id.elv_last_month:
                if(doneNum!=3){
                    elv_timer_shaft3.setLoadCompleted();
                    return;
                }
                elv_timer_shaft3.setOnLoadMoreListener(null);
                loadList3Data();
                break;
            default:
                break;
        }
    }

    /**
     * 获取上拉加载第一个list的内容
     */
    private void loadList1Data() {

        // Needs the day list built in UPDATA_LIST and the current month to be active; otherwise
        // only the footer is closed.
        if(mMsgDateList!=null&&doneNum==1){
            // The paging step is posted to the current thread's looper, so the listener is set
            // back on the list before this step runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (adapterNum == 1) {
                        // mPage advances one day per load. For example, with 3 days, pages 0, 1
                        // and 2 are loaded in turn, and the load that moves mPage to 3 switches to
                        // the previous month instead.
                        if (mPage<mMsgDateList.size()) {
                            if ( mMsgDateList != null) {
                                mPage++;
                                if (mPage >= mMsgDateList.size()) {
                                    LogTools.print("获取下个月的日志");
                                    ll_preceding_month.setVisibility(View.VISIBLE);
                                    adapterNum = 2;
                                    doneNum=2;
                                    elv_timer_shaft.setLoadCompleted();
                                    // Moving dateTime back one month and calling getAbstract
                                    // repeats the abstract and day-list chain, this time for the
                                    // second list.
                                    dateTime = TimeStringUtils.getlastMonth(dateTime);
                                    LogTools.print("下个月是=" + dateTime);
                                    getAbstract();
                                } else {
                                    LogTools.print("load more......" + mPage + "---adapterNum=" + adapterNum + "---doneNum=" + doneNum);
                                    LogTools.print("上拉加载=" + mMsgDateList.get(mPage).getDate());
                                    getDataFromLog(mMsgDateList.get(mPage).getDate(), true);
                                }
                            } else {
                                elv_timer_shaft.setLoadCompleted();
                                ToastUtils.showToast(getActivity(), getResources().getString(R.string.message_none));
                            }
                        }else{
                            elv_timer_shaft.setLoadCompleted();
                        }
                    }
                }
            });
            elv_timer_shaft.setOnLoadMoreListener(this);
        }else{
            stopRefresh();
        }
    }

    /**
     * 获取上拉加载第二个list的内容
     */
    private void loadList2Data() {

        // Same paging as loadList1Data, but run directly instead of being posted.
        if(mMsgDateList2!=null&&doneNum==2){
            if (mPage2<mMsgDateList2.size()) {
                if ( mMsgDateList2 != null) {
                    mPage2++;
                    if (mPage2 >= mMsgDateList2.size()) {
                        LogTools.print("获取下个月的日志2");
                        elv_timer_shaft2.setLoadCompleted();
                        LogTools.print("time="+sf.format(now));
                        // Moves on to the third month only when the formatted current month
                        // differs from the literal "201704"; otherwise the second list just stops.
                        if(!sf.format(now).equals("201704")){
                            ll_last_month.setVisibility(View.VISIBLE);

                            elv_timer_shaft2.setLoadCompleted();
                            adapterNum = 3;
                            doneNum=3;
                            dateTime = TimeStringUtils.getlastMonth(dateTime);
                            getAbstract();

                        }
                        elv_timer_shaft2.setLoadCompleted();

                        // Runs in both cases. After a switch adapterNum is 3, so this closes the
                        // third list's footer.
                        stopRefresh();

                    } else {
                        LogTools.print("load more......" + mPage2 + "---adapterNum=" + adapterNum + "---doneNum=" + doneNum);
                        LogTools.print("上拉加载=" + mMsgDateList2.get(mPage2).getDate());
                        getDataFromLog(mMsgDateList2.get(mPage2).getDate(), true);
                    }
                }
            }else{
                elv_timer_shaft2.setLoadCompleted();
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.message_none));
            }
            elv_timer_shaft2.setOnLoadMoreListener(this);
        }else{
            stopRefresh();
        }


    }


    /**
     * 获取上拉加载第三个list的内容
     */
    private void loadList3Data() {

            // Once the third month runs out of days there is no further month. The method returns
            // before setting the listener back, so the third list stops triggering onloadMore.
            if(mMsgDateList3!=null&&doneNum==3){
                if (mPage3<mMsgDateList3.size()) {
                    if (mMsgDateList3 != null) {
                        mPage3++;
                        if (mPage3 >= mMsgDateList3.size()) {
                            LogTools.print("获取下个月的日志" );
                            stopRefresh();
                            return;
                        } else {
                            LogTools.print("load more......" + mPage3 + "---adapterNum=" + adapterNum + "---doneNum=" + doneNum);
                            LogTools.print("上拉加载=" + mMsgDateList3.get(mPage3).getDate());
                            getDataFromLog(mMsgDateList3.get(mPage3).getDate(), true);
                        }
                    } else {
                        LogTools.printStar(1);
                    }
                }else{
                    elv_timer_shaft3.setLoadCompleted();
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.message_none));
                }
                elv_timer_shaft3.setOnLoadMoreListener(this);
            }else{
                stopRefresh();
            }

    }

    /**
     * Each header toggles its own list and hides the other two; see showOrHide.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_recently:
                showOrHide(1);
                break;
            case R.id.tv_preceding_month:
                showOrHide(2);
                break;
            case R.id.tv_last_month:
                showOrHide(3);
                break;
        }
    }

    /**
     * Shows the home activity's toolbar through its static field. The group click listener returns
     * false, so group clicks keep the default expand and collapse.
     */
    @Override
    public void initValues() {
        IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.VISIBLE);
        elv_timer_shaft.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return false;
            }
        });
    }

    /**
     * Last date taken by AllAlamMessageReciver; a broadcast with the same date is ignored.
     */
    private String receiverDate="";


    /**
     * 从数据库中获取告警信息
     * @param dataFromLogdateTime 日期（yyyyMMdd）
     * @param isRecycle 是否为循环,循环的话，本地数据库没得数据会直接去服务器获取
     */
    private void getDataFromLog(final String dataFromLogdateTime,final boolean  isRecycle) {
        // The work is posted, so it runs after the caller returns; code later in the same caller
        // does not yet see its effects.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LogTools.print("获取日期=" + dataFromLogdateTime);
                LogTools.print("转化后时间："+ TimeStringUtils.getDateString(dataFromLogdateTime));
                isHaveD1DoorBell=false;
                // The first call after creation skips the database and goes to getLogFromNet. It
                // also flips the flag to false, so later calls read the database first.
                if(isFirstComeIn){
                    LogTools.print("第一次进来对比摘要日志");
                    isFirstComeIn=isFirstComeIn?false:true;
                    getLogFromNet(dataFromLogdateTime);
                }else {
                    // Rows are matched on the day after conversion by
                    // TimeStringUtils.getDateString. A day that has rows becomes one group in the
                    // active month's list.
                    List<MsgCenterDeatilsBean> mMsgCenterDeatilsBean = dbUtils.findAll2(MsgCenterDeatilsBean.class,
                            "date", TimeStringUtils.getDateString(dataFromLogdateTime));
                    if (mMsgCenterDeatilsBean != null && mMsgCenterDeatilsBean.size() > 0) {
                        if (adapterNum == 1) {
                            mRecentlyBeanList.add(new RecentlyBean(mMsgCenterDeatilsBean, dataFromLogdateTime));
                            // Saves the newest day of the current month as firstData for the next
                            // getAbstract preview.
                            if (mPage==0){
                                MySharedPreferenceUtil.putString(getActivity(),"firstData",dataFromLogdateTime);
                            }
                        } else if (adapterNum == 2) {
                            mRecentlyBeanList2.add(new RecentlyBean(mMsgCenterDeatilsBean, dataFromLogdateTime));
                        } else if (adapterNum == 3) {
                            mRecentlyBeanList3.add(new RecentlyBean(mMsgCenterDeatilsBean, dataFromLogdateTime));
                        }
                        refreshListView();
                    } else {
                        // With isRecycle true (paging and UPDATA_LIST) an empty day falls back to
                        // the network. With false (AllAlamMessageReciver) the network is skipped:
                        // the footer is closed and the active month moves on to its next day.
                        if (isRecycle) {
                            getLogFromNet(dataFromLogdateTime);
                        } else {
                            if (!isRecycle) {
                                LogTools.print("这次也是没有数据的");
                                stopRefresh();
                                if (adapterNum == 1) {
                                    loadList1Data();
                                } else if (adapterNum == 2) {
                                    loadList2Data();
                                } else if (adapterNum == 3) {
                                    loadList3Data();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Queues one task per record stored for the day on a single-thread pool, so the tasks run one
     * at a time in record order; shutdown lets queued tasks finish but accepts no more. If the day
     * has no records, NETWORKS_FAIL is sent instead.
     */
    public void  getLogFromNet(String dataFromLogdateTime){
        LogTools.print("本地数据库没有数据，即将获取网络接口");
        mMsgUidList=dbUtils.findAllOnSure(MsgRecordBean.class,"date",dataFromLogdateTime);
        if(mMsgUidList!=null&&mMsgUidList.size()>0) {
            if (mMsgUidList != null && mMsgUidList.size() > 0) {
                ExecutorService service = Executors.newFixedThreadPool(1);
                DownloadNum = mMsgUidList.size();
                DownloadTempNum=0;
                for (int i = 0; i < mMsgUidList.size(); i++) {
                    LogTools.print("download=" + mMsgUidList.get(i).toString());
                    // Records whose uid starts with four digits go to MsgD1Runnable; all others go
                    // to MsgCenterRunnable.
                    if(TimeStringUtils.isNumeric(mMsgUidList.get(i).getUid().substring(0,4))){
                        service.execute(new MsgD1Runnable(userid, mMsgUidList.get(i), getActivity()));
                    }else {
                        service.execute(new MsgCenterRunnable(userid, mMsgUidList.get(i), getActivity()));
                    }
                }
                service.shutdown();
            }
        }else{
            LogTools.print("mMsgUidList=null");
            handler.sendEmptyMessage(NETWORKS_FAIL);
        }
    }


    private void delete(String uid) {

    }

    /**
     * Renders only when adapterNum and doneNum agree on the active month. Each branch updates that
     * month's list, closes its footer and may load another day.
     */
    private void refreshListView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(adapterNum==1&&doneNum==1){
                    // A new adapter is built for the first day or after onClear. Later days only
                    // notify the existing adapter, which already wraps the same list.
                    if(mPage==0||recentlyLogAdapter==null){
                        recentlyLogAdapter = new RecentlyLogAdapter(getActivity(), mRecentlyBeanList);
                        elv_timer_shaft.setAdapter(recentlyLogAdapter);
                    }else{
                        recentlyLogAdapter.notifyDataSetChanged();
                    }
                    // Every group is expanded so each day's messages show without tapping.
                    for (int i = 0; i < mRecentlyBeanList.size(); i++) {
                        elv_timer_shaft.expandGroup(i);
                    }
                    stopRefresh();
                    int listSize=0;
                    for (int i = 0; i < mRecentlyBeanList.size(); i++) {
                           listSize=listSize+mRecentlyBeanList.get(i).getList().size();
                    }
                    // Keeps loading days until the month's list holds at least 20 messages. For
                    // example, days with 8 and 7 messages give 15, so another day is loaded; a
                    // third day of 6 brings the total to 21 and loading stops.
                    if(listSize<20){
                        loadList1Data();
                    }
                }else if(adapterNum==2&&doneNum==2){
                    // The second month's section takes over from the first list, which is hidden.
                    elv_timer_shaft.setLoadCompleted();
                    elv_timer_shaft2.setLoadCompleted();
                    ll_preceding_month.setVisibility(View.VISIBLE);
                    elv_timer_shaft.setVisibility(View.GONE);
                    ll_preceding_month.setVisibility(View.VISIBLE);
                    if(mPage2==0||recentlyLogAdapter2==null) {
                        recentlyLogAdapter2 = new RecentlyLogAdapter(getActivity(), mRecentlyBeanList2);
                        elv_timer_shaft2.setAdapter(recentlyLogAdapter2);
                    }else {
                        recentlyLogAdapter2.notifyDataSetChanged();
                    }
                    for (int i = 0; i < mRecentlyBeanList2.size(); i++) {
                        elv_timer_shaft2.expandGroup(i);
                    }
                    stopRefresh();
                    int listSize=0;
                    for (int i = 0; i < mRecentlyBeanList2.size(); i++) {
                        listSize=listSize+mRecentlyBeanList2.get(i).getList().size();
                    }
                    if(listSize<20){
                        loadList2Data();
                    }
                }else if(adapterNum==3&&doneNum==3){
                    // The third month's list is the only one left visible.
                    ll_last_month.setVisibility(View.VISIBLE);
                    elv_timer_shaft.setLoadCompleted();
                    elv_timer_shaft2.setLoadCompleted();
                    elv_timer_shaft3.setLoadCompleted();
                    elv_timer_shaft3.setVisibility(View.VISIBLE);
                    elv_timer_shaft2.setVisibility(View.GONE);
                    elv_timer_shaft.setVisibility(View.GONE);
                    if(mPage3==0||recentlyLogAdapter3==null) {
                        recentlyLogAdapter3 = new RecentlyLogAdapter(getActivity(), mRecentlyBeanList3);
                        elv_timer_shaft3.setAdapter(recentlyLogAdapter3);
                    }else {
                        recentlyLogAdapter3.notifyDataSetChanged();
                    }
                    for (int i = 0; i < mRecentlyBeanList3.size(); i++) {
                        elv_timer_shaft3.expandGroup(i);
                    }
                    stopRefresh();
                    int listSize=0;
                    for (int i = 0; i < mRecentlyBeanList3.size(); i++) {
                        listSize=listSize+mRecentlyBeanList3.get(i).getList().size();
                    }
                    if(listSize<20){
                        loadList3Data();
                    }
                }
            }
        });

        // Runs right away, before the posted refresh, and acts only on its first call.
        dismissLoadLayout();
    }

    /**
     * Hides the loading header with the out_to_top animation once per view; clearing isFirstLoad
     * makes every later call do nothing.
     */
    private void dismissLoadLayout() {
        if(isFirstLoad){
            isFirstLoad=!isFirstLoad;
            Animation topAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_top);
            head_view.startAnimation(topAnimation);
            head_view.setVisibility(View.GONE);
        }
    }

    /**
     * num 1, 2 or 3 picks the list; any other value changes nothing.
     */
    private void showOrHide(int num) {
          if(num==1){
              int visiblity =  elv_timer_shaft.getVisibility();
              // These are the raw values of View.VISIBLE (0), View.INVISIBLE (4) and View.GONE
              // (8): a visible list is hidden, and a hidden or invisible one is shown.
              if(visiblity==0){
                  elv_timer_shaft.setVisibility(View.GONE);
              }else if(visiblity==8||visiblity==4){
                  elv_timer_shaft.setVisibility(View.VISIBLE);
              }
              elv_timer_shaft2.setVisibility(View.GONE);
              elv_timer_shaft3.setVisibility(View.GONE);
          }else if(num==2){
              int visiblity =  elv_timer_shaft2.getVisibility();
              if(visiblity==0){
                  elv_timer_shaft2.setVisibility(View.GONE);
              }else if(visiblity==8||visiblity==4){
                  elv_timer_shaft2.setVisibility(View.VISIBLE);
              }
              elv_timer_shaft.setVisibility(View.GONE);
              elv_timer_shaft3.setVisibility(View.GONE);
          }else if(num==3){
              int visiblity =  elv_timer_shaft3.getVisibility();
              if(visiblity==0){
                  elv_timer_shaft3.setVisibility(View.GONE);
              }else if(visiblity==8||visiblity==4){
                  elv_timer_shaft3.setVisibility(View.VISIBLE);
              }
              elv_timer_shaft2.setVisibility(View.GONE);
              elv_timer_shaft.setVisibility(View.GONE);
          }
    }


    /**
     * Removes pending progress ticks and unregisters both receivers set up in
     * addLoadMoreListenner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(LOAD_PROGRESS);
        getActivity().unregisterReceiver(mAllAlamMessageReciver);
        getActivity().unregisterReceiver(mRefrshAdapterReciver);
    }

    /**
     * Handles a broadcast that names a day: it reloads that day from the database and, for
     * doorbell data, queues picture downloads.
     */
    public class AllAlamMessageReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String date=intent.getStringExtra("dateTime");
            LogTools.print("收到广播="+date+"---"+ TimeStringUtils.get6FormDate(date));
            // Once a date is taken it stays in receiverDate, so a repeat of that date is ignored
            // until another date arrives or the view is created again.
            if(receiverDate.equals(date)){
                LogTools.print("同一天的广播必须过滤");
            }else{
                receiverDate=date;
                LogTools.print("isHaveD1DoorBell="+isHaveD1DoorBell);
                getDataFromLog(date,false);
                // getDataFromLog only posts its work, so this check reads isHaveD1DoorBell before
                // that posted task resets it.
                if(isHaveD1DoorBell) {
                    receiverDate=date;
                    LogTools.print("isHaveD1DoorBell="+isHaveD1DoorBell);
                    //  获取该天离线图片，并下载到本地
                    List<MsgCenterDeatilsBean>   mList = dbUtils.findAllMsgList(MsgCenterDeatilsBean.class,TimeStringUtils.get6FormDate(date));
                    // Rows are fetched by the date in TimeStringUtils.get6FormDate form. Only rows
                    // whose tfcard does not end in ".png" get a MsgPicRunnable, while D1picNum
                    // counts all rows.
                    if (mList != null && mList.size() > 0) {
                        ExecutorService service = Executors.newFixedThreadPool(1);
                        D1picNum = mList.size();
                        D1picNumtemp=0;
                        for(int i=0;i<mList.size();i++){
                            if (!mList.get(i).getTfcard().endsWith(".png")) {
                                service.execute(new MsgPicRunnable(date,mList.get(i), context));
                            }
                        }
                      // Lets the queued picture tasks finish one after another on the single
                      // thread, and accepts no more.
                      service.shutdown();
                    }
                }
            }
        }
    }


    /**
     * Waits 300 ms, then notifies only the active month's adapter; if that adapter is still null,
     * nothing happens.
     */
    public class RefrshAdapterReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogTools.print("刷新界面*************************");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(adapterNum==1&&recentlyLogAdapter!=null){
                        recentlyLogAdapter.notifyDataSetChanged();
                    }else if(adapterNum==2&&recentlyLogAdapter2!=null){
                        recentlyLogAdapter2.notifyDataSetChanged();
                    }else if(adapterNum==3&&recentlyLogAdapter3!=null){
                        recentlyLogAdapter3.notifyDataSetChanged();
                    }
                }
            },300);
        }
    }

    /**
     * Resets paging to the first month and first day, clears all day lists and drops the adapters
     * and list views. Every view is null-checked, so this works before initViews has run.
     */
    public  void onClear(){
        adapterNum=1;
        doneNum=1;
        if(elv_timer_shaft!=null) {
            elv_timer_shaft.setVisibility(View.VISIBLE);
        }
        if(elv_timer_shaft2!=null) {
            elv_timer_shaft2.setVisibility(View.GONE);
        }
        if(elv_timer_shaft3!=null) {
            elv_timer_shaft3.setVisibility(View.GONE);
        }
        if(ll_preceding_month!=null) {
            ll_preceding_month.setVisibility(View.GONE);
        }
        if(ll_last_month!=null) {
            ll_last_month.setVisibility(View.GONE);
        }

        mPage=0;
        // From here the list fields stay null until initViews binds them again, so any method that
        // touches the lists must wait for initViews.
        elv_timer_shaft=null;
        if(mRecentlyBeanList!=null) {
            mRecentlyBeanList.clear();
        }
        if(mMsgUidList!=null) {
            mMsgUidList.clear();
        }
        if(mMsgDateList!=null) {
            mMsgDateList.clear();
        }
        recentlyLogAdapter=null;

        mPage2=0;
        elv_timer_shaft2=null;
        if(mRecentlyBeanList2!=null) {
            mRecentlyBeanList2.clear();
        }
        if(mMsgUidList2!=null) {
            mMsgUidList2.clear();
        }
        if(mMsgDateList2!=null) {
            mMsgDateList2.clear();
        }
        recentlyLogAdapter2=null;

        mPage3=0;
        elv_timer_shaft3=null;
        if(mRecentlyBeanList3!=null) {
            mRecentlyBeanList3.clear();
        }
        if(mMsgUidList3!=null) {
            mMsgUidList3.clear();
        }
        if(mMsgDateList3!=null) {
            mMsgDateList3.clear();
        }

        recentlyLogAdapter3=null;
    }

    /**
     *把获取的日期转进行格式化
     * @param time 一个6位数的日期
     * @return 如：2016年10月
     */
    public String formattingTime(String time) {
        // Expects at least six characters: the first four become the year and the next two the
        // month, each followed by its localized suffix; shorter input makes substring throw.
        StringBuffer overTime=new StringBuffer();
        overTime.append( time.substring(0,4));
        overTime.append(cx.getResources().getString(R.string.cameraplay_text_year));
        overTime.append(time.substring(4,6));
        overTime.append(cx.getResources().getString(R.string.cameraplay_text_mouth));
        return overTime.toString();
    }

    /**
     *把获取的日期转进行格式化
     * @param time 一个6位数的日期
     * @return 如：10/2016
     */
    public String otherTime(String time) {
        // Puts characters 4 and 5 before a slash and the first four after it, giving month/year
        // order; it also needs at least six characters.
        StringBuffer overTime=new StringBuffer();
        overTime.append( time.substring(4,6));
        overTime.append("/");
        overTime.append( time.substring(0,4));
        return overTime.toString();
    }

    /**
     * 上拉加载结束
     */
    public void  stopRefresh(){
        // Closes only the active month's footer; values other than 1 to 3 do nothing.
        if(adapterNum==1){
            elv_timer_shaft.setLoadCompleted();
        }else if(adapterNum==2){
            elv_timer_shaft2.setLoadCompleted();
        }else if(adapterNum==3){
            elv_timer_shaft3.setLoadCompleted();
        }
    }

    /**
     * Created with the no-argument constructor while the fragment is built, so it delivers on that
     * thread's looper. Every request this class starts is given this handler.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_FIRST_CHARGE:
                    // obj is the abstract text. A null value counts as a failed request, and only
                    // the footer is closed.
                    if((String)msg.obj!=null){
                        LogTools.print("获取日志列表数据成功");
                        // "{}" means an empty abstract and is handled like a network failure.
                        if(((String)msg.obj).equals("{}")){
                            //摘要日志为空
                            handler.sendEmptyMessage(NETWORKS_FAIL);
                            return;
                        }
                        // Hands the abstract to getData for the same dateTime; the month's day
                        // records are read from the database later, in the UPDATA_LIST case.
                        MsgCenterImpl.getInstances().getData(getActivity(),dateTime,(String)msg.obj,handler);
                    }else{
                        LogTools.print("获取日志列表数据失败");
                        stopRefresh();
                    }
                    break;
                case UPDATA_LIST:
                    // obj is a Boolean; only true goes on to read the month's day records.
                    if((Boolean)msg.obj){
                        LogTools.print("获取getdata()数据成功");
                        if (mMsgDateList == null) {
                            mMsgDateList = new ArrayList<MsgRecordDateBean>();
                        }
                        if (mMsgDateList2 == null) {
                            mMsgDateList2 = new ArrayList<MsgRecordDateBean>();
                        }
                        if (mMsgDateList3 == null) {
                            mMsgDateList3 = new ArrayList<MsgRecordDateBean>();
                        }
                        LogTools.print("*******=dateTime="+dateTime);
                        // Reads the MsgRecordDateBean rows for dateTime. If there are none,
                        // nothing else happens here, and the loading header stays until a later
                        // refresh or failure hides it.
                        List<MsgRecordDateBean>  tempRecordList= dbUtils.findAll(MsgRecordDateBean.class,"date",true, dateTime);
                        if(tempRecordList!=null&&tempRecordList.size()>0) {
                            for(int i=0;i<tempRecordList.size();i++){
                                LogTools.print("tempRecordList="+ tempRecordList.get(i).toString());
                            }
                            // Appends the rows to the active month's day list and loads the day at
                            // that month's page index, which is 0 on the month's first pass.
                            if (adapterNum == 1) {
                                mMsgDateList.addAll(tempRecordList);
                                if (mMsgDateList.get(mPage)!=null){
                                    getDataFromLog(mMsgDateList.get(mPage).getDate(), true);
                                }else{
                                    LogTools.print("这个月一条数据也没有");
                                    dismissLoadLayout();
                                }
                            } else if (adapterNum == 2) {
                                mMsgDateList2.addAll(tempRecordList);
                                if (mMsgDateList2.get(mPage2)!=null){
                                    getDataFromLog(mMsgDateList2.get(mPage2).getDate(), true);
                                }else{
                                    LogTools.print("这个月一条数据也没有");
                                }
                            } else if (adapterNum == 3) {
                                mMsgDateList3.addAll(tempRecordList);
                                if (mMsgDateList3.get(mPage3)!=null){
                                    getDataFromLog(mMsgDateList3.get(mPage3).getDate(), true);
                                }else{
                                    LogTools.print("这个月一条数据也没有");
                                }
                            }
                        }
                    }else{
                        LogTools.print("获取getdata()数据失败，肯定是数据返回异常了");
                        handler.sendEmptyMessage(NETWORKS_FAIL);
                        dismissLoadLayout();
                    }
                    break;
                // Closes the active footer. In the current month it also swaps the list area for
                // the empty view; older months keep what they already show.
                case NETWORKS_FAIL:
                    stopRefresh();
                    if (adapterNum == 1){
                        rl_recently.setVisibility(View.GONE);
                        alarm_empty.setVisibility(View.VISIBLE);
                    }
                    dismissLoadLayout();
                    break;
                case LOAD_PROGRESS:
                    // Reads the percentage back out of the label by removing the message_refresh
                    // text and the "%" sign.
                    int value=Integer.valueOf(tv_load_progress.getText().toString().replace(getResources().getString(R.string.message_refresh),"").replace("%",""));
                    // Climbs one point every 300 ms and stops at 99, about 30 seconds after
                    // starting from 0; the ticker never shows 100 by itself.
                    if(value<99){
                        tv_load_progress.setText(getResources().getString(R.string.message_refresh)+(value+1)+"%");
                        handler.sendEmptyMessageDelayed(LOAD_PROGRESS,300);
                    }
                    break;
                // Shows the forced logout dialog with the last time and client name from the
                // OfflineBean; a null obj is ignored.
                case FORCE_DIALOG:
                    if(msg.obj!=null){
                        OfflineBean bean = (OfflineBean) msg.obj;
                        new ForcedLogoutDialog(getActivity()).showDialog(bean.getLast_time(), bean.getClient_name());
                    }
                    break;
            }
        }
    };

}

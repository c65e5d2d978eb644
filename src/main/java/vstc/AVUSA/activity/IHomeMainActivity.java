package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.NavigationViewBaseActivity;
import vstc.AVUSA.adapter.MenuAdapter;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.db.ACTOneByOneDB;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.receiver.AlarmInfoBroadCastReceiver;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.DoorBellCallBackInterface;
import vstc.AVUSA.service.NVSCameraListInterface;
import vstc.AVUSA.service.SensorListActivityAllDataInterface;
import vstc.AVUSA.service.UpdateInterface;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.MyChangeLogIconInterface;
import vstc.AVUSA.utilss.UserInfo;
import vstc.AVUSA.widgets.CircleImageView;
import vstc.AVUSA.widgets.NoScrollViewPager;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

    //监听退出程序
    class exitAppBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.getInstance().exit();
            IHomeMainActivity.this.finish();
        }
    }

    public interface RefreshProtectInterface {
        void refreshProtectStatus(String did, int status);
    }

    public interface RefreshDeviceInterface {
        void refreshStatus(int status);
    }

    public interface RegisPushInterface {
        void regisPush();
    }

    private final static String TAG = "IHomeMainActivity";
    public static MyChangeLogIconInterface logIconInterface;

    private static final int HIDE_PROGRESS = 11;
    private static final int SHOW_PROGRESS = 12;
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    private static final String uriUpdate = Custom.apkupdate;

    private LinearLayout amm_index_linear;
    private LinearLayout amm_safe_linear;
    private LinearLayout amm_message_linear;
    private LinearLayout amm_more_linear;

    private ImageView amm_index_bg;
    private ImageView amm_index_left_iv;
    private TextView amt_index_tv;
    private ImageView amm_index_arrow_iv;

    private ImageView amm_safe_bg;
    private ImageView amm_safe_left_iv;
    private ImageView amt_main_toggle_iv;
    private ImageView amm_safe_arrow_iv;
    private ImageView amm_safe_red_iv;


    private ImageView amm_message_bg;
    private ImageView amm_message_left_iv;
    private ImageView amm_message_arrow_iv;

    private ImageView amm_more_bg;
    private ImageView amm_more_left_iv;
    private ImageView amm_more_arrow_iv;

    private NoScrollViewPager am_viewpager;
    private NavigationView am_navigation;//左侧边栏
    public static DrawerLayout am_drawerlayout;
    private MenuAdapter menuAdapter;
    private CircleImageView amm_user_head;
    private TextView amm_nickname;
    private ArrayList<BaseMenuFragment> fragList = new ArrayList<>();//ViewPager的适配数据

    private AutoService.AutoBinder autoBinder;
    public Dialog dia;//对话框，点击按钮

    private NetWorkErrDialog dialogErrNetWork;//其他网络异常的处理
    private DevLocationInfo locatInfo;
    private Button btnOK, btnCancel;
    private TextView tvTitle, tvContent;
    private TextView updatebutton, know;//版本更新
    private TextView detail_info;//详细信息
    private RelativeLayout update_rl, rlTop, detail_ll2;
    private ImageButton show_updateinfo;
    public ImageView ihmtb_add_iv, ihmtb_rotate_iv;
    public static RegisPushInterface regisPush;
    private ServiceConnection connection;
    private ServiceConnection sConnection;
    private AutoService.AutoBinder dpBinder;

    public static RefreshDeviceInterface mRefreshDevice;

    private BridgeService mBridgeService;
    public static LinearLayout ahm_toolbar_linear;
    private Dialog mNotAlarmDialogSOS;
    private Dialog infoDialog;
    private AudioManager mAudioManager;
    private int currentVolume;
    private List<OneDev> oneDevs;
    private Context mContext;

    //==============标记================
    private int currentLocatViewId;
    private boolean isNewDeviceFound;
    private boolean getWebDataSucess;//表示是否成功获取数据

    private final int FLOAT_SHOW;
    private final int DELETE_REFRESH;
    private final int MODIFY_PWD;
    private final int MODIFY_CAMERA_PWD; //修改摄像机密码
    private final int CLICK_SETTING_CALLBACK; //点击保存按钮时回调
    private final int ERROR_RELATIONSHIP;
    private final int SNAPSHOT;
    private final int AUTO_LOGIN_FAILURE;
    private final int AUTO_LOGIN_SUCCESS;
    public static RefreshProtectInterface mRefreshProtectInterface;

    private static final String DEL_ACTION = "com.setting.del";
    private DatabaseUtil dbUtil;
    private ACTOneByOneDB actDB;//数据库对象
    private LoginTokenDB loginDB;
    private CameraInfoReceiver receiver;
    private MyDelBroadReciver delreceiver;
    //监听退出程序
    private exitAppBroadcast broadcast;
    private AlarmInfoBroadCastReceiver alarmreceiver;

    private String userid;
    private String ali_push_token;
    private String lastToken;
    private String loginResultNew;

    private boolean isnvs;

    private int IsAutoLogin = -1;
    private CustomProgressDialog cProgressDialog;
    private ProgressDialog progressDialog;

    private String normalImageUrl;
    private String qqImageUrl;
    private String sinaImageUrl;
    private Set<String> tags;

    private String ver;
    private String accname;
    private String accpwd;
    private int isThirdLogin;

    public static boolean isNeed = false;
    private static final String UPDATE_SAVENAME = "update.apk";
    private String downloadurl = null, authkey, accountName, smartType;
    private int serverStatus;
    private int fileLength;
    private int downlaodLength;

    private Set dbCameraUID;
    private boolean isAddNewCamera;
    private HashMap<String, Boolean> isNetAddCamera;
    private boolean isHideInfo;
    private boolean isGetPartDate;
    private Set dbNVSUID;
    private UserInfo userInfo;
    private ServiceConnection mConn;
    private Handler ConnectHandler;
    private Set<String> networkMarkNewCamera;
    boolean isFristLogin;
    private ExecutorService pool;
    private Handler cameraP2PStatusHandler;
    private OkHttpHelper okHttpHelper;
    private BaseCallback requestCallback1;
    private BaseCallback requestCallback2;
    protected Handler rHandler;
    private boolean isHaveCameraFromNet;
    private Handler upDateDataHandler;
    private Handler regisXGpush;
    public Set<String> nvsCallBackCameraMap;
    public Set<String> nvsLocalCameraMap;
    public boolean isNeedGetData;
    private Handler saveBmpHandler;
    private Handler PPPPMsgHandler;
    private Handler getSensorParamHandler;
    private Handler waitHandler;
    private Handler AddCameraResult;
    private Handler TextPushHandler;
    private Handler TextHandler;
    private long firstime;
    private Handler getHandler;
    Handler downhandler;
    private Handler SensorStatusHandler;
    MediaPlayer sensorMediaPlayer;
    public Handler MediaPlayerHandler;
    private Handler getdateHandler;
    private Handler alramHandler;
    private Handler DeviceTypeHandler;
    Handler stopppppHandler;
    Handler changePushHandler;
    Handler nvssensorHandler;
    private Handler updateSensorHandler;
    Handler menuUpdateHandler;
    Handler handler;
}

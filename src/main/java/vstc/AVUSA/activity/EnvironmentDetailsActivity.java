/*
 * Shows live readings from a Zigbee environment sensor that is reached through a bridge device,
 * and colours the screen by the PM reading. On start it shows a progress dialog, binds
 * BridgeService, registers itself as the Zigbee callback and starts a request timer. Each tick of
 * that timer sends a check packet for the sensor MAC through NativeCaller.TransferMessage. Replies
 * arrive in ZigbeeCallback, which decodes the packet, fills the shared airMonitorBean and posts it
 * to vHandler for display. A second timer drives the search-icon animation, and the dialog timeout
 * ends the activity if no reply comes.
 */
package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elle.home.protocol.zigbee.ZigbeeENVControlPacket;
import elle.home.protocol.zigbee.ZigbeePacketCheck;
import elle.home.publicfun.DataExchange;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.NavigationViewBaseActivity;
import vstc.AVUSA.bean.AirMonitorBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utils.TimerUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.widgets.StatusBarUtil;

import vstc2.nativecaller.NativeCaller;

public class EnvironmentDetailsActivity extends NavigationViewBaseActivity implements View.OnClickListener,ZigbeeInterface,CustomProgressDialog.OnTimeOutListener {
    private final String TAG = EnvironmentDetailsActivity.class.getSimpleName();
    private Context mContext;
    private BridgeService mBridgeService;
    private RelativeLayout aed_whole_relative;
    private ImageView aed_back_iv;
    private ImageView aed_rotate_iv;

    private ImageView aed_search_iv1;
    private ImageView aed_search_iv2;
    private ImageView aed_search_iv3;

    private TextView aed_temp_tv;
    private TextView aed_humidity_tv;
    private TextView aed_light_tv;
    private TextView aed_db_tv;
    private TextView aed_pm_tv;
    private TextView aed_airstatus_tv;

    private RotateAnimation rotatingAnimation;
    /**
     * Filled from the intent extras "did", "pwd" and "mac"; uid must equal the did of a callback
     * for that reply to be accepted.
     */
    private String uid,pwd,zigbeemac;
    private DatabaseUtil dbUtil = null;
    private CustomProgressDialog progressDialog = null;

    /**
     * Negative codes keep timer ticks apart from data messages, which use the default what of 0
     * and so reach only the bean block of vHandler.
     */
    private final int BIND_ANIM_TIMER_CALL = -10102;
    private final int BIND_REQUEST_TIMER_CALL = -10101;
    private TimerUtils animTimerUitls;
    private TimerUtils sendRequestTimerUtils;
    /**
     * Starts at 1, so the first animation tick shows one icon.
     */
    private int status = 1;
//    0   不显示  1  显示一个   2 显示两个  3  显示三个
    private AirMonitorBean airMonitorBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment_detail);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews()
    {
        aed_whole_relative=(RelativeLayout)findViewById(R.id.aed_whole_relative);
        aed_back_iv = (ImageView)findViewById(R.id.aed_back_iv);
        aed_rotate_iv= (ImageView)findViewById(R.id.aed_rotate_iv);

        aed_search_iv1= (ImageView)findViewById(R.id.aed_search_iv1);
        aed_search_iv2= (ImageView)findViewById(R.id.aed_search_iv2);
        aed_search_iv3= (ImageView)findViewById(R.id.aed_search_iv3);

        aed_temp_tv = (TextView)findViewById(R.id.aed_temp_tv);
        aed_humidity_tv = (TextView)findViewById(R.id.aed_humidity_tv);
        aed_light_tv = (TextView)findViewById(R.id.aed_light_tv);
        aed_db_tv = (TextView)findViewById(R.id.aed_db_tv);
        aed_pm_tv = (TextView)findViewById(R.id.aed_pm_tv);
        aed_airstatus_tv = (TextView)findViewById(R.id.aed_airstatus_tv);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initValues()
    {
        StatusBarUtil.setTranslucentForDrawerLayout(this, aed_whole_relative, 0);
        // Shown before any request is sent, and dismissed on the first matching reply; if it times
        // out, onTimeOut closes the activity.
        startProgressDialog();

        uid = getIntent().getStringExtra("did");
        pwd = getIntent().getStringExtra("pwd");
        zigbeemac = getIntent().getStringExtra("mac");
        dbUtil = new DatabaseUtil(mContext);

        Intent intent = new Intent();
        intent.setClass(mContext, BridgeService.class);
        // Binding is asynchronous, so mBridgeService stays null until onServiceConnected runs.
        mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);

        rotatingAnimation =  (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        rotatingAnimation.setInterpolator(lir);
        rotatingAnimation.setDuration(2000);
        aed_rotate_iv.startAnimation(rotatingAnimation);

        // Registered statically so that replies routed by BridgeService reach ZigbeeCallback on
        // this instance.
        BridgeService.setZigbeeInterface(this);

        setRequestTimer(true);
    }

    private void initListener()
    {
        aed_back_iv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation timer is started in onResume but closed only in onDestroy; later calls
        // reuse the same TimerUtils instance.
        setAnimTimer(true);
    }

    /**
     * Creates the TimerUtils lazily and ties it to vHandler, so each tick arrives there as
     * BIND_ANIM_TIMER_CALL; passing false closes it.
     */
    private void setAnimTimer(boolean isStart){
        if(animTimerUitls == null){
            animTimerUitls = new TimerUtils(vHandler);
        }
        if(isStart){
            animTimerUitls.setTriggerLimit(-1);
            animTimerUitls.setTime(100l,300l);
            animTimerUitls.setNotifyWhat(BIND_ANIM_TIMER_CALL);
            animTimerUitls.startTimer();
        }else{
            animTimerUitls.closeTimer();
        }
    }

    /**
     * Same lazy pattern as setAnimTimer, but each tick arrives as BIND_REQUEST_TIMER_CALL and
     * triggers getEnvironmentData.
     */
    private void setRequestTimer(boolean isStart){
        if(sendRequestTimerUtils == null){
            sendRequestTimerUtils = new TimerUtils(vHandler);
        }
        if(isStart){
            sendRequestTimerUtils.setTriggerLimit(-1);
            sendRequestTimerUtils.setTime(10l,1000l);
            sendRequestTimerUtils.setNotifyWhat(BIND_REQUEST_TIMER_CALL);
            sendRequestTimerUtils.startTimer();
        }else{
            sendRequestTimerUtils.closeTimer();
        }
    }

    /**
     * Handles both data messages and timer ticks on the main thread; the bean block runs whenever
     * msg.obj is non-null, and timer ticks are expected to carry no obj.
     */
    private Handler vHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AirMonitorBean bean = (AirMonitorBean) msg.obj;

            if (bean != null) {
                int current_temp = bean.getCurrent_temp();
                int current_humidity = bean.getCurrent_humidity();
                int current_lux = bean.getCurrent_lux();
                int current_db = bean.getCurrent_db();
                int current_pm = bean.getCurrent_pm();

                aed_temp_tv.setText(""+current_temp);
                aed_humidity_tv.setText(""+current_humidity);
                aed_light_tv.setText(""+current_lux);
                aed_db_tv.setText(""+current_db);
                aed_pm_tv.setText(""+current_pm);
                // PM bands: 1 to 50 is excellent (green), 51 to 100 is good, and above 100 is bad.
                // For example, pm 75 sets the good text and the amber colour, while pm 0 or below
                // leaves the text and colour as they were.
                if (((current_pm > 0) && (current_pm < 50)) || (current_pm == 50))
                {
                    aed_airstatus_tv.setText(R.string.excellent);
                    aed_whole_relative.setBackgroundColor(Color.parseColor("#37c942"));
                }else if (((current_pm > 50) && (current_pm < 100)) || (current_pm == 100))
                {
                    aed_airstatus_tv.setText(R.string.good);
                    aed_whole_relative.setBackgroundColor(Color.parseColor("#f7ad1c"));
                }else if (current_pm > 100)
                {
                    aed_airstatus_tv.setText(R.string.bad);
                    aed_whole_relative.setBackgroundColor(Color.parseColor("#ff4500"));
                }
            }
            switch (msg.what) {
                case BIND_ANIM_TIMER_CALL:
                    // Each tick moves one step through 1→2→3→0→1, showing one, two, three and then
                    // no icons.
                    switch (status)
                    {
                        case 0:
                            // 不显示
                            aed_search_iv1.setVisibility(View.GONE);
                            aed_search_iv2.setVisibility(View.GONE);
                            aed_search_iv3.setVisibility(View.GONE);
                            status = 1;
                            break;
                        case 1:
                            // 显示一个
                            aed_search_iv1.setVisibility(View.VISIBLE);
                            aed_search_iv2.setVisibility(View.GONE);
                            aed_search_iv3.setVisibility(View.GONE);
                            status = 2;
                            break;
                        case 2:
                            aed_search_iv1.setVisibility(View.VISIBLE);
                            aed_search_iv2.setVisibility(View.VISIBLE);
                            aed_search_iv3.setVisibility(View.GONE);
                            status = 3;

                            break;
                        case 3:
                            aed_search_iv1.setVisibility(View.VISIBLE);
                            aed_search_iv2.setVisibility(View.VISIBLE);
                            aed_search_iv3.setVisibility(View.VISIBLE);
                            status = 0;

                            break;
                        default:
                    }
                    break;
                case BIND_REQUEST_TIMER_CALL:
                    getEnvironmentData();
                    break;
                default:
            }
        }

    };



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are closed first so that no tick sends a request or touches views after teardown.
        setRequestTimer(false);
        setAnimTimer(false);
        // The helper is told to drop this activity only if the connection was made; if the service
        // never connected, it is skipped.
        if (mBridgeService != null) {
            mBridgeService.unbindSetNull("EnvironmentDetailsActivity");
        }
        // Unbinds without a check because initValues always called bindService with the same
        // mConn.
        unbindService(mConn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.aed_back_iv:
                finish();
                break;
        }
    }

    /**
     * Turns the stored MAC into spaced hex, converts it to bytes, builds the request with
     * lightCheck, converts the result back to a hex string and hands it to controlRZI.
     */
    private void getEnvironmentData()
    {
        ZigbeeENVControlPacket packet = new ZigbeeENVControlPacket();

        packet.setPacketRemote(false);
        packet.setImportance((byte)0x02);
        String mac = changMac(zigbeemac);
        byte[] b = DataExchange.dbStringToBytes(mac);
        byte[] result = packet.lightCheck(b, null);

        String check = DataExchange.dbBytesToString(result);
        controlRZI(check);
    }
    /**
     * Inserts a space after every two characters and then drops the trailing one, e.g. "00124B00"
     * becomes "00 12 4B 00". An empty mac makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    private String changMac(String mac)
    {
        String input = mac;
        String regex = "(.{2})";
        input = input.replaceAll(regex, "$1 ");
        String substring = input.substring(0, input.length() - 1);
        return substring;
    }
    private void controlRZI(String cmdjson1) {
        // The hex string is wrapped as {"cmd":"..."} and placed into the query string as is; the
        // device password goes in loginpas.
        String json2 = "{\"cmd\":\"" + cmdjson1 + "\"}";
        NativeCaller.TransferMessage(uid, "trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=2&json="//type=2表示zigbee！！
                + json2 + "&loginuse=admin&loginpas=" + pwd, 1);
    }

    @Override
    public void ZigbeeCallback(String did, String type, String command, String status, String json) {
        Log.d("ZigbeeCallback","执行了：,cgi:" + json);
        // Accepts only replies for this device with type 2, command 2 and status 0; did is checked
        // for null, but type, command and status are assumed non-null.
        if ((did != null) && uid.equals(did) && type.equals("2") && command.equals("2") && status.equals("0")) {
            // The dialog is dismissed on the first matching reply, even if its payload later fails
            // to parse.
            stopProgressDialog();

            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (obj != null) {
                String result = obj.optString("cmd");
                // An empty or missing cmd ends handling here; the dialog has already been
                // dismissed.
                if (result.length() == 0) {
                    return;
                }
                // Drops the last character of the hex string before converting it to bytes.
                byte[] date = DataExchange.dbStringToBytes(result.substring(0, (result.length() - 1)));
                ZigbeePacketCheck packetcheck = new ZigbeePacketCheck(date, date.length);
                Log.d("ccccc", "ccccc:" + packetcheck.check());
                // Indices up to 21 are read below, so xdata must hold at least 22 bytes; shorter
                // packets are ignored.
                if(packetcheck != null && packetcheck.xdata != null && packetcheck.xdata.length > 21)
                {
                    // Whole part plus tenths byte, then truncated. For example, 23 and 5 give
                    // 23.5, so temp shows 23. The Java bytes are signed, so values above 127 read
                    // as negative.
                    int temp = (int)(packetcheck.xdata[11] + (packetcheck.xdata[12] / 10.0f));
                    int humidity = (int)(packetcheck.xdata[13] + (packetcheck.xdata[14] / 10.0f));
                    // Lux is built from three bytes with a zero high byte; PM and dB are built
                    // from two bytes each.
                    int lux = DataExchange.fourByteToInt((byte)0,packetcheck.xdata[15],packetcheck.xdata[16],packetcheck.xdata[17]);
                    int pm = DataExchange.twoByteToInt(packetcheck.xdata[18],packetcheck.xdata[19]);
                    int db = DataExchange.twoByteToInt(packetcheck.xdata[20],packetcheck.xdata[21]);

                    Log.d("jjjjj","result:" + "温度：" + temp + ",湿度：" + humidity + ",光照："+lux + ",分贝：" + db + ",PM:" + pm);

                    // A single bean is reused and reposted for every reply, so the handler always
                    // reads the latest values.
                    if (airMonitorBean == null)
                    {
                        airMonitorBean = new AirMonitorBean();
                    }
                    airMonitorBean.setCurrent_temp(temp);
                    airMonitorBean.setCurrent_humidity(humidity);
                    airMonitorBean.setCurrent_lux(lux);
                    airMonitorBean.setCurrent_db(db);
                    airMonitorBean.setCurrent_pm(pm);

                    if (airMonitorBean != null)
                    {
                        // obtainMessage leaves what at 0, so vHandler only refreshes the readings
                        // for this message.
                        Message msg = vHandler.obtainMessage();
                        msg.obj = airMonitorBean;
                        msg.sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * On connection the activity gets the BridgeService from the binder and registers itself with
     * it; disconnection is not handled.
     */
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
            mBridgeService = myBinder.getBridgeService();
            mBridgeService.setEnvironmentDetailsActivity(EnvironmentDetailsActivity.this);
        }
    };

    /**
     * Created once with a 30-second timeout and this activity as the timeout listener.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext, 30*1000, EnvironmentDetailsActivity.this);
        }
        progressDialog.show();
    }
    /**
     * Dismisses only while the dialog is showing and the activity is not finishing. progressDialog
     * is reset to null only in that case, so a later start creates a fresh dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        stopProgressDialog();
        ToastUtils.showToast(mContext,R.string.connect_failed);
        finish();
    }
}

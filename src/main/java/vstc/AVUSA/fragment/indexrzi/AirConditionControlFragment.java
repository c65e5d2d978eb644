/*
 * Drives an air conditioner through an infrared bridge device. The fragment keeps indices for
 * temperature, mode, fan rate, swing and on/off, and maps them through the send arrays into a
 * command that AirControlCmd builds from a per-device code library held in lib. It sends that
 * command with NativeCaller.TransferMessage. getRootView must run first: it restores the indices
 * from shared preferences, binds the views and decrypts lib from the file named after name, keyed
 * with did::pwd. Clicks and picker selections change an index, then call sendRZI and setRes. Long
 * presses open a learning prompt instead; StudyCallback stores the learned code in lib, and
 * mHandler message 0 writes lib back encrypted.
 */
package vstc.AVUSA.fragment.indexrzi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.syretro.util.Fileservice;
import com.example.smartlife.view.InfraAirPickerView;
import com.vstc.infrasevercheck.AirControlCmd;
import com.vstc.infrasevercheck.InfraProtocol;
import com.vstc.infrasevercheck.KeysUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.client.R;
import vstc.AVUSA.rzi.DeviceControlDetailsActivity;
import vstc.AVUSA.rzi.factory.DeviceDetailsBaseFragment;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.MyAnimations;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

/**
 * 空调设备控制界面Fragment
 */
public class AirConditionControlFragment extends DeviceDetailsBaseFragment implements
        InfraAirPickerView.onSelectListener, BridgeService.StudyInterface,
        DeviceControlDetailsActivity.CloseClickCallback, View.OnLongClickListener,
        InfraAirPickerView.onLongSelectListener {

    // 上下风向
    private Button btnUp;
    // 风量
    private Button btnWind;
    // 开关按钮
    private Button btnSwitch;
    /**
     * Image tapped to mark the unit as on; it hides open_llt and reveals the temperature picker.
     */
    private ImageView switch_open;
    // 模式
    private Button btnMode;
    // 模式按扭
    private Button btn0, btn1, btn2, btn3, btn4;
    // 模式按钮的背景
    View btn0Bg;

    /**
     * Tracks whether the mode fan-out counts as open; each toggle of composerButtonsWrapper1 flips
     * it, and getRootView flips it once so it starts false.
     */
    private boolean areButtonsShowing1 = true;
    View popRight;
    View popLeft;

    private RelativeLayout composerButtonsWrapper1;
    private RelativeLayout composerButtonsWrapper2;
    // 温度选择器
    private InfraAirPickerView mTemperaturePick;
    private RelativeLayout open_llt;
    private LinearLayout ll_switch;
    private ImageView iv_switch_image;
    /**
     * Filled with "18" to "30" in getRootView as the picker data; a picked text is parsed straight
     * back into indeTemp.
     */
    List<String> temperature = new ArrayList<String>();// 温度：18~30
    private int[] tempSend = new int[] {18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};// 18~30
    /**
     * Indexed by indexMode in the same order as strings, modeImg and modeImg2, so indexMode stays
     * within 0 to 4.
     */
    private int[] modeSend = new int[] {0x01A1, 0x0001, 0x00D1, 0x0281, 0x0271};// 5
    // 自动，制冷，制热，睡眠，抽湿模式
    private int[] windRateSend = new int[] {0x7, 0x9, 0x8, 0xa};// 7 8 9 10
    /**
     * Indexed by indexWindFlow, like flowImg and flowString, while windRateSend pairs with rateImg
     * and rateString through indexRate; each has four entries, so both indices wrap from 3 back to
     * 0.
     */
    private int[] windWindSend = new int[] {0xD, 0xC, 0xB, 0xE};
    /**
     * Indexed by indexairOpenClose: 1 selects the second value, used for every ordinary command,
     * and 0 selects the first, used when switching off.
     */
    private int[] airOpenCloseSend = new int[] {0xF, 0x10};// 15 16

    // 温度索引
    private int indeTemp = 0;
    // 模式索引
    private int indexMode = 0;
    // 风量索引
    private int indexRate = 0;
    // 风向索引
    private int indexWindFlow = 0;
    // 空调的开关
    private int indexairOpenClose = 1;

    // 自动，制冷，制热，睡眠，抽湿
    private int[] strings = new int[] {R.string.mode_auto, R.string.mode_cold, R.string.mode_hot,
            R.string.sleep, R.string.mode_dry};
    /**
     * Large mode icons used on the fan-out buttons by setRes; modeImg below gives the small icon
     * put on btn0 via btn0index once the fan-out closes.
     */
    private int[] modeImg2 = new int[] {R.drawable.rzi_auto_air, R.drawable.rzi_cold_air,
            R.drawable.rzi_hot_air, R.drawable.rzi_sleep_air, R.drawable.rzi_deh_air,};
    private int[] modeImg = new int[] {R.drawable.infra_air_mini_auto, R.drawable.infra_air_mini_cold,
            R.drawable.infra_air_mini_hot, R.drawable.infra_air_mini_hiht2, R.drawable.infra_air_mini_dry,

    };
    /**
     * Icon per fan rate, chosen by indexRate in setRes.
     */
    private int[] rateImg = new int[] {R.drawable.infra_air_mini_hiht, R.drawable.infra_air_mini_mid,
            R.drawable.infra_air_mini_low, R.drawable.infra_air_mini_auto,};
    /**
     * Label per fan rate, chosen by indexRate in setRes.
     */
    private int[] rateString = new int[] {R.string.wind_high, R.string.wind_in_the, R.string.wind_low,
            R.string.mode_auto,};
    // 风向
    private int[] flowImg = new int[] {R.drawable.upanddown, R.drawable.upanddown, R.drawable.upanddown,
            R.drawable.infra_air_mini_auto,};
    /**
     * Label per swing setting, chosen by indexWindFlow in setRes.
     */
    private int[] flowString = new int[] {R.string.upanddown0_wind_direction,
            R.string.upanddown45_wind_direction, R.string.upanddown90_wind_direction,
            R.string.automatic_wind_direction,};
    /**
     * Chosen by indexairOpenClose in setRes, so it must keep two entries.
     */
    private int[] SwitchString = new int[] {R.string.syretro_plug_timing_close,
            R.string.syretro_plug_timing_close,};

    /**
     * Builder field; each dialog in this class is built from a fresh AlertDialog.Builder instead.
     */
    AlertDialog.Builder builder;
    /**
     * Learning dialog created in showStudy; StudyCallback dismisses it once a code arrives.
     */
    AlertDialog dialog;

    /**
     * Device id; it addresses commands, filters study callbacks and forms half of the did::pwd key
     * that encrypts lib.
     */
    private String did;
    /**
     * Device password, sent as loginpas and used as the second half of the did::pwd key.
     */
    private String pwd;
    /**
     * Code library as semicolon-separated text, loaded in getRootView and rewritten by
     * StudyCallback.
     */
    private String lib;
    /**
     * Mode whose text and icon setRes moved onto btn0; it picks the small icon from modeImg.
     */
    private int btn0index;
    /**
     * Device name; it names the lib file and prefixes the saved index string.
     */
    private String name;

    /**
     * Registers only the close callback; the fields come from the arguments bundle in onCreate.
     */
    public AirConditionControlFragment() {
        DeviceControlDetailsActivity.setCloseCallback(this);
    }
    /**
     * Registers this fragment as study listener and close callback at once and passes the three
     * values to keepArguments.
     */
    public AirConditionControlFragment(String name, String did, String pwd) {
        this.name = name;
        this.did = did;
        this.pwd = pwd;
        BridgeService.setStudyInterface(this);
        DeviceControlDetailsActivity.setCloseCallback(this);
        keepArguments(name, did, pwd);
    }

    /**
     * Replaces the fields with the values stored under "name", "did" and "pwd" in the arguments
     * bundle, so that bundle must be present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getArguments().getString("name");
        did = getArguments().getString("did");
        pwd = getArguments().getString("pwd");
    }

    /**
     * Returns the saved "temp:mode:rate:flow" string, or "" when nothing was stored for this name.
     */
    public String getXMLData() {
        String index = MySharedPreferenceUtil.getString(getActivity(), name + "value", "");
        Log.e("info", "index" + index);
        return index;
    }

    /**
     * Saves, for example, temperature 24, mode 1, rate 2 and flow 0 as "24:1:2:0"; the key uses
     * name only, while the on flag is keyed by did+name.
     */
    public void setXMLData() {
        MySharedPreferenceUtil.putString(getActivity(), name + "value", "" + indeTemp + ":" + indexMode
                + ":" + indexRate + ":" + indexWindFlow);
    }

    /**
     * Defaults to false, so a fresh device shows open_llt and sendRZI declines to send.
     */
    public boolean getOpenData() {
        boolean open = MySharedPreferenceUtil.getBoolean(getActivity(), did + name + "open", false);
        return open;
    }

    public void setOpenData(boolean b) {
        MySharedPreferenceUtil.putBoolean(getActivity(), did + name + "open", b);
    }

    /**
     * Saving here lets getRootView restore the same indices when the fragment is rebuilt.
     */
    @Override
    public void onDestroy() {
        // 保存当前的数据
        setXMLData();
        super.onDestroy();
    }

    /**
     * Shared click listener. Each branch adjusts one index, then the common tail sends, redraws
     * and closes the fan-out; the mode0 branch returns early and sends nothing.
     */
    class onClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Swing cycles 0, 1, 2, 3, 0; setting indexairOpenClose to 1 makes the command an
                // ordinary "on" command.
                case R.id.btn_updown:
                    // 默认为开，只有有操作时才判断是否为关，有传0的特殊命令，其他为1
                    indexairOpenClose = 1;
                    if ((indexWindFlow + 1) < windWindSend.length) {
                        indexWindFlow++;
                    } else {
                        indexWindFlow = 0;
                    }
                    break;
                // Fan rate cycles the same way over the four windRateSend entries.
                case R.id.btn_wind:
                    indexairOpenClose = 1;
                    if ((indexRate + 1) < windRateSend.length) {
                        indexRate++;
                    } else {
                        indexRate = 0;
                    }
                    break;
                // Picks the off value; sendRZI below sends it while the on flag is still true,
                // then clears that flag, and open_llt is shown again.
                case R.id.btn_switch:
                    if (indexairOpenClose == 1) {
                        indexairOpenClose = 0;
                    }
                    open_llt.setVisibility(View.VISIBLE);
                    mTemperaturePick.setVisibility(View.GONE);
                    break;
                // Mode cycles 0 to 4 and wraps to 0.
                case R.id.btn_mode:
                    indexairOpenClose = 1;
                    if ((indexMode + 1) >= modeSend.length) {
                        indexMode = 0;
                    } else {
                        indexMode++;
                    }
                    break;
                case R.id.mode0:
                    // 默认为开，只有有操作时才判断是否为关，有传0的特殊命令，其他为1
                    indexairOpenClose = 1;
                    // The first tap makes the wrapper visible; later taps only toggle the btn0Bg
                    // backdrop.
                    if (composerButtonsWrapper1.getVisibility() == View.GONE) {
                        composerButtonsWrapper1.setVisibility(View.VISIBLE);
                        btn0Bg.setVisibility(View.VISIBLE);
                    } else {
                        btn0Bg.setVisibility(View.GONE);
                    }
                    // Animates in when closed; when open, restores btn0's small icon and animates
                    // out.
                    if (!areButtonsShowing1) {
                        Log.e("info", "startAnimationsIn");
                        MyAnimations.startAnimationsIn(composerButtonsWrapper1, 300);
                    } else {
                        btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
                        Log.e("info", "startAnimationsOut");
                        MyAnimations.startAnimationsOut(composerButtonsWrapper1, 300);
                    }
                    areButtonsShowing1 = !areButtonsShowing1;
                    // Returning here skips sendRZI, so opening or closing the fan-out sends no
                    // command.
                    return;
                // The on flag is set before sendRZI runs, so the tail below actually sends the
                // "on" command.
                case R.id.switch_open:
                    indexairOpenClose = 1;
                    setOpenData(true);
                    open_llt.setVisibility(View.GONE);
                    mTemperaturePick.setVisibility(View.VISIBLE);
                    break;
            }

            // setRes puts large icons back on the buttons, so btn0's small icon is reapplied last.
            sendRZI();
            setRes();
            if (areButtonsShowing1) {
                Log.e("info", "startAnimationsIn");
                MyAnimations.startAnimationsOut(composerButtonsWrapper1, 300);
                areButtonsShowing1 = !areButtonsShowing1;
            }
            btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size; unset bounds would give a zero-size image.
     */
    public Drawable setDraw(int res) {
        // 设置图片的显示大小
        Drawable drawable = getActivity().getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Redraws the labels and icons from the current indices and hides the btn0Bg backdrop.
     */
    public void setRes() {
        btn0Bg.setVisibility(View.GONE);
        btnWind.setText(rateString[indexRate]);
        btnWind.setCompoundDrawables(null, setDraw(rateImg[indexRate]), null, null);
        btnSwitch.setText(SwitchString[indexairOpenClose]);
        btnUp.setText(flowString[indexWindFlow]);
        btnUp.setCompoundDrawables(null, setDraw(flowImg[indexWindFlow]), null, null);
        // 先默认全补背景色
        btn0.setText(strings[0]);
        btn0.setCompoundDrawables(null, setDraw(modeImg2[0]), null, null);
        btn1.setText(strings[1]);
        btn1.setCompoundDrawables(null, setDraw(modeImg2[1]), null, null);
        btn2.setText(strings[2]);
        btn2.setCompoundDrawables(null, setDraw(modeImg2[2]), null, null);
        btn3.setText(strings[3]);
        btn3.setCompoundDrawables(null, setDraw(modeImg2[3]), null, null);
        btn4.setText(strings[4]);
        btn4.setCompoundDrawables(null, setDraw(modeImg2[4]), null, null);

        // 选中的模式与第一个按钮交换位置
        switch (indexMode) {
            case 0:
                btn0index = 0;
                break;
            case 1:
                btn0index = 1;
                btn0.setText(strings[1]);
                btn0.setCompoundDrawables(null, setDraw(modeImg2[1]), null, null);
                btn1.setText(strings[0]);
                btn1.setCompoundDrawables(null, setDraw(modeImg2[0]), null, null);
                break;
            case 2:
                btn0index = 2;
                btn0.setText(strings[2]);
                btn0.setCompoundDrawables(null, setDraw(modeImg2[2]), null, null);
                btn2.setText(strings[0]);
                btn2.setCompoundDrawables(null, setDraw(modeImg2[0]), null, null);
                break;
            case 3:
                btn0index = 3;
                btn0.setText(strings[3]);
                btn0.setCompoundDrawables(null, setDraw(modeImg2[3]), null, null);
                btn3.setText(strings[0]);
                btn3.setCompoundDrawables(null, setDraw(modeImg2[0]), null, null);
                break;
            case 4:
                btn0index = 4;
                btn0.setText(strings[4]);
                btn0.setCompoundDrawables(null, setDraw(modeImg2[4]), null, null);
                btn4.setText(strings[0]);
                btn4.setCompoundDrawables(null, setDraw(modeImg2[0]), null, null);
                break;
        }

    }

    /**
     * A Handler built without a looper binds to the creating thread's looper, so StudyCallback
     * posts here to save lib (message 0) or show the learning-finished toast (message 1) on that
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    LogTools.e("air name" + name);
                    LogTools.e("air content" + lib);
                    try {
                        // Encrypts lib with did::pwd and writes it under the file name name, the
                        // pair getRootView reads back.
                        Fileservice.saveContentTosdCard(name,
                                 KeysUtil.desEncrypt(lib, did + "::" + pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Toast.makeText(getActivity(), getResources().getString(R.string.diy_study_end),
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Builds the view: restores indices, binds buttons, loads or fills lib, adds the picker, wires
     * listeners and chooses the on or off panel.
     */
    @Override
    public View getRootView(LayoutInflater inflater) {
        View mContentView = inflater.inflate(R.layout.fragment_aircond_control_details, null);
        String indexs = getXMLData();
        if (!indexs.equals("")) {
            String[] index = indexs.split(":");
            // Only a string that splits into exactly four parts is restored; a non-numeric part
            // makes parseInt throw.
            if (index.length == 4) {
                indeTemp = Integer.parseInt(index[0]);
                indexMode = Integer.parseInt(index[1]);
                indexRate = Integer.parseInt(index[2]);
                indexWindFlow = Integer.parseInt(index[3]);
                Log.e("info", "index" + indeTemp + indexMode + indexRate + indexWindFlow);
            }
        }
        RelativeLayout layoutView = (RelativeLayout) mContentView.findViewById(R.id.layout);
        btnUp = (Button) mContentView.findViewById(R.id.btn_updown);
        btnWind = (Button) mContentView.findViewById(R.id.btn_wind);
        btnSwitch = (Button) mContentView.findViewById(R.id.btn_switch);
        open_llt = (RelativeLayout) mContentView.findViewById(R.id.open_llt);
        switch_open = (ImageView) mContentView.findViewById(R.id.switch_open);
        switch_open.setOnClickListener(new onClick());
        btnMode = (Button) mContentView.findViewById(R.id.btn_mode);
        btn0 = (Button) mContentView.findViewById(R.id.mode0);
        btn1 = (Button) mContentView.findViewById(R.id.mode1);
        btn2 = (Button) mContentView.findViewById(R.id.mode2);
        btn3 = (Button) mContentView.findViewById(R.id.mode3);
        btn4 = (Button) mContentView.findViewById(R.id.mode4);
        btn0Bg = mContentView.findViewById(R.id.img_btn0_bg);

        layoutView.setOnClickListener(new onClick());
        layoutView.setOnLongClickListener(this);
        btnUp.setOnClickListener(new onClick());
        btnUp.setOnLongClickListener(this);
        btnWind.setOnClickListener(new onClick());
        btnWind.setOnLongClickListener(this);
        btnSwitch.setOnClickListener(new onClick());
        btnSwitch.setOnLongClickListener(this);
        btnMode.setOnClickListener(new onClick());
        btnMode.setOnLongClickListener(this);
        btn0.setOnClickListener(new onClick());
        btn0.setOnLongClickListener(this);
        // Reads the encrypted file for this name; if decryption throws, lib keeps its prior value,
        // which is null on a first build.
        String data = Fileservice.getInputstream(name);
        try {
            lib = KeysUtil.desDecrypt(data, did + "::" + pwd);
            LogTools.e("name***" + name + "lib" + lib);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // 没有保存的码库时，用-1填充
        if (lib == null) {
            StringBuffer content = new StringBuffer(658);
            for (int i = 1; i < 658; i++) {
                content.append("-1;");
            }
            lib = content.toString();
        }
        LogTools.e("lib" + lib);

        // Flips the field's initial true to false, so the fan-out starts counted as closed.
        areButtonsShowing1 = !areButtonsShowing1;
        popRight = mContentView.findViewById(R.id.pop_right);
        MyAnimations.initOffset(getActivity());
        composerButtonsWrapper1 = (RelativeLayout) popRight.findViewById(R.id.composer_buttons_wrapper1);
        // The picker is created in code and added centered at 300 by 450 pixels with a 20-pixel
        // top margin.
        mTemperaturePick = new InfraAirPickerView(getActivity(), 200f, 40f, 0xffffff);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 450);
        layoutParams.topMargin = 20;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutView.addView(mTemperaturePick, layoutParams);
        for (int i = 18; i <= 30; i++) {
            temperature.add("" + i);
        }
        mTemperaturePick.setData(temperature);
        mTemperaturePick.setOnSelectListener(this);
        mTemperaturePick.setOnLongSelectListener(this);
        // A zero indeTemp means nothing was restored, and the picker keeps its own default
        // selection.
        if (indeTemp != 0) {
            mTemperaturePick.setSelected("" + indeTemp);
        }
        // Redraws only when a restored mode, rate or flow index is non-zero; all zeros keep the
        // layout's defaults.
        if (!(indexMode == 0 && indexRate == 0 && indexWindFlow == 0)) {
            setRes();
            btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
        }
        // 模式按钮在创建Fragment时旋转一圈
        View composerButtonsShowHideButton1 = mContentView.findViewById(R.id.mode0);

        // Replaces the listener set on btn0 earlier with another onClick instance of the same
        // behavior.
        composerButtonsShowHideButton1.setOnClickListener(new onClick());
        composerButtonsShowHideButton1.startAnimation(MyAnimations.getRotateAnimation(0, 360, 200));
        // 为各模式按钮单独设置OnClickListener事件
        for (int i = 0; i < composerButtonsWrapper1.getChildCount(); i++) {
            composerButtonsWrapper1.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyAnimations.startAnimationsOut(
                            composerButtonsWrapper1, 300);
                    areButtonsShowing1 = !areButtonsShowing1;
                    Button button = (Button) v;
                    String ms = button.getText().toString();
                    Log.e("info", "text" + ms);
                    for (int j = 0; j < strings.length; j++) {
                        if (ms.equals(getResources().getString(strings[j]))) {
                            indexMode = j;
                        }
                    }

                    sendRZI();
                    setRes();
                    btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
                }
            });
        }

        // The picker shows only when the stored on flag is true; otherwise the power-on panel
        // open_llt shows.
        if (!getOpenData()) {
            open_llt.setVisibility(View.VISIBLE);
            mTemperaturePick.setVisibility(View.GONE);
        } else {
            open_llt.setVisibility(View.GONE);
            mTemperaturePick.setVisibility(View.VISIBLE);
        }
        return mContentView;

    }

    @Override
    public void initEvent() {

    }

    /**
     * Parses the picked text directly as the temperature, so "24" gives indeTemp 24, then sends
     * like a button click.
     */
    @Override
    public void onSelect(String text) {
        LogTools.e("onSelecttext" + text);
        indexairOpenClose = 1;
        indeTemp = (Integer.parseInt(text));
        sendRZI();
        setRes();
        if (areButtonsShowing1) {// 为true时 才关闭
            Log.e("info", "startAnimationsIn");
            MyAnimations.startAnimationsOut(composerButtonsWrapper1, 300);
            areButtonsShowing1 = !areButtonsShowing1;
        }
        btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
    }

    /**
     * Builds and sends one command for the current indices, but only while the on flag is set. A
     * "-1" result from AirControlCmd opens the prompt whose OK starts learning. Otherwise the
     * packed data is wrapped as {"cmd":...} and passed to the CGI call with the device password.
     * After an off command is sent, the flag is cleared, so later sends stop until switch_open.
     */
    public void sendRZI() {
        LogTools.rzi("getOpenData" + getOpenData());
        if (getOpenData()) {
            Log.e("info", "indexMode:" + indexMode + "indeTemp:" + indeTemp + "indexWindFlow"
                    + indexWindFlow + "indexRate" + indexRate + "airOpenCloseSend:" + indexairOpenClose);
            // 把学习好的码传送给虚拟信号
            String cmdjson2 = AirControlCmd.airControlCmd(lib, modeSend[indexMode], indeTemp,
                    windWindSend[indexWindFlow], windRateSend[indexRate], airOpenCloseSend[indexairOpenClose]);
            LogTools.e("cmdjson" + cmdjson2);
            if (cmdjson2.equals("-1")) {
                showAlertDialog(getResources().getString(R.string.diy_study_nokey));
            } else {
                String json2 = InfraProtocol.packInfraSendData(cmdjson2);
                // 发送的命令
                String json = "{\"cmd\":\"" + json2 + "\"}";
                LogTools.e(json);
                NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&"
                        + "type=3&json=" + json + "&loginuse=admin&" + "loginpas=" + pwd, 1);
                if (indexairOpenClose == 0) {
                    setOpenData(false);
                }

            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.setup_air), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 学习提示对话框
    public void showAlertDialog(String tip) {
        // OK starts learning through showStudy; Cancel only closes the prompt.
        new AlertDialog.Builder(getActivity()).setMessage(tip)
                .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showStudy();
                    }
                }).setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Shows the tip dialog, registers this fragment for study callbacks and asks the device to
     * enter learning; the cancel icon unregisters and exits learning.
     */
    private void showStudy() {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        view = layoutInflater.inflate(R.layout.activity_rzi_i_study_tip, null);
        view.findFocus();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        BridgeService.setStudyInterface(this);
        Native_CGI.studyCgi(did, pwd);// CGI发送指令让按键进入学习
        ImageView btnCencle = (ImageView) view.findViewById(R.id.cencle_bind_bulb);
        btnCencle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BridgeService.setStudyInterface(null);
                Native_CGI.outStudyCgi(did, pwd);// 取消学习并退出
                dialog.dismiss();// 取消对话框
            }
        });
    }

    // 收到学习码，并加入到缓存 lib中
    @Override
    public void StudyCallback(String uid, String type, String command, String status, String json) {
        LogTools.e("aircondition control uid" + uid);
        // Callbacks for other devices are ignored, and malformed JSON leaves jsonTree null, so
        // nothing changes.
        if (did.equals(uid)) {
            JSONObject jsonTree = null;

            try {
                jsonTree = new JSONObject(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (jsonTree != null) {
                // The learned code goes into lib at the slot for the current indices, so learning
                // must run while the screen shows the state being taught; message 0 then saves
                // lib.
                String result = jsonTree.optString("cmd");
                LogTools.e("before air lib" + lib);
                // 把已经学习过的码放入到lib里面相对应的位置
                lib = AirControlCmd.updateLib(lib, modeSend[indexMode], indeTemp,
                        windWindSend[indexWindFlow], windRateSend[indexRate],
                        airOpenCloseSend[indexairOpenClose], InfraProtocol.unpackInfraStudyData(result));
                mHandler.sendEmptyMessage(0);
                LogTools.e("afer air lib" + lib);
                // Unregistering before dismissing stops further codes from overwriting the slot
                // just learned.
                if (dialog != null && dialog.isShowing()) {
                    BridgeService.setStudyInterface(null);
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Only the visible fragment holds the study and close callbacks; losing visibility also saves
     * lib through message 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogTools.e("air isVisibleToUser" + isVisibleToUser);
        if (isVisibleToUser) {
            BridgeService.setStudyInterface(this);
            DeviceControlDetailsActivity.setCloseCallback(this);
        } else {
            BridgeService.setStudyInterface(null);
            DeviceControlDetailsActivity.setCloseCallback(null);
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Saves lib when the hosting activity reports its close action.
     */
    @Override
    public void actionClick() {
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Changes the indices like onClick but opens the learning prompt instead of sending, so a code
     * learned next is stored for the new state. A long press on btn_switch does not toggle the
     * panels. Returning true consumes the event, so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_updown:
                indexairOpenClose = 1;
                if ((indexWindFlow + 1) < windWindSend.length) {
                    indexWindFlow++;
                } else {
                    indexWindFlow = 0;
                }
                break;
            case R.id.btn_wind:
                indexairOpenClose = 1;
                if ((indexRate + 1) < windRateSend.length) {
                    indexRate++;
                } else {
                    indexRate = 0;
                }
                break;
            case R.id.btn_switch:// 长按关闭
                if (indexairOpenClose == 1) {
                    indexairOpenClose = 0;
                }
                break;
            case R.id.btn_mode:
                indexairOpenClose = 1;
                if ((indexMode + 1) >= modeSend.length) {
                    indexMode = 0;
                } else {
                    indexMode++;
                }
                break;
            case R.id.mode0:
                // 默认为开，只有有操作时才判断是否为关，有传0的特殊命令，其他为1
                indexairOpenClose = 1;

                if (composerButtonsWrapper1.getVisibility() == View.GONE) {
                    composerButtonsWrapper1.setVisibility(View.VISIBLE);
                    btn0Bg.setVisibility(View.VISIBLE);
                } else {
                    btn0Bg.setVisibility(View.GONE);
                }
                if (!areButtonsShowing1) {
                    Log.e("info", "startAnimationsIn");
                    MyAnimations.startAnimationsIn(composerButtonsWrapper1, 300);
                } else {
                    btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
                    Log.e("info", "startAnimationsOut");
                    MyAnimations.startAnimationsOut(composerButtonsWrapper1, 300);
                }
                areButtonsShowing1 = !areButtonsShowing1;
                break;
        }
        // Every long-pressed view, including ones with no case above, reaches this prompt.
        showAlertDialog(getResources().getString(R.string.diy_study_keyoneagain));
        setRes();
        if (areButtonsShowing1) {
            Log.e("info", "startAnimationsIn");
            MyAnimations.startAnimationsOut(composerButtonsWrapper1, 300);
            areButtonsShowing1 = !areButtonsShowing1;
        }
        btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
        return true;
    }

    /**
     * A long press on the picker passes no value, so learning uses the current indeTemp.
     */
    @Override
    public void onLongSelect() {
        showAlertDialog(getResources().getString(R.string.diy_study_keyoneagain));
    }

}

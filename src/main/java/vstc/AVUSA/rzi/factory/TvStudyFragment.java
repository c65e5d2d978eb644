/*
 * Presents a TV remote panel and a swappable number pad. Pressing a key picks a slot index, opens
 * a study dialog naming that key, and asks the device identified by did to start studying through
 * Native_CGI.studyCgi. StudyCallback unpacks the "cmd" value of the returned JSON and passes it
 * with lib and currentMode to AirControlCmd.tvUpdateLibCmd, keeping the result as the new lib. lib
 * is loaded in getRootView by decrypting the stored content for name with did + "::" + pwd, and
 * written back the same way when the activity's close callback triggers actionClick. The
 * activity's item-click callback is used to leave the number pad.
 */
package vstc.AVUSA.rzi.factory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syretro.util.Fileservice;
import com.vstc.infrasevercheck.AirControlCmd;
import com.vstc.infrasevercheck.InfraProtocol;
import com.vstc.infrasevercheck.KeysUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.client.R;
import vstc.AVUSA.rzi.DiyStudyActivity;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.Native_CGI;

public class TvStudyFragment extends DeviceDetailsBaseFragment implements View.OnClickListener, DiyStudyActivity.OnItemDeleteClickCallback, BridgeService.StudyInterface, DiyStudyActivity.CloseClickCallback {
    /**
     * Static, so one value is shared by every instance; set true once the 123 button has swapped
     * in the number pad, then read and reset by OnItemClick.
     */
    private static boolean isNumber = false;
    private View view;
    private View viewNumber;

    //开启
    private Button btnPower;
    //静音
    private Button btnMute;
    private Button btn123;
    //回退
    private Button btnBack;
    //菜单
    private Button btnMenu;
    //AVTV
    private Button btnAVTV;
    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btnOk;

    //确定
    private ImageButton btnOkTv;
    private Button btn_;
    private ImageButton menuUp;
    private ImageButton menuDown;
    private ImageButton menuLeft;
    private ImageButton menuRight;
    private ImageButton volAdd;
    private ImageButton volMinus;
    private ImageButton chAdd;
    private ImageButton chMinus;

    /**
     * Slot index for the key being studied; onClick sets it to a value from 0 to 24 and
     * StudyCallback passes it to tvUpdateLibCmd.
     */
    private int currentMode = 0;
    private String lib;
    private RelativeLayout layout_tv;
    private RelativeLayout layout_number;
    /**
     * Container whose single child is swapped between layout_tv and layout_number.
     */
    private RelativeLayout layout_view;

    /**
     * Ignores msg.what: any message removes whatever layout_view shows and puts the TV panel back.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            layout_view.removeAllViews();
            layout_view.addView(layout_tv);

        }
    };
    /**
     * Message 0 encrypts lib with did + "::" + pwd, saves it under name and then clears the bridge
     * listener, even if the save threw; message 1 shows the end-of-study toast.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    LogTools.e("name" + name);
                    LogTools.e("content" + lib);
                    try {
                        Fileservice.saveContentTosdCard(name, KeysUtil.desEncrypt(lib, did + "::" + pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BridgeService.setStudyInterface(null);
                    break;
                case 1:
                    Toast.makeText(getActivity(), getResources().getString(R.string.diy_study_end), 0).show();
                    break;
            }

        }
    };
    private String name;
    private String did;
    private String pwd;
    private DiyStudyActivity acitivty;

    public TvStudyFragment() {
        DiyStudyActivity.setCloseCallback(this);
    }
    /**
     * Registers this as the bridge study listener and close callback as soon as it is constructed,
     * and passes the values to keepArguments so onCreate can read them back.
     */
    public TvStudyFragment(String name, String did, String pwd, DiyStudyActivity diyStudyActivity) {
        this.name = name;
        this.did = did;
        this.pwd = pwd;
        this.acitivty = diyStudyActivity;
        BridgeService.setStudyInterface(this);
        DiyStudyActivity.setCloseCallback(this);
        keepArguments(name, did, pwd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getArguments().getString("name");
        did = getArguments().getString("did");
        pwd = getArguments().getString("pwd");
        // The cast throws ClassCastException unless the host is a DiyStudyActivity; getRootView
        // needs this reference to register the item-click callback, and onClick uses it for a
        // context.
        acitivty = (DiyStudyActivity) getActivity();
    }

    @Override
    public View getRootView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_tv_control_details, null);
        // The number pad comes from a separate layout and stays detached until the 123 button adds
        // layout_number to layout_view.
        viewNumber = inflater.inflate(R.layout.fragment_num_control_details, null);
        layout_view = view.findViewById(R.id.layout_view);
        layout_tv = view.findViewById(R.id.layout_tv);
        layout_number = viewNumber.findViewById(R.id.layout_number);
        // init must run after both inflates, since it looks up views in both view and viewNumber.
        init();

        String data = Fileservice.getInputstream(name);
        // If reading or decryption throws, lib stays null and the placeholder below is used.
        try {
            lib = KeysUtil.desDecrypt(data, did + "::" + pwd);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lib == null) {
            // 25 "-1;" entries, the same count as the slot values 0 through 24 that onClick
            // assigns.
            StringBuffer content = new StringBuffer(658);

            for (int i = 1; i < 26; i++) {
                content.append("-1;");
            }
            lib = content.toString();
        }
        // Registers for the activity's item clicks so OnItemClick can close the number pad.
        acitivty.setOnItemClickCallback(this);
        return view;
    }


    public void sendRZI(int instruction) {
        // Intentionally left empty.
    }

    /**
     * Digits, the dash key and the number-pad OK are found in viewNumber; all other keys are found
     * in view. Every listener is this fragment, so onClick tells them apart by id.
     */
    private void init() {
        btn0 = viewNumber.findViewById(R.id.btn0);
        btn1 = viewNumber.findViewById(R.id.btn1);
        btn2 = viewNumber.findViewById(R.id.btn2);
        btn3 = viewNumber.findViewById(R.id.btn3);
        btn4 = viewNumber.findViewById(R.id.btn4);
        btn5 = viewNumber.findViewById(R.id.btn5);
        btn6 = viewNumber.findViewById(R.id.btn6);
        btn7 = viewNumber.findViewById(R.id.btn7);
        btn8 = viewNumber.findViewById(R.id.btn8);
        btn9 = viewNumber.findViewById(R.id.btn9);
        btnOk = viewNumber.findViewById(R.id.btnok);
        btnOkTv = view.findViewById(R.id.stb_ok);
        btn_ = viewNumber.findViewById(R.id.btn_);
        menuUp = view.findViewById(R.id.stb_shang);
        menuDown = view.findViewById(R.id.stb_xia);
        menuLeft = view.findViewById(R.id.stb_zuo);
        menuRight = view.findViewById(R.id.stb_you);
        volAdd = view.findViewById(R.id.vol_add);
        volMinus = view.findViewById(R.id.vol_minus);
        chAdd = view.findViewById(R.id.ch_add);
        chMinus = view.findViewById(R.id.ch_minus);

        btn123 = view.findViewById(R.id.btn123);
        btnMenu = view.findViewById(R.id.btn_menu);
        btnAVTV = view.findViewById(R.id.btn_actv);
        btnBack = view.findViewById(R.id.btn_back);
        btnPower = view.findViewById(R.id.btn_power);
        btnMute = view.findViewById(R.id.btn_mute);


        btn123.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        btnAVTV.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnPower.setOnClickListener(this);
        btnMute.setOnClickListener(this);

        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btn_.setOnClickListener(this);
        menuUp.setOnClickListener(this);
        menuDown.setOnClickListener(this);
        menuLeft.setOnClickListener(this);
        menuRight.setOnClickListener(this);
        volAdd.setOnClickListener(this);
        volMinus.setOnClickListener(this);
        chAdd.setOnClickListener(this);
        chMinus.setOnClickListener(this);
        btnOkTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Marks clicks that only swap panels, so they skip the study dialog.
        boolean isNum = false;
        int id = v.getId();
        switch (id) {
            // Digits map to slots in order: btn1 is 7, rising to btn9 at 15, then btn_ at 16 and
            // btn0 at 17.
            case R.id.btn1:
                currentMode = 7;
                sendRZI(7);
                break;
            case R.id.btn2:
                currentMode = 8;
                sendRZI(8);
                break;
            case R.id.btn3:
                currentMode = 9;
                sendRZI(9);
                break;
            case R.id.btn4:
                currentMode = 10;
                sendRZI(10);
                break;
            case R.id.btn5:
                currentMode = 11;
                sendRZI(11);
                break;
            case R.id.btn6:
                currentMode = 12;
                sendRZI(12);
                break;
            case R.id.btn7:
                currentMode = 13;
                sendRZI(13);
                break;
            case R.id.btn8:
                currentMode = 14;
                sendRZI(14);
                break;
            case R.id.btn9:
                currentMode = 15;
                sendRZI(15);
                break;
            case R.id.btn_:
                currentMode = 16;
                sendRZI(16);
                break;
            case R.id.btn0:
                currentMode = 17;
                sendRZI(17);
                break;
            // Returns to the TV panel without choosing a slot.
            case R.id.btnok:
                layout_view.removeAllViews();
                layout_view.addView(layout_tv);
                isNum = true;
                break;
            // The directional keys are not in id order: up 21, left 22, right 23, down 24, with
            // the centre OK at 20.
            case R.id.stb_shang:
                currentMode = 21;
                sendRZI(21);
                break;
            case R.id.stb_zuo:
                currentMode = 22;
                sendRZI(22);
                break;
            case R.id.stb_xia:
                currentMode = 24;
                sendRZI(24);
                break;
            case R.id.stb_you:
                currentMode = 23;
                sendRZI(23);
                break;
            case R.id.stb_ok:
                currentMode = 20;
                sendRZI(20);
                break;
            // Volume and channel keys use 4, 0, 1 and 3. Power and mute take 5 and 6, back 19,
            // input 18 and menu 2.
            case R.id.vol_add:
                currentMode = 4;
                sendRZI(4);
                break;
            case R.id.vol_minus:
                currentMode = 0;
                sendRZI(0);
                break;
            case R.id.ch_add:
                currentMode = 1;
                sendRZI(1);
                break;
            case R.id.ch_minus:
                currentMode = 3;
                sendRZI(3);
                break;
            case R.id.btn_power:
                currentMode = 5;
                sendRZI(5);
                break;
            case R.id.btn_mute:
                currentMode = 6;
                sendRZI(6);
                break;
            // Swaps in the number pad and sets the static isNumber so a later OnItemClick knows to
            // switch back.
            case R.id.btn123:
                layout_view.removeAllViews();
                layout_view.addView(layout_number);
                isNumber = true;
                isNum = true;
                Log.e("info", "R.id.btn123=" + isNumber);
                break;
            case R.id.btn_back:
                currentMode = 19;
                sendRZI(19);
                break;
            case R.id.btn_actv://输入
                currentMode = 18;
                sendRZI(18);
                break;
            case R.id.btn_menu:
                currentMode = 2;
                sendRZI(2);
                break;
        }
        // The dialog's key label comes from tvNumchangeKey given currentMode + 1. For example
        // vol_add sets 4, so "5" is passed.
        if (!isNum)
            showStudy(MyStringUtils.tvNumchangeKey(acitivty.getBaseContext(), String.valueOf(currentMode + 1)));
    }

    @Override
    public boolean OnItemClick() {
        Log.e("info", "OnItemClick" + isNumber);
        if (isNumber) {
            mHandler.sendEmptyMessage(1);
            isNumber = false;
            return true;
        }
        return false;
    }

    /**
     * Replaced by each showStudy call; StudyCallback dismisses and toasts only if the current one
     * is still showing.
     */
    AlertDialog dialog;

    private void showStudy(String bulb_id) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_rzi_i_study_tip, null);
        layout.findFocus();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        // Registered again before every studyCgi call because saving clears the bridge listener.
        BridgeService.setStudyInterface(this);
        Native_CGI.studyCgi(did, pwd);
        ImageView btnCencle = (ImageView) layout.findViewById(R.id.cencle_bind_bulb);
        btnCencle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancelling tells the device to leave study mode, then closes the dialog.
                Native_CGI.outStudyCgi(did, pwd);
                dialog.dismiss();
            }
        });
        // Consumes the back key so back does not close the dialog; the cancel image sends
        // outStudyCgi before closing it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        TextView mutilkey = (TextView) layout.findViewById(R.id.bulb_id);
        // An empty label shows the generic prompt. Otherwise the label appears in red between two
        // blue prompt strings, built as HTML and parsed with Html.fromHtml.
        if (bulb_id.equals("")) {
            mutilkey.setText(getString(R.string.diy_study_todo));
        } else {
            String message = "<font color='#0099FF'>" + getString(R.string.rzi_mutil_study_todo) + "</font> ";//表示中间的是动态的
            message = message + "<font color='red'>" + bulb_id + "</font> ";
            message += "<font color='#0099FF'>" + getString(R.string.rzi_mutil_avoidlight) + "</font>";
            Spanned spanned = Html.fromHtml(message);
            mutilkey.setText(spanned);
        }
    }

    @Override
    public void StudyCallback(String mDidString, String cmdName, String cmdMethod, String key, String cmdParam) {
        LogTools.e("ari json" + cmdParam);
        // Results for other device ids are ignored. A cmdParam that fails to parse leaves obj null
        // and changes nothing, and a missing "cmd" yields an empty string from optString.
        if (did.equals(mDidString)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(cmdParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                String result = obj.optString("cmd");
                LogTools.e("before tv lib" + lib);
                // lib is replaced with tvUpdateLibCmd's result for currentMode whether or not the
                // dialog is still showing; only the dismiss and toast depend on it.
                lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
                LogTools.e("afer tv  lib" + lib);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    saveHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public void actionClick() {
        // Posts message 0, so the encrypt-and-save runs on saveHandler's looper rather than inside
        // the activity's callback.
        saveHandler.sendEmptyMessage(0);
    }


}

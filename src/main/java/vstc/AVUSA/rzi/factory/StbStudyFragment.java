/*
 * Drives a learning screen for a set-top box remote. A click on a key button records its slot in
 * currentMode, opens a dialog and asks the device to capture an infrared code, and StudyCallback
 * writes that code into the slot of the key table held in lib. The table is decrypted from the
 * file named by name when the view is built and encrypted back to it when the host's close
 * callback reaches actionClick. Two panels take turns in the layoutView container, the main remote
 * and a separately inflated number pad. Some buttons only swap these panels or do nothing, and
 * start no learning.
 */
package vstc.AVUSA.rzi.factory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.tencent.mm.sdk.platformtools.Log;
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

/**
 * Besides clicks, study results and the close notice, it also receives item clicks from
 * DiyStudyActivity through OnItemClick.
 */
public class StbStudyFragment extends DeviceDetailsBaseFragment implements View.OnClickListener, BridgeService.StudyInterface, DiyStudyActivity.CloseClickCallback, DiyStudyActivity.OnItemDeleteClickCallback {


    private View view;
    /**
     * Number pad, inflated on its own with no parent; it is visible only after btn1233 places it
     * into layoutView.
     */
    private View viewNumber;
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
    private Button btn_;
    private ImageButton stb_up;
    private ImageButton stb_left;
    private ImageButton stb_down;
    private ImageButton stb_right;
    private ImageButton stb_isok;
    private ImageButton vol_addd;
    private ImageButton vol_minuss;
    private ImageButton ch_addd;
    private ImageButton ch_minuss;
    private Button btn_powerr;
    private Button btn_mutee;
    private Button btn1233;
    private Button btn_backk;
    private Button btn_actvv;
    private Button btn_menuu;
    /**
     * Slot of the last learning key pressed, used by StudyCallback as the table index; buttons
     * that open no dialog leave it unchanged.
     */
    private int currentMode = 0;
    /**
     * Container that shows either layoutTv or viewNumber; removeAllViews is called before each
     * swap so only one panel is in it.
     */
    private RelativeLayout layoutView;
    private RelativeLayout layoutTv;
    private RelativeLayout layoutNumber;

    /**
     * Static, so one flag is shared by every instance; when true, OnItemClick puts the main panel
     * back and reports the click as handled.
     */
    private static boolean isNumber = false;
    /**
     * lib holds the key table as ';'-terminated entries, one per slot; the file name and the
     * decryption key both come from name, did and pwd.
     */
    private String lib, name, did, pwd;

    AlertDialog dialog;
    private DiyStudyActivity acitivty;

    public StbStudyFragment() {
        DiyStudyActivity.setCloseCallback(this);
    }
    /**
     * Registers this fragment for study results and the close notice before it is attached;
     * onCreate then reads name, did and pwd from the fragment arguments, so those keys must be set
     * by then.
     */
    public StbStudyFragment(String name, String did, String pwd, DiyStudyActivity diyStudyActivity) {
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
        // getArguments() must be non-null here, and the cast below requires the host to be a
        // DiyStudyActivity, because getRootView relies on acitivty.
        name = getArguments().getString("name");
        did = getArguments().getString("did");
        pwd = getArguments().getString("pwd");
        acitivty = (DiyStudyActivity) getActivity();
    }


    @Override
    public View getRootView(LayoutInflater inflater) {


        view = inflater.inflate(R.layout.fragment_stb_control_details, null);
        viewNumber = inflater.inflate(R.layout.fragment_num_control_details, null);
        layoutView = (RelativeLayout) view.findViewById(R.id.layout_view_stb);
        layoutTv = (RelativeLayout) view.findViewById(R.id.layout_stb);
        layoutNumber = (RelativeLayout) viewNumber.findViewById(R.id.layout_number);
        // Must run after both inflations, because init looks up buttons in view and in viewNumber.
        init();
        String data = Fileservice.getInputstream(name);
        try {
            // The key is did + "::" + pwd, the same key saveHandler uses to encrypt the table when
            // saving.
            lib = KeysUtil.desDecrypt(data, did + "::" + pwd);
            LogTools.e("lib" + lib);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lib == null) {
            StringBuffer content = new StringBuffer(100 * 6 + 58);
            // i runs from 1 to 99, so the default table holds 99 entries of "-1;", all marked -1.
            for (int i = 1; i < 100; i++) {
                content.append("-1;");
            }
            lib = content.toString();
        }
        LogTools.e("Fanlib" + lib);
        // acitivty must already be set, normally by onCreate; if it is still null, this call
        // throws.
        acitivty.setOnItemClickCallback(this);
        return view;
    }

    /**
     * Finds the number-pad buttons in viewNumber and the remaining buttons in view, and routes
     * every click to onClick.
     */
    public void init() {
        btn0 = (Button) viewNumber.findViewById(R.id.btn0);
        btn1 = (Button) viewNumber.findViewById(R.id.btn1);
        btn2 = (Button) viewNumber.findViewById(R.id.btn2);
        btn3 = (Button) viewNumber.findViewById(R.id.btn3);
        btn4 = (Button) viewNumber.findViewById(R.id.btn4);
        btn5 = (Button) viewNumber.findViewById(R.id.btn5);
        btn6 = (Button) viewNumber.findViewById(R.id.btn6);
        btn7 = (Button) viewNumber.findViewById(R.id.btn7);
        btn8 = (Button) viewNumber.findViewById(R.id.btn8);
        btn9 = (Button) viewNumber.findViewById(R.id.btn9);
        btnOk = (Button) viewNumber.findViewById(R.id.btnok);
        btn_ = (Button) viewNumber.findViewById(R.id.btn_);
        stb_up = (ImageButton) view.findViewById(R.id.stb_up);
        stb_left = (ImageButton) view.findViewById(R.id.stb_left);
        stb_down = (ImageButton) view.findViewById(R.id.stb_down);
        stb_right = (ImageButton) view.findViewById(R.id.stb_right);
        stb_isok = (ImageButton) view.findViewById(R.id.stb_isok);
        vol_addd = (ImageButton) view.findViewById(R.id.vol_addd);
        vol_minuss = (ImageButton) view.findViewById(R.id.vol_minuss);
        ch_addd = (ImageButton) view.findViewById(R.id.ch_addd);
        ch_minuss = (ImageButton) view.findViewById(R.id.ch_minuss);
        btn_powerr = (Button) view.findViewById(R.id.btn_powerr);
        btn_mutee = (Button) view.findViewById(R.id.btn_mutee);
        btn1233 = (Button) view.findViewById(R.id.btn1233);
        btn_backk = (Button) view.findViewById(R.id.btn_backk);
        btn_actvv = (Button) view.findViewById(R.id.btn_actvv);
        btn_menuu = (Button) view.findViewById(R.id.btn_menuu);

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
        stb_up.setOnClickListener(this);
        stb_left.setOnClickListener(this);
        stb_down.setOnClickListener(this);
        stb_right.setOnClickListener(this);
        stb_isok.setOnClickListener(this);
        vol_addd.setOnClickListener(this);
        vol_minuss.setOnClickListener(this);
        ch_addd.setOnClickListener(this);
        ch_minuss.setOnClickListener(this);
        btn_powerr.setOnClickListener(this);
        btn_mutee.setOnClickListener(this);
        btn1233.setOnClickListener(this);
        btn_backk.setOnClickListener(this);
        btn_actvv.setOnClickListener(this);
        btn_menuu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean isNum = false; // 为true时不弹出学习框;
        // Digits 1 to 9 use their own value as the slot, but btn0 uses 11; the dialog text uses
        // slot + 1, so btn0 passes "12" to stbNumchangeKey and power (slot 0) passes "1".
        switch (v.getId()) {
            case R.id.btn1:
                currentMode = 1;
                break;
            case R.id.btn2:
                currentMode = 2;
                break;
            case R.id.btn3:
                currentMode = 3;
                break;
            case R.id.btn4:
                currentMode = 4;
                break;
            case R.id.btn5:
                currentMode = 5;
                break;
            case R.id.btn6:
                currentMode = 6;
                break;
            case R.id.btn7:
                currentMode = 7;
                break;
            case R.id.btn8:
                currentMode = 8;
                break;
            case R.id.btn9:
                currentMode = 9;
                break;
            case R.id.btn0:
                currentMode = 11;
                break;
            case R.id.btnok:
                // Leaves the number pad for the main panel and starts no learning.
                layoutView.removeAllViews();
                layoutView.addView(layoutTv);
                isNum = true;
                break;
            case R.id.stb_up:
                currentMode = 13;
                break;
            case R.id.stb_left:
                currentMode = 14;
                break;
            case R.id.stb_down:
                currentMode = 17;
                break;
            case R.id.stb_right:
                currentMode = 16;
                break;
            case R.id.stb_isok:
                currentMode = 15;
                break;
            case R.id.vol_addd:
                currentMode = 18;
                break;
            case R.id.vol_minuss:
                currentMode = 19;
                break;
            case R.id.ch_addd:
                currentMode = 20;
                break;
            case R.id.ch_minuss:
                currentMode = 21;
                break;
            case R.id.btn_powerr:
                currentMode = 0;
                break;
            case R.id.btn_mutee:
                // Mute and btn_actvv set no slot and open no dialog, so currentMode keeps whatever
                // value the previous key set.
                isNum = true;
                break;
            case R.id.btn1233:
                layoutView.removeAllViews();
                // Replaces the main panel with the number pad.
                layoutView.addView(viewNumber);
                isNum = true;
                break;
            case R.id.btn_backk:
                currentMode = 12;
                break;
            case R.id.btn_actvv:
                isNum = true;
                break;
            case R.id.btn_menuu:
                currentMode = 22;
                break;
            default:
                // btn_ has no case of its own and lands here, so it opens no dialog either.
                isNum = true;
                break;
        }
        if (!isNum) {  // 这些不做学习记录;
            showStudy(MyStringUtils.stbNumchangeKey(acitivty.getBaseContext(), String.valueOf(currentMode + 1)));
        }

    }

    /**
     * Every message, whatever its what value, puts the main panel back into layoutView.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            layoutView.removeAllViews();
            layoutView.addView(layoutTv);
        }
    };

    /**
     * Message 0 encrypts lib with the did + "::" + pwd key, writes it to the file named by name,
     * and then removes the study registration; message 1 shows the finished toast.
     */
    private Handler saveHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    LogTools.e("name" + name);
                    LogTools.e("content" + lib);
                    try {
                        Fileservice.saveContentTosdCard(name, KeysUtil.desEncrypt(lib, did + "::" + pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Done after the save so later study results no longer reach this fragment;
                    // showStudy registers it again before the next learning run.
                    BridgeService.setStudyInterface(null);

                    break;
                case 1:
                    Toast.makeText(getActivity(), getResources().getString(R.string.diy_study_end), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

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
     * Opens the study dialog, registers this fragment with BridgeService again because saving
     * clears that registration, and tells the device to enter study mode through
     * Native_CGI.studyCgi.
     */
    private void showStudy(String tipContent) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        //获取我们的自定义view的作局布
        View layout = inflater.inflate(R.layout.activity_rzi_i_study_tip, null);
        layout.findFocus();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // The layout is set on the window after show(), because an AlertDialog installs its own
        // content while it is first shown and would replace a layout set earlier.
        dialog.getWindow().setContentView(layout);
        BridgeService.setStudyInterface(this);
        Native_CGI.studyCgi(did, pwd);
        ImageView btnCencle = (ImageView) layout.findViewById(R.id.cencle_bind_bulb);
        btnCencle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tells the device to leave study mode before closing; a result that arrives
                // afterwards still updates lib, since StudyCallback checks the dialog only before
                // dismissing it.
                Native_CGI.outStudyCgi(did, pwd);
                dialog.dismiss();

            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps it from closing the dialog, so back never bypasses
                // the outStudyCgi call made by the cancel button.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        TextView mutilkey = (TextView) layout.findViewById(R.id.bulb_id);
        // An empty key name falls back to a generic prompt; otherwise the key name is shown in red
        // between two blue prompt strings.
        if (tipContent.equals(""))
            mutilkey.setText(getString(R.string.diy_study_todo));
        else {
            String html = ("<font color='#0099FF'>" + getString(R.string.rzi_mutil_study_todo) + "</font> ");
            html += ("<font color='red'>" + tipContent + "</font>");
            html += ("<font color='#0099FF'>" + getString(R.string.rzi_mutil_avoidlight) + "</font> ");
            CharSequence charSequence = Html.fromHtml(html);
            mutilkey.setText(charSequence);
        }


    }

    @Override
    public void StudyCallback(String uid, String type, String command, String status, String json) {
        LogTools.e("ari json" + json);
        // Results whose uid differs from this device id are ignored; a JSON parse failure below
        // leaves obj null and drops the result.
        if (did.equals(uid)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (obj != null) {
                // optString returns an empty string when "cmd" is missing, and that empty string
                // is still unpacked and stored.
                String result = obj.optString("cmd");
                LogTools.e("before tv lib" + lib);
                // Replaces the table entry at currentMode, so the code is stored under the slot of
                // the key clicked last.
                lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
                LogTools.e("afer tv  lib" + lib);

                // Only dismissing and the toast depend on the dialog still showing; lib has
                // already been changed above.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    saveHandler.sendEmptyMessage(1);
                }
            }
        }
    }


    @Override
    public void actionClick() {
        // Message 0 saves the table; this close callback is the only shown path that writes lib
        // back to its file.
        saveHandler.sendEmptyMessage(0);
    }
}

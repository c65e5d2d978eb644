/*
 * Drives an infrared remote page for a set-top box: each button maps to a numbered slot in the
 * semicolon-separated code list lib, which is read from a file, decrypted with did + "::" + pwd,
 * and replaced by all "-1" slots when nothing can be read. A click sends the slot's stored code to
 * the device through NativeCaller.TransferMessage, while a long click, or a click on an empty
 * slot, opens a learning dialog that puts the device into study mode. BridgeService then hands the
 * learned code to StudyCallback, which writes it into the slot named by currentMode and saves the
 * re-encrypted list through saveHandler. The main pad and the number pad are swapped inside
 * layoutView.
 */
package vstc.AVUSA.fragment.indexrzi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import vstc.AVUSA.rzi.DeviceControlDetailsActivity;
import vstc.AVUSA.rzi.factory.DeviceDetailsBaseFragment;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

/**
* 红外转发器--电视机
**/
public class StbConditionControlFragment extends DeviceDetailsBaseFragment implements View.OnClickListener, BridgeService.StudyInterface, DeviceControlDetailsActivity.CloseClickCallback, DeviceControlDetailsActivity.OnItemDeleteClickCallback, View.OnLongClickListener {


    private String name;
    private String did;
    private String pwd;

    /**
     * Root of the main pad layout; viewNumber is the separately inflated number pad, and both are
     * swapped in and out of layoutView.
     */
    private View view;
    private View viewNumber;

    private RelativeLayout layoutTv;
    private RelativeLayout layoutNumber;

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
    private Button btn_backk;

    private Button btn_mutee;
    private Button btn1233;
    private Button btn_actvv;

    /**
     * Container whose single child decides which pad is on screen; every swap first calls
     * removeAllViews so only one pad is attached at a time.
     */
    private RelativeLayout layoutView;

    private Button btn_menuu;
    private Button btn_powerr;
    private ImageButton vol_addd;
    private ImageButton stb_up;
    private ImageButton stb_left;
    private ImageButton stb_down;
    private ImageButton stb_right;
    private ImageButton stb_isok;
    private ImageButton vol_minuss;
    private ImageButton ch_addd;
    private ImageButton ch_minuss;

    //红外编码标识
    private String lib;

    /**
     * Any message, whatever its what value, puts the main pad back into layoutView; OnItemClick
     * sends one to leave the number pad.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            layoutView.removeAllViews();
            layoutView.addView(layoutTv);
        }
    };

    /**
     * Message 0 saves lib and message 1 shows the "learning finished" toast, so both run on this
     * handler's looper thread rather than inside the caller, including StudyCallback.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    LogTools.e("tv name" + name);
                    LogTools.e("tv content" + lib);
                    try {
                        // The key string must match the one used for decryption in getRootView,
                        // e.g. did "ABC" and pwd "123" give "ABC::123"; an exception here is only
                        // printed, so the stored file keeps its previous content.
                        Fileservice.saveContentTosdCard(name, KeysUtil.desEncrypt(lib, did + "::" + pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Toast.makeText(getActivity(), getResources().getString(R.string.diy_study_end), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * The learning dialog built by showStudy; StudyCallback checks it to decide whether to close
     * it and report success.
     */
    AlertDialog dialog;
    private DeviceControlDetailsActivity acitivty;
    /**
     * Static, so the value is shared by every instance of this fragment rather than held per page.
     */
    private static boolean isNumber = false;
    /**
     * 当前站按钮
     **/
    private int currentMode = 0;

    /**
     * Only the close callback is registered here; the study interface is registered later, in
     * setUserVisibleHint or showStudy.
     */
    public StbConditionControlFragment() {
        DeviceControlDetailsActivity.setCloseCallback(this);
    }
    public StbConditionControlFragment(String name, String did, String pwd, DeviceControlDetailsActivity activity) {
        this.name = name;
        this.did = did;
        this.pwd = pwd;
        this.acitivty = activity;
        BridgeService.setStudyInterface(this);
        DeviceControlDetailsActivity.setCloseCallback(this);
        // onCreate reads name, did and pwd back from the fragment arguments, so those keys must be
        // present when it runs.
        keepArguments(name, did, pwd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, and these values overwrite the ones the
        // constructor set.
        name = getArguments().getString("name");
        did = getArguments().getString("did");
        pwd = getArguments().getString("pwd");
        // The host must be a DeviceControlDetailsActivity, or this cast throws ClassCastException.
        acitivty = (DeviceControlDetailsActivity) getActivity();
    }

    @Override
    public View getRootView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_stb_control_details, null);
        viewNumber = inflater.inflate(R.layout.fragment_num_control_details, null);
        layoutView = (RelativeLayout) view.findViewById(R.id.layout_view_stb);
        layoutTv = (RelativeLayout) view.findViewById(R.id.layout_stb);
        layoutNumber = (RelativeLayout) viewNumber.findViewById(R.id.layout_number);

        // init must run after both layouts are inflated, because it looks up buttons in view and
        // in viewNumber.
        init();
        String data = Fileservice.getInputstream(name);
        try {
            // If the file is missing or decryption throws, the exception is only printed and lib
            // stays null, which is handled just below.
            lib = KeysUtil.desDecrypt(data, did + "::" + pwd);
            LogTools.e("lib" + lib);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogTools.e("Fanlib" + lib);
        // Fallback list of 99 empty slots: the loop runs for i = 1 to 99 and appends "-1;" each
        // time, giving a 297-character string in which every key reads as not yet learned.
        if (lib == null) {
            StringBuffer content = new StringBuffer(658);
            for (int i = 1; i < 100; i++) {
                content.append("-1;");
            }
            lib = content.toString();
        }
        // Registers this page so the activity's item-click handling can call OnItemClick.
        acitivty.setOnItemClickCallback(this);
        return view;
    }

    /**
     * 发送RZI返回出数据
     * ID：红外学习编号
     **/
    public void sendRZI(int ID) {

        // Looks up the code stored for slot ID in lib and builds the command text from it.
        String cmdjson = AirControlCmd.tvControlCmd(lib, ID);
        LogTools.e("cmdjson" + cmdjson);
        // A result of "-1" counts as no stored code: nothing is sent, and the user is offered to
        // learn the key instead, with currentMode already set to this slot by the caller.
        if (cmdjson.equals("-1")) {
            showAlarmDialog(getResources().getString(R.string.diy_study_nokey));
        } else {
            String cmdjson1 = InfraProtocol.packInfraSendData(cmdjson);
            LogTools.e("cmdjson1" + cmdjson1);

            // The packed code is wrapped in a one-field JSON object and passed, unescaped, as the
            // json value of the CGI query, with pwd as the login password.
            String json = "{\"cmd\":\"" + cmdjson1 + "\"}";
            Log.e("info", "sendRZI" + ID + ":");
            NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=3&json=" + json + "&loginuse=admin&loginpas=" + pwd, 1);
        }
    }

    /**
     * The positive button starts learning through showStudy; the negative button only closes the
     * prompt.
     */
    private void showAlarmDialog(String tip) {
        new AlertDialog.Builder(getActivity()).setMessage(tip).setPositiveButton(getResources().getString(R.string.str_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showStudy();
                    }
                }).setNegativeButton(getResources().getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showStudy() {
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_rzi_i_study_tip, null);
        layout.findFocus();

        // The dialog is shown before its content view is set, and the learning layout replaces the
        // default dialog content.
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);

        // The study interface is registered before study mode is requested, so the device's reply
        // reaches StudyCallback on this page.
        BridgeService.setStudyInterface(this);
        Native_CGI.studyCgi(did, pwd);

        ImageView btnCencle = (ImageView) layout.findViewById(R.id.cencle_bind_bulb);
        btnCencle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling tells the device to leave study mode before the dialog closes.
                Native_CGI.outStudyCgi(did, pwd);
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds the buttons of both pads and routes every click and long click back to this fragment,
     * where the view id picks the slot.
     */
    public void init() {
        // *********RZI TV********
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
        //添加长按点击事件
        btn0.setOnLongClickListener(this);
        btn1.setOnLongClickListener(this);
        btn2.setOnLongClickListener(this);
        btn3.setOnLongClickListener(this);
        btn4.setOnLongClickListener(this);
        btn5.setOnLongClickListener(this);
        btn6.setOnLongClickListener(this);
        btn7.setOnLongClickListener(this);
        btn8.setOnLongClickListener(this);
        btn9.setOnLongClickListener(this);
        btnOk.setOnLongClickListener(this);
        btn_.setOnLongClickListener(this);


        stb_up.setOnLongClickListener(this);
        stb_left.setOnLongClickListener(this);
        stb_down.setOnLongClickListener(this);
        stb_right.setOnLongClickListener(this);
        stb_isok.setOnLongClickListener(this);

        vol_addd.setOnLongClickListener(this);
        vol_minuss.setOnLongClickListener(this);

        ch_addd.setOnLongClickListener(this);
        ch_minuss.setOnLongClickListener(this);

        btn_powerr.setOnLongClickListener(this);
        btn_mutee.setOnLongClickListener(this);
        btn1233.setOnLongClickListener(this);

        btn_backk.setOnLongClickListener(this);
        btn_actvv.setOnLongClickListener(this);
        btn_menuu.setOnLongClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Each key sets currentMode and then sends that slot, so an empty-slot prompt learns into
        // the key just pressed; btn0 uses slot 11, power uses slot 0, and btnok and btn1233 only
        // swap pads without sending anything.
        int id = v.getId();
        switch (id) {
            case R.id.btn1:
                currentMode = 1;
                sendRZI(1);
                break;
            case R.id.btn2:
                currentMode = 2;
                sendRZI(2);
                break;
            case R.id.btn3:
                currentMode = 3;
                sendRZI(3);
                break;
            case R.id.btn4:
                currentMode = 4;
                sendRZI(4);
                break;
            case R.id.btn5:
                currentMode = 5;
                sendRZI(5);
                break;
            case R.id.btn6:
                currentMode = 6;
                sendRZI(6);
                break;
            case R.id.btn7:
                currentMode = 7;
                sendRZI(7);
                break;
            case R.id.btn8:
                currentMode = 8;
                sendRZI(8);
                break;
            case R.id.btn9:
                currentMode = 9;
                sendRZI(9);
                break;
            case R.id.btn0:
                currentMode = 11;
                sendRZI(11);
                break;
            // Returns from the number pad to the main pad.
            case R.id.btnok:
                layoutView.removeAllViews();
                layoutView.addView(layoutTv);
                break;
            case R.id.stb_up:
                currentMode = 13;
                sendRZI(13);
                break;
            case R.id.stb_left:
                currentMode = 14;
                sendRZI(14);
                break;
            case R.id.stb_down:
                currentMode = 17;
                sendRZI(17);
                break;
            case R.id.stb_right:
                currentMode = 16;
                sendRZI(16);
                break;
            case R.id.stb_isok:
                currentMode = 15;
                sendRZI(15);
                break;
            case R.id.vol_addd:
                currentMode = 18;
                sendRZI(18);
                break;

            case R.id.vol_minuss:
                currentMode = 19;
                sendRZI(19);
                break;
            case R.id.ch_addd:
                currentMode = 20;
                sendRZI(20);
                break;
            case R.id.ch_minuss:
                currentMode = 21;
                sendRZI(21);
                break;
            case R.id.btn_powerr:
                currentMode = 0;
                sendRZI(0);
                break;
            // Opens the number pad in place of the main pad.
            case R.id.btn1233:
                layoutView.removeAllViews();
                layoutView.addView(viewNumber);
                break;
            case R.id.btn_backk:
                currentMode = 12;
                sendRZI(12);
                break;
            case R.id.btn_menuu:
                currentMode = 22;
                sendRZI(22);
                break;
        }
    }

    @Override
    public boolean OnItemClick() {

        boolean isBack = false;
        Log.e("info", "OnItemClick" + isNumber);
        if (isNumber) {
            mHandler.sendEmptyMessage(1);
            isBack = true;
            isNumber = false;
        }
        return isBack;
    }

    @Override
    public void StudyCallback(String uid, String type, String command, String status, String json) {

        // Replies for other devices are ignored, so one study interface can receive callbacks
        // meant for several devices.
        if (did.equals(uid)) {
            JSONObject obj = null;
            // Malformed JSON is only printed and leaves obj null, so the reply is dropped without
            // changing lib.
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                String result = obj.optString("cmd");
                LogTools.e("tv before tv lib" + lib);
                // The learned code is unpacked from the reply's "cmd" field and written into the
                // slot held by currentMode, e.g. slot 18 after a long click on vol_addd.
                lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
                // The save goes through saveHandler, so lib is encrypted and written on the
                // handler's thread, after the in-memory update.
                saveHandler.sendEmptyMessage(0);
                LogTools.e("tv afer tv  lib" + lib);
                // The dialog is closed and the success toast is shown only when a learning dialog
                // is actually open; otherwise the code is saved silently.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    saveHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogTools.e("air isVisibleToUser" + isVisibleToUser);
        // Callback registration follows visibility, so the page on screen receives study replies
        // and close events; a hidden page gives up both and saves its list.
        if (isVisibleToUser) {
            BridgeService.setStudyInterface(this);
            DeviceControlDetailsActivity.setCloseCallback(this);

        } else {
            DeviceControlDetailsActivity.setCloseCallback(null);
            BridgeService.setStudyInterface(null);
            saveHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Saves the current list when the activity reports a close action.
     */
    @Override
    public void actionClick() {
        saveHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean onLongClick(View v) {
        // Sets the same slot numbers as onClick without sending; the pad-swap keys still switch
        // layouts, and keys not in the switch leave currentMode at its previous value.
        int id = v.getId();
        switch (id) {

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
                layoutView.removeAllViews();
                layoutView.addView(layoutTv);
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
            case R.id.btn1233:
                layoutView.removeAllViews();
                layoutView.addView(viewNumber);
                break;
            case R.id.btn_backk:
                currentMode = 12;
                break;
            case R.id.btn_menuu:
                currentMode = 22;
                break;
        }
        // Every long click ends in the re-learn prompt, even for the pad-swap keys, and returning
        // true consumes the event so onClick does not also fire.
        showAlarmDialog(getResources().getString(R.string.diy_study_keyoneagain));
        return true;
    }
}

/*
 * Implements a learnable infrared TV remote: each on-screen key maps to a slot index 0–24 in a
 * per-device key library string, which is decrypted from a file when the view is built and
 * encrypted back when saved. A tap looks up the learned code for the key's slot and sends it to
 * the device through a CGI transfer; if the slot has no code, the user is offered learning mode. A
 * long press picks a slot without sending and offers to relearn it. Learning results arrive
 * through StudyCallback, which writes the code into the slot held in currentMode, so currentMode
 * must be set before learning starts.
 */
package vstc.AVUSA.fragment.indexrzi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.syretro.util.Fileservice;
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

public class TvConditionControlFragment extends DeviceDetailsBaseFragment implements View.OnClickListener,
        DeviceControlDetailsActivity.OnItemDeleteClickCallback, BridgeService.StudyInterface,
        DeviceControlDetailsActivity.CloseClickCallback, View.OnLongClickListener {
    private View view, viewNumber;
    private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnOk, btn_, btnMenu, btnAVTV, btnBack,
            btnPower, btnMute, btn123;
    private ImageButton menuUp, menuDown, menuLeft, menuRight, volAdd, volMinus, chAdd, chMinus,btnOkTv;
    private RelativeLayout layoutView, layoutTv, layoutNumber;
    /**
     * Slot index of the key last tapped or long-pressed; StudyCallback stores a learned code here.
     * It starts at 0, the volume-down slot.
     */
    private int currentMode = 0;
    /**
     * name is the file the key library is stored under. did and pwd identify the device and are
     * also joined as did + "::" + pwd to form the encryption key. lib is the key library as
     * ";"-separated entries.
     */
    private String name, did, pwd, lib;
    private DeviceControlDetailsActivity acitivty;
    /**
     * Static, so the number-pad state is shared by every instance of this fragment, not kept per
     * fragment.
     */
    private static boolean isNumber;
    AlertDialog dialog;

    /**
     * Every message, whatever its what value, swaps the container back to the TV layout;
     * OnItemClick posts here to leave the number pad.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            layoutView.removeAllViews();
            layoutView.addView(layoutTv);
        };
    };
    /**
     * A no-argument Handler binds to the looper of the thread that created the fragment, so saving
     * and toasts queued from StudyCallback run there in the order they were sent.
     */
    private Handler saveHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Encrypts the current library with the did::pwd key and writes it under name; any
            // failure is only printed, so the file keeps its old content.
            case 0:
                LogTools.e("tv name" + name);
                LogTools.e("tv content" + lib);
                try {
                    Fileservice.saveContentTosdCard(name, KeysUtil.desEncrypt(lib, did + "::" + pwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Reports that learning finished; StudyCallback sends this only after queuing the
            // save.
            case 1:
                Toast.makeText(getActivity(), getResources().getString(R.string.diy_study_end), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Registers only the close callback; name, did and pwd are filled later in onCreate from the
     * arguments.
     */
    public TvConditionControlFragment() {
        DeviceControlDetailsActivity.setCloseCallback(this);
    }
    /**
     * Registers this fragment with BridgeService for learning results and with the activity for
     * close events, and passes the values to keepArguments so onCreate can read them back.
     */
    public TvConditionControlFragment(String name, String did, String pwd, DeviceControlDetailsActivity acitivty) {
        super();
        this.name = name;
        this.did = did;
        this.pwd = pwd;
        this.acitivty = acitivty;
        BridgeService.setStudyInterface(this);
        DeviceControlDetailsActivity.setCloseCallback(this);
        keepArguments(name, did, pwd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments holding "name", "did" and "pwd"; without arguments getArguments()
        // returns null and this line throws.
        name = getArguments().getString("name");
        did = getArguments().getString("did");
        pwd = getArguments().getString("pwd");
        acitivty = (DeviceControlDetailsActivity) getActivity();
    }

    @Override
    public View getRootView(LayoutInflater inflater) {
        // Two separate layouts are inflated: layoutView in the TV layout is the container that is
        // switched between layoutTv and the number pad layoutNumber.
        view = inflater.inflate(R.layout.fragment_tv_control_details, null);
        viewNumber = inflater.inflate(R.layout.fragment_num_control_details, null);
        layoutView = (RelativeLayout) view.findViewById(R.id.layout_view);
        layoutTv = (RelativeLayout) view.findViewById(R.id.layout_tv);
        layoutNumber = (RelativeLayout) viewNumber.findViewById(R.id.layout_number);

        init();
        LogTools.e("name" + name);
        // Reads the stored library and decrypts it with the same did::pwd key that saveHandler
        // uses. If reading or decryption throws, lib keeps its previous value, which is null on
        // first creation.
        String data = Fileservice.getInputstream(name);
        try {
            lib = KeysUtil.desDecrypt(data, did + "::" + pwd);
            LogTools.e("tv-lib" + lib);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No saved key library: mark every key as not learned
        if (lib == null) {
            StringBuffer content = new StringBuffer(658);
            // i runs from 1 to 25, giving 25 entries "-1;" — one for each slot index 0 through 24
            // used by the keys.
            for (int i = 1; i < 26; i++) {
                content.append("-1;");
            }
            lib = content.toString();
        }
        // Lets the activity ask this fragment to handle an item press; see OnItemClick.
        acitivty.setOnItemClickCallback(this);
        return view;
    }

    /**
     * Sends the learned code stored in lib for slot instruction to the device. Callers set
     * currentMode first, so if the key is unlearned and the user accepts learning, the result
     * fills this same slot.
     */
    public void sendRZI(int instruction) {
        String cmdjson = AirControlCmd.tvControlCmd(lib, instruction);
        LogTools.e("cmdjson" + cmdjson);
        // A result of "-1" is treated as an unlearned key: nothing is sent, and a dialog offers to
        // start learning.
        if (cmdjson.equals("-1")) {
            showAlarmDialog(getResources().getString(R.string.diy_study_nokey));
        } else {
            cmdjson = InfraProtocol.packInfraSendData(cmdjson);

            LogTools.e("cmdjson1" + cmdjson);
            // The packed command is wrapped as {"cmd":"..."} and put into the CGI query string as
            // is. The request logs in as admin with the device password.
            String json = "{\"cmd\":\"" + cmdjson + "\"}";
            Log.e("info", "sendRZI"+instruction+":");
            NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=3&json="
                    + json + "&loginuse=admin&loginpas=" + pwd, 1);
        }

    }

    /**
     * OK starts learning mode through showStudy, and Cancel only closes the dialog. Both the tap
     * path and the long-press path use this dialog.
     */
    private void showAlarmDialog(String tip) {
        new AlertDialog.Builder(getActivity()).setMessage(tip)
                .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        showStudy();

                    }
                }).setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Shows the learning tip dialog and puts the device into learning mode. The learned code then
     * arrives through StudyCallback, which closes this dialog.
     */
    private void showStudy() {

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_rzi_i_study_tip, null);
        layout.findFocus();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // it is first shown and would otherwise replace it.
        dialog.getWindow().setContentView(layout);
        // Registers again so the learning result reaches this fragment, even if another fragment
        // registered since.
        BridgeService.setStudyInterface(this);
        // Asks the device to enter infrared learning mode for did.
        Native_CGI.studyCgi(did, pwd);
        ImageView btnCencle = (ImageView) layout.findViewById(R.id.cencle_bind_bulb);
        btnCencle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Cancelling takes the device out of learning mode before closing the dialog, so
                // no later result updates currentMode's slot.
                Native_CGI.outStudyCgi(did, pwd);
                dialog.dismiss();

            }
        });
    }

    /**
     * Finds the digit keys in the number-pad layout and the other keys in the TV layout. Each key
     * gets this fragment as both its click and its long-click listener.
     */
    private void init() {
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
        btnOkTv = (ImageButton) view.findViewById(R.id.stb_ok);
        btn_ = (Button) viewNumber.findViewById(R.id.btn_);

        menuUp = (ImageButton) view.findViewById(R.id.stb_shang);
        menuDown = (ImageButton) view.findViewById(R.id.stb_xia);
        menuLeft = (ImageButton) view.findViewById(R.id.stb_zuo);
        menuRight = (ImageButton) view.findViewById(R.id.stb_you);
        volAdd = (ImageButton) view.findViewById(R.id.vol_add);
        volMinus = (ImageButton) view.findViewById(R.id.vol_minus);
        chAdd = (ImageButton) view.findViewById(R.id.ch_add);
        chMinus = (ImageButton) view.findViewById(R.id.ch_minus);

        btn123 = (Button) view.findViewById(R.id.btn123);
        btnMenu = (Button) view.findViewById(R.id.btn_menu);
        btnAVTV = (Button) view.findViewById(R.id.btn_actv);
        btnBack = (Button) view.findViewById(R.id.btn_back);
        btnPower = (Button) view.findViewById(R.id.btn_power);
        btnMute = (Button) view.findViewById(R.id.btn_mute);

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
        btn123.setOnLongClickListener(this);
        btnMenu.setOnLongClickListener(this);
        btnAVTV.setOnLongClickListener(this);
        btnBack.setOnLongClickListener(this);
        btnPower.setOnLongClickListener(this);
        btnMute.setOnLongClickListener(this);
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
        menuUp.setOnLongClickListener(this);
        menuDown.setOnLongClickListener(this);
        menuLeft.setOnLongClickListener(this);
        menuRight.setOnLongClickListener(this);
        volAdd.setOnLongClickListener(this);
        volMinus.setOnLongClickListener(this);
        chAdd.setOnLongClickListener(this);
        chMinus.setOnLongClickListener(this);
        btnOkTv.setOnLongClickListener(this);

    }

    /**
     * Each key first records its slot in currentMode and then sends it. Mapping: vol- 0, ch+ 1,
     * menu 2, ch- 3, vol+ 4, power 5, mute 6, digits 1–9 → 7–15, btn_ 16, digit 0 → 17, AV/TV 18,
     * back 19, OK 20, up 21, left 22, right 23, down 24.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn0:
            currentMode = 17;
            sendRZI(17);
            break;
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
        // The number-pad OK only returns to the TV layout; it sends nothing and leaves currentMode
        // unchanged.
        case R.id.btnok:
            layoutView.removeAllViews();
            layoutView.addView(layoutTv);
            break;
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
        case R.id.vol_add:// 音量+
            currentMode = 4;
            sendRZI(4);
            break;
        case R.id.vol_minus:// 音量-
            currentMode = 0;
            sendRZI(0);
            break;
        case R.id.ch_add:// 频道+
            currentMode = 1;
            sendRZI(1);
            break;
        case R.id.ch_minus:// 频道-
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
        // Switches to the number pad and sets isNumber, so a later OnItemClick can switch back.
        case R.id.btn123:
            layoutView.removeAllViews();
            layoutView.addView(layoutNumber);
            isNumber = true;
            Log.e("info", "R.id.btn123="+isNumber);
            break;
        case R.id.btn_back:// 返回
            currentMode = 19;
            sendRZI(19);
            break;
        case R.id.btn_actv:// AV/TV
            currentMode = 18;
            sendRZI(18);
            break;
        case R.id.btn_menu:// 菜單
            currentMode = 2;
            sendRZI(2);
            break;
        default:
            break;
        }
    }

    /**
     * Returns true when the press was used to leave the number pad, and false otherwise so the
     * activity handles it. The layout swap is posted through mHandler rather than done here.
     */
    @Override
    public boolean OnItemClick() {
        Log.e("info","OnItemClick"+isNumber);
            if (isNumber) {
                mHandler.sendEmptyMessage(1);
                isNumber = false;
                return true;
            }
        return false;
    }

    /**
     * Handles a learning result from BridgeService. The "cmd" field of json is unpacked and stored
     * in lib at slot currentMode. If json does not parse, obj stays null and lib is left
     * unchanged.
     */
    @Override
    public void StudyCallback(String uid, String type, String command, String status, String json) {
        // Results for other devices are ignored.
        if (did.equals(uid)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                String result = obj.optString("cmd");
                LogTools.e("tv before tv lib" + lib);
                lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
                // The save is queued before the toast; both go to the same handler, so the file
                // write is attempted before the user sees that learning ended.
                saveHandler.sendEmptyMessage(0);
                LogTools.e("tv afer tv  lib" + lib);
                // Only a result that arrives while the tip dialog is open closes it and shows the
                // toast; the library is updated and saved either way.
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
        // Only the visible fragment is registered, so learning results and close events reach the
        // remote currently on screen.
        if (isVisibleToUser) {
            BridgeService.setStudyInterface(this);
            DeviceControlDetailsActivity.setCloseCallback(this);
        } else {
            // Unregisters when hidden and saves the library, so codes learned on this page are
            // stored before another page takes over.
            DeviceControlDetailsActivity.setCloseCallback(null);
            BridgeService.setStudyInterface(null);
            saveHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void actionClick() {
        saveHandler.sendEmptyMessage(0);
    }
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
        case R.id.btn0:
            currentMode = 17;
            break;
        case R.id.btn1:
            currentMode = 7;
            break;
        case R.id.btn2:
            currentMode = 8;
            break;

        case R.id.btn3:
            currentMode = 9;
            break;

        case R.id.btn4:
            currentMode = 10;
            break;

        case R.id.btn5:
            currentMode = 11;
            break;
        case R.id.btn6:
            currentMode = 12;
            break;
        case R.id.btn7:
            currentMode = 13;
            break;
        case R.id.btn8:
            currentMode = 14;
            break;
        case R.id.btn9:
            currentMode = 15;
            break;
        case R.id.btn_:
            currentMode = 16;
            break;
        // OK and the 123 key only switch layouts here and leave currentMode as it was, so
        // accepting the dialog relearns the previously selected slot.
        case R.id.btnok:
            layoutView.removeAllViews();
            layoutView.addView(layoutTv);
            break;
        case R.id.stb_shang:
            currentMode = 21;
            break;
        case R.id.stb_zuo:
            currentMode = 22;
            break;
        case R.id.stb_xia:
            currentMode = 24;
            break;
        case R.id.stb_you:
            currentMode = 23;
            break;
        case R.id.stb_ok:
            currentMode = 20;
            break;
        case R.id.vol_add:// 音量+
            currentMode = 4;
            break;
        case R.id.vol_minus:// 音量-
            currentMode = 0;
            break;
        case R.id.ch_add:// 频道+
            currentMode = 1;
            break;
        case R.id.ch_minus:// 频道-
            currentMode = 3;
            break;
        case R.id.btn_power:
            currentMode = 5;
            break;
        case R.id.btn_mute:
            currentMode = 6;
            break;
        case R.id.btn123:
            layoutView.removeAllViews();
            layoutView.addView(layoutNumber);
            isNumber = true;
            Log.e("info", "R.id.btn123="+isNumber);
            break;
        case R.id.btn_back:// 返回
            currentMode = 19;
            break;
        case R.id.btn_actv:// AV/TV
            currentMode = 18;
            break;
        case R.id.btn_menu:// 菜單
            currentMode = 2;
            break;
        default:
            break;
        }
        // Reached for every key, including default ids; accepting goes through showAlarmDialog to
        // showStudy.
        showAlarmDialog(getResources().getString(R.string.diy_study_keyoneagain));
        return true;
    }
}

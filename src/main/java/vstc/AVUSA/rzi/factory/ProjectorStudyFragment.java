/*
 * Drives a learning screen for a projector remote. Each button picks a numbered key slot, opens a
 * dialog and asks the device to capture an infrared code, and the device's answer is written into
 * that slot of an in-memory key table. The table is held in lib as a string of ';'-terminated
 * entries. It is read and decrypted from the file named by name when the view is built, updated by
 * StudyCallback at the slot left in currentMode by the last click, and encrypted back to the same
 * file when the host activity's close callback reaches actionClick. currentMode must keep the
 * clicked slot until the device answers, because the callback reads it at that moment.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syretro.util.Fileservice;
import com.vstc.infrasevercheck.AirControlCmd;
import com.vstc.infrasevercheck.InfraProtocol;
import com.vstc.infrasevercheck.KeysUtil;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.client.R;
import vstc.AVUSA.rzi.DiyStudyActivity;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MyStringUtils;

import vstc2.nativecaller.Native_CGI;

/**
 * Takes button clicks, study results passed on by BridgeService, and the close notice from
 * DiyStudyActivity, and all three act on the same lib and currentMode fields.
 */
public class ProjectorStudyFragment extends DeviceDetailsBaseFragment implements View.OnClickListener, BridgeService.StudyInterface, DiyStudyActivity.CloseClickCallback {

    private View view;
    private ImageView fpcd_iv_power;
    private ImageView fpcd_iv_voice;
    private ImageView fpcd_iv_computer;
    private ImageView fpcd_iv_video;
    private ImageView fpcd_iv_av_tv;
    private ImageView fpcd_iv_voice_add;
    private ImageView fpcd_iv_voice_reduce;
    private ImageView fpcd_iv_up;
    private ImageView fpcd_iv_down;
    private ImageView fpcd_iv_left;
    private ImageView fpcd_iv_right;
    private ImageView fpcd_iv_ok;
    private ImageView fpcd_iv_focusing_add;
    private ImageView fpcd_iv_focusing_reduce;
    private ImageView fpcd_iv_menu;
    private ImageView fpcd_iv_auto;
    private ImageView fpcd_iv_bright;
    private ImageView fpcd_iv_exit;
    /**
     * Slot of the last pressed button, which StudyCallback uses as the table index, so a new click
     * before a result arrives moves where that result is stored.
     */
    private int currentMode = 0;

    /**
     * Key table with one ';'-terminated entry per slot; when no file can be read, every entry is
     * set to -1.
     */
    private String lib;
    private String name;
    private String did;
    private String pwd;   //页面接收需要的参数

    /**
     * The study dialog most recently opened; StudyCallback closes it only if it is still showing.
     */
    private AlertDialog dialog;
    private DiyStudyActivity acitivty;

    /**
     * Only registers the close callback; name, did, pwd and acitivty are filled later in onCreate.
     */
    public ProjectorStudyFragment() {
        DiyStudyActivity.setCloseCallback(this);
    }
    /**
     * Registers this fragment for study results and the close notice before it is attached;
     * onCreate then reads name, did and pwd from the fragment arguments, so those keys must be set
     * by the time it runs.
     */
    public ProjectorStudyFragment(String name, String did, String pwd, DiyStudyActivity diyStudyActivity) {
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
        // getArguments() must be non-null here or this line throws, and the cast below requires
        // the host to be a DiyStudyActivity.
        name = getArguments().getString("name");
        did = getArguments().getString("did");
        pwd = getArguments().getString("pwd");
        acitivty = (DiyStudyActivity) getActivity();
    }

    @Override
    public View getRootView(LayoutInflater inflater) {

        view = inflater.inflate(R.layout.fragment_projector_control_details, null);
        // The file is looked up by name and the key is did + "::" + pwd, so the same three values
        // are needed again when saveHandler writes the table back.
        String data = Fileservice.getInputstream(name);
        try {
            lib = KeysUtil.desDecrypt(data, did + "::" + pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lib == null) {
            StringBuffer content = new StringBuffer(100 * 6 + 58);
            // i runs from 1 to 99, so the default table holds 99 entries of "-1;", 297 characters
            // in all.
            for (int i = 1; i < 100; i++) {
                content.append("-1;");
            }
            lib = content.toString();
        }
        return view;
    }

    @Override
    public void initView() {
        fpcd_iv_power = (ImageView) view.findViewById(R.id.fpcd_iv_power);
        fpcd_iv_voice = (ImageView) view.findViewById(R.id.fpcd_iv_voice);
        fpcd_iv_computer = (ImageView) view.findViewById(R.id.fpcd_iv_computer);
        fpcd_iv_video = (ImageView) view.findViewById(R.id.fpcd_iv_video);
        fpcd_iv_av_tv = (ImageView) view.findViewById(R.id.fpcd_iv_av_tv);
        fpcd_iv_voice_add = (ImageView) view.findViewById(R.id.fpcd_iv_voice_add);
        fpcd_iv_voice_reduce = (ImageView) view.findViewById(R.id.fpcd_iv_voice_reduce);
        fpcd_iv_up = (ImageView) view.findViewById(R.id.fpcd_iv_up);
        fpcd_iv_down = (ImageView) view.findViewById(R.id.fpcd_iv_down);
        fpcd_iv_left = (ImageView) view.findViewById(R.id.fpcd_iv_left);
        fpcd_iv_right = (ImageView) view.findViewById(R.id.fpcd_iv_right);
        fpcd_iv_ok = (ImageView) view.findViewById(R.id.fpcd_iv_ok);
        fpcd_iv_focusing_add = (ImageView) view.findViewById(R.id.fpcd_iv_focusing_add);
        fpcd_iv_focusing_reduce = (ImageView) view.findViewById(R.id.fpcd_iv_focusing_reduce);
        fpcd_iv_menu = (ImageView) view.findViewById(R.id.fpcd_iv_menu);
        fpcd_iv_auto = (ImageView) view.findViewById(R.id.fpcd_iv_auto);
        fpcd_iv_bright = (ImageView) view.findViewById(R.id.fpcd_iv_bright);
        fpcd_iv_exit = (ImageView) view.findViewById(R.id.fpcd_iv_exit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        fpcd_iv_power.setOnClickListener(this);
        fpcd_iv_voice.setOnClickListener(this);
        fpcd_iv_computer.setOnClickListener(this);
        fpcd_iv_video.setOnClickListener(this);
        fpcd_iv_av_tv.setOnClickListener(this);
        fpcd_iv_voice_add.setOnClickListener(this);
        fpcd_iv_voice_reduce.setOnClickListener(this);
        fpcd_iv_up.setOnClickListener(this);
        fpcd_iv_down.setOnClickListener(this);
        fpcd_iv_left.setOnClickListener(this);
        fpcd_iv_right.setOnClickListener(this);
        fpcd_iv_ok.setOnClickListener(this);
        fpcd_iv_focusing_add.setOnClickListener(this);
        fpcd_iv_focusing_reduce.setOnClickListener(this);
        fpcd_iv_menu.setOnClickListener(this);
        fpcd_iv_auto.setOnClickListener(this);
        fpcd_iv_bright.setOnClickListener(this);
        fpcd_iv_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case stores a fixed slot number in currentMode; an id with no case leaves
        // currentMode at its previous value, yet the dialog below still opens for that slot.
        switch (v.getId()) {
            case R.id.fpcd_iv_power:
                currentMode = 0;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_voice:
                currentMode = 18;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_computer:
                currentMode = 2;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_video:
                currentMode = 3;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_av_tv:
                currentMode = 4;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_voice_add:
                currentMode = 16;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_voice_reduce:
                currentMode = 17;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_up:
                currentMode = 11;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_left:
                currentMode = 12;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_down:
                currentMode = 14;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_right:
                currentMode = 13;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_ok:
                currentMode = 10;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_focusing_add:
                currentMode = 5;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_focusing_reduce:
                currentMode = 6;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_menu:
                currentMode = 9;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_auto:
                currentMode = 19;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_bright:
                currentMode = 21;
                sendRZI(currentMode);
                break;
            case R.id.fpcd_iv_exit:
                currentMode = 15;
                sendRZI(currentMode);
                break;
            default:
                break;
        }

        // The key name is looked up with slot + 1, so power (slot 0) passes "1" and exit (slot 15)
        // passes "16".
        showStudy(MyStringUtils.projectNumchangeKey(acitivty.getBaseContext(), String.valueOf(currentMode + 1)));
    }

    public void sendRZI(int instruction) {
    }

    /**
     * 展示学习框
     */

    private void showStudy(String tipContent) {
        // Opens the study dialog, registers this fragment with BridgeService again because saving
        // clears that registration to null, and tells the device to enter study mode through
        // Native_CGI.studyCgi.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        //获取我们的自定义view的作局布
        View layout = inflater.inflate(R.layout.activity_rzi_i_study_tip, null);
        layout.findFocus();
        dialog = new AlertDialog.Builder(getActivity()).create();
        // The custom layout is set on the window after show(), because an AlertDialog installs its
        // own content while it is first shown and would replace a layout set earlier.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        BridgeService.setStudyInterface(this);
        Native_CGI.studyCgi(did, pwd);

        ImageView btnCencle = (ImageView) layout.findViewById(R.id.cencle_bind_bulb);
        btnCencle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tells the device to leave study mode before closing; a result that still arrives
                // afterwards updates lib, since StudyCallback checks the dialog only before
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
            html += ("<font color='red'>" + tipContent + "</font> ");
            html += ("<font color='#0099FF'>" + getString(R.string.rzi_mutil_avoidlight) + "</font>");
            CharSequence charSequence = Html.fromHtml(html);
            mutilkey.setText(charSequence);
        }

    }

    @Override
    public void StudyCallback(String uid, String type, String command, String status, String json) {
        // Results for any other device id are ignored.
        if (did.equals(uid)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                // optString gives an empty string when "cmd" is missing, and that empty string is
                // still passed on to be unpacked.
                String result = obj.optString("cmd");
                // The unpacked code replaces the table entry at currentMode, the slot of the last
                // click.
                lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    // The toast is posted through saveHandler, so it runs on the thread whose
                    // looper that handler uses, not on the thread that delivered the result.
                    saveHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public void actionClick() {
        // Message 0 saves the table; this is the only path shown that writes lib back to its file.
        saveHandler.sendEmptyMessage(0);
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment. Message 0 encrypts lib with the did + "::" + pwd key, writes it to the
     * file named by name, then drops the study registration; message 1 shows the finished toast.
     */
    private Handler saveHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        Fileservice.saveContentTosdCard(name, KeysUtil.desEncrypt(lib, did + "::" + pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Done after the save so later study results no longer reach this fragment;
                    // showStudy registers it again if another key is learned.
                    BridgeService.setStudyInterface(null);

                    break;
                case 1:
                    Toast.makeText(mContext, getString(R.string.diy_study_end), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}

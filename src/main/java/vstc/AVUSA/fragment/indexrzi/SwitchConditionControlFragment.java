/*
 * Drives one infrared power button for the device given by did and pwd. It loads that device's key
 * library from the file called name, decrypting it with a key built from did and pwd, or builds a
 * default library. A tap sends the stored signal for slot 0. A long press, or a missing signal,
 * offers learning: the device is put in study mode and StudyCallback writes the learned signal
 * into lib. saveHandler encrypts lib back to the file after learning, on page close and when the
 * fragment is hidden; callbacks are registered only while it is visible.
 */
package vstc.AVUSA.fragment.indexrzi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

public class SwitchConditionControlFragment extends DeviceDetailsBaseFragment implements
        BridgeService.StudyInterface, DeviceControlDetailsActivity.CloseClickCallback, View.OnClickListener, View.OnLongClickListener {

    /**
     * Also serves as the file name for loading and saving the library.
     */
    private String name;
    private String did;
    private String pwd;
    private String lib;   //学习信号库

    private View view;

//------学习相关
    private int currentMode = 0;
    /**
     * The study dialog; StudyCallback shows the success toast only while it is still showing.
     */
    private AlertDialog dialog;
    private ImageView fscd_iv_power;
    private DeviceControlDetailsActivity acitivty;

    /**
     * Registers only the close callback; name, did and pwd come from the arguments in onCreate.
     */
    public SwitchConditionControlFragment() {
        DeviceControlDetailsActivity.setCloseCallback(this);
    }
    public SwitchConditionControlFragment(String name, String did, String pwd, DeviceControlDetailsActivity acitivty) {
        this.name = name;
        this.did = did;
        this.pwd = pwd;
        this.acitivty = acitivty;

        BridgeService.setStudyInterface(this);
        DeviceControlDetailsActivity.setCloseCallback(this);
        // onCreate reads "name", "did" and "pwd" back from the fragment arguments, replacing the
        // fields set above.
        keepArguments(name, did, pwd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getArguments().getString("name");
        did = getArguments().getString("did");
        pwd = getArguments().getString("pwd");
    }

    @Override
    public View getRootView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_switch_control_details, null);

// ---------读取文件作为lib-----------------------------------------------
        final String legal = Fileservice.getInputstream(name);
        try {
            // The key is did + "::" + pwd, the same key saveHandler encrypts with, so a file saved
            // under other credentials will not decrypt here.
            lib = KeysUtil.desDecrypt(legal, did + "::" + pwd);
            LogTools.e("tv-lib" + lib);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When decryption throws, lib is never assigned and a default is built: i runs 1 to 25,
        // giving 25 "-1;" placeholder entries, 75 characters.
        if (lib == null) {//没有的话，自己就生成一条
            StringBuffer content = new StringBuffer(658);
            for (int i = 1; i < 26; i++)
                content.append("-1;");
            lib = content.toString();
        }

        return view;
    }

    @Override
    public void initView() {
        fscd_iv_power = (ImageView) view.findViewById(R.id.fscd_iv_power);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        fscd_iv_power.setOnClickListener(this);
        fscd_iv_power.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fscd_iv_power:
                // The power button works on slot 0 both for sending and for learning.
                currentMode = 0;
                sendRZI(0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.fscd_iv_power:
                currentMode = 0;
                break;
            default:
                break;
        }
        // Shown for any long-clicked view; confirming starts learning into currentMode.
        showAlarmDialog(getResources().getString(R.string.diy_study_keyoneagain));
        return true;
    }



    /**
     * 发送指令
     *
     * @param instruction 指令序号
     */
    public void sendRZI(int instruction) {
        String cmdjson = AirControlCmd.tvControlCmd(lib, instruction);
        // A "-1" result is treated as no learned signal, so learning is offered instead of
        // sending.
        if (cmdjson.equals("-1")) {
            showAlarmDialog(getString(R.string.diy_study_nokey));
        } else {
            String cmdjson1 = InfraProtocol.packInfraSendData(cmdjson);
            // The packed data is wrapped as {"cmd":"..."} and appended unescaped to the CGI query,
            // with pwd as the login password.
            String json = "{\"cmd\":\"" + cmdjson1 + "\"}";
            NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=3&json=" + json + "&loginuse=admin&loginpas=" + pwd, 1);
        }
    }

    //-------------判断是否要学习-----------------------
    private void showAlarmDialog(final String tip) {
        new AlertDialog.Builder(getActivity())
                .setMessage(tip)
                .setPositiveButton(getString(R.string.str_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only the OK button leads to learning; cancel just closes the
                                // prompt.
                                showStudy();
                            }
                        }
                )
                .setNegativeButton(getString(R.string.str_cancel),
                        new DialogInterface.OnClickListener() { /// 取消
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }
                )
                .show();
    }

    //-------------------学习的---------------------------

    private void showStudy() {
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_rzi_i_study_tip, null);

        layout.findFocus();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        // Re-registers so the study result reaches this fragment, then asks the device to enter
        // study mode.
        BridgeService.setStudyInterface(this);
        Native_CGI.studyCgi(did, pwd);

        ImageView btnCencle = layout.findViewById(R.id.cencle_bind_bulb);
        btnCencle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tells the device to leave study mode before closing; a result that still arrives
                // is saved but gets no toast.
                Native_CGI.outStudyCgi(did, pwd);
                dialog.dismiss();
            }
        });
    }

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
            // Unparseable JSON returns here without touching lib.
            if (obj == null) return;
            String result = obj.optString("cmd"); // 获取学习到的信号
            // The learned signal is unpacked and written into slot currentMode, replacing lib as a
            // whole.
            lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
            // The save is posted first; the toast is posted only if the study dialog was still
            // open.
            saveHandler.sendEmptyMessage(0);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                saveHandler.sendEmptyMessage(1);
            }
        }
    }

    //----保存文件与成功学习提示
    private Handler saveHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the fragment, so
        // saving and toasts run there, not on the callback's thread.
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0://页面切换、关闭或学到一个键的时候保存文件数据
                    try {
                        // Encryption or write failures are only printed; lib stays in memory and a
                        // later save retries.
                        Fileservice.saveContentTosdCard(name, KeysUtil.desEncrypt(lib, did + "::" + pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1://学习成功的时候显示给用户的提示
                    Toast.makeText(getActivity(), getString(R.string.diy_study_end), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    ///页面关闭的回调
    @Override
    public void actionClick() {
        // Closing the page saves the library.
        saveHandler.sendEmptyMessage(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogTools.e("air isVisibleToUser" + isVisibleToUser);
        if (isVisibleToUser) {
            BridgeService.setStudyInterface(this);
            DeviceControlDetailsActivity.setCloseCallback(this);
        } else {
            // The static callbacks are cleared while hidden, so a page that becomes visible can
            // register its own, and the library is saved on leaving.
            DeviceControlDetailsActivity.setCloseCallback(null);
            BridgeService.setStudyInterface(null);
            saveHandler.sendEmptyMessage(0);
        }
    }
}

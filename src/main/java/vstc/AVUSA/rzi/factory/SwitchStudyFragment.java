/*
 * Gives a single power button whose click opens a study dialog and asks the device identified by
 * did to start studying through Native_CGI.studyCgi. The result arrives in StudyCallback as JSON.
 * Its "cmd" value is unpacked and passed with lib and currentMode to AirControlCmd.tvUpdateLibCmd,
 * whose return becomes the new lib. lib is loaded in getRootView by decrypting the content
 * Fileservice returns for name with the key did + "::" + pwd. It is encrypted and saved the same
 * way when the activity's close callback calls actionClick. BridgeService holds this fragment as
 * its study listener from showStudy until that save.
 */
package vstc.AVUSA.rzi.factory;

import android.app.AlertDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.client.R;
import vstc.AVUSA.rzi.DiyStudyActivity;
import vstc.AVUSA.service.BridgeService;

import vstc2.nativecaller.Native_CGI;

public class SwitchStudyFragment extends DeviceDetailsBaseFragment implements View.OnClickListener, BridgeService.StudyInterface, DiyStudyActivity.CloseClickCallback {

    private View view;

    private ImageView fscd_iv_power;

    /**
     * Slot index handed to tvUpdateLibCmd when a study result arrives; the only button here sets
     * it to 0.
     */
    private int currentMode = 0;

    private AlertDialog dialog;
    private String lib;
    private DiyStudyActivity acitivty;
    private String name;
    private String did;
    private String pwd;

    /**
     * Message 0 encrypts lib with did + "::" + pwd and saves it under name, then clears the bridge
     * listener so later study callbacks no longer reach this fragment; a failed encrypt or save is
     * only printed and the listener is still cleared. Message 1 shows the end-of-study toast.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        Fileservice.saveContentTosdCard(name, KeysUtil.desEncrypt(lib, did + "::" + pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BridgeService.setStudyInterface(null);
                    break;
                case 1:
                    Toast.makeText(mContext, getString(R.string.diy_study_end), 0).show();
                    break;
            }
        }
    };

    public SwitchStudyFragment() {
        DiyStudyActivity.setCloseCallback(this);
    }
    /**
     * Registers this as the bridge study listener and close callback as soon as it is constructed,
     * and hands the three values to keepArguments so onCreate can read them back.
     */
    public SwitchStudyFragment(String name, String did, String pwd, DiyStudyActivity diyStudyActivity) {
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
        // The values under "name", "did" and "pwd" supply the file name and the encryption key for
        // both loading and saving.
        name = getArguments().getString("name");
        did = getArguments().getString("did");
        pwd = getArguments().getString("pwd");
    }

    @Override
    public View getRootView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_switch_control_details, null);

        String data = Fileservice.getInputstream(name);
        // If reading or decryption throws, lib stays null and the placeholder below is used.
        try {
            lib = KeysUtil.desDecrypt(data, did + "::" + pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lib == null) {
            // Placeholder of 25 "-1;" entries, used when nothing could be loaded.
            StringBuffer content = new StringBuffer(658);

            for (int i = 1; i < 26; i++) {
                content.append("-1;");
            }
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fscd_iv_power:
                currentMode = 0;
                sendRZI(0);
                break;
        }

        // Sits after the switch, so any click routed here opens the study dialog.
        showStudy();

    }


    public void sendRZI(int instruction) {
        // Intentionally left empty.
    }


    /**
     * Each call builds a new dialog and overwrites the dialog field, which StudyCallback checks
     * before dismissing and toasting. The bridge listener is registered again before studyCgi
     * because a save clears it.
     */
    private void showStudy() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_rzi_i_study_tip, null);
        layout.findFocus();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        BridgeService.setStudyInterface(this);
        Native_CGI.studyCgi(did, pwd);
        ImageView btnCencle = (ImageView) layout.findViewById(R.id.cencle_bind_bulb);
        btnCencle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tells the device to leave study mode before closing the dialog.
                Native_CGI.outStudyCgi(did, pwd);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void StudyCallback(String mDidString, String cmdName, String cmdMethod, String key, String cmdParam) {
        // Callbacks for other device ids are ignored. A cmdParam that fails to parse leaves obj
        // null and changes nothing; a missing "cmd" gives optString's empty string.
        if (did.equals(mDidString)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(cmdParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                String result = obj.optString("cmd");
                // lib is replaced even when the dialog was already dismissed; only the dismiss and
                // the toast depend on it still showing.
                lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    saveHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public void actionClick() {
        // Posts message 0, so the encrypt-and-save runs later on saveHandler's looper rather than
        // inside the activity's callback.
        saveHandler.sendEmptyMessage(0);
    }


}

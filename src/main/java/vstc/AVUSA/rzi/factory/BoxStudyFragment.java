/*
 * Lets the user teach a learning infrared device (did/pwd) the nine keys of a box remote. Each tap
 * on a key image stores that key's library slot in currentMode, opens a tip dialog and asks the
 * device to enter study mode through Native_CGI.studyCgi. When BridgeService reports a study
 * result for this device, StudyCallback unpacks the learned code into slot currentMode of lib. lib
 * is a ';'-separated library that is DES-decrypted from the file named by name. The activity's
 * close action encrypts lib again with the same did::pwd key, saves it and unregisters the study
 * callback.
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

public class BoxStudyFragment extends DeviceDetailsBaseFragment implements View.OnClickListener, BridgeService.StudyInterface, DiyStudyActivity.CloseClickCallback {
    /**
     * Tip dialog from the latest showStudy call; StudyCallback dismisses it and asks for the toast
     * only while it is still showing.
     */
    private  AlertDialog dialog;

    private View view;

    private ImageView fbcd_iv_power;

    private ImageView fbcd_iv_ok;

    private ImageView fbcd_iv_up;

    private ImageView fbcd_iv_down;

    private ImageView fbcd_iv_left;

    private ImageView fbcd_iv_right;

    private ImageView fbcd_iv_menu;

    private ImageView fbcd_iv_more;

    private ImageView fbcd_iv_back;

    /**
     * Key library as a ';'-separated string with one entry per slot, where "-1" marks a slot with
     * no learned code; it changes in memory per study result and is written to file only by the
     * close action.
     */
    private String lib;
    private String name;
    /**
     * Device id and password address the device in Native_CGI calls, filter StudyCallback events
     * by uid, and together form the DES key did + "::" + pwd for the library file.
     */
    private String did;
    private String pwd;
    private DiyStudyActivity acitivty;

    /**
     * 当前学习的按键在学习库中的序号
     */
    private int currentMode = 0;

    /**
     * Used when Android recreates the fragment; name, did and pwd are then read back from the
     * arguments bundle in onCreate, and the study callback is registered later by showStudy.
     */
    public BoxStudyFragment() {
        DiyStudyActivity.setCloseCallback(this);
    }
    /**
     * Registers this fragment for study results and close events as soon as it is built, and hands
     * the values to keepArguments so onCreate can read them back from getArguments().
     */
    public BoxStudyFragment(String name,String did,String pwd,DiyStudyActivity activity){
        this.name=name;
        this.did=did;
        this.pwd=pwd;
        this.acitivty=activity;
        BridgeService.setStudyInterface(this);//注册学习的回调接口
        DiyStudyActivity.setCloseCallback(this);
        keepArguments(name, did, pwd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle holding name, did and pwd; a null getArguments() throws
        // here.
        name = getArguments().getString("name");
        did = getArguments().getString("did");
        pwd = getArguments().getString("pwd");
    }


    @Override
    public View getRootView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_box_control_details, null);

        // Reads the stored library and decrypts it with the same did::pwd key used when saving; a
        // decryption exception is only logged and leaves lib as it was.
        String data= Fileservice.getInputstream(name);
        try {
            lib= KeysUtil.desDecrypt(data,did+"::"+pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No stored library: start with 99 empty slots ("-1;" appended for i = 1..99), which
        // covers the highest slot used here, 21.
        if(lib==null) {
            StringBuffer content = new StringBuffer(658);
            for (int i = 1; i < 100; i++) {
                content.append("-1;");
            }
            lib = content.toString();

        }

        return view;
    }

    @Override
    public void initView() {
        fbcd_iv_power = (ImageView) view.findViewById(R.id.fbcd_iv_power);
        fbcd_iv_ok = (ImageView) view.findViewById(R.id.fbcd_iv_ok);
        fbcd_iv_up = (ImageView) view.findViewById(R.id.fbcd_iv_up);
        fbcd_iv_down = (ImageView) view.findViewById(R.id.fbcd_iv_down);
        fbcd_iv_left = (ImageView) view.findViewById(R.id.fbcd_iv_left);
        fbcd_iv_right = (ImageView) view.findViewById(R.id.fbcd_iv_right);
        fbcd_iv_menu = (ImageView) view.findViewById(R.id.fbcd_iv_menu);
        fbcd_iv_more = (ImageView) view.findViewById(R.id.fbcd_iv_more);
        fbcd_iv_back = (ImageView) view.findViewById(R.id.fbcd_iv_back);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        fbcd_iv_power.setOnClickListener(this);
        fbcd_iv_ok.setOnClickListener(this);
        fbcd_iv_up.setOnClickListener(this);
        fbcd_iv_down.setOnClickListener(this);
        fbcd_iv_left.setOnClickListener(this);
        fbcd_iv_right.setOnClickListener(this);
        fbcd_iv_menu.setOnClickListener(this);
        fbcd_iv_more.setOnClickListener(this);
        fbcd_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each key maps to a fixed library slot, e.g. up → 11, down → 14, back → 21; the slot
        // stays in currentMode until the study result arrives.
        switch (v.getId()) {
            case R.id.fbcd_iv_power:
                currentMode=0;
                sendRZI(0);
                break;
            case R.id.fbcd_iv_ok:
                currentMode= 10;
                sendRZI(10);
                break;
            case R.id.fbcd_iv_up:
                currentMode=11;
                sendRZI(11);
                break;
            case R.id.fbcd_iv_left:
                currentMode=12;
                sendRZI(12);
                break;
            case R.id.fbcd_iv_down:
                currentMode=14;
                sendRZI(14);
                break;
            case R.id.fbcd_iv_right:
                currentMode=13;
                sendRZI(13);
                break;
            case R.id.fbcd_iv_menu:
                currentMode=9;
                sendRZI(9);
                break;
            case R.id.fbcd_iv_more:
                currentMode=19;
                sendRZI(19);
                break;
            case R.id.fbcd_iv_back:
                currentMode=21;
                sendRZI(21);
                break;
            default:
                break;
        }
        /**　　
         * Description:学习遥控
         */
        showStudy();
    }

    public void sendRZI(int instruction){

    }

    /**
     * Re-registers this fragment for study results, because message 0 of saveHandler sets the
     * callback to null, then sends the study request; the cancel image sends outStudyCgi to leave
     * study mode and closes the dialog.
     */
    private void showStudy(){
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_rzi_i_study_tip, null);
        layout.findFocus();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        BridgeService.setStudyInterface(this);
        //请求学习
        Native_CGI.studyCgi(did,pwd);
        ImageView btnCencle = (ImageView) layout.findViewById(R.id.cencle_bind_bulb);
        btnCencle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Native_CGI.outStudyCgi(did , pwd);
                dialog.dismiss();
            }
        });
    }



    /**
     * Results for other devices are ignored. The "cmd" field is unpacked and stored in slot
     * currentMode, so a result always lands in the key tapped last. A JSON parse error is logged
     * and drops the result.
     */
    @Override
    public void StudyCallback(String uid, String type, String command, String status, String json) {
        if(did.equals(uid)){
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(obj!=null){
                String result= obj.optString("cmd");
                lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
                // The toast is requested only while the dialog is open, so a result arriving after
                // cancel still updates lib, but silently.
                if(dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
                    saveHandler.sendEmptyMessage(1);
                }

            }


        }
    }


    /**
     * Close action from DiyStudyActivity; saving goes through saveHandler message 0.
     */
    @Override
    public void actionClick() {
        saveHandler.sendEmptyMessage(0);
    }

    /**
     * Message 0 encrypts and saves lib, then unregisters the study callback; message 1 shows the
     * study-finished toast. Both run on the looper of the thread that constructed the fragment.
     */
    private Handler saveHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    try {
                        Fileservice.saveContentTosdCard(name, KeysUtil.desEncrypt(lib,did+"::"+pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BridgeService.setStudyInterface(null);//反注册学习的回调接口
                    break;
                case 1:
                    Toast.makeText(mContext,getString(R.string.diy_study_end),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}

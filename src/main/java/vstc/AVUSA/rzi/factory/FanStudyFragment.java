/*
 * Lets the user teach a learning infrared device the four keys of a fan remote. Tapping a button
 * stores its library slot in currentMode and opens a tip dialog naming the key, while
 * Native_CGI.studyCgi puts the device into study mode. A StudyCallback for this device unpacks the
 * learned code into that slot of lib, the DES-decrypted ';'-separated library read from the file
 * name. The close action from DiyStudyActivity goes through fanHandler to encrypt lib with
 * did::pwd, write it back and unregister the study callback.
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
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class FanStudyFragment extends DeviceDetailsBaseFragment implements View.OnClickListener, BridgeService.StudyInterface, DiyStudyActivity.CloseClickCallback {

    /**
     * Tip dialog from the latest showStudy; whether it is still showing decides if a study result
     * shows the toast.
     */
    AlertDialog dialog;

    private View view;
    private ImageButton btn_fan_switch;
    /*摇头*/
    private ImageButton btn_fan_shake;
    /*强弱*/
    private ImageButton btn_fan_blast_capacity;
    /*风速*/
    private ImageButton btn_fan_wind_speed;

    /**
     * ';'-separated library with "-1" for each empty slot; the four fan keys use slots 0 to 3.
     */
    private String lib;
    private String name;
    private String did;
    private String pwd;
    /**
     * Used for its context when building the tip text; set by the full constructor or, after
     * recreation, from getActivity() in onCreate.
     */
    private DiyStudyActivity acitivty;
    /**
     * Library slot of the key being learned, read by StudyCallback when the result arrives.
     */
    private int currentMode=0;
    /**
     * Android's recreation path; name, did, pwd and the activity are restored in onCreate instead.
     */
    public FanStudyFragment() {
        DiyStudyActivity.setCloseCallback(this);
    }
    /**
     * Registers for study results and close events at construction and passes the values to
     * keepArguments so onCreate can read them from getArguments().
     */
    public FanStudyFragment(String name, String did, String pwd, DiyStudyActivity diyStudyActivity) {
        this.name=name;
        this.did=did;
        this.pwd=pwd;
        this.acitivty=diyStudyActivity;
        BridgeService.setStudyInterface(this);//注册学习的回调接口
        DiyStudyActivity.setCloseCallback(this);
        keepArguments(name, did, pwd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getArguments().getString("name");
        did = getArguments().getString("did");
        pwd = getArguments().getString("pwd");
        // The cast requires the host to be a DiyStudyActivity; any other host throws
        // ClassCastException.
        acitivty = (DiyStudyActivity) getActivity();
    }

    @Override
    public View getRootView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_fan_control_details, null);
        // init() looks up views in view, so it must run after the inflate above.
        init();
        //读取学习信息
        String data= Fileservice.getInputstream(name);
        try {
            lib= KeysUtil.desDecrypt(data,did+"::"+pwd);
            LogTools.e("lib"+lib);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No usable library: 29 empty slots (i = 1..29), well above the highest slot, 3.
        if(lib==null) {
            StringBuffer content = new StringBuffer(658);
            for (int i = 1; i < 30; i++) {
                content.append("-1;");
            }
            lib = content.toString();
        }
        LogTools.e("Fanlib"+lib);
        return view;
    }

    public void init() {
        btn_fan_switch = (ImageButton) view.findViewById(R.id.btn_fan_switch);
        btn_fan_shake = (ImageButton) view.findViewById(R.id.btn_fan_shake);
        btn_fan_blast_capacity = (ImageButton) view.findViewById(R.id.btn_fan_blast_capacity);
        btn_fan_wind_speed = (ImageButton) view.findViewById(R.id.btn_fan_wind_speed);

        btn_fan_switch.setOnClickListener(this);
        btn_fan_shake.setOnClickListener(this);
        btn_fan_blast_capacity.setOnClickListener(this);
        btn_fan_wind_speed.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Slots are switch 0, wind speed 1, shake 2, strength 3. The tip label is looked up with
        // currentMode + 1, so wind speed passes "2". An unmatched id keeps the previous
        // currentMode and still opens study.
        switch (id) {
            //开关
            case R.id.btn_fan_switch:
                currentMode=0;
                break;
            //强弱
            case R.id.btn_fan_blast_capacity:
                currentMode=3;
                break;
            //风速
            case R.id.btn_fan_wind_speed:
                currentMode=1;
                break;
            //摇头
            case R.id.btn_fan_shake:
                currentMode=2;
                break;
            default:
                break;
        }
        /**　　
         * Description:学习遥控
         */
      showStudy(MyStringUtils.fanNumchangeKey(acitivty.getBaseContext(),String.valueOf(currentMode+1)));
    }

    /**
     * tipContent is the key label; an empty string falls back to the generic study text.
     */
    private void showStudy(String tipContent){
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_rzi_i_study_tip, null);
        layout.findFocus();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        // Registers again because message 0 of fanHandler clears the callback.
        BridgeService.setStudyInterface(this);
        //请求学习
        Native_CGI.studyCgi(did, pwd);
        ImageView btnCencle = (ImageView) layout.findViewById(R.id.cencle_bind_bulb);
        btnCencle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Native_CGI.outStudyCgi(did, pwd);
                dialog.dismiss();
            }
        });
        // Consumes back-key presses so back never dismisses the dialog; the cancel image is the
        // exit that also sends outStudyCgi.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        TextView mutilkey= (TextView) layout.findViewById(R.id.bulb_id);
        // Otherwise three coloured segments are built, the study prompt and the avoid-light hint
        // in blue around the key name in red, and rendered through Html.fromHtml.
        if (tipContent.equals("")) {
            mutilkey.setText(getString(R.string.diy_study_todo));
        } else {

            String html="<font color='#0099FF'>"+getString(R.string.rzi_mutil_study_todo)+"</font> ";
            html=html+"<font color='red'>"+tipContent+"</font> ";
            html=html+"<font color='#0099FF'>"+getString(R.string.rzi_mutil_avoidlight)+"</font>";

            CharSequence charSequence= Html.fromHtml(html);
            mutilkey.setText(charSequence);
        }
    }




    /**
     * Close action from DiyStudyActivity; saving goes through fanHandler message 0.
     */
    @Override
    public void actionClick() {
       fanHandler.sendEmptyMessage(0);
    }
    /**
     * Results for other devices are ignored. The "cmd" field is unpacked and written into slot
     * currentMode; a JSON parse error is logged and drops the result.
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
                LogTools.e("before tv lib"+lib);
                //更新lib
                lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
                LogTools.e("afer tv  lib"+lib);
                // Only a result that arrives while the dialog is open closes it and shows the
                // toast; a later one still updates lib, but silently.
                if(dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
                    fanHandler.sendEmptyMessage(1);
                }

            }


        }
    }

    /**
     * Message 0 encrypts lib with did::pwd, saves it under name and unregisters the study
     * callback; message 1 shows the study-finished toast. Both run on the looper of the thread
     * that constructed the fragment.
     */
    private Handler fanHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what){
                case 0:
                    LogTools.e("name"+name);
                    LogTools.e("content"+lib);
                    try {
                        Fileservice.saveContentTosdCard(name, KeysUtil.desEncrypt(lib,did+"::"+pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BridgeService.setStudyInterface(null);//反注册学习的回调接口
                    break;
                case 1:
                    Toast.makeText(getActivity(),getResources().getString(R.string.diy_study_end),Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };



}

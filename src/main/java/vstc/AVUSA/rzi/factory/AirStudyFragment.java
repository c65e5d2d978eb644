/*
 * Drives infrared learning for an air conditioner: picking a temperature or pressing a control
 * button opens a study dialog and puts device did into learning mode, so the code it then captures
 * is stored for the current state. That state lives in index fields that point into parallel
 * arrays of codes, labels and icons; setRes redraws the buttons from them, and onDestroy persists
 * four of them to shared preferences for getRootView to restore. The code library is decrypted
 * from a file when the view is built, changed in memory by StudyCallback from BridgeService, and
 * written back, encrypted with did::pwd, only when DiyStudyActivity's close callback posts message
 * 0 to mHandler.
 */
package vstc.AVUSA.rzi.factory;

import android.app.AlertDialog;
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
import vstc.AVUSA.rzi.DiyStudyActivity;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.MyAnimations;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

public class AirStudyFragment extends DeviceDetailsBaseFragment implements
		InfraAirPickerView.onSelectListener,  BridgeService.StudyInterface, DiyStudyActivity.CloseClickCallback {
	private Button btnUp,btnWind,btnSwitch,btnMode;
	private Button btn0,btn1,btn2 ,btn3,btn4;
	 View btn0Bg;
	private InfraAirPickerView mTemperaturePick;

	private boolean areButtonsShowing1 = true;
	private RelativeLayout composerButtonsWrapper1,composerButtonsWrapper2;
	List<String> temperature = new ArrayList<String>();
	private  int[] tempSend = {18,19,20,21,22,23,24,25,26,27,28,29,30};
	/**
	 * Mode codes indexed by indexMode, in the same order as strings, modeImg and modeImg2 (auto,
	 * cold, hot, sleep, dry).
	 */
	private  int[] modeSend = {417,1,209,641,625};
	/**
	 * Fan-rate codes indexed by indexRate, parallel to rateString and rateImg.
	 */
	private  int[] windRateSend = {7,9,8,10};
	/**
	 * Airflow codes indexed by indexWindFlow, parallel to flowString and flowImg.
	 */
	private  int[] windWindSend = {13,12,11,14};
	/**
	 * Indexed by indexairOpenClose, so the default 1 picks 16 and the switch button's 0 picks 15.
	 */
	private  int[] airOpenCloseSend = {15,16};

	/**
	 * Temperature in degrees from the picker (18 to 30); 0 means none chosen yet, which
	 * getRootView uses to skip presetting the picker.
	 */
	private int indeTemp = 0;
	private int indexMode = 0;
	private int indexRate = 0;
	private int indexWindFlow = 0;
	/**
	 * Not saved by setXMLData; only the switch button sets it to 0, and every other control and
	 * the picker set it back to 1.
	 */
	private int indexairOpenClose = 1;
	private  int[]  strings = {R.string.mode_auto,R.string.mode_cold,R.string.mode_hot,R.string.sleep,R.string.mode_dry};
	private int[] modeImg2= {R.drawable.rzi_auto_air,R.drawable.rzi_cold_air,R.drawable.rzi_hot_air,R.drawable.rzi_sleep_air,R.drawable.rzi_deh_air};

	/**
	 * Small icons put on btn0 while the mode menu is collapsed; modeImg2 holds the larger ones
	 * setRes uses inside the menu.
	 */
	private int[] modeImg= {R.drawable.infra_air_mini_auto,R.drawable.infra_air_mini_cold,R.drawable.infra_air_mini_hot,R.drawable.infra_air_mini_hiht2,R.drawable.infra_air_mini_dry};
	private int[] rateImg= {R.drawable.infra_air_mini_hiht,R.drawable.infra_air_mini_mid,R.drawable.infra_air_mini_low,R.drawable.infra_air_mini_auto};

	private int[] rateString= {R.string.wind_high,R.string.wind_in_the,R.string.wind_low,R.string.mode_auto};
	private int[] flowImg= {R.drawable.upanddown,R.drawable.upanddown,R.drawable.upanddown,R.drawable.infra_air_mini_auto};
	private int[] flowString= {R.string.upanddown0_wind_direction,R.string.upanddown45_wind_direction,R.string.upanddown90_wind_direction,R.string.automatic_wind_direction};
	private int[] SwitchString= {R.string.syretro_plug_timing_close,R.string.syretro_plug_timing_close};

	/**
	 * Which mode setRes placed on btn0, kept equal to indexMode so btn0 can be given its modeImg
	 * icon afterwards.
	 */
	private  int  btn0index;
	private LinearLayout ll_switch;

	View popLeft, popRight;
	private String name;
	private String did;
	private String pwd;
	private String lib;
	/**
	 * Study tip dialog; StudyCallback dismisses it, and shows the end toast, only while it is
	 * still showing.
	 */
	AlertDialog dialog;
	DatabaseUtil util;
	private ImageView iv_switch_image;
	String remoteType;
	public AirStudyFragment() {
		DiyStudyActivity.setCloseCallback(this);
	}
	public AirStudyFragment(String name, String did, String pwd,String mType) {
		this.name = name;
		this.did = did;
		this.pwd = pwd;
		this.remoteType=mType;
		BridgeService.setStudyInterface(this);
		// Reads name, did and pwd back from the arguments under the keys "name", "did" and "pwd",
		// so a fragment rebuilt by the system through the empty constructor gets them again.
		util = new DatabaseUtil(getActivity());
		DiyStudyActivity.setCloseCallback(this);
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
	public void initEvent() {

	}
	@Override
	public View getRootView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_aircond_control_details, null);
		String temp = getXMLData();
		// The preference defaults to an empty string when nothing was saved, in which case all
		// indexes stay 0.
		if(!temp.equals("")){
			String[] index = temp.split(":");
			// Expects the "temp:mode:rate:flow" form written by setXMLData, e.g. "24:2:1:3"
			// restores 24 degrees, hot mode, rate index 1 and airflow index 3.
			if(index.length==4){
				indeTemp = Integer.parseInt(index[0]);
				indexMode = Integer.parseInt(index[1]);
				indexRate = Integer.parseInt(index[2]);
				indexWindFlow = Integer.parseInt(index[3]);
				Log.e("info","index"+indeTemp+indexMode+indexRate+indexWindFlow);
			}
		}
		RelativeLayout layoutView = (RelativeLayout) view.findViewById(R.id.layout);
		btnUp = (Button)view. findViewById(R.id.btn_updown);
		btnWind = (Button)view. findViewById(R.id.btn_wind);
		btnSwitch = (Button)view. findViewById(R.id.btn_switch);
		btnMode = (Button)view. findViewById(R.id.btn_mode);

		btn0 = (Button)view.findViewById(R.id.mode0);
		btn1 = (Button)view.findViewById(R.id.mode1);
		btn2 = (Button)view.findViewById(R.id.mode2);
		btn3 = (Button)view.findViewById(R.id.mode3);
		btn4= (Button)view.findViewById(R.id.mode4);
		btn0Bg = view.findViewById(R.id.img_btn0_bg);
		layoutView.setOnClickListener(new onClick());
		btnUp.setOnClickListener(new onClick());
		btnWind.setOnClickListener(new onClick());
		btnSwitch.setOnClickListener(new onClick());
		btnMode.setOnClickListener(new onClick());
		btn0.setOnClickListener(new onClick());
		// The stored library is decrypted with the did::pwd key; any failure is caught and leaves
		// lib null.
		String data = Fileservice.getInputstream(name);
		try {
			lib = KeysUtil.desDecrypt(data,did+"::"+pwd);
			LogTools.e("lib"+lib);
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Without a readable file, the library starts as 657 "-1;" entries, since the loop runs i
		// from 1 to 657; the 658 is only the buffer's initial capacity.
		if (lib==null){
			StringBuffer content = new StringBuffer(658);
			for (int i = 1;i<658; i++) {
				content.append("-1;");
			}
			lib =  content.toString();

		}
		LogTools.e("lib"+lib);
		// Leaves the flag false so the first tap on mode0 animates the mode menu in.
		areButtonsShowing1 = !areButtonsShowing1;
		popRight = view.findViewById(R.id.pop_right);
		MyAnimations.initOffset(this.getActivity());
		composerButtonsWrapper1 = (RelativeLayout) popRight.findViewById(R.id.composer_buttons_wrapper1);

		mTemperaturePick = new InfraAirPickerView(getActivity(),200,40,0xffffff);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 450);
		layoutParams.topMargin = 20;
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutView.addView(mTemperaturePick, layoutParams);

		// Offers "18" to "30" as strings; onSelect parses the chosen one back into indeTemp.
		for (int i = 18; i <= 30; i++) {
			temperature.add(i+"");
		}
		mTemperaturePick.setData(temperature);
		mTemperaturePick.setOnSelectListener(this);
		if(indeTemp!=0){
			mTemperaturePick.setSelected(indeTemp+"");
		}
		// Buttons are only relabelled when a saved non-default mode, rate or airflow exists;
		// otherwise the layout's own labels stay.
		if((indexMode!=0||indexRate!=0||indexWindFlow!=0)){
			setRes();
			btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
		}
		final View composerButtonsShowHideButton1 = view.findViewById(R.id.mode0);
		composerButtonsShowHideButton1.setOnClickListener(new onClick());
		composerButtonsShowHideButton1.startAnimation(MyAnimations.getRotateAnimation(0, 360, 200));
		// Each child of the menu wrapper is cast to Button and picks a mode by matching its label
		// against the localized strings, so a child that is not a Button would throw here.
		for (int i = 0; i < composerButtonsWrapper1.getChildCount(); i++) {
			composerButtonsWrapper1.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						MyAnimations.startAnimationsOut(composerButtonsWrapper1, 300);
						areButtonsShowing1 = !areButtonsShowing1;
                        Button btnButton= (Button)v;
                        String text =btnButton.getText().toString();
						Log.e("info","text"+text);
						// Keeps the last match; a label matching no mode leaves indexMode
						// unchanged. Choosing a mode here only redraws and does not start a study.
						for(int i=0;i<strings.length;i++){
                            if(text.equals(getResources().getString(strings[i]))){
                                indexMode = i;
                            }
                        }
                        setRes();
                        btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
                    }

			});
		}


		return view;
	}

	/**
	 * Reads the state saved under the key name + "value", one entry per remote name.
	 */
	public String getXMLData(){
		String index = MySharedPreferenceUtil.getString(getActivity(),name+"value","");
		LogTools.e("index"+index);
		return index;
	}

	/**
	 * Writes the state as "temp:mode:rate:flow", e.g. 24:1:0:3, the format getRootView splits on
	 * ':'.
	 */
	public void setXMLData(){
		MySharedPreferenceUtil.putString(getActivity(),name+"value"
				,indeTemp+":"+indexMode+":"+indexRate+":"+indexWindFlow);
	}

	@Override
	public void onDestroy() {
		setXMLData();
		super.onDestroy();
	}
	/**
	 * Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
	 * draws nothing for a drawable without them.
	 */
	public  Drawable setDraw( int res){
		Drawable drawable1 = getActivity().getResources().getDrawable(res);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
		return drawable1;
	}

	/**
	 * Resets the five menu buttons to their default order, then swaps the chosen mode into btn0
	 * and moves auto into that mode's slot: for indexMode 2, btn0 shows hot and btn2 shows auto,
	 * with btn0index set to 2.
	 */
	public void setRes(){
		btn0Bg.setVisibility(View.GONE);

        btnWind.setText(rateString[indexRate]);
        btnWind.setCompoundDrawables(null, setDraw(rateImg[indexRate]), null, null);
        btnSwitch.setText(SwitchString[indexairOpenClose]);
        btnUp.setText(flowString[indexWindFlow]);
        btnUp.setCompoundDrawables(null, setDraw(flowImg[indexWindFlow]), null, null);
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
        switch (indexMode) {
            case 0://自动
                btn0index = 0;
                break;
            case 1://制冷
                btn0index = 1;
                btn0.setText(strings[1]);
                btn0.setCompoundDrawables(null, setDraw(modeImg2[1]), null, null);
                btn1.setText(strings[0]);
                btn1.setCompoundDrawables(null, setDraw(modeImg2[0]), null, null);
                break;
            case 2://制热
                btn0index = 2;
                btn0.setText(strings[2]);
                btn0.setCompoundDrawables(null, setDraw(modeImg2[2]), null, null);
                btn2.setText(strings[0]);
                btn2.setCompoundDrawables(null, setDraw(modeImg2[0]), null, null);

                break;
            case 3://睡眠
                btn0index = 3;
                btn0.setText(strings[3]);
                btn0.setCompoundDrawables(null, setDraw(modeImg2[3]), null, null);
                btn3.setText(strings[0]);
                btn3.setCompoundDrawables(null, setDraw(modeImg2[0]), null, null);

                break;
            case 4://除湿
                btn0index = 4;
                btn0.setText(strings[4]);
                btn0.setCompoundDrawables(null, setDraw(modeImg2[4]), null, null);
                btn4.setText(strings[0]);
                btn4.setCompoundDrawables(null, setDraw(modeImg2[0]), null, null);

                break;

        }
    }

	/**
	 * A picked temperature becomes the state to learn: the switch index goes back to 1, the mode
	 * menu collapses if open, and a study starts.
	 */
	@Override
	public void onSelect( String text) {
		indexairOpenClose = 1;
		indeTemp =Integer.parseInt(text);
		Log.e("vst","indeTemp"+indeTemp);
		setRes();
		if (areButtonsShowing1) {
			Log.e("info","startAnimationsIn");
			MyAnimations.startAnimationsOut(composerButtonsWrapper1, 300);
			areButtonsShowing1 = !areButtonsShowing1;
		}
		// Replaces the menu icon setRes gave btn0 with the small modeImg icon, so this must follow
		// setRes.
		btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
		showStudy();
	}

	private void showStudy(){
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_rzi_i_study_tip, null);

		layout.findFocus();

		// setContentView comes after show() so the custom layout replaces the content the dialog
		// creates when shown.
		dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);

		// Re-registers for study callbacks because message 0 clears the registration after saving.
		BridgeService.setStudyInterface(this);

		Native_CGI.studyCgi(did, pwd);

		ImageView btnCencle = (ImageView) layout.findViewById(R.id.cencle_bind_bulb);
		btnCencle.setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View arg0)
		{
				// Cancelling ends learning on the device and closes the dialog without touching
				// lib.
				Native_CGI.outStudyCgi(did, pwd);
		dialog.dismiss();
		}});
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

	}
    /**
     * Each control advances one state index and falls through to start a study; mode0 only toggles
     * the mode menu, and a tap on the layout, which has no case, starts a study with the state
     * unchanged.
     */
    class onClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_updown:
                    indexairOpenClose = 1;
                    // Wraps at the end of the code array, e.g. airflow index 3 goes back to 0.
                    if (indexWindFlow + 1 >= windWindSend.length) {

                        indexWindFlow = 0;
                    } else {
                        indexWindFlow++;

                    }

                    break;
                case R.id.btn_wind:
                    indexairOpenClose = 1;
                    if (indexRate+1 >=windRateSend.length) {

                        indexRate = 0;
                    } else {
                        indexRate++;

                    }

                    break;
                case R.id.btn_switch:
                    if (indexairOpenClose == 1) {
                        indexairOpenClose = 0;
                    }
                    break;
                case R.id.btn_mode:
                    indexairOpenClose = 1;

                    // Cycles through the five modes, so dry (4) wraps to auto (0).
                    if (indexMode+1 >=modeSend.length) {
                        indexMode = 0;

                    } else {
                        indexMode++;

                    }

                    break;


                case R.id.mode0:
                    indexairOpenClose = 1;
                    // Shows the wrapper and the btn0 highlight when it is hidden; otherwise only
                    // the highlight is hidden and the animation below collapses the menu.
                    if (composerButtonsWrapper1.getVisibility() == View.GONE) {

                        composerButtonsWrapper1.setVisibility(View.VISIBLE);
                        btn0Bg.setVisibility(View.VISIBLE);
                    } else {

                        btn0Bg.setVisibility(View.GONE);
                    }

                    if(!areButtonsShowing1){
                        Log.e("info", "startAnimationsIn");
                        MyAnimations.startAnimationsIn(composerButtonsWrapper1, 300);
                    }else{

                        btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);

                        Log.e("info","startAnimationsOut");
                        MyAnimations.startAnimationsOut(composerButtonsWrapper1, 300);

                    }
                    areButtonsShowing1 = !areButtonsShowing1;
                    // Returns early so opening or closing the mode menu never starts a study.
                    return;

            }


                // Opens the study dialog first, then redraws the buttons for the new state.
                showStudy();
				setRes();
            if (areButtonsShowing1) {
                Log.e("info","startAnimationsIn");
                MyAnimations.startAnimationsOut(composerButtonsWrapper1, 300);
                areButtonsShowing1 = !areButtonsShowing1;
            }
            btn0.setCompoundDrawables(null, setDraw(modeImg[btn0index]), null, null);
        }
    }
    /**
     * 发送rzi
     */

    public void sendRZI( ) {
        Log.e("info", "indexMode:" + indexMode+"indeTemp:"+indeTemp+"indexWindFlow"+indexWindFlow+"indexRate"+indexRate+"airOpenCloseSend:"+indexairOpenClose);
            // Each index picks its code from the arrays, e.g. mode 1, 24 degrees, airflow 0 and
            // rate 2 give codes 1, 24, 13, 8, plus 16 for the default switch index.
            String cmdjson =
					com.vstc.infrasevercheck.AirControlCmd.
							airControlCmd(lib, modeSend[indexMode],indeTemp,windWindSend[indexWindFlow],windRateSend[indexRate],airOpenCloseSend[indexairOpenClose]);
            String cmdjson1 = InfraProtocol.packInfraSendData(cmdjson);
            String json = "{\"cmd\":\"" + cmdjson1 + "\"" + "}";
			LogTools.e(json);
			// The packed command is wrapped as {"cmd":...} and sent to device did with the login
			// password appended.
			NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd="
					+ 0x7D5 + "&command=" + 0x2+ "&mark=" + 123456789 +"&type=" + 0x03+"&json=" + json +  "&loginuse=admin&loginpas="
					+pwd, 1);

    }
    @Override
    public void StudyCallback(final String uid, String type, String command, String status,final String json) {
    	LogTools.e("ari json"+json);
		LogTools.e("ari uid"+uid);
		LogTools.e("ari did"+did);
		// Callbacks for other devices are ignored; a body that is not valid JSON leaves obj null
		// and changes nothing.
		if(did.equals(uid)){
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
            e.printStackTrace();
        }
        if(obj!=null){
        	String result = obj.optString("cmd");
        	LogTools.e("before  lib"+lib);
        	// Hands the current state's codes and the unpacked learned data to updateLib and keeps
        	// its result; lib is only held in memory until message 0 saves it.
        	lib= com.vstc.infrasevercheck.AirControlCmd.
					updateLib(lib, modeSend[indexMode],indeTemp,windWindSend[indexWindFlow],windRateSend[indexRate],airOpenCloseSend[indexairOpenClose], InfraProtocol.unpackInfraStudyData(result));
			LogTools.e("afer  lib"+lib);
			if(dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
				// The toast goes through mHandler so it runs on the handler's thread instead of
				// the callback's.
				mHandler.sendEmptyMessage(1);	
			}
        		
        }
    }
    }
    /**
     * 0: 以 did::pwd 加密学习库并保存到 name 文件
     * 1: 提示学习结束
     */

    private Handler mHandler = new Handler() {
        // Both messages run on the thread whose looper the handler was created with, the thread
        // that built the fragment.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
					LogTools.e("name"+name+"content"+lib);
					try {
						Fileservice.saveContentTosdCard(name,KeysUtil.desEncrypt(lib,did+"::"+pwd));

					} catch (Exception e) {
						e.printStackTrace();
					}
                    
                    // Clears the registration so later study results no longer reach this fragment
                    // until showStudy registers it again.
                    BridgeService.setStudyInterface(null);
                    break;
                
                case 1:
                	// Duration 0 is Toast.LENGTH_SHORT.
                	android.widget.Toast.makeText(getActivity(), getResources().getString(R.string.diy_study_end), 0).show();
                	break;
            }
        }
    };
	/**
	 * Called through the close callback registered with DiyStudyActivity; it posts message 0,
	 * which encrypts and saves the learned library.
	 */
	@Override
	public void actionClick() {
		mHandler.sendEmptyMessage(0);
	}
}

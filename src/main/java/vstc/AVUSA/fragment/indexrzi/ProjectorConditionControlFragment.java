/*
 * Shows a projector remote whose buttons send infrared codes through the camera device identified
 * by did, and lets the user teach the device new codes. getRootView reads an encrypted key table
 * from the file called name, decrypts it with did + "::" + pwd into lib, and falls back to an
 * all-"-1" table when that yields nothing. A click maps the button to an instruction number in
 * currentMode and sends the matching code from lib; a long press, or a code of "-1", offers
 * learning instead. Learning calls Native_CGI.studyCgi, StudyCallback writes the returned code
 * into lib at currentMode, and saveHandler encrypts lib back to the same file.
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

/**
 * 投影仪控制fragment
 * 
 */
public class ProjectorConditionControlFragment extends DeviceDetailsBaseFragment implements BridgeService.StudyInterface, DeviceControlDetailsActivity.CloseClickCallback,
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * Also the file name the key table is read from and saved to.
	 */
	private String name;
	private String did;
	private String pwd;
	/**
	 * Learning dialog built by showStudy; StudyCallback closes it when a code arrives.
	 */
	private AlertDialog dialog;
	private DeviceControlDetailsActivity acitivty;
	
	/**
	 * Decrypted key table, read and rewritten by AirControlCmd using the instruction numbers from
	 * onClick; the fallback in getRootView shows its ';'-separated form.
	 */
	private String lib;
	private View view;
	
	/**
	 * Only registers the close callback; name, did and pwd come from the arguments in onCreate.
	 */
	public ProjectorConditionControlFragment() {
		DeviceControlDetailsActivity.setCloseCallback(this);
	}
	/**
	 * Stores the values directly and also passes them to keepArguments so onCreate can read them
	 * back after the no-argument constructor is used.
	 */
	public ProjectorConditionControlFragment(String name, String did, String pwd, DeviceControlDetailsActivity acitivty) {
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
		// Overwrites the fields from the arguments bundle under the keys "name", "did" and "pwd",
		// which Android keeps when it recreates the fragment.
		name = getArguments().getString("name");
		did = getArguments().getString("did");
		pwd = getArguments().getString("pwd");
	}
	
	private ImageView fpcd_iv_power; // 电源开关键
	private ImageView fpcd_iv_voice; // 静音
	private ImageView fpcd_iv_computer; // 计算机
	private ImageView fpcd_iv_video;
	private ImageView fpcd_iv_av_tv;
	private ImageView fpcd_iv_voice_add; // 音量加
	private ImageView fpcd_iv_voice_reduce; // 音量减
	private ImageView fpcd_iv_up;
	private ImageView fpcd_iv_down;
	private ImageView fpcd_iv_left;
	private ImageView fpcd_iv_right;
	private ImageView fpcd_iv_ok;
	private ImageView fpcd_iv_focusing_add; // 对焦加
	private ImageView fpcd_iv_focusing_reduce; // 对焦减
	private ImageView fpcd_iv_menu;
	private ImageView fpcd_iv_auto; // 自动
	private ImageView fpcd_iv_bright; // 亮度
	private ImageView fpcd_iv_exit;

	@Override
	public View getRootView(LayoutInflater in) {
		// initView looks every button up in this view, so getRootView has to run first.
		view = in.inflate(R.layout.fragment_projector_control_details, null);
		
		//获取红外lib 库
		String data =  Fileservice.getInputstream(name);
		try {
			// The key must stay the same as the one saveHandler encrypts with, or the saved table
			// can't be read back.
			lib = KeysUtil.desDecrypt(data, did+"::"+pwd);
			LogTools.e("tv-lib"+lib);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A missing file or failed decryption leaves lib null; the loop runs for i = 1..99 and
		// builds 99 entries, "-1;-1;...;" (297 characters), so every button reports no learned
		// code.
		if(lib == null){
			StringBuffer content = new StringBuffer(658);
			for(int i =1;i<100;i++){
				content.append("-1"+";");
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
		// Every button gets both listeners: a click sends, a long click starts learning.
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

		fpcd_iv_power.setOnLongClickListener(this);
		fpcd_iv_voice.setOnLongClickListener(this);
		fpcd_iv_computer.setOnLongClickListener(this);
		fpcd_iv_video.setOnLongClickListener(this);
		fpcd_iv_av_tv.setOnLongClickListener(this);
		fpcd_iv_voice_add.setOnLongClickListener(this);
		fpcd_iv_voice_reduce.setOnLongClickListener(this);
		fpcd_iv_up.setOnLongClickListener(this);
		fpcd_iv_down.setOnLongClickListener(this);
		fpcd_iv_left.setOnLongClickListener(this);
		fpcd_iv_right.setOnLongClickListener(this);
		fpcd_iv_ok.setOnLongClickListener(this);
		fpcd_iv_focusing_add.setOnLongClickListener(this);
		fpcd_iv_focusing_reduce.setOnLongClickListener(this);
		fpcd_iv_menu.setOnLongClickListener(this);
		fpcd_iv_auto.setOnLongClickListener(this);
		fpcd_iv_bright.setOnLongClickListener(this);
		fpcd_iv_exit.setOnLongClickListener(this);
	}

	/**
	 * Instruction number of the last button pressed; StudyCallback stores the learned code at this
	 * index, so it is set before any send or learning dialog.
	 */
	private int currentMode = 0;
	@Override
	public void onClick(View v) {
		// Instruction numbers are fixed per button and not contiguous: for example OK is 10, mute
		// 18 and brightness 21, while 1, 7, 8 and 20 are not used here.
		switch (v.getId()) {
		case R.id.fpcd_iv_power:  //电源开关键
			currentMode = 0;
			sendRZI(0);
			break;
		case R.id.fpcd_iv_voice:  //静音
			currentMode = 18;
			sendRZI(18);
			break;
		case R.id.fpcd_iv_computer:  //计算机
			currentMode = 2;
			sendRZI(2);
			break;
		case R.id.fpcd_iv_video:  //视频
			currentMode = 3;
			sendRZI(3);
			break;
		case R.id.fpcd_iv_av_tv:  //AV/TV
			currentMode = 4;
			sendRZI(4);
			break;
		case R.id.fpcd_iv_voice_add:  //音量加
			currentMode = 16;
			sendRZI(16);
			break;
		case R.id.fpcd_iv_voice_reduce:  //音量减
			currentMode = 17;
			sendRZI(17);
			break;
		case R.id.fpcd_iv_up:  //上
			currentMode = 11;
			sendRZI(11);
			break;
		case R.id.fpcd_iv_left:  //左
			currentMode = 12;
			sendRZI(12);
			break;
		case R.id.fpcd_iv_down:  //下
			currentMode = 14;
			sendRZI(14);
			break;
		case R.id.fpcd_iv_right:  //右
			currentMode = 13;
			sendRZI(13);
			break;
		case R.id.fpcd_iv_ok: //确定 
			currentMode = 10;
			sendRZI(10);
			break;
		case R.id.fpcd_iv_focusing_add:  //对焦加
			currentMode = 5;
			sendRZI(5);
			break;
		case R.id.fpcd_iv_focusing_reduce:  //对焦减
			currentMode = 6;
			sendRZI(6);
			break;
		case R.id.fpcd_iv_menu:  //菜单
			currentMode = 9;
			sendRZI(9);
			break;
		case R.id.fpcd_iv_auto:  //自动
			currentMode = 19;
			sendRZI(19);
			break;
		case R.id.fpcd_iv_bright:  //亮度
			currentMode = 21;
			sendRZI(21);
			break;
		case R.id.fpcd_iv_exit:  //退出
			currentMode = 15;
			sendRZI(15);
			break;
		default:
		}

	}

	@Override
	public boolean onLongClick(View v) {
		// Same button-to-number mapping as onClick, but nothing is sent; only the index for
		// learning is recorded.
		switch (v.getId()) {
		case R.id.fpcd_iv_power:  //电源开关键
			currentMode = 0;
			break;
		case R.id.fpcd_iv_voice:  //静音
			currentMode = 18;
			break;
		case R.id.fpcd_iv_computer:  //计算机
			currentMode = 2;
			break;
		case R.id.fpcd_iv_video:  //视频
			currentMode = 3;
			break;
		case R.id.fpcd_iv_av_tv:  //AV/TV
			currentMode = 4;
			break;
		case R.id.fpcd_iv_voice_add:  //音量加
			currentMode = 16;
			break;
		case R.id.fpcd_iv_voice_reduce:  //音量减
			currentMode = 17;
			break;
		case R.id.fpcd_iv_up:  //上
			currentMode = 11;
			break;
		case R.id.fpcd_iv_left:  //左
			currentMode = 12;
			break;
		case R.id.fpcd_iv_down:  //下
			currentMode = 14;
			break;
		case R.id.fpcd_iv_right:  //右
			currentMode = 13;
			break;
		case R.id.fpcd_iv_ok: //确定 
			currentMode = 10;
			break;
		case R.id.fpcd_iv_focusing_add:  //对焦加
			currentMode = 5;
			break;
		case R.id.fpcd_iv_focusing_reduce:  //对焦减
			currentMode = 6;
			break;
		case R.id.fpcd_iv_menu:  //菜单
			currentMode = 9;
			break;
		case R.id.fpcd_iv_auto:  //自动
			currentMode = 19;
			break;
		case R.id.fpcd_iv_bright:  //亮度
			currentMode = 21;
			break;
		case R.id.fpcd_iv_exit:  //退出
			currentMode = 15;
			break;
		default:
		}
		showAlarmDialog(getResources().getString(R.string.diy_study_keyoneagain));
		// Returning true consumes the long press, so Android doesn't also deliver a click that
		// would send the code.
		return true;
	}

	/**
	 * Looks up the code for the instruction in lib; "-1" means nothing has been learned, so the
	 * user is offered learning instead of sending.
	 */
	public void sendRZI(int instruction){
		String cmdjson = AirControlCmd.tvControlCmd(lib, instruction);
		if(cmdjson.equals("-1")){
			showAlarmDialog(getString(R.string.diy_study_nokey));
		}else{
			// The packed code is wrapped as {"cmd":"..."} and embedded unescaped in the CGI query,
			// with command=2 and pwd as the login password.
			String cmdjson1 = InfraProtocol.packInfraSendData(cmdjson);
			String json = "{\"cmd\":\"" + cmdjson1 + "\"}";
			NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=3&json="+json+"&loginuse=admin&loginpas="+pwd, 1);
		}
	}
	
	/**
	 * OK goes on to showStudy and starts learning for the current currentMode; Cancel only closes
	 * the prompt.
	 */
	private void showAlarmDialog(String tip) {
		new AlertDialog.Builder(getActivity()).setMessage(tip)
				.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showStudy();
					}
				}).setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Registers this fragment as the study listener before studyCgi so the device's reply reaches
	 * StudyCallback.
	 */
	private void showStudy() {
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_rzi_i_study_tip, null);
        layout.findFocus();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // The custom layout is set after show() so the dialog's own content, created when it is
        // first shown, doesn't replace it.
        dialog.getWindow().setContentView(layout);
        BridgeService.setStudyInterface(this);
        Native_CGI.studyCgi(did, pwd);
        
        ImageView btnCencle = (ImageView) layout
                .findViewById(R.id.cencle_bind_bulb);
        // Cancelling sends outStudyCgi to stop learning on the device before closing the dialog.
        btnCencle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	Native_CGI.outStudyCgi(did, pwd);
                dialog.dismiss();
            }
        });
    }

	@Override
	public void StudyCallback(String uid, String type, String command, String status, String json) {
		// Replies for other devices are ignored.
		if (did.equals(uid)) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If the JSON could not be parsed, obj stays null and lib is left unchanged.
			if (obj != null) {
				String result = obj.optString("cmd");
				// Replaces the entry at currentMode with the unpacked learned code; for example
				// after a long press on OK, entry 10 is updated.
				lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
				// Message 0 saves at once; message 1 shows the "learning finished" toast only if
				// the learning dialog was still open.
				saveHandler.sendEmptyMessage(0);
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
					saveHandler.sendEmptyMessage(1);
				}
			}
		}
	}
	
	@Override
	public void actionClick() {
		saveHandler.sendEmptyMessage(0);
	}
	
	/**
	 * 0 保存学习到的数据 1 学习数据完成
	 */
	private Handler saveHandler = new Handler() {
		// The Handler is bound to the looper of the thread that created the fragment, so the file
		// write and the Toast run there.
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0:
				try {
					// Encrypts with the same did + "::" + pwd key that getRootView decrypts with,
					// overwriting the file called name.
					Fileservice.saveContentTosdCard(name,KeysUtil.desEncrypt(lib, did+"::"+pwd));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(getActivity(), getString(R.string.diy_study_end), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		LogTools.e("air isVisibleToUser"+isVisibleToUser);
		if (isVisibleToUser) {
			BridgeService.setStudyInterface(this);
			DeviceControlDetailsActivity.setCloseCallback(this);
		}else{
			DeviceControlDetailsActivity.setCloseCallback(null);
			BridgeService.setStudyInterface(null);
			saveHandler.sendEmptyMessage(0);
		}
	}
}

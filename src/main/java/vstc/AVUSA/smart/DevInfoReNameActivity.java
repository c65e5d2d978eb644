/*
 * Lets the user rename a smart device. adddata fills the editor from the launching Intent, a text
 * watcher caps the name at 10 characters and shows the count, and the confirm button calls
 * modifySmartName. A changed, non-empty name is posted to the server on a worker thread, with the
 * account name and user id read from preferences and the auth key from the login-token database;
 * the HTTP callback passes the outcome to rHandler. On success rHandler writes the new name to the
 * local database and closes the screen; on failure it shows a network error toast.
 */
package vstc.AVUSA.smart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import elle.home.database.HelperBenond;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;

/**
 * Title:修改设备名称
 */
public class DevInfoReNameActivity extends GlobalActivity {
	private static final String TAG = "DevInfoReNameActivity";
	
	private Context mContext;
	private EditText editName;
	private TextView nameNum;
	private String accountName;
	private LoginTokenDB loginDB;
	private String authkey;
	private String userid;
	private String smartType;
	private String mac;
	private Byte type;
	private Byte ver;
	private String devName;
	/**
	 * Starts equal to devName in adddata, is read again from the editor on confirm, and is what
	 * ReNameDatabase stores after success.
	 */
	private String newDevName;
	private RelativeLayout btnName;
	private CharSequence text;
	
	private final int MODIFY_NAME_FAILURE = 1000;
	private final int MODIFY_NAME_SUCCESS = 1001;

	@SuppressLint("HandlerLeak")
	private Handler rHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MODIFY_NAME_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
				break;
			case MODIFY_NAME_SUCCESS:
				ReNameDatabase();//改名同步数据库，再退出
				finish();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_info_rename);
		mContext = this;
		
		editName = (EditText) findViewById(R.id.edit_dev_info_rename);
		nameNum = (TextView) findViewById(R.id.text_name_num);
		btnName = (RelativeLayout) findViewById(R.id.btn_re);
		TextView txtTitle = (TextView) findViewById(R.id.tvtitle);
		View back = findViewById(R.id.home);
		
		/**增加上个界面传递过来的数据**/
		adddata();

		txtTitle.setText(R.string.syretro_dev_detailed);
		
		editName.setSelection(editName.getText().length());
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//原始长度
		text = editName.getText();
		// Shows the starting length, e.g. a 6-character name gives "6/10".
		nameNum.setText(editName.length() + "/10");
		
		loginDB = new LoginTokenDB(mContext);
		
		btnName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数据请在后台处理，处理完成后通知界面更新。
				// HTTP 访问服务器修改网关（智能设备）名称
				modifySmartName();
			}
		});
		
		editName.addTextChangedListener(new TextWatcher() {
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                String Str = editName.getText().toString();
                nameNum.setText(s.length()+"/10");
                // Truncating calls setText, which fires this watcher again with the 10-character
                // text, so the counter ends at "10/10"; afterTextChanged then moves the cursor to
                // the end.
                if(Str.length() > 10){
                    editName.setText(Str.substring(0, 10));
                }
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                
            }
              
            @Override  
            public void afterTextChanged(Editable s) {  
            	editName.setSelection(editName.getText().length());  
            }  
		});
	}
	
	/**
	 * 方法：修改智能设备名称
	 */
	private void modifySmartName(){
		newDevName = editName.getText().toString();
		// An unchanged name closes the screen without any request.
		if(devName.equals(newDevName)){
			finish();
		}else{//名称有改变才能修改
			if(StringUtils.isEmpty(newDevName)){
				ToastUtils.showToast(mContext, getString(R.string.set_cameraname_tipno));
			}else{
				// The network call runs off the main thread; its result comes back only through
				// rHandler.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						doModifySmartName();
					}
				});
				thread.start();
			}
		}
		
	}
	
	/**
	 * 方法：子线程修改网关名称
	 */
	private void doModifySmartName(){
		// If nothing is stored, the token lookup runs with the account name "Login fail" and the
		// request is sent with an empty user id.
		accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "Login fail");
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		loginDB.open();
		authkey = loginDB.getLastLoginToken("dralenex", accountName);
		loginDB.close();
		
		// Only four type bytes map to a type code; any other type leaves smartType as it was (null
		// if never set), and the request is still sent.
		if (type == (byte)0x20) {
			smartType = "B1";
		} else if (type == (byte)0x10) {
			smartType = "S1";
		} else if (type == (byte)0x50) {
			smartType = "C1";
		}else if (type == (byte)0x43) {
			smartType = "D1";
		}
		
		// Joins the string mac with the type and version printed as signed decimals, e.g. mac
		// "ABC", type 0x20 and ver 1 give "ABC#32#1".
		String uid = mac+"#"+type+"#"+ver;
		String rParams = ParamsForm.getModifyDeviceParams(authkey, userid, smartType, uid, "name", newDevName);
		LogTools.d(TAG,"修改单品名称 -- uid:" + uid);
		OkHttpHelper.getInstance().post("https://api.smarthome.example/device/update",rParams,new BaseCallback() {
			@Override
			public void onFailure (Request request, Exception e) {
				LogTools.d(TAG,"修改单品名称 -- onFailure");
				rHandler.sendEmptyMessage(MODIFY_NAME_FAILURE);
			}
			@Override
			public void onResponse(int requestCode, String json) {
				LogTools.d(TAG,"修改设备名称 -- onResponse -- code:" + requestCode + ",json:" + json);
				// Only HTTP 200 counts as success; the response body is logged but not parsed.
				switch (requestCode) {
				case 200:
					rHandler.sendEmptyMessage(MODIFY_NAME_SUCCESS);
					break;
				default:
					rHandler.sendEmptyMessage(MODIFY_NAME_FAILURE);
					break;
				}
			}
		});
	}
	
	public void adddata() {
		Intent intent = getIntent();
		mac = intent.getStringExtra("mac");
		type = intent.getByteExtra("type", (byte) 0);
		ver = intent.getByteExtra("ver", (byte) 0);
		devName = intent.getStringExtra("devname");
		LogTools.d(TAG,"mac:"+mac+",type:"+type+",ver:"+ver+",devname:"+devName);
		editName.setText(devName);
		newDevName = devName;
	}

	/**
	 * Runs on the main thread after a 200 reply; it updates the row matched by mac and old name,
	 * then reads the name back only to log it.
	 */
	public void ReNameDatabase() {
		//本地名称同步数据库
		HelperBenond data = new HelperBenond(this);
		data.updataName(newDevName, mac, devName);

		String numName = data.getDataName(mac+"");

		LogTools.d(TAG,"新名称：" + numName + ",mac:" + mac);
	}
		
}

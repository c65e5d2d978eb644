/*
 * Explains binding a phone or email and starts that flow. The type extra ("phone" or "mail") picks
 * the title, picture, tip and button text; the button opens UBindPhoneSendCodeActivity or
 * UBindEmailActivity with type 1, and a RESULT_OK reply is passed on to this screen's caller with
 * the new value before this screen closes.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;

/**
 * 用户绑定手机号码或邮箱
 */
public class UBindAccountTipActivity extends GlobalActivity implements View.OnClickListener {

	private static final String TAG="UBindAccountTipActivity";
	private Context mContext;

	private RelativeLayout back_layout;
	private Button btnBound;
	private TextView tv_userphonebound_item;
	private TextView ivTip;
	private ImageView ivTipImage;
	
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindaccount_tip);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	
	private void initViews(){
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		tv_userphonebound_item=(TextView)findViewById(R.id.tv_userphonebound_item);
		ivTipImage=(ImageView)findViewById(R.id.imageView2);
		ivTip=(TextView)findViewById(R.id.ttv_user_oauth_time);
		btnBound=(Button)findViewById(R.id.btn_userinfo_boundphonenumber);
	}
	
	private void initValues(){
		Intent it = getIntent();
		type = it.getStringExtra("type");
		// type must be present or equals throws; any value other than phone or mail sets no texts,
		// and the button then does nothing.
		if(type.equals("phone")){
			tv_userphonebound_item.setText(getResources().getString(R.string.userset_phone_bound));
			ivTipImage.setImageResource(R.drawable.userinfo_phone_mode);
			ivTip.setText(getResources().getString(R.string.userset_tip_phone));
			btnBound.setText(getResources().getString(R.string.userset_binding_phone));
		}else if(type.equals("mail")){
			tv_userphonebound_item.setText(getResources().getString(R.string.userset_mail_bound));
			ivTipImage.setImageResource(R.drawable.userinfo_mail_mode);
			ivTip.setText(getResources().getString(R.string.userset_tip_mail));
			btnBound.setText(getResources().getString(R.string.userset_bound_mail));
		}
	}
	
	private void initListener(){
		back_layout.setOnClickListener(this);
		btnBound.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			// Back reports result code 100 to the caller instead of a cancel.
			setResult(100);
			finish();
			break;
		case R.id.btn_userinfo_boundphonenumber:
			if(type.equals("phone")){
				Intent it = new Intent(mContext,UBindPhoneSendCodeActivity.class);
				// type 1 marks a first binding; in UBindEmailActivity it skips the same-as-before
				// check.
				it.putExtra("type", 1);
				startActivityForResult(it, 1000);
			}else if(type.equals("mail")){
				Intent it = new Intent(mContext,UBindEmailActivity.class);
				it.putExtra("type", 1);
				startActivityForResult(it, 1001);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean isResultOk;
		
		// -1 is RESULT_OK; any other code keeps this screen open so the user can try again.
		if (-1 == resultCode) {
			isResultOk = true;
		} else {
			isResultOk = false;
		}
		
		switch (requestCode) {
		case 1000:
			if (isResultOk) {
				// The bindPhone and bindEmail keys match what the child screens return, such as
				// UBindEmailActivity's setBackData.
				String bindPhone = data.getStringExtra("bindPhone");
				Intent it = new Intent();
				it.putExtra("bindPhone", bindPhone);
				setResult(-1, it);
				finish();
			}
			break;
		case 1001:
			if (isResultOk) {
				String bindEmail = data.getStringExtra("bindEmail");
				Intent it = new Intent();
				it.putExtra("bindEmail", bindEmail);
				setResult(-1, it);
				finish();
			}
			break;
		default:
			break;
		}
	}
}

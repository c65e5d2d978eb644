/*
 * Shows the phone number or email already bound to the account, masked, and opens the matching
 * change screen. initValues picks the mode from the type extra ("phone" or anything else) and sets
 * labels and the masked value; tapping the change row starts UBindPhoneSendCodeActivity or
 * UBindEmailActivity with type 2, and onActivityResult hands a successful new value back to this
 * screen's caller.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.StringUtils;

/**
 * 修改已绑定的手机或邮箱页面
 */
public class UBindAccountChangeActivity extends GlobalActivity implements View.OnClickListener{

	private Context mContext;

	private RelativeLayout back_layout;
	private RelativeLayout rlChangePhone;
	private TextView tvTitle;
	private TextView tvPhone;
	private TextView tvBound;
	private TextView tvBoundPhone;
	
	private String content;
	private String accountName;
	private String type;
	
	/**
	 * Only one of these is filled, chosen by type, so only one masking branch runs; an empty
	 * content leaves the layout's own text.
	 */
	private String phoneNumber=null;
	private String emailNumber=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersetting_item_phone_bound);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	
	private void initViews(){
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		tvTitle = (TextView) findViewById(R.id.tv_userphonebound_item);
		tvPhone= (TextView) findViewById(R.id.tv_phonebound_phone);
		tvBound= (TextView) findViewById(R.id.tv_usersetting_bound);
		rlChangePhone =(RelativeLayout) findViewById(R.id.relativeLayout_phone_change);
		tvBoundPhone =(TextView) findViewById(R.id.tv_oatuh_phone);
		
	}
	
	private void initValues(){
		
		Intent intent = getIntent();
		content=intent.getStringExtra("content");
		accountName=intent.getStringExtra("accountname");
		type=intent.getStringExtra("type");
		// type must be in the Intent, since a missing extra makes equals throw; any value other
		// than phone is treated as email.
		if(type.equals("phone")){
			phoneNumber = content;
			tvBoundPhone.setText(getResources().getString(R.string.userset_bound_phone));
			tvBound.setText(getResources().getString(R.string.userset_bound_phone_change));
		}else{
			emailNumber =content;
			tvTitle.setText(getResources().getString(R.string.userset_mail_bound));
			tvBound.setText(getResources().getString(R.string.userset_bound_mail_change));
			tvBoundPhone.setText(getResources().getString(R.string.userset_bound_mail));
		}
		if(!StringUtils.isEmpty(phoneNumber)){
			tvPhone.setText(StringUtils.hintPhone(phoneNumber));
		}
		
		if(!StringUtils.isEmpty(emailNumber)){
			tvPhone.setText(StringUtils.hintEmail(emailNumber));
		}
		
	}
	
	private void initListener(){
		back_layout.setOnClickListener(this);
		rlChangePhone.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.relativeLayout_phone_change:
			if(type.equals("phone")){
				Intent intent = new Intent(mContext,UBindPhoneSendCodeActivity.class);
				intent.putExtra("phoneBind", phoneNumber);
				// type 2 marks a change rather than a first binding; UBindEmailActivity then
				// rejects an address equal to emailBind.
				intent.putExtra("type", 2);
				startActivityForResult(intent, 1000);
			}else{
				Intent intent = new Intent(mContext,UBindEmailActivity.class);
				intent.putExtra("emailBind", emailNumber);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 1001);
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
		
		// -1 is Activity.RESULT_OK; cancel or any other code leaves this screen open.
		if (-1 == resultCode) {
			isResultOk = true;
		} else {
			isResultOk = false;
		}
		
		switch (requestCode) {
		case 1000://绑定手机
			// Copies the returned bindPhone into a fresh Intent under the same key, so the caller
			// reads it the same way, then closes.
			if (isResultOk) {
				String bindPhone = data.getStringExtra("bindPhone");
				Intent it = new Intent();
				it.putExtra("bindPhone", bindPhone);
				setResult(-1, it);
				finish();
			}
			break;
		case 1001://绑定邮箱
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

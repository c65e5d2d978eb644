/*
 * Shows whether the account uses phone push or WeChat push, marked by one of two check images. On
 * start, a background thread asks WebData whether the account stored in preferences is bound to
 * WeChat push. Tapping the phone row while bound runs an unbind request the same way. Both threads
 * send their String result to typeHandler, which updates push_weixin_open and redraws the check
 * marks; "1" counts as bound, or as a successful unbind.
 */
package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.net.WebData;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;

/**
 * 推送方式: 手机推送 / 微信推送 (微信推送在微信里关注公众号绑定, 这里只能解绑)
 */
@SuppressLint("HandlerLeak")
public class NMessageNotifyListTypeActivity extends GlobalActivity implements View.OnClickListener {
	/**
	 * Message codes for typeHandler, one per kind of background request.
	 */
	private static final int CHECK_RESULT = 1;
	private static final int UNBOUND_RESULT = 2;
	private Context context;
	private RelativeLayout rlBack, rlAndroid, rlWeixin;
	private ImageView ivAndroid, ivWeixin;
	private TextView tvWeixinTips;
	private String accountName;
	/**
	 * Starts false and is changed only in typeHandler, so until the check returns the check images
	 * keep the visibility set by the layout.
	 */
	private boolean push_weixin_open = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify_list_type);
		BaseApplication.getInstance().addActivity(this);
		context = this;
		// An account name missing from preferences is sent to the check as an empty string.
		accountName = MySharedPreferenceUtil.getString(context, "accountname", "");
		initViews();
		initListener();
		// initValues runs after initViews because it writes to tvWeixinTips, and its result drives
		// the two image views.
		initValues();
	}

	private void initViews() {
		rlBack = (RelativeLayout) findViewById(R.id.rlback_msg_notify_type);
		rlAndroid = (RelativeLayout) findViewById(R.id.rl_msg_notify_type_android);
		rlWeixin = (RelativeLayout) findViewById(R.id.rl_msg_notify_type_weixin);
		ivAndroid = (ImageView) findViewById(R.id.iv_msg_notify_type_android);
		ivWeixin = (ImageView) findViewById(R.id.iv_msg_notify_type_weixin);
		tvWeixinTips = (TextView) findViewById(R.id.tv_msg_notify_type_weixin_tips);
	}

	private void initListener() {
		rlBack.setOnClickListener(this);
		rlAndroid.setOnClickListener(this);
		rlWeixin.setOnClickListener(this);
	}

	private void initValues() {
		tvWeixinTips.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do1)));
		// 查询帐号是否绑定了微信推送
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = typeHandler.obtainMessage(CHECK_RESULT);
				msg.obj = WebData.checkedBoundWXPush(accountName);
				msg.sendToTarget();
			}
		}).start();
	}

	private void showType() {
		ivAndroid.setVisibility(push_weixin_open ? View.INVISIBLE : View.VISIBLE);
		ivWeixin.setVisibility(push_weixin_open ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlback_msg_notify_type:
			finish();
			break;
		case R.id.rl_msg_notify_type_android:
			// Nothing is sent when phone push is already the active channel.
			if (push_weixin_open) {
				// 解绑微信, 回到手机推送
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = typeHandler.obtainMessage(UNBOUND_RESULT);
						msg.obj = WebData.unBoundWXPush();
						msg.sendToTarget();
					}
				}).start();
			}
			break;
		case R.id.rl_msg_notify_type_weixin:
			// When not bound, tapping only reveals the tips text; no request is sent.
			if (!push_weixin_open) {
				tvWeixinTips.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Built in a field initializer on the main thread, so its messages run there and may touch
	 * views; msg.obj holds the String returned by the WebData call.
	 */
	private Handler typeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case CHECK_RESULT:
				push_weixin_open = "1".equals(result);
				showType();
				break;
			case UNBOUND_RESULT:
				if ("1".equals(result)) {
					push_weixin_open = false;
					showType();
				} else {
					// A failed unbind leaves push_weixin_open true and only shows a toast.
					Toast.makeText(context, getString(R.string.message_notify_unbound_android), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}

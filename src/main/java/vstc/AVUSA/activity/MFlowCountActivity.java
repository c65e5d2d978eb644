/*
 * Shows how much video data has been used over Wi-Fi and over the mobile network, both for the
 * current session and for the current month, all read from SharedFlowData. Each time the screen
 * resumes, it first clears the monthly totals if the stored month differs from the current one,
 * then formats the four values.
 */
package vstc.AVUSA.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.SharedFlowData;

/**
 * 流量统计：看视频用掉的流量(MB)，本次和本月，wifi 和移动网络分开
 */
public class MFlowCountActivity extends GlobalActivity implements View.OnClickListener {

	private RelativeLayout afc_back_relative;
	private TextView afc_wifi_now_tv;
	private TextView afc_wifi_month_tv;
	private TextView afc_mobile_now_tv;
	private TextView afc_mobile_month_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_count);
		BaseApplication.getInstance().addActivity(this);
		initViews();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Values are loaded in onResume rather than onCreate, so coming back to the screen shows
		// fresh totals.
		initValues();
	}

	private void initViews() {
		afc_back_relative = (RelativeLayout) findViewById(R.id.afc_back_relative);
		afc_wifi_now_tv = (TextView) findViewById(R.id.afc_wifi_now_tv);
		afc_wifi_month_tv = (TextView) findViewById(R.id.afc_wifi_month_tv);
		afc_mobile_now_tv = (TextView) findViewById(R.id.afc_mobile_now_tv);
		afc_mobile_month_tv = (TextView) findViewById(R.id.afc_mobile_month_tv);
	}

	private void initValues() {
		// 进入新的月份时月流量清零(第一次打开只记下月份)
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// Calendar.MONTH counts from 0, so month above runs from 1 to 12, and a stored 0 means no
		// month was saved yet. Example: with 3 stored and the date now in April, month is 4, so
		// both monthly totals are set to 0 and 4 is saved.
		int savedMonth = SharedFlowData.getSharedPreferenceMonthDateData(this);
		if (savedMonth != month) {
			if (savedMonth != 0) {
				SharedFlowData.setSharedPreferencewifiMonthFlowData(0, this);
				SharedFlowData.setSharedPreference3gMonthFlowData(0, this);
			}
			SharedFlowData.setSharedPreferenceMonthDateData(month, this);
		}
		afc_wifi_now_tv.setText(flowText(SharedFlowData.getSharedPreferencewifiFlowData(this)));
		afc_wifi_month_tv.setText(flowText(SharedFlowData.getSharedPreferencewifiMonthFlowData(this)));
		afc_mobile_now_tv.setText(flowText(SharedFlowData.getSharedPreference3gFlowData(this)));
		afc_mobile_month_tv.setText(flowText(SharedFlowData.getSharedPreference3gMonthFlowData(this)));
	}

	private String flowText(float mb) {
		// Locale.US keeps a dot as the decimal separator whatever the phone's language, so 3.456
		// becomes "3.46 MB".
		return String.format(Locale.US, "%.2f MB", mb);
	}

	private void initListener() {
		afc_back_relative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.afc_back_relative:
			finish();
			break;
		default:
			break;
		}
	}
}

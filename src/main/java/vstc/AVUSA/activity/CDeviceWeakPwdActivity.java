/*
 * Lists the cameras passed in through the "weak" intent extra and lets the user open the password
 * screen for one of them. A tapped row must have status "2" before CDeviceWeakPwdSettingActivity
 * is started for a result. When that screen reports success with the camera's DID, the matching
 * row is removed from weakLists and the list and empty-state text are refreshed.
 */
package vstc.AVUSA.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.WeakPasswordAdapter;
import vstc.AVUSA.bean.WeakPassWordBean;
import vstc.AVUSA.client.R;

/**
 * 安全检查: 弱密码的摄像机列表, 点在线的摄像机去修改密码
 */
public class CDeviceWeakPwdActivity extends GlobalActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request code that ties the result in onActivityResult back to the password screen started
	 * from onItemClick.
	 */
	private static final int REQUEST_SETPWD = 1001;
	private RelativeLayout cdwp_back_relative;
	private ListView cdwp_listview;
	private TextView cdwp_nodata_tv;
	private ArrayList<WeakPassWordBean> weakLists;
	private WeakPasswordAdapter weakPasswordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_weak_pwd);
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		cdwp_back_relative = (RelativeLayout) findViewById(R.id.cdwp_back_relative);
		cdwp_listview = (ListView) findViewById(R.id.cdwp_listview);
		cdwp_nodata_tv = (TextView) findViewById(R.id.cdwp_nodata_tv);
	}

	private void initValues() {
		weakLists = getIntent().getParcelableArrayListExtra("weak");
		// A missing extra becomes an empty list, so the adapter, refreshView and onActivityResult
		// can use weakLists without null checks, and the no-data text appears.
		if (weakLists == null) {
			weakLists = new ArrayList<WeakPassWordBean>();
		}
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// wh is the shorter screen side, so it is the same in portrait and landscape. On a 1080 x
		// 1920 display wh is 1080 and the adapter gets 1080 / 5 = 216.
		int wh = (width > height) ? height : width;
		weakPasswordAdapter = new WeakPasswordAdapter(this, weakLists, wh / 5);
		cdwp_listview.setAdapter(weakPasswordAdapter);
		refreshView();
	}

	private void initListener() {
		cdwp_back_relative.setOnClickListener(this);
		cdwp_listview.setOnItemClickListener(this);
	}

	private void refreshView() {
		weakPasswordAdapter.notifyDataSetChanged();
		// The no-data text shows only while weakLists is empty, for example after the last weak
		// camera has had its password changed.
		cdwp_nodata_tv.setVisibility(weakLists.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cdwp_back_relative:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WeakPassWordBean bean = weakLists.get(position);
		// 只有在线的摄像机能修改密码
		if (!"2".equals(bean.getStatu())) {
			Toast.makeText(this, getString(R.string.main_setting_prompt), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, CDeviceWeakPwdSettingActivity.class);
		intent.putExtra("camera_pwd", bean.getPwd());
		intent.putExtra("cameraid", bean.getDid());
		intent.putExtra("camera_name", bean.getName());
		// The status is passed as "2" because the check above lets only rows with status "2" reach
		// this point.
		intent.putExtra("pppp_status", "2");
		startActivityForResult(intent, REQUEST_SETPWD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return that carries data is handled; a cancelled screen leaves the
		// list as it was.
		if (requestCode == REQUEST_SETPWD && resultCode == RESULT_OK && data != null) {
			String did = data.getStringExtra("cameraid");
			for (int i = 0; i < weakLists.size(); i++) {
				// DIDs are compared ignoring case. Only the first match is removed and the loop
				// stops at once, so the index is never used after the list shrinks. A null DID
				// matches nothing and leaves the list unchanged.
				if (weakLists.get(i).getDid().equalsIgnoreCase(did)) {
					weakLists.remove(i);
					break;
				}
			}
			refreshView();
		}
	}
}

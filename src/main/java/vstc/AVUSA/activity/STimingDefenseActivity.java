/*
 * Lists the camera's timed arming periods and keeps them in step with the camera through
 * NativeCaller commands. On start it registers with BridgeService and asks for the plan table;
 * defensePlanCallback turns each reply into a message, so mHandler rebuilds the list on the main
 * thread. Every add, edit, delete or switch first changes the adapter, then setDefensePlan writes
 * all 21 slots back, so the camera always receives the whole table. The adapter's defense list
 * holds one single-entry map per period, from slot number to packed value.
 */
package vstc.AVUSA.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.DefenseListAdapter;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 定时布防: 摄像机的布防时间段列表 (最多 21 个)
 * 每个时间段是一个 int: 第 0-10 位开始分钟, 第 12-22 位结束分钟, 第 24-30 位星期, 负数为未启用
 */
public class STimingDefenseActivity extends GlobalActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BridgeService.DefensePlanInterface {

	private static final String TAG = "STimingDefenseActivity";
	/**
	 * Slot numbers run from 1 to PLAN_COUNT; this limit sets the array size, the request loop, the
	 * reply parser and getFreeKey.
	 */
	private static final int PLAN_COUNT = 21;
	/**
	 * Request code for the add/modify screen; the action it took comes back in the result code
	 * instead.
	 */
	private static final int REQUEST_PLAN = 2015;

	private LinearLayout back;
	private TextView tv_add;
	private TextView tv_nodata;
	private ListView lv_defense;
	private DefenseListAdapter defenseListAdapter;

	private String did;
	private String pwd;

	/**
	 * Message codes with which defensePlanCallback tells mHandler whether a reply answers a read
	 * or a write.
	 */
	private final int GET_PLAN_BACK = 1;
	private final int SET_PLAN_BACK = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing_defense);
		did = getIntent().getStringExtra("cameraid");
		pwd = getIntent().getStringExtra("camera_pwd");
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		back = (LinearLayout) findViewById(R.id.std_back_linear);
		tv_add = (TextView) findViewById(R.id.std_add_tv);
		tv_nodata = (TextView) findViewById(R.id.std_nodata_tv);
		lv_defense = (ListView) findViewById(R.id.std_defense_lv);
	}

	private void initValues() {
		defenseListAdapter = new DefenseListAdapter(this);
		lv_defense.setAdapter(defenseListAdapter);
		// Registered before the first request so the reply can reach defensePlanCallback.
		BridgeService.setDefensePlanInterface(this);
		getDefensePlan();
	}

	private void initListener() {
		back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		lv_defense.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops later camera replies from reaching this finished screen.
		BridgeService.setDefensePlanInterface(null);
	}

	// 读取摄像机的布防计划
	private void getDefensePlan() {
		// command=2 reads the table, and defensePlanCallback uses the same "2" to route the reply
		// to GET_PLAN_BACK. The password is sent both as loginpas and as pwd.
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2017&command=2&mark=212&loginuse=admin&loginpas="
				+ pwd + "&user=admin&pwd=" + pwd, 1);
	}

	// 把列表里的计划全部写到摄像机, 空位为 0
	private void setDefensePlan() {
		// One extra cell lets slot numbers index the array directly, and index 0 is never sent.
		// Slots without a period stay 0, which the reply parser treats as empty.
		int[] plans = new int[PLAN_COUNT + 1];
		for (Map<Integer, Integer> map : defenseListAdapter.defense) {
			// Only the first entry of each map is read, since each map holds a single slot.
			Map.Entry<Integer, Integer> entry = map.entrySet().iterator().next();
			plans[entry.getKey()] = entry.getValue();
		}
		StringBuilder sb = new StringBuilder("trans_cmd_string.cgi?cmd=2017&command=1&mark=212");
		for (int i = 1; i <= PLAN_COUNT; i++) {
			// With slots 1, 2 and 4 in the list, the request still names defense_plan1 through
			// defense_plan21, with defense_plan3 and defense_plan5 to defense_plan21 all set to 0.
			sb.append("&defense_plan").append(i).append("=").append(plans[i]);
		}
		sb.append("&loginuse=admin&loginpas=").append(pwd).append("&user=admin&pwd=").append(pwd);
		NativeCaller.TransferMessage(did, sb.toString(), 1);
		// The list is redrawn right after sending, without waiting for the camera; a failed write
		// shows only a toast in mHandler.
		refreshView();
	}

	// 第一个空着的计划位置 (1~21), 没有为 -1
	private int getFreeKey() {
		// Checks slots in order and returns the lowest unused one. With slots 1, 2 and 4 in use it
		// returns 3; with all 21 in use it returns -1.
		for (int key = 1; key <= PLAN_COUNT; key++) {
			boolean used = false;
			for (Map<Integer, Integer> map : defenseListAdapter.defense) {
				if (map.containsKey(key)) {
					used = true;
					break;
				}
			}
			if (!used) {
				return key;
			}
		}
		return -1;
	}

	private void refreshView() {
		defenseListAdapter.notifyDataSetChanged();
		tv_nodata.setVisibility(defenseListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 列表里开关一个时间段 (DefenseListAdapter 已改好值)
	 */
	public void editPlanValid(int key, int value) {
		// key and value are only logged; the adapter already holds the new value, so the whole
		// table is written again.
		LogTools.d(TAG, "editPlanValid key:" + key + ",value:" + value);
		setDefensePlan();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.std_back_linear:
			finish();
			break;
		case R.id.std_add_tv:
			// Checked before the add screen opens, so a full table never leads to a new period
			// that could not be stored.
			if (getFreeKey() == -1) {
				Toast.makeText(this, getString(R.string.camera_defense_plan_full), Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, STimingDefenseAddModifyActivity.class);
			intent.putExtra("type", 0);
			startActivityForResult(intent, REQUEST_PLAN);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's slot and packed value go to the edit screen, which returns the slot in
		// "key".
		Map.Entry<Integer, Integer> entry = defenseListAdapter.defense.get(position).entrySet().iterator().next();
		Intent intent = new Intent(this, STimingDefenseAddModifyActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("key", entry.getKey());
		intent.putExtra("value", entry.getValue());
		startActivityForResult(intent, REQUEST_PLAN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// The action is read from resultCode rather than RESULT_OK. A null data, such as after
		// leaving with Back, changes nothing.
		switch (resultCode) {
		case 2015:// 新增
			// The free slot is chosen again when the new period comes back, not when the add
			// screen was opened.
			int key = getFreeKey();
			if (key != -1) {
				defenseListAdapter.addPlan(key, data.getIntExtra("jnitime", 0));
				setDefensePlan();
			}
			break;
		case 2016:// 修改
			defenseListAdapter.notify(data.getIntExtra("key", 0), data.getIntExtra("jnitime", 0));
			setDefensePlan();
			break;
		case 2017:// 删除
			defenseListAdapter.removePlan(data.getIntExtra("key", 0));
			setDefensePlan();
			break;
		default:
			break;
		}
	}

	@Override
	public void defensePlanCallback(String uid, String command, String status, String result) {
		// Only replies for this screen's camera are used; the DID is compared ignoring case.
		if (!uid.equalsIgnoreCase(did)) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = command.equals("2") ? GET_PLAN_BACK : SET_PLAN_BACK;
		msg.obj = result;
		// Status "0" becomes arg1 0 for success, and any other status becomes -1.
		msg.arg1 = status.equals("0") ? 0 : -1;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created on the main thread, so the list is rebuilt there whatever thread the callback
	 * arrived on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PLAN_BACK:
				if (msg.arg1 != 0) {
					Toast.makeText(STimingDefenseActivity.this, getString(R.string.userset_data_getfail),
							Toast.LENGTH_SHORT).show();
					break;
				}
				String result = (String) msg.obj;
				// Clearing first makes the camera's table replace what was shown, instead of
				// adding to it.
				defenseListAdapter.defense.clear();
				for (int i = 1; i <= PLAN_COUNT; i++) {
					// A missing key or a value of 0 leaves the slot empty. "defense_plan1=" does
					// not match inside "defense_plan11=", because the "=" must follow the number
					// directly.
					if (result.contains("defense_plan" + i + "=")) {
						int value = Integer.parseInt(MyStringUtils.spitValue(result, "defense_plan" + i + "=").trim());
						if (value != 0) {
							defenseListAdapter.addPlan(i, value);
						}
					}
				}
				refreshView();
				break;
			case SET_PLAN_BACK:
				if (msg.arg1 != 0) {
					Toast.makeText(STimingDefenseActivity.this, getString(R.string.camera_defense_set_failed),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}

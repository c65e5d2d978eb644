/*
 * Lists the scene timers stored on one camera and lets the user add, edit or delete them. The
 * camera id and password come in through the intent. A RELOAD message asks the device for its
 * timer list through Native_CGI and shows a progress dialog. The reply arrives in senceCallback,
 * which refills mRziTimelist and posts messages that rebuild the swipe list and hide the dialog.
 * Adding a timer or tapping a row opens CameraSetTimeActivity for a result, and a 2001 result
 * triggers another reload; deleting sends a disabled entry for that index and reloads one second
 * later.
 */
package vstc.AVUSA.rzi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenex.timelistview.SwipeMenu;
import com.dralenex.timelistview.SwipeMenuCreator;
import com.dralenex.timelistview.SwipeMenuItem;
import com.dralenex.timelistview.SwipeMenuListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.RziTimeAdapter;
import vstc.AVUSA.bean.RziTimeBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.service.BridgeService;

import vstc2.nativecaller.Native_CGI;

public class CameraListTimeActivity extends GlobalActivity implements
		View.OnClickListener, BridgeService.SenceInterface,
		AdapterView.OnItemClickListener, CustomProgressDialog.OnTimeOutListener {
	/**
	 * Camera id and password read from the launching intent; every native call and every child
	 * intent carries them.
	 */
	private String did;
	private String pwd;
	private TextView addView;
	private RelativeLayout layout_back;
	private RziTimeAdapter mRziTimeAdapter;
	private SwipeMenuListView timelist;
	/**
	 * Timers parsed from the last device reply; senceCallback clears and refills it, and the
	 * adapter, the free-index search and the row handlers read it.
	 */
	private ArrayList<RziTimeBean> mRziTimelist = new ArrayList<>();
	/**
	 * Handler message codes: RELOAD requests the list, and showPro and hidePro toggle the progress
	 * dialog; the literal 1 rebuilds the list view.
	 */
	private final int RELOAD = 2;
	private CustomProgressDialog progressDialog;
	private final int showPro = 11;
	private final int hidePro = 12;
	/**
	 * Gives each list row one swipe action, a grey delete button 90 dp wide with red text.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(
					getApplicationContext());
			openItem.setBackground(new ColorDrawable(Color
					.rgb(0xC9, 0xC9, 0xCE)));
			openItem.setWidth(dp2px(90));
			openItem.setTitle(getString(R.string.delete_this_picture));
			openItem.setTitleSize(18);
			openItem.setTitleColor(Color.RED);
			menu.addMenuItem(openItem);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameraset_listtime);
		Intent it = getIntent();
		did = it.getStringExtra("cameraid");
		pwd = it.getStringExtra("camera_pwd");
		layout_back = (RelativeLayout) findViewById(R.id.back);
		layout_back.setOnClickListener(this);
		addView = (TextView) findViewById(R.id.addtime);
		addView.setOnClickListener(this);
		BridgeService.setSenceInterface(this);
		// This only queues a message, so timelist has been found by the time the handler runs the
		// request.
		mHandler.sendEmptyMessage(RELOAD);
		timelist = (SwipeMenuListView) findViewById(R.id.timelist);
		timelist.setOnItemClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			CameraListTimeActivity.this.finish();
			break;

		case R.id.addtime:
			Intent intent = new Intent(this,
					CameraSetTimeActivity.class);
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_pwd", pwd);
			// Picks the first index from 0 to 31 that no timer uses and passes it as "size". With
			// timers at indexes 0 and 1, p=0 and p=1 return -1 and p=2 returns 2, so num is 2.
			// With an empty list num is 0, and it also stays 0 when all 32 indexes are taken.
			int num = 0;
			for (int p = 0; p < 32; p++) {
				if (getNewIndex(p) == -1) {
				} else {
					num = getNewIndex(p);
					break;
				}
			}
			intent.putExtra("size", num);
			// edit false marks a new timer; onItemClick sends true along with the row's values.
			intent.putExtra("edit", false);
			startActivityForResult(intent, 2000);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("vst", "resultCode" + resultCode);
		// Only result 2001 triggers a refresh; this screen is registered again as the scene
		// listener before the reload so that it receives the reply. The literal 2 is RELOAD.
		if (resultCode == 2001) {
			BridgeService.setSenceInterface(this);
			mHandler.sendEmptyMessage(2);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Builds a fresh adapter over the shared list on every reply and reattaches the
				// swipe menu and its delete handler.
				if (mRziTimelist != null) {
					mRziTimeAdapter = new RziTimeAdapter(
							CameraListTimeActivity.this, mRziTimelist);
					timelist.setAdapter(mRziTimeAdapter);
					mRziTimeAdapter.notifyDataSetChanged();
					timelist.setOnItemClickListener(CameraListTimeActivity.this);
					timelist.setMenuCreator(creator);
					timelist
							.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
								@Override
								public void onMenuItemClick(final int position,
										SwipeMenu menu, int index) {
									new AlertDialog.Builder(CameraListTimeActivity.this)
											.setMessage(
													getResources().getString(
															R.string.del_alert))
											.setPositiveButton(
													getResources().getString(
															R.string.str_ok),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Deleting overwrites the timer at the same index
															// with enable 0, zeroed time fields and the row's
															// name, sent as a one-element "action" array. The
															// list is reloaded after one second so the view
															// shows the device's new state.
															RziTimeBean mRziTimeBean = mRziTimelist
																	.get(position);
															JSONObject param = new JSONObject();
															try {
																JSONObject alarm_arr = new JSONObject();
																alarm_arr.put(
																		"index",
																		mRziTimeBean
																				.getIndex());
																alarm_arr.put(
																		"enable",
																		0);
																alarm_arr
																		.put("timetype",
																				1);
																alarm_arr
																		.put("timevalue",
																				0);
																alarm_arr
																		.put("name",
																				mRziTimeBean
																						.getName());
																alarm_arr.put(
																		"timestart",
																		0);
																alarm_arr.put(
																		"devtype",
																		3);
																alarm_arr.put(
																		"cmd",
																		"0");
																JSONArray alarm_a = new JSONArray();
																alarm_a.put(alarm_arr);
																param.put("action", alarm_a);
															} catch (Exception e) {
															}
															Log.e("vst", "param.toString()"
																			+ param.toString());
															Native_CGI
																	.SetScenesCgi(
																			did,
																			pwd,
																			param
																					.toString());
															mHandler.sendEmptyMessageDelayed(
																	RELOAD,1000);
														}
													})
											.setNegativeButton(
													getResources().getString(
															R.string.str_cancel),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								}

							});
				}
				break;
			case RELOAD:
				// Fires the native request; the result comes back later through senceCallback.
				Native_CGI.getRziTimeCgi(did, pwd);
				mHandler.sendEmptyMessage(showPro);
				break;
			case showPro:
				startProgressDialog();
				break;
			case hidePro:
				stopProgressDialog();
				break;
			}
		}
	};

	/**
	 * Converts density-independent pixels to pixels for this screen; for example, 90 dp at density
	 * 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void senceCallback(String uid, String command, String sceneIndex,
			String status, String json) {
		// Ignores replies from other cameras; the uid comparison ignores case.
		if (!did.equalsIgnoreCase(uid)) {
			return;
		}
		// Handles only command "6" with status "0"; any other reply leaves the list and the
		// progress dialog as they are.
		if (command.equalsIgnoreCase("6")) {
			if (status.equalsIgnoreCase("0")) {
				if (json != null) {
					JSONObject obj;
					try {
						// The list is cleared before parsing, so each reply replaces the earlier
						// entries. Most fields use opt getters and default to an empty string or
						// 0, but timestart and devtype use getInt, which throws JSONException when
						// the key is absent; the catch then keeps only the entries already added.
						mRziTimelist.clear();
						JSONObject jsons = new JSONObject(json);
						JSONArray arraylist = jsons.getJSONArray("action");
						int size = arraylist.length();
						for (int i = 0; i < size; i++) {
							obj = arraylist.getJSONObject(i);
							RziTimeBean mRziTimeBean = new RziTimeBean();
							mRziTimeBean.setName(obj.optString("name"));
							mRziTimeBean.setTimetype(obj.optInt("timetype"));
							mRziTimeBean.setCmd(obj.optString("cmd"));
							mRziTimeBean.setEnable(obj.optInt("enable"));
							mRziTimeBean.setIndex(obj.optInt("index"));
							mRziTimeBean.setTimevalue(obj.optInt("timevalue"));
							mRziTimeBean.setTimestart(obj.getInt("timestart"));
							mRziTimeBean.setDevtype(obj.getInt("devtype"));
							mRziTimelist.add(mRziTimeBean);
						}
					} catch (JSONException e) {
					}
				}
				// Posted even when json is null or parsing failed, so a matching reply always
				// closes the dialog and the view shows whatever the list holds.
				mHandler.sendEmptyMessage(1);
				mHandler.sendEmptyMessage(hidePro);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(
				CameraListTimeActivity.this,
				CameraSetTimeActivity.class);
		intent.putExtra("cameraid", did);
		intent.putExtra("camera_pwd", pwd);
		// Edit mode passes the row's own index as "size", together with its name, cmd, start time
		// and value.
		intent.putExtra("size", mRziTimelist.get(position).getIndex());
		intent.putExtra("edit", true);
		intent.putExtra("name", mRziTimelist.get(position).getName());
		intent.putExtra("cmd", mRziTimelist.get(position).getCmd());
		intent.putExtra("time", mRziTimelist.get(position).getTimestart());
		intent.putExtra("data", mRziTimelist.get(position).getTimevalue());
		startActivityForResult(intent, 2000);
	}

	// Returns -1 if a timer already uses the index, 0 if the list is empty, else the index itself
	private int getNewIndex(int index) {
		if (mRziTimelist != null && mRziTimelist.size() > 0) {
			for (int k = 0; k < mRziTimelist.size(); k++) {
				if (mRziTimelist.get(k).getIndex() == index) {
					index = -1;
					break;
				}
			}
		} else {
			index = 0;
		}
		return index;
	}

	/**
	 * The dialog is created lazily with a 20000 ms timeout that calls onTimeOut; an exception
	 * while showing it is swallowed.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 20000, this);
		}
		try {
			progressDialog.show();
			if (progressDialog.isShowing()) {
				Log.e("info", "startProgressDialog");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dismissing also drops the reference, so the next start builds a new dialog; nothing is done
	 * while the activity is finishing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			if (!isFinishing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		Toast.makeText(this, R.string.userset_data_getfail,Toast.LENGTH_SHORT).show();
		CameraListTimeActivity.this.finish();
	}
}

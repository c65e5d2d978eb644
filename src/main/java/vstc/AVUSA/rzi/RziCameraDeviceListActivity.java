/*
 * Shows the remote-control devices stored for one camera and returns the one the user taps. The
 * camera id comes from the "cameraid" extra, and getRemoteControlList fills remoteLists from
 * DatabaseUtil.findRZIDev. The adapter is built on that same list. A tap sends the chosen
 * RemoteControlBean back under "bean" with result code 2000 and closes the screen.
 */
package vstc.AVUSA.rzi;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.RziDeviceListViewAdapter;
import vstc.AVUSA.bean.RemoteControlBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;

public class RziCameraDeviceListActivity extends GlobalActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout layout_back;
	private ListView DeviceView;
	private String pwd, did;
	private ArrayList<RemoteControlBean> remoteLists = new ArrayList<RemoteControlBean>();
	private DatabaseUtil dbUtil = null;
	private RziDeviceListViewAdapter mRziDeviceListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameraset_timedevice);

		did = getIntent().getStringExtra("cameraid");
		dbUtil = new DatabaseUtil(RziCameraDeviceListActivity.this);

		layout_back = (RelativeLayout) findViewById(R.id.back);
		layout_back.setOnClickListener(this);
		DeviceView = (ListView) findViewById(R.id.device);
		// Must run before the adapter is built, because the adapter is handed the filled
		// remoteLists object.
		getRemoteControlList(did);
		mRziDeviceListViewAdapter = new RziDeviceListViewAdapter(this,
				remoteLists);
		DeviceView.setAdapter(mRziDeviceListViewAdapter);
		DeviceView.setOnItemClickListener(this);
	}

	/**
	 * Clears the list first, so a repeated call does not add duplicates. Each row's did, type and
	 * name columns become one RemoteControlBean.
	 */
	private void getRemoteControlList(String did) {
		remoteLists.clear();
		dbUtil.open();
		Cursor cursor = dbUtil.findRZIDev(did);
		while (cursor.moveToNext()) {
			String dev_did = cursor.getString(cursor.getColumnIndex("did"));
			String dev_type = cursor.getString(cursor.getColumnIndex("type"));
			String dev_name = cursor.getString(cursor.getColumnIndex("name"));
			LogTools.e(dev_did + "," + dev_type + "," + dev_name);
			RemoteControlBean bean = new RemoteControlBean();
			bean.setDid(dev_did);
			bean.setName(dev_name);
			bean.setType(dev_type);

			// devices whose name starts with "stu" are not listed
			if (dev_name.startsWith("stu")) {

			} else {
				remoteLists.add(bean);
			}
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Closing here sets no result, unlike a device tap.
			finish();
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// The position indexes remoteLists directly, which works because the adapter shows that
		// same list in the same order.
		RemoteControlBean mm = remoteLists.get(position);
		Intent i = new Intent();
		i.putExtra("bean", mm);
		// A caller waiting on this screen recognises a chosen device by result code 2000.
		setResult(2000, i);
		finish();
	}

}

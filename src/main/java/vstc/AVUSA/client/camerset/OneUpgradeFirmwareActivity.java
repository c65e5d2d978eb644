/*
 * Lists the cameras that the local database records as needing a firmware upgrade, and offers one
 * button to upgrade them all. initValues copies every row from queryNeedUpgrade into
 * FrimwareUpgradeInfo objects and closes the cursor and the database. It then hands the list to
 * OneUpgradeFirmwareAdapter together with a quarter of the shorter screen side. The upgrade button
 * delegates to the adapter and then hides itself.
 */
package vstc.AVUSA.client.camerset;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.OneUpgradeFirmwareAdapter;
import vstc.AVUSA.bean.FrimwareUpgradeInfo;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.DatabaseUtil;

/**
 * 一键升级: 上次固件检查记下的待升级摄像机 (upgradelist)
 */
public class OneUpgradeFirmwareActivity extends GlobalActivity implements View.OnClickListener {

	private RelativeLayout aouf_back_relative;
	private Button aouf_upgrade_btn;
	private TextView aouf_hint_tv;
	private ListView aouf_listview;
	private ArrayList<FrimwareUpgradeInfo> wareLists = new ArrayList<FrimwareUpgradeInfo>();
	private OneUpgradeFirmwareAdapter upgradeAdapter;
	private DatabaseUtil dbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_upgrade_firmware);
		// initValues has to follow initViews because it writes to the list view, hint and button
		// found there.
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		aouf_back_relative = (RelativeLayout) findViewById(R.id.aouf_back_relative);
		aouf_upgrade_btn = (Button) findViewById(R.id.aouf_upgrade_btn);
		aouf_hint_tv = (TextView) findViewById(R.id.aouf_hint_tv);
		aouf_listview = (ListView) findViewById(R.id.aouf_listview);
	}

	private void initValues() {
		dbUtil = new DatabaseUtil(this);
		dbUtil.open();
		Cursor cursor = dbUtil.queryNeedUpgrade();
		while (cursor.moveToNext()) {
			FrimwareUpgradeInfo info = new FrimwareUpgradeInfo();
			info.setDid(cursor.getString(cursor.getColumnIndex("did")));
			info.setLocalVer(cursor.getString(cursor.getColumnIndex("localver")));
			info.setServerVer(cursor.getString(cursor.getColumnIndex("serverver")));
			info.setDownServer(cursor.getString(cursor.getColumnIndex("downserver")));
			info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			info.setUser(cursor.getString(cursor.getColumnIndex("user")));
			info.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
			// Each row starts with status 1 before the adapter sees it.
			info.setStatu(1);
			wareLists.add(info);
		}
		// The cursor and the database are closed right after reading, so the adapter works only
		// from the copied list.
		cursor.close();
		dbUtil.close();

		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// Example: a 1080 by 1920 screen gives wh 1080, and 270 is passed to the adapter.
		int wh = (width > height) ? height : width;
		upgradeAdapter = new OneUpgradeFirmwareAdapter(this, wareLists, this, wh / 4);
		aouf_listview.setAdapter(upgradeAdapter);
		// With no rows, the hint replaces the upgrade button, so the one-key upgrade cannot be
		// pressed on an empty list.
		if (wareLists.size() == 0) {
			aouf_hint_tv.setVisibility(View.VISIBLE);
			aouf_upgrade_btn.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		aouf_back_relative.setOnClickListener(this);
		aouf_upgrade_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aouf_back_relative:
			finish();
			break;
		case R.id.aouf_upgrade_btn:// 一键升级
			upgradeAdapter.oneKeyUpgrade();
			// Hidden after one press, so this screen starts the upgrade only once.
			aouf_upgrade_btn.setVisibility(View.GONE);
			upgradeAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}

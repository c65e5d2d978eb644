/*
 * Lists air-conditioner brands from the infrared code server so the user can pick one for an
 * infrared transmitter. onCreate publishes the instance in the static activity field, reads the
 * device extras, and sets up a SortAdapter with a letter side bar and a filter box. It then
 * requests the brand list in Chinese or English according to the system language. The server
 * callback turns the comma-separated names into SortModel items tagged by first letter and posts
 * REFRESH, which sorts and shows them on the main thread. Typing filters the list, and choosing a
 * brand opens InfraBrandDevActivity with the same device extras.
 */
package vstc.AVUSA.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syretro.util.AirJson;
import com.example.syretro.util.FirstLetterUtil;
import com.syretro.sortlistview.CharacterParser;
import com.syretro.sortlistview.ClearEditText;
import com.syretro.sortlistview.PinyinComparator;
import com.syretro.sortlistview.SideBar;
import com.syretro.sortlistview.SortAdapter;
import com.syretro.sortlistview.SortModel;
import com.vstc.infrasevercheck.InfraTcpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.able.MyTextWatcher;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.utilss.LogTools;

/**
 * wifi红外转发器: 选择空调品牌
 */
public class InfraBrandListActivity extends GlobalActivity implements SortAdapter.OnShowDialogCallback,
		CustomProgressDialog.OnTimeOutListener {
	/**
	 * Points at the live instance from onCreate to onDestroy; onDestroy clears it only if it still
	 * points at this instance, so a newer instance is not erased.
	 */
	public static Activity activity;

	private static final int REFRESH = 1;

	private TextView titleView;
	private ClearEditText mClearEditText;
	private ListView mListView;
	private SideBar mSideBar;
	private TextView dialog;
	private SortAdapter mAdapter;
	private CustomProgressDialog progressDialog;

	/**
	 * The full, unfiltered brand list; filterData and select both read from it.
	 */
	private List<SortModel> mLists = new ArrayList<SortModel>();
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private AirJson airJson;

	private long mac;
	private int connect;
	private String devname;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				stopProgressDialog();
				// Sorts in place before display, so indexes in mLists follow pinyin order from
				// then on.
				Collections.sort(mLists, pinyinComparator);
				mAdapter.setDate(mLists, mac);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infra_brand_list);
		activity = this;
		initValues();
		initViews();
		initListener();
		startProgressDialog();
		getBrandList();
	}

	private void initValues() {
		Intent intent = getIntent();
		mac = intent.getLongExtra("mac", 0);
		connect = intent.getIntExtra("connect", 0);
		devname = intent.getStringExtra("devname");
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		airJson = new AirJson("userTest", "userTest");
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_bar_text);
		titleView.setText(R.string.img_device_air_condition);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setHint(String.format(getString(R.string.syretro_infra_hint6),
				getString(R.string.img_device_air_condition)));
		mListView = (ListView) findViewById(R.id.infralist);
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		mSideBar.setTextView(dialog);
		mAdapter = new SortAdapter(this, this);
		mAdapter.setOnShowDialogCallback(this);
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// A result of -1 leaves the list position unchanged.
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});
		mClearEditText.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				filterData(s.toString());
			}
		});
	}

	// 空调品牌列表
	private void getBrandList() {
		// A language code ending in "zh" picks the Chinese list; every other language gets the
		// English list.
		String cmd = Locale.getDefault().getLanguage().endsWith("zh") ? AirJson.GetBrandListCh
				: AirJson.GetBrandListEn;
		JSONObject json = airJson.getBrandList("" + mac, AirJson.TypeAir, cmd);
		InfraTcpClient tcp = new InfraTcpClient("ircode.example");
		tcp.setCmd(json, new InfraTcpClient.InfraCallback() {
			@Override
			public void getData(JSONObject json) {
				String content = airJson.parse(json);
				LogTools.rzi("brand " + content);
				if (content == null) {
					return;
				}
				List<SortModel> list = new ArrayList<SortModel>();
				// Empty names are skipped. Example: "A,,B," yields two items.
				for (String brand : content.split(",")) {
					if (brand.length() == 0) {
						continue;
					}
					SortModel item = new SortModel();
					item.setName(brand);
					// The first character goes through cn2py and is upper-cased; anything that is
					// not a single letter from A to Z is filed under "#".
					String letter = FirstLetterUtil.cn2py(brand.substring(0, 1)).toUpperCase();
					item.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
					list.add(item);
				}
				// Swapped in whole and sorted on the main thread when REFRESH is handled.
				mLists = list;
				mHandler.sendEmptyMessage(REFRESH);
			}
		});
		tcp.start();
	}

	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		// An empty filter shows every brand again; otherwise a brand matches if the text appears
		// anywhere in its name or begins its pinyin spelling, and both checks are case-sensitive.
		if (TextUtils.isEmpty(filterStr)) {
			// This shares the mLists object, so the sort below also reorders the full list.
			filterDateList = mLists;
		} else {
			for (SortModel sortModel : mLists) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		mAdapter.setDate(filterDateList, mac);
	}

	@Override
	public void OnShow() {
		startProgressDialog();
	}

	@Override
	public void dismiss(boolean isExit) {
		stopProgressDialog();
	}

	// 选中品牌: 逐个试码
	@Override
	public void select(String remoteType, String brand) {
		// id ends as 1 plus the position of the last entry in the sorted mLists whose name equals
		// brand, or 0 if none matches. Example: a brand at position 4 gives id 5.
		int id = 0;
		for (int i = 0; i < mLists.size(); i++) {
			if (mLists.get(i).getName().equals(brand)) {
				id = i + 1;
			}
		}
		Intent intent = new Intent(this, InfraBrandDevActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("brand", brand);
		intent.putExtra("mac", mac);
		intent.putExtra("connect", connect);
		intent.putExtra("type", (byte) 0x31);
		intent.putExtra("devname", devname);
		startActivity(intent);
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			// 20000 ms limit, with this activity as the timeout listener.
			progressDialog = CustomProgressDialog.createDialog(this, 20000L, this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		Toast.makeText(this, R.string.net_connetcion_falie, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
}

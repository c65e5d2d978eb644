/*
 * Lists the brands for one appliance kind (the "type" extra) fetched from an infrared code server,
 * sorted by initial with a letter sidebar and a search box that narrows the list or loads a
 * brand's models. Choosing an entry calls select(), which starts key learning: OneKeyStudy shows a
 * modal dialog and asks the device to capture one key, StudyCallback receives the capture and
 * sends it to the server, and the server's answer leads to a match, a request for another key, or
 * a failure. Network callbacks reach the UI through runOnUiThread or mHandle, whose message codes
 * drive the dialogs. When a remote is stored, result 2000 is passed back to the caller.
 */
package vstc.AVUSA.rzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syretro.util.AirJson;
import com.example.syretro.util.Fileservice;
import com.example.syretro.util.FirstLetterUtil;
import com.syretro.sortlistview.CharacterParser;
import com.syretro.sortlistview.ClearEditText;
import com.syretro.sortlistview.PinyinComparator;
import com.syretro.sortlistview.SideBar;
import com.syretro.sortlistview.SortAdapter;
import com.syretro.sortlistview.SortModel;
import com.vstc.infrasevercheck.InfraProtocol;
import com.vstc.infrasevercheck.InfraTcpClient;
import com.vstc.infrasevercheck.KeysUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.common.NewApi;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LoadRemoteLib;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.Native_CGI;

public class RomoteControlMListActivity extends GlobalActivity implements
		CustomProgressDialog.OnTimeOutListener, SortAdapter.OnShowDialogCallback, BridgeService.StudyInterface {

	private ClearEditText mClearEditText;
	private ListView mListView;
	private SideBar mSideBar;
	private TextView dialog;
	private SortAdapter mAdapter;
	/**
	 * Brands whose sort letter is not a digit. After sorting, mLists2 is appended to this same
	 * list, so it ends up holding the full displayed brand list.
	 */
	private List<SortModel> mLists= new ArrayList<SortModel>();
	/**
	 * Brands whose first sort letter is a digit, relabelled "#" and appended after the sorted
	 * letters so they end the list.
	 */
	private List<SortModel> mLists2= new ArrayList<SortModel>();
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Read from the "mac" extra (0 if absent) and passed on with every adapter setDate call.
	 */
	private long mac;
	/**
	 * Rows currently shown for a search; filterData rebuilds it and findModel appends model rows
	 * to it.
	 */
	private List<SortModel> filterDateList;
	private List<SortModel> filterDateList2;
	/**
	 * Set once the brand list is parsed; findChildModel polls it before requesting which brands
	 * are supported.
	 */
	private boolean isFinish;

	private String did;
	private String pwd;
	/**
	 * The appliance kind from the "type" extra; it picks the server commands, the title and hint,
	 * and the first key to learn.
	 */
	private String remoteType;
	
	/**
	 * Set to the current instance in onCreate so other classes can reach it statically.
	 */
	public static Activity activity;
	private TextView titleView;
	private CustomProgressDialog progressDialog;


	private TextView diy;
	private TextView mutil_add;
	AirJson airJson;

	private byte type;

	/**
	 * Filled by filterData: how many matches were counted, and the brand name or typed model text
	 * that goes with the last one.
	 */
	private int inputModelCount;
	private String inputModelName;

	/**
	 * Message codes for mHandle; the handler also uses the literal codes 1, 2, 4 and 5.
	 */
	final int fail_return_msg = 3;
	final int mutil_do_msg = 6;
	final int dismiss_onkey_msg = 7;
	final int onekey_fail_msg = 8;
	
	/**
	 * The learning dialog built by OneKeyStudy; StudyCallback only acts while it is showing.
	 */
	AlertDialog oneKeyDialog;
	/**
	 * Type and name passed to select(); nameSelect is part of every match request and stored
	 * record name ("type:brand:id").
	 */
	String nameSelect;
	String typeSelect;

	/**
	 * Number of the key being learned. select() sets it to 6 for Air and Tv and to 1 otherwise,
	 * and later it becomes the first DiffKey the server returns.
	 */
	Integer mutil_Key_Num= new Integer(6);
	/**
	 * Learned content keyed by key number; each match request sends it as KeyNum/KeyContent pairs.
	 */
	HashMap<Integer, String>mutil_study =new HashMap<Integer, String>();
	
	/**
	 * Key numbers the user skipped, each followed by a comma, for example "6,3,".
	 */
	StringBuffer contentSkip =new StringBuffer(10);
	/**
	 * Local store for added remotes; each use is wrapped in open() and close().
	 */
	DatabaseUtil util;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.activity_remotecontrol_mlist_list);
		// The dialog must exist before setActivity on the next line, because startProgressDialog
		// is what creates it.
		startProgressDialog();
		progressDialog.setActivity(this);
		// initDatas runs first because initViews reads remoteType to pick the title and hint.
		initDatas();
		initViews();
		activity=this;
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		mac = getIntent().getLongExtra("mac", 0);

		// The adapter is built after initViews, so the list only receives it when a brand callback
		// calls setAdapter.
		mAdapter = new SortAdapter(this, this);
		mAdapter.isRZI(did, pwd,remoteType);
		mAdapter.setOnShowDialogCallback(this);

		util=new DatabaseUtil(this);
	}

	/**
	 * Reads the device id, password and appliance type, then starts the brand request for that
	 * type. A type outside the seven known names starts no request.
	 */
	private void initDatas() {
		Intent intent = getIntent();
		did = intent.getStringExtra("did");
		pwd = intent.getStringExtra("pwd");
		remoteType = intent.getStringExtra("type");
		if (remoteType == null) {
			finish();
		}
		if (remoteType.equals("Air")) {
			initDatas("Air");
		} else if (remoteType.equals("Fan")) {
			initDatas("Fan");
		} else if (remoteType.equals("Tv")) {
			initDatas("Tv");
		} else if (remoteType.equals("Projector")) {
			initDatas("Projector");
		} else if (remoteType.equals("Switch")) {
			initDatas("Switch");
		} else if (remoteType.equals("Box")) {
			initDatas("Box");
		} else if (remoteType.equals("STB")) {
			initDatas("STB");
		}
		Log.e("info", did);
	}

	/**
	 * Builds the brand-list request in Chinese or English depending on the device locale's
	 * language, then starts it.
	 */
	private void initDatas(String type) {
		
		airJson = new AirJson("YOUR_KEY", "YOUR_KEY");

		String CMD ;
		Locale locale = getResources().getConfiguration().locale;
		if (locale.getLanguage().endsWith("zh"))
			CMD = "GetBrandListCh";
		else
			CMD = "GetBrandListEn";

		// findGroup only prepares the client and its callback; nothing is sent until start().
		InfraTcpClient tcp = findGroup(type, CMD);

		tcp.start();
		if (type.equals("Projector") && !type.equals("Air")) {
		}
	}

	/**
	 * Sends the brand-list request. The callback parses the comma-separated Content into SortModel
	 * rows, splits them by whether their initial is a digit, and then refreshes the list on the UI
	 * thread.
	 */
	private InfraTcpClient findGroup(final String type, String CMD) {

		JSONObject cmd1 = airJson.getBrandList(did, type, CMD);

		InfraTcpClient tcp = new InfraTcpClient("ircode.example");
		tcp.setCmd(cmd1, new InfraTcpClient.InfraCallback() {

			@Override
			public void getData(JSONObject json) {
				// The progress dialog opened in onCreate is closed on any reply, including one
				// with no content.
				stopProgressDialog();
				LogTools.rzi("brand" + json.toString());
				// A null result adds nothing, leaving the list empty.
				String content = airJson.parse(json);
				if (content != null) {

					String[] brands = content.split(",");
					for (int i = 0; i < brands.length; i++) {
						SortModel item = new SortModel();
						item.setName(brands[i]);
						// The sort letter is the uppercased pinyin initial of the brand's first
						// character, so a Chinese brand sorts under the letter of its reading.
						String pinyin = FirstLetterUtil.cn2py(brands[i]
								.substring(0, 1)).toUpperCase();
			
						item.setSortLetters(pinyin);
						
						// One particular result from the pinyin helper is forced to sort under
						// "H".
						if(item.getSortLetters().equals("º£")){
							item.setSortLetters("H");
						}
						// 排序的Tag
						char[] numberIndex = item.getSortLetters().toCharArray();
						// Character codes 48 to 57 are the digits '0' to '9'. For example, "3M"
						// gets the initial "3", is relabelled "#" and goes to mLists2.
						if (numberIndex[0] >= 48 && numberIndex[0] <= 57) {
							// 将数值按照末尾排序
							Log.i("info", numberIndex[0] + "");
							item.setSortLetters("#");
							mLists2.add(item);
						} else {
							mLists.add(item);
						}
					}
					// Marks the first request as done for findChildModel's polling loop.
					isFinish = true;

					// This branch and the next do the same refresh; between them they cover all
					// seven known types.
					if (type.equals("Fan") || type.equals("STB")) {
						// 刷新列表
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Sorting comes before addAll so the "#" brands stay at the end
								// and are not mixed into the letters.
								Collections.sort(mLists, new SortChineseName());
								mLists.addAll(mLists2);
								mAdapter.setDate(mLists, mac);
								mListView.setAdapter(mAdapter);
							}
						});
					}

					if (type.equals("Projector") || type.equals("Air")
							|| type.equals("Tv") || type.equals("Switch") || type.equals("Box")) {
						// 刷新列表
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Collections.sort(mLists, new SortChineseName());
								
								mLists.addAll(mLists2);
								
								mAdapter.setDate(mLists, mac);
								mListView.setAdapter(mAdapter);
							}
						});
					}
				}

			}
		});
		return tcp;
	}

	JSONObject cmd2;
	/**
	 * For types other than Fan, STB and Air, waits on a background thread until the brand list is
	 * in, then asks which brands are supported and flags them.
	 */
	private void findChildModel(final String type,final String supportCMD) {
		if (type.equals("Fan") || type.equals("STB")||type.equals("Air"))
			return;

		// Polls isFinish every 50 ms, since the supported list can only be matched once mLists is
		// filled.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 判断第一次网络请求是否完成
				while (!isFinish) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				cmd2 = airJson.getSupportBrandList(did, type, supportCMD);

				InfraTcpClient tcp1 = new InfraTcpClient("ircode.example");
				tcp1.setCmd(cmd2, new InfraTcpClient.InfraCallback() {
					@Override
					public void getData(JSONObject json) {
						Log.e("info", "cmd2" + json.toString());
						try {
							String[] mSupportList = json.getString("Content")
									.split(",");
							for (int i = 0; i < mSupportList.length; i++) {
								// Only the first brand with the same name is flagged, because the
								// inner loop stops at the first match.
								for (int j = 0; j < mLists.size(); j++) {
									if (mSupportList[i].equals(mLists.get(j)
											.getName())) {
										mLists.get(j).setSupport(true);
										break;
									}
								}
							}

							// 刷新列表
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Collections.sort(mLists,
											new SortChineseName());

									mLists.addAll(mLists2);

									mAdapter.setDate(mLists, mac);
									mListView.setAdapter(mAdapter);
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				tcp1.start();
			}
		}).start();
	}

	/**
	 * Orders rows by sort letter using the Chinese-locale Collator. On equal letters, when
	 * LanguageUtil.isLunarSetting() is true, a name starting with a Latin letter goes first;
	 * otherwise they count as equal, and Collections.sort keeps their arrival order.
	 */
	class SortChineseName implements Comparator<SortModel> {
		// 得到中文系统默认比较器
		Collator cmp = Collator.getInstance(java.util.Locale.CHINA);

		@Override
		public int compare(SortModel o1, SortModel o2) {
			if (cmp.compare(o1.getSortLetters(), o2.getSortLetters()) > 0) {
				return 1;
			} else if (cmp.compare(o1.getSortLetters(), o2.getSortLetters()) < 0)
				return -1;
			else {
				if (LanguageUtil.isLunarSetting()){
					// If both names start with a Latin letter, o1 is still placed first.
					if (test(o1.getName())) {
						return -1;
					} else if (test(o2.getName())) {
						return 1;
					}
					return 0;
				}
			else{
					return 0;
				}
				
			}
		}
	
	}

	/**
	 * Any return to this screen from the background closes it instead of showing it again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		finish();
	}


	/**
	 * True when the first character is an ASCII letter (codes 65 to 90 are 'A' to 'Z', 97 to 122
	 * are 'a' to 'z'). An empty string throws StringIndexOutOfBoundsException from charAt.
	 */
	public static boolean test(String str) {
		int charInt = str.charAt(0);

		if ((charInt >= 65 && charInt <= 90) || (charInt >= 97 && charInt <= 122)) {
			return true;
		}

		return false;
	}

	/**
	 * Binds the views, sets the title and search hint for remoteType, and wires the DIY buttons,
	 * the sidebar and the search box.
	 */
	private void initViews() {
		// 标题栏
		titleView = (TextView) findViewById(R.id.title_bar_text);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		if (remoteType.equals("Tv")) {
			titleView.setText(getString(R.string.img_device_tv));
			mClearEditText
					.setHint(String.format(
							getString(R.string.syretro_infra_hint6),
							getString(R.string.img_device_tv)));

		} else if (remoteType.equals("Air")) {
			titleView.setText(getString(R.string.syretro_infra_hint5));
			mClearEditText
					.setHint(String
							.format(getString(R.string.syretro_infra_hint6),
									getString(R.string.img_device_air_condition)));

		} else if (remoteType.equals("Fan")) {
			titleView.setText(getString(R.string.img_device_fan));
			mClearEditText
					.setHint(String.format(
							getString(R.string.syretro_infra_hint6),
							getString(R.string.img_device_fan)));
		} else if (remoteType.equals("Projector")) {
			titleView.setText(getString(R.string.projector));
			mClearEditText
					.setHint(String.format(
							getString(R.string.syretro_infra_hint6),
							getString(R.string.projector)));
		} else if (remoteType.equals("Switch")) {
			titleView.setText(getString(R.string.img_device_light));
			mClearEditText
					.setHint(String.format(
							getString(R.string.syretro_infra_hint6),
							getString(R.string.img_device_light)));
		} else if (remoteType.equals("Box")) {
			titleView.setText(getString(R.string.img_device_box));
			mClearEditText
					.setHint(String.format(
							getString(R.string.syretro_infra_hint6),
							getString(R.string.img_device_box)));
		} else if (remoteType.equals("STB")) {
			titleView.setText(getString(R.string.img_device_stb));
			mClearEditText
					.setHint(String.format(
							getString(R.string.syretro_infra_hint6),
							getString(R.string.img_device_stb)));
		} else {
			// For a type outside the list, the title is set but the search box keeps its layout
			// hint.
			titleView.setText(getString(R.string.syretro_infra_hint5));
		}
		mListView = (ListView) findViewById(R.id.infralist);
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		mSideBar.setTextView(dialog);
		mListView.setAdapter(mAdapter);
		diy = (TextView) findViewById(R.id.diy);
		// Both DIY entry points open DiyStudyActivity with request code 2001; onActivityResult
		// passes its result 2000 back up.
		diy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RomoteControlMListActivity.this,
						DiyStudyActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				intent.putExtra("pos", 0);
				intent.putExtra("type", remoteType);
				startActivityForResult(intent, 2001);
			}
		});
		mutil_add  = (TextView) findViewById(R.id.mutil_add);
		mutil_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转自由学习
				Intent intent = new Intent(RomoteControlMListActivity.this,
						DiyStudyActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				intent.putExtra("pos", 0);
				intent.putExtra("type", remoteType);
				startActivityForResult(intent, 2001);
			}
		});
		
		// Both branches set GONE, so this button is hidden for every type.
		if (remoteType.equals("Tv")||remoteType.equals("Fan")||remoteType.equals("Box")) {
            mutil_add.setVisibility(View.GONE);
		}else {
			mutil_add.setVisibility(View.GONE);
		}
		mSideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = mAdapter.getPositionForSection(s
								.charAt(0));
						// A return of -1 means no row uses that letter, so the list does not move.
						if (position != -1) {
							mListView.setSelection(position);
						}

					}
				});

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {

		// The empty input case shows the whole list. Otherwise rows match when the typed text
		// appears in the name or starts its pinyin spelling. When nothing matches, the text is
		// read as a brand name followed by model text and searched among the models loaded
		// earlier. When exactly one supported brand matches, its models are fetched.
		filterDateList = new ArrayList<SortModel>();
		filterDateList2 = new ArrayList<SortModel>();
		inputModelCount =0; 
		if (TextUtils.isEmpty(filterStr)) {
			// This is an alias rather than a copy, so sorting it also reorders mLists.
			filterDateList = mLists;
			filterDateList3.clear();
			
			Collections.sort(filterDateList, pinyinComparator);
		} else {
			filterDateList.clear();
			for (SortModel sortModel : mLists) {
				String name = sortModel.getName();
				// For example, "so" matches "Sony" through the substring test, and a pinyin prefix
				// matches a Chinese brand by its reading.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					// With a single match, inputModelName becomes that supported brand's name and
					// is what findModel receives.
					if (sortModel.isSupport()) {
						inputModelCount = inputModelCount + 1; 
						inputModelName = sortModel.getName();
					}
					filterDateList.add(sortModel);
				}
			}
			//存储第一次查找型号的结果集
			if(filterDateList.size()>1)
			{
				// A search matching several brands drops the models kept from an earlier brand
				// search.
				filterDateList3.clear();
			}
			
			if (filterDateList.size() == 0) {
				//新加输入型号的查找
				for (int i = 0;i<mLists.size();i++)
				{
				      // For example, input "SonyKD" starts with brand "Sony", so the count becomes
				      // 1 and inputModelName becomes "KD".
				      if(filterStr.startsWith(mLists.get(i).getName()))
				      {
				    	  inputModelCount = inputModelCount+1;
				    	  inputModelName = filterStr.replaceFirst(mLists.get(i).getName(), "").toUpperCase();
				      } 
				}
				
				// Only one brand prefix counts, so the stored models of the earlier brand search
				// are filtered by the model text.
				if (inputModelCount == 1) {
					for (SortModel sortModel : filterDateList3) {
						String name = sortModel.getName();
						if (name.indexOf(inputModelName) != -1) {
							filterDateList2.add(sortModel);
						}
					}
					Collections.sort(filterDateList2, pinyinComparator);
					mAdapter.setDate(filterDateList2, mac);
					return ;
				}
			}
			
			//查找到品牌，只有一个，直接进入型号.
			if (filterDateList.size() == 1 && filterDateList.get(0).isSupport()) {
				// Cleared so that findModel's reply fills it with that brand's models only.
				filterDateList.clear();
				Log.e("info", "filterData" + inputModelName);
				findModel(inputModelName);
				return;
			}
		}
		// Reached for empty input and for searches that neither matched one supported brand nor
		// resolved to brand plus model text.
		mAdapter.setDate(filterDateList, mac);
	}
	
	/**
	 * Copy of the last non-empty model list from findModel, used by the brand-plus-model search in
	 * filterData.
	 */
	private List<SortModel> filterDateList3 = new ArrayList<SortModel>();
	/*
	 * 查型号
	 */
	void findModel( final String brand) {
		// Shows progress and requests the model list for one brand. The reply fills
		// filterDateList, copies it to filterDateList3, and message 1 shows it on the UI thread.
		startProgressDialog();
		JSONObject cmd = airJson.getSupportBrandModelList(did, remoteType,
				"GetInfraProductModelList", brand);

		InfraTcpClient tcp = new InfraTcpClient("ircode.example");
		tcp.setCmd(cmd, new InfraTcpClient.InfraCallback() {
			@Override
			public void getData(JSONObject json) {
				try {

					// Content alternates a model name and its library number: "A1;101;B2;202"
					// gives models A1 (101) and B2 (202), which is why the loop steps by 2.
					String[] mSupportChildList = json.getString("Content")
							.split(";");

					for (int i = 0; i < mSupportChildList.length; i += 2) {
						SortModel child = new SortModel();
						child.setName(mSupportChildList[i]);
						child.setLibNumber(mSupportChildList[i + 1]);
						child.setModel(true);
						child.setFactoryName(brand);
						filterDateList.add(child);

						String pinyin = FirstLetterUtil.cn2py(
								mSupportChildList[i].substring(0, 1))
								.toUpperCase();
						child.setSortLetters(pinyin);

					}
					// An empty reply sends no message, so the progress dialog started above is not
					// closed here.
					if(filterDateList.size()>0){
						filterDateList3.clear();
						filterDateList3.addAll(filterDateList);
						Log.e("info", "getData"+ filterDateList.size());
						mHandle.sendEmptyMessage(1);	
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		tcp.start();
	}

	/**
	 * Carries work from network and learning callbacks onto the main thread; each case closes the
	 * progress and learning dialogs as needed before acting.
	 */
	private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Model list ready: show it and close progress.
			case 1:
				mAdapter.setDate(filterDateList, mac);
				stopProgressDialog();
				break;
			// The remote was registered with the server; result 2000 tells the caller a remote was
			// added.
			case 2:

				if (oneKeyDialog != null) {
					oneKeyDialog.dismiss();
				}
				stopProgressDialog();
				setResult(2000);

				finish();
				break;
			// User gave up after a failure or fuzzy match; finishing without a result code means
			// nothing was added.
			case 3:
				if (oneKeyDialog != null) {
					oneKeyDialog.dismiss();
				}
				stopProgressDialog();
				finish();
				break;
			// Shows progress while a learned key is being matched.
			case 4:
				startProgressDialog();
				break;

			// The matched remote is already stored for this device, so the screen closes after a
			// notice, with the same result as an add.
			case 5:
				if (oneKeyDialog != null) {
					oneKeyDialog.dismiss();
				}
				stopProgressDialog();
				Toast.makeText(RomoteControlMListActivity.this,
						R.string.rzi_have_add, Toast.LENGTH_SHORT).show();
				setResult(2000);
                  
				finish();
				break;
                 
			// The server needs another key: obj is the key label and arg1 is the number for the
			// new dialog's title.
			case mutil_do_msg:
				if (oneKeyDialog != null) {
					oneKeyDialog.dismiss();
				}
				stopProgressDialog();
				LogTools.rzi("msg.obj"+(String)msg.obj);
				OneKeyStudy((String)msg.obj, msg.arg1);
				break;
			// Fuzzy match: arg1 is the library id the server suggests.
			case dismiss_onkey_msg:
				stopProgressDialog();
				showLikeDialog(msg.arg1);
				break;
			case onekey_fail_msg:
				stopProgressDialog();
				showFailDialog();
				break;

			default:
				break;
			}
		}
	};
    
	public void doExit(View v) {
		finish();
	}

	/**
	 * Creates the dialog on first use or after stopProgressDialog dropped it; exceptions from
	 * show() are swallowed.
	 */
	private void startProgressDialog() {
		if(progressDialog == null){
    		progressDialog = CustomProgressDialog.createDialog(this, 20000L, this);
    	}
    	try {
    		progressDialog.show();
    		if(progressDialog.isShowing()){
    			Log.e("info", "startProgressDialog");
    		}
    	} catch (Exception e) {
    	}
	}

	private void stopProgressDialog() {
		// The reference is cleared only when a dismiss happens, so the next start builds a new
		// dialog; nothing is done while the activity is finishing.
		if(progressDialog != null && progressDialog.isShowing() && !isFinishing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Called by the progress dialog when its timer runs out; the screen closes after a network
	 * error notice.
	 */
	@Override
	public void onTimeOut(Dialog dialog) {
		Toast.makeText(RomoteControlMListActivity.this, R.string.net_connetcion_falie, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Adapter callback asking for the progress dialog.
	 */
	@Override
	public void OnShow() {
		startProgressDialog();
	}
	

	/**
	 * Result 2000 from DiyStudyActivity means a remote was added, so it is passed on and this
	 * screen closes too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 2000){
			setResult(2000);
			finish();
		}
	}

	/**
	 * Adapter callback: shows the added notice when isFinish is true and closes progress in every
	 * case.
	 */
	@Override
	public void dismiss(boolean isFinish) {
		if(isFinish){
			Toast.makeText(this, R.string.sensor_add_sucess, Toast.LENGTH_SHORT).show();
		}
		stopProgressDialog();
	}
	
	/**
	 * Opens a modal dialog that prompts the user to press one key (tipContent, or a generic prompt
	 * when empty) and puts the device into learning mode. The reply comes back through
	 * StudyCallback. num is the count shown in the title, and -1 shows no number.
	 */
	private void OneKeyStudy(String tipContent,int num){
		View layout = LayoutInflater.from(this).inflate(R.layout.activity_rzi_i_study_tip, null);
		layout.findFocus();
		 oneKeyDialog = new AlertDialog.Builder(this).create();
		oneKeyDialog.show();
		oneKeyDialog.getWindow().setContentView(layout);
		oneKeyDialog.setCanceledOnTouchOutside(false);//对话框出现的时候，点击对话框外面不会使之消失
		oneKeyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Consumes the back key, so only the cancel button closes the dialog.
				return keyCode == KeyEvent.KEYCODE_BACK;//按返回键，让其不消失
			}
		});		
		// Registering must come before studyCgi so the capture is delivered to this activity.
		BridgeService.setStudyInterface(this);
	     Native_CGI.studyCgi(did, pwd);
		ImageView btnCencle = (ImageView) layout
				.findViewById(R.id.cencle_bind_bulb);

		TextView mutilkey = (TextView) layout.findViewById(R.id.bulb_id);

		if(tipContent.equals(""))
		{
			mutilkey.setText(getString(R.string.diy_study_todo));
		}else {
			// The key name is shown in red between two blue instruction texts.
			String html = "<font color='"+"#0099FF"+"'>"+getString(R.string.rzi_mutil_study_todo)+"</font> ";
			html += "<font color='red'>"+tipContent+"</font> ";
			html += "<font color='"+"#0099FF"+"'>"+getString(R.string.rzi_mutil_avoidlight)+"</font>";
			CharSequence charSequence = Html.fromHtml(html);
			mutilkey.setText(charSequence);
		}

		TextView titleNum = (TextView) layout.findViewById(R.id.title);
		if (num!=-1) {
			titleNum.setText(getString(R.string.diy_study_tip)+" "+num);
		}
		
		// Skip is offered only after the first key: when the number is not 6 for Tv, or not 1 for
		// Fan, Projector and STB. It stays hidden for other types.
		TextView bulb_skp =(TextView) layout.findViewById(R.id.bulb_skip);
		//跳键控制
		if (remoteType.equals("Tv")) {
			if (mutil_Key_Num!=6) {
				bulb_skp.setVisibility(View.VISIBLE);
			}
		}else if (remoteType.equals("Fan")||remoteType.equals("Projector")||remoteType.equals("STB")) {
			if (mutil_Key_Num!=1) {
				bulb_skp.setVisibility(View.VISIBLE);
			}
		}
		bulb_skp.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				skipKeyToOther(String.valueOf(mutil_Key_Num));
			}
		});
		
		btnCencle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    	// Ends learning on the device and drops the keys collected so far; a new start
			    	// needs select() or a retry.
			    	Native_CGI.outStudyCgi(did, pwd);
				    mutil_study.clear();
				    LogTools.rzi("mut num"+mutil_study.size());
				    oneKeyDialog.dismiss();
			}
		});
	}

	/**
	 * Receives the learning result for a device. Results for other devices and unparsable JSON are
	 * ignored, and cmd "-1" means capture failed. Otherwise the capture is matched only while the
	 * learning dialog is open: Air sends the single key to getAirDate, and other types add it to
	 * mutil_study and send all keys to getOtherMutilDate.
	 */
	@Override
	public void StudyCallback(String uid, String type, String command,
			String status, String json) {
		LogTools.rzi("StudyCallback json" + json);		
		if(did.equals(uid)){
			
			JSONObject obj = null;
			try {
				obj = new JSONObject(json);
			} catch (JSONException error) {
			}
			
			if (obj!=null) {
				String cmd = obj.optString("cmd");
				if (cmd.equals("-1")) {
					mHandle.sendEmptyMessage(onekey_fail_msg);
				}else {
					// Turns the device's cmd field into the key content text sent to the server.
					String content = InfraProtocol.unpackInfraStudyData(cmd);
					if(content.endsWith(","))content.substring(0, content.length()-1);
					LogTools.rzi("before remote rzi lib" + content);
					if (oneKeyDialog!=null&&oneKeyDialog.isShowing()) {
						if (remoteType.equals("Air")) {
							getAirDate(content);
						}else {
							LogTools.rzi("mutil_Key_Num***"+mutil_Key_Num+"*** content*");
							LogTools.rzi("mutil_study.size()"+mutil_study.size());
							// Learning the same key number again replaces its content instead of
							// adding an entry.
							mutil_study.put(mutil_Key_Num, content);
							
							// For example, key 6 learned with "6" skipped gives KeyCount "1",
							// SkipKey "6", Skip "Yes", KeyNum1 "6" and KeyContent1 set to the
							// content. The pairs are numbered in HashMap iteration order.
							JSONObject xjson = new JSONObject();
							try {
							xjson.put("KeyCount", String.valueOf(mutil_study.size()));
							// The trailing comma of contentSkip is removed: "6,3," becomes "6,3".
							if (!contentSkip.toString().equals("")) {
								String Key =contentSkip.toString();
								Key = Key.substring(0,Key.length()-1);
								xjson.put("SkipKey",Key);
								xjson.put("Skip", "Yes");
							}else {
								xjson.put("Skip", "no");
							}

							Iterator<Map.Entry<Integer, String>> iter = mutil_study
									.entrySet().iterator();
							int i = 0;
							while (iter.hasNext()) {
								Map.Entry<Integer, String> entry = iter.next();
								Object key = entry.getKey();
								Object val = entry.getValue();
								xjson.put("KeyNum"+(i+1), String.valueOf(key));
								xjson.put("KeyContent"+(i+1), val);
								i++;
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							LogTools.rzi("xjson"+xjson);
							
							 getOtherMutilDate(remoteType, xjson);
						}
						 // Queued after the request starts so progress shows while waiting for the
						 // match reply.
						 mHandle.sendEmptyMessage(4);
					}
				}
								
			}
		}
	}

	/**
	 * Shown when learning or matching fails. Cancel closes the screen, custom opens DIY learning,
	 * and retry clears the learned keys and restarts from the first key exactly as select() does.
	 */
	private void showFailDialog() {

		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.rzi_study_formweb))
				.setPositiveButton(
						getResources().getString(R.string.str_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mHandle.sendEmptyMessage(fail_return_msg);
								dialog.dismiss();
							}
						})

				.setNegativeButton(
						getResources().getString(R.string.the_custom),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								if (oneKeyDialog!=null) {
									oneKeyDialog.dismiss();
								}
								Intent intent = new Intent(RomoteControlMListActivity.this, DiyStudyActivity.class);
								intent.putExtra("did", did);
								intent.putExtra("pwd", pwd);
								intent.putExtra("pos", 0);
								intent.putExtra("type", remoteType);
								startActivityForResult(intent, 2001);
								dialog.dismiss();
							}
						}).setNeutralButton(getResources().getString(R.string.rzi_one_again), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mutil_study.clear();
								if (oneKeyDialog!=null) {
									oneKeyDialog.dismiss();
								}
								if (remoteType.equals("Air")) {
									 mutil_Key_Num= new Integer(6);
									OneKeyStudy(getString(R.string.rzi_mutiltv_poweron),-1);
								} else 	if (remoteType.equals("Tv")) {
									 mutil_Key_Num= new Integer(6);
									 OneKeyStudy(getString(R.string.boot),-1);
								}else 	if (remoteType.equals("Fan")) {
									 mutil_Key_Num= new Integer(1);
									 OneKeyStudy(getString(R.string.syretro_light_openclose),-1);
								}else 	if (remoteType.equals("Projector")) {
									 mutil_Key_Num= new Integer(1);
									 OneKeyStudy(getString(R.string.syretro_light_openclose),-1);
								}else 	if (remoteType.equals("STB")) {
									 mutil_Key_Num= new Integer(1);
									 OneKeyStudy(getString(R.string.syretro_light_openclose),-1);
								}else {
									 mutil_Key_Num= new Integer(1);
									OneKeyStudy(getString(R.string.rzi_mutiltv_poweron),-1);
								}

								dialog.dismiss();
							}
						}).show();
	}
	
	/**
	 * Asks whether the fuzzy match with library id num should be used. Accepting stores
	 * "type:brand:num" locally, registers it with the server in the background (message 2 on
	 * success) and downloads the library. Cancel closes the screen, and the neutral button opens
	 * DIY learning.
	 */
	private  void showLikeDialog(final int num) {
		new AlertDialog.Builder(this)
		.setMessage(getResources().getString(R.string.rzi_mutiltv_liketip))
		.setPositiveButton(
				getResources().getString(R.string.rzi_mutil_likedown),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
						String[] data = { did,
								remoteType + ":" + nameSelect + ":" +num,
								remoteType, "null", "m" };
						// The local record is written before the server reply, so it exists even
						// if registration fails.
						util.open();
						util.insertRZIData(data);
						util.close();
						
					
						final int index = num;
						LogTools.rzi("brand***"+ typeSelect + ":" +nameSelect+ ":" +index);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String result = NewApi.partAdd2New(remoteType
										+ ":" + nameSelect + ":" + num,
										remoteType, num + "", "-1",
										"0", did);
								if (result != null) {
									try {
										JSONObject obj = new JSONObject(result);
										int ret = obj.optInt("ret");
										int errcode = obj.optInt("errcode");
										// Only ret 1 with errcode 0 counts as success; any other
										// reply or exception sends nothing, and the screen stays
										// open.
										if (ret == 1 && errcode == 0) {
											mHandle.sendEmptyMessage(2);
										}
									} catch (Exception e) {

									}
								}

							}
						}).start();
						LoadRemoteLib.downLib(did, remoteType, nameSelect, index+"");
					}
					
				})

		.setNegativeButton(
				getResources().getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						mHandle.sendEmptyMessage(fail_return_msg);
						dialog.dismiss();
					}
				})
				
				.setNeutralButton(
						getResources().getString(R.string.the_custom),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								if (oneKeyDialog!=null) {
									oneKeyDialog.dismiss();
								}
								Intent intent = new Intent(RomoteControlMListActivity.this, DiyStudyActivity.class);
								intent.putExtra("did", did);
								intent.putExtra("pwd", pwd);
								intent.putExtra("pos", 0);
								intent.putExtra("type", remoteType);
								startActivityForResult(intent, 2001);
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Adds the current key to the skip list and sends the keys learned so far with Skip "Yes", so
	 * the server can choose another key.
	 */
	private void  skipKeyToOther(String skip)
	{
		// For example, skipping key 6 and then key 3 makes contentSkip "6,3," and SkipKey "6,3".
		contentSkip.append(skip+",");
		String Key =contentSkip.toString();
		Key = Key.substring(0,Key.length()-1);
		JSONObject xjson = new JSONObject();
		try {
			xjson.put("KeyCount", String.valueOf(mutil_study.size()));
			xjson.put("SkipKey",Key);
			xjson.put("Skip", "Yes");
		Iterator<Map.Entry<Integer, String>> iter = mutil_study
				.entrySet().iterator();
		int i = 0;
	
	
		while (iter.hasNext()) {
				Map.Entry<Integer, String> entry = iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				xjson.put("KeyNum"+(i+1), String.valueOf(key));
				xjson.put("KeyContent"+(i+1), val);
				i++;
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogTools.rzi("skip json"+xjson);
	   getOtherMutilDate(remoteType,xjson);
	}
	
	/**
	 * Sends the learned and skipped keys for a non-Air type as a MultipleMatch request. The reply
	 * either confirms one library (Result "ok"), asks for a further key (DiffKey), reports a fuzzy
	 * candidate, or fails.
	 */
	private void getOtherMutilDate(String type,JSONObject data) {
		// 需要发送家电类型的请求 联网匹配
		airJson = new AirJson("YOUR_KEY", "YOUR_KEY");
		JSONObject cmd = airJson.getMultipleMatchBrandCMD(did, type,
				"MultipleMatch", nameSelect, data);
			LogTools.rzi("getOtherMutilDate"+data);
		InfraTcpClient tcp = new InfraTcpClient("ircode.example");
		tcp.setCmd(cmd, new InfraTcpClient.InfraCallback() {
			@Override
			public void getData(JSONObject json) {
				LogTools.rzi("web study json" + json);
				try {
					
					String Status = json.getString("Status");
					
					String noMatch = "";
					// Any status other than "Succeed" ends here: Result "fuzzy" offers CurId
					// through showLikeDialog, and anything else shows the failure dialog.
					if(!Status.equals("Succeed") ){
						LogTools.rzi("web fail fuzzy");
						noMatch = json.getString("Result");
						if(noMatch.equalsIgnoreCase("fuzzy")){
							String cuid = json.getString("CurId");
							Message msg  = new Message();
							msg.what = dismiss_onkey_msg;
							msg.arg1 = Integer.parseInt(cuid);
							mHandle.sendMessage(msg);
						}else{
							mHandle.sendEmptyMessage(onekey_fail_msg);
						}
						return;
					}
                      
					// "ok" means CurId names the matched library; any other result means the
					// server needs another key.
					if(json.getString("Result").equalsIgnoreCase("ok"))
					{
						String cuid = json.getString("CurId");
						LogTools.rzi("web Succeed tv****curid"+cuid);
						
						// An existing record with the same device and name leads to message 5
						// instead of a second insert.
						if (getRemoteControlList(did,remoteType + ":" + nameSelect+ ":" + cuid)) {
							mHandle.sendEmptyMessage(5);
						} else {
							String[] data = { did,
									remoteType + ":" + nameSelect + ":" + cuid,
									remoteType, "null", "m" };
							util.open();
							util.insertRZIData(data);
							util.close();
							final int index = Integer.valueOf(cuid);
							LogTools.rzi("brand***"+ typeSelect + ":" +nameSelect+ ":" +cuid);
							new Thread(new Runnable() {
								@Override
								public void run() {
									String result = NewApi.partAdd2New(remoteType
											+ ":" + nameSelect + ":" + index,
											remoteType, index + "", "-1",
											"0", did);
									if (result != null) {
										try {
											JSONObject obj = new JSONObject(result);
											int ret = obj.optInt("ret");
											int errcode = obj.optInt("errcode");
											if (ret == 1 && errcode == 0) {
												mHandle.sendEmptyMessage(2);
											}
										} catch (Exception e) {

										}
									}

								}
							}).start();
							LoadRemoteLib.downLib(did, remoteType, nameSelect, index+"");
							LogTools.rzi("did***"+did+"***remoteType***"+remoteType+"***nameSelect*"+nameSelect+"***index***"+index);
						}
					}else
					{
						// Content is the number shown in the next dialog's title. DiffKey lists
						// the key numbers still needed, and only its first entry is asked for:
						// with "3,7", key 3 is requested next.
						String webContentNum =json.getString("Content");
						String DiffKey = json.getString("DiffKey");
						LogTools.rzi("****DiffKey***"+DiffKey+ "***"+webContentNum );					
						String[] pp1 = DiffKey.split(",");
						Message msg  = new Message();
						msg.what = mutil_do_msg;
						// A non-numeric Content or DiffKey throws, and the catch below shows the
						// failure dialog.
						msg.arg1 = Integer.parseInt(webContentNum );
						
						if (remoteType.equals("Tv")) {
							msg.obj = MyStringUtils.tvNumchangeKey(RomoteControlMListActivity.this, pp1[0]);
						}else if (remoteType.equals("Projector")) {
							msg.obj = MyStringUtils.projectNumchangeKey(RomoteControlMListActivity.this, pp1[0]);
						}else if (remoteType.equals("Fan")) {
							msg.obj = MyStringUtils.fanNumchangeKey(RomoteControlMListActivity.this, pp1[0]);
						}else if (remoteType.equals("STB")) {
							msg.obj = MyStringUtils.stbNumchangeKey(RomoteControlMListActivity.this, pp1[0]);
						}else {
							msg.obj = MyStringUtils.tvNumchangeKey(RomoteControlMListActivity.this, pp1[0]);
						}

						// Set before the message is sent, so the next capture is stored under the
						// requested key.
						mutil_Key_Num = new Integer(pp1[0]);
						LogTools.rzi("pp[0]" + pp1[0]);
						mHandle.sendMessage(msg);
					}
									
				} catch (Exception e) {
					// Any missing field or parse error in the reply is treated as a failed match.
					LogTools.rzi("web json2222");
					mHandle.sendEmptyMessage(onekey_fail_msg);
					return;
				}
				LogTools.rzi("mutil---- wirte finish");
			}
		});
		tcp.start();
		
	}
	
	
	/**
	 * Sends one learned Air key for matching with MatchingInfraLib. On "Succeed" the result is
	 * stored like other types, and Content is also saved encrypted to the SD card. Any other
	 * status, or a reply missing Status, Content, CurId or Unique, shows the failure dialog.
	 */
	private void getAirDate(final String content) {
		// 需要发送家电类型的请求 联网匹配
		airJson = new AirJson("YOUR_KEY", "YOUR_KEY");
		final String type = "Air";
		JSONObject cmd = airJson.getMyStudyBrandCMD(did, type,
				"MatchingInfraLib", nameSelect, content);
		// 发送命令到联网服务器

		LogTools.rzi("studyCmd" + content);
		InfraTcpClient tcp = new InfraTcpClient("ircode.example");
		tcp.setCmd(cmd, new InfraTcpClient.InfraCallback() {
			@Override
			public void getData(JSONObject json) {
				LogTools.rzi("web study json" + json);
				try {
					String Status = json.getString("Status");
					String webContent =json.getString("Content");
					int num = json.getInt("CurId");
					String Unique = json.getString("Unique");
					LogTools.e("num***" + num+"****Unique***"+Unique+"***"+Status);
					if (Status.equals("Succeed")) {
						  LogTools.rzi("web Succeed");
						if (content != null) {
							
							if (getRemoteControlList(did,remoteType + ":" + nameSelect+ ":" + num)) {
								mHandle.sendEmptyMessage(5);
							} else {
								String[] data = { did,
										remoteType + ":" + nameSelect + ":" + num,
										remoteType, "null", "m" };
								util.open();
								util.insertRZIData(data);
								util.close();
								final int index = num;
								LogTools.rzi("brand***"+ typeSelect + ":" +nameSelect+ ":" +index);
								new Thread(new Runnable() {
									@Override
									public void run() {
										String result = NewApi.partAdd2New(remoteType
												+ ":" + nameSelect + ":" + index,
												remoteType, index + "", "-1",
												"0", did);
										if (result != null) {
											try {
												JSONObject obj = new JSONObject(result);
												int ret = obj.optInt("ret");
												int errcode = obj.optInt("errcode");
												if (ret == 1 && errcode == 0) {
													mHandle.sendEmptyMessage(2);
												}
											} catch (Exception e) {

											}
										}

									}
								}).start();
								
								try {
									// The file is named typeSelect:nameSelect:id, and its content
									// is desEncrypt of Content keyed with "did::pwd".
									Fileservice.saveContentTosdCard(
											typeSelect + ":" + nameSelect
													+ ":" + index,
											KeysUtil.desEncrypt(	
											webContent,did+"::"+pwd));
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else {
							LogTools.rzi("content == null");
							return;
						}
					}else {
						LogTools.rzi("web json3333");
						mHandle.sendEmptyMessage(onekey_fail_msg);
						return;
					}
				} catch (Exception e) {
					LogTools.rzi("web Exception");
					mHandle.sendEmptyMessage(onekey_fail_msg);
					return;
				}				
				LogTools.rzi("content---- wirte finish");
			}
		});
		tcp.start();
		
	}
	
	
	/**
	 * Adapter callback when the user picks an entry. It records the choice and starts learning
	 * with the first key: key 6 for Air and Tv, and key 1 for every other type, with a prompt text
	 * that depends on the type.
	 */
	@Override
	public void select(String type, String name) {
		// 第一次进入，需要初始化键值表
		{  typeSelect = type;
		nameSelect = name;
		if (remoteType.equals("Air")) {
			 mutil_Key_Num= new Integer(6);
			OneKeyStudy(getString(R.string.rzi_mutiltv_poweron),-1);
		} else 	if (remoteType.equals("Tv")) {
			 mutil_Key_Num= new Integer(6);
			 OneKeyStudy(getString(R.string.boot),-1);
		}else 	if (remoteType.equals("Fan")) {
			 mutil_Key_Num= new Integer(1);
			 OneKeyStudy(getString(R.string.syretro_light_openclose),-1);
		}else if (remoteType.equals("Projector")) {
			 mutil_Key_Num= new Integer(1);
			 OneKeyStudy(getString(R.string.syretro_light_openclose),-1);
		}else if (remoteType.equals("STB")) {
			 mutil_Key_Num= new Integer(1);
			 OneKeyStudy(getString(R.string.syretro_light_openclose),-1);
		}else {
			 mutil_Key_Num= new Integer(1);
			OneKeyStudy(getString(R.string.rzi_mutiltv_poweron),-1);
		}
			
		}
		
	}
	
	/**
	 * True when a stored row for this device has the same did and name, compared without case; it
	 * returns at the first such row. For example, "Tv:Sony:12" matches a stored "tv:sony:12".
	 */
	private boolean getRemoteControlList(String did, String name) {
		boolean isRepetition = false;
		util.open();
		Cursor cursor = util.findRZIDev(did);
		while (cursor.moveToNext()) {
			String rziDid = cursor.getString(cursor.getColumnIndex("did"));
			String rziType = cursor.getString(cursor.getColumnIndex("type"));
			String rziName = cursor.getString(cursor.getColumnIndex("name"));
			
			if (did.equalsIgnoreCase(rziDid) && name.equalsIgnoreCase(rziName)) {
				isRepetition = true;
				return isRepetition;
			}
		}
		util.close();
		return isRepetition;
	}
	
}

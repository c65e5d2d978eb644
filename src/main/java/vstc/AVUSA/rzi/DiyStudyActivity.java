/*
 * Shows a study screen for one remote device of the type given in the launching intent. The
 * activity builds a single device entry named after the first free study file, fills the tab
 * indicator and a pager with a study fragment chosen by that type, and waits for the delete icon.
 * Confirming the icon's dialog stores the entry in the database and then either finishes with
 * result 2000 or reloads the pager. The intent must carry "type", because onCreate calls equals on
 * it and throws if it is missing.
 */
package vstc.AVUSA.rzi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vstc.AVUSA.client.R;
import vstc.AVUSA.fragment.indexrzi.AirConditionControlFragment;
import vstc.AVUSA.rzi.factory.AirStudyFragment;
import vstc.AVUSA.rzi.factory.BoxStudyFragment;
import vstc.AVUSA.rzi.factory.DeviceDetailsBaseFragment;
import vstc.AVUSA.rzi.factory.FanStudyFragment;
import vstc.AVUSA.rzi.factory.ProjectorStudyFragment;
import vstc.AVUSA.rzi.factory.StbStudyFragment;
import vstc.AVUSA.rzi.factory.SwitchStudyFragment;
import vstc.AVUSA.rzi.factory.TvStudyFragment;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.MyViewPagerIndicator;

public class DiyStudyActivity extends FragmentActivity {
	private Resources res;
	private RadioGroup rg_device_pagetab;
	private ViewPager vp_device_controldetail_pages;
	private MyViewPagerIndicator mvi_indicator;
	private ImageView iv_delete;
	List<String> mTitle = new ArrayList<String>();
	List<RadioButton> radios = new ArrayList<RadioButton>();
	/**
	 * These two arrays hold one normal and one pressed drawable per entry in mDevLists. They are
	 * sized in onCreate after addRziData runs and are filled in initView.
	 */
	private int[] images;
	private int[] imagespassed;
	private List<String> mTabText = new ArrayList<String>();
	private ArrayList<DIDDev> mDevLists = new ArrayList<DIDDev>();
	private String did;
	private String pwd;
	private int pos;
	private DatabaseUtil databaseUtils;
	private MyAdapter mAdapter;
	
	public interface OnItemDeleteClickCallback {
		boolean OnItemClick();
	}
	/**
	 * This callback is static, so it is shared by every instance. It runs first when the dialog is
	 * confirmed, before the database insert.
	 */
	public static CloseClickCallback mCloseClickCallback;
	/**
	 * After the insert, a false return from this callback finishes the activity and a true return
	 * reloads the pager. When it is null the activity also finishes.
	 */
	public OnItemDeleteClickCallback callback;
	private String remoteType;
	public interface CloseClickCallback {
		void actionClick();
	}
	
	public void setOnItemClickCallback(OnItemDeleteClickCallback callback) {
		this.callback = callback;
	}
	
	public static void setCloseCallback(CloseClickCallback mcallback) {
		mCloseClickCallback = mcallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_study_details);
		rg_device_pagetab = (RadioGroup) findViewById(R.id.rg_device_controldetail_radiogroup);
		res = getResources();
		databaseUtils = new DatabaseUtil(DiyStudyActivity.this);
		did = getIntent().getStringExtra("did");
		pwd = getIntent().getStringExtra("pwd");
		pos = getIntent().getIntExtra("pos", 0);
		remoteType = getIntent().getStringExtra("type");
		if (remoteType.equals("Air")) {
			
		}
		LogTools.e("did" + did);
		// addRziData must run before the arrays below, because their length comes from mDevLists
		// and initView indexes them by position.
		addRziData();
		images = new int[mDevLists.size()];
		imagespassed = new int[mDevLists.size()];

		initView();
		initEvent();
		super.onCreate(savedInstanceState);
	}
	
	
	
	/**
	 * The folder path is computed once, when the class loads. addRziData checks it for existing
	 * study files.
	 */
	private static String foldername = Environment.getExternalStorageDirectory().getPath() +"/cameralib/";
	// Names the new device after the first study file that does not exist yet.
	private void addRziData() {
		DIDDev dev = new DIDDev();
		dev.mac = "0";
		// For example, with type "Tv", if stu_Tv0.txt and stu_Tv1.txt exist, the name becomes
		// stu_Tv2. If all 100 names exist, dev.name stays null.
		for (int j = 0; j < 100; j++) {
			String name = "stu_"+remoteType+j;
			File file = new  File(foldername,name+".txt");
			if(!file.exists()) {
				dev.name = name;
				break;
			}
		}
		dev.type = remoteType;
		// addRziData is called only from onCreate, so the list holds exactly one entry and the
		// pager shows a single page.
		mDevLists.add(dev);
		Log.e("info", "mDevLists" + mDevLists.size());
	}
	
	public void initView() {
		vp_device_controldetail_pages = (ViewPager) findViewById(R.id.vp_device_controldetail_pages);
		mvi_indicator = (MyViewPagerIndicator) findViewById(R.id.rg_device_controldetail_radiogroup);
		iv_delete = (ImageView) findViewById(R.id.iv_device_control_delete);
		// The adapter is created only once, and showAlarmDialog later reattaches the same
		// instance.
		if (mAdapter == null) {
			mAdapter = new MyAdapter(getSupportFragmentManager());
		}

		for (int i = 0; i < mDevLists.size(); i++) {
			Log.e("info", "mDevLists.get(i).name" + mDevLists.get(i).name);
			// The "Air" case and the default case use the air drawables, and "Tv" uses the TV
			// drawables. Every branch uses the device name as the tab text.
			switch (mDevLists.get(i).type) {
			case "Air":
				images[i] = R.drawable.device_control_air_normal;
				imagespassed[i] = R.drawable.device_control_air_pressed;
				mTabText.add(mDevLists.get(i).name);
				break;
			case "Tv":
				images[i] = R.drawable.tv_normal;
				imagespassed[i] = R.drawable.tv_pressed;
				mTabText.add(mDevLists.get(i).name);
				break;
			default:
				images[i] = R.drawable.device_control_air_normal;
				imagespassed[i] = R.drawable.device_control_air_pressed;
				mTabText.add(mDevLists.get(i).name);
				break;
			}
		}
		
	    mvi_indicator.setTabItemTitles(mTabText,imagespassed);
		vp_device_controldetail_pages.setAdapter(mAdapter);
		Drawable line_normal = res
				.getDrawable(R.drawable.device_control_frag_title_line);
		int text_normal_color = res.getColor(R.color.device_control_text_normal);
		int text_pressed_color = res
				.getColor(R.color.device_control_text_passed);

		{
			// pos comes from the "pos" intent extra and defaults to 0 when the extra is absent.
			mvi_indicator.initTriangle(pos);
		}
		// This passes the indicator the pager, the start page, the normal and pressed text colors,
		// and both drawable arrays along with the same line drawable.
		mvi_indicator.setViewPager(vp_device_controldetail_pages, pos,
				text_normal_color, text_pressed_color, imagespassed, line_normal,
				images, line_normal);
	}
	
	
	
	public void initEvent() {
		// The delete icon does not remove anything itself. It only opens the confirmation dialog
		// that saves the study entry.
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlarmDialog();
			}

		});
	}

	/**
	 * Only name, type and mac are assigned in this activity, and pwd stays null.
	 */
	class DIDDev {
		public String name;
		public String pwd;
		public String type;
		public String mac;
	}

	class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			DeviceDetailsBaseFragment fragment = null;
			switch (pos) {
			case 0:
				remoteType = getIntent().getStringExtra("type");
				if (remoteType.equals("Air")) {
					fragment = new AirStudyFragment(mDevLists.get(pos).name,did,pwd,remoteType);
				} else if (remoteType.equals("Fan")) {
					fragment = new FanStudyFragment(mDevLists.get(pos).name,did,pwd,DiyStudyActivity.this);
				} else if (remoteType.equals("Tv")) {
					fragment = new TvStudyFragment(mDevLists.get(pos).name,did,pwd,DiyStudyActivity.this);
				} else if (remoteType.equals("Projector")) {
					fragment = new ProjectorStudyFragment(mDevLists.get(pos).name,did,pwd,DiyStudyActivity.this);
				} else if (remoteType.equals("Switch")) {
					fragment = new SwitchStudyFragment(mDevLists.get(pos).name,did,pwd,DiyStudyActivity.this);
				} else if (remoteType.equals("Box")) {
					fragment = new BoxStudyFragment(mDevLists.get(pos).name,did,pwd,DiyStudyActivity.this);
				}
				else if (remoteType.equals("STB")) {
					fragment = new StbStudyFragment(mDevLists.get(pos).name,did,pwd,DiyStudyActivity.this);
				}

				// Unknown types fall through to the default page.
				if (fragment != null) {
					break;
				}
			default:
				fragment = new AirConditionControlFragment(mDevLists.get(pos).name,
						did, pwd);
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The count follows the list size, which is one here.
			return mDevLists.size();
		}
	}
	
	/**
	 * Checked buttons get blue text and all other buttons get black text.
	 */
	public void radiochange(List<RadioButton> radioButtons) {
		for (RadioButton radioButton : radioButtons) {
			if (radioButton.isChecked()) {
				radioButton.setTextColor(Color.BLUE);
			} else {
				radioButton.setTextColor(Color.BLACK);
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
	}
	
	private void showAlarmDialog() {
		// Only the positive button saves. The negative button just dismisses the dialog and leaves
		// the screen open.
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.diy_study_study))
				.setPositiveButton(getResources().getString(R.string.diy_study_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCloseClickCallback != null) {
							mCloseClickCallback.actionClick();
						}
						// The row holds the camera id, the generated device name and the type. The
						// last two fields are the literal text "null", not Java null.
						String data[] = {did,mDevLists.get(0).name,remoteType,"null","null"};  
						LogTools.rzi("did"+did);
						LogTools.rzi("mDevLists.get(0).name"+mDevLists.get(0).name);
						LogTools.rzi("remoteType"+remoteType);
						// The database is opened just for this single insert and closed right
						// after it.
						databaseUtils.open();
		  				databaseUtils.insertRZIData(data);
		  				databaseUtils.close();
		  				
		  				if (callback != null) {
							boolean isNum = callback.OnItemClick();
							Log.e("info", "initEvent  =" + isNum);
							// A false result ends the screen with result code 2000 for the caller.
							if(isNum == false){
								setResult(2000);
								finish();
							} else{
								int curInt = vp_device_controldetail_pages.getCurrentItem();
			    		        // Setting the adapter again makes the pager rebuild its pages and
			    		        // resets its position. The saved index is then restored on the
			    		        // next line.
			    		        vp_device_controldetail_pages.setAdapter(mAdapter);
			    		        vp_device_controldetail_pages.setCurrentItem(curInt);
							}	
						}else{
							Log.e("info", "initEvent  callback==null");
							// With no item callback registered, the screen always ends after
							// saving, with the same result code 2000.
							setResult(2000);
							finish();
						}
					}
				})
					.setNegativeButton(getResources().getString(R.string.diy_study_goon), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
	}

}

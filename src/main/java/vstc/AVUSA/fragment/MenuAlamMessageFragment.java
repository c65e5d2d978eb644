/*
 * Builds an alarm-message screen whose tab strip depends on the cameras stored in the database.
 * onCreateView runs a fixed sequence. Views are bound first, then the database helper is created.
 * Static popup data is filled next, and getorder then sorts each camera into one of four
 * categories and builds titleList. Last, initGroup turns titleList into a horizontal RadioGroup of
 * text tabs inside the scroll view. The more icon toggles between the tab strip and an order bar,
 * and the order bar has a dropdown list backed by the static list and keyGroup.
 */
package vstc.AVUSA.fragment;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.SystemVer;
import vstc.AVUSA.widgets.DragView;

public class MenuAlamMessageFragment extends BaseMenuFragment implements
		OnClickListener {

	private Context cx;
	private ViewPager vp_title;
	private HorizontalScrollView hs_title;
	private DragView dragView;

	private RadioGroup myRadioGroup;

	private ArrayList<View> mViews;
	private LinearLayout ll_lay;
	/**
	 * Base for generated tab IDs: the button at index i gets ID 1000 + i, which the checked-change
	 * listener later resolves through findViewById.
	 */
	private int _id = 1000;
	/**
	 * Each map holds an "id" category code (0 to 5) and a "title" string; getorder rebuilds it and
	 * initGroup renders it in list order.
	 */
	private List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();
	/**
	 * Left edge, in pixels, of the last checked tab; it starts the next translate animation and
	 * drives the scroll target.
	 */
	private float mCurrentCheckedRadioLeft;

	private ImageView iv_more_choose;
	private PopupWindow downpop;
	private LinearLayout moreLayout;
	private RelativeLayout ll_order;
	private LinearLayout ll_alamall;

	LocalActivityManager manager = null;

	/**
	 * Static so the static DragListAdapter can read it; initData clears and refills it, so every
	 * instance of this fragment shares one copy.
	 */
	private static List<String> list = new ArrayList<String>();
	/**
	 * Entries listed here are drawn with the text layout and reported as disabled by
	 * DragListAdapter.
	 */
	private static List<String> keyGroup = new ArrayList<String>();
	private List<String> navList = new ArrayList<String>();

	private DragListAdapter adapter = null;
	private DatabaseUtil dbUtil;

	/**
	 * These four flags are only ever set to true, inside getorder; each one adds its tabs to
	 * titleList.
	 */
	private boolean sort_alam = false;
	private boolean sort_doorbell = false;
	private boolean sort_baby = false;
	private boolean sort_move = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menu_alam_message, null);
		cx = v.getContext();
		// Hosts embedded activities for getView; the saved state is handed to it at once so it
		// follows the fragment's creation.
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);
		// Order matters: dbUtil must exist before getorder runs, and titleList must be filled
		// before initGroup builds the buttons.
		initViews(v);
		initValues();
		initListener();
		initData();
		getorder();
		initGroup();
		return v;
	}

	private void initViews(View v) {
		vp_title = (ViewPager) v.findViewById(R.id.vp_title);
		hs_title = (HorizontalScrollView) v.findViewById(R.id.hs_title);
		ll_lay = (LinearLayout) v.findViewById(R.id.ll_lay);
		ll_alamall = (LinearLayout) v.findViewById(R.id.ll_alamall);
		iv_more_choose = (ImageView) v.findViewById(R.id.iv_more_choose);
		ll_order = (RelativeLayout) v.findViewById(R.id.ll_order);
	}

	@Override
	public void initValues() {
		dbUtil = new DatabaseUtil(getActivity());
	}

	@Override
	public void initListener() {
		iv_more_choose.setOnClickListener(this);

	}

	/**
	 * Reads every camera row, takes column 2 as the device ID, and checks that device's stored
	 * system version. The first matching test wins, in this order: alarm, doorbell, baby, else
	 * motion. Example: one alarm-capable camera plus one matching none of the tests gives the tabs
	 * All(0), urgency(1), arming(2), move(5).
	 */
	public void getorder() {
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllCameras();
		Log.e("cursor.getCount()", "*****" + cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String did = cursor.getString(2);

				Log.e("alamadid", "******************" + did);
				if (SystemVer.supportAlarm(did,
						MySharedPreferenceUtil.getSystemVer(getActivity(), did))) {
					Log.e("alam", "111111111111111");
					sort_alam = true;
				} else if (SystemVer.isDoorBellVer(did,
						MySharedPreferenceUtil.getSystemVer(getActivity(), did))) {
					Log.e("isDoorBellVer", "222222222222222");
					sort_doorbell = true;
				} else if (SystemVer.isBaByVer(did,
						MySharedPreferenceUtil.getSystemVer(getActivity(), did))) {
					Log.e("isBaByVer", "33333333333");
					sort_baby = true;
				} else {
					Log.e("else", "444444");
					sort_move = true;
				}

			}

		}
		dbUtil.close();
		Log.e("sort_alam", "*******" + sort_alam);
		Log.e("sort_doorbell", "*******" + sort_doorbell);
		Log.e("sort_baby", "*******" + sort_baby);
		Log.e("sort_move", "*******" + sort_move);

		// Cleared first so a repeated call does not append a second copy of each tab.
		titleList.clear();
		Map<String, Object> map1 = new HashMap<String, Object>();
		// The "all" tab exists only when at least one category was found; with no cameras
		// titleList stays empty and initGroup adds no buttons.
		if (sort_alam == true || sort_doorbell == true || sort_baby == true
				|| sort_move == true) {
			Log.e("all", "88888888888888888");
			map1.put("id", 0);
			map1.put("title", getResources().getString(R.string.message_all));
			titleList.add(map1);
		}
		// Alarm-capable devices contribute two tabs, ids 1 and 2.
		if (sort_alam == true) {

			map1 = new HashMap<String, Object>();
			map1.put("id", 1);
			map1.put("title",
					getResources().getString(R.string.urgency_alarm));
			titleList.add(map1);

			map1 = new HashMap<String, Object>();
			map1.put("id", 2);
			map1.put("title", getResources()
					.getString(R.string.arming_disarming));
			titleList.add(map1);

		}
		if (sort_doorbell == true) {
			map1 = new HashMap<String, Object>();
			map1.put("id", 3);
			map1.put("title", getResources().getString(R.string.net_doorname));
			titleList.add(map1);
		}
		if (sort_baby == true) {
			map1 = new HashMap<String, Object>();
			map1.put("id", 4);
			map1.put("title", getResources().getString(R.string.crying_alam));
			titleList.add(map1);
		}
		if (sort_move == true) {
			map1 = new HashMap<String, Object>();
			map1.put("id", 5);
			map1.put("title", getResources().getString(R.string.move_sense));
			titleList.add(map1);
		}

	}

	/**
	 * 初始化标题栏的单选按钮组
	 */
	private void initGroup() {
		// Each call adds a new RadioGroup to ll_lay, so this should run once per view.
		Log.e("initGroup", "rrrrrrrrrrrrrrrrrrr");
		myRadioGroup = new RadioGroup(getActivity());
		RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		myRadioGroup.setLayoutParams(p);
		myRadioGroup.setOrientation(RadioGroup.HORIZONTAL); // 让RadioGroup内的布局实现横向显示
		ll_lay.addView(myRadioGroup);
		for (int i = 0; i < titleList.size(); i++) {
			Map<String, Object> map = titleList.get(i);
			RadioButton radio = new RadioButton(getActivity());
			// A transparent button drawable hides the radio circle, so each button shows only its
			// label; the color state list supplies the checked and unchecked text colors.
			radio.setButtonDrawable(android.R.color.transparent);
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					17.0f);// 让RadioButton 占满空间
			radio.setLayoutParams(l);
			radio.setGravity(Gravity.CENTER);// 让文字居中显示

			radio.setPadding(20, 15, 20, 15);
			radio.setId(_id + i);
			radio.setText(map.get("title") + "");
			radio.setTextColor(getResources().getColorStateList(
					R.color.alam_information_textcolor));
			radio.setTextSize(16f);
			radio.setTag(map);

			// The first tab is checked before the listener is attached, so the initial selection
			// does not trigger a scroll.
			if (i == 0) {
				radio.setChecked(true);
				int width = (int) radio.getPaint().measureText(
						map.get("title") + "");
			}
			myRadioGroup.addView(radio);
		}
		myRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Resolves the checked button by the 1000 + i ID through the activity's
						// view tree, so the button must already be attached there.
						int id = group.getCheckedRadioButtonId();
						RadioButton rb = ((RadioButton) getActivity()
								.findViewById(id));
						AnimationSet animationSet = new AnimationSet(true);
						TranslateAnimation translateAnimation = new TranslateAnimation(
								mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);// 当前位置移动到选中位置
						animationSet.addAnimation(translateAnimation);
						animationSet.setFillBefore(true);
						animationSet.setFillAfter(true);
						animationSet.setDuration(300);
						// Scrolls so the chosen tab sits an rdo2 margin from the left edge; for
						// example, a tab at left 400px with rdo2 at 120px scrolls to x = 280.
						mCurrentCheckedRadioLeft = rb.getLeft();// 更新当前蓝色横条距离左边的距离

						// 自动让选项卡居中
						hs_title.smoothScrollTo(
								(int) mCurrentCheckedRadioLeft
										- (int) getResources().getDimension(
												R.dimen.rdo2), 0);
					}
				});
	}

	/**
	 * Rebuilds the shared popup data: keyGroup holds one fixed entry, navList holds "0" to "7",
	 * and list becomes that fixed entry followed by the eight numbers, nine items in all.
	 */
	public void initData() {

		keyGroup.clear();
		navList.clear();
		list.clear();
		keyGroup.add("全部");
		for (int i = 0; i < 8; i++) {
			navList.add("" + i);
		}
		list.add("全部");
		list.addAll(navList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_more_choose:// 排序弹出
				// With no popup open, the title strip is swapped for the order bar and the popup
				// is shown. Otherwise the swap is undone and the field is cleared, so the next
				// click rebuilds the popup.
				if (downpop == null || downpop.equals("")) {
					hs_title.setVisibility(View.GONE);
					ll_order.setVisibility(View.VISIBLE);
					showpop();

				} else {
					ll_order.setVisibility(View.GONE);
					hs_title.setVisibility(View.VISIBLE);
					downpop.dismiss();
					downpop = null;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 滚动点击POP
	 */
	public void showpop() {
		// Inflates a new layout and adapter on every call, both over the shared static list.
		moreLayout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.fragment_alam_message_pop, null);
		dragView = (DragView) moreLayout.findViewById(R.id.dragView);

		adapter = new DragListAdapter(getActivity(), list);

		dragView.setAdapter(adapter);
		downpop = new PopupWindow();

		// The width is read when the popup is shown, so ll_alamall must already be laid out, or
		// the width is 0.
		downpop.setWidth(ll_alamall.getWidth());
		downpop.setHeight(LayoutParams.WRAP_CONTENT);
		downpop.setBackgroundDrawable(new BitmapDrawable());
		// A background drawable plus outside touch lets a tap outside close the popup. downpop
		// stays non-null after that, so the next icon click takes the hide branch.
		downpop.setOutsideTouchable(true);
		downpop.setFocusable(true);
		downpop.setContentView(moreLayout);
		downpop.showAsDropDown(iv_more_choose, 0, 0);
	}

	/**
	 * Pages are the views in mViews. instantiateItem attaches the view at a position and returns
	 * it as the page key, and isViewFromObject compares by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View v, int position, Object arg2) {

			((ViewPager) v).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View v, int position) {

			((ViewPager) v).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {

			return v == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Starts the activity under the given ID in the local manager and returns its window's decor
	 * view for embedding.
	 */
	private View getView(String id, Intent i) {
		return manager.startActivity(id, i).getDecorView();
	}

	/**
	 * Reads the outer class's static list and keyGroup directly, so its behavior follows whatever
	 * initData last stored there.
	 */
	public static class DragListAdapter extends ArrayAdapter<String> {

		public DragListAdapter(Context context, List<String> objects) {
			super(context, 0, objects);

		}

		public List<String> getList() {
			return list;
		}

		/** 是否存在于key不可拖动组 */
		@Override
		public boolean isEnabled(int position) {
			// Rows whose text appears in keyGroup are reported as disabled; all other rows defer
			// to the default.
			return keyGroup.contains(getItem(position)) ? false : super
					.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			/**
			 * 返回不可编辑的View
			 */
			if (keyGroup.contains(getItem(position))) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.fragment_alam_pop_text, null);
			} else {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.fragment_alam_pop_image, null);
			}
			// Both row layouts must contain tv_listpop, because the label is set the same way
			// whichever layout was chosen.
			TextView textView = (TextView) view.findViewById(R.id.tv_listpop);
			textView.setText(getItem(position));
			return view;
		}
	}
}

/*
 * Maps each pager position to the fragment at the same index in fragList. FragmentPagerAdapter
 * calls getItem only when it holds no fragment for that position yet.
 */
package vstc.AVUSA.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import vstc.AVUSA.BaseMenuFragment;

/**
 * 首页 ViewPager 的适配器: 首页、安全中心、消息、更多
 */
public class MenuAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseMenuFragment> fragList;

	public MenuAdapter(FragmentManager fm, ArrayList<BaseMenuFragment> fragList) {
		super(fm);
		this.fragList = fragList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragList.get(position);
	}

	@Override
	public int getCount() {
		return fragList.size();
	}
}

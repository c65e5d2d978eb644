package vstc.AVUSA.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import vstc.AVUSA.BaseMenuFragment;

/**
 * 摄像机设置页面的 ViewPager 适配器
 */
public class SettingMainAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseMenuFragment> fragList;

	public SettingMainAdapter(FragmentManager fm, ArrayList<BaseMenuFragment> fragList) {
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

/*
 * Hands the fragment manager and the list of menu fragments straight to MenuAdapter and adds no
 * behaviour of its own.
 */
package vstc.AVUSA.adapter;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import vstc.AVUSA.BaseMenuFragment;

/**
 * 摄像机设置页面的 ViewPager 适配器
 */
public class SettingMainAdapter extends MenuAdapter {

	public SettingMainAdapter(FragmentManager fm, ArrayList<BaseMenuFragment> fragList) {
		super(fm, fragList);
	}
}

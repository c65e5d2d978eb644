/*
 * Base fragment for device detail pages. onCreateView stores the host activity in mContext, asks
 * the subclass for its root view, then runs initView, initData, initListener and initEvent in that
 * order. Those hooks run before the view is returned, so getView() is still null inside them:
 * subclasses must reach their widgets through the root they built.
 */
package vstc.AVUSA.rzi.factory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 遥控器/Zigbee设备页面的基类
 * 子类给出根布局，其余步骤按需覆盖
 */
public abstract class DeviceDetailsBaseFragment extends Fragment {

	public Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set first, so getRootView and every init hook can already use it.
		mContext = getActivity();
		View view = getRootView(inflater);
		initView();
		initData();
		initListener();
		initEvent();
		return view;
	}

	// 根布局
	public abstract View getRootView(LayoutInflater inflater);

	// 遥控名、摄像机和密码随页面保存，页面重建时子类在 onCreate 里取回
	protected void keepArguments(String name, String did, String pwd) {
		// The keys "name", "did" and "pwd" are the ones subclasses read back. Fragment arguments
		// survive the page being made again.
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("did", did);
		args.putString("pwd", pwd);
		setArguments(args);
	}

	public void initView() {
	}

	public void initData() {
	}

	public void initListener() {
	}

	public void initEvent() {
	}
}

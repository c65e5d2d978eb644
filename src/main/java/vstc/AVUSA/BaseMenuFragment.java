package vstc.AVUSA;

import android.support.v4.app.Fragment;

/**
 * 首页侧边栏各页(以及设置页各页)的Fragment基类: 子类在 onCreateView 里找控件后调 initValues / initListener
 */
public abstract class BaseMenuFragment extends Fragment {

	/** 填充数据 */
	public void initValues() {
	}

	/** 设置监听 */
	public void initListener() {
	}
}

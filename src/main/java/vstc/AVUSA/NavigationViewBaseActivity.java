package vstc.AVUSA;

import android.support.v4.app.FragmentActivity;

/**
 * 带侧边栏(DrawerLayout + NavigationView)界面的基类: 页面是 support 的 Fragment
 */
public class NavigationViewBaseActivity extends FragmentActivity {
}

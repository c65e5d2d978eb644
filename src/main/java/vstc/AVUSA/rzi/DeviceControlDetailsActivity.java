/*
 * Shows a swipeable set of control pages, one per device stored under the id passed in the intent.
 * onCreate reads the intent extras and loads devices from two database queries into mDevLists. It
 * then sizes the two icon arrays to match, builds the tabs and pager in initView and wires the
 * clicks in initEvent. mDevLists is the shared source for tab icons, tab text, page count and each
 * page's fragment, so its order sets the page order. The study tip icon is hidden on Zigbee_Bulb
 * and Zigbee_Socket pages and shown on the others, and the delete icon runs the registered
 * callbacks and then either closes the activity or rebuilds the pages.
 */
package vstc.AVUSA.rzi;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.factory.DeviceFragmentFactory;
import vstc.AVUSA.rzi.factory.DeviceDetailsBaseFragment;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.MyViewPagerIndicator;

public class DeviceControlDetailsActivity extends FragmentActivity {
    private ViewPager vp_device_controldetail_pages;
    private MyViewPagerIndicator mvi_indicator;
    private ImageView iv_delete;
    private ImageView study_tip;
    private RadioGroup rg_device_pagetab;
    private MyAdapter mAdapter;
    List<String> mTitle = new ArrayList<String>();
    private Resources res;
    List<RadioButton> radios = new ArrayList<RadioButton>();

    private String did;
    private String pwd;
    private String type;
    private int pos;
    /**
     * Parallel to mDevLists: index i holds two drawable ids for device i; imagespassed also goes
     * to the tab titles, and both arrays go to the indicator.
     */
    private int[] images;
    private int[] imagespassed;
    private DatabaseUtil databaseUtils;
    /**
     * Gets one entry per device whose type matches a case in initView.
     */
    private List<String> mTabText = new ArrayList<>();

    /**
     * Rows from findRZIDev come first, then the kept Zigbee rows, and this order is the page
     * order.
     */
    private ArrayList<RziInfraredDevice> mDevLists = new ArrayList<>();
    public OnItemDeleteClickCallback callback;

    public Dialog dia;

    /**
     * The registered callback's boolean result decides, on a delete tap, whether the activity
     * finishes or its pages are rebound.
     */
    public void setOnItemClickCallback(OnItemDeleteClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Returning false makes the delete tap finish the activity; returning true keeps it open and
     * reloads the pager on the same index.
     */
    public interface OnItemDeleteClickCallback {
        boolean OnItemClick();
    }


    /**
     * Static, so one callback is shared by every instance and stays set until it is replaced; it
     * fires on each delete tap before the instance callback is asked.
     */
    public static CloseClickCallback mCloseClickCallback;

    public interface CloseClickCallback {
        void actionClick();
    }

    public static void setCloseCallback(CloseClickCallback mcallback) {
        mCloseClickCallback = mcallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control_details);
        rg_device_pagetab = (RadioGroup) findViewById(R.id.rg_device_controldetail_radiogroup);
        res = getResources();
        did = getIntent().getStringExtra("did");
        pwd = getIntent().getStringExtra("pwd");
        // Defaults to 0; it picks both the pager's first page and the indicator's triangle.
        pos = getIntent().getIntExtra("pos", 0);//当前的位置
        // Must be present in the intent, since initView calls equals on it.
        type = getIntent().getStringExtra("type");//当前设备的类型

        LogTools.e("did" + did);

        databaseUtils = new DatabaseUtil(this);
        addRziData();
        // The arrays are sized only after addRziData fills mDevLists, so index i lines up with
        // device i; sized earlier they would have length 0 and initView would fail on the first
        // device.
        images = new int[mDevLists.size()];
        imagespassed = new int[mDevLists.size()];
        initView();
        initEvent();
        // The database is closed only after all reads; initView and initEvent do not touch it.
        databaseUtils.close();
    }


    /**
     * Opens the database and appends devices for did from two queries. Rows from the first query
     * are copied as they are. Rows from the second keep only marks starting with "80" or "71" and
     * get a fixed type, e.g. mark "80AB" becomes Zigbee_Bulb, "71CD" becomes Zigbee_Socket and
     * "55EF" is skipped.
     */
    private void addRziData() {
        databaseUtils.open();

        Cursor cursor = databaseUtils.findRZIDev(did);
        while (cursor.moveToNext()) {
            RziInfraredDevice dev = new RziInfraredDevice();
            dev.mac = cursor.getString(cursor.getColumnIndex("mac"));
            dev.name = cursor.getString(cursor.getColumnIndex("name"));
            dev.type = cursor.getString(cursor.getColumnIndex("type"));
            mDevLists.add(dev);
        }
        cursor.close();

        // The variable is reused after the first cursor is closed, so each query's cursor is
        // closed exactly once.
        cursor = databaseUtils.findRZIZIGBEEDev(did);
        while (cursor.moveToNext()) {
            String rziMark = cursor.getString(cursor.getColumnIndex("mark"));
            if ((!rziMark.startsWith("80")) && (!rziMark.startsWith("71"))) {
                continue;
            }
            RziInfraredDevice dev = new RziInfraredDevice();
            dev.mac = cursor.getString(cursor.getColumnIndex("mac"));
            dev.name = cursor.getString(cursor.getColumnIndex("name"));
            if (rziMark.startsWith("80")) {
                dev.type = "Zigbee_Bulb";
            } else if (rziMark.startsWith("71")) {
                dev.type = "Zigbee_Socket";
            }
            mDevLists.add(dev);
        }
        cursor.close();
        Log.e("info", "mDevLists" + mDevLists.size());
    }

    /**
     * Reads the value stored under did in the "system_firm" preferences, returning "0" when no
     * value is stored.
     */
    private String getSystemVer(String did) {
        SharedPreferences preferences = getSharedPreferences("system_firm", Context.MODE_PRIVATE);
        String ver = preferences.getString(did, "0");
        return ver;
    }

    /**
     * Sets the initial study tip state from the launch type, fills icons and tab text per device,
     * then binds the indicator to the pager. The null check means a second call reuses the
     * existing adapter.
     */
    public void initView() {
        vp_device_controldetail_pages = (ViewPager) findViewById(R.id.vp_device_controldetail_pages);
        mvi_indicator = (MyViewPagerIndicator) findViewById(R.id.rg_device_controldetail_radiogroup);
        iv_delete = (ImageView) findViewById(R.id.iv_device_control_delete);
        study_tip = (ImageView) findViewById(R.id.study_tip);

        if (type.equals("Zigbee_Bulb") || type.equals("Zigbee_Socket")) {
            study_tip.setVisibility(View.GONE);
        } else {
            study_tip.setVisibility(View.VISIBLE);
        }

        if (mAdapter == null) {
            mAdapter = new MyAdapter(getSupportFragmentManager());
        }
        // For each device, the exact, case-sensitive type string picks its two icons. Zigbee
        // devices keep their stored name as tab text, while all other listed types pass through
        // rePlaceName.
        for (int i = 0; i < mDevLists.size(); i++) {
            Log.e("mDevLists.get(i).name", mDevLists.get(i).type);
            switch (mDevLists.get(i).type) {
                case "Air":
                    Log.e("devic++++++++", "Air");
                    images[i] = R.drawable.rzi_ac;
                    imagespassed[i] = R.drawable.rzi_ac_noline;
                    mTabText.add(rePlaceName(mDevLists.get(i).name, mDevLists.get(i).type));
                    break;
                case "Tv":
                    Log.e("devic++++++++", "Tv");

                    images[i] = R.drawable.rzi_tv;
                    imagespassed[i] = R.drawable.rzi_tv_noline;
                    mTabText.add(rePlaceName(mDevLists.get(i).name, mDevLists.get(i).type));
                    break;
                case "Fan":
                    Log.e("devic++++++++", "Fan");
                    images[i] = R.drawable.rzi_fan;
                    imagespassed[i] = R.drawable.rzi_fan_noline;
                    mTabText.add(rePlaceName(mDevLists.get(i).name, mDevLists.get(i).type));
                    break;
                case "Projector":
                    Log.e("devic++++++++", "Projector");
                    images[i] = R.drawable.rzi_projector;
                    imagespassed[i] = R.drawable.rzi_projector_noline;
                    mTabText.add(rePlaceName(mDevLists.get(i).name, mDevLists.get(i).type));
                    break;
                case "Switch":
                    Log.e("devic++++++++", "Switch");
                    images[i] = R.drawable.rzi_switch;
                    imagespassed[i] = R.drawable.rzi_switch_noline;
                    mTabText.add(rePlaceName(mDevLists.get(i).name, mDevLists.get(i).type));
                    break;
                case "Box":
                    Log.e("devic++++++++", "Box");
                    images[i] = R.drawable.rzi_box;
                    imagespassed[i] = R.drawable.rzi_box_noline;
                    mTabText.add(rePlaceName(mDevLists.get(i).name, mDevLists.get(i).type));
                    break;
                case "STB":
                    Log.e("devic++++++++", "STB");
                    images[i] = R.drawable.rzi_stb;
                    imagespassed[i] = R.drawable.rzi_stb_noline;
                    mTabText.add(rePlaceName(mDevLists.get(i).name, mDevLists.get(i).type));
                    break;
                case "Zigbee_Bulb":
                    Log.e("devic++++++++", "Zigbee_Bulb");
                    images[i] = R.drawable.rzi_brightbulb;
                    imagespassed[i] = R.drawable.rzi_bulb;
                    mTabText.add(mDevLists.get(i).name);
                    break;
                case "Zigbee_Socket":
                    Log.e("devic++++++++", "Zigbee_Socket");
                    images[i] = R.drawable.rzi_socket;
                    imagespassed[i] = R.drawable.rzi_socket_off;
                    mTabText.add(mDevLists.get(i).name);
                    break;
            }

        }

        // Titles and icons are handed to the indicator before the pager gets its adapter and is
        // attached.
        mvi_indicator.setTabItemTitles(mTabText, imagespassed);
        vp_device_controldetail_pages.setAdapter(mAdapter);

        Drawable bottomImage = res.getDrawable(R.drawable.device_control_frag_title_line);
        int text_normal_color = res.getColor(R.color.device_control_text_normal);
        int text_pressed_color = res.getColor(R.color.device_control_text_passed);
        // Both this call and setViewPager receive pos, so the triangle and the pager start on the
        // same page.
        mvi_indicator.initTriangle(pos);

        mvi_indicator.setViewPager(vp_device_controldetail_pages, pos, text_normal_color, text_pressed_color, imagespassed, bottomImage, images, bottomImage);
        mvi_indicator.setOnPageChangeListener(new MyViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.e("vst", "onPageSelected" + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("vst", "onPageScrolled" + position);

                // Runs on every scroll callback and applies the same type test as at launch to the
                // device at that position, so the tip follows the page being shown.
                if (mDevLists.get(position).type.equals("Zigbee_Bulb") || mDevLists.get(position).type.equals("Zigbee_Socket")) {
                    study_tip.setVisibility(View.GONE);
                } else {
                    study_tip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("vst", "onPageScrollStateChanged" + state);
            }
        });


    }

    /**
     * 遥控器名称更换
     *
     * @param name
     * @param type
     * @return
     */
    private String rePlaceName(String name, String type) {
        // Names starting with "stu" go through the custom-name conversion with the the_custom
        // label; every other name uses the plain conversion with its type.
        if (name.startsWith("stu")) {
            return MyStringUtils.infraredStuNameChange(this, name, type, getString(R.string.the_custom));
        }
        return MyStringUtils.infraredNameChange(this, name, type);
    }

    public void initEvent() {
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static callback always fires first, whatever the instance callback later
                // decides.
                if (mCloseClickCallback != null) {
                    mCloseClickCallback.actionClick();
                }

                // With no instance callback registered, the tap simply finishes the activity.
                if (callback != null) {
                    boolean isNum = callback.OnItemClick();
                    Log.e("info", "initEvent  =" + isNum);
                    if (isNum == false)
                        finish();
                    else {
                        int curInt = vp_device_controldetail_pages.getCurrentItem();//计算内容移动到那一个页面
                        // Setting the same adapter again makes the pager re-read getCount and
                        // return to page 0, so the saved index is restored next; if the list
                        // shrank, setCurrentItem clamps it to the last page.
                        vp_device_controldetail_pages.setAdapter(mAdapter);
                        vp_device_controldetail_pages.setCurrentItem(curInt);
                    }

                } else {
                    Log.e("info", "initEvent  callback==null");
                    finish();
                }
            }
        });

        study_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the study tip dialog; the method shows no password check.
                showWrongPwdDialog();
            }
        });
    }


    /**
     * Builds a new dialog only when none exists or the previous one is no longer showing, so taps
     * while it is open do nothing. The window spans the display width, sits at the bottom with y =
     * 200 px, and can be cancelled. The title joins two tip strings with CRLF and uses text size
     * 18 when LanguageUtil.isLunarSetting() is true, else 13.
     */
    public void showWrongPwdDialog() {
        if (dia == null || (!dia.isShowing())) {
            dia = new Dialog(this, R.style.MyDialog);
            WindowManager m = getWindowManager();
            m.getDefaultDisplay();
            dia.setContentView(R.layout.study_dialog);
            Window dialogWindow = dia.getWindow();

            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

            lp.y = 200;

            setParams(lp);
            dia.getWindow().setGravity(Gravity.BOTTOM);
            dia.setCancelable(true);
            dia.show();


            // The title is looked up after show; setContentView has already inflated study_dialog,
            // so the view exists.
            TextView tv_title = (TextView) dia.findViewById(R.id.dia_title);
            tv_title.setText(getText(R.string.diy_study_user_tip1) + "\r\n" + getText(R.string.diy_study_user_tip2));
            if (LanguageUtil.isLunarSetting()) {
                tv_title.setTextSize(18);
            } else {
                tv_title.setTextSize(13);
            }
        }
    }


    /**
     * Only the width is changed, set to the display's pixel width; dia must already be assigned,
     * since its window supplies the metrics.
     */
    private void setParams(ViewGroup.LayoutParams lay) {
        DisplayMetrics dm = new DisplayMetrics();
        dia.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = dia.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lay.width = dm.widthPixels;
    }

    /**
     * Colours each checked button blue and every other button black; an empty list changes
     * nothing.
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

    /**
     * The page count and every page come from mDevLists, so the pager, tab titles and icon arrays
     * all share one index space.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for that position is already held
         * by the FragmentManager. Every index, 0 included, builds its page the same way: the
         * factory gets 0 plus that device's name, type and object, along with did, pwd and this
         * activity.
         */
        @Override
        public Fragment getItem(int pos) {
            //pos 是当前显示或者预显示的页面
            DeviceDetailsBaseFragment fragment = null;
            switch (pos) {
                case 0:
                    fragment = DeviceFragmentFactory.createFragement(0, mDevLists.get(pos).name, did, pwd, mDevLists.get(pos).type, mDevLists.get(pos), DeviceControlDetailsActivity.this);
                    break;
                default:
                    fragment = DeviceFragmentFactory.createFragement(0, mDevLists.get(pos).name, did, pwd, mDevLists.get(pos).type, mDevLists.get(pos), DeviceControlDetailsActivity.this);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() { //fragment 的数量

            // Always equal to mDevLists.size(), so an empty list gives a pager with no pages.
            return mDevLists.size();
        }
    }
}

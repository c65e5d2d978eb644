/*
 * Waits up to about sixty seconds for the bound AutoService to report a device of the requested
 * type, showing a countdown and a search animation. A Handler message fires once a second, and
 * each tick reads the binder's new-device list. The first non-empty match stops the polling and
 * opens ShowCheckNewDevActivity with the matches. That screen's result is copied back to this
 * activity's caller before this activity finishes. The add_smart preference is cleared when the
 * user leaves or the search times out, but not when devices are handed on.
 */
package vstc.AVUSA.smart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elle.home.database.OneDev;

import java.util.ArrayList;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;

/**
 * 等待新单品上线: 每秒看一次服务搜到的新设备(不在数据库里的), 有要添加的类型时交给 ShowCheckNewDevActivity
 */
public class AddDevNewActivity extends GlobalActivity {
    /**
     * Message code for a poll tick; the next two constants give 60 ticks spaced 1000 ms apart.
     */
    private static final int CHECK_NEW = 1;
    private static final int CHECK_TIME = 1000;
    private static final int CHECK_MAX = 60;

    private View title_btn_left;
    private TextView title_bar_text;
    private ImageView adn_search_iv;
    private TextView adn_time_tv;
    private AnimationDrawable animationDrawable;

    /**
     * Null until onServiceConnected runs and again after a disconnect; getNewDevs returns an empty
     * list meanwhile, so early ticks just count down.
     */
    private AutoService.AutoBinder autoBinder;
    private int type;
    private boolean isNewDeviceFound;
    private String locatname;
    private int shownum;
    /**
     * Ticks done so far, compared with CHECK_MAX to end the search.
     */
    private int count = 0;
    /**
     * Set once devices are handed on, so a tick that is already queued does nothing further.
     */
    private boolean isShowNew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevnew);
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        title_btn_left = findViewById(R.id.title_btn_left);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        adn_search_iv = (ImageView) findViewById(R.id.adn_search_iv);
        adn_time_tv = (TextView) findViewById(R.id.adn_time_tv);
    }

    private void initValues() {
        Intent intent = getIntent();
        // Defaults to 32 when the caller gives no type; it is matched against each found device's
        // type in getNewDevs.
        type = intent.getIntExtra("type", 32);
        isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
        locatname = intent.getStringExtra("locatname");
        // shownum and locatname are stamped onto each matched device and forwarded to the next
        // screen.
        shownum = intent.getIntExtra("shownum", 300);
        // Three type codes get their own title; every other code, including the default 32, is
        // titled as a zigbee light.
        if (type == 0x10) {
            title_bar_text.setText(R.string.syretro_sit);
        } else if (type == 0x50) {
            title_bar_text.setText(R.string.syretro_curtain);
        } else if (type == 0x43) {
            title_bar_text.setText(R.string.takepic);
        } else {
            title_bar_text.setText(R.string.zigbee_light);
        }
        adn_time_tv.setText(getString(R.string.add_dev_searching, CHECK_MAX));
        // The search image's background is cast to an animation; a null background just skips
        // starting it.
        animationDrawable = (AnimationDrawable) adn_search_iv.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        userBindService();
        // The first tick comes one second after start; binding is asynchronous, so the binder may
        // still be null then.
        mHandler.sendEmptyMessageDelayed(CHECK_NEW, CHECK_TIME);
    }

    private void initListener() {
        title_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreferenceUtil.putBoolean(AddDevNewActivity.this, "add_smart", false);
                finish();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_NEW:
                    // A tick arriving after hand-off or while finishing is dropped without being
                    // rescheduled.
                    if (isShowNew || isFinishing()) {
                        break;
                    }
                    count++;
                    ArrayList<OneDev> newdevs = getNewDevs();
                    if (newdevs.size() > 0) {
                        showNewDevs(newdevs);
                    } else if (count >= CHECK_MAX) {
                        ToastUtils.showToast(AddDevNewActivity.this, getString(R.string.add_dev_not_found));
                        MySharedPreferenceUtil.putBoolean(AddDevNewActivity.this, "add_smart", false);
                        finish();
                    } else {
                        adn_time_tv.setText(getString(R.string.add_dev_searching, CHECK_MAX - count));
                        // Rescheduling happens only in this branch, so polling stops on both a
                        // find and a timeout.
                        sendEmptyMessageDelayed(CHECK_NEW, CHECK_TIME);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /** 服务搜到的新设备里要添加的类型 */
    private ArrayList<OneDev> getNewDevs() {
        ArrayList<OneDev> list = new ArrayList<OneDev>();
        if (autoBinder == null) {
            return list;
        }
        // Matches are the service's own objects, so setting locateNmae and shownum here changes
        // them in the service's list as well.
        for (OneDev dev : autoBinder.getUdpCheckNew().newdevs) {
            if (dev.type == type) {
                dev.locateNmae = locatname;
                dev.shownum = shownum;
                list.add(dev);
            }
        }
        return list;
    }

    private void showNewDevs(ArrayList<OneDev> newdevs) {
        // Set before starting the next screen so no later tick can open it twice.
        isShowNew = true;
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        LogTools.d("smart", "AddDevNewActivity -- newdevs:" + newdevs);
        Intent intent = new Intent(this, ShowCheckNewDevActivity.class);
        intent.putExtra("Listview", newdevs);
        intent.putExtra("type", type);
        intent.putExtra("isNewDeviceFound", isNewDeviceFound);
        intent.putExtra("locatname", locatname);
        intent.putExtra("shownum", shownum);
        startActivityForResult(intent, 1003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1003:
                // Only a successful result with data is relayed; mac is read as a long and type
                // and ver as bytes, each defaulting to zero. Any result, including a cancel, still
                // finishes this screen.
                if (RESULT_OK == resultCode && data != null) {
                    LogTools.d("smart", "AddDevNewActivity -- 2");
                    Intent it = new Intent();
                    it.putExtra("deviceName", data.getStringExtra("deviceName"));
                    it.putExtra("mac", data.getLongExtra("mac", 0));
                    it.putExtra("type", data.getByteExtra("type", (byte) 0));
                    it.putExtra("ver", data.getByteExtra("ver", (byte) 0));
                    setResult(RESULT_OK, it);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Hardware back clears add_smart like the title button does, then falls through to the
            // default handling, which closes the screen.
            MySharedPreferenceUtil.putBoolean(this, "add_smart", false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so none runs against the destroyed activity, then the service
        // is unbound.
        mHandler.removeMessages(CHECK_NEW);
        unbindService(connection);
    }

    private void userBindService() {
        Intent bindIntent = new Intent(this, AutoService.class);
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            autoBinder = (AutoService.AutoBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            autoBinder = null;
        }
    };
}

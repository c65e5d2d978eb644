/*
 * Lets the user pick a device in a gallery and edit its scene action in a fragment below it.
 * onCreate loads all devices, drops some types, and builds one gallery item per remaining device
 * through setData. loadData then selects a position and opens the matching fragment, so setData
 * must run first. Selecting another item rebuilds the list with that item highlighted and swaps
 * the fragment. Touch events and add-button clicks are passed to listeners registered by other
 * code. The add button and back key both return RESULT_OK.
 */
package vstc.AVUSA.smart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.syretro.dao.SceneDao;
import com.example.syretro.dao.SceneNameDao;
import com.example.syretro.util.SharedPreference;
import com.example.smartlife.view.GalleryView;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.utils.ShowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vstc.AVUSA.GlobalFragmentActivity;
import vstc.AVUSA.adapter.GalleryAdapter;
import vstc.AVUSA.bean.AddSceneBean;
import vstc.AVUSA.bean.SceneNameBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.fragment.BuibFragment;
import vstc.AVUSA.fragment.CurtainFragment;
import vstc.AVUSA.fragment.SocketFragment;

public class AddSceneActivity extends GlobalFragmentActivity {

    private static final String TAG = "AddSceneActivity";
    private GalleryView galleryFlow;
    private OnMoveCallback listener;
    private OnAddClickCallback callback;

    private TextView titleText;

    private GalleryAdapter mAdapter;
    /**
     * Entry i is built from OneDevs entry i, so the two lists share indices as long as both are
     * built from the same filtered list.
     */
    private ArrayList<AddSceneBean> mList = new ArrayList<AddSceneBean>();
    private ImageButton btnAdd;
    private Fragment mFragment;

    private String SceneName, dev, itemName;
    private List<OneDev> OneDevs;
    /**
     * selection is only read in this code, so it stays 0 and the first gallery item opens on
     * start.
     */
    private int mSelectPos, selection;

    private ArrayList<AddSceneBean> backups = new ArrayList<AddSceneBean>();

    private SharedPreference shared;
    private SceneDao dao;

    public void setOnMoveCallback(OnMoveCallback l) {
        listener = l;
    }

    public void setOnAddClickCallback(OnAddClickCallback l) {
        callback = l;
    }

    public String getDev() {
        return dev;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene_gallery);

        galleryFlow = (GalleryView) findViewById(R.id.Gallery01);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);
        titleText = (TextView) findViewById(R.id.tvtitle);
        titleText = (TextView) findViewById(R.id.tvtitle);
        View home = findViewById(R.id.home);
        titleText.setText(R.string.syretro_scene_add);

        OneDevs = DevLocationInfo.getAllDev(this);
        // Device types 48 and 49 are not offered for scenes
        for (Iterator<OneDev> it = OneDevs.iterator(); it.hasNext(); ) {
            OneDev dev = it.next();
            if (dev.type == 48
                    || dev.type == 49)
                it.remove();
        }

        dao = new SceneDao(this);

        mAdapter = new GalleryAdapter(this);
        this.setData();
        mAdapter.setData(mList);
        galleryFlow.setAdapter(mAdapter);

        this.loadData(SceneName);
        galleryFlow.setOnItemSelectedListener(new OnSeleted());
        btnAdd.setOnClickListener(new OnClick());
    }

    /**
     * Moves the gallery to selection and opens its fragment; mList must already be filled, since
     * openFragment indexes it.
     */
    public void loadData(String sceneName) {
        this.galleryFlow.setSelection(selection);
        this.openFragment(selection);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the listener before normal dispatch, so it also sees events that a
        // child view later consumes.
        if (listener != null) {
            listener.OnMoveClick(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void openFragment(int position) {
        // With no devices left after filtering, the screen shows a toast and closes instead of
        // indexing the empty list.
        if (OneDevs.size() == 0) {
            ShowToast.show(this, R.string.syretro_wifi_nodev_error);
            finish();
        } else {
            for (int i = 0; i < OneDevs.size(); i++) {
                // Devices are matched by name; if several share the name, the last match decides
                // the fragment.
                if (OneDevs.get(i).devname.equals(mList.get(position).name)) {
                    switch (OneDevs.get(i).type) {
                        case 16:
                            itemName = "socket";
                            mFragment = new SocketFragment(SceneName, "" + OneDevs.get(position).mac, OneDevs.get(position).devname);
                            break;
                        case 32:
                            itemName = "bulb";
                            mFragment = new BuibFragment(SceneName, "" + OneDevs.get(position).mac, OneDevs.get(position).devname);
                            break;
                        case 80:
                            itemName = "curtain";
                            mFragment = new CurtainFragment(SceneName, "" + OneDevs.get(position).mac, OneDevs.get(position).devname);
                            break;
                        default:
                            // A matching device of any other type leaves the method without
                            // replacing the current fragment.
                            return;
                    }
                }
            }
            // mFragment keeps whatever it held before when no name matched, so it is null only if
            // no fragment was ever built.
            if (mFragment != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mFragment).commit();
        }

    }

    /**
     * Falls back to "demo" when SceneName is null or SceneNameDao has no entry for it, and stores
     * that fallback in the field, so later callers and the back-key result also get "demo".
     */
    public String getSceneName() {
        SceneNameDao daoName = new SceneNameDao(this);
        if (SceneName != null) {
            SceneNameBean bean = daoName.getScene(SceneName);
            if (bean == null) {
                SceneName = "demo";
            }
        } else {
            SceneName = "demo";
        }
        return SceneName;
    }

    /**
     * Re-reads the scenename extra and appends one item per device without clearing mList, so
     * callers must clear it first to avoid duplicates.
     */
    public void setData() {
        SceneName = getIntent().getStringExtra("scenename");
        for (int i = 0; i < OneDevs.size(); i++) {
            // Stays 0 for a device type other than 16, 32 or 80, giving that item no picture.
            int pic = 0;
            String mac, name;
            switch (OneDevs.get(i).type) {
                case 16:
                    pic = R.drawable.plug_scene_add_action;
                    break;
                case 32:
                    pic = R.drawable.bulb_scene_add_action;
                    break;
                case 80:
                    pic = R.drawable.curtain_scene_add_action;
                    break;
            }
            mac = "" + OneDevs.get(i).mac;
            name = OneDevs.get(i).devname;
            mList.add(new AddSceneBean(pic, name, mac));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto-repeats, sets the result; the default handling then
        // closes the screen with it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent it = new Intent();
            it.putExtra("sceneName", SceneName);
            setResult(Activity.RESULT_OK, it);
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnMoveCallback {
        void OnMoveClick(MotionEvent ev);
    }

    public interface OnAddClickCallback {
        void OnClick();
    }

    class OnClick implements View.OnClickListener {
        int state;
        int delay;
        String time;
        private static final String TAG = "OnClick";

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // A callback must be registered through setOnAddClickCallback before this button is
            // pressed.
            callback.OnClick();
            Intent it = new Intent();
            setResult(Activity.RESULT_OK, it);
            finish();
        }
    }

    class OnSeleted implements AdapterView.OnItemSelectedListener {
        private static final String TAG = "OnSeleted";

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mSelectPos = position;
            // Rebuilding the list from scratch clears the old highlight. For example, moving from
            // item 0 to item 2 turns item 0 back to its normal picture and gives item 2 its select
            // picture.
            mList.clear();
            setData();
            Log.e(TAG, "-----" + mList.size());
            for (int i = 0; i < OneDevs.size(); i++) {
                // Unlike openFragment, this matches on mac, so only the device at the selected
                // position gets the highlighted picture.
                if (mList.get(position).mac.equals("" + OneDevs.get(i).mac)) {
                    switch (OneDevs.get(i).type) {
                        case 16:
                            mList.get(position).pic = R.drawable.socket_select;
                            break;
                        case 32:
                            mList.get(position).pic = R.drawable.bulb_select;
                            break;
                        case 80:
                            mList.get(position).pic = R.drawable.curtain_select;
                            break;
                    }
                }
            }
            // The rebuilt list goes back to the adapter so the gallery redraws with the new
            // highlight.
            mAdapter.setData(mList);
            openFragment(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }
}

/*
 * Hosts the bulb step of a scene being built in AddSceneActivity: the user picks open, close, or
 * open with a color, and the choice is saved as one SceneBean row when the activity fires its add
 * callback. The color comes from the background bitmap of the color-strip image. A pixel is read
 * at a horizontal position proportional to the seek bar's progress. The `color` field links the
 * parts: the seek bar listener writes it, the click handler clears it, and OnClick reads it.
 * onCreateView must run before OnClick, since it binds the views and registers the callback.
 */
package vstc.AVUSA.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.syretro.dao.SceneDao;
import com.example.syretro.dao.SceneNameDao;
import com.example.syretro.util.SharedPreference;
import com.example.smartlife.view.ColorSeekBar;

import vstc.AVUSA.bean.SceneBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.smart.AddSceneActivity;

/**
 * The three-argument constructor copies its values into the arguments bundle, so a fragment
 * recreated through the no-argument constructor gets them back in onCreate.
 */
@SuppressLint("ValidFragment")
public class BuibFragment extends Fragment implements AddSceneActivity.OnAddClickCallback {
    private CheckBox openBuib;
    private CheckBox closeBuib;
    private RelativeLayout sceneColor;
    private ColorSeekBar seekBarColor;

    private TextView textBuib;
    private ImageView imgColor;

    private int screenWidth;
    private int screenHeigh;
    private SceneDao dao;

    private int bitmapWidth;
    private int bitmapHeigh;
    private Bitmap mBitmap;
    /**
     * Zero means no color is chosen; OnClick treats any nonzero value as an "open" action with
     * that color.
     */
    private int color;
    private int progress;
    int x1 = 0;
    int y1 = 0;
    private SharedPreference shared;
    public int State = 0;
    public String delayTime;
    private SceneNameDao daoName;
    private String sceneName;
    private String mac;
    private String devname;

    public BuibFragment() {
    }

    /**
     * Fields are set directly and also saved in the bundle, because only the bundle survives when
     * the system recreates the fragment.
     */
    public BuibFragment(String scenename, String mac, String devname) {
        this.sceneName = scenename;
        this.mac = mac;
        this.devname = devname;
        Bundle args = new Bundle();
        args.putString("sceneName", scenename);
        args.putString("mac", mac);
        args.putString("devname", devname);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires the fragment to have been given arguments; getArguments() is null for a
        // bare no-argument instance.
        sceneName = getArguments().getString("sceneName");
        mac = getArguments().getString("mac");
        devname = getArguments().getString("devname");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.buib_fragment, container, false);
        openBuib = (CheckBox) view.findViewById(R.id.checkbox_open_buib);
        closeBuib = (CheckBox) view.findViewById(R.id.checkbox_close_buib);
        textBuib = (TextView) view.findViewById(R.id.text_buib);

        imgColor = (ImageView) view.findViewById(R.id.img_point);
        seekBarColor = (ColorSeekBar) view.findViewById(R.id.seekbar_color);
        sceneColor = (RelativeLayout) view.findViewById(R.id.scene_color);

        // The color strip and preview stay hidden until the blending button is pressed.
        sceneColor.setVisibility(View.GONE);
        imgColor.setVisibility(View.GONE);

        // The preview image's background must be a BitmapDrawable, or the cast in drawableToBitamp
        // throws.
        mBitmap = drawableToBitamp(imgColor.getBackground());
        // setColor reads seekBarColor and writes sceneColor, so it must come after both are found.
        setColor();

        dao = new SceneDao(getActivity());
        daoName = new SceneNameDao(getActivity());
        ((AddSceneActivity) getActivity()).setOnAddClickCallback(BuibFragment.this);
        // The activity's current scene name replaces the one from the arguments.
        sceneName = ((AddSceneActivity) getActivity()).getSceneName();
        View BtnColor = view.findViewById(R.id.btn_blending_buib);

        openBuib.setOnClickListener(new onClick());
        closeBuib.setOnClickListener(new onClick());
        BtnColor.setOnClickListener(new onClick());

        seekBarColor.setOnSeekBarChangeListener(new onChangeListener());

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeigh = wm.getDefaultDisplay().getHeight();
        bitmapWidth = mBitmap.getHeight();
        bitmapHeigh = mBitmap.getWidth();

        return view;
    }

    /*
     * Drawable转成Bitmap
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();
        return bitmap;
    }

    /**
     * The progress is scaled to a pixel column, for example width 300, max 100, progress 50 gives
     * x = 150 and samples pixel (150, 3). At full progress x equals the width, so no pixel is read
     * and color keeps its old value.
     */
    public void setColor() {
        progress = seekBarColor.getProgress();
        int bitmapWidth = mBitmap.getWidth();
        progress = seekBarColor.getProgress();
        bitmapWidth = (int) (bitmapWidth * ((float) progress / seekBarColor.getMax()));
        if (bitmapWidth < mBitmap.getWidth()) {
            color = mBitmap.getPixel(bitmapWidth, 3);
            sceneColor.setBackgroundColor(color);
        }
    }

    @Override
    public void OnClick() {
        dao = new SceneDao(getActivity());
        //判断场景名称是否存在
        SceneBean bean = null;

        if (sceneName == null) {
            sceneName = "demo";
        }

        // A chosen color counts as "open" even if the open box is unchecked; choosing close resets
        // color to 0 so this branch is skipped.
        if (openBuib.isChecked() || color != 0) {
            // The current number of rows for the scene becomes the new action's position, so a
            // scene with 2 actions gets index 2.
            bean = new SceneBean("bulb", sceneName, "open", dao.queryScene(sceneName).size(), mac, devname);
            // The color is stored as a signed decimal ARGB int, so opaque colors appear as
            // negative numbers.
            bean.other="" + color;
        } else if (closeBuib.isChecked()) {
            bean = new SceneBean("bulb", sceneName, "close", dao.queryScene(sceneName).size(), mac, devname);
        }
        if (bean != null) {
            dao.insertData(bean);
        }
    }

    class onChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekbar_color:
                    int bitmapWidth = mBitmap.getWidth();
                    // The float casts keep the fraction; integer division would give 0 for any
                    // progress below max.
                    bitmapWidth = (int) (bitmapWidth * ((float) progress / (float) seekBarColor.getMax()));
                    if (bitmapWidth < mBitmap.getWidth()) {
                        color = mBitmap.getPixel(bitmapWidth, 3);
                        System.out.println("backgroundColor: " + Long.toHexString(color));
                    }
                    // The background is reapplied even at full progress, showing the last sampled
                    // color.
                    sceneColor.setBackgroundColor(color);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Swipes step the seek bar. A horizontal move longer than 1/50 of the screen width changes
     * progress by 4, so on a 1080-pixel screen that is about 21 pixels. A vertical move longer
     * than 1/30 of the height changes it by 20. Past either end, progress wraps around.
     */
    class OnMove implements AddSceneActivity.OnMoveCallback {
        @Override
        public void OnMoveClick(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = (int) ev.getX();
                    y1 = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x2 = (int) ev.getX();
                    int y2 = (int) ev.getY();
                    //判断左右滑动
                    if (Math.abs(x2 - x1) > Math.abs(y2 - y1)) {
                        //水平移动超过屏幕宽度的1/50
                        if (Math.abs(x2 - x1) > screenWidth / 50) {
                            if (x2 > x1) {
                                if (progress < seekBarColor.getMax()) {
                                    progress += 4;
                                } else if (progress >= seekBarColor.getMax()) {
                                    progress = 0;
                                }
                            }
                            else {
                                if (progress >= 0) {
                                    progress -= 4;
                                } else if (progress <= 0) {
                                    progress = seekBarColor.getMax();
                                }
                            }
                            // The guard keeps the 100-pixel crop, centred on bitmapWidth, inside
                            // the bitmap: x - 50 must be at least 0 and x + 50 at most the width.
                            // The crop is 5 rows high, so the bitmap needs at least 5 rows.
                            if (bitmapWidth >= 50 && bitmapWidth + 50 <= mBitmap.getWidth()) {
                                Bitmap cutbitmap = Bitmap.createBitmap(mBitmap, bitmapWidth - 50, 0, 100, 5);
                                imgColor.setImageBitmap(cutbitmap);
                            }
                            // Resetting the reference point measures the next step from here
                            // rather than from the initial touch.
                            x1 = x2;
                            y1 = y2;
                        }
                    }
                    //上下滑动
                    else if (Math.abs(y2 - y1) > screenHeigh / 30) {
                        if (y2 > y1) {
                            if (progress < seekBarColor.getMax()) {
                                progress += 20;
                            } else if (progress >= seekBarColor.getMax()) {
                                progress = 0;
                            }
                        }
                        else {
                            if (progress > 0) {
                                progress -= 20;
                            } else if (progress <= 0) {
                                progress = seekBarColor.getMax();
                            }
                        }
                        // Vertical swipes show the whole strip instead of a crop.
                        imgColor.setImageBitmap(mBitmap);
                        x1 = x2;
                        y1 = y2;
                    }
                    break;
                default:
                    break;
            }
            // Setting progress fires onProgressChanged, which resamples the color, so swipes and
            // dragging update the same state.
            seekBarColor.setProgress(progress);
        }
    }

    class onClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final Bundle bundle = new Bundle();
            int id = v.getId();
            switch (id) {
                case R.id.checkbox_open_buib:
                    // Open and close exclude each other.
                    closeBuib.setChecked(false);
                    break;
                case R.id.checkbox_close_buib:
                    openBuib.setChecked(false);
                    sceneColor.setVisibility(View.GONE);
                    imgColor.setVisibility(View.GONE);
                    // Clearing color stops OnClick from saving an "open" action.
                    color = 0;
                    break;
                case R.id.btn_blending_buib:
                    // The button toggles the strip; hiding it also discards the chosen color.
                    if (sceneColor.getVisibility() == View.VISIBLE) {
                        sceneColor.setVisibility(View.GONE);
                        imgColor.setVisibility(View.GONE);
                        color=0;
                    } else {
                        sceneColor.setVisibility(View.VISIBLE);
                        imgColor.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
}

/*
 * Shows a colour picker for a Zigbee bulb and sends the chosen colour, brightness and sleep time
 * through the base bulb-control activity. A colour comes from one of three places: the colour
 * slider, a swipe on the spark view, or one of ten saved swatches. The slider and the swipe both
 * pick a column of a palette bitmap, which is the gradient or, in day mode, the white image. The
 * picked colour is kept in backgroundColor and tints the page and title bar. It is sent to the
 * bulb when a slider is released or a swipe ends. The flags isMove and isWhite choose between
 * three modes: colour (isMove true, isWhite false), day (isMove true, isWhite true) and flow
 * (isMove false). In flow mode, colour reports from the bulb repaint the page through a Handler.
 * Swatches are kept in this activity's preferences under "color1" to "color10", and a stored value
 * of 0 marks an empty swatch.
 */
package vstc.AVUSA.rzi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dk.view.drop.CoverManager;
import com.example.smartlife.sparks.SparkView;
import com.example.smartlife.sparks.SparkView.OnMoveCallback;
import com.example.smartlife.view.ColorSeekBar;

import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;

/**
 * Registers itself with the base class in setListener, so the base class's bulb callbacks
 * (onBulbFree, onSleepTime, onColorChange) reach this activity.
 */
public class ZigbeeBulbColorSelectActivity extends
        ZigbeeBaseBulbControlActivity implements ZigbeeBaseBulbControlActivity.OnZigbeeBulbChangeListener {
    private final static String TAG = "Zigbe" +
            "Bul" +
            "bCol" +
            "orS" +
            "ele" +
            "ctA" +
            "cti" +
            "vit" +
            "y";

    private String did, pwd;
    /**
     * Device passed in the "dev" extra. Swatch sends, slider-release and swipe-release sends, and
     * LightOffClick are skipped while it is null.
     */
    private RziInfraredDevice zdev;
    /**
     * True in colour and day mode, false in flow mode. While false, the colour slider and swipe
     * handlers ignore input and onColorChange repaints the page instead.
     */
    private boolean isMove = true;
    /**
     * Chooses mWhiteBitamp over mBitmap as the palette that is sampled. The day button sets it and
     * the colour button clears it.
     */
    private boolean isWhite = false;

    /**
     * Used only when the alpha slider is released with the colour palette. They scale the
     * brightness-scaled blue and green channels. For example, green 200 at alpha 255 stays 200,
     * and 200 × 0.80 gives 160.
     */
    public final float BlueAdjust = 0.75f;
    public final float GreenAdjust = 0.80F;

    private RelativeLayout layout, reBackLayout, titleLayout;
    private SeekBar seekbarSleep;
    private LinearLayout alpha, colors1, colors2;
    private ImageView imgColor;
    PopupWindow popupWindow;
    private SparkView SparkView;
    private SeekBar mAlphaSeekbar;
    private ColorSeekBar seekBarColor;
    /**
     * mBitmap is the colour gradient and mWhiteBitamp the white palette. bitmap points at
     * whichever one is sampled at the moment.
     */
    private Bitmap mBitmap, bitmap, mWhiteBitamp;
    /**
     * Anchor point of the current swipe. It is set when the finger goes down and moved after each
     * step, so each step is measured from the last one.
     */
    int x1;
    int y1;
    private int bitmapWidth;
    private Button bulbSwitch, bulbColor, bulbliu, bulbday;
    private TextView color1, color2, color3, color4, color5, color6, color7,
            color8, color9, color10;
    private SharedPreferences colorSave;
    Dialog dialog;
    /**
     * progress mirrors the colour slider and is changed by swipes before being pushed back to it.
     * backgroundColor is the last picked colour, shared by the palette, swatches and sends. The
     * screen size sets the swipe thresholds.
     */
    private int bitmapHeigh, progress, backgroundColor, screenWidth, screenHeigh;
    private boolean lightState;
    /**
     * Sleep value shown on the popup slider, snapped to 0, 900 or 1800 when the slider is
     * released.
     */
    private int time;

    /**
     * Reads the intent, seeds and paints the swatches, loads both palettes, then samples the first
     * colour before the listeners are attached. getColor must come after findView because it reads
     * the swatch views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zigbee_bulb);
        colorSave = getPreferences(Context.MODE_PRIVATE);
        Intent intent = getIntent();
        did = this.getIntent().getStringExtra("did");
        pwd = this.getIntent().getStringExtra("pwd");
        zdev = (RziInfraredDevice) intent.getSerializableExtra("dev");

        // When a UID is passed, the other dev_* extras are copied into the base-class fields.
        this.UID = intent.getStringExtra("UID");

        if (this.UID != null) {
            dev_did = intent.getStringExtra("dev_did");
            dev_name = intent.getStringExtra("dev_name");
            rf_type = intent.getStringExtra("rf_type");
            dev_type = intent.getStringExtra("dev_type");
            dev_ver = intent.getStringExtra("dev_ver");
        }
        setOneColor();
        reBackLayout = (RelativeLayout) this.findViewById(R.id.re);
        findView();
        getColor();

        mBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.color_picker);
        mWhiteBitamp = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.color_white);
        mAlphaSeekbar = (SeekBar) this.findViewById(R.id.seekbar_alpha);
        // Alpha progress is passed to the bulb as brightness and also scales channels in
        // ColorToLux.
        mAlphaSeekbar.setProgress(100);
        imgColor.setImageBitmap(mBitmap);
        // Puts the spark view's surface above the window and lets its pixels be transparent, so
        // the views under it stay visible.
        SparkView.setZOrderOnTop(true);
        SparkView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        bitmapWidth = mBitmap.getHeight();
        bitmapHeigh = mBitmap.getWidth();
        CoverManager.getInstance().init(this);
        CoverManager.getInstance().setMaxDragDistance(150);
        CoverManager.getInstance().setExplosionTime(150);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Swipe steps need more than width/50 horizontally or height/30 vertically. For example, a
        // 1080 px wide screen needs more than 21 px.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeigh = wm.getDefaultDisplay().getHeight();
        // Listeners are not set yet, so this first sample triggers no slider callback.
        setColor();
        setListener();
        reBackLayout.setOnClickListener(new onClick());
    }

    /**
     * Fills the ten swatches once. While the "one" key reads 0 (missing), defaults are written and
     * "one" is set to 1, so later launches keep the user's edits and deletions.
     */
    public void setOneColor() {
        int one = colorSave.getInt("one", 0);
        if (one == 0) {
            Editor localEditor = colorSave.edit();
            localEditor.putInt("color1", this.getResources()
                    .getColor(R.color.color1));
            localEditor.putInt("color2", this.getResources()
                    .getColor(R.color.color2));
            localEditor.putInt("color3", 0xffff0000);
            localEditor.putInt("color4", this.getResources()
                    .getColor(R.color.color4));
            localEditor.putInt("color5", this.getResources()
                    .getColor(R.color.color5));
            localEditor.putInt("color6", this.getResources()
                    .getColor(R.color.color6));
            localEditor.putInt("color7", this.getResources()
                    .getColor(R.color.color7));
            localEditor.putInt("color8", 0xffdb0061);
            localEditor.putInt("color9", 0xff8200ff);
            localEditor.putInt("color10", this.getResources().getColor(
                    R.color.color10));
            localEditor.putInt("one", 1);
            // commit writes synchronously, so getColor, called right after in onCreate, reads the
            // new values.
            localEditor.commit();
        }
    }

    /**
     * Paints each swatch's GradientDrawable background from the stored colour. A swatch stored as
     * 0 becomes fully transparent. Each background must be a GradientDrawable or the cast throws.
     */
    public void getColor() {
        GradientDrawable myGrad = (GradientDrawable) color1.getBackground();
        myGrad.setColor(colorSave.getInt("color1",
                R.color.transparent));
        GradientDrawable myGrad1 = (GradientDrawable) color2.getBackground();
        myGrad1.setColor(colorSave.getInt("color2",
                R.color.transparent));
        GradientDrawable myGrad2 = (GradientDrawable) color3.getBackground();
        myGrad2.setColor(colorSave.getInt("color3",
                R.color.transparent));
        GradientDrawable myGrad3 = (GradientDrawable) color4.getBackground();
        myGrad3.setColor(colorSave.getInt("color4",
                R.color.transparent));
        GradientDrawable myGrad4 = (GradientDrawable) color5.getBackground();
        myGrad4.setColor(colorSave.getInt("color5",
                R.color.transparent));
        GradientDrawable myGrad5 = (GradientDrawable) color6.getBackground();
        myGrad5.setColor(colorSave.getInt("color6",
                R.color.transparent));
        GradientDrawable myGrad6 = (GradientDrawable) color7.getBackground();
        myGrad6.setColor(colorSave.getInt("color7",
                R.color.transparent));
        GradientDrawable myGrad7 = (GradientDrawable) color8.getBackground();
        myGrad7.setColor(colorSave.getInt("color8",
                R.color.transparent));
        GradientDrawable myGrad8 = (GradientDrawable) color9.getBackground();
        myGrad8.setColor(colorSave.getInt("color9",
                R.color.transparent));
        GradientDrawable myGrad9 = (GradientDrawable) color10.getBackground();
        myGrad9.setColor(colorSave.getInt("color10",
                R.color.transparent));
    }

    /**
     * Scales a 0 to 255 channel by alpha progress out of 255, in float math and then truncated.
     * For example, 200 at progress 100 gives 200 × 100 / 255 = 78.4, which becomes 78.
     */
    public int ColorToLux(int value) {
        return (int) (value * ((float) mAlphaSeekbar.getProgress()) / 255);
    }

    /**
     * Binds the views used by the other methods. The sleep row is hidden, but it still gets a
     * click listener.
     */
    private void findView() {
        imgColor = (ImageView) this.findViewById(R.id.img_point);
        seekBarColor = (ColorSeekBar) this.findViewById(R.id.seekbar_color);
        SparkView = (SparkView) this.findViewById(R.id.sparkview);
        layout = (RelativeLayout) this.findViewById(R.id.bulb);
        alpha = (LinearLayout) this.findViewById(R.id.alpha);
        colors1 = (LinearLayout) this.findViewById(R.id.color_pressed_1);
        colors2 = (LinearLayout) this.findViewById(R.id.color_pressed_2);
        View sleepView = this.findViewById(R.id.sleep);
        sleepView.setVisibility(View.GONE);
        if (this.UID != null) {
            sleepView.setVisibility(View.GONE);
        }
        bulbSwitch = (Button) this.findViewById(R.id.img_switch);
        bulbColor = (Button) this.findViewById(R.id.img_color);
        bulbliu = (Button) this.findViewById(R.id.img_liu);
        bulbday = (Button) this.findViewById(R.id.img_day);
        titleLayout = (RelativeLayout) this.findViewById(R.id.bulb_title);
        color1 = (TextView) this.findViewById(R.id.color1);
        color2 = (TextView) this.findViewById(R.id.color2);
        color3 = (TextView) this.findViewById(R.id.color3);
        color4 = (TextView) this.findViewById(R.id.color4);
        color5 = (TextView) this.findViewById(R.id.color5);
        color6 = (TextView) this.findViewById(R.id.color6);
        color7 = (TextView) this.findViewById(R.id.color7);
        color8 = (TextView) this.findViewById(R.id.color8);
        color9 = (TextView) this.findViewById(R.id.color9);
        color10 = (TextView) this.findViewById(R.id.color10);
        sleepView.setOnClickListener(new onClick());
    }

    /**
     * One onChangeListener class serves the colour, alpha and sleep sliders, which it tells apart
     * by id. Each swatch gets a click and a long-click handler holding its 1-based position, which
     * matches its "color"+pos preference key.
     */
    private void setListener() {
        setOnZigbeeBulbChangeListener(this);
        seekBarColor.setOnSeekBarChangeListener(new onChangeListener());
        progress = seekBarColor.getProgress();
        SparkView.setOnMoveCallback(new OnMove());
        mAlphaSeekbar.setOnSeekBarChangeListener(new onChangeListener());
        bulbSwitch.setOnClickListener(new onClick());
        bulbColor.setOnClickListener(new onClick());
        bulbliu.setOnClickListener(new onClick());
        bulbday.setOnClickListener(new onClick());
        SparkView.setOnClickListener(new onClick());
        color1.setOnClickListener(new colorClick(1));
        color2.setOnClickListener(new colorClick(2));
        color3.setOnClickListener(new colorClick(3));
        color4.setOnClickListener(new colorClick(4));
        color5.setOnClickListener(new colorClick(5));
        color6.setOnClickListener(new colorClick(6));
        color7.setOnClickListener(new colorClick(7));
        color8.setOnClickListener(new colorClick(8));
        color9.setOnClickListener(new colorClick(9));
        color10.setOnClickListener(new colorClick(10));
        color1.setOnLongClickListener(new colorLongClick(1));
        color2.setOnLongClickListener(new colorLongClick(2));
        color3.setOnLongClickListener(new colorLongClick(3));
        color4.setOnLongClickListener(new colorLongClick(4));
        color5.setOnLongClickListener(new colorLongClick(5));
        color6.setOnLongClickListener(new colorLongClick(6));
        color7.setOnLongClickListener(new colorLongClick(7));
        color8.setOnLongClickListener(new colorLongClick(8));
        color9.setOnLongClickListener(new colorLongClick(9));
        color10.setOnLongClickListener(new colorLongClick(10));
    }

    /**
     * Maps slider progress to a palette column and samples the pixel in row 3. For example, width
     * 600, progress 50 and max 100 give column 300. The sampled column stays in bitmapWidth, where
     * the swipe crop uses it. In day mode white is also sent at once.
     */
    public void setColor() {
        if (isWhite) {
            bitmap = mWhiteBitamp;
        } else {
            bitmap = mBitmap;
        }
        bitmapWidth = bitmap.getWidth();
        progress = seekBarColor.getProgress();
        // Compound assignment on an int truncates the float product.
        bitmapWidth *= ((float) progress / (float) seekBarColor.getMax());

        // At progress == max the column equals the width and getPixel would throw, so the colour
        // is left unchanged.
        if (bitmapWidth < bitmap.getWidth()) {
            backgroundColor = bitmap.getPixel(bitmapWidth, 3);
            layout.setBackgroundColor(backgroundColor);
            super.setColor(backgroundColor);
            titleLayout.setBackgroundColor(backgroundColor);
        }
        LogTools.rzi("isWhite" + isWhite);
        if (isWhite) {
            // Sends zero RGB, with alpha progress as both the fourth and fifth arguments and 1000
            // as the last. The device is not checked here.
            sendBulbColor(0, 0, 0, mAlphaSeekbar.getProgress(),
                    mAlphaSeekbar.getProgress(), 1000);
        }

    }

    /**
     * Returns the swatch field whose id matches. If no id matches, the argument comes back
     * unchanged, and callers pass null.
     */
    private TextView colorSet(TextView color, int id) {
        switch (id) {
            case R.id.color1:
                color = color1;
                break;
            case R.id.color2:
                color = color2;
                break;
            case R.id.color3:
                color = color3;
                break;
            case R.id.color4:
                color = color4;
                break;
            case R.id.color5:
                color = color5;
                break;
            case R.id.color6:
                color = color6;
                break;
            case R.id.color7:
                color = color7;
                break;
            case R.id.color8:
                color = color8;
                break;
            case R.id.color9:
                color = color9;
                break;
            case R.id.color10:
                color = color10;
                break;
        }
        return color;
    }

    /**
     * Converts pixels to dp as px × 160 / densityDpi, truncated. For example, 300 px at 480 dpi
     * gives 100 dp.
     */
    public int px2dp(float pxValue) {
        final float scale = this.getResources().getDisplayMetrics().densityDpi;
        return (int) (pxValue * 160 / scale);
    }

    /**
     * Shows a confirmation dialog for deleting a swatch. OK stores 0 under "color"+pos and clears
     * its colour, so the next tap on that swatch saves the current colour. The dialog is kept in a
     * field so both buttons can dismiss it.
     */
    public LinearLayout showDevDialog(int text, final int pos,
                                      final TextView color) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_del, null);
        dialog = new Dialog(this, R.style.loading_dialog);
        // The back key cannot close it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        TextView hint = (TextView) layout.findViewById(R.id.hint);
        hint.setText(text);
        TextView btnCancel = (TextView) layout.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView btnOk = (TextView) layout.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Editor localEditor = colorSave.edit();
                localEditor.putInt("color" + pos, 0);
                localEditor.commit();
                GradientDrawable myGrad = (GradientDrawable) color
                        .getBackground();
                myGrad.setColor(0);
                dialog.dismiss();
            }
        });
        return layout;
    }

    /**
     * Resets all three mode buttons to their normal icons, then marks the one whose id was passed.
     * Any other id leaves all three normal.
     */
    public void pressed(int id) {
        bulbColor.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.bulb_setting_color_normal, 0, 0);
        bulbliu.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.bulb_setting_liu_normal, 0, 0);
        bulbday.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.bulb_setting_day_normal, 0, 0);
        switch (id) {
            case R.id.img_color:
                bulbColor.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.bulb_setting_color_pressed, 0, 0);
                break;

            case R.id.img_liu:
                bulbliu.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.bulb_setting_liu_pressed, 0, 0);
                break;

            case R.id.img_day:
                bulbday.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.bulb_setting_day_pressed, 0, 0);
                break;
        }
    }

    /**
     * Builds the sleep popup with 0, 15 and 30 minute labels, in Russian when LanguageUtil reports
     * it. These match the snapped slider values 0, 900 and 1800. The slider starts at the last
     * sent time.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.sleep_popwindow, null);
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        seekbarSleep = (SeekBar) contentView.findViewById(R.id.seekbar_sleep);
        TextView middleview = ((TextView) contentView.findViewById(R.id.text3));
        if (LanguageUtil.isRueeLanguage())
            middleview.setText("15 мин");
        else
            middleview.setText("15 min");
        TextView maxleview = ((TextView) contentView.findViewById(R.id.text4));
        if (LanguageUtil.isRueeLanguage())
            maxleview.setText("30 мин");
        else
            maxleview.setText("30 min");
        TextView minleview = ((TextView) contentView.findViewById(R.id.text2));
        if (LanguageUtil.isRueeLanguage())
            minleview.setText("0 мин");
        else
            minleview.setText("0 min");
        seekbarSleep.setProgress(time);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bulb_setting_sleep_popwindow));
        seekbarSleep.setOnSeekBarChangeListener(new onChangeListener());
        // Shown 150 px below the top of the window, centred horizontally.
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
    }

    /**
     * Sends the close command only while lightState is false and a device is present.
     */
    public void LightOffClick() {
        if (!lightState) {
            System.out.println("LightOffClick");
            if (zdev != null) {
                sendBulbClose();
            }
        }
    }

    /**
     * Handles the sleep row, the back area, the mode buttons and the spark view. Flow mode clears
     * isMove. Colour mode switches between the alpha slider and the swatch rows. Day mode switches
     * to the white palette.
     */
    class onClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.sleep:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showPopupWindow(v);
                    }
                    break;
                case R.id.re:
                    finish();
                    break;
                // Closes the screen and sends the bulb its close command.
                case R.id.img_switch:
                    finish();
                    LightOffClick();
                    isMove = true;
                    break;
                case R.id.img_liu:
                    Log.i(TAG, "————————————————————流光");
                    isMove = false;
                    alpha.setVisibility(View.VISIBLE);
                    colors1.setVisibility(View.GONE);
                    colors2.setVisibility(View.GONE);
                    pressed(id);
                    // isMove was just cleared, so this passes true.
                    sendBulbFree(isMove ? false : true);
                    break;
                case R.id.img_color:
                    // Each tap on the colour button shows either the alpha slider or the two
                    // swatch rows, and hides the other.
                    if (alpha.getVisibility() == View.VISIBLE) {
                        alpha.setVisibility(View.GONE);
                        colors1.setVisibility(View.VISIBLE);
                        colors2.setVisibility(View.VISIBLE);
                    } else {
                        alpha.setVisibility(View.VISIBLE);
                        colors1.setVisibility(View.GONE);
                        colors2.setVisibility(View.GONE);
                    }
                    isMove = true;
                    isWhite = false;
                    imgColor.setImageBitmap(mBitmap);
                    pressed(id);
                    setColor();
                    // falls through
                default:
                    // Sends !isMove, which is false in colour and day mode and true in flow mode,
                    // then samples again. The colour button reaches this after its own setColor.
                    sendBulbFree(isMove ? false : true);
                    setColor();
                    break;
                // setColor sends white straight away, because isWhite is now true.
                case R.id.img_day:
                    alpha.setVisibility(View.VISIBLE);
                    colors1.setVisibility(View.GONE);
                    colors2.setVisibility(View.GONE);
                    isMove = true;
                    isWhite = true;
                    imgColor.setImageBitmap(mWhiteBitamp);
                    pressed(id);
                    setColor();
                    break;
            }
        }
    }

    @Override
    public void onBulbFree(boolean isFree) {

    }

    /**
     * seekbarSleep stays null until the popup is first opened, so reports that arrive earlier are
     * dropped.
     */
    @Override
    public void onSleepTime(int time) {
        if (seekbarSleep != null)
            seekbarSleep.setProgress(time);
    }

    /**
     * Opens the delete dialog for its swatch. Returning true consumes the long press, so the click
     * handler does not also run.
     */
    class colorLongClick implements View.OnLongClickListener {
        int pos;

        public colorLongClick(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            TextView color = null;
            int id = v.getId();
            color = colorSet(color, id);
            showDevDialog(R.string.del_alert, pos, color);
            return true;
        }
    }

    /**
     * An empty swatch (stored 0) saves the current colour. A filled one becomes the current
     * colour, is sent with 0, 50 and 300 as the last three arguments, and tints the page. A colour
     * whose int value is 0 cannot be told apart from an empty slot.
     */
    class colorClick implements View.OnClickListener {
        int pos;

        public colorClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            System.out.println(colorSave.getInt("color" + pos, 0));
            if (colorSave.getInt("color" + pos, 0) == 0) {
                Editor localEditor = colorSave.edit();
                localEditor.putInt("color" + pos, backgroundColor);
                localEditor.commit();
                TextView color = null;
                int id = v.getId();
                color = colorSet(color, id);
                GradientDrawable myGrad = (GradientDrawable) color
                        .getBackground();
                myGrad.setColor(backgroundColor);
            } else {
                backgroundColor = (colorSave.getInt("color" + pos, 0));
                if (zdev != null) {
                    sendBulbColor(Color.red(backgroundColor),
                            Color.green(backgroundColor),
                            Color.blue(backgroundColor), 0, 50, 300);
                }
                Drawable wallpaperDrawable = getResources().getDrawable(
                        R.drawable.bulb_bg);
                // MULTIPLY tints the background drawable by the chosen colour.
                wallpaperDrawable.setColorFilter(backgroundColor,
                        PorterDuff.Mode.MULTIPLY);
                ZigbeeBulbColorSelectActivity.super.setColor(backgroundColor);
                titleLayout.setBackgroundColor(backgroundColor);
                layout.setBackgroundDrawable(wallpaperDrawable);
            }
        }
    }

    /**
     * While the colour slider moves, only the screen is updated. The bulb gets its command in
     * onStopTrackingTouch, once the slider is released.
     */
    class onChangeListener implements OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Ignored in flow mode or for the other sliders.
            if (seekBar.getId() == R.id.seekbar_color && isMove) {
                if (isWhite) {
                    bitmap = mWhiteBitamp;
                } else {
                    bitmap = mBitmap;
                }
                bitmapWidth = bitmap.getWidth();
                bitmapWidth *= ((float) progress / (float) seekBarColor
                        .getMax());
                // Same bound as in setColor: the last column index is width − 1.
                if (bitmapWidth < bitmap.getWidth()) {
                    backgroundColor = bitmap.getPixel(bitmapWidth, 3);
                    Drawable wallpaperDrawable = getResources().getDrawable(
                            R.drawable.bulb_bg);
                    wallpaperDrawable.setColorFilter(backgroundColor,
                            PorterDuff.Mode.MULTIPLY);
                    ZigbeeBulbColorSelectActivity.super.setColor(backgroundColor);
                    titleLayout.setBackgroundColor(backgroundColor);
                    backgroundColor = backgroundColor;
                    layout.setBackgroundDrawable(wallpaperDrawable);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.e("info", "onStopTrackingTouch");
            // Snaps to the nearest of 0, 900 and 1800 using the midpoints 450 and 1350. For
            // example, 1000 becomes 900, and 1400 becomes 1800. The snapped value is shown and
            // sent.
            if (seekBar.getId() == R.id.seekbar_sleep) {
                time = seekbarSleep.getProgress();
                if (time < 450) {
                    time = 0;
                } else if (time < 1350) {
                    time = 900;
                } else {
                    time = 1800;
                }
                seekbarSleep.setProgress(time);
                sendSleep(time);
            } else if (seekBar.getId() == R.id.seekbar_alpha) {
                ZigbeeBulbColorSelectActivity.super.setColor(backgroundColor);
                titleLayout.setBackgroundColor(backgroundColor);
                // bitmap was set in onCreate by setColor, so it is never null here. Matching the
                // white image selects the white send.
                if (bitmap.equals(mWhiteBitamp)) {
                    if (zdev != null) {
                        sendBulbColor(0, 0, 0,
                                mAlphaSeekbar.getProgress(),
                                mAlphaSeekbar.getProgress(), 1000);
                    }
                } else {
                    if (zdev != null) {
                        sendBulbColor(
                                ColorToLux(Color.red(backgroundColor)),
                                (int) (ColorToLux(Color.green(backgroundColor)) * GreenAdjust),
                                (int) (ColorToLux(Color
                                        .blue(backgroundColor)) * BlueAdjust), 0,
                                mAlphaSeekbar.getProgress(), 300);
                    }
                }
            } else if (seekBar.getId() == R.id.seekbar_color) {
                // Sends the sampled colour unscaled, with alpha progress as the fifth argument.
                if (bitmap.equals(mWhiteBitamp)) {
                    if (zdev != null) {
                        sendBulbColor(0, 0, 0,
                                mAlphaSeekbar.getProgress(),
                                mAlphaSeekbar.getProgress(), 1000);
                    }
                } else {
                    if (zdev != null) {
                        sendBulbColor(Color.red(backgroundColor),
                                Color.green(backgroundColor),
                                Color.blue(backgroundColor), 0,
                                mAlphaSeekbar.getProgress(), 1000);
                    }
                }
            }
        }
    }

    private long sendTime;

    // Swiping over the spark view moves the colour slider: horizontal steps of 4, vertical steps of 20
    class OnMove implements OnMoveCallback {
        @Override
        public void OnMoveClick(int x, int y, int action) {
            // Action 0 records the anchor, action 1 sends the current colour, and action 2 steps
            // progress along whichever axis moved further, once the move passes its threshold.
            if (isMove) {
                if (isWhite) {
                    bitmap = mWhiteBitamp;
                } else {
                    bitmap = mBitmap;
                }
                switch (action) {

                    case 0:
                        x1 = x;
                        y1 = y;

                        break;
                    case 1:
                        if (zdev != null) {
                            sendBulbColor(Color.red(backgroundColor),
                                    Color.green(backgroundColor),
                                    Color.blue(backgroundColor), 0,
                                    mAlphaSeekbar.getProgress(), 1000);
                        }
                        break;
                    case 2:
                        int x2 = x;
                        int y2 = y;
                        Log.i(TAG, y2 + ":" + y1);
                        if (Math.abs(x2 - x1) > Math.abs(y2 - y1)) {
                            if (Math.abs(x2 - x1) > screenWidth / 50) {
                                if (x2 > x1) {
                                    // At or past the maximum, the next step restarts at 0.
                                    // Decreasing steps wrap to the maximum from the low end in the
                                    // same way.
                                    if (progress < seekBarColor.getMax()) {
                                        progress += 4;
                                    } else if (progress >= seekBarColor
                                            .getMax()) {
                                        progress = 0;
                                    }
                                } else {
                                    if (progress >= 0) {
                                        progress -= 4;
                                    } else if (progress <= 0) {
                                        progress = seekBarColor.getMax();
                                    }
                                }
                                // Shows a 100 × 5 slice centred on the current column, needing 50
                                // px on each side to stay inside the bitmap. For example, column
                                // 300 crops x = 250 to 349.
                                if (bitmapWidth >= 50
                                        && bitmapWidth + 50 <= bitmap.getWidth()) {
                                    Bitmap cutbitmap = Bitmap.createBitmap(bitmap,
                                            bitmapWidth - 50, 0, 100, 5);
                                    imgColor.setImageBitmap(cutbitmap);
                                }
                                // Moving the anchor means each further step needs a new move past
                                // the threshold.
                                x1 = x2;
                                y1 = y2;
                            }

                        } else {
                            if (Math.abs(y2 - y1) > screenHeigh / 30) {
                                if (isWhite) {
                                    bitmap = mWhiteBitamp;
                                } else {
                                    bitmap = mBitmap;
                                }
                                if (y2 > y1) {
                                    if (progress < seekBarColor.getMax()) {
                                        progress += 20;
                                    } else if (progress >= seekBarColor
                                            .getMax()) {
                                        progress = 0;
                                    }
                                } else {
                                    if (progress > 0) {
                                        progress -= 20;
                                    } else if (progress <= 0) {
                                        progress = seekBarColor.getMax();
                                    }
                                }
                                // Vertical steps show the whole palette again instead of a slice.
                                imgColor.setImageBitmap(bitmap);
                                x1 = x2;
                                y1 = y2;
                            }

                        }
                        break;

                }
                // setProgress calls onProgressChanged only when the value changes, and that call
                // samples and paints the new colour.
                seekBarColor.setProgress(progress);
            }
        }

    }

    /**
     * Created during construction on the main thread, so handleMessage repaints the page there,
     * whatever thread sent the message.
     */
    private Handler colorChangedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int color = msg.arg1;
            Drawable wallpaperDrawable = getResources().getDrawable(
                    R.drawable.bulb_bg);
            wallpaperDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            layout.setBackgroundDrawable(wallpaperDrawable);
            ZigbeeBulbColorSelectActivity.super.setColor(color);
            titleLayout.setBackgroundColor(color);
        }
    };

    /**
     * Acts only in flow mode and passes the colour to the Handler. white and lux are not used, and
     * Color.rgb makes the colour fully opaque.
     */
    @Override
    public void onColorChange(int red, int green, int blue, int white, int lux) {
        if (!isMove) {
            System.out.println(red + ":" + green + ":" + blue);
            Message msg = Message.obtain();
            msg.arg1 = Color.rgb(red, green, blue);
            colorChangedHandler.sendMessage(msg);
        }
    }

}

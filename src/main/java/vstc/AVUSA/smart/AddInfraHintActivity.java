/*
 * Shows an animated hint screen for one step of adding a device, with its picture, hint text and
 * title chosen by the "type" extra. onCreate reads four extras from the launching Intent, picks
 * resources by type and starts the background animation; onDestroy stops it. The yes and no
 * buttons pass the same four extras on unchanged to the next screen. Yes closes this screen, while
 * no leaves it on the back stack so that returning shows the hint again.
 */
package vstc.AVUSA.smart;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;

/**
 * 添加红外线--提示页面
 */
public class AddInfraHintActivity extends GlobalActivity {
    private Button imageAnimButton;
    private AnimationDrawable animationDrawable;
    private TextView BtnNo;
    private Button BtnYes;
    private TextView title;
    private TextView hintMessage;
    /**
     * Along with shownum and isNewDeviceFound, this is never used on this screen except to be
     * forwarded in both button intents.
     */
    String locatname;
    int shownum;
    private boolean isNewDeviceFound;//是否是首次发现到设备


    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinfrahint);
        View reBack = findViewById(R.id.title_btn_left);

        imageAnimButton = (Button) findViewById(R.id.centerImage);
        BtnNo = (TextView) findViewById(R.id.infra_hint2_btn_no);
        BtnYes = (Button) findViewById(R.id.infra_hint2_btn_yes);
        hintMessage = (TextView) findViewById(R.id.txt_tips);
        title = (TextView) findViewById(R.id.title_bar_text);

        Intent intent = getIntent();
        isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
        locatname = intent.getStringExtra("locatname");
        // Defaults to 300 when the extra is absent.
        shownum = intent.getIntExtra("shownum", 300);

        // Defaults to 32 when absent, which selects the light_connect picture and add_light title
        // below.
        type = intent.getIntExtra("type", 32);

        // Types 16, 48 and 80 fill the same hint3 template with a different name string; any other
        // value leaves the layout's own background, text and title.
        switch (type) {
            case 32:
                imageAnimButton.setBackgroundResource(R.drawable.light_connect);
                hintMessage.setText(getString(R.string.syretro_checkdev_hint4));
                title.setText(getString(R.string.add_light));
                break;
            case 16:
                imageAnimButton.setBackgroundResource(R.drawable.plug_connect);
                hintMessage.setText(String.format(getString(R.string.syretro_checkdev_hint3), getString(R.string.syretro_sit)));
                title.setText(R.string.add_plug);
                break;
            case 48:
                imageAnimButton.setBackgroundResource(R.drawable.infra_connect);
                hintMessage.setText(String.format(getString(R.string.syretro_checkdev_hint3), getString(R.string.syretro_infra)));
                title.setText(R.string.syretro_infra);
                break;
            case 80:
                imageAnimButton.setBackgroundResource(R.drawable.custain_connect);
                hintMessage.setText(String.format(getString(R.string.syretro_checkdev_hint3), getString(R.string.syretro_curtain)));
                title.setText(R.string.add_curtain);
                break;
            default:
                break;
        }


        // The cast requires the background to be an AnimationDrawable; the null check only covers
        // a button with no background at all.
        animationDrawable = (AnimationDrawable) imageAnimButton.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        // Each view gets its own listener instance, and the listener tells them apart by view id.
        reBack.setOnClickListener(new onClick());
        BtnNo.setOnClickListener(new onClick());
        BtnYes.setOnClickListener(new onClick());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Handles all three buttons of the screen by switching on the clicked view's id.
     */
    class onClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.title_btn_left:
                    finish();
                    break;
                case R.id.infra_hint2_btn_yes:
                    Intent Yes = new Intent(AddInfraHintActivity.this, AddDevHintActivity.class);
                    Yes.putExtra("type", type);
                    Yes.putExtra("isNewDeviceFound", isNewDeviceFound);
                    Yes.putExtra("locatname", locatname);
                    Yes.putExtra("shownum", shownum);
                    startActivity(Yes);
                    // Finishing after the yes button means back from AddDevHintActivity skips this
                    // hint.
                    finish();
                    break;
                case R.id.infra_hint2_btn_no:
                    Intent No = new Intent(AddInfraHintActivity.this, AddDevReset.class);
                    No.putExtra("type", type);
                    No.putExtra("isNewDeviceFound", isNewDeviceFound);
                    No.putExtra("locatname", locatname);
                    No.putExtra("shownum", shownum);
                    // No finish here, so this hint stays underneath AddDevReset.
                    startActivity(No);
                    break;
            }
        }

    }
}

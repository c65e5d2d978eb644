/*
 * Curtain screen built on CurtainControlActivity. After the parent binds the service and resolves
 * the device, it inflates the layout and wires the open, close and pause buttons to both a local
 * animation and the matching curtain command. The settings icon opens the device details screen
 * with request code 1006, and an OK result from there closes this screen as well.
 */
package vstc.AVUSA.smart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import elle.home.database.OneDev;

import vstc.AVUSA.client.R;
import vstc.AVUSA.controller.CurtaionAnimControl;

public class CurtainSelectActivity extends CurtainControlActivity {
    private ImageView imgAni;
    private ImageView btnPause;
    private ImageView btnOpen;
    private ImageView btnClose;
    private ImageView setting_iv;
    private CurtaionAnimControl cAnimControl;
    /**
     * Raw long mac from the Intent, used only to build the OneDev handed to settings; commands use
     * the parent's private 8-byte mac instead.
     */
    private long mac;
    private byte type;
    private String devname;
    private Context  mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first: it binds the service and sets up the device and address
        // that the send calls in the button handlers depend on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain);
        mContext = this;
        Intent intent=getIntent();
        mac=intent.getLongExtra("mac",0);
        type=intent.getByteExtra("type",(byte)0);
        devname = intent.getStringExtra("devname");

        imgAni = (ImageView) findViewById(R.id.image_animation);
        btnPause = (ImageView) findViewById(R.id.curtain_pause);
        btnOpen = (ImageView) findViewById(R.id.curtain_open);
        btnClose = (ImageView) findViewById(R.id.curtain_close);
        setting_iv = (ImageView) findViewById(R.id.setting_iv);


        setting_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, WifiSingleGoodsDetailActivity.class);
                // Only mac, type and devname are filled in before the object is passed as the
                // "dev" extra.
                OneDev dev = new OneDev();
                dev.mac = mac;
                dev.type = type;
                dev.devname = devname;
                intent.putExtra("dev", dev);
                CurtainSelectActivity.this.startActivityForResult(intent, 1006);
            }
        });


        View re = findViewById(R.id.home);
        re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The animation controller drives imgAni; a single listener class serves all three buttons
        // and tells them apart by view id.
        cAnimControl = new CurtaionAnimControl(imgAni);
        btnPause.setOnClickListener(new onClick());
        btnOpen.setOnClickListener(new onClick());
        btnClose.setOnClickListener(new onClick());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isResultOk = false;
        if( RESULT_OK == resultCode ){
            isResultOk = true;
        }
        switch (requestCode) {
            case 1006:
                // Only an OK result for this request code closes the screen; cancelling on the
                // settings screen returns here.
                if (isResultOk) {

                    finish();
                }
                break;
            default:
                break;
        }
    }

    class onClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int id=v.getId();
            switch (id) {
                case R.id.curtain_open:
                    // The animation is reset before the command is queued, so it plays even when
                    // the service is not bound and the command is dropped.
                    cAnimControl.openCurtainReset();
                    sendCurtainOn();
                    break;
                case R.id.curtain_close:
                    cAnimControl.closeCurtainReset();
                    sendCurtainOff();
                    break;
                case R.id.curtain_pause:
                    cAnimControl.pauseAnim();
                    sendCurtainStop();
                    break;

                default:
                    break;
            }
        }

    }
}

/*
 * Closes the alarm center for one camera. onCreate reads the camera name, id and password from the
 * intent extras. Pressing close_icon starts a worker thread that posts the user id, auth key and
 * camera id to the close endpoint. On HTTP 200 the callback sends message 0, and the handler, on
 * the main thread, sends a push-user reset command to the camera through NativeCaller. It then
 * stores alarm status -1 for that camera, shows a toast and finishes; the two back views only
 * finish.
 */
package vstc.AVUSA.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.okhttp.Request;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.bean.FieldValue;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class IpcCloseActivity extends GlobalActivity implements View.OnClickListener
{
    private ImageView ivBack;
    private RelativeLayout rlBack;
    private Button close_icon;
    /**
     * did and pwd are used both in the server request and in the command sent directly to the
     * camera.
     */
    private String name, did, pwd;
    public static FieldValue currentFieldValue;
    private Handler mHandler = new Handler()
    {
        // The handler belongs to the main thread, so the device command, the preference write and
        // the toast all happen there.
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // alarm center closed on the server: reset the camera's push user as well
                    NativeCaller.TransferMessage(did,
                        "set_update_push_user.cgi?loginuse=admin&loginpas="
                            + pwd + "&user=admin" + "&pwd=" + pwd, 1);
                    // Status -1 is saved under this camera's id only after the device command has
                    // been issued.
                    MySharedPreferenceUtil.saveAlarmStatue(IpcCloseActivity.this , did, -1);
                    Toast.makeText(
                            IpcCloseActivity.this ,
                            getString(R.string.syretro_command_closedsucess),
                            Toast.LENGTH_SHORT).show();
                    // Finishing here means the close screen disappears only after the server
                    // confirmed with 200.
                    finish();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ipc_close_activity);
        name = getIntent().getStringExtra("camera_name");
        did = getIntent().getStringExtra("cameraid");
        pwd = getIntent().getStringExtra("camera_pwd");
        rlBack = (RelativeLayout) findViewById(R.id.rlback_help);
        ivBack = (ImageView) findViewById(R.id.ivback_help);
        close_icon = (Button) findViewById(R.id.close_icon);
        // Every tap starts a new thread and request; nothing blocks repeated taps.
        close_icon.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlBack.setOnClickListener(this);

    }	

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rlback_help:
                finish();
                break;
            case R.id.ivback_help:
                finish();
                break;
            case R.id.close_icon:
                // The HTTP call runs off the main thread; its callbacks post to mHandler instead
                // of touching views.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Falls back to an empty user id when none has been saved.
                        final String userid = MySharedPreferenceUtil.getString(
                                IpcCloseActivity.this, "userid", "");
                        final String rParams = ParamsForm
                                .setAlarmCertenCloseParams(
                                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid,
                                        did);
                        LogTools.d("api","alarm api close");
                        OkHttpHelper.getInstance().post(
                                "https://api.vendor.example/AlarmCenter/close",
                                rParams, new BaseCallback()
                        {

                            @Override
                            public void onFailure(Request request,
                                                  Exception e)
                            {
                                LogTools.d("api","alarm api close fail");
                                // A transport failure is reported as message 10, distinct from a
                                // non-200 reply.
                                mHandler.sendEmptyMessage(10);
                            }

                            @Override
                            public void onResponse(int code, String json)
                            {
                                LogTools.d("api","alarm api close  onResponse" + json );
                                switch (code)
                                {
                                    case 200:
                                        // Only status 200 counts as a successful close and
                                        // triggers the device command.
                                        mHandler.sendEmptyMessage(0);
                                        break;
                                    default:
                                        // Any other status is sent as message 1 with the HTTP code
                                        // boxed into obj, so the receiver can read the code.
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        msg.obj = code;
                                        mHandler.sendMessage(msg);
                                        break;
                                }
                            }
                        });
                    }
                }).start();
                break;

        }
    }

}

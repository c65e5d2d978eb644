/*
 * Walks a user through enabling an alarm-center service for one camera across three ViewPager
 * pages. onCreate inflates the pages and calls open(), which posts the user, camera id and
 * alarm-center id to the server on a background thread. The reply is routed through mHandler,
 * which on HTTP 200 moves to the permission page. There the user picks a permission value, and the
 * bind button sends it to the camera through NativeCaller. BridgeService reports the camera's
 * answer to ipcOpenCallback, which moves to the last page. The static OpenSuccessInterface
 * receives completion and close events and must be set before those clicks or callbacks arrive.
 */
package vstc.AVUSA.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import vstc.AVUSA.adapter.IpcOpenPagerAdapter;
import vstc.AVUSA.bean.FieldValue;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class IpcOpenDialog extends Dialog implements View.OnClickListener, BridgeService.IpcOpenInterface {
    Context con;
    String did, pwd;
    Button play, bind_camera, bind_suc, close_dialog;
    private List<View> views;
    View step1, step2, step3;
    RelativeLayout middle, left, right, loading_process_1;
    String opentip;
    /**
     * Static, so it is shared by every instance: the listener set last receives the events of all
     * open dialogs.
     */
    public static OpenSuccessInterface mOpenSuccessInterface;
    FieldValue mFieldValue;
    ViewPager viewpager;
    ImageView time_ImageView, pretect_ImageView, alarm_ImageView;
    /**
     * Access permission sent with the bind command; it starts at the left option's value.
     */
    int Permission = 0x0ff;

    public IpcOpenDialog(Context context) {
        super(context);
        con = context;
    }

    public IpcOpenDialog(Context context, int theme, String uid, String pass, FieldValue mmFieldValue) {
        super(context, theme);
        con = context;
        did = uid;
        mFieldValue = mmFieldValue;
        pwd = pass;
        // Registering here means BridgeService delivers camera replies to ipcOpenCallback from
        // construction on, even before onCreate runs.
        BridgeService.setIpcOpenInterface(this);
    }

    public static void setOpenSuccessInterface(OpenSuccessInterface nOpenSuccessInterface) {
        mOpenSuccessInterface = nOpenSuccessInterface;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_open_dialog);
        close_dialog = (Button) findViewById(R.id.ipc_close_dialog);
        close_dialog.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpagers);
        LayoutInflater inflater = getLayoutInflater();
        step1 = inflater.inflate(R.layout.ipc_open_step1, null);
        play = (Button) step1.findViewById(R.id.open_serive);
        play.setOnClickListener(this);

        loading_process_1 = (RelativeLayout) step1.findViewById(R.id.loading_process_1);

        step2 = inflater.inflate(R.layout.ipc_open_step2, null);
        bind_camera = (Button) step2.findViewById(R.id.bind_button);
        bind_camera.setOnClickListener(this);
        left = (RelativeLayout) step2.findViewById(R.id.left);
        left.setOnClickListener(this);
        middle = (RelativeLayout) step2.findViewById(R.id.middle);
        middle.setOnClickListener(this);
        right = (RelativeLayout) step2.findViewById(R.id.right);
        right.setOnClickListener(this);
        time_ImageView = (ImageView) step2.findViewById(R.id.time_image);
        time_ImageView.setOnClickListener(this);
        pretect_ImageView = (ImageView) step2.findViewById(R.id.pre_image);
        pretect_ImageView.setOnClickListener(this);
        alarm_ImageView = (ImageView) step2.findViewById(R.id.alarm_image);
        alarm_ImageView.setOnClickListener(this);
        time_ImageView.setBackgroundResource(R.drawable.ipc_limit_time_nomor);
        pretect_ImageView.setBackgroundResource(R.drawable.ipc_limit_pretect_nomor);
        alarm_ImageView.setBackgroundResource(R.drawable.ipc_limit_alarm_nomor);
        step3 = inflater.inflate(R.layout.ipc_open_step3, null);
        bind_suc = (Button) step3.findViewById(R.id.bind_suc);
        bind_suc.setOnClickListener(this);
        views = new ArrayList<View>();
        views.add(step1);
        views.add(step2);
        views.add(step3);
        viewpager.setAdapter(new IpcOpenPagerAdapter(views));

        viewpager.setCurrentItem(0);
        // Keeping all three pages alive stops the pager from recreating them, so the fields
        // pointing into step1, step2 and step3 stay attached to the shown views.
        viewpager.setOffscreenPageLimit(3);
        // The server call starts as soon as the dialog is created, while page one shows its
        // loading indicator.
        open();
    }

    private void open() {
        // Network work stays off the UI thread; results come back only as message codes to
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userid = MySharedPreferenceUtil.getString(con, "userid", "");
                String rParams = ParamsForm.setAlarmCertenOpenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, did, mFieldValue.getAlarmcenter_id());
                LogTools.d("api", "alarm api open");
                OkHttpHelper.getInstance().post("https://api.vendor.example/AlarmCenter/open", rParams,
                        new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.d("api", "alarm api open fail");
                                mHandler.sendEmptyMessage(10);
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.d("api", "alarm api open  onResponse" + json);
                                // Only 200 advances; any other status leaves page one as it is,
                                // with no message shown.
                                switch (code) {
                                    case 200:
                                        mHandler.sendEmptyMessage(12);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        });
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These options only record the value; the bind button sends it later. It is
            // concatenated in decimal, so choosing right sends accessPermission=253.
            case R.id.left:
                Permission = 0x0ff;
                break;
            case R.id.right:
                Permission = 0x0fd;
                break;
            case R.id.middle:
                Permission = 0x0fe;
                break;
            case R.id.bind_button:
                NativeCaller.TransferMessage(did,
                        "trans_cmd_string.cgi?cmd=2008&accessPermission=" + Permission + "&loginuse=admin&loginpas=" + pwd, 1);
                break;
            case R.id.ipc_close_dialog:
                mOpenSuccessInterface.closeDialog();

                break;
            // These three image cases only swap the highlight backgrounds and leave Permission
            // unchanged.
            case R.id.pre_image:
                time_ImageView.setBackgroundResource(R.drawable.ipc_limit_time_nomor);
                pretect_ImageView.setBackgroundResource(R.drawable.ipc_limit_pretect_press);
                alarm_ImageView.setBackgroundResource(R.drawable.ipc_limit_alarm_nomor);
                break;

            case R.id.time_image:
                time_ImageView.setBackgroundResource(R.drawable.ipc_limit_time_press);
                pretect_ImageView.setBackgroundResource(R.drawable.ipc_limit_pretect_nomor);
                alarm_ImageView.setBackgroundResource(R.drawable.ipc_limit_alarm_nomor);
                break;

            case R.id.alarm_image:
                time_ImageView.setBackgroundResource(R.drawable.ipc_limit_time_nomor);
                pretect_ImageView.setBackgroundResource(R.drawable.ipc_limit_pretect_nomor);
                alarm_ImageView.setBackgroundResource(R.drawable.ipc_limit_alarm_press);
                break;
            case R.id.bind_suc:
                mOpenSuccessInterface.successCallback();

                break;
            default:
                break;
        }
    }

    @Override
    public void ipcOpenCallback(String uid, String result) {
        Log.e("vst", "ipcOpenCallback" + uid + "***" + did + "***" + result);
        // Ignores replies for other cameras (case-insensitive id match) and accepts any result
        // containing the substring ok.
        if (uid.equalsIgnoreCase(did) && result.contains("ok")) {

            // The page change and push-user command go through mHandler, while successCallback
            // runs directly on the calling thread.
            mHandler.sendEmptyMessage(4);
            mOpenSuccessInterface.successCallback();
        }
    }

    /**
     * Built during field initialization, so it is bound to the thread that constructs the dialog.
     * Code 4 comes from ipcOpenCallback, 10 from the failure callback and 12 from a 200 response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // After the camera accepts the permission, this registers the push user with
                    // the same password, then shows the success page.
                    NativeCaller.TransferMessage(did,
                            "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                    viewpager.setCurrentItem(2);
                    break;
                case 10:
                    Toast.makeText(con, con.getString(R.string.net_connection_faile), Toast.LENGTH_SHORT).show();
                    break;

                case 12:
                    // Records status 0 for this camera id, then reveals the play button and moves
                    // to the permission page.
                    MySharedPreferenceUtil.saveAlarmStatue(con, did, 0);
                    play.setVisibility(View.VISIBLE);
                    loading_process_1.setVisibility(View.GONE);
                    viewpager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Implemented by the host: successCallback runs on camera confirmation or the final button,
     * and closeDialog runs on the close button.
     */
    public interface OpenSuccessInterface {
        void successCallback();

        void closeDialog();
    }
}

/*
 * Shows a centered confirmation dialog that deletes a device. showDialog shows it and records the
 * device name, mac, auth key, user id and uid, and these values are read only when delete is
 * clicked. Delete closes the dialog, sends an asynchronous delete request to the cloud service,
 * removes the device from the local helper database, drops the database named after the device and
 * then finishes the hosting Activity. When the server answers with 200, the local record keyed by
 * the mac is also removed. Cancel only closes the dialog.
 */
package vstc.AVUSA.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.syretro.dao.SceneDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.squareup.okhttp.Request;

import elle.home.database.HelperBenond;

import vstc.AVUSA.client.R;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;

public class DeleteDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "DeleteDialog";
    private Context mContext;
    private TextView dd_delete_tv, dd_cancel_tv;
    private String userid, uid, authkey;
    private String devName;
    /**
     * Used as a decimal string key, through mac + "", in both local deletes.
     */
    private long mac;

    public DeleteDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_delete);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;
        setCanceledOnTouchOutside(false);
        initViews();
        initValues();
        initListeners();
    }

    private void initViews() {
        dd_delete_tv = (TextView) findViewById(R.id.dd_delete_tv);
        dd_cancel_tv = (TextView) findViewById(R.id.dd_cancel_tv);
    }

    private void initValues() {

    }

    private void initListeners() {
        dd_delete_tv.setOnClickListener(this);
        dd_cancel_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dd_delete_tv: {
                cancelDialog();
                // The request only queues an asynchronous post, so the local cleanup and finish
                // below run without waiting for the server.
                deleteFromService();

                HelperBenond helper = new HelperBenond(mContext);
                SceneDao daoMeges = new SceneDao(mContext);
                daoMeges.getAll(mContext);
                // With a null devName, both the helper delete and the database drop are skipped.
                if (devName != null) helper.delDev(mac + "", devName);
                if (devName != null) {
                    DbUtils mDbUtils = DbUtils.create(mContext, devName);
                    try {
                        // Deletes the database named after the device; a DbException is only
                        // printed, so the Activity still finishes.
                        mDbUtils.dropDb();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else if (devName != null) {
                    DbUtils mDbUtils = DbUtils.create(mContext, devName);
                    try {
                        mDbUtils.dropDb();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                ((Activity) mContext).finish();

                break;
            }
            case R.id.dd_cancel_tv:
                cancelDialog();
                break;
        }
    }

    private void deleteFromService() {
        // Request parameters are built from the stored credentials, with the fixed value "D1"
        // passed in front of the uid.
        final String rParams = ParamsForm.getdeleteDeviceParams(authkey, userid, "D1", uid);
        LogTools.d("api", "删除门铃 -- request");
        OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/delete", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "删除门铃 -- onFailure");
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", " 删除门铃 -- code:" + code + ",json:" + json);
                // Only code 200 deletes the local record; other codes and failures are just
                // logged.
                switch (code) {
                    case 200:
                        MyDBUtils.getDbUtils(mContext).deleteFromUid(mac + "");
                        break;
                }
            }
        });
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    public void showDialog(String devName, long mac, String authkey, String userid, String uid) {
        show();
        this.devName = devName;
        this.mac = mac;
        this.authkey = authkey;
        this.userid = userid;
        this.uid = uid;

    }
}

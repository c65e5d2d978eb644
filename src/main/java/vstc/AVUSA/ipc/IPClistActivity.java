/*
 * Lists the alarm centers returned by the server for one camera and lets the user open one of them
 * on that camera through a bottom dialog. onCreate reads the camera name, id and password from the
 * launching intent. A worker thread then posts the saved user id and auth key, and on HTTP 200
 * parses the JSON array into mFiledlist. Results reach the views only through mHandler: message 1
 * builds the adapter, and messages 4 and 5 come from the dialog's callbacks. A row tap arrives in
 * openCallback, which shows IpcOpenDialog; a reported success dismisses it, shows a toast and
 * finishes the activity.
 */
package vstc.AVUSA.ipc;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.FiledAdapter;
import vstc.AVUSA.bean.FieldValue;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.dialog.IpcOpenDialog;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;

public class IPClistActivity extends GlobalActivity implements View.OnClickListener, FiledAdapter.OpenInterface,
        IpcOpenDialog.OpenSuccessInterface
{
    private ImageView ivBack;
    private RelativeLayout rlBack;
    /**
     * Camera values copied from intent extras in onCreate; getStringExtra yields null for a
     * missing key, and they are handed unchanged to the adapter and the dialog.
     */
    private String name, did, pwd;
    private IpcOpenDialog mIpcOpenDialog;
    private FiledAdapter mFiledAdapter;
    private ListView mlistview;
    /**
     * Filled on the network callback's thread and read on the main thread after message 1;
     * positions match list rows, which openCallback relies on when it is given an index.
     */
    private ArrayList<FieldValue> mFiledlist = new ArrayList<FieldValue>();
    // 1: list loaded, 4: close dialog, 5: opened successfully
    private Handler mHandler = new Handler()
    {
        // The handler was created during activity construction on the main thread, so every case
        // here runs on that thread and may touch views and the dialog.
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // The adapter is built only when at least one entry was parsed, so an empty or
                    // null response leaves the list view without an adapter.
                    if (mFiledlist != null && mFiledlist.size() > 0)
                    {
                        // A new adapter is created on each message 1, receiving the parsed entries
                        // plus the camera name, id and password.
                        mFiledAdapter = new FiledAdapter(IPClistActivity.this,
                                mFiledlist, name, did, pwd);
                        mlistview.setAdapter(mFiledAdapter);
                        mFiledAdapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    if (null != mIpcOpenDialog)
                    {
                        if (mIpcOpenDialog.isShowing())
                        {
                            mIpcOpenDialog.dismiss();
                        }
                    }
                    break;
                case 5:
                    if (null != mIpcOpenDialog)
                    {
                        if (mIpcOpenDialog.isShowing())
                        {
                            mIpcOpenDialog.dismiss();
                        }
                    }
                    Toast.makeText(
                            IPClistActivity.this ,
                            getString(R.string.syretro_command_opensucess),
                            Toast.LENGTH_SHORT).show();
                    // Closing the activity after a successful open returns the user to the
                    // previous screen right after the toast.
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_activity);
        // Both registrations are static calls, so the adapter and dialog report back to whichever
        // activity registered last.
        FiledAdapter.setOpenInterface(this);
        IpcOpenDialog.setOpenSuccessInterface(this);
        name = getIntent().getStringExtra("camera_name");
        did = getIntent().getStringExtra("cameraid");
        pwd = getIntent().getStringExtra("camera_pwd");
        rlBack = (RelativeLayout) findViewById(R.id.rlback_help);
        ivBack = (ImageView) findViewById(R.id.ivback_help);
        ivBack.setOnClickListener(this);
        rlBack.setOnClickListener(this);

        mlistview = (ListView) findViewById(R.id.ipclist);

        // The request runs on its own thread so the main thread is not blocked while the server
        // answers.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // An empty string is sent as user id when none has been saved.
                final String userid = MySharedPreferenceUtil.getString(
                        IPClistActivity.this, "userid", "");
                final String rParams = ParamsForm
                        .getAlarmCertenListParams(
                                LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid);
                LogTools.d("api","alarm api");
                OkHttpHelper.getInstance().post(
                        "https://api.vendor.example/AlarmCenter/list/show",
                        rParams, new BaseCallback()
                        {

                            @Override
                            public void onFailure(Request request,
                                                  Exception e)
                            {

                                LogTools.d("api","alarm api fail");

                            }

                            @Override
                            public void onResponse(int code, String json)
                            {
                                LogTools.d("api","alarm api onResponse" + json +code);
                                JSONArray jsonArray;
                                // Only status 200 leads to parsing; any other code or onFailure
                                // sends no message, so the list stays empty.
                                switch (code)
                                {
                                    case 200:
                                        try
                                        {

                                            if(json!=null)
                                            {
                                                // Each array element's address, id, country and name
                                                // are read with optString, which gives an empty
                                                // string for a missing key; for example
                                                // [{"id":"7","name":"A"}] yields one entry with id
                                                // "7", name "A" and empty address and country.
                                                jsonArray = new JSONArray(json);
                                                for(int i=0; i < jsonArray.length();i++)
                                                {

                                                    JSONObject obj = jsonArray.getJSONObject(i);
                                                    FieldValue filed = new FieldValue();
                                                    filed.setaddress(obj.optString("address"));
                                                    filed.setAlarmcenter_id(obj.optString("id"));
                                                    filed.setcountry(obj.optString("country"));
                                                    filed.setname(obj.optString("name"));
                                                    mFiledlist.add(filed);


                                                }
                                            }
                                            // Reached only if parsing completed; an exception on a
                                            // later element keeps the entries already added but
                                            // skips this message.
                                            mHandler.sendEmptyMessage(1);

                                        }
                                        catch (Exception e)
                                        {
                                        }
                                        break;
                                }
                            }

                        });
            }
        }).start();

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

        }
    }

    @Override
    public void openCallback(int index)
    {
        // The index is the tapped row's position; the entry at that position is what the dialog
        // will open.
        FieldValue currentFieldValue = mFiledlist.get(index);
        showDialog(this, currentFieldValue);
    }

    private void showDialog(Context con, FieldValue currentFieldValue)
    {
        // The dialog receives the camera id and password together with the chosen entry.
        mIpcOpenDialog = new IpcOpenDialog(con,
                R.style.ResultErrDialog, did, pwd, currentFieldValue);
        WindowManager.LayoutParams lp = mIpcOpenDialog.getWindow()
                .getAttributes();
        // Bottom gravity and zero decor padding let the dialog sit flush against the screen's
        // lower edge.
        mIpcOpenDialog.getWindow().setGravity(Gravity.BOTTOM);
        Window win = mIpcOpenDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        // The size is written into lp before setAttributes and show, so the dialog appears at that
        // size.
        setParams(lp);
        win.setAttributes(lp);
        mIpcOpenDialog.show();

    }

    /**
     * Sets the width to the full display width and the height to half the display height, e.g. a
     * 1080×1920 display gives 1080×960.
     */
    private void setParams(ViewGroup.LayoutParams lay)
    {
        DisplayMetrics dm = new DisplayMetrics();
        mIpcOpenDialog.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        Rect rect = new Rect();
        View view = mIpcOpenDialog.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lay.width = dm.widthPixels;
        lay.height = dm.heightPixels / 2;
    }

    @Override
    public void successCallback()
    {
        // Routing through mHandler makes the dismissal, toast and finish run on the main thread,
        // whatever thread calls this.
        mHandler.sendEmptyMessage(5);
    }

    @Override
    public void closeDialog()
    {
        // Posted as message 4 so the dialog is dismissed on the main thread; unlike success, the
        // activity stays open.
        mHandler.sendEmptyMessage(4);
    }
}

/*
 * Binds a list of camera beans to rows that show a thumbnail, name, DID and the camera's
 * push-notification state, and lets the user switch push on or off per row. When a row's switch
 * changes, its listener posts the new setting to a remote device-update endpoint from a background
 * thread. The HTTP callback turns the status code into messages for pushHandler. pushHandler
 * updates the bean list, the local database and the camera on success, or flips the switch back on
 * rejection. The shared state is the items list, the ListView and the note dialog. Rows are
 * reached again through the ListView's visible children and their ViewHolder tags, so a switch can
 * be patched without rebinding. pushHandler is built with the no-argument Handler constructor, so
 * the adapter must be created on a thread that has a Looper.
 */
package vstc.AVUSA.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import vstc.AVUSA.bean.PushSustainStatueBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.ForcedLogoutDialog;

import vstc2.nativecaller.NativeCaller;

/**
 * Description : 推送通知Adapter
 */
public class MessageNotifyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Pixel size used for both the width and the height of each row's thumbnail.
     */
    private int wh;
    /**
     * The caller's list, not a copy; pushHandler writes push2 and canChange back into these beans
     * by position.
     */
    private ArrayList<PushSustainStatueBean> items;
    private LayoutInflater li;
    BridgeService mBridgeService;
    DisplayImageOptions options;
    private Dialog addCameraNote;
    private ListView mylistview;
    /**
     * Base width in pixels for the note dialog, which is sized to 88% of it.
     */
    private int dialogWh;
    /**
     * Read again from shared preferences each time a toggle sends a request.
     */
    private String userid;
    DatabaseUtil dbUtil;
    /**
     * Fades an image in only the first time its URI finishes loading in this process.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MessageNotifyAdapter(Context context,
                                ArrayList<PushSustainStatueBean> PushSustainStatueBeanartraitNumList,
                                int wh, BridgeService mBridgeService, int dialogWh, ListView listview) {
        this.dbUtil = new DatabaseUtil(context);
        this.context = context;
        this.items = PushSustainStatueBeanartraitNumList;
        this.wh = wh;
        this.mBridgeService = mBridgeService;
        this.dialogWh = dialogWh;
        this.mylistview = listview;
        li = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Reuses a recycled row when one is given; its ViewHolder is stored as the view tag, which
        // updateProgressPartly and pushHandler also read back.
        if (convertView == null) {
            convertView = li.inflate(R.layout.weak_pwd_items, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.riv_weak_icon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_weak_camera_name);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_weak_status);
            viewHolder.tvDid = (TextView) convertView.findViewById(R.id.tv_weak_camera_did);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.btn_start_weak_edit);
            viewHolder.tvFrom = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.pushSwitch = (ToggleButton) convertView.findViewById(R.id.push_switch);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Detaches the previous row's listener before setChecked below; otherwise rebinding a
        // recycled row would fire the old listener and send a request for the wrong camera.
        viewHolder.pushSwitch.setOnCheckedChangeListener(null);
        //对显示主题图片的ImageView设置布局参数
        ViewGroup.LayoutParams lp = viewHolder.ivIcon.getLayoutParams();
        lp = new RelativeLayout.LayoutParams(wh, wh);

        viewHolder.ivIcon.setLayoutParams(lp);
        // Thumbnail path is the image folder plus the DID plus ".jpg", e.g. DID "ABC123" gives
        // BASE_SDCARD_IMAGES + "ABC123.jpg".
        String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + items.get(position).getDid() + ".jpg";
        ImageLoader.getInstance().displayImage(imagefilepath, viewHolder.ivIcon, options, animateFirstListener);

        // 设备名称
        viewHolder.tvName.setText(items.get(position).getName());
        viewHolder.tvDid.setText(items.get(position).getDid());
        // A missing status defaults to "2" (edit mode) and is written back into the bean, so later
        // binds and the check below see a non-null value.
        if (items.get(position).getStatu() == null) {
            items.get(position).setStatu("2");
        }
        // 判断该设备是否是可编辑状态
        if (!items.get(position).getStatu().equals("2")) {//是否为编辑状态
            viewHolder.pushSwitch.setVisibility(View.GONE);
            viewHolder.tv.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            // push1 "0" marks a camera without push support; the button is disabled and says so.
            if (items.get(position).getPush1().equals("0")) { //此设备不支持PUSH功能
                viewHolder.tv.setEnabled(false);
                viewHolder.tv.setText(context.getString(R.string.message_notify_nosupport));//此设备不支持

            } else { //此设备支持PUSH功能
                viewHolder.tv.setEnabled(true);
                viewHolder.tv.setText(context.getString(R.string.message_notify_support));//打开设备推送功能
            }
            // 未编辑
            viewHolder.tv.setBackgroundResource(R.drawable.weak_not_click);
        } else {// 处于编辑状态
            viewHolder.tvStatus.setVisibility(View.GONE);
            if (items.get(position).getPush1().equals("0")) { //此设备不支持PUSH功能
                viewHolder.pushSwitch.setVisibility(View.GONE);
                viewHolder.tv.setBackgroundResource(R.drawable.weak_btn);
                viewHolder.tv.setEnabled(false);
                viewHolder.tv.setText(context.getString(R.string.message_notify_nosupport));//"此设备不支持"
            } else {//此设备支持PUSH功能
                // In edit mode, push2 "1" shows a checked switch, and "0" or any unlisted value
                // shows an unchecked switch. "-2" shows the enable-push button instead of the
                // switch.
                if (items.get(position).getPush2().equals("1")) { //开着
                    viewHolder.tv.setVisibility(View.GONE);
                    viewHolder.pushSwitch.setVisibility(View.VISIBLE);
                    viewHolder.pushSwitch.setChecked(true);
                } else if (items.get(position).getPush2().equals("0")) {//关着
                    viewHolder.tv.setVisibility(View.GONE);
                    viewHolder.pushSwitch.setVisibility(View.VISIBLE);
                    viewHolder.pushSwitch.setChecked(false);
                } else if (items.get(position).getPush2().equals("-2")) {
                    viewHolder.tv.setVisibility(View.VISIBLE);
                    viewHolder.tv.setBackgroundResource(R.drawable.msg_notify_camera_support);
                    viewHolder.pushSwitch.setVisibility(View.GONE);
                    viewHolder.tv.setText(context.getString(R.string.message_notify_support));//开启设备推送功能
                } else {
                    viewHolder.tv.setVisibility(View.GONE);
                    viewHolder.pushSwitch.setVisibility(View.VISIBLE);
                    viewHolder.pushSwitch.setChecked(false);
                }
            }
        }
        // Re-enables the switch, because a recycled row may still be disabled from a request that
        // was sent while it showed another camera.
        viewHolder.pushSwitch.setEnabled(true);
        // The listener captures the bean's DID, name, password, canChange flag and push2 as they
        // are at bind time, and keeps its own copies from then on.
        viewHolder.pushSwitch.setOnCheckedChangeListener(new MyOnCheckedChangeListener(items.get(position).getDid(),
                items.get(position).getName(),
                items.get(position).getPwd(),
                items.get(position).isCanChange(),
                position,
                items.get(position).getPush2()));
        return convertView;
    }

    /**
     * @Description : 更新可见列表项的推送开关状态并重新启用
     */
    private void updateProgressPartly(int p, boolean isOpenPush) {
        // Maps the adapter position to a child index, e.g. first visible 5 and p 7 give child 2.
        // Off-screen rows are skipped, because getView rebuilds them from the bean later.
        int visiblePos = mylistview.getFirstVisiblePosition();
        int offset = p - visiblePos;
        if (p < visiblePos || p > mylistview.getLastVisiblePosition())
            return;
        View view = mylistview.getChildAt(offset);
        if (view.getTag() instanceof ViewHolder) {
            ViewHolder actv = (ViewHolder) view.getTag();
            // The row's listener is still attached here, so this call fires onCheckedChanged. With
            // canChange false, the listener's else branch consumes that event instead of sending a
            // request.
            actv.pushSwitch.setChecked(isOpenPush);
            actv.pushSwitch.setEnabled(true);
        }
    }

    /**
     * @Description Push修改提示框
     */
    public void showAddNoteDialog(Context context, int wh) {
        // Dialog width is 88% of the given width, e.g. 1000 gives 880. It cannot be cancelled by
        // back or outside touch, so only the dia_cancel view closes it.
        addCameraNote = new Dialog(context, R.style.WrongPwdDialog);
        addCameraNote.setContentView(R.layout.addcamera_shownote_dialog);
        Window dialogWindow = addCameraNote.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (wh * 0.88); // 宽度
        dialogWindow.setAttributes(lp);
        addCameraNote.setCancelable(false);
        // Uses the toast window type, so the dialog is shown as a toast-type window.
        addCameraNote.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        addCameraNote.show();
        TextView view1 = (TextView) addCameraNote.findViewById(R.id.dia_title);
        TextView tv_cancel = (TextView) addCameraNote.findViewById(R.id.dia_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addCameraNote.isShowing())
                    addCameraNote.dismiss();
            }
        });
    }

    /**
     * @Description : 监听push开关事件
     */
    class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * When false, the next change event is treated as a programmatic revert and only re-arms
         * the flag.
         */
        boolean isCanChange;
        int position;
        /**
         * Last push value this listener sent or was bound with ("1" on, "0" off); it is flipped
         * back when the server rejects the change.
         */
        String push2truts;
        /**
         * The value being requested; it is read by the worker thread and the HTTP callback after
         * this method returns.
         */
        String push2 = "1";
        String strDID;
        String cameraName;
        String pwd;

        public MyOnCheckedChangeListener(String strDID,
                                         String cameraName,
                                         String pwd,
                                         boolean isChanged,
                                         int p, String push2truts) {
            this.strDID = strDID;
            this.cameraName = cameraName;
            this.pwd = pwd;
            isCanChange = isChanged;
            position = p;
            this.push2truts = push2truts;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (isCanChange) { //可以改变
                // Ignores an event that matches the last known state, e.g. checked while
                // push2truts is "1" sends nothing, so a repeat of the same state makes no request.
                if (isChecked && push2truts.equals("1") || !isChecked && push2truts.equals("0")) {

                } else {
                    if (isChecked)
                        push2 = "1";
                    else
                        push2 = "0";
                    // Records the requested state before the request completes; the rejection
                    // codes below undo it.
                    push2truts = push2;
                    // Stays disabled until pushHandler re-enables it, either through success (what
                    // 1) or through updateProgressPartly after a rejection.
                    buttonView.setEnabled(false);
                    new Thread() {
                        @Override
                        public void run() {
                            userid = MySharedPreferenceUtil.getString(context, "userid", "");
                            String rParams = "";
                            // The final "push" argument carries the requested value, "0" or "1",
                            // matching push2.
                            if (push2.equals("0")) {
                                rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", strDID, "push", "0");
                            } else {
                                rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", strDID, "push", "1");
                            }
                            final String Url = "https://api.device-cloud.example/device/update";

                            OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
                            okHttpHelper.post(Url, rParams, new BaseCallback() {
                                @Override
                                public void onFailure(Request request, Exception e) {
                                    LogTools.d("api", "修改设备名称 -- onFailure");
                                    // A network failure only leads to a toast (what 5); the bean
                                    // and push2truts keep the requested value.
                                    pushHandler.sendEmptyMessage(5);
                                }

                                @Override
                                public void onResponse(int code, String json) {
                                    LogTools.d("api", "修改设备名称 -- onResponse -- code:" + code + ",json:" + json);
                                    // 200 reports success with DID, value and position (what 1).
                                    // 400, 550 and 401 report rejection (what 4) and undo
                                    // push2truts. Other codes send no message.
                                    switch (code) {
                                        case 200:
                                            Message msg = pushHandler.obtainMessage();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("did", strDID);
                                            bundle.putString("push2", push2);
                                            bundle.putInt("position", position);
                                            msg.obj = bundle;
                                            msg.what = 1;
                                            msg.sendToTarget();
                                            break;

                                        case 400:
                                            Message msg4 = pushHandler.obtainMessage();
                                            Bundle bundle4 = new Bundle();
                                            // Sends the state the user tried to set; pushHandler
                                            // stores and shows the opposite of it.
                                            bundle4.putBoolean("isChecked", isChecked);
                                            bundle4.putInt("position", position);
                                            msg4.obj = bundle4;
                                            msg4.what = 4;
                                            msg4.sendToTarget();
                                            // Arms the listener to swallow the revert event that
                                            // updateProgressPartly will cause. Then push2truts is
                                            // flipped back, e.g. a failed attempt to turn push on
                                            // returns it from "1" to "0".
                                            isCanChange=false;
                                            if(push2truts.equals("1")) {
                                                push2truts="0";
                                            } else {
                                                push2truts="1";
                                            }
                                            break;

                                        case 550:
                                            Message msg5 = pushHandler.obtainMessage();
                                            Bundle bundle5 = new Bundle();
                                            bundle5.putBoolean("isChecked", isChecked);
                                            bundle5.putInt("position", position);
                                            msg5.obj = bundle5;
                                            msg5.what = 4;
                                            msg5.sendToTarget();
                                            isCanChange=false;

                                            if(push2truts.equals("1")) {
                                                push2truts="0";
                                            } else {
                                                push2truts="1";
                                            }
                                            break;

                                        case 401:
                                            Message msg2 = pushHandler.obtainMessage();
                                            Bundle bundle2 = new Bundle();
                                            bundle2.putBoolean("isChecked", isChecked);
                                            bundle2.putInt("position", position);
                                            msg2.obj = bundle2;
                                            msg2.what = 4;
                                            msg2.sendToTarget();
                                            isCanChange=false;
                                            if(push2truts.equals("1")) {
                                                push2truts="0";
                                            } else {
                                                push2truts="1";
                                            }
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                // A 401 body is expected to hold client_name and
                                                // last_time, which are shown in a forced-logout
                                                // dialog; a missing key or bad JSON is printed and
                                                // otherwise ignored.
                                                String client_name = jsonObject.getString("client_name");
                                                String last_time = jsonObject.getString("last_time");
                                                ForcedLogoutDialog forcedLogoutDialog = new ForcedLogoutDialog(context);
                                                forcedLogoutDialog.showDialog(last_time, client_name);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }


                                }
                            });
                        }
                    }.start();

                }
            } else {
                // Consumes one event without a request and re-arms both this listener and the
                // bean, so a later rebind also creates an armed listener.
                LogTools.LogWe("没有执行监听里面的方法 但是下次可执行");
                isCanChange=true;
                items.get(position).setCanChange(true);
            }
        }

    }

    /**
     * Runs on the Looper of the thread that created the adapter. Every position it receives
     * indexes items directly, so the list must not shrink while a request is in flight.
     */
    private Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:  //PUSH修改成功
                    Bundle bundle = (Bundle) msg.obj;
                    String did = bundle.getString("did");
                    String push2 = bundle.getString("push2");
                    int position = bundle.getInt("position");
                    // On success the new push value is kept in the bean and in the database, so
                    // both the next getView and a later load from the database show it.
                    items.get(position).setPush2(push2);
                    dbUtil.open();
                    dbUtil.updateCameraPush2(did, push2);
                    dbUtil.close();

                    // Sends a CGI command to the camera through the native layer, using admin with
                    // the stored password as both login and push-user credentials.
                    NativeCaller.TransferMessage(items.get(position).getDid(), "set_update_push_user.cgi?loginuse=admin&loginpas=" + items.get(position).getPwd() + "&user=admin&pwd=" + items.get(position).getPwd(), 1);
                    int visiblePos = mylistview.getFirstVisiblePosition();
                    int offset = position - visiblePos;
                    // When the row has scrolled off screen its switch is not touched here; getView
                    // enables it on the next bind.
                    if (position < visiblePos || position > mylistview.getLastVisiblePosition())
                        return;
                    View view = mylistview.getChildAt(offset);
                    if (view.getTag() instanceof ViewHolder) {
                        ViewHolder actv = (ViewHolder) view.getTag();
                        actv.pushSwitch.setEnabled(true);
                    }
                    break;
                case 5: //修改PUSH失败
                    // Failure toast only; the switch stays disabled until the row is bound again.
                    Toast.makeText(context, context.getResources().getString(R.string.net_connetcion_falie), Toast.LENGTH_LONG).show();
                    break;

                case 4:
                    Bundle bundle4 = (Bundle) msg.obj;
                    boolean isChecked4 = bundle4.getBoolean("isChecked");
                    int position4 = bundle4.getInt("position");
                    // Marks the bean as not changeable, so a rebind creates a listener that also
                    // swallows its first event.
                    items.get(position4).setCanChange(false);

                    String push4 = "0";
                    // Stores the opposite of the attempted state, e.g. an attempt to turn push on
                    // (isChecked true) stores "0".
                    if (!isChecked4) {
                        push4 = "1";
                    } else {
                        push4 = "0";
                    }

                    items.get(position4).setPush2(push4);
                    // Flips the visible switch back and re-enables it; off-screen rows get the
                    // stored value on the next bind.
                    updateProgressPartly(position4, !isChecked4);
                    Toast.makeText(context, context.getResources().getString(R.string.sensor_edit_falie), Toast.LENGTH_LONG).show();
                    break;
                // Same revert as what 4, but shows the note dialog instead of a toast, and only
                // when that dialog is not already showing.
                case 2:
                    Bundle bundle3 = (Bundle) msg.obj;
                    boolean isChecked3 = bundle3.getBoolean("isChecked");
                    int position3 = bundle3.getInt("position");
                    items.get(position3).setCanChange(false);
                    String push3 = "0";
                    if (!isChecked3) {
                        push3 = "1";
                    } else {
                        push3 = "0";
                    }

                    items.get(position3).setPush2(push3);
                    if (addCameraNote == null || (addCameraNote != null && !addCameraNote.isShowing()))
                        showAddNoteDialog(context, dialogWh);
                    updateProgressPartly(position3, !isChecked3);
                    break;
            }

        }

    };

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by every adapter instance; it keeps each distinct URI that has
         * faded in and only grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The fade runs only on the first completed load of a URI; later loads of the same
                // URI appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Cached row views stored as the row tag; updateProgressPartly and pushHandler find the switch
     * through it.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvDid, tvName, tvStatus, tvFrom;
        TextView tv;
        ToggleButton pushSwitch;
    }

}

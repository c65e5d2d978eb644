/*
 * Feeds an expandable list of recent event logs: each group is a RecentlyBean holding a date and a
 * list of MsgCenterDeatilsBean entries, and each child row shows one entry. Group rows show the
 * day part of the group date, formatted according to the language setting. Child rows use one of
 * two layouts. Entries of type "D1" use fragment_d1_log and load a stored picture record through
 * MyDBUtils. All other entries use fragment_recently_child, which shows the camera name and cached
 * snapshot and opens live view on click. The static getDZ and the instance getBG turn an event
 * code into a label and an icon, and both read the static context that the constructor sets, so an
 * adapter must be constructed before getDZ is called.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import elle.home.database.HelperBenond;

import java.util.List;
import java.util.Map;

import vstc.AVUSA.activity.ICameraPlayActivity;
import vstc.AVUSA.activity.tools.PicDetailsActivity;
import vstc.AVUSA.anim.AnimateFirstDisplayListener;
import vstc.AVUSA.bean.results.MsgCenterDeatilsBean;
import vstc.AVUSA.bean.results.RecentlyBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.net.okhttp.FinalConstants;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.CircularImage;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;

public class RecentlyLogAdapter extends BaseExpandableListAdapter {

    /**
     * The constructor stores the caller's group list by reference, so changes the caller makes
     * show up once the list view is told to refresh.
     */
    private List<RecentlyBean> nRecentlyBean;
    private LayoutInflater inflater = null;
    /**
     * Passed to every snapshot load, so AnimateFirstDisplayListener handles the first display of
     * each image.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Built once in the constructor and shared by every snapshot load in camera-event rows.
     */
    DisplayImageOptions options;
    /**
     * Static so that the static getDZ can resolve strings; each new adapter overwrites it, so all
     * instances use the context of the most recently constructed adapter.
     */
    private static Context mContext;
    /**
     * Database helper that D1 rows use to look up the stored picture record for an entry.
     */
    private MyDBUtils dbUtils;

    public RecentlyLogAdapter(Context context, List<RecentlyBean> nRecentlyBean) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nRecentlyBean = nRecentlyBean;
        this.mContext = context;
        dbUtils = MyDBUtils.getDbUtils(context);
        // Decoding uses integer subsampling and RGB_565 (two bytes per pixel instead of four) to
        // keep the bitmap memory for each row small.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.snapshot_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.snapshot_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.snapshot_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }


    @Override
    public int getGroupCount() {
        return nRecentlyBean.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return nRecentlyBean.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return nRecentlyBean.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return nRecentlyBean.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they shift whenever the lists change; that is why stable ids are
     * reported as false.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder;
        // Reuses the recycled group row and its tagged holder when the list supplies one, and
        // inflates only when there is none.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.fragment_recently_parent, null);
            groupHolder = new GroupViewHolder();
            groupHolder.tv_day = (TextView) convertView
                    .findViewById(R.id.tv_day);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        String time = nRecentlyBean.get(groupPosition).getDate();
        // Keeps only the last two characters of the group's date string; a string shorter than two
        // characters throws StringIndexOutOfBoundsException.
        String substr = time.substring(time.length() - 2, time.length());
        // With the lunar setting the day label follows the number, with English it comes first
        // followed by a space, and otherwise only the two characters are shown.
        if (LanguageUtil.isLunarSetting()) {
            groupHolder.tv_day.setText(substr + mContext.getResources().getString(R.string.cameraplay_text_day));
        } else if (LanguageUtil.isEnLanguage()) {
            groupHolder.tv_day.setText(mContext.getResources().getString(R.string.cameraplay_text_day) + " " + substr);
        } else {
            groupHolder.tv_day.setText(substr);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Two holder types exist because the two child layouts have different views; the entry's
        // type decides which one is built.
        ChildViewHolder childHolder = null;

        DChildViewHolder dchildHolder = null;

        // Null entries skip all binding, and the passed convertView is returned unchanged.
        if (nRecentlyBean.get(groupPosition).getList().get(childPosition) != null) {
            final MsgCenterDeatilsBean msgCenterDeatilsBean = nRecentlyBean.get(groupPosition).getList().get(childPosition);
            // Every type other than "D1" uses the camera-event layout; equals is called on the
            // type, so a null type throws NullPointerException.
            if (!msgCenterDeatilsBean.getType().equals("D1")) {
                // childHolder is still null at this point, so this branch inflates a new
                // fragment_recently_child row and tags it with a new holder on every call.
                if (childHolder == null) {
                    childHolder = new ChildViewHolder();
                    convertView = inflater.inflate(
                            R.layout.fragment_recently_child, null);
                    childHolder.iv_recently_icon = (ImageView) convertView.findViewById(R.id.iv_recently_icon);
                    childHolder.iv_alarminfo_log = (CircularImage) convertView.findViewById(R.id.iv_alarminfo_log);
                    childHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    childHolder.tv_content = (EditText) convertView.findViewById(R.id.tv_content);
                    childHolder.tv_recently_data = (TextView) convertView
                            .findViewById(R.id.tv_recently_data);
                    childHolder.ll_recently_all = (LinearLayout) convertView.findViewById(R.id.ll_recently_all);
                    convertView.setTag(childHolder);
                } else {
                    childHolder = (ChildViewHolder) convertView.getTag();
                }

                // The title is the camera name that LocalCameraData holds for this entry's uid.
                childHolder.tv_title.setText(LocalCameraData.getCameraName(msgCenterDeatilsBean.getUid()));
                // The snapshot path is the shared image folder plus the uid plus ".jpg", so every
                // event from the same camera shows the same single snapshot file.
                String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + msgCenterDeatilsBean.getUid() + ".jpg";
                ImageLoader.getInstance().displayImage(imagefilepath, childHolder.iv_alarminfo_log, options, animateFirstListener);
                // The action text comes from the event code; getDZ explains how codes map to
                // labels.
                String tip = getDZ(msgCenterDeatilsBean.getDz());

                childHolder.tv_content.setText(tip);
                String time = msgCenterDeatilsBean.getDate();
                // Shows only the text after the first space in the entry's date; a date without a
                // space throws ArrayIndexOutOfBoundsException.
                childHolder.tv_recently_data.setText(time.split(" ")[1]);
                // The icon is chosen from the same event code as the text, so the label and icon
                // always agree.
                childHolder.iv_recently_icon.setBackground(getBG(msgCenterDeatilsBean.getDz()));

                childHolder.ll_recently_all.setOnClickListener(
                        new View.OnClickListener() {

                            // The uid is captured when the row is bound, so a click acts on the
                            // entry shown at bind time.
                            final String uid = msgCenterDeatilsBean.getUid();

                            @Override
                            public void onClick(View v) {
                                // Scans the in-memory camera list for entries whose "cameraid"
                                // equals this uid. Each match starts ICameraPlayActivity with that
                                // camera's name, status, id and credentials plus the whole list.
                                // If nothing matches, the click does nothing.
                                for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                                    Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                                    String did = (String) mapItem.get("cameraid");

                                    if (uid.equals(did)) {
                                        int sta = (Integer) mapItem.get("pppp_status");
                                        String name = (String) mapItem.get("camera_name");
                                        String user = (String) mapItem.get("camera_user");
                                        String pwd = (String) mapItem.get("camera_pwd");
                                        String s = (String) mapItem.get("camera_type_link");
                                        Intent intent = new Intent(mContext, ICameraPlayActivity.class);
                                        intent.putExtra("camera_name", name);
                                        intent.putExtra("pppp_status", sta);
                                        intent.putExtra("cameraid", did);
                                        intent.putExtra("camera_pwd", pwd);
                                        intent.putExtra("camera_user", user);
                                        intent.putExtra("listobj", LocalCameraData.listItems);
                                        // Cleared before startActivity, so the flag already reads
                                        // false when the play screen opens.
                                        FinalConstants.doSdFlag = false;

                                        mContext.startActivity(intent);
                                    }

                                }
                            }
                        }
                );
            } else {

                // As in the other branch, dchildHolder is null here, so a new fragment_d1_log row
                // and holder are made on every call.
                if (dchildHolder == null) {
                    dchildHolder = new DChildViewHolder();
                    convertView = inflater.inflate(
                            R.layout.fragment_d1_log, null);
                    dchildHolder.iv_d1_icon = (ImageView) convertView.findViewById(R.id.iv_d1_icon);
                    dchildHolder.iv_d1_image = (ImageView) convertView.findViewById(R.id.iv_d1_image);
                    dchildHolder.tv_d1_title = (TextView) convertView.findViewById(R.id.tv_d1_title);
                    dchildHolder.tv_d1_time = (TextView) convertView
                            .findViewById(R.id.tv_d1_time);
                    dchildHolder.ll_d1_content = (LinearLayout) convertView.findViewById(R.id.ll_d1_content);
                    dchildHolder.ll_default_icon = (LinearLayout) convertView.findViewById(R.id.ll_default_icon);

                    convertView.setTag(dchildHolder);
                } else {
                    dchildHolder = (DChildViewHolder) convertView.getTag();
                }

                // Only entries with a tfcard value are bound; otherwise the value is logged and
                // the row keeps its inflated default appearance.
                if (msgCenterDeatilsBean.getTfcard() != null) {
                    // Looks up the stored record by this entry's date and uid; the picture path
                    // used below comes from that record, not from the entry.
                    final MsgCenterDeatilsBean Vbean = dbUtils.findMsgCenterDeatilsBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getUid());

                    // The picture is shown only when a record exists and its path ends in ".png";
                    // every other case shows the default icon layout instead.
                    if (Vbean != null && Vbean.getTfcard().endsWith(".png")) {
                        // The file is decoded directly with BitmapFactory, outside the image
                        // loader and its caching options.
                        dchildHolder.iv_d1_image.setImageBitmap(BitmapFactory.
                                decodeFile(Vbean.getTfcard()));
                        dchildHolder.ll_d1_content.setVisibility(View.VISIBLE);
                        dchildHolder.ll_default_icon.setVisibility(View.GONE);

                        HelperBenond ddate = new HelperBenond(mContext);
                        // The device name is looked up using the part of the uid before the first
                        // "#"; a uid with no "#" is used whole.
                        String dname = ddate.getDataName(msgCenterDeatilsBean.getUid().split("#")[0]);
                        String tip = getDZ(msgCenterDeatilsBean.getDz());
                        dchildHolder.tv_d1_title.setText(dname + " " + tip);
                        dchildHolder.tv_d1_time.setText(msgCenterDeatilsBean.getDate().split(" ")[1]);
                        // Here getBG receives the type, which is always "D1" in this branch, so
                        // the icon is d1_log.
                        dchildHolder.iv_d1_icon.setBackground(getBG(msgCenterDeatilsBean.getType()));

                        // Tapping the picture opens PicDetailsActivity with the record's file path
                        // in the "file" extra.
                        dchildHolder.iv_d1_image.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mContext.startActivity(new Intent(mContext, PicDetailsActivity.class).putExtra("file", Vbean.getTfcard()));
                                    }
                                }
                        );


                    } else {
                        dchildHolder.iv_d1_icon.setBackground(getBG(msgCenterDeatilsBean.getType()));
                        dchildHolder.ll_d1_content.setVisibility(View.GONE);
                        dchildHolder.ll_default_icon.setVisibility(View.VISIBLE);
                    }

                }
                else
                    LogTools.print("imgUrl=null--------"+msgCenterDeatilsBean.getTfcard());
            }

        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so child rows react to taps only through the click
        // listeners set in getChildView.
        return false;
    }

    private class GroupViewHolder {
        TextView tv_day;
    }

    private class ChildViewHolder {
        ImageView iv_recently_icon;
        CircularImage iv_alarminfo_log;
        TextView tv_title;
        TextView tv_recently_data;
        EditText tv_content;
        LinearLayout ll_recently_all;
    }

    private class DChildViewHolder {
        ImageView iv_d1_icon;
        ImageView iv_d1_image;
        TextView tv_d1_title;
        TextView tv_d1_time;
        LinearLayout ll_default_icon;
        LinearLayout ll_d1_content;
    }

    public String timestamp2StrTime(String timestamp) {
        return "";
    }

    /**
     * Turns an event code into a label. The codes "21", "22", "23", "4001" and "4002" are matched
     * as text; any other code is parsed as a decimal integer and matched by its hex form. For
     * example, "18" gives hex "12" and R.string.alerm_motion_alarm, and "10" gives "a" and
     * R.string.sensor_Doorbell. Codes with no match return the string "0", and non-numeric codes
     * throw NumberFormatException.
     */
    public static String getDZ(String dz) {
        String string = "";
        if (dz.equals("21")) {
            string = mContext.getResources().getString(R.string.c_device_hyperthermia);
        } else if (dz.equals("22")) {
            string = mContext.getResources().getString(R.string.c_device_lowtemperature);
        } else if (dz.equals("23")) {
            string = mContext.getResources().getString(R.string.c_device_lowvoltage);
        } else if (dz.equals("4001")) {
            string = mContext.getResources().getString(R.string.visit);
        } else if (dz.equals("4002")) {
            string = mContext.getResources().getString(R.string.be_pryed);
        } else {
            // Hex form of the decimal code; a negative code gives eight hex digits, such as
            // "ffffffff" for -1, and so falls through to "0".
            String actiong = Integer.toHexString(Integer.parseInt(dz));
            if (actiong.equals("0")) {
                string = mContext.getResources().getString(R.string.m0);
            } else if (actiong.equals("1")) {
                string = mContext.getResources().getString(R.string.sensor_Alarm);
            } else if (actiong.equals("2")) {
                string = mContext.getResources().getString(R.string.sensor_Lowbattery);
            } else if (actiong.equals("5")) {
                string = mContext.getResources().getString(R.string.sensor_list_Arming);
            } else if (actiong.equals("6")) {
                string = mContext.getResources().getString(R.string.sensor_list_disArming);
            } else if (actiong.equals("7")) {
                string = mContext.getResources().getString(R.string.sensor_sos);
            } else if (actiong.equals("8")) {
                string = mContext.getResources().getString(R.string.sensor_code);
            } else if (actiong.equals("10")) {
                string = mContext.getResources().getString(R.string.sensor_Delete_all_sensors);
            } else if (actiong.equals("11")) {
                string = mContext.getResources().getString(R.string.sensor_stop_code);
            } else if (actiong.equals("12")) {
                string = mContext.getResources().getString(R.string.alerm_motion_alarm);
            } else if (actiong.equals("13")) {
                string = mContext.getResources().getString(R.string.sdcard_video_gpio);
            } else if (actiong.equals("a")) {
                string = mContext.getResources().getString(R.string.sensor_Doorbell);
            } else if (actiong.equals("b")) {
                string = mContext.getResources().getString(R.string.sensor_open);
            } else if (actiong.equals("c")) {
                string = mContext.getResources().getString(R.string.sensor_close);
            } else if (actiong.equals("d")) {
                string = mContext.getResources().getString(R.string.sensor_CameraGroups);
            } else if (actiong.equals("e")) {
                string = mContext.getResources().getString(R.string.sensor_cancel_alarm);
            } else if (actiong.equals("14")) {
                // Decimal 20 gives hex "14", which shows the same doorbell label as hex "a".
                string = mContext.getResources().getString(R.string.sensor_Doorbell);
            } else if (actiong.equals("18")) {
                string = mContext.getResources().getString(R.string.sensor_babycry);
            } else if (actiong.equals("64")) {
                string = mContext.getResources().getString(R.string.camera_defense_title);
            } else if (actiong.equals("65")) {
                // This label joins two strings with no separator between them.
                string = mContext.getResources().getString(R.string.syretro_plug_timing) + mContext.getResources().getString(R.string.sensor_list_disArming);
            } else {
                string = "0";
            }
        }
        return string;

    }

    /**
     * Picks the row icon for a code, using the same text-then-hex matching as getDZ. "21" to "23"
     * give sos_log and "D1" gives d1_log. For other codes, "2" gives low_log, "18" (hex "12")
     * gives move_log, "24" (hex "18") gives baby_log and "100" (hex "64") gives timing_log.
     * Unlisted codes fall back to sos_log. "4001" and "4002" reach the hex branch as "fa1" and
     * "fa2" and also get sos_log. Other non-numeric codes throw NumberFormatException.
     */
    public Drawable getBG(String dz) {
        Drawable drawable;
        if (dz.equals("21") || dz.equals("22") || dz.equals("23")) {

            drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
        } else if (!dz.equals("D1")) {
            String actiong = Integer.toHexString(Integer.parseInt(dz));
            if (actiong.equals("0")) {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("1")) {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("2")) {

                drawable = mContext.getResources().getDrawable(R.drawable.low_log);
            } else if (actiong.equals("5")) {

                drawable = mContext.getResources().getDrawable(R.drawable.deployment_log);
            } else if (actiong.equals("6")) {

                drawable = mContext.getResources().getDrawable(R.drawable.disarming_log);
            } else if (actiong.equals("7")) {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("8")) {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("10")) {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("11")) {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("12")) {

                drawable = mContext.getResources().getDrawable(R.drawable.move_log);
            } else if (actiong.equals("13")) {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("a")) {

                drawable = mContext.getResources().getDrawable(R.drawable.visible_log);
            } else if (actiong.equals("b")) {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("c")) {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("d")) {

                drawable =  mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("e")) {

                drawable =  mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("14")) {

                drawable = mContext.getResources().getDrawable(R.drawable.visible_log);
            } else if (actiong.equals("18")) {

                drawable = mContext.getResources().getDrawable(R.drawable.baby_log);
            } else if (actiong.equals("64")) {

                drawable =  mContext.getResources().getDrawable(R.drawable.timing_log);
            } else if (actiong.equals("65")) {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            } else {

                drawable = mContext.getResources().getDrawable(R.drawable.sos_log);
            }
        } else {

            drawable =  mContext.getResources().getDrawable(R.drawable.d1_log);
        }
        return drawable;
    }

}

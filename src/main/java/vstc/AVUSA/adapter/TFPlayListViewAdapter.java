/*
 * Lists playback recordings whose names begin with a 14-digit timestamp, showing each row's time
 * of day and an icon chosen from a flag code in the name. getView splits each path with getTime,
 * getTip and getModel, then sets a row click that opens ISDVideoPlayActivity with that recording,
 * the whole list, its position and the camera details given to the constructor. The list is held
 * by reference.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.AVUSA.activity.ISDVideoPlayActivity;
import vstc.AVUSA.bean.PlayBackBean;
import vstc.AVUSA.client.R;

public class TFPlayListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PlayBackBean> mListData;
    private String cameraUser, cameraPwd, cameraName;

    public TFPlayListViewAdapter(Context context, ArrayList<PlayBackBean> listData, String camera_user, String camera_pwd, String camera_name) {
        mContext = context;
        mListData = listData;
        cameraUser = camera_user;
        cameraPwd = camera_pwd;
        cameraName = camera_name;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index it without a check.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public PlayBackBean getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are recycled, so views are looked up once and kept in the holder tag, and every
            // bind below must reset each view it touches.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tf_play, null);
            holder.icd_linear = (LinearLayout) convertView.findViewById(R.id.icd_linear);
            holder.itp_type_iv = (ImageView) convertView.findViewById(R.id.itp_type_iv);
            holder.itp_time_iv = (TextView) convertView.findViewById(R.id.itp_time_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PlayBackBean playBackBean = mListData.get(position);
        String path = playBackBean.getPath();
        holder.itp_time_iv.setText(getTime(path));
        // Only model 2 gets the move icon, while models 1, 3 and 4 all share the play icon.
        int type1 = getModel(getTip(path));
        if (type1 == 2) {
            holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_move);
        } else if (type1 == 3) {
            holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
        } else if (type1 == 4) {
            holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
        } else {
            holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
        }

        // These are captured as finals at bind time, so the listener sends this row's values even
        // after the holder is rebound to another position.
        final String mess = path.substring(0, 14);
        final int size = playBackBean.getSize();
        holder.icd_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ISDVideoPlayActivity.class);
                intent.putExtra("did", playBackBean.getDid());
                intent.putExtra("filepath", playBackBean.getPath());
                intent.putExtra("videotime", mess);
                intent.putExtra("size", size);
                // Sends the whole list and the index, so the player gets the same order as this
                // adapter.
                intent.putExtra("arrayList", mListData);
                intent.putExtra("position", position);
                intent.putExtra("camera_user", cameraUser);
                intent.putExtra("camera_pwd", cameraPwd);
                intent.putExtra("camera_name", cameraName);
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }

    private class ViewHolder {
        LinearLayout icd_linear;
        ImageView itp_type_iv;
        TextView itp_time_iv;
    }

    /**
     * Keeps only characters 8 to 13 as hh:mm:ss, so a name whose characters 8 to 13 are 083005
     * shows 08:30:05. Names shorter than 14 characters throw StringIndexOutOfBoundsException.
     */
    public String getTime(String time) {
        String mess = time.substring(0, 14);
        String fYear = mess.substring(0, 4);
        String fMonth = mess.substring(4, 6);
        String fDate = mess.substring(6, 8);
        String fHour = mess.substring(8, 10);
        String fMinute = mess.substring(10, 12);
        String fSecond = mess.substring(12, 14);
        String timeMess = fHour + ":" + fMinute + ":" + fSecond;
        return timeMess;
    }

    /**
     * Reads flags at indexes 1, 2 and, if present, 3, so tips shorter than 3 characters throw. The
     * checks run in order and the fourth flag wins: 0110 gives 3, 0100 gives 2, 0101 and 0001 give
     * 4, and 0000 stays 1.
     */
    public int getModel(String mess) {
        String tip1 = mess.substring(1, 2);
        String tip2 = mess.substring(2, 3);
        String tip3 = "0";
        if (mess.length() > 3){
            tip3 = mess.substring(3, 4);
        }
        int model = 1;
        if (tip1.equals("1") && tip2.equals("1")) {//警报
            model = 3;
        }
        if (tip1.equals("1") && tip2.equals("0")) {//移动
            model = 2;
        }
        if (tip3.equals("1")) {//摇头
            model = 4;
        }
        return model;
    }

    /**
     * Takes the text between the first underscore and the first dot. With no underscore, s becomes
     * 0. With no dot, or a dot before the underscore, substring throws.
     */
    public String getTip(String fileName) {
        int s = fileName.indexOf("_") + 1;
        int e = fileName.indexOf(".");
        String tip = fileName.substring(s, e);
        return tip;
    }
}

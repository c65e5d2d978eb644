/*
 * Shows a list of RemoteControlBean entries as rows, each with an icon and a title, using the
 * rzi_settime_device_item layout. The title comes from MyStringUtils, which has a separate
 * conversion for names starting with "stu". The icon comes from the bean's type string. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.AVUSA.bean.RemoteControlBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MyStringUtils;

public class RziDeviceListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Replaced in the constructor by the caller's list, which the adapter then reads without
     * copying.
     */
    private ArrayList<RemoteControlBean> remoteLists = new ArrayList<RemoteControlBean>();

    public RziDeviceListViewAdapter(Context context, ArrayList<RemoteControlBean> mreLists) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        remoteLists = mreLists;
    }

    @Override
    public int getCount() {
        return remoteLists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // When there is no recycled row, a new one is inflated and its icon and title views are
        // cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.rzi_settime_device_item, null);
            holder = new ViewHolder();
            holder.picIcon = (ImageView) convertView.findViewById(R.id.iconImage);
            holder.title = (TextView) convertView.findViewById(R.id.itemText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Names beginning with "stu" use infraredStuNameChange with the localized the_custom
        // string added. All other names use infraredNameChange.
        if (remoteLists.get(position).getName().startsWith("stu")) {
            holder.title.setText(MyStringUtils.infraredStuNameChange(mContext, remoteLists.get(position).getName(), remoteLists.get(position).getType(), mContext.getString(R.string.the_custom)));
        } else {
            holder.title.setText(MyStringUtils.infraredNameChange(mContext, remoteLists.get(position).getName(), remoteLists.get(position).getType()));
        }

        // Type strings are matched exactly. The default branch gives any unlisted type the air
        // icon, so every row gets an icon and no recycled icon survives.
        switch (remoteLists.get(position).getType()) {
            case "Tv":
                holder.picIcon.setImageResource(R.drawable.tv_time_icon);
                break;
            case "Air":
                holder.picIcon.setImageResource(R.drawable.air_time_icon);
                break;
            case "Projector":
                holder.picIcon.setImageResource(R.drawable.ic_time_projector_blue);
                break;
            case "Switch":
                holder.picIcon.setImageResource(R.drawable.ic_time_switch_blue);
                break;
            case "Box":
                holder.picIcon.setImageResource(R.drawable.ic_time_box_blue);
                break;
            case "Fan":
                holder.picIcon.setImageResource(R.drawable.fan_time_icon);
                break;
            case "STB":
                holder.picIcon.setImageResource(R.drawable.stb_time_icon);
                break;
            default:
                holder.picIcon.setImageResource(R.drawable.air_time_icon);
                break;
        }
        return convertView;
    }

    /**
     * Holds the row's title and icon views, so getView looks them up only once for each inflated
     * row.
     */
    class ViewHolder {
        public TextView title;
        public ImageView picIcon;

    }
}

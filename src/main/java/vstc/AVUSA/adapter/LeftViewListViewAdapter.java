/*
 * Builds a fixed four-row side menu of devices, messages, safety center and more, each row with a
 * title, an icon and a hidden switch image. It also holds a click handler that flips a stored
 * list-type preference between small and big. That handler updates a switch image to match and
 * broadcasts com.intent.listtype.change.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LogTools;

public class LeftViewListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private static final String TAG = "ListViewAdapter";
    private Context mContext;

    public LeftViewListViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);       //LayoutInflater，全称为布局映射器
        mContext = context;
    }

    @Override
    public int getCount() {
        // The row count is fixed at four to match the cases in getView, since rows are built from
        // their position alone.
        return 4;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        public ImageView picIcon;
        public TextView title;
        public ImageView picSwitch;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leftview_listview_item, null);     // 获得每个Item的View
            holder = new ViewHolder();
            holder.picIcon = (ImageView) convertView.findViewById(R.id.iconImage);        //获取Item中的子View实例
            holder.title = (TextView) convertView.findViewById(R.id.itemText);
            holder.picSwitch = (ImageView) convertView.findViewById(R.id.list_switch);

            convertView.setTag(holder);         //将每个Item的View存放起来
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Position alone picks the title and icon; positions above 3 never arrive because getCount
        // returns 4.
        switch (position) {
            case 0:
                holder.title.setText(R.string.leftview_list_device);                            //子View设置相关属性相关的设置值
                // The switch image is hidden in every one of the four rows.
                holder.picSwitch.setVisibility(View.GONE);
                holder.picIcon.setBackgroundResource(R.drawable.leftview_listview_item_1);
                break;
            case 1:
                holder.title.setText(R.string.leftview_list_message);
                holder.picSwitch.setVisibility(View.GONE);
                holder.picIcon.setBackgroundResource(R.drawable.leftview_listview_item_2);
                break;
            case 2:
                holder.title.setText(R.string.safety_center);
                holder.picSwitch.setVisibility(View.GONE);
                holder.picIcon.setBackgroundResource(R.drawable.leftview_listview_item_4);
                break;
            case 3:
                holder.title.setText(R.string.main_more);
                holder.picSwitch.setVisibility(View.GONE);
                holder.picIcon.setBackgroundResource(R.drawable.leftview_listview_item_9);
                break;
            default:
                break;
        }
        return convertView;
    }




    /**
     * On each click, switches the stored type from small to big with the open image, or otherwise
     * to small with the closed image. The broadcast is sent whichever way the type changed.
     */
    class swtichOnclick implements View.OnClickListener {
        private ImageView picswitch;

        public swtichOnclick(ImageView picSwitch) {
            picswitch = picSwitch;
        }

        @Override
        public void onClick(View arg0) {

            // Any value other than small, including the default big, is treated as big and
            // switched to small.
            if (getListType().equals("small")) {
                picswitch.setBackgroundResource(R.drawable.leftview_switch_open);
                setListType("big");
            } else {
                picswitch.setBackgroundResource(R.drawable.leftview_switch_colsed);
                setListType("small");
            }
            Intent it = new Intent("com.intent.listtype.change");
            mContext.sendBroadcast(it);
        }

    }

    private String getListType() {
        // Reads from a private preferences file named listtype, and returns big when no type has
        // been saved.
        SharedPreferences sp = mContext.getSharedPreferences("listtype", mContext.MODE_PRIVATE);
        String type = sp.getString("type", "big");
        return type;
    }

    private void setListType(String type) {
        LogTools.LogWe("setListType" + type);
        SharedPreferences sp = mContext.getSharedPreferences("listtype", mContext.MODE_PRIVATE);
        // commit writes synchronously, so the new type is stored before the click handler sends
        // its broadcast.
        sp.edit().putString("type", type).commit();

    }


}

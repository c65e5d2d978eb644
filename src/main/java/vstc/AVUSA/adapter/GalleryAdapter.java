/*
 * Shows AddSceneBean entries as icon-and-name items through a Holder. setData swaps in a copy of
 * the given list and redraws, so later changes to the caller's list appear only after the next
 * setData call.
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

import vstc.AVUSA.bean.AddSceneBean;
import vstc.AVUSA.client.R;

/**
 * 添加场景界面顶部的设备画廊: 每项一个设备图标和名称
 */
public class GalleryAdapter extends BaseAdapter {

    private ArrayList<AddSceneBean> mList = new ArrayList<AddSceneBean>();
    private Context mContext;

    public GalleryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(ArrayList<AddSceneBean> list) {
        // The copy keeps later additions or removals in the caller's list out of view; passing a
        // null list would throw here.
        mList = new ArrayList<AddSceneBean>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AddSceneBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with parent and false gives the item the parent's layout params without
            // attaching it, since the adapter view adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scene_gallery, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.isg_iv);
            holder.textView = (TextView) convertView.findViewById(R.id.isg_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AddSceneBean bean = getItem(position);
        // A pic of 0 is not a resource, so setImageResource is skipped and the image view keeps
        // whatever it showed.
        if (bean.pic != 0)
            holder.imageView.setImageResource(bean.pic);
        holder.textView.setText(bean.name);
        return convertView;
    }

    private static class Holder {
        ImageView imageView;
        TextView textView;
    }
}

/*
 * Feeds a grid with icon tiles. Each tile shows an EachIconVo's drawable as the image background
 * and its tip as the label, and cells are reused through a static holder kept in the view tag.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.AVUSA.bean.EachIconVo;
import vstc.AVUSA.client.R;

public class LayoutAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty default with the caller's list, which it keeps by
     * reference.
     */
    private ArrayList<EachIconVo> listEachIconVos = new ArrayList<>();
    private Context mContext;

    public LayoutAdapter(Context mContext, ArrayList<EachIconVo> listEachIconVos) {
        this.mContext = mContext;
        this.listEachIconVos = listEachIconVos;
    }

    @Override
    public int getCount() {
        return listEachIconVos.size();
    }

    @Override
    public EachIconVo getItem(int position) {
        return listEachIconVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder = null;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_layout_gridview, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ilg_iv);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.ilg_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        EachIconVo eiVo = getItem(position);
        // eiRes is applied as the view's background rather than as its image content.
        viewHolder.imageView.setBackgroundResource(eiVo.eiRes);
        viewHolder.textView.setText(eiVo.eiTips);


        return convertView;
    }

    private static class Holder {
        ImageView imageView;
        TextView textView;

    }
}

/*
 * Shows a list of RemoteControlBean records in remotecontrol_listview rows, reusing recycled rows
 * through a tagged holder. Each row prints the stored type and name strings, and only the "Tv"
 * type sets an icon.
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

public class RemoteControlListAdapter extends BaseAdapter {
    private Context contex;
    private LayoutInflater mInflater;
    private ArrayList<RemoteControlBean> remoteLists;

    public RemoteControlListAdapter(Context ctx,
                                    ArrayList<RemoteControlBean> lists) {
        this.contex = ctx;
        mInflater = LayoutInflater.from(ctx);
        // The caller's list is kept by reference, so changes made to it later appear after
        // notifyDataSetChanged.
        remoteLists = lists;
    }

    @Override
    public int getCount() {
        return remoteLists.size();
    }

    @Override
    public Object getItem(int position) {
        return remoteLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.remotecontrol_listview,
                    null);
            mViewHolder = new ViewHolder();
            mViewHolder.typeImage = (ImageView) convertView
                    .findViewById(R.id.airIcon);
            mViewHolder.airType = (TextView) convertView
                    .findViewById(R.id.airType);
            mViewHolder.airname = (TextView) convertView
                    .findViewById(R.id.airName);
            convertView.setTag(mViewHolder);
        } else {

            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Type and name are shown exactly as stored, without the localised text that
        // RedRemoteAdapter produces.
        mViewHolder.airType.setText(remoteLists.get(position).getType());
        mViewHolder.airname.setText(remoteLists.get(position).getName());

        // A switch on a String compares with equals, so the type must not be null; "Tv" is the
        // only case.
        switch (remoteLists.get(position).getType()) {
            case "Tv":
                mViewHolder.typeImage.setImageResource(R.drawable.tv_icon);
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView typeImage;
        private TextView airType;
        private TextView airname;
    }

    /**
     * Both notify overrides only pass the call to BaseAdapter; call notifyDataSetChanged after
     * changing the shared list so the rows rebind.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

}

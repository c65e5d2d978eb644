/*
 * Binds a list of infrared remote records to parts_rzi_i_item rows, one row per RemoteControlBean,
 * reusing recycled rows through a tagged holder. Each row shows an icon chosen by the remote's
 * type, a type label resolved through MyStringUtils, and a display name that MyStringUtils builds
 * from the stored name and type.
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

public class RedRemoteAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial empty list with the caller's list and keeps that list
     * by reference.
     */
    private ArrayList<RemoteControlBean> redRemoteList = new ArrayList<RemoteControlBean>();
    private Context mContext;

    public RedRemoteAdapter(Context ctx, ArrayList<RemoteControlBean> redRemoteList) {
        this.mContext = ctx;
        this.redRemoteList = redRemoteList;
    }

    @Override
    public int getCount() {
        return redRemoteList.size();
    }

    @Override
    public RemoteControlBean getItem(int position) {
        return redRemoteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.parts_rzi_i_item, null);
            mViewHolder.typeImage = (ImageView) convertView.findViewById(R.id.parts_snapshot);
            mViewHolder.airType = (TextView) convertView.findViewById(R.id.parts_uid);
            mViewHolder.airname = (TextView) convertView.findViewById(R.id.parts_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // A default icon is set first so that a recycled row whose type matches none of the cases
        // below does not keep the previous row's icon.
        mViewHolder.typeImage.setImageResource(R.drawable.tv_icon);

        // Type strings are compared case-sensitively, so for example "TV" keeps the default icon.
        if (redRemoteList.get(position).getType().equals("Tv")) {
            mViewHolder.typeImage.setImageResource(R.drawable.rzi_tv);
        } else if (redRemoteList.get(position).getType().equals("Air")) {
            mViewHolder.typeImage.setImageResource(R.drawable.rzi_ac);
        } else if (redRemoteList.get(position).getType().equals("Projector")) {
            mViewHolder.typeImage.setImageResource(R.drawable.rzi_projector);
        } else if (redRemoteList.get(position).getType().equals("STB")) {
            mViewHolder.typeImage.setImageResource(R.drawable.rzi_stb);
        } else if (redRemoteList.get(position).getType().equals("Box")) {
            mViewHolder.typeImage.setImageResource(R.drawable.rzi_box);
        } else if (redRemoteList.get(position).getType().equals("Fan")) {
            mViewHolder.typeImage.setImageResource(R.drawable.rzi_fan);
        } else if (redRemoteList.get(position).getType().equals("Switch")) {
            mViewHolder.typeImage.setImageResource(R.drawable.rzi_switch);
        }

        // infraredTypeChange returns a string resource id, which the context resolves here into
        // the shown text.
        mViewHolder.airType.setText(mContext.getString(MyStringUtils.infraredTypeChange(redRemoteList.get(position).getType())));

        // Names starting with "stu_" go through infraredStuNameChange, which also receives the
        // name with every "stu_" removed; for example, "stu_1" passes "1" as the last argument.
        if (redRemoteList.get(position).getName().startsWith("stu_")) {
            mViewHolder.airname.setText(MyStringUtils.infraredStuNameChange(mContext, redRemoteList.get(position).getName(), redRemoteList.get(position).getType(), redRemoteList.get(position).getName().replace("stu_", "")));
        } else {
            mViewHolder.airname.setText(MyStringUtils.infraredNameChange(mContext, redRemoteList.get(position).getName(), redRemoteList.get(position).getType()));
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView typeImage;
        TextView airType;
        TextView airname;
    }

}

/*
 * Binds a list of infrared accessory devices to rows that each show an icon, a type label and the
 * device name. The label and icon are chosen from the start of each device's mark, and rows are
 * recycled through a holder stored in the view tag.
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

import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;

public class FittingsAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * The caller's list is kept by reference, so its later changes show here once the adapter is
     * notified.
     */
    ArrayList<RziInfraredDevice> fittingsList;

    public FittingsAdapter(Context context, ArrayList<RziInfraredDevice> fittingsList) {
        this.context = context;
        this.fittingsList = fittingsList;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return fittingsList.size();
    }

    @Override
    public RziInfraredDevice getItem(int i) {
        return fittingsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            view = inflater.inflate(R.layout.parts_rzi_i_item, null);
            viewHolder = new ViewHolder();
            viewHolder.fittingsImage = (ImageView) view.findViewById(R.id.parts_snapshot);
            viewHolder.fittingsType = (TextView) view.findViewById(R.id.parts_uid);
            viewHolder.fittingsname = (TextView) view.findViewById(R.id.parts_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Mark prefixes 80, 71 and 42 select the light, outlet and air-quality label and icon. Any
        // other prefix leaves those two views as the reused row last had them.
        if (fittingsList.get(i).mark.startsWith("80")) {
            viewHolder.fittingsType.setText(context.getString(R.string.dmlight));
            viewHolder.fittingsImage.setImageResource(R.drawable.rzi_brightbulb);
        } else if (fittingsList.get(i).mark.startsWith("71")) {
            viewHolder.fittingsType.setText(context.getString(R.string.dmoutlet));
            viewHolder.fittingsImage.setImageResource(R.drawable.rzi_socket);
        } else if (fittingsList.get(i).mark.startsWith("42")) {
            viewHolder.fittingsType.setText(context.getString(R.string.air_quality_detector));
            viewHolder.fittingsImage.setImageResource(R.drawable.ic_enviromentbao);
        }
        // The name is set on every row, whatever the mark.
        viewHolder.fittingsname.setText(fittingsList.get(i).name);
        return view;
    }

    public class ViewHolder {
        ImageView fittingsImage;
        TextView fittingsname;
        TextView fittingsType;
    }

}

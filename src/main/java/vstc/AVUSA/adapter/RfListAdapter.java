/*
 * Binds a list of Sensor records to rows built from the parts_sensorview layout, and each row
 * shows an icon and a label picked from the sensor's numeric type. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag. It sets the type icon and type label, and then the
 * sensor's own name replaces that label when the name has real text. The adapter reads the
 * caller's list directly, so changes to that list show on the next redraw.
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

import vstc.AVUSA.bean.Sensor;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;

public class RfListAdapter extends BaseAdapter {
    Context mContent;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, so both
     * share one instance and no copy is made.
     */
    public ArrayList<Sensor> list = new ArrayList<Sensor>();

    LayoutInflater inflater;

    public RfListAdapter(ArrayList<Sensor> mlists, Context context) {
        this.mContent = context;
        this.list = mlists;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Sensor getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free to recycle. The row is inflated once and its two
        // child views are cached in the tag, so later binds skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.parts_sensorview, null);
            holder.sensorview_snapshot = (ImageView) convertView
                    .findViewById(R.id.sensorview_snapshot);
            holder.sensorview_name = (TextView) convertView
                    .findViewById(R.id.sensorview_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Sensor send = list.get(position);

        String name = send.getName();
        String did = send.getBinddevice();
        LocalCameraData.getCameraName(did);
        int type = send.getType();

        // Each listed type code sets both icon and label from resources; for example, 2 gives the
        // infrared label and icon. Any other code sets neither, so the row keeps what the layout
        // or an earlier bind left in it.
        if (type == 7) {
            holder.sensorview_snapshot
                    .setBackgroundResource(R.drawable.rzi_remote);
            holder.sensorview_name.setText(mContent.getResources().getString(
                    R.string.sensor_type_remote));
        } else if (type == 1) {
            holder.sensorview_name.setText(mContent.getResources().getString(
                    R.string.sensor_type_door));
            holder.sensorview_snapshot.setBackgroundResource(R.drawable.rzi_ma);

        } else if (type == 2) {
            holder.sensorview_name.setText(mContent.getResources().getString(
                    R.string.sensor_type_infrared));

            holder.sensorview_snapshot
                    .setBackgroundResource(R.drawable.rzi_alarm_infrared);

        } else if (type == 3) {
            holder.sensorview_snapshot
                    .setBackgroundResource(R.drawable.rzi_smoke);
            holder.sensorview_name.setText(mContent.getResources().getString(
                    R.string.sensor_type_smoke));

        } else if (type == 4) {
            holder.sensorview_snapshot
                    .setBackgroundResource(R.drawable.rzi_eeling);
            holder.sensorview_name.setText(mContent.getResources().getString(
                    R.string.sensor_type_gas));

        } else if (type == 8) {
            holder.sensorview_snapshot
                    .setBackgroundResource(R.drawable.rzi_siren);
            holder.sensorview_name.setText(mContent.getResources().getString(
                    R.string.sensor_type_siren));

        } else if (type == 9) {
            holder.sensorview_name.setText(mContent.getResources().getString(
                    R.string.sensor_type_shock));
            holder.sensorview_snapshot.setBackgroundResource(R.drawable.rzi_shake
            );

        } else if (type == 11) {
            holder.sensorview_name.setText(mContent.getResources().getString(
                    R.string.sensor_type_curtain));
            holder.sensorview_snapshot.setBackgroundResource(R.drawable.rzi_alarm_curtain
            );

        }

        // The stored name wins over the type label only when it is non-null, not blank after
        // trimming, and not the literal text "null". For example, "  " keeps the type label while
        // "Hall" replaces it.
        if (name != null && name.trim().length() != 0
                && !name.equals("null"))
            holder.sensorview_name.setText(name);

        return convertView;
    }


    public class ViewHolder {
        ImageView sensorview_snapshot;
        TextView sensorview_name;

    }
}

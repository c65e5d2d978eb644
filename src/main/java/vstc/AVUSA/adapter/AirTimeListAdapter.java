/*
 * Supplies a list view with one text row per entry of an int array and reuses rows through a
 * ViewHolder.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vstc.AVUSA.client.R;

/**
 * 空调定时动作列表: 每项一个动作(模式+温度)的名称
 */
public class AirTimeListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Each element is passed to TextView.setText(int), so it must be a string resource ID, not a
     * number to print.
     */
    private int[] flowString;

    public AirTimeListAdapter(Context context, int[] flowString) {
        this.inflater = LayoutInflater.from(context);
        this.flowString = flowString;
    }

    @Override
    public int getCount() {
        return flowString.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource ID boxed as an Integer, not the text.
        return flowString[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse; a reused row carries its
        // ViewHolder in its tag, which saves the findViewById lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.air_time_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.air_time_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(flowString[position]);
        return convertView;
    }

    class ViewHolder {
        public TextView name;
    }
}

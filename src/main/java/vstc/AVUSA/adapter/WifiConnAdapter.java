/*
 * Lists WifiVo entries, one row each, showing only the SSID and recycling rows through a holder
 * kept in the view tag.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.AVUSA.bean.WifiVo;
import vstc.AVUSA.client.R;

public class WifiConnAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WifiVo> listWifiVos = null;

    public WifiConnAdapter(Context mContext, ArrayList<WifiVo> listWifiVos) {
        this.mContext = mContext;
        this.listWifiVos = listWifiVos;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list given to the constructor must be non-null or
        // this throws NullPointerException.
        return listWifiVos.size();
    }

    @Override
    public WifiVo getItem(int position) {
        return listWifiVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_conn, null);
            holder = new ViewHolder();

            holder.iwc_ssid_tv = (TextView) convertView.findViewById(R.id.iwc_ssid_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WifiVo wifiVo = getItem(position);
        // The SSID is read straight from the public field. The text is set on every bind, so a
        // recycled row never keeps an old name.
        holder.iwc_ssid_tv.setText(wifiVo.SSID);
        return convertView;
    }

    private class ViewHolder {
        TextView iwc_ssid_tv;
    }
}

/*
 * Collects the Wi-Fi networks reported by a camera scan and shows each one as SSID and signal.
 * addWifiScan hands each result to the main thread and adds it only if no listed network has the
 * same SSID; clearWifi empties the list directly.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.AVUSA.bean.SearchWifi;
import vstc.AVUSA.client.R;

/**
 * 摄像机搜索到的 WiFi 列表
 */
public class SearchWiFiListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SearchWifi> wifiList = new ArrayList<SearchWifi>();
	// 扫描结果从库的线程回调, 放到主线程里加入列表
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public SearchWiFiListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void clearWifi() {
		wifiList.clear();
	}

	/**
	 * May be called from any thread, because the check and the add run later on the main looper.
	 */
	public void addWifiScan(final SearchWifi wifi) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (SearchWifi w : wifiList) {
					// Duplicates are decided by SSID alone. A second report of "Home" is dropped
					// even if its signal differs, while a result with a null SSID never matches
					// and is added.
					if (w.getSsid() != null && w.getSsid().equals(wifi.getSsid())) {
						return;
					}
				}
				wifiList.add(wifi);
			}
		});
	}

	public SearchWifi getWifiScan(int position) {
		return wifiList.get(position);
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_wifi_list_item, null);
			holder = new ViewHolder();
			holder.tv_ssid = (TextView) convertView.findViewById(R.id.swl_ssid_tv);
			holder.tv_signal = (TextView) convertView.findViewById(R.id.swl_signal_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchWifi wifi = wifiList.get(position);
		holder.tv_ssid.setText(wifi.getSsid());
		// getDbm0 is shown with a percent sign appended, so 75 becomes "75%".
		holder.tv_signal.setText(wifi.getDbm0() + "%");
		return convertView;
	}

	private class ViewHolder {
		TextView tv_ssid;
		TextView tv_signal;
	}
}

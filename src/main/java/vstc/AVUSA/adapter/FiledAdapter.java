/*
 * Fills a list with FieldValue entries, each shown as name, address, country and an open button. A
 * tap on the button is passed, with the row's position, to the OpenInterface set through the
 * static setOpenInterface.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.AVUSA.bean.FieldValue;
import vstc.AVUSA.client.R;

/**
 * 报警中心列表, 点开通进入开通流程
 */
public class FiledAdapter extends BaseAdapter {

	/**
	 * Static, so one listener serves every FiledAdapter instance until it is replaced. It may be
	 * null, which the click handler checks.
	 */
	private static OpenInterface mOpenInterface;
	private LayoutInflater inflater;
	private ArrayList<FieldValue> list;

	public FiledAdapter(Context context, ArrayList<FieldValue> list, String name, String did, String pwd) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public static void setOpenInterface(OpenInterface openInterface) {
		mOpenInterface = openInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ipc_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.ipc_item_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.ipc_item_address);
			holder.tv_country = (TextView) convertView.findViewById(R.id.ipc_item_country);
			holder.btn_open = (Button) convertView.findViewById(R.id.ipc_item_open);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FieldValue value = list.get(position);
		holder.tv_name.setText(value.getname());
		holder.tv_address.setText(value.getaddress());
		holder.tv_country.setText(value.getcountry());
		// The listener is set again on every getView, because a reused row may now show a
		// different position; the final position captured here is the row's current one.
		holder.btn_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOpenInterface != null) {
					// Passes an index into list, so the receiver must look it up in the same list
					// to find the entry.
					mOpenInterface.openCallback(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name, tv_address, tv_country;
		Button btn_open;
	}

	public interface OpenInterface {
		void openCallback(int index);
	}
}

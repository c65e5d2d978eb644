/*
 * Shows each PushSustainStatueBean as a row with the camera's thumbnail, name and DID, and reuses
 * rows through a ViewHolder.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import vstc.AVUSA.bean.PushSustainStatueBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;

/**
 * Description : 推送列表Adapter(接收 / 不接收 / 不支持 的摄像机)
 */
public class MessageNotifyListAdapter extends BaseAdapter {
	private ArrayList<PushSustainStatueBean> items;
	private LayoutInflater li;

	public MessageNotifyListAdapter(Context context, ArrayList<PushSustainStatueBean> items) {
		this.items = items;
		li = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = li.inflate(R.layout.message_notify_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_msg_notify_item_icon);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_msg_notify_item_name);
			viewHolder.tvDid = (TextView) convertView.findViewById(R.id.tv_msg_notify_item_did);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PushSustainStatueBean item = items.get(position);
		// 摄像机缩略图
		String imagefilepath = "file://" + ContentCommon.BASE_SDCARD_IMAGES + item.getDid() + ".jpg";
		ImageLoader.getInstance().displayImage(imagefilepath, viewHolder.ivIcon);
		// 设备名称
		viewHolder.tvName.setText(item.getName());
		// The DID is shown as is under the name.
		viewHolder.tvDid.setText(item.getDid());
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName, tvDid;
	}
}
